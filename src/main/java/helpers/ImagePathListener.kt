package helpers

/**
 * Told which gallery picture was tapped.
 */
interface ImagePathListener {
    fun onPathSelected(imagePath: String)
}
