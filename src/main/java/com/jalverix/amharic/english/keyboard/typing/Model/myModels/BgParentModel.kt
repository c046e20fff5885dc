/*
 * Groups a list of BgImageList entries under one category name.
 */
package com.jalverix.amharic.english.keyboard.typing.Model.myModels

import java.util.ArrayList

data class BgParentModel(
    val catName : String,
    val bgList: ArrayList<BgImageList>
)
