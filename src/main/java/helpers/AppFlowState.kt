package helpers

/**
 * State shared by the photo-keyboard screens (menu, gallery, background lists, crop).
 */
object AppFlowState {
    /** Local broadcast that closes the photo screens; the keyboard sends the same action. */
    const val finishAction = "closeAppFromBackground"

    /** Where the crop screen's picture came from: "gallery", "camera" or "backgrounds". */
    var cropSource = "gallery"

    /** Set after a crop was applied, so the image list closes on its next resume. */
    var isImageListFinishing = false
}
