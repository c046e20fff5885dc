/*
 * Runs a camera-to-translation screen. On creation it sets shared AppState ad flags, decides from
 * AdPolicy whether the app-open ad should be skipped, and at once opens a camera-only image
 * picker. The picked image goes into a crop view. Text from the crop is translated with the source
 * and target codes stored in BackgroundImageLoader, and language choices made in a dialog are
 * written back there. Lifecycle callbacks keep AppState's visibility and app-open eligibility
 * flags in step with the screen, and the preview button picks between opening directly and going
 * through an interstitial first.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import databinding.ActivityImageTranslationBinding
import ads.AdDisplayManager
import utils.ActivityHelper
import utils.AdPolicy
import utils.AppState
import utils.BackgroundImageLoader
import utils.ImageTextCallback
import utils.ImageTextExtractor
import utils.LanguageSelectCallback
import utils.TranslateTask
import utils.TranslationCallback

import adapters.LanguageAdapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalverix.amharic.english.keyboard.typing.R
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.LanguageListModel
import com.jalverix.amharic.english.keyboard.typing.adz.AppOpenManager

import java.util.ArrayList

import network.ConnectivityChecker
import analytics.AnalyticsLogger
import utils.LanguageRepository

/**
 * Flow: onActivityResult loads an image into the crop view, the translate button extracts text
 * from the crop, and onTranslationResult shows the result and wires the preview button. This
 * activity is the TranslationCallback handed to TranslateTask.
 */
class ImageTranslationActivity : AppCompatActivity(), TranslationCallback {
    private lateinit var binding: ActivityImageTranslationBinding
    private lateinit var prefs: BackgroundImageLoader
    private lateinit var translateTask: TranslateTask
    /**
     * Replaced in onCreate with the repository list; the same list backs both the source and the
     * target dialog.
     */
    private var languageList: ArrayList<LanguageListModel> = ArrayList()
    /**
     * 0 before any image arrives, 1 once a picked image is loaded into the crop view, 2 once text
     * extraction of a crop has started; onBackPressed tests only for 2.
     */
    private var currentState: Int = 0


    /**
     * Every preview path in onTranslationResult ends here, either directly or from the
     * interstitial's completion callback, with the text passed under the "translatedText" extra.
     */
    private fun openPreview(text: String) {
        val toPreview = Intent(
            this@ImageTranslationActivity,
            ImageTranslationPerviewTextActivity::class.java
        )
        toPreview.putExtra("translatedText", text)
        startActivity(toPreview)

        AppState.skipAppOpenAd=false
    }


    /**
     * Assigned in onCreate before loadAppOpenAd runs; any use before that throws, because the
     * property is lateinit.
     */
    private lateinit var adPolicy: AdPolicy

