/*
 * Shows the chosen custom keyboard preview over the saved keyboard background, which is a solid
 * color, a bundled image, a gallery image or a gradient. The user can adjust that background with
 * blur and brightness seek bars, and then apply the result. onCreate inflates the binding, creates
 * the preferences helper and calls SettingBg, which picks one background path and attaches seek
 * bar listeners. Those listeners write the filtered result into backgroundBitmap. The apply
 * button, optionally after an interstitial, saves that bitmap for the image and gallery types and
 * then calls openBottomSheet. openBottomSheet stores the key choice and offers a link to typing.
 */
package com.jalverix.amharic.english.keyboard.typing.customkeys

import databinding.PreviewCustomKeysBinding

import utils.AdPolicy
import utils.AppState
import utils.BackgroundImageLoader
import helpers.BlurHelper
import helpers.CustomKeysSettings

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalverix.amharic.english.keyboard.typing.New_Acts.GradientBackgroundActivity
import com.jalverix.amharic.english.keyboard.typing.New_Acts.TypingActivityCB
import com.jalverix.amharic.english.keyboard.typing.R
import com.jalverix.amharic.english.keyboard.typing.service.AmharicKeyboardService

import gradients.GradientProvider
import ads.BannerAdLoader
import ads.AdDisplayManager
import themes.ThemeConstants
import themes.ThemePrefs
import prefs.PreferencesUtils
import analytics.AnalyticsLogger

/**
 * Holds per-screen state. binding and sharedPreferencesUtills are set in onCreate, and every other
 * method uses them without null checks, so those methods must only run after onCreate.
 */
