/*
 * Runs a voice translation screen. Speech from the system recognizer is appended to the input
 * text, translated from a stored source language to a stored target language, and either side can
 * be spoken, copied or shared. The language codes and names live in the BackgroundImageLoader held
 * in prefs, which feeds the labels, the recognizer and each TranslateTask. A tap on a mic button
 * goes through startVoiceRecognition, then onActivityResult, then translateText, and the task
 * reports back through onTranslationResult or onTranslationError. The shared AppState carries the
 * visibility, speaking and click-count flags, and the click count decides whether a back press
 * shows an interstitial.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import databinding.ActivityVoiceTranslatorBinding
import utils.ActivityHelper
import utils.AdPolicy
import utils.AppState
import utils.BackgroundImageLoader
import utils.LanguageSelectCallback
import utils.TranslateTask
import utils.TranslationCallback
import adapters.LanguageAdapter
import com.google.android.gms.ads.LoadAdError
import adlisteners.NativeAdListener
import nativeads.NativeAdLoader
import ads.AdDisplayManager
import broadcast.LocalBroadcastHelper
import speech.SpeechHelper
import network.ConnectivityChecker
import utils.LanguageRepository
import analytics.AnalyticsLogger

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SEND
import android.content.Intent.createChooser
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH
import android.speech.RecognizerIntent.EXTRA_LANGUAGE
import android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL
import android.speech.RecognizerIntent.EXTRA_PROMPT
import android.speech.RecognizerIntent.EXTRA_RESULTS
import android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.nativead.NativeAd
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.LanguageListModel
import com.jalverix.amharic.english.keyboard.typing.R

import java.util.Objects

class VoiceTranslatorActivity : AppCompatActivity(), TranslationCallback {

    private val permissionRequestCode = 150
    /**
     * Links startActivityForResult in startVoiceRecognition to onActivityResult, which ignores
     * results carrying any other code.
     */
    private val speechRequestCode = 12
    private lateinit var binding: ActivityVoiceTranslatorBinding
    /**
     * Empty until onCreate fills it from LanguageRepository. Every language dialog's adapter gets
     * this same list.
     */
    private var languages = ArrayList<LanguageListModel>()
    /**
     * Holds the source and target language as code and name pairs. The labels read the names,
     * while recognition and translation read the codes.
     */
    private lateinit var prefs: BackgroundImageLoader
    private lateinit var speaker: SpeechHelper
    private lateinit var translateTask: TranslateTask
    /**
     * Set in registerCloseReceiver. onDestroy dereferences it with !!, so it must be registered
     * before the activity is destroyed.
     */
    private var closeReceiver: BroadcastReceiver? = null
    private lateinit var adPolicy: AdPolicy

    /**
     * Built once per opened dialog. isTarget picks whether the chosen language goes into the
     * target slot or the source slot. It then refreshes both labels and dismisses the dialog it
     * was created with.
     */
    class LanguageSelectListener(
        private val isTarget: Boolean,
        private val activity: VoiceTranslatorActivity,
        private val dialog: Dialog
    ) : LanguageSelectCallback {
        override fun onLanguageSelected(code: String, languageName: String) {
            if (isTarget) {
                activity.prefs.setTargetLanguage(activity, code,languageName )
                activity.updateLabels()
            } else {
                activity.prefs.setSourceLanguage(activity, code,languageName )
                activity.updateLabels()
            }
            // Dismissing comes after the preference write and label refresh, so the dialog closes
            // only once the choice is stored.
            dialog.dismiss()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityVoiceTranslatorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ActivityHelper(this, R.color.white, false)
        // enableEdgeToEdge draws content under the system bars, so the root view is padded by the
        // bar insets. The insets are returned unconsumed for child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        AnalyticsLogger.logEvent(this, "Translator_Voice_translator")

        registerCloseReceiver()
        AppState.isActivityVisible = true
        adPolicy = AdPolicy(this)
        // The placeholder ends up hidden on every path: offline, ad disabled, ad loaded or load
        // failed. Only the loading path waits for the listener before hiding it.
        if (ConnectivityChecker.isConnected(this)) {
            if (adPolicy.isEnabled(adPolicy.getVoiceTranslateSmallNativeKey())) {
                NativeAdLoader(this, binding.nativeAdView, object : NativeAdListener {
                    override fun onAdLoaded(ad: NativeAd) {
                        binding.adPlaceholder.visibility = View.GONE

                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        binding.adPlaceholder.visibility = View.GONE

                    }
                })
            } else {
                binding.adPlaceholder.visibility = View.GONE

            }
        } else {
            binding.adPlaceholder.visibility = View.GONE

        }

        // These lateinit fields are read by the click handlers below and by onStop, so they must
        // be set before any listener can fire.
        prefs = BackgroundImageLoader()
        speaker = SpeechHelper(this)
        binding.voiceButton .setOnClickListener {
            AnalyticsLogger.logEvent(this, "Voice_Translate_Button_Clicked")
            startVoiceRecognition()
        }
        // The mic button keeps pulsing until the clear button calls clearAnimation on it.
        binding.micButton.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.scale_up_down))
        binding.micButton.setOnClickListener {
            AnalyticsLogger.logEvent(this, "Voice_Translate_Button_Clicked")
            startVoiceRecognition()
        }
        languages = LanguageRepository.getLanguages()
        updateLabels()

        // Clear returns the screen to its starting layout: both texts and the output panel are
        // emptied or hidden, the pulse stops, and voiceButton replaces micButton.
        binding.clearButton.setOnClickListener {
            binding.inputText.setText("")
            binding.inputText.hint = resources.getString(R.string.tap_mic_speak)
            binding.outputText.setText("")
            binding.outputContainer.visibility = View.GONE
            binding.micButton.clearAnimation()
            binding.voiceButton.visibility = View.VISIBLE
            binding.micButton.visibility = View.GONE
        }

        binding.speakInputButton.setOnClickListener {
            val text = binding.inputText.text
            if (text.isEmpty()) {
                Toast.makeText(
                    this,
                    getResources().getString(R.string.empty_speech_txt),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // AppState.isSpeaking blocks overlapping speech across both speak buttons. Within this
            // file only onStop sets it back to false.
            if (!AppState.isSpeaking) {
                AppState.isSpeaking = true
                speaker.speak(text.toString())
            }else {
                Toast.makeText(this, getResources().getString(R.string.wait_until_speech_end), Toast.LENGTH_SHORT).show()
            }
        }

        binding.speakOutputButton.setOnClickListener {
            val text = binding.outputText.text
            if (text.isEmpty()) {
                Toast.makeText(
                    this,
                    getResources().getString(R.string.empty_speech_txt),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (!AppState.isSpeaking) {
                AppState.isSpeaking = true
                speaker.speak(text.toString())
            } else {
                Toast.makeText(this, getResources().getString(R.string.wait_until_speech_end), Toast.LENGTH_SHORT).show()

            }
        }
        // Empty text is handled inside copyToClipboard, which shows a toast instead of copying.
        binding.copyOutputButton.setOnClickListener {
            copyToClipboard(binding.outputText.text.toString())
        }
        binding.shareOutputButton.setOnClickListener {
            val text = binding.outputText.text
            if (text.isEmpty()) {
                Toast.makeText(
                    this,
                    getResources().getString(R.string.empty_speech_txt),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            shareText(text.toString())
        }

        binding.targetLangButton.setOnClickListener { showLanguageDialog(true) }
        binding.swapButton.setOnClickListener { swapLanguages() }
        binding.sourceLangButton.setOnClickListener { showLanguageDialog(false) }
        binding.backButton.setOnClickListener { onBackPressed() }

        binding.copyInputButton.setOnClickListener {
            copyToClipboard(binding.inputText.text.toString())
        }
        binding.shareInputButton.setOnClickListener {
            val text = binding.inputText.text
            if (text.isEmpty()) {
                Toast.makeText(
                    this,
                    getResources().getString(R.string.empty_speech_txt),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            shareText(text.toString())
        }
    }

    /**
     * All four values are read before either write, so the second write still sees the old pair.
     * For example, source en/English and target am/Amharic become source am/Amharic and target
     * en/English. The labels are set directly from the old values rather than through
     * updateLabels.
     */
    private fun swapLanguages() {
        val oldSourceLang = prefs.getSourceName(this)
        val oldSourceCode = prefs.getSourceCode(this)
        val oldTargetLang = prefs.getTargetName(this)
        val oldTargetCode = prefs.getTargetCode(this)
        prefs.setSourceLanguage(this, oldTargetCode, oldTargetLang)
        prefs.setTargetLanguage(this, oldSourceCode, oldSourceLang)
        binding.sourceLangText.text = oldTargetLang
        binding.targetLangText.text = oldSourceLang
    }

    private fun updateLabels() {
        binding.sourceLangText.text = prefs.getSourceName(this)
        binding.targetLangText.text = prefs.getTargetName(this)
    }

    /**
     * isTarget true shows the choose_translate_lang title and writes to the target slot. False
     * shows choose_target_txt and writes to the source slot.
     */
    private fun showLanguageDialog(isTarget: Boolean) {
        val dialog: Dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.language_selection_dialog)
        // The dialog fills the screen width and wraps its height. The transparent window
        // background lets the layout's own background show.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val languageList = dialog.findViewById<RecyclerView>(R.id.language_list)
        val dialogTitle = dialog.findViewById<TextView>(R.id.text_view)
        if (isTarget) {
            dialogTitle.text = resources.getString(R.string.choose_translate_lang)
        } else {
            dialogTitle.text = resources.getString(R.string.choose_target_txt)
        }
        // A new layout manager, adapter and listener are made for each dialog, so a selection only
        // dismisses the dialog that produced it.
        languageList.layoutManager = LinearLayoutManager(this)
        languageList.adapter = (LanguageAdapter(
            languages, LanguageSelectListener(
                isTarget, this, dialog
            )
        ))
        dialog.show()
    }

    /**
     * Requests free-form recognition with EXTRA_LANGUAGE set to the stored source code, so speech
     * is recognised in the language being translated from.
     */
    private fun startVoiceRecognition() {
        val intent = Intent(ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(EXTRA_LANGUAGE_MODEL, LANGUAGE_MODEL_FREE_FORM)
        val sourceLanguage = prefs.getSourceCode(this)
        Log.d("workingWithVoice", "getSourceLanguage: $sourceLanguage")
        intent.putExtra(EXTRA_LANGUAGE, sourceLanguage)
        intent.putExtra(EXTRA_PROMPT, resources.getString(R.string.speak_in_progress))
        // Any launch failure is caught and its message shown as a toast, for example when no
        // activity handles the recognizer intent.
        try {
            startActivityForResult(intent, speechRequestCode)
        } catch (e: Exception) {
            Toast.makeText(this, "" + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareText(text: String) {
        val shareIntent = Intent(ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        // The chooser is titled with the activity's own title.
        startActivity(createChooser(shareIntent, title))
    }

    fun copyToClipboard(text: String) {
        if (text.isNotEmpty()) {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
            Toast.makeText(this, resources.getString(R.string.copied), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(
                this,
                getResources().getString(R.string.empty_speech_txt),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onActivityResult(requestCode, resultCode, data)"))
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, results without data and results for other request codes leave the
        // input untouched.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK && data != null) {
            val result = data.getStringArrayListExtra(EXTRA_RESULTS)
            // Only the first entry of the recognizer's result list is used.
            val spokenText = Objects.requireNonNull(result)[0]
            // New speech is appended after a space. With input "hello" and speech "world" the text
            // becomes "hello world", and the whole accumulated text is translated again.
            val combinedText = "${binding.inputText.text} $spokenText"
            binding.inputText.setText(combinedText)
            if (combinedText.isNotEmpty()) {
                translateText(combinedText)
            }
        }
    }

    /**
     * loadingView stays visible until onTranslationResult or onTranslationError hides it.
     */
    private fun translateText(text: String) {
        // Each translation gets a new TranslateTask with arguments in the order text, source code,
        // target code. It calls back into this activity through TranslationCallback.
        translateTask = TranslateTask(this@VoiceTranslatorActivity)
        binding.loadingView.visibility = View.VISIBLE
        translateTask.execute(text, prefs.getSourceCode(this), prefs.getTargetCode(this))
    }

    /**
     * Shows the output panel, swaps micButton back to voiceButton and hides the loader. It also
     * increments AppState.clickCount, which onBackPressed compares against rcLimit.
     */
    override fun onTranslationResult(translatedText: String?) {
        binding.micButton.visibility = View.GONE
        binding.voiceButton.visibility = View.VISIBLE
        AppState.clickCount++
        binding.outputContainer.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE
        binding.outputText.text = translatedText

    }

    /**
     * Only the loader is hidden and a toast shown, so any earlier translation stays on screen.
     */
    override fun onTranslationError(message: String?) {
        Log.d("translationException", "translationException: $message"); binding.loadingView.visibility = View.GONE
        Toast.makeText(this, resources.getString(R.string.failed_to_translate), Toast.LENGTH_SHORT).show()
    }

    /**
     * Speech is stopped first. Below the limit the press is counted and the screen closes. For
     * example, with rcLimit 3 and clickCount 2 the activity finishes and clickCount becomes 3. The
     * next press then takes the ad branch, where enabled interstitials reset the counters and
     * finish only in the ad callback.
     */
    override fun onBackPressed() {
        speaker.stop()
        if (AppState.rcLimit > AppState.clickCount) {
            AppState.clickCount++
            finish()
        } else {
            if (adPolicy.isEnabled(adPolicy.getVoiceTranslatorBackPressInterstitialKey())) {
                AppState.clickCount = 0
                AppState.adCounter = AppState.adResetValue
                AdDisplayManager.getInstance().showAd(this@VoiceTranslatorActivity) {
                    Log.d("tracingValueOfff", "onBackPressed: ok now")
                    finish()
                }
            } else {
                AppState.clickCount++
                finish()
            }
        }
        Log.d("tracingValueOfff", "onBackPressed: RC = " + AppState.rcLimit)
        Log.d("tracingValueOfff", "onBackPressed: Click = " + AppState.clickCount)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver registered in onCreate through the same LocalBroadcastHelper
        // instance.
        LocalBroadcastHelper.getInstance(this)!!.unregisterReceiver(closeReceiver!!)
    }

    /**
     * Any local broadcast with action "closeAppFromBackground" finishes this activity while it is
     * registered.
     */
    fun registerCloseReceiver() {
        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }
        LocalBroadcastHelper.getInstance(this)!!.registerReceiver(
            closeReceiver!!, IntentFilter("closeAppFromBackground")
        )
    }

    override fun onPause() {
        // AppState.isActivityVisible is cleared on pause and stop and set on create, restart and
        // resume, so it tracks whether this screen is in the foreground.
        AppState.isActivityVisible = false
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults can be empty when the permission request is interrupted, so its size is
        // checked before index 0 is read.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(
                this,
                getResources().getString(R.string.microphone_permission_granted),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onRestart() {
        AppState.isActivityVisible = true
        super.onRestart()
    }

    override fun onResume() {
        AppState.isActivityVisible = true
        super.onResume()
    }

    override fun onStop() {
        // Clearing isSpeaking here keeps the speech gate from staying locked after the screen
        // leaves view with speech cut off.
        AppState.isSpeaking = false
        speaker.stop()
        // A pending ad flag is converted into resumeAdFlag and cleared, so it carries over to the
        // return to the app exactly once.
        if (AppState.pendingAdFlag) {
            AppState.resumeAdFlag = true
            AppState.pendingAdFlag = false
        }
        AppState.isActivityVisible = false
        super.onStop()

    }
}
