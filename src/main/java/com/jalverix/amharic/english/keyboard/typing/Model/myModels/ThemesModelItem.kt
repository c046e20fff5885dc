/*
 * Groups ThemesModel entries under a category name, with an isNewCat flag.
 */
package com.jalverix.amharic.english.keyboard.typing.Model.myModels

import java.util.ArrayList

data class ThemesModelItem(
    val categoryName : String,
    val isNewCat : Boolean,
    val themes: ArrayList<ThemesModel>
)