class PreviewCustomKeys : AppCompatActivity() {
    /**
     * For the image and gallery types, this holds the bitmap currently shown, with filters
     * applied. For the color type it holds a 300x180 snapshot. The seek bar listeners keep their
     * own unfiltered source, so filters never stack on an already filtered bitmap.
     */
    var backgroundBitmap:Bitmap? = null
    var binding: PreviewCustomKeysBinding? = null
    /**
     * Assigned in onCreate before SettingBg. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferencesUtills: PreferencesUtils
    private var adPolicy: AdPolicy? = null
    /**
     * Chooses the background by comparing the stored backgroundType with the four
     * CustomKeysSettings types. If the type matches none of them, nothing is drawn,
     * backgroundBitmap stays null and neither seek bar gets a listener. The blur and brightness
     * controls are shown only for the image and gallery types.
     */
    private fun SettingBg() {

        if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.colorType()) {
            Log.e("colorBackground", "colorBackground")

            // colorPosition indexes the color list directly, so an index out of range throws. The
            // colorRes() value is passed here as a resource id.
            binding!!.backgroundImage.setBackgroundResource(
                AppState.getColorBackgrounds().get(
                    this.sharedPreferencesUtills.colorPosition()
                ).colorRes()
            )
            // The snapshot has a fixed 300x180 size, whatever the view measures. In the color case
            // the listener ignores this bitmap and changes alpha instead.
            backgroundBitmap = createBitmapFromView(binding!!.backgroundImage)
            binding!!.blurSeekBar.setOnSeekBarChangeListener(createSeekBarChangeListener(backgroundBitmap!!))

            binding!!.brightnessSeekBar.setOnSeekBarChangeListener(createSeekBarChangeListener(backgroundBitmap!!))


            // Both controls are hidden for colors, although each still carries the listener
            // attached above.
            binding!!.blurLayout.visibility=View.GONE
            binding!!.brightnessLayout.visibility=View.GONE



        }
       else if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.imageType()) {
            Log.e(
                "colorBackground",
                "imageBackground"
            )

            // The load is asynchronous. Until onResourceReady runs, backgroundBitmap stays unset and the
            // seek bars have no listener, even though their layouts are already visible. The cast
            // requires Glide to deliver a BitmapDrawable.
            Glide.with(this).load(
                AppState.getImageBackgrounds().get(
                    this.sharedPreferencesUtills.getImageBackgroundIndex()
                ).getResId()

            )
                .into(object :
                    CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // Cast the Drawable to a BitmapDrawable and get the Bitmap
                        backgroundBitmap = (resource as BitmapDrawable).bitmap
                        // The listeners are attached only after the image is shown, so every
                        // filter pass starts from this freshly loaded bitmap.
                        binding!!.backgroundImage.setImageDrawable(resource)
                        binding!!.blurSeekBar.setOnSeekBarChangeListener(createSeekBarChangeListener(backgroundBitmap!!))
                        binding!!.brightnessSeekBar.setOnSeekBarChangeListener(createSeekBarChangeListener(backgroundBitmap!!))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            binding!!.blurLayout.visibility=View.VISIBLE
            binding!!.brightnessLayout.visibility=View.VISIBLE



        }
        else if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.galleryType()) {
            Log.e("colorBackground", "galleryImage")


            // The saved gallery bitmap is read on the calling thread. It then goes through Glide
            // so that it arrives in onResourceReady, just as in the image branch.
            val bitmap = BackgroundImageLoader().loadBitmap(this)

            // Convert Bitmap to Drawable
            val drawable: Drawable = BitmapDrawable(resources, bitmap)

            Glide.with(this).load(drawable)
                .into(object :
                    CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        drawable: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // This parameter named drawable shadows the outer drawable value. A
                        // non-BitmapDrawable result throws ClassCastException here.
                        backgroundBitmap = (drawable as BitmapDrawable).bitmap
                        binding!!.backgroundImage.setImageDrawable(drawable)
                        binding!!.blurSeekBar.setOnSeekBarChangeListener(createSeekBarChangeListener(backgroundBitmap!!))
                        binding!!.brightnessSeekBar.setOnSeekBarChangeListener(createSeekBarChangeListener(backgroundBitmap!!))
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })


            binding!!.blurLayout.visibility=View.VISIBLE
            binding!!.brightnessLayout.visibility=View.VISIBLE



        }
        else if (sharedPreferencesUtills.backgroundType()==CustomKeysSettings.gradientType()) {
            // The gradient is the saved one, which CustomKeys has just read into
            // ThemeConstants.unselectedTheme.
            GradientBackgroundActivity.gradientFactory = GradientProvider()
            // This replaces the shared themeList with a fresh gradient list. The index into that
            // list must be within its size, or the lookup throws.
            AmharicKeyboardService.themeList = GradientBackgroundActivity.gradientFactory.gradients()
            binding!!.backgroundImage.background = GradientBackgroundActivity.gradientFactory.createDrawable(
                AmharicKeyboardService.themeList[ThemeConstants.unselectedTheme]
            )

            binding!!.blurLayout.visibility=View.GONE
            binding!!.brightnessLayout.visibility=View.GONE



        }
    }

    /**
     * Adds progress to the red, green and blue channels through the translation column of the 4x5
     * matrix. Alpha is left alone, and results clamp at 255. For example, with progress 40 a red
     * value of 200 becomes 240, while 250 becomes 255. Progress 0 leaves the colors unchanged.
     */
    private fun adjustBrightness(bitmap: Bitmap, progress: Int): Bitmap {
        val colorMatrix = ColorMatrix()
        val brightness = progress.toFloat()
        colorMatrix.set(
            floatArrayOf(
                1f,
                0f,
                0f,
                0f,
                brightness,
                0f,
                1f,
                0f,
                0f,
                brightness,
                0f,
                0f,
                1f,
                0f,
                brightness,
                0f,
                0f,
                0f,
                1f,
                0f
            )
        )

        return applyColorMatrix(bitmap, colorMatrix)
    }

    private fun adjustBlur(bitmap: Bitmap, progress: Int): Bitmap {
        // Progress 0 still gives radius 1, so some blur is always applied. Progress 40 gives
        // radius 25.
        val blurRadius = progress.coerceIn(1, 25) // Limit blur radius to 1-25

        return BlurHelper.blur(this, bitmap, blurRadius)
    }

    /**
     * Draws src through the color filter into a new bitmap of the same size and config, and src is
     * left unchanged. The !! throws if src reports no config.
     */
    private fun applyColorMatrix(src: Bitmap, colorMatrix: ColorMatrix): Bitmap {
        val bitmap = Bitmap.createBitmap(src.width, src.height, src.config!!)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(src, 0f, 0f, paint)
        return bitmap
    }
    /**
     * Measures the view with UNSPECIFIED so it takes its natural size, lays it out at the origin
     * and draws it into an ARGB_8888 bitmap of that size. A measured width or height of 0 makes
     * createBitmap throw IllegalArgumentException.
     */
    fun getBitmapFromImageView(imageView: ImageView): Bitmap {
        // Measure the ImageView
        imageView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Layout the ImageView
        imageView.layout(
            0, 0,
            imageView.measuredWidth,
            imageView.measuredHeight
        )

        // Create a Bitmap with the measured dimensions
        val bitmap = Bitmap.createBitmap(
            imageView.measuredWidth,
            imageView.measuredHeight, Bitmap.Config.ARGB_8888
        )

        // Create a Canvas to render the ImageView onto the Bitmap
        val canvas = Canvas(bitmap)
        imageView.draw(canvas)

        return bitmap
    }
    /**
     * Follows the same measure, layout and draw steps as getBitmapFromImageView, but for any View.
     */
    fun getBitmapFromView(imageView: View): Bitmap {

        imageView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Layout the view
        imageView.layout(
            0, 0,
            imageView.measuredWidth,
            imageView.measuredHeight
        )

        // Create a Bitmap with the measured dimensions
        val bitmap = Bitmap.createBitmap(
            imageView.measuredWidth,
            imageView.measuredHeight, Bitmap.Config.ARGB_8888
        )

        // Create a Canvas to render the view onto the Bitmap
        val canvas = Canvas(bitmap)
        imageView.draw(canvas)

        return bitmap
    }

    /**
     * Unlike the two methods above, the bitmap size does not follow the measured size.
     */
    fun createBitmapFromView(view: View): Bitmap {

        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Content larger than 300x180 is clipped, and smaller content leaves the rest transparent.
        val bitmap = Bitmap.createBitmap(300, 180, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Scales each RGB channel by progress, truncates the result and clamps it to 0..255. The
     * returned color is always opaque. For example, (100, 150, 200) scaled by 1.5 gives (150, 225,
     * 255), because 300 is clamped.
     */
    private fun adjustColorBrightness(color: Int, progress: Float): Int {

        val red = (Color.red(color) * progress).toInt()
        val green = (Color.green(color) * progress).toInt()
        val blue = (Color.blue(color) * progress).toInt()
        return Color.rgb(
            red.coerceIn(
                0,
                255
            ), green.coerceIn(0, 255),
            blue.coerceIn(0, 255)
        )
    }

    /**
     * The factor is 1 + progress/100, so progress 50 gives 1.5 and progress 0 keeps the base
     * color. Here the colorRes() value is used directly as an ARGB color int.
     */
    private fun updateProgressAndColor(progress: Int) {
        // Get the base color from the provider
        val baseColor =
            AppState.getColorBackgrounds().get(this.sharedPreferencesUtills.colorPosition()).colorRes()

        // Adjust the brightness according to the progress
        val brightnessFactor = 1 + progress / 100f
        val adjustedColor = adjustColorBrightness(baseColor, brightnessFactor)
        Log.e("checkingcolor", adjustedColor.toString())
        // Apply the adjusted color to the view
        binding!!.backgroundImage.setBackgroundColor(adjustedColor)
    }

    /**
     * Keeps the RGB channels and replaces alpha with opacity clamped to 0..255. For example, an
     * opacity of 300 gives alpha 255, and -5 gives 0.
     */
    fun adjustColorOpacity(color: Int, opacity: Int): Int {
        Log.e("alphacolor", opacity.toString())

        // Ensure the opacity (alpha) is within the valid range [0, 255]
        val validAlpha = opacity.coerceIn(0, 255)

        // Extract RGB components
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // Return the color with the adjusted alpha value
        return Color.argb(validAlpha, red, green, blue)
    }

    /**
     * Brightness runs first and blur second, and each step produces a new bitmap. The bitmap
     * passed in is never modified.
     */
    private fun applyFilters(bitmap: Bitmap, brightnessProgress: Int, blurProgress: Int): Bitmap {
        var processedBitmap = bitmap

        processedBitmap = adjustBrightness(processedBitmap, brightnessProgress)

        Log.e("checkingalphavalue",blurProgress.toString())

        processedBitmap = adjustBlur(processedBitmap, blurProgress)
        return processedBitmap
    }
    /**
     * Both seek bars get a listener built here. Each change reads the current progress of both
     * bars, not only the bar that moved, and refilters the captured sourceBitmap from scratch.
     */
    private fun createSeekBarChangeListener(sourceBitmap: Bitmap): SeekBar.OnSeekBarChangeListener {
        return object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {


                // backgroundType is read again on every change rather than captured once.
                if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.colorType()) {
                    var color=
                        AppState.getColorBackgrounds().get(this@PreviewCustomKeys.sharedPreferencesUtills.colorPosition()).colorRes()

                    // Doubles the progress to get an alpha value. For example, progress 60 gives
                    // alpha 120, and anything above 127 clamps to 255.
                    val adjustColor = adjustColorOpacity(color, progress *2)
                    binding!!.backgroundImage.setBackgroundColor(adjustColor)
                }
               else{
                    // Storing the result here is what lets the apply button save it and the bottom
                    // sheet show it.
                    backgroundBitmap = applyFilters(sourceBitmap, binding!!.brightnessSeekBar.progress, binding!!.blurSeekBar.progress)
                    binding!!.backgroundImage.setImageDrawable(null)
                    binding!!.backgroundImage.setImageBitmap(backgroundBitmap)
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }
    }
    /**
     * First stores which key style is active. A positive roundness position saves key position -1
     * together with that roundness. Otherwise the key index is saved and roundness is reset to 0,
     * so only one of the two is marked as the selection. It then builds and shows the bottom
     * sheet.
     */
    private fun openBottomSheet() {
        Log.e(" checkingcustomkeysposition ",
            CustomKeysSettings.roundnessPosition().toString()
        )

        if (CustomKeysSettings.roundnessPosition() > 0) {
            sharedPreferencesUtills.setKeysPosition(-1)
            sharedPreferencesUtills.setRoundnessPosition(CustomKeysSettings.roundnessPosition())
            Log.e(" checkingcustomkeysposition ",
                sharedPreferencesUtills.getKeyThemeIndex().toString()
            )

            Log.e(" checkingcustomkeysposition ",
                sharedPreferencesUtills.roundnessPosition().toString()
            )

        }
         else {
            sharedPreferencesUtills.setKeysPosition(CustomKeysSettings.index)
            sharedPreferencesUtills.setRoundnessPosition(0)
            Log.e(" checkingcustomkeysposition2 ",
                sharedPreferencesUtills.getKeyThemeIndex().toString()
            )

            Log.e(" checkingcustomkeysposition2 ",
                sharedPreferencesUtills.roundnessPosition().toString()
            )

        }

        val bottomSheet = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.custom_keys,null)

        bottomSheet.setContentView(sheetView)

        // The dialog window spans the full screen width, and its height follows the content.
        bottomSheet.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ((sheetView.parent as View).layoutParams as CoordinatorLayout.LayoutParams).behavior
        (sheetView.parent as View).setBackgroundColor(Color.TRANSPARENT)

        // The dialog can't be cancelled by the user, so back_btn and typetext are its only exits.
        // Both finish this activity.
        bottomSheet.setCancelable(false)
        bottomSheet.findViewById<ImageView>(R.id.back_btn)?.setOnClickListener {

            bottomSheet.dismiss()
            finish()

        }
        // The sheet background follows the same type choice as SettingBg. Colors and gradients are
        // loaded through Glide, while images reuse the filtered bitmap.
        if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.colorType()) {
            Glide.with(this).load(
            AppState.getColorBackgrounds().get(sharedPreferencesUtills.colorPosition()).colorRes()
        ).into(bottomSheet.findViewById<ImageView>(R.id.background)!!)
        }
        else if (sharedPreferencesUtills.backgroundType() == CustomKeysSettings.gradientType()) {

            // Reads the stored unselected_theme value into selectedTheme, falling back to the
            // current selectedTheme when the key is absent, and uses it as the gradient index.
            ThemeConstants.selectedTheme=ThemePrefs(getSharedPreferences("com.jalverix.amharic.english.keyboard.typing:storage_preference", Context.MODE_PRIVATE)).getInt("com.jalverix.amharic.english.keyboard.typing:unselected_theme", ThemeConstants.selectedTheme)
            GradientBackgroundActivity.gradientFactory = GradientProvider()
            AmharicKeyboardService.themeList = GradientBackgroundActivity.gradientFactory.gradients()
            Glide.with(this).load(
                GradientBackgroundActivity.gradientFactory.createDrawable(AmharicKeyboardService.themeList[ThemeConstants.selectedTheme])
            ).into(bottomSheet.findViewById<ImageView>(R.id.background)!!)
        }

        else {
            // For the image and gallery types, backgroundBitmap holds the bitmap with the latest brightness
            // and blur applied.
            bottomSheet.findViewById<ImageView>(R.id.background)?.setImageBitmap(
                backgroundBitmap
            )
        }

        // This is the same preview bitmap that onCreate shows on the main screen.
        bottomSheet.findViewById<ImageView>(R.id.keyboard)?.setImageBitmap(CustomKeysSettings.previewBitmap)

        // Logs an event and counts the launch, then opens the typing screen before dismissing the
        // sheet and closing this screen.
        bottomSheet.findViewById<RelativeLayout>(R.id.typetext)?.setOnClickListener {
            AnalyticsLogger.logEvent(this, "typesometing_from_customkeys")
             AppState.typingLaunchCount++

            var intent= Intent(this, TypingActivityCB::class.java)
            startActivity(intent)
            bottomSheet.dismiss()
           finish()
        }


        bottomSheet.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    /**
     * The order matters here. The binding and sharedPreferencesUtills must exist before SettingBg
     * reads them and attaches listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=PreviewCustomKeysBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        sharedPreferencesUtills =PreferencesUtils(this)
        adPolicy = AdPolicy(this)

        binding!!.keyboardImage.setImageBitmap(CustomKeysSettings.previewBitmap)

        SettingBg()

        // The banner container is shown and loaded only when the ad policy enables this key.
        // Otherwise it is hidden.
        if (adPolicy!!.isEnabled(adPolicy!!.getCustomKeysApplyCollapsibleBannerKey())){
            binding!!.adsContainer.visibility=View.VISIBLE
            BannerAdLoader(this, false, true,binding!!.adsContainer,binding!!.bannerAdShimmer,binding!!.nativeAdView,binding!!.nativeAdShimmer)
        }
        else{
            binding!!.adsContainer.visibility=View.GONE

        }


        // Logs the apply action with a position suffix, where a positive roundness takes
        // precedence over the key index. For example, roundness 3 logs
        // custom_roundness_keys_applied_pos_3, and an index of -1 with no roundness adds no second
        // event.
        binding!!.applyButton.setOnClickListener {
            AnalyticsLogger.logEvent(this, "custom_keys_applied")

            if (CustomKeysSettings.roundnessPosition() > 0) {
                AnalyticsLogger.logEvent(this, "custom_roundness_keys_applied_pos_" + CustomKeysSettings.roundnessPosition())
            } else if (CustomKeysSettings.index > -1) {
                AnalyticsLogger.logEvent(this, "custom_keys_applied_pos_" + CustomKeysSettings.index)
            }

            // With the interstitial enabled, saving and the bottom sheet happen inside the
            // callback given to showAd rather than straight away.
            if (adPolicy!!.isEnabled(adPolicy!!.getCustomKeysApplyInterstitialKey())){
                AdDisplayManager.getInstance().showAd(this@PreviewCustomKeys
                ) {
                    // Only image and gallery backgrounds are saved as a bitmap. backgroundBitmap must
                    // already be set by this point, because it is force-unwrapped.
                    if (this.sharedPreferencesUtills.backgroundType() != CustomKeysSettings.colorType() && this.sharedPreferencesUtills.backgroundType() != CustomKeysSettings.gradientType() ) {
                        BackgroundImageLoader().saveBitmap(this,backgroundBitmap!!)                    }

                    openBottomSheet()


                }
            }
            else{
                // This branch runs the same save and sheet steps as the ad callback, but without
                // waiting for an ad.
                if (this.sharedPreferencesUtills.backgroundType() != CustomKeysSettings.colorType() && this.sharedPreferencesUtills.backgroundType() != CustomKeysSettings.gradientType() ) {
                    BackgroundImageLoader().saveBitmap(this,backgroundBitmap!!)
                }
                openBottomSheet()


            }


        }



        // Leaves the screen without saving the bitmap or the key choice.
        binding!!.backButton.setOnClickListener {
            finish()

        }













    }



}
