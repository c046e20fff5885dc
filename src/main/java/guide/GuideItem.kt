package guide

/**
 * One page of the help guide.
 */
data class GuideItem(
    val heading: String,
    val description: String,
    val imageRes: Int,
    val backgroundRes: Int
)
