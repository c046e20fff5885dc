package com.jalverix.amharic.english.keyboard.typing.New_Acts

import com.jalverix.amharic.english.keyboard.typing.Model.myModels.ThemesModel

/** One background picture of a category, as passed to BackgroundImageListActivity in "dataList". */
typealias Background = ThemesModel
