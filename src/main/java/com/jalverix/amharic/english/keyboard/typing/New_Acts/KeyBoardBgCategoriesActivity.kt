/*
 * Lists keyboard background themes grouped by category for one of three tabs (all, new, trendy),
 * reading them from the themes JSON that AdPolicy supplies. Each onResume reloads the stored tab
 * through updateCategoryTabs, which restyles the tab strip and calls loadThemes, then parseThemes,
 * then setupAdapter. Each theme image uses a downloaded file under filesDir/Themes if one exists;
 * otherwise a remote URL is used while online, and themes and categories left with no image are
 * dropped. When native ads are enabled, an ad is requested and a successful load refreshes the
 * ad-aware adapter. AppState visibility, refresh and selected-tab flags are shared with other
 * screens, and a local "closeAppFromBackground" broadcast finishes the activity.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts

import adapters.AdThemesAdapter
import adapters.ThemesAdapter
import ads.NativeAdManager
import analytics.AnalyticsLogger
import callbacks.AdLoadCallback
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.ThemesModel
import com.jalverix.amharic.english.keyboard.typing.Model.myModels.ThemesModelItem
import com.jalverix.amharic.english.keyboard.typing.R
import databinding.ActivityKeyBoardBgCategoriesBinding
import java.io.File
import network.ConnectivityChecker
import org.json.JSONObject
import utils.ActivityHelper
import utils.AdPolicy
import utils.AppState
import utils.CategoriesHelper
import utils.ThemesViewModel
import utils.ThemesViewModelFactory

/**
 * Covers the deprecated android.preference.PreferenceManager and the single-argument
 * resources.getColor used below.
 */
