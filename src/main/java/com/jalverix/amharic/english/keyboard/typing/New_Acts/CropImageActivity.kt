/*
 * Loads the picture from "imagePath" with Glide and shows it in a CropImageView behind a progress
 * bar. On Apply it saves the cropped bitmap through BackgroundImageLoader, then opens
 * TypingActivityCB. A local broadcast on AppFlowState.finishAction closes this screen from
 * elsewhere; the receiver is registered in onCreate and removed in onDestroy.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.AnalyticsLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropImageView
import com.jalverix.amharic.english.keyboard.typing.R
import helpers.AppFlowState
import utils.BackgroundImageLoader

/**
 * Crops a picture and makes the result the keyboard's background. Extras: "navigateFrom"
 * ("gallery", "camera" or "backgrounds") and "imagePath" (a file path, a content Uri or a URL).
 */
class CropImageActivity : AppCompatActivity() {
    private lateinit var cropImageView: CropImageView
    private lateinit var cropProgress: ProgressBar
    private var receiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)
        cropImageView = findViewById(R.id.cropImageView)
        cropProgress = findViewById(R.id.cropProgress)

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, IntentFilter(AppFlowState.finishAction))

        // The source is appended to the event name, as in "Photo_Keyboard_Crop_camera"; a missing
        // extra gives "Photo_Keyboard_Crop_null".
        AnalyticsLogger.logEvent(this, "Photo_Keyboard_Crop_" + intent.getStringExtra("navigateFrom"))

        // Glide.with(this) ties the load to this activity, so it is cancelled when the activity is
        // destroyed; asBitmap decodes straight to the Bitmap the cropper takes.
        Glide.with(this).asBitmap().load(intent.getStringExtra("imagePath")).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                cropProgress.visibility = View.GONE
                cropImageView.setImageBitmap(resource)
            }

            // On failure the progress bar is still hidden, and the cropper stays empty.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                cropProgress.visibility = View.GONE
                Toast.makeText(this@CropImageActivity, R.string.image_not_loaded, Toast.LENGTH_SHORT).show()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })

        findViewById<ImageView>(R.id.backButton).setOnClickListener { finish() }
        findViewById<TextView>(R.id.applyButton).setOnClickListener { apply() }
    }

    /** Saves the cropped picture as the keyboard background and opens the typing screen. */
    private fun apply() {
        // Returns without saving or leaving when no cropped image is available.
        val cropped = cropImageView.getCroppedImage() ?: return
        BackgroundImageLoader().saveBitmap(this, cropped)
        // The flag is set before the typing screen starts and this one finishes.
        AppFlowState.isImageListFinishing = true
        Toast.makeText(this, R.string.applied, Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, TypingActivityCB::class.java))
        finish()
    }

    override fun onDestroy() {
        // Removes the receiver registered in onCreate, so the manager holds no reference to the
        // destroyed activity and sends it no more broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        super.onDestroy()
    }
}
