/*
 * Supplies the fixed list of languages that the translator screens show, in display order with
 * English first and Amharic second. Each entry pairs a display name with a two-letter code and a
 * flag string. Two entries can share one flag string, as Amharic and Oromo do.
 */
package utils

import com.jalverix.amharic.english.keyboard.typing.Model.myModels.LanguageListModel

/**
 * The languages the translators offer: name, BCP-47 code (used by the translator and the speech
 * recognizer) and a flag.
 */
object LanguageRepository {

    /**
     * JvmStatic lets Java call LanguageRepository.getLanguages() directly, and each call builds a
     * new ArrayList, so a caller may sort or change its copy without affecting other callers.
     */
    @JvmStatic
    fun getLanguages(): ArrayList<LanguageListModel> = arrayListOf(
        LanguageListModel("English", "en", "\uD83C\uDDEC\uD83C\uDDE7"),
        LanguageListModel("Amharic", "am", "\uD83C\uDDEA\uD83C\uDDF9"),
        LanguageListModel("Tigrinya", "ti", "\uD83C\uDDEA\uD83C\uDDF7"),
        LanguageListModel("Oromo", "om", "\uD83C\uDDEA\uD83C\uDDF9"),
        LanguageListModel("Somali", "so", "\uD83C\uDDF8\uD83C\uDDF4"),
        LanguageListModel("Swahili", "sw", "\uD83C\uDDF0\uD83C\uDDEA"),
        LanguageListModel("Arabic", "ar", "\uD83C\uDDF8\uD83C\uDDE6"),
        LanguageListModel("Hebrew", "he", "\uD83C\uDDEE\uD83C\uDDF1"),
        LanguageListModel("French", "fr", "\uD83C\uDDEB\uD83C\uDDF7"),
        LanguageListModel("German", "de", "\uD83C\uDDE9\uD83C\uDDEA"),
        LanguageListModel("Spanish", "es", "\uD83C\uDDEA\uD83C\uDDF8"),
        LanguageListModel("Italian", "it", "\uD83C\uDDEE\uD83C\uDDF9"),
        LanguageListModel("Portuguese", "pt", "\uD83C\uDDF5\uD83C\uDDF9"),
        LanguageListModel("Dutch", "nl", "\uD83C\uDDF3\uD83C\uDDF1"),
        LanguageListModel("Russian", "ru", "\uD83C\uDDF7\uD83C\uDDFA"),
        LanguageListModel("Turkish", "tr", "\uD83C\uDDF9\uD83C\uDDF7"),
        LanguageListModel("Hindi", "hi", "\uD83C\uDDEE\uD83C\uDDF3"),
        LanguageListModel("Chinese", "zh", "\uD83C\uDDE8\uD83C\uDDF3"),
        LanguageListModel("Japanese", "ja", "\uD83C\uDDEF\uD83C\uDDF5"),
        LanguageListModel("Korean", "ko", "\uD83C\uDDF0\uD83C\uDDF7")
    )
}
