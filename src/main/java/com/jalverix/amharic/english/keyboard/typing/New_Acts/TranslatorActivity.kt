/*
 * Hosts a two-language translator screen with speech input, read-aloud, copy and share. The chosen
 * language pair lives in prefs (a BackgroundImageLoader), and every reader pulls it back from
 * there: the two labels, the speech recognizer's language and each translation request. A
 * translation starts in translateText, runs in a TranslateTask, and comes back through the
 * TranslationCallback methods at the end of the class. Shared AppState fields tie the screen to
 * the rest of the app: actionCount decides whether back shows an interstitial, isSpeaking blocks
 * overlapping speech, and isForeground follows the lifecycle. onCreate must set prefs and
 * speechRecognizer before it calls setupSpeechInput or loadSavedLanguages, because both read them.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import databinding.TranslatorBinding
import utils.ActivityHelper
import utils.AdPolicy
import utils.AppState
import utils.BackgroundImageLoader
import utils.LanguageSelectCallback
import utils.TranslateTask
import utils.TranslationCallback
import adapters.LanguageAdapter
import adlisteners.NativeAdListener
import nativeads.NativeAdLoader
import ads.AdDisplayManager
import speech.SpeechHelper
import network.ConnectivityChecker
import analytics.AnalyticsLogger
import utils.LanguageRepository

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.jalverix.amharic.english.keyboard.typing.R
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.LanguageListModel

/**
 * Implements TranslationCallback so that TranslateTask(this) can hand its result or error straight
 * back to this screen.
 */
class TranslatorActivity : AppCompatActivity(), TranslationCallback {

    /**
     * Passed to requestPermissions for the microphone and matched again in
     * onRequestPermissionsResult.
     */
    private val permissionRequestCode = 150
    private lateinit var binding: TranslatorBinding
    private lateinit var adPolicy: AdPolicy

    /**
     * Filled once in onCreate from LanguageRepository; both the source and target dialogs show
     * this same list.
     */
    private var languages = ArrayList<LanguageListModel>()
    /**
     * Nullable so a source-language pick can destroy it and put a new one in its place; onDestroy
     * releases whichever one is current.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    private lateinit var speaker: SpeechHelper
    private lateinit var translateTask: TranslateTask
    private lateinit var prefs: BackgroundImageLoader
    /**
     * Held in a field so onDestroy can unregister the same object that registerCloseReceiver
     * registered.
     */
    private var closeReceiver: BroadcastReceiver? = null
    private fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun isKeyboardVisible(context: Context): Boolean {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return inputMethodManager.isAcceptingText // Checks if input is active
    }
    /**
     * Checked on both touch-down and touch-up of the mic, so a permission granted between the two
     * is seen on release.
     */
    private fun hasRecordPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * All four values are read before anything is written; writing the target first would
     * otherwise overwrite data still to be read. For example, source en/English and target
     * am/Amharic become source am/Amharic and target en/English. The !! throws if any stored value
     * is null.
     */
    private fun swapLanguages() {
        val sourceName = prefs.getSourceName(this)
        val sourceCode = prefs.getSourceCode(this)
        val targetName = prefs.getTargetName(this)
        val targetCode = prefs.getTargetCode(this)

        prefs.setTargetLanguage(this, sourceCode!!, sourceName!!)
        prefs.setSourceLanguage(this, targetCode!!, targetName!!)

        // The labels are set from the values already read rather than read back through
        // loadSavedLanguages.
        binding.sourceLangText.text = targetName
        binding.targetLangText.text = sourceName
        // The recognizer intent takes its EXTRA_LANGUAGE from the new source.
        setupSpeechInput()
    }


