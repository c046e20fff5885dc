package com.jalverix.amharic.english.keyboard.typing.customkeys

/**
 * Only is_url_key is read by the adaptor; it is appended to baseUrl() to load the key image.
 */
data class PopularKeyOne(
    val id: String,
    val is_premium: String,
    val textcolor: String,
    val is_url_space: String,
    val is_url_key: String,
    val is_url_speicalkey: String
)
