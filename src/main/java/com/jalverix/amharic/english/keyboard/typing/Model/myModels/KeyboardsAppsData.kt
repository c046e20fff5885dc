/*
 * Describes one app by its icon, name and package name, plus an isDefault flag.
 */
package com.jalverix.amharic.english.keyboard.typing.Model.myModels

import android.graphics.drawable.Drawable

data class KeyboardsAppsData(
    val appIcon : Drawable,
    val appName : String,
    val packageName : String,
    val isDefault : Boolean
)