@Suppress("DEPRECATION")
class KeyBoardBgCategoriesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityKeyBoardBgCategoriesBinding
    /**
     * Never read or written after initialisation; parseThemes builds its own list for each load.
     */
    private var themes = ArrayList<ThemesModelItem>()
    private lateinit var categoriesHelper: CategoriesHelper
    private lateinit var adPolicy: AdPolicy
    private lateinit var themesViewModelFactory: ThemesViewModelFactory
    private lateinit var viewModel: ThemesViewModel
    private lateinit var nativeAdManager: NativeAdManager
    private var closeReceiver: BroadcastReceiver? = null
    /**
     * Holds only the AdThemesAdapter built by setupAdapter; the ad callbacks call
     * notifyDataSetChanged on it so the ad appears once loaded.
     */
    private var themesAdapter: AdThemesAdapter? = null
    /**
     * Read once per activity instance from the "url_themes_host" preference; parseThemes prepends
     * it directly to "category/key.png", so the stored value needs a trailing slash.
     */
    private val baseUrl by lazy { PreferenceManager.getDefaultSharedPreferences(this).getString("url_themes_host", "https://themes-cdn.example/")!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityKeyBoardBgCategoriesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityHelper(this@KeyBoardBgCategoriesActivity,R.color.colorPrimaryDark,false)

        val mainLayout = findViewById<View>(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout) { view, insets ->
            applyWindowInsets(view, insets)
        }
        // Each new instance starts on the "all" tab; the first onResume after onCreate loads tab
        // 0.
        AppState.selectedTab = 0
        registerCloseReceiver()
        AppState.isVisible=true
        adPolicy = AdPolicy(this)
        viewModel = ViewModelProvider(this).get(ThemesViewModel::class.java)
        themesViewModelFactory = ThemesViewModelFactory(this@KeyBoardBgCategoriesActivity)
        nativeAdManager = NativeAdManager(this)

        binding.emptyView.visibility=View.GONE
        binding.contentView.visibility=View.VISIBLE
        // Requests the native ad only when AdPolicy enables the background-categories key; a
        // failed load is ignored and the list stays ad-free.
        if (adPolicy.isEnabled(adPolicy.getBackgroundCategoriesNativeKey())) {
            nativeAdManager.loadAd(object : AdLoadCallback {
                @SuppressLint("NotifyDataSetChanged")
                override fun onAdLoaded() {
                    themesAdapter?.notifyDataSetChanged()
                }

                override fun onAdFailed() {
                }
            })
        }

        // When online, reloads the "all" tab, hides the empty view and requests the ad again;
        // AppState.selectedTab is left as it was, so a later onResume restores the stored tab.
        // Offline it only shows a toast.
        binding.premiumButton.setOnClickListener {
            if (ConnectivityChecker.isConnected(this)) {
                updateCategoryTabs(0)
                binding.emptyView.visibility = View.GONE
                binding.contentView.visibility = View.VISIBLE
                if (adPolicy.isEnabled(adPolicy.getBackgroundCategoriesNativeKey())) {
                    nativeAdManager.loadAd(object : AdLoadCallback {
                        @SuppressLint("NotifyDataSetChanged")
                        override fun onAdLoaded() {
                            themesAdapter?.notifyDataSetChanged()
                        }

                        override fun onAdFailed() {
                        }
                    })
                }
            } else {
                Toast.makeText(this@KeyBoardBgCategoriesActivity, resources.getString(R.string.please_connect_to_the_internet_folder_you_ll_get_access_to_offline_as_well), Toast.LENGTH_SHORT).show()
            }
        }

        AnalyticsLogger.logEvent(this@KeyBoardBgCategoriesActivity, "Photo_Keyboard_Backgrounds_Categories")
        categoriesHelper = CategoriesHelper()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Each tab button loads its list and stores the index so onResume can restore the same tab
        // after the user returns.
        binding.allCategoriesButton.setOnClickListener {
            updateCategoryTabs(0)
            AppState.selectedTab = 0
        }
        binding.newCategoriesButton.setOnClickListener {
            updateCategoryTabs(1)
            AppState.selectedTab = 1
        }
        binding.trendyCategoriesButton.setOnClickListener {
            updateCategoryTabs(2)
            AppState.selectedTab = 2
        }

        binding.backButton.setOnClickListener {
            finish()
        }
    }
    /**
     * Maps the tab index to a top-level JSON key (0 "allCategories", 1 "newCat", 2 "trendyCat"),
     * loads that list and gives the chosen tab the selected shape with white text and the others
     * the unselected shape with black text; any other index does nothing.
     */
    private fun updateCategoryTabs(selectedTab: Int) {
        when (selectedTab) {
            0 -> {
                loadThemes("allCategories")
                binding.allCategoriesTab.setBackgroundResource(R.drawable.bg_selected_shape)
                binding.allCategoriesTab.setTextColor(resources.getColor(R.color.colorWhite))
                binding.newCategoriesTab.setBackgroundResource(R.drawable.bg_unselected_shape)
                binding.newCategoriesTab.setTextColor(resources.getColor(R.color.colorBlack))
                binding.trendyCategoriesTab.setBackgroundResource(R.drawable.bg_unselected_shape)
                binding.trendyCategoriesTab.setTextColor(resources.getColor(R.color.colorBlack))
            }
            1 -> {
                loadThemes("newCat")
                binding.allCategoriesTab.setBackgroundResource(R.drawable.bg_unselected_shape)
                binding.allCategoriesTab.setTextColor(resources.getColor(R.color.colorBlack))
                binding.newCategoriesTab.setBackgroundResource(R.drawable.bg_selected_shape)
                binding.newCategoriesTab.setTextColor(resources.getColor(R.color.colorWhite))
                binding.trendyCategoriesTab.setBackgroundResource(R.drawable.bg_unselected_shape)
                binding.trendyCategoriesTab.setTextColor(resources.getColor(R.color.colorBlack))
            }
            2 -> {
                loadThemes("trendyCat")
                binding.allCategoriesTab.setBackgroundResource(R.drawable.bg_unselected_shape)
                binding.allCategoriesTab.setTextColor(resources.getColor(R.color.colorBlack))
                binding.newCategoriesTab.setBackgroundResource(R.drawable.bg_unselected_shape)
                binding.newCategoriesTab.setTextColor(resources.getColor(R.color.colorBlack))
                binding.trendyCategoriesTab.setBackgroundResource(R.drawable.bg_selected_shape)
                binding.trendyCategoriesTab.setTextColor(resources.getColor(R.color.colorWhite))
            }
        }
    }
    /**
     * Shows the progress bar; if AdPolicy has no themes JSON it just hides the bar again, leaving
     * the current list and empty view untouched.
     */
    private fun loadThemes(key: String) {
        binding.progressBar.visibility = View.VISIBLE
        adPolicy.getThemesJson()?.let { json ->
            parseThemes(json, key)
        } ?: run { binding.progressBar.visibility = View.GONE }
    }
    /**
     * A missing key or any malformed entry throws and lands in the catch, which hides the progress
     * bar and shows the empty view. This method only ever makes the empty view visible; hiding it
     * again is left to onCreate and the premium button.
     */
    private fun parseThemes(json: String, key: String) {
        try {
            val jsonObject = JSONObject(json)
            val jsonArray = jsonObject.getJSONArray(key)
            val arrayList = ArrayList<ThemesModelItem>()
            arrayList.clear()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                // categoryId is required, so a category without one fails the whole parse, but it
                // is not stored in the model.
                val categoryId = obj.getString("categoryId")
                val categoryName = obj.getString("categoryName")
                val isNewCat = obj.getBoolean("isNewCat")
                val themesArray = obj.getJSONArray("themes")

                val themesList = ArrayList<ThemesModel>()
                for (j in 0 until themesArray.length()) {

                    // For category "Nature" and raw key "sky", the local candidate is
                    // filesDir/Themes/Naturesky.png (no separator), while the remote URL is
                    // baseUrl + "Nature/sky.png"; both models carry "sky.png" as the key.
                    val themeKeyRaw = themesArray.getString(j)
                    val themeKey = "$themeKeyRaw.png"
                    // A downloaded copy is preferred; otherwise the remote image is used while online
                    if (themeFileExists("$categoryName$themeKeyRaw.png")) {
                        val localFile = "$categoryName$themeKeyRaw.png"
                        val themesDir = File(filesDir, "Themes")
                        val localPath = File(themesDir, localFile).absolutePath
                        themesList.add(ThemesModel(localPath, categoryName, themeKey))
                    } else if (ConnectivityChecker.isConnected(this@KeyBoardBgCategoriesActivity)) {
                        val remoteUrl = "$baseUrl$categoryName/$themeKey"
                        themesList.add(ThemesModel(remoteUrl, categoryName, themeKey))
                    }
                }

                // Categories with no usable images are dropped, so offline only categories with
                // downloaded files remain.
                if (themesList.isNotEmpty()) {
                    arrayList.add(
                        ThemesModelItem(
                            categoryName = categoryName,
                            isNewCat = isNewCat,
                            themes = themesList
                        )
                    )
                }
            }
            Log.d("parseJsonDatapJsonData", "arrayList: $arrayList")
            binding.progressBar.visibility = View.GONE
            if (arrayList.isNotEmpty()) {
                setupAdapter(arrayList)
            } else {
                binding.emptyView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace(); binding.progressBar.visibility = View.GONE; binding.emptyView.visibility = View.VISIBLE
        }
    }
    private fun setupAdapter(arrayList: ArrayList<ThemesModelItem>) {
        // The ad-capable adapter is used only when online and ads are enabled; otherwise a plain
        // ThemesAdapter is set and themesAdapter keeps whatever it held before.
        if (ConnectivityChecker.isConnected(this@KeyBoardBgCategoriesActivity) && adPolicy.isEnabled(adPolicy.getBackgroundCategoriesNativeKey())) {
            themesAdapter = AdThemesAdapter(nativeAdManager, arrayList)
            binding.recyclerView.adapter = themesAdapter
        } else {
            binding.recyclerView.adapter = ThemesAdapter(arrayList)
        }
    }
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }
    fun registerCloseReceiver(){
        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }
        val filter = IntentFilter("closeAppFromBackground")
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver!!, filter)
    }
    /**
     * Checks the same filesDir/Themes directory that parseThemes uses to build local paths.
     */
    private fun themeFileExists(fileName: String): Boolean {
        val file = File(filesDir, "Themes")
        return File(file, fileName).exists()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver registered in onCreate; closeReceiver must have been set there for
        // the !! to succeed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver!!)

    }

    override fun onRestart() {
        AppState.isVisible = true
        super.onRestart()
    }

    override fun onResume() {
        // Reloads the stored tab on every resume, so the list reflects files downloaded or
        // connectivity gained while the user was away.
        updateCategoryTabs(AppState.selectedTab)
        AppState.isVisible = true
        super.onResume()
    }

    override fun onPause() {
        AppState.isVisible = false
        super.onPause()
    }

    /**
     * Turns a pending refresh raised while this screen was shown into needsRefresh for the next
     * screen to act on.
     */
    override fun onStop() {
        if (AppState.hasPendingRefresh) {
            AppState.needsRefresh = true
            AppState.hasPendingRefresh = false
        }
        AppState.isVisible = false
        super.onStop()
    }

}
