/*
 * Lets the user restyle the keys of an on-screen keyboard preview, either with one of five
 * built-in corner shapes or with a downloaded popular key set, and then passes a bitmap snapshot
 * of the preview to the next screen. On each resume it attaches both selector lists, paints the
 * saved background behind the keys, restyles every key from the shared CustomKeysSettings.type and
 * index, and fetches the popular key list from Firebase Remote Config. The two adapter callbacks
 * write those same two shared fields. Type 0..4 with index -1 means a built-in shape, and type 0
 * with index 0 or more means a popular key set. Image downloads finish later and check the index
 * again before they touch a key.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import utils.AdPolicy
import utils.AppState
import utils.BackgroundImageLoader
import helpers.CustomKeysSettings

import themes.ThemeConstants
import themes.ThemePrefs

import gradients.GradientProvider

import network.ConnectivityChecker

import analytics.AnalyticsLogger

import prefs.PreferencesUtils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalverix.amharic.english.keyboard.typing.R
import com.jalverix.amharic.english.keyboard.typing.customkeys.PopularKeyOne
import com.jalverix.amharic.english.keyboard.typing.customkeys.PopularKeysAdaptor
import com.jalverix.amharic.english.keyboard.typing.customkeys.Popularkey
import com.jalverix.amharic.english.keyboard.typing.customkeys.PreviewCustomKeys
import com.jalverix.amharic.english.keyboard.typing.customkeys.RoundnessAdaptor
import com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService

import databinding.ActivityCustomKeysBinding

/**
 * The activity is the click listener of both adapters: RoundnessAdaptor reports through
 * CustomKeysClicked and PopularKeysAdaptor through PopularKeysClicked.
 */
class CustomKeys : AppCompatActivity(), RoundnessAdaptor.CustomKeyClicked, PopularKeysAdaptor.CustomKeyClicked {
    /**
     * Set in onCreate and read with !! everywhere after, so every other method here assumes
     * onCreate has already run.
     */
    private var binding: ActivityCustomKeysBinding? = null
    /**
     * Holds the fetched popular-keys JSON and supplies baseUrl(), the prefix that applyPopularKey
     * joins to each relative image path.
     */
    private var appPreferences: AdPolicy? = null
    /**
     * Read by the roundness adapter and by SettingBg for the saved background type and list
     * positions.
     */
    lateinit var sharedPreferencesUtills: PreferencesUtils

    /**
     * Lazy, so onResume and setupAll attach the same adapter instances again each time.
     */
    val roundnessAdapter by lazy { RoundnessAdaptor() }
    val popularAdapter by lazy { PopularKeysAdaptor() }

    /**
     * Inflates the binding and creates the preference helpers that every later callback uses, and
     * wires the back and retry buttons once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomKeysBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        appPreferences = AdPolicy(this)
        sharedPreferencesUtills = PreferencesUtils(this)
        binding!!.backButton.setOnClickListener {
            // AppState.actionCount is a shared counter that system back and the Next button also
            // increase.
            AppState.actionCount++
            finish()
        }

        // When offline this only shows the overlay. onResume still runs its setup afterwards, and
        // the retry button hides the overlay by calling setupAll once a connection is back.
        if (!ConnectivityChecker.isConnected(this)) {
            showOverlay()
        }

        binding!!.retryButton.setOnClickListener {
            if (ConnectivityChecker.isConnected(this)) {
                // Reload the content once a connection is available
                setupAll()
            }
        }
    }

    /**
     * Runs on every return to the screen, so the background, key styles and popular list pick up
     * anything changed on other screens.
     */
    override fun onResume() {
        super.onResume()
        binding!!.roundnessRecycler.adapter = roundnessAdapter
        binding!!.popularRecycler.adapter = popularAdapter

        roundnessAdapter.onclick = this
        popularAdapter.onclick = this

        // Submit data to adapters
        val keyshapes = mutableListOf(
            R.drawable.preview_bg,
            R.drawable.rounded_five_left,
            R.drawable.rounded_ten_bottom,
            R.drawable.rounded_twenty_custom,
            R.drawable.rounded_thirty_custom,
        )

        // The five shapes are in the order that CustomKeysClicked turns into type: position 0
        // becomes type 0 with radius 5, and position 4 becomes type 4 with radius 100.
        roundnessAdapter.submitList(keyshapes, sharedPreferencesUtills)
        // The background is painted first. applyDefaultIcons then changes only the key cards and
        // icons, not the keyboard background.
        SettingBg()
        applyDefaultIcons()
        // Popular keys arrive asynchronously. Until a fetch succeeds, the popular list keeps
        // whatever it showed before.
        fetchRemoteConfig()
    }

