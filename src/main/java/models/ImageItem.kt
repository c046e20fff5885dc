package models

/**
 * One picture of the device's gallery; path is its content Uri as a string.
 */
data class ImageItem(
    val path: String
)
