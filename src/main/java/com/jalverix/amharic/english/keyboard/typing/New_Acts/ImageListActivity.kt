/*
 * Lists the images from ImageRepository in a three-column grid and opens CropImageActivity for the
 * one tapped, passing the image path and AppFlowState.cropSource as the navigateFrom extra.
 * onCreate sets the status bar colour, pads the root for system bars, registers a local receiver
 * that finishes the screen on AppFlowState.finishAction, logs an analytics event and fills the
 * grid. The screen can also be closed through AppFlowState.isImageListFinishing: when that flag is
 * set elsewhere, onResume clears it and finishes the next time the screen comes to the front.
 * onStop passes a pending AppState.isStopping on as shouldRestart.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import models.ImageItem
import bindings.ImageListBinding
import helpers.AppFlowState
import utils.AppState
import helpers.ImageGridAdapter
import helpers.ImagePathListener
import helpers.ImageRepository
import analytics.AnalyticsLogger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.activity.enableEdgeToEdge
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager

import com.jalverix.amharic.english.keyboard.typing.R

class ImageListActivity : AppCompatActivity() {
    private lateinit var binding: ImageListBinding

    private var receiver: BroadcastReceiver? = null
    /**
     * Clears translucent status and opts into drawing the system bar background so the colour set
     * below shows through. On API 23+ only the light-status-bar bit is set or cleared and the
     * other systemUiVisibility flags are kept; for example, with false, flags 0x2004 become
     * 0x0004.
     */
    private fun setStatusBarAppearance(@ColorRes colorRes: Int, lightStatusBar: Boolean) {
        val window: Window = this.window

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val color = ContextCompat.getColor(this, colorRes)
        window.statusBarColor = color

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep their
        // default icon colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = window.decorView.systemUiVisibility
            flags = if (lightStatusBar) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * Each tap starts the crop screen with the path the adapter reports, and this screen stays on
     * the back stack beneath it.
     */
    private fun showImages(imageItems: List<ImageItem>) {
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = ImageGridAdapter(imageItems, object : ImagePathListener {
            override fun onPathSelected(imagePath: String) {
                val intent = Intent(this@ImageListActivity, CropImageActivity::class.java)


                intent.putExtra("navigateFrom", AppFlowState.cropSource)
                intent.putExtra("imagePath", imagePath)
                startActivity(intent)
            }
        })
    }

    /**
     * Any exception while creating or registering the receiver is swallowed, which can leave
     * receiver null; the try block in onDestroy absorbs the resulting !! failure.
     */
    fun registerFinishReceiver() {
        try {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    finish()
                }
            }

            LocalBroadcastManager.getInstance(this).registerReceiver(
                receiver!!,
                IntentFilter(AppFlowState.finishAction)
            )
        } catch (_: Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ImageListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setStatusBarAppearance(R.color.statusColor, false)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v: View, insets: WindowInsetsCompat ->
            val systemBars: Insets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        Log.d(
            "tracingImageListActivi",
            "isFinishImageListActivity: " + AppFlowState.isImageListFinishing
        )

        registerFinishReceiver()

        AnalyticsLogger.logEvent(this, "Photo_Keyboard_ImageSelectionActivity")

        // Images are fetched only here in onCreate, so the grid is not refreshed when the screen
        // resumes.
        showImages(ImageRepository(this).images)

        binding.backButton.setOnClickListener { v: View? -> finish() }
    }

    /**
     * Unregisters after super.onDestroy; the try block also absorbs the !! failure when no
     * receiver was stored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        } catch (_: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is reset before finish so that a single request closes only one instance.
        if (AppFlowState.isImageListFinishing) {
            AppFlowState.isImageListFinishing = false
            finish()
        }
    }

    /**
     * The stop handling matches the background list, but this screen never changes
     * AppState.isActive.
     */
    override fun onStop() {
        if (AppState.isStopping) {
            AppState.shouldRestart = true
            AppState.isStopping = false
        }
        super.onStop()
    }
}