    override fun onStart() {
        super.onStart()

        // The listener is set in onStart, so it is assigned again whenever the activity comes back
        // from being stopped.
        binding!!.nextButton.setOnClickListener {
            AppState.actionCount++
            AnalyticsLogger.logEvent(this, "custom_keys_next")
            // The snapshot is handed over through the shared CustomKeysSettings.previewBitmap; the
            // Intent itself carries no extras.
            CustomKeysSettings.previewBitmap = createBitmapFromView(binding!!.keyboardcustom.l1)
            val intent = Intent(this, PreviewCustomKeys::class.java)
            startActivity(intent)
        }
    }

    /**
     * Only setupAll hides the overlay again.
     */
    fun showOverlay() {
        binding!!.overlay.isVisible = true
    }

    /**
     * Does the same work as onResume after first hiding the overlay; the retry button runs it.
     */
    fun setupAll() {
        binding!!.overlay.isVisible = false
        binding!!.roundnessRecycler.adapter = roundnessAdapter
        binding!!.popularRecycler.adapter = popularAdapter

        roundnessAdapter.onclick = this
        popularAdapter.onclick = this

        // Submit data to adapters
        val keyshapes = mutableListOf(
            R.drawable.preview_bg,
            R.drawable.rounded_five_left,
            R.drawable.rounded_ten_bottom,
            R.drawable.rounded_twenty_custom,
            R.drawable.rounded_thirty_custom,
        )

        roundnessAdapter.submitList(keyshapes, sharedPreferencesUtills)
        SettingBg()
        applyDefaultIcons()
        fetchRemoteConfig()
    }

