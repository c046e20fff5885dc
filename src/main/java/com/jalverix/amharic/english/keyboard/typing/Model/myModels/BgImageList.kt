/*
 * Holds one background image value as an Int, and is Serializable.
 */
package com.jalverix.amharic.english.keyboard.typing.Model.myModels

import java.io.Serializable

data class BgImageList(
    val imageBg : Int
): Serializable