    /**
     * Checks run in order: empty input shows a toast, no connection shows another, and only then
     * is the action counted, logged and sent for translation.
     */
    private fun onTranslateClick(view: View) {
        if (binding.inputText.text.toString().isNotEmpty()) {
            if (ConnectivityChecker.isConnected(this)) {
                // Counts only translations that pass the online check. onBackPressed compares this
                // count with AppState.rcLimit.
                AppState.actionCount++
                AnalyticsLogger.logEvent(this , "Text_Translate_Button_Clicked")
                if (isKeyboardVisible(this)) {
                    hideKeyboard(view)
                }

                val text = binding.inputText.text
                if (text.isNotEmpty()) {
                    translateText(text.toString())
                }
            } else {
                Toast.makeText(this, resources.getString(R.string.noConnection), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, resources.getString(R.string.enterTextToTranslate), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onSourceLanguageClick(view: View) {
        showLanguageDialog(true)
    }

    private fun onSwapClick(view: View) {
        swapLanguages()
    }

    private fun onTargetLanguageClick(view: View) {
        showLanguageDialog(false)
    }

    /**
     * Resets the input, clears and hides the output, and restores the hint that
     * onBeginningOfSpeech replaces with the listening text.
     */
    private fun onClearClick(view: View) {
        binding.inputText.setText("")
        binding.inputText.hint = (resources.getString(R.string.speakOrTypeHere))
        binding.outputText.text = ""
        binding.outputLayout.visibility = View.GONE
    }

    /**
     * AppState.isSpeaking is set true before speaking; in this file it goes back to false only in
     * onStop, so until then each further tap shows the already-speaking toast.
     */
    private fun onSpeakInputClick(view: View) {
        val text = binding.inputText.text
        if (text.isNotEmpty()) {
            if(!AppState.isSpeaking) {
                AppState.isSpeaking = true
                speaker.speak(text.toString())
            }else{
                Toast.makeText(
                    this,
                    resources.getString(R.string.alreadySpeaking),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(this, resources.getString(R.string.noTextToSpeak), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same guard as onSpeakInputClick, but it reads the translated text instead of the input.
     */
    private fun onSpeakOutputClick(view: View) {
        val text = binding.outputText.text
        if (text.isNotEmpty()) {
            if(!AppState.isSpeaking) {
                AppState.isSpeaking = true
                speaker.speak(text.toString())
            }else{
                Toast.makeText(
                    this,
                    resources.getString(R.string.alreadySpeaking),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(this, resources.getString(R.string.noTextToSpeak), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Puts the output on the clipboard as plain text under the label "text".
     */
    private fun onCopyClick(view: View) {
        val text = binding.outputText.text
        if (text.isNotEmpty()) {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text))
            Toast.makeText(this, resources.getString(R.string.textCopied), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, resources.getString(R.string.noTextToSpeak), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onShareClick(view: View) {
        val text = binding.outputText.text
        if (text.isNotEmpty()) {
            shareText(text.toString())
        } else {
            Toast.makeText(this, resources.getString(R.string.noTextToSpeak), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Each instance is tied to one dialog and one side (source or target), so a pick updates the
     * right pair of prefs entries and then closes that dialog.
     */
    class LanguagePickListener(
        private val isSource: Boolean,
        private val activity: TranslatorActivity,
        private val dialog: Dialog
    ) : LanguageSelectCallback {

        override fun onLanguageSelected(code: String, languageName: String) {
            if (isSource) {
                activity.prefs.setSourceLanguage(activity, code, languageName)
                // The old recognizer is destroyed before a new one is made. setupSpeechInput then
                // attaches the listener to the new object and rebuilds the mic intent with the
                // newly saved source code.
                activity.speechRecognizer?.destroy(); activity.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
                activity.setupSpeechInput()
                activity.loadSavedLanguages()
            } else {
                activity.prefs.setTargetLanguage(activity, code, languageName)
                activity.loadSavedLanguages()
            }
            dialog.dismiss()
        }
    }
    /**
     * A fresh dialog is built on every open; only its title and the side given to
     * LanguagePickListener differ between source and target.
     */
    private fun showLanguageDialog(isSource: Boolean) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.newly_added_language_list_item)
        // The dialog is stretched to full width with a transparent background, so the look comes
        // from the inflated layout alone.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val recyclerView: RecyclerView = dialog.findViewById(R.id.language_list)
        val title: TextView = dialog.findViewById(R.id.title)

        if (isSource) {
            title.text = resources.getString(R.string.sourceLanguage)
        } else {
            title.text = resources.getString(R.string.targetLanguage)
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = LanguageAdapter(
            languages,
            LanguagePickListener(isSource, this, dialog)
        )
        dialog.show()
    }
    private fun loadSavedLanguages() {
        binding.sourceLangText.text = prefs.getSourceName(this)
        binding.targetLangText.text = prefs.getTargetName(this)
    }

    /**
     * The chooser is titled with the activity's own title.
     */
    private fun shareText(text: String) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(sendIntent, title))
    }

    private fun translateText(text: String) {
        // A new task is made for every request. The progress bar shown here is hidden in
        // onTranslationResult or onTranslationError.
        translateTask = TranslateTask(this)
        binding.progressBar.visibility = View.VISIBLE
        // Language codes are read at request time, so a swap or pick just before tapping translate
        // takes effect.
        translateTask.execute(text, prefs.getSourceCode(this), prefs.getTargetCode(this))
    }

    /**
     * The intent is built here with the current source code, and the touch listener below captures
     * it. Every change of source language must therefore call this again, as swapLanguages and
     * LanguagePickListener do.
     */
    private fun setupSpeechInput() {
        val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, prefs.getSourceCode(this))

        // With no recognizer nothing is attached, but the mic touch listener below is still
        // installed.
        speechRecognizer?.run {
            setRecognitionListener(object : RecognitionListener {
                override fun onReadyForSpeech(params: Bundle) {}
                override fun onBeginningOfSpeech() {
                    binding.inputText.hint = (resources.getString(R.string.listening))
                }
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray) {}
                override fun onEndOfSpeech() {}
                override fun onError(error: Int) {}
                // Takes the first match and appends it after a space, then moves the cursor to the
                // end. For example, "hello" plus a result of "world" gives "hello world"; an empty
                // field gives " world".
                override fun onResults(results: Bundle) {
                    val matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    val text = matches?.get(0)
                    binding.inputText.setText("${binding.inputText.text} $text")
                    binding.inputText.setSelection(binding.inputText.text.length)
                }
                override fun onPartialResults(partialResults: Bundle) {}
                override fun onEvent(eventType: Int, params: Bundle) {}
            })
        }

        // Hold-to-talk: pressing starts listening and releasing stops it. Both branches return
        // true so the release event still reaches this listener. If permission is missing on
        // press, the system prompt is shown and the release does nothing.
        binding.micButton.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (hasRecordPermission()) {
                        binding.micButton.setImageResource(R.drawable.stop)
                        speechRecognizer?.startListening(speechIntent)
                    } else {
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), permissionRequestCode)
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    if (hasRecordPermission()) {
                        binding.micButton.setImageResource(R.drawable.rev_mic_icon)
                        speechRecognizer?.stopListening()
                    }
                    true
                }
                else -> false
            }
        }


    }

    /**
     * Listens on the app-local broadcast manager only, for the action "closeAppFromBackground".
     */
    fun registerCloseReceiver() {
        closeReceiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context, intent: android.content.Intent) {
                finish() // Activity band karega
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(
            closeReceiver!!,
            IntentFilter("closeAppFromBackground")
        )
    }
    /**
     * A grant only shows a toast; the user has to press the mic again to start listening.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, resources.getString(R.string.permissionGranted), Toast.LENGTH_SHORT).show()
            }
        }
    }
    // ---- Callback interface implementation ----
    override fun onTranslationResult(text: String?) {
        // Shows the output area and hides the progress bar that translateText showed.
        binding.outputLayout.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.outputText.text = text
    }

    override fun onTranslationError(message: String?) {
        // Hides the progress bar but leaves any earlier output in place.
        Log.d("translationException","translationException: $message"); binding.progressBar.visibility = View.GONE
        Toast.makeText(this, resources.getString(R.string.failed_to_translate), Toast.LENGTH_SHORT).show()
    }

    /**
     * Speech stops first. When actionCount has reached rcLimit and the interstitial flag is on, an
     * ad is shown; otherwise the count goes up and the screen closes. For example, with rcLimit 3,
     * a count of 2 leaves it at 3 with no ad, and the next back press with 3 shows the ad.
     */
    override fun onBackPressed() {
        speaker.stop()
            if (AppState.rcLimit <= AppState.actionCount) {
                if (adPolicy.isEnabled(adPolicy.textTranslatorBackPressInterstitialKey)) {
                    // The count and cooldown are reset before the ad is shown, and finish runs
                    // only in the ad's completion callback.
                    AppState.actionCount = 0
                    AppState.adCooldown = AppState.adCooldownDefault
                    AdDisplayManager.getInstance().showAd(this) {
                        Log.d("tracingValueOfff","onBackPressed: ok now text")
                        finish()
                    }
                } else {
                    AppState.actionCount++
                    finish()
                }
            } else {
                AppState.actionCount++
                finish()
            }
    }
    /**
     * Setup order matters: the binding comes first, then prefs and the recognizer, and both must
     * exist before speech input and the language labels are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = TranslatorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityHelper(this, R.color.white, false)

        // With edge-to-edge enabled, the root is padded by the system bar insets so content stays
        // clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        AppState.isForeground =true
        Log.d("activityLifeCycle", "onCreate: ${AppState.isForeground}")

        // Created once here. onDestroy releases it; a source pick replaces it.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)
        prefs = BackgroundImageLoader()
        speaker = SpeechHelper(this)

        registerCloseReceiver()
        adPolicy = AdPolicy(this)
        // The native ad is requested only when online and its flag is on; in every other case the
        // container is hidden at once.
        if (ConnectivityChecker.isConnected(this)) {
            if (adPolicy.isEnabled(adPolicy.textTranslateSmallNativeKey)) {
                NativeAdLoader(this , binding.nativeAdView, object : NativeAdListener {
                    override fun onAdLoaded(ad: NativeAd) {
                        binding.adContainer.visibility = View.GONE
                    }
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        binding.adContainer.visibility = View.GONE
                    }
                })
            } else {
                binding.adContainer.visibility = View.GONE
            }
        } else {
            binding.adContainer.visibility = View.GONE
        }
        AnalyticsLogger.logEvent(this ,"Translator_Text_Translator")
        // Speech input is wired only when online at creation; offline, the mic button gets no
        // touch listener.
        if (ConnectivityChecker.isConnected(this)) {
            setupSpeechInput()
        }
        // Loaded before the click listeners are set, so the language dialogs never open with an
        // empty list.
        languages = LanguageRepository.getLanguages()
        loadSavedLanguages()
        binding.translateButton.setOnClickListener { onTranslateClick(it) }
        binding.clearButton.setOnClickListener { onClearClick(it) }
        binding.speakInputButton.setOnClickListener { onSpeakInputClick(it) }
        binding.speakOutputButton.setOnClickListener { onSpeakOutputClick(it) }
        binding.copyButton.setOnClickListener { onCopyClick(it) }
        binding.shareButton.setOnClickListener { onShareClick(it) }
        binding.sourceLangButton.setOnClickListener { onSourceLanguageClick(it) }
        binding.swapButton.setOnClickListener { onSwapClick(it) }
        binding.targetLangButton.setOnClickListener { onTargetLanguageClick(it) }
        binding.backButton.setOnClickListener {
            onBackClick(it)
        }
    }

    /**
     * closeReceiver!! depends on registerCloseReceiver having run in onCreate.
     */
    override fun onDestroy() {
        AppState.isForeground = false
        speechRecognizer?.destroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver!!)
        super.onDestroy()
    }

    override fun onPause() {
        Log.d("activityLifeCycle", "onPause: ${AppState.isForeground}")
        super.onPause()
    }
    /**
     * Foreground is marked true again on restart because onStop cleared it.
     */
    override fun onRestart() {
        AppState.isForeground = true
        Log.d("activityLifeCycle", "onRestart: ${AppState.isForeground}")
        super.onRestart()
    }

    /**
     * Also set on resume, so the flag is true whichever entry path the activity takes.
     */
    override fun onResume() {
        AppState.isForeground = true
        Log.d("activityLifeCycle", "onResume: ${AppState.isForeground}")
        super.onResume()
    }

    /**
     * Speech is stopped and isSpeaking cleared, so the speak buttons work again on return. A
     * pending ad flag is turned into showOnResume before foreground is marked false.
     */
    override fun onStop() {
        AppState.isSpeaking = false
        speaker.stop()

        if (AppState.pendingShow) {
            AppState.showOnResume = true
            AppState.pendingShow = false
        }
        AppState.isForeground = false
        Log.d("activityLifeCycle", "onStop: ${AppState.isForeground}")
        super.onStop()
    }
}
