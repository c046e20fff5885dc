/*
 * A Serializable record of one theme: image path, category name and image name.
 */
package com.jalverix.amharic.english.keyboard.typing.Model.myModels

import java.io.Serializable

data class ThemesModel(
    val imagePath : String,
    val catName : String,
    val imageName : String,
) : Serializable
