/*
 * Shows a two-column grid of the backgrounds passed in by the launching intent, under a title also
 * taken from the intent, with an optional small native ad. onCreate sets everything up in one
 * pass: it pads for system bars, registers a local finish receiver, decides on the ad, then fills
 * the grid. Any local broadcast with AppFlowState.finishAction closes the screen, and onDestroy
 * unregisters the receiver that registerFinishReceiver stored. The lifecycle callbacks set the
 * shared AppState.isActive flag to true on resume or restart and to false on pause or stop.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import bindings.BackgroundImageListBinding
import utils.ActivityHelper
import utils.AdPolicy
import helpers.AppFlowState
import utils.AppState
import backgrounds.OnBackgroundClickListener
import adapters.BackgroundAdapter
import adlisteners.NativeAdListener
import nativeads.NativeAdLoader
import network.ConnectivityChecker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.jalverix.amharic.english.keyboard.typing.R

class BackgroundImageListActivity : AppCompatActivity() {
    private lateinit var binding: BackgroundImageListBinding
    private lateinit var adPolicy: AdPolicy
    private var receiver: BroadcastReceiver? = null
    /**
     * Keeps the receiver in a field so onDestroy can unregister that same instance; onDestroy
     * dereferences it with !!, so this has to run first.
     */
    fun registerFinishReceiver() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(
            receiver!!,
            IntentFilter(AppFlowState.finishAction)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = BackgroundImageListBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        ActivityHelper(
            this, R.color.statusColor,
            false
        )

        // Pads the root by the system bar insets so edge-to-edge content is not drawn under the
        // status or navigation bar, and passes the insets on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v: View, insets: WindowInsetsCompat ->
            val systemBars: Insets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        registerFinishReceiver()

        AppState.isActive = true
        adPolicy = AdPolicy(this)

        Log.d(
            "smallNativActivity",
            "smallNativeAdInSeeAllActivity: " + adPolicy.isEnabled(adPolicy.seeAllSmallNativeKey)
        )

        // An ad is requested only when the device is online and the seeAllSmallNativeKey policy is
        // on; in both other branches the placeholder is hidden at once. After a successful load
        // the placeholder is hidden, and after a failed load it is left as it is.
        if (ConnectivityChecker.isConnected(this)) {
            if (adPolicy.isEnabled(adPolicy.seeAllSmallNativeKey)) {
                NativeAdLoader(this, binding.nativeAdView, object : NativeAdListener {
                    override fun onAdLoaded(ad: NativeAd) {
                        binding.adPlaceholder.visibility = View.GONE
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    }
                })
            } else {
                binding.adPlaceholder.visibility = View.GONE
            }
        } else {
            binding.adPlaceholder.visibility = View.GONE
        }


        // The safe cast gives null if the extra is missing or of another type, and the !! below
        // then throws, so callers have to put an ArrayList under "dataList".
        val dataList = intent.getSerializableExtra("dataList") as? ArrayList<Background>
        val catName = intent.getStringExtra("catName")
        binding.categoryTitle.text = catName

        // With two columns, five items fill three rows, and the last row holds one item.
        binding.recyclerView.setLayoutManager(GridLayoutManager(this, 2))
        binding.recyclerView.setAdapter(BackgroundAdapter(dataList!!, ItemClickListener()))

        binding.backButton.setOnClickListener { v: View? -> finish() }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        super.onDestroy()
    }

    override fun onPause() {
        AppState.isActive = false
        super.onPause()
    }

    override fun onRestart() {
        AppState.isActive = true
        super.onRestart()
    }

    override fun onResume() {
        AppState.isActive = true
        super.onResume()
    }

    /**
     * A set isStopping is turned into shouldRestart and then cleared, so a single stop uses it up;
     * isActive is cleared on every stop, as in onPause.
     */
    override fun onStop() {
        if (AppState.isStopping) {
            AppState.shouldRestart = true
            AppState.isStopping = false
        }
        AppState.isActive = false
        super.onStop()
    }

    class ItemClickListener internal constructor() : OnBackgroundClickListener {
    }
}