    /**
     * Loads no ad itself: it stores in skipAppOpenAd the negation of the camera-open ad flag (true
     * when that ad is disabled), then starts the camera-only picker, whose result returns through
     * onActivityResult.
     */
    private fun loadAppOpenAd() {
        AppState.skipAppOpenAd = !adPolicy.isEnabled(adPolicy.getPhotoTranslatorCameraOpenAdKey())

        Log.e("checkingfetchad", "checking app open opencamera" + (!adPolicy.isEnabled(adPolicy.getPhotoTranslatorCameraOpenAdKey())))
        com.github.dhaval2404.imagepicker.ImagePicker.with(this)
            .cameraOnly()
            .start()
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityImageTranslationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppState.isAppOpenEligible = true
        Log.e("checkingfetchad", "checking app open " + true)
        ActivityHelper(this, R.color.colorPrimaryDark, false)
        // Edge-to-edge drawing puts the root under the system bars, so padding it by their insets
        // keeps content clear of them; returning the insets unchanged passes them on to child
        // views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Must come before loadAppOpenAd below, which reads it.
        adPolicy = AdPolicy(this)
        AppState.isActivityVisible = true
        AnalyticsLogger.logEvent(this, "Translator_Photo_translator")
        binding.imageLayout.visibility = View.VISIBLE
        loadAppOpenAd()
        binding.translateButton.setOnClickListener {
            // Cleared on every translate tap, so the first preview tap after a new translation
            // goes through the interstitial check rather than the direct branch.
            AppState.pendingPreviewLaunch = false
            if (ConnectivityChecker.isConnected(this)) {
                val bitmap = binding.cropImageView.getCroppedImage()
                // When getCroppedImage returns null, the tap does nothing and shows no message.
                if (bitmap != null) {
                    binding.progressBar.visibility = View.VISIBLE
                    // Set before extraction finishes, so even a failed or empty extraction counts
                    // as state 2 for the back button.
                    currentState = 2
                    ImageTextExtractor(bitmap).extract(object : ImageTextCallback {
                        override fun onTextExtracted(text: String) {
                            binding.progressBar.visibility = View.GONE
                            // Empty extracted text is never sent to translation; it only produces
                            // the no-text toast.
                            if (text.isNotEmpty()) {
                                Log.d(
                                    "tracingAdvalue",
                                    "isIntertialAdShowed_checkForOpenAd 555: " + AppState.skipAppOpenAd
                                )
                                executeTranslation(text)
                            } else {
                                Toast.makeText(
                                    this@ImageTranslationActivity,
                                    resources.getString(R.string.no_text),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // The exception message is dropped; the user sees only the generic failure
                        // string.
                        override fun onExtractionError(exceptionMessage: String) { binding.progressBar.visibility = View.GONE
                            Toast.makeText(
                                this@ImageTranslationActivity,
                                resources.getString(R.string.failed_to_translate),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
                }
            } else {
                Toast.makeText(
                    this@ImageTranslationActivity,
                    resources.getString(R.string.no_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        prefs = BackgroundImageLoader()
        languageList = LanguageRepository.getLanguages()
        // Runs after the list is loaded, so the labels show the stored choices as soon as the
        // screen opens.
        updateLanguageLabels()

        binding.fromLanguageLayout.setOnClickListener {
            showLanguageDialog(true)
        }

        binding.swapButton.setOnClickListener {
        }

        binding.toLanguageLayout.setOnClickListener {
            showLanguageDialog(false)
        }

        binding.backButton.setOnClickListener { finish() }

    }

    /**
     * Builds a new dialog on each call. isSource picks the title and whether the chosen code and
     * name are saved as source or target. Picking an entry saves it, refreshes both labels and
     * dismisses the dialog.
     */
    private fun showLanguageDialog(isSource: Boolean) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_language_list)
        // Full width with wrapped height, and the default window background is replaced by a
        // transparent one.
        dialog.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val languageRecycler = dialog.findViewById<RecyclerView>(R.id.languageRecycler)
        val dialogTitle = dialog.findViewById<TextView>(R.id.translateFrom)
        if (isSource) {
            dialogTitle.text = resources.getString(R.string.fromTrans)
        } else {
            dialogTitle.text = resources.getString(R.string.toTrans)
        }

        languageRecycler.layoutManager = LinearLayoutManager(this)
        languageRecycler.adapter =
            LanguageAdapter(languageList, object : LanguageSelectCallback {
                override fun onLanguageSelected(code: String, languageName: String) {
                    if (isSource) {
                        prefs.setSourceLanguage(this@ImageTranslationActivity, code, languageName)
                        updateLanguageLabels()
                    } else {
                        prefs.setTargetLanguage(this@ImageTranslationActivity, code, languageName)
                        updateLanguageLabels()
                    }
                    dialog.dismiss()
                }
            })
        dialog.show()
    }

    /**
     * Reads both stored names each time, so the one method serves both dialog branches.
     */
    private fun updateLanguageLabels() {
        binding.fromLanguageText.text = prefs.getSourceName(this)
        binding.toLanguageText.text = prefs.getTargetName(this)
    }

    /**
     * A new TranslateTask is made per call with this activity as its callback, so its outcome
     * arrives in onTranslationResult or onTranslationError. The language codes are read now, when
     * extraction has finished, not when the tap happened.
     */
    private fun executeTranslation(text: String) {
        translateTask = TranslateTask(this)
        binding.progressBar.visibility = View.VISIBLE
        translateTask.execute(text, prefs.getSourceCode(this), prefs.getTargetCode(this))
    }

    /**
     * Swaps the image layout for the result layout and rebinds the preview button each time, so
     * the button always opens the latest response.
     */
    override fun onTranslationResult(response: String) {
        Log.d("tracingperviedButton", "onTranslationComplete: 00")
        binding.progressBar.visibility = View.GONE
        binding.resultLayout.visibility = View.VISIBLE
        binding.imageLayout.visibility = View.GONE
        binding.resultText.text = response
        binding.previewButton.setOnClickListener {
            AnalyticsLogger.logEvent(this, "Photo_translate_preview_button_clicked")
            // Offline: the preview opens at once and the pending flag is cleared. Online with
            // pendingPreviewLaunch true: it opens directly and the flag is cleared. Otherwise,
            // when the preview interstitial is enabled, the preview opens from the ad's completion
            // callback; when it is disabled, it opens directly.
            if (ConnectivityChecker.isConnected(this)) {
                if (AppState.pendingPreviewLaunch) {
                    Log.d("tracingperviedButtonnew", "onTranslationComplete: 1")
                    openPreview(response)
                    AppState.pendingPreviewLaunch = false
                } else {
                    Log.d("tracingperviedButtonnew", "onTranslationComplete: 2")
                    if (adPolicy.isEnabled(adPolicy.getPreviewTranslationInterstitialKey())) {
                        Log.d("tracingperviedButtonnew", "onTranslationComplete: 3")
                        AppState.interstitialShownAt = AppState.interstitialIntervalMs
                        AdDisplayManager.getInstance().showAd(this@ImageTranslationActivity) {
                            openPreview(response)
                        }
                    } else {
                        Log.d("tracingperviedButtonnew", "onTranslationComplete: 4")
                        openPreview(response)
                    }
                }
            } else {
                Log.d("tracingperviedButtonnew", "onTranslationComplete: 5")
                AppState.pendingPreviewLaunch = false
                openPreview(response)
            }
        }
    }

    /**
     * The error text only goes to the log; the progress bar hides and the image layout stays as it
     * was.
     */
    override fun onTranslationError(error: String) {
        Log.d("translationException", "translationException: $error"); binding.progressBar.visibility = View.GONE
        Toast.makeText(this, resources.getString(R.string.failed_to_translate), Toast.LENGTH_SHORT).show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than OK or ImagePicker.RESULT_ERROR closes the screen.
        when (resultCode) {
            RESULT_OK -> {
                // Image Uri will not be null for RESULT_OK
                binding.imageLayout.visibility = View.VISIBLE
                val uri = data?.data!!
                // Loading is handled by the crop view; state 1 marks an image ready for cropping.
                binding.cropImageView.setImageUriAsync(uri)
                currentState = 1
            }

            // image picker error result
            com.github.dhaval2404.imagepicker.ImagePicker.RESULT_ERROR -> {
                Toast.makeText(
                    this,
                    com.github.dhaval2404.imagepicker.ImagePicker.getError(data),
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                // A cancelled picker hides the image area. If the camera-open ad is enabled and
                // AppOpenManager already holds an ad, finishing waits 2000 ms; in every other case
                // the screen finishes at once.
                binding.imageLayout.visibility = View.GONE
                if (adPolicy.isEnabled(adPolicy.getPhotoTranslatorCameraOpenAdKey())) {
                    Log.d("tracingOpenActivity", "ad value true")
                    if (AppOpenManager.appOpenAd != null) {
                        Log.d("tracingOpenActivity", "open Ad not null")
                        val handler = Handler()
                        handler.postDelayed({
                            finish()
                            // Runs after finish and drops anything else still queued on this
                            // handler.
                            handler.removeCallbacksAndMessages(null)
                        }, 2000)
                    } else {
                        Log.d("tracingOpenActivity", "Ad is null")
                        finish()
                    }
                } else {
                    Log.d("tracingOpenActivity", "onActivityResult: false")
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        Log.d("finishCalledOnsdf", "currentState: $currentState")
        // Once extraction has begun, the activity finishes and starts its own launching intent
        // again, so a new instance opens and launches the camera picker again. In any other state
        // it just finishes.
        if (currentState == 2) {
            Log.d("finishCalledOnsdf", "is equal 2: $currentState")
            finish()
            startActivity(intent)
        } else {
            finish()
        }
        super.onBackPressed()
    }

    override fun onResume() {
        AppState.isActivityVisible = true
        super.onResume()
        // onStart and onResume both mark the screen eligible for an app-open ad, and onStop clears
        // that flag.
        AppState.isAppOpenEligible = true
        Log.e("checkingfetchad", "checking app open 4 " + true)
    }

    override fun onPause() {
        AppState.isActivityVisible = false
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        AppState.isAppOpenEligible = true
        Log.e("checkingfetchad", "checking app open 5 " + true)
    }

    override fun onStop() {
        // A set wasBackgrounded is turned into skipAppOpenAd and then reset, so each background
        // trip is consumed by a single stop.
        if (AppState.wasBackgrounded) {
            AppState.skipAppOpenAd = true
            AppState.wasBackgrounded = false
        }
        AppState.isAppOpenEligible = false
        Log.e("checkingfetchad", "checking app open 2 " + false)
        AppState.isActivityVisible = false
        super.onStop()
    }

    override fun onRestart() {
        // Visibility goes back to true on restart, before onResume sets it again.
        AppState.isActivityVisible = true
        Log.e("checkingfetchad", "checking app open 3 " + AppState.isAppOpenEligible)
        super.onRestart()
    }

}
