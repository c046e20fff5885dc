/*
 * Shows a translated text received through the "translatedText" intent extra and lets the user
 * hear it with SpeechHelper, copy it to the clipboard, or share it through a system chooser.
 * onCreate wires the buttons and registers a local receiver for "closeAppFromBackground" that
 * finishes the screen; onDestroy unregisters it. The lifecycle callbacks keep the shared AppState
 * flags in step: isVisible is true while the screen is started or resumed, and onStop stops
 * speech, clears isSpeaking and turns a pending refresh into needsRefresh.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import analytics.AnalyticsLogger
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jalverix.amharic.english.keyboard.typing.R
import databinding.ActivityImageTranslationPerviewTextBinding
import speech.SpeechHelper
import utils.ActivityHelper
import utils.AppState

class ImageTranslationPerviewTextActivity : AppCompatActivity() {

    private lateinit var binding: ActivityImageTranslationPerviewTextBinding

    /**
     * Set by registerCloseReceiver in onCreate; onDestroy dereferences it with !!, so registration
     * must happen before the activity can be destroyed.
     */
    private var closeReceiver: BroadcastReceiver? = null
    /**
     * Created in onCreate after registration; onStop and onDestroy both call stop on it, so it
     * must be initialised before either runs.
     */
    private lateinit var speaker: SpeechHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityImageTranslationPerviewTextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityHelper(this@ImageTranslationPerviewTextActivity,R.color.colorPrimaryDark,false)

        // Edge-to-edge lets content draw behind the system bars, so the root "main" view is padded
        // by their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)) { view, insets ->
            applyWindowInsets(view, insets)
        }
        registerCloseReceiver()
        AppState.isVisible=true
        // Cleared on entry; onStop can set it again if AppState.hasPendingRefresh was raised
        // meanwhile.
        AppState.needsRefresh = false
        AnalyticsLogger.logEvent(this@ImageTranslationPerviewTextActivity, "Photo_Translate_PreviewTranslation")
        // Null when the extra is missing; the speak and share handlers check for null and show
        // no_data, and copy maps it to an empty string.
        val translatedText = intent.getStringExtra("translatedText")

        speaker= SpeechHelper(this)

        binding.backButton.setOnClickListener {
            finish()
        }
        binding.translatedTextView.text=translatedText
        binding.speakButton.setOnClickListener {

            // AppState.isSpeaking is set before speaking so a second tap shows
            // previous_already_playing instead of starting overlapping speech; in this file only
            // onStop clears it again.
            if (translatedText != null) {
            if (!AppState.isSpeaking){
                AppState.isSpeaking=true
                speaker.speak(translatedText)
            } else{
                Toast.makeText(
                    this@ImageTranslationPerviewTextActivity,
                    getString(R.string.previous_already_playing),
                    Toast.LENGTH_SHORT
                ).show()
            }
            }else{
                Toast.makeText(
                    this@ImageTranslationPerviewTextActivity,
                    getString(R.string.no_data),
                    Toast.LENGTH_SHORT
                ).show()
            }


        }

        binding.copyButton.setOnClickListener {
                // orEmpty turns a missing text into "", which copyToClipboard rejects with the
                // same no_data toast as genuinely empty text.
                copyToClipboard(translatedText.orEmpty())
        }
        binding.shareButton.setOnClickListener {
                if (translatedText != null) shareText(translatedText)
                else Toast.makeText(this@ImageTranslationPerviewTextActivity, getString(R.string.no_data), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Puts non-empty text on the clipboard as a plain-text clip labelled "text" and confirms with
     * a toast; empty text copies nothing.
     */
    private fun copyToClipboard(text: String) {
        if(text.isNotEmpty()) {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
            Toast.makeText(
                this@ImageTranslationPerviewTextActivity,
                getString(R.string.copied_to_clipboard),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                this@ImageTranslationPerviewTextActivity,
                getString(R.string.no_data),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    /**
     * Wraps a plain-text ACTION_SEND in a chooser titled with the activity's own title, so the
     * user picks the receiving app.
     */
    private fun shareText(text: String){
        val intent = Intent(Intent.ACTION_SEND).apply {
            type="text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(intent, title))
    }
    /**
     * Returns the insets unconsumed so child views still receive them after the padding is
     * applied.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }
    /**
     * Any local broadcast with action "closeAppFromBackground" finishes this screen.
     */
    fun registerCloseReceiver(){
        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver!!, IntentFilter("closeAppFromBackground"))
    }

    /**
     * Stops speech and removes the receiver registered in onCreate before the activity goes away.
     */
    override fun onDestroy() {
        speaker.stop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver!!)
        super.onDestroy()
    }

    override fun onRestart() {
        AppState.isVisible = true
        super.onRestart()
    }

    override fun onResume() {
        AppState.isVisible = true
        super.onResume()
    }

    override fun onPause() {
        AppState.isVisible = false
        super.onPause()
    }

    /**
     * Leaving the screen stops playback and resets isSpeaking, so the speak button works again
     * when the user returns.
     */
    override fun onStop() {
        AppState.isSpeaking =false
        speaker.stop()
        if (AppState.hasPendingRefresh) {
            AppState.needsRefresh = true
            AppState.hasPendingRefresh = false
        }
        AppState.isVisible = false
        super.onStop()
    }
}
