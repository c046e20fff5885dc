/*
 * Presents a menu that opens text, voice or image translation screens, each optionally shown after
 * an interstitial ad chosen by an AdPolicy key. onCreate inflates the binding, pads the root view
 * by the system bar insets, builds AdPolicy and registers a local close receiver before wiring the
 * four buttons, so later handlers rely on adPolicy and binding already being set. The image path
 * first passes a camera permission check and reaches openFeature only when the permission is
 * already held or was just granted. Shared counters and background flags live in AppState and are
 * updated on back, close, direct launches and lifecycle changes.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import databinding.TranslatorMenuBinding
import utils.ActivityHelper
import utils.AdPolicy
import utils.AppState
import utils.StartupHelper
import ads.AdDisplayManager
import analytics.AnalyticsLogger
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jalverix.amharic.english.keyboard.typing.R

class TranslatorMenuActivity : AppCompatActivity() {

    /**
     * Set in registerCloseReceiver and force-unwrapped in onDestroy, so it must be assigned during
     * onCreate before the activity can be destroyed.
     */
    private var closeReceiver: BroadcastReceiver? = null
    private var adPolicy: AdPolicy? = null
    private var binding: TranslatorMenuBinding? = null

    // Permission configuration
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Matched in onRequestPermissionsResult; results carrying any other request code are ignored
     * by this activity.
     */
    private val permissionRequestCode = 10

    // Feature types for navigation
    private enum class FeatureType {
        TEXT_TRANSLATOR,
        VOICE_TRANSLATOR,
        IMAGE_TRANSLATOR
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.enableEdgeToEdge()
        binding = TranslatorMenuBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())

        ActivityHelper(this, R.color.show_mediam_300, false)
        // Routes inset changes on the root view to applySystemBarInsets so content is not drawn
        // under the status and navigation bars after enabling edge-to-edge.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(R.id.root_view)
        ) { view, insets -> this.applySystemBarInsets(view, insets) }

        adPolicy = AdPolicy(this)
        registerCloseReceiver()

        // Analytics
        AnalyticsLogger.logEvent(this, "Translator_MainActivity")

        StartupHelper(this).initialize(true)

        binding!!.textTranslatorButton
            .setOnClickListener { view -> this.onTextButtonClick(view) }

        binding!!.voiceTranslatorButton
            .setOnClickListener { view -> this.onVoiceButtonClick(view) }

        binding!!.imageTranslatorButton
            .setOnClickListener { view -> this.onImageButtonClick(view) }

        binding!!.backButton
            .setOnClickListener { view -> this.onCloseButtonClick(view) }
    }

    /**
     * Pads the view by the left, top, right and bottom system bar sizes and returns the insets
     * unchanged, so child views still receive them.
     */
    private fun applySystemBarInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    private fun onTextButtonClick(view: View?) {
        openFeature(FeatureType.TEXT_TRANSLATOR)
    }

    private fun onVoiceButtonClick(view: View?) {
        openFeature(FeatureType.VOICE_TRANSLATOR)
    }

    /**
     * Unlike text and voice, this goes through the camera permission check rather than straight to
     * openFeature.
     */
    private fun onImageButtonClick(view: View?) {
        requestCameraPermission()
    }

    private fun onCloseButtonClick(view: View?) {
        // Counts leaving the menu as an action before finishing; onBackPressed does the same.
        AppState.actionCount++
        finish()
    }

    /**
     * Text and voice increment featureClickCount, image does not. In every branch, an enabled ad
     * key hands the launch to the showAd callback, while the no-ad branch increments actionCount
     * and starts the activity directly.
     */
    private fun openFeature(featureType: FeatureType) {
        when (featureType) {
            FeatureType.TEXT_TRANSLATOR -> {
                AppState.featureClickCount++
                if (adPolicy!!.isEnabled(adPolicy!!.getTextTranslateButtonInterstitialKey())) {
                    AdDisplayManager.getInstance()
                        .showAd(this) { this.openTextTranslator() }
                } else {
                    AppState.actionCount++
                    startActivity(Intent(this, TranslatorActivity::class.java))
                }
            }

            FeatureType.VOICE_TRANSLATOR -> {
                AppState.featureClickCount++
                if (adPolicy!!.isEnabled(adPolicy!!.getVoiceTranslateButtonInterstitialKey())) {
                    AdDisplayManager.getInstance()
                        .showAd(this) { this.openVoiceTranslator() }
                } else {
                    AppState.actionCount++
                    startActivity(Intent(this, VoiceTranslatorActivity::class.java))
                }
            }

            FeatureType.IMAGE_TRANSLATOR -> {
                if (adPolicy!!.isEnabled(adPolicy!!.getPhotoTranslateInterstitialKey())) {
                    AdDisplayManager.getInstance()
                        .showAd(this) { this.openImageTranslator() }
                } else {
                    AppState.actionCount++
                    startActivity(Intent(this, ImageTranslationActivity::class.java))
                }
            }
        }
    }

    /**
     * Passed as the showAd callback; unlike the direct launch branches, these launchers do not
     * touch actionCount.
     */
    private fun openTextTranslator() {
        startActivity(Intent(this, TranslatorActivity::class.java))
    }

    private fun openVoiceTranslator() {
        startActivity(Intent(this, VoiceTranslatorActivity::class.java))
    }

    private fun openImageTranslator() {
        startActivity(Intent(this, ImageTranslationActivity::class.java))
    }

    private fun requestCameraPermission() {
        if (hasCameraPermission()) {
            openFeature(FeatureType.IMAGE_TRANSLATOR)
        } else {
            ActivityCompat
                .requestPermissions(this, cameraPermissions, permissionRequestCode)
        }
    }

    /**
     * With the single CAMERA entry this is true only when that permission is granted; all() would
     * also return true for an empty array.
     */
    private fun hasCameraPermission(): Boolean {
        return cameraPermissions.all { permission ->
            ContextCompat
                .checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            // The isNotEmpty guard matters because an interrupted request can return empty
            // results, and all() on an empty array would otherwise count as granted.
            val allPermissionsGranted = grantResults.isNotEmpty() &&
                    grantResults.all { result -> result == PackageManager.PERMISSION_GRANTED }

            if (allPermissionsGranted) {
                openFeature(FeatureType.IMAGE_TRANSLATOR)
            } else {
                // Any denial, including a partial one, leads to the settings dialog instead of a
                // retry.
                showPermissionDialog()
            }
        }
    }

    private fun showPermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle("Permission Required")
            .setMessage("This app needs camera permission to function properly.")
            .setPositiveButton("Go to Settings") { dialog: DialogInterface?, which: Int ->
                this.openAppSettings(
                    dialog,
                    which
                )
            }
            .setNegativeButton("Cancel") { dialog: DialogInterface?, which: Int ->
                this.onDialogCancel(
                    dialog,
                    which
                )
            }
            .show()
    }

    /**
     * Opens this package's system details page so the user can grant the camera permission there;
     * nothing rechecks it on return, so the user must tap the image button again.
     */
    private fun openAppSettings(dialog: DialogInterface?, which: Int) {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.fromParts("package", getPackageName(), null))
        startActivity(intent)
    }

    /**
     * Nothing else happens here; the dialog closes and the menu stays as it was.
     */
    private fun onDialogCancel(dialog: DialogInterface?, which: Int) {
        // User cancelled the permission request
    }

    override fun onBackPressed() {
        AppState.actionCount++
        super.onBackPressed()
    }

    /**
     * Any local broadcast with the "closeAppFromBackground" action finishes this activity,
     * wherever it sits in the back stack.
     */
    fun registerCloseReceiver() {
        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(closeReceiver!!, IntentFilter("closeAppFromBackground"))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(closeReceiver!!)
    }

    override fun onStop() {
        // Acts as a one-shot latch: a stop marks wentToBackground only while the check is armed,
        // then disarms it so later stops leave the flag alone until other code re-arms it.
        if (AppState.backgroundCheckEnabled) {
            AppState.wentToBackground = true
            AppState.backgroundCheckEnabled = false
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Any return to the foreground clears the mark set in onStop.
        AppState.wentToBackground = false
    }
}
