/*
 * Holds one language entry: its name, code and icon, all as strings.
 */
package com.jalverix.amharic.english.keyboard.typing.Model.myModels

data class LanguageListModel(
    val language: String,
    val code: String,
    val icon: String
)