    /**
     * A minimum fetch interval of 0 sends every call to the server instead of using a cached
     * result, and this runs on each resume and each retry.
     */
    private fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0).build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The listener runs once the fetch finishes. On failure nothing is stored and
        // loadPopularKeys is not called.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The raw JSON is stored before parsing, so loadPopularKeys always reads the
                // latest successful fetch from appPreferences.
                appPreferences!!.popularKeysJson = remoteConfig.getString("popularkeys")
                Log.e("checkingmytheme", "convertJson: " + remoteConfig.getString("popularkeys"))
                loadPopularKeys()
            }
        }
    }

    /**
     * Used on resume and after a shape click to return to plain keys. The icons go back to white,
     * and each card takes the background and radius that styleKeyCard picks from the current type
     * and index.
     */
    private fun applyDefaultIcons() = with(binding!!) {
        // Reset the icons to white and restyle every key with the selected roundness
        val icon1 = tintedDrawable(this@CustomKeys, R.drawable.earth, Color.WHITE)
        keyboardcustom.icon1.setImageDrawable(icon1)

        val icon2 = tintedDrawable(this@CustomKeys, R.drawable.ic_up_arrow, Color.WHITE)
        keyboardcustom.icon2.setImageDrawable(icon2)

        val icon3 = tintedDrawable(this@CustomKeys, R.drawable.ic_clear, Color.WHITE)
        keyboardcustom.icon3.setImageDrawable(icon3)

        val icon4 = tintedDrawable(this@CustomKeys, R.drawable.nav_mic, Color.WHITE)
        keyboardcustom.icon4.setImageDrawable(icon4)

        // Each call reads the shared type and index, so all cards end up with the same shape.
        // After tapping the third shape, type 2 and index -1 give every card rounded_twentyy and
        // radius 20.
        styleKeyCard(keyboardcustom.aCard, keyboardcustom.aTv)
        styleKeyCard(keyboardcustom.bCard, keyboardcustom.bTv)
        styleKeyCard(keyboardcustom.cCard, keyboardcustom.cTv)
        styleKeyCard(keyboardcustom.dCard, keyboardcustom.dTv)
        styleKeyCard(keyboardcustom.eCard, keyboardcustom.eTv)
        styleKeyCard(keyboardcustom.fCard, keyboardcustom.fTv)
        styleKeyCard(keyboardcustom.iCard, keyboardcustom.iTv)
        styleKeyCard(keyboardcustom.gCard, keyboardcustom.gTv)
        styleKeyCard(keyboardcustom.kCard, keyboardcustom.kTv)
        styleKeyCard(keyboardcustom.lCard, keyboardcustom.lTv)
        styleKeyCard(keyboardcustom.mCard, keyboardcustom.mTv)
        styleKeyCard(keyboardcustom.nCard, keyboardcustom.nTv)
        styleKeyCard(keyboardcustom.oCard, keyboardcustom.oTv)
        styleKeyCard(keyboardcustom.pCard, keyboardcustom.pTv)
        styleKeyCard(keyboardcustom.qCard, keyboardcustom.qTv)
        styleKeyCard(keyboardcustom.rCard, keyboardcustom.rTv)
        styleKeyCard(keyboardcustom.sCard, keyboardcustom.sTv)
        styleKeyCard(keyboardcustom.tCard, keyboardcustom.tTv)
        styleKeyCard(keyboardcustom.vCard, keyboardcustom.vTv)
        styleKeyCard(keyboardcustom.wCard, keyboardcustom.wTv)
        styleKeyCard(keyboardcustom.xCard, keyboardcustom.xTv)
        styleKeyCard(keyboardcustom.uCard, keyboardcustom.uTv)
        styleKeyCard(keyboardcustom.hCard, keyboardcustom.hTv)
        styleKeyCard(keyboardcustom.jCard, keyboardcustom.jTv)
        styleKeyCard(keyboardcustom.yCard, keyboardcustom.yTv)
        styleKeyCard(keyboardcustom.zCard, keyboardcustom.zTv)
        styleKeyCard(keyboardcustom.dotCard, keyboardcustom.dotTv)

        // The emoji and caps cards are passed dotTv as their label, so only their own background
        // and radius change here while dotTv is set to black again.
        styleKeyCard(keyboardcustom.emojiCard, keyboardcustom.dotTv)
        styleKeyCard(keyboardcustom.capsCard, keyboardcustom.dotTv)
        styleKeyCard(keyboardcustom.oneTwoThreeCard, keyboardcustom.oneTwoThreeTv)

        styleKeyCard(keyboardcustom.commaCard, keyboardcustom.commaTv)
        styleKeyCard(keyboardcustom.enterCard, keyboardcustom.dotTv)
        styleKeyCard(keyboardcustom.clearCard, keyboardcustom.dotTv)

        styleKeyCard(keyboardcustom.spaceCard, keyboardcustom.spaceTv)

    }

    /**
     * Tints whatever drawable ContextCompat returns, in place. Because of the null check, a null
     * result is passed straight back and the image view is cleared.
     */
    fun tintedDrawable(context: Context, resId: Int, color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, resId)
        drawable?.let {
            DrawableCompat.setTint(it, color)
        }
        return drawable
    }

    /**
     * Paints the preview's keyboardBackground according to the saved background type. The four
     * checks are tried in turn; if none matches, the background from the layout stays.
     */
    private fun SettingBg() = with(binding!!) {
        if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.colorType()) {
            Log.e("colorBackground", "colorBackground")
            // The saved colorPosition must be a valid index into AppState.getColorBackgrounds(),
            // or the lookup throws.
            keyboardcustom.keyboardBackground.setBackgroundResource(
                (AppState.getColorBackgrounds()[sharedPreferencesUtills.colorPosition()]).colorRes()
            )
        } else if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.imageType()) {

            Log.e("colorBackground", "imageBackground")
            // The same rule holds for the image list and getImageBackgroundIndex().
            keyboardcustom.keyboardBackground.setBackgroundResource(
                (AppState.getImageBackgrounds()[sharedPreferencesUtills.getImageBackgroundIndex()]).getResId()
            )
        } else if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.galleryType()) {
            Log.e("colorBackground", "galleryImage")
            // The gallery case decodes the stored image through BackgroundImageLoader and wraps it
            // in a BitmapDrawable scaled with this activity's resources.
            val backgroundLoader = BackgroundImageLoader()
            val bitmap = backgroundLoader.loadBitmap(this@CustomKeys)
            val drawable = BitmapDrawable(resources, bitmap)

            keyboardcustom.keyboardBackground.background = drawable

        } else if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.gradientType()) {
            // The theme index is read from a named preferences file, falling back to the value
            // already in ThemeConstants.unselectedTheme, and then written back to that shared
            // field.
            ThemeConstants.unselectedTheme = ThemePrefs(
                getSharedPreferences(
                    "com.jalverix.amharic.english.keyboard.typing:storage_preference", Context.MODE_PRIVATE
                )
            ).getInt(
                "com.jalverix.amharic.english.keyboard.typing:unselected_theme", ThemeConstants.unselectedTheme
            )
            // Builds a new GradientProvider and stores it, and its gradient list, in static fields
            // of GradientBackgroundActivity and AmharicKeyboardService, replacing what they held.
            // The index then selects the drawable: an unselectedTheme of 3 draws themeList[3].
            GradientBackgroundActivity.gradientFactory = GradientProvider()
            AmharicKeyboardService.themeList = GradientBackgroundActivity.gradientFactory.gradients()

            keyboardcustom.keyboardBackground.background =
                GradientBackgroundActivity.gradientFactory.createDrawable(
                    AmharicKeyboardService.themeList[ThemeConstants.unselectedTheme]
                )
        }

    }

    /**
     * Parses the stored JSON, hands the list to the popular adapter and, if a popular set was
     * chosen earlier, applies that set to the preview keys again.
     */
    private fun loadPopularKeys() {
        appPreferences?.let {
            Log.e("checkingmytheme", "convertJson1 " + appPreferences!!.popularKeysJson)
            val keysJson = appPreferences!!.popularKeysJson
            Log.e("checkingmytheme", "convertJson2")
            // parseCustomKeys turns malformed JSON into an empty list. The adapter then shows
            // nothing, and the index check below fails for every index.
            val customKeys = parseCustomKeys(keysJson!!)
            Log.e("checkingmytheme", "convertJson3 $customKeys")
            Log.e("checkingmytheme", "convertJson4")
            popularAdapter.submitList(customKeys, appPreferences!!)
            Log.e("checkingmytheme", "convertJson5")
            // A saved popular-key choice is stored as type 0 with an index of 0 or more. It is
            // reapplied only after the remote list arrives, because the index refers to a position
            // in that list; an index the list no longer has is not applied.
            if (CustomKeysSettings.type == 0 && CustomKeysSettings.index in customKeys.indices) {
                applyPopularKeys(customKeys, CustomKeysSettings.index)
            }



            Log.e("checkingmytheme", "convertJson: $customKeys")
        } ?: run {
            Log.e("convertJson", "SharedPreferences instance is null")
        }
    }

    /**
     * Picks a card background and corner radius from the shared type and index, and makes the
     * label black. A built-in shape is used only when index is -1. With a popular key selected
     * (type 0, index 2, for example), the else branch gives rounded_five, and applyPopularKey
     * draws over it later.
     */
    fun styleKeyCard(card: CardView, label: TextView) {
        if (CustomKeysSettings.type >= 0) {
            card.background = null
        }

        // Set background
        when {
            CustomKeysSettings.type == 0 && CustomKeysSettings.index == -1 -> card.background =
                resources.getDrawable(R.drawable.rounded_five)

            CustomKeysSettings.type == 1 && CustomKeysSettings.index == -1 -> card.background =
                resources.getDrawable(R.drawable.rounded_ten)

            CustomKeysSettings.type == 2 && CustomKeysSettings.index == -1 -> card.background =
                resources.getDrawable(R.drawable.rounded_twentyy)

            CustomKeysSettings.type == 3 && CustomKeysSettings.index == -1 -> card.background =
                resources.getDrawable(R.drawable.rounded_thirty)

            CustomKeysSettings.type == 4 && CustomKeysSettings.index == -1 -> card.background =
                resources.getDrawable(R.drawable.rounded_full)

            else -> card.background = resources.getDrawable(R.drawable.rounded_five)
        }

        // Black resets any text color left by a popular key set.
        label.setTextColor(resources.getColor(R.color.black))

        // Set corner radius
        when (CustomKeysSettings.type) {
            // The radius is set separately from the drawable, so it follows type even when the
            // else branch chose rounded_five: type 0 with index 2 still yields 5f, and type 4
            // yields 100f.
            0 -> card.setRadius(5f)
            1 -> card.setRadius(10f)
            2 -> card.setRadius(20f)
            3 -> card.setRadius(30f)
            4 -> card.setRadius(100f)
            else -> card.setRadius(5f)
        }
    }

    /**
     * Styles one card from popularKeys[position], and position must be a valid index into that
     * list. keyType "shift" loads is_url_speicalkey, "space" loads is_url_space, and any other
     * value loads is_url_key, each appended to baseUrl(). The text color and icon tint are applied
     * at once, while the image arrives later.
     */
    fun applyPopularKey(
        card: CardView,
        label: TextView,
        popularKeys: List<PopularKeyOne>,
        position: Int,
        keyType: String,
    ) {
        when (keyType) {
            "shift" -> {
                // Load the special key image with Glide into a target.
                Glide.with(this).asBitmap()
                    .load(appPreferences!!.baseUrl() + popularKeys[position].is_url_speicalkey)
                    .into(object : CustomTarget<Bitmap?>() {
                        // This runs later, once the download finishes. The text color and icons
                        // below are set at once, so they can appear before the key image, which is
                        // set only while this popular key is still the chosen one.
                        // Glide.with(this) ties the request to this activity's lifecycle.
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap?>?,
                        ) {
                            // Use the loaded bitmap as the key background.
                            val bitmapDrawable = BitmapDrawable(resources, resource)
                            if (CustomKeysSettings.index == position) card.background = bitmapDrawable
                        }

                        // Nothing is cleared here; the card keeps the last bitmap drawable it was
                        // given.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }

            "space" -> {
                // Load the space key image with Glide into a target.
                Glide.with(this).asBitmap()
                    .load(appPreferences!!.baseUrl() + popularKeys[position].is_url_space)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap?>?,
                        ) {
                            // Use the loaded bitmap as the key background.
                            val bitmapDrawable = BitmapDrawable(resources, resource)
                            // Same check as the special-key target. Picking a shape sets index to
                            // -1, so a late download is dropped instead of overwriting that shape.
                            if (CustomKeysSettings.index == position) card.background = bitmapDrawable
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }

            else -> {
                // Load the regular key image with Glide into a target.
                Glide.with(this).asBitmap().load(appPreferences!!.baseUrl() + popularKeys[position].is_url_key)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap?>?,
                        ) {
                            // Use the loaded bitmap as the key background.
                            val bitmapDrawable = BitmapDrawable(resources, resource)
                            // The regular-key image is applied under the same index check.
                            if (CustomKeysSettings.index == position) card.background = bitmapDrawable
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }

        val targetColor = popularKeys[position].textcolor
        Log.e("colorString", "colorString: $targetColor")
        // textcolor must be a string that Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB"; any other value makes it throw IllegalArgumentException.
        val parsedColor: Int = Color.parseColor(targetColor)

        // Apply it to the TextView
        label.setTextColor(parsedColor)

        // Tint the keyboard icons with the key text color
        val icon1 = tintedDrawable(this, R.drawable.earth, parsedColor)
        // The four icons are re-tinted on every call, so applying a set tints them once per card
        // with the same color, and the final result equals a single tint.
        binding!!.keyboardcustom.icon1.setImageDrawable(icon1)

        val icon2 = tintedDrawable(this, R.drawable.ic_up_arrow, parsedColor)
        binding!!.keyboardcustom.icon2.setImageDrawable(icon2)

        val icon3 = tintedDrawable(this, R.drawable.ic_clear, parsedColor)
        binding!!.keyboardcustom.icon3.setImageDrawable(icon3)

        val icon4 = tintedDrawable(this, R.drawable.nav_mic, parsedColor)
        binding!!.keyboardcustom.icon4.setImageDrawable(icon4)
    }

    /**
     * Called by the popular adapter with its current list and the tapped position. The work is
     * shared with loadPopularKeys.
     */
    override fun PopularKeysClicked(
        popularKeys: List<PopularKeyOne>,
        position: Int,
    ) {
        applyPopularKeys(popularKeys, position)
    }

    private fun applyPopularKeys(
        popularKeys: List<PopularKeyOne>,
        position: Int,
    ) = with(binding!!) {

        // Writing type 0 and the position marks a popular set as chosen. Every pending Glide
        // target compares against this index.
        CustomKeysSettings.type = 0
        CustomKeysSettings.index = position

        // The roundness list is rebound so it can redraw against the new type and index.
        roundnessAdapter.notifyDataSetChanged()

        keyboardcustom.apply {
            applyPopularKey(this.aCard, this.aTv, popularKeys, position, "")
            applyPopularKey(this.bCard, this.bTv, popularKeys, position, "")
            applyPopularKey(this.cCard, this.cTv, popularKeys, position, "")
            applyPopularKey(this.dCard, this.dTv, popularKeys, position, "")
            applyPopularKey(this.eCard, this.eTv, popularKeys, position, "")
            applyPopularKey(this.fCard, this.fTv, popularKeys, position, "")
            applyPopularKey(this.iCard, this.iTv, popularKeys, position, "")
            applyPopularKey(this.gCard, this.gTv, popularKeys, position, "")
            applyPopularKey(this.kCard, this.kTv, popularKeys, position, "")
            applyPopularKey(this.lCard, this.lTv, popularKeys, position, "")
            applyPopularKey(this.mCard, this.mTv, popularKeys, position, "")
            applyPopularKey(this.nCard, this.nTv, popularKeys, position, "")
            applyPopularKey(this.oCard, this.oTv, popularKeys, position, "")
            applyPopularKey(this.pCard, this.pTv, popularKeys, position, "")
            applyPopularKey(this.qCard, this.qTv, popularKeys, position, "")
            applyPopularKey(this.rCard, this.rTv, popularKeys, position, "")
            applyPopularKey(this.sCard, this.sTv, popularKeys, position, "")
            applyPopularKey(this.tCard, this.tTv, popularKeys, position, "")
            applyPopularKey(this.vCard, this.vTv, popularKeys, position, "")
            applyPopularKey(this.wCard, this.wTv, popularKeys, position, "")
            applyPopularKey(this.xCard, this.xTv, popularKeys, position, "")
            applyPopularKey(this.uCard, this.uTv, popularKeys, position, "")
            applyPopularKey(this.hCard, this.hTv, popularKeys, position, "")
            applyPopularKey(this.jCard, this.jTv, popularKeys, position, "")
            applyPopularKey(this.yCard, this.yTv, popularKeys, position, "")
            applyPopularKey(this.zCard, this.zTv, popularKeys, position, "")
            applyPopularKey(this.dotCard, this.dotTv, popularKeys, position, "")

            // The emoji, caps, 123, enter and clear cards use the special-key image, and the space
            // card uses its own. All other cards use the regular-key image.
            applyPopularKey(this.emojiCard, this.dotTv, popularKeys, position, "shift")
            applyPopularKey(this.capsCard, this.dotTv, popularKeys, position, "shift")
            applyPopularKey(this.oneTwoThreeCard, this.oneTwoThreeTv, popularKeys, position, "shift")

            applyPopularKey(this.commaCard, this.commaTv, popularKeys, position, "")
            applyPopularKey(this.enterCard, this.dotTv, popularKeys, position, "shift")
            applyPopularKey(this.clearCard, this.dotTv, popularKeys, position, "shift")

            applyPopularKey(this.spaceCard, this.spaceTv, popularKeys, position, "space")
        }
    }

    /**
     * Any exception, including one raised by a null root after Gson parses, is logged and turned
     * into an empty list, so callers never see a parse failure.
     */
    fun parseCustomKeys(json: String): List<PopularKeyOne> {
        return try {
            val type = object : TypeToken<Popularkey?>() {}.type
            val root: Popularkey? = Gson().fromJson(json, type)
            root!!.customkeys
        } catch (e: Exception) {
            Log.e("checkingmytheme", "Error parsing custom keys: " + e.message)
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * The bitmap uses ARGB_8888, four bytes per pixel, so a 1080 by 700 preview needs about 3 MB.
     * Bitmap.createBitmap throws if the measured width or height is 0.
     */
    fun createBitmapFromView(view: View): Bitmap {
        // The view might not be measured yet, so we must first measure and layout it.
        // This ensures its width and height are known.
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(width, height)
        // Laying out at 0,0 lets draw render from the view's own origin, regardless of where the
        // view sits on screen.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        // Create a Bitmap with the same dimensions as the view.
        val returnedBitmap =
            Bitmap.createBitmap(
                view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888
            )

        // Prepare a Canvas to draw the view's content onto the bitmap.
        val canvas = Canvas(returnedBitmap)

        // Let the view draw its content onto the canvas.
        view.draw(canvas)

        return returnedBitmap
    }

    /**
     * The roundness adapter's position becomes type, and index goes to -1, so position 2 gives
     * type 2, rounded_twentyy and radius 20 on every card. The popular list is rebound and the
     * keys are redrawn. Any popular-key image still downloading no longer matches index and is
     * discarded.
     */
    override fun CustomKeysClicked(
        roundness: Int,
        position: Int,
    ) {
        CustomKeysSettings.type = position
        CustomKeysSettings.index = -1
        popularAdapter.notifyDataSetChanged()
        applyDefaultIcons()
    }

    /**
     * Counts the system back action in AppState.actionCount, as the back button does, and
     * finishes.
     */
    override fun onBackPressed() {
        AppState.actionCount++
        finish()
    }

}
