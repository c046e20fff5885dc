package com.jalverix.amharic.english.keyboard.typing

import ads.BannerAdLoader
import databinding.HelpBinding
import guide.GuideItem
import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.shimmer.ShimmerFrameLayout
import prefs.PreferencesUtils
import java.util.Locale

/**
 * Onboarding guide of six pages. The Next button and horizontal swipes change the page, and the
 * local broadcast "closeAppFromBackground" closes the screen.
 */
class Help_UZ : AppCompatActivity() {
    private lateinit var binding: HelpBinding
    private var currentIndex = 0
    private lateinit var bannerShimmerLayout: ShimmerFrameLayout
    private lateinit var bannerAdLayout: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var sharedPreferences: SharedPreferences
    private var prefFlag: Boolean = false
    private var closeReceiver: BroadcastReceiver? = null
    private lateinit var displayLanguage: String
    private lateinit var sharedPreferencesUtils: PreferencesUtils


    private var guideList = arrayListOf<GuideItem>()
    
    private fun slideInFromLeft(view: View) {
        try {
            // Width is 0 before the first layout pass, so the first page shown from onCreate
            // starts at 0 and does not visibly slide.
            view.translationX = -view.width.toFloat() // Set initial off-screen position
            val animator = ObjectAnimator.ofFloat(view, "translationX", 0f)
            animator.duration = 500
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun slideInFromRight(view: View) {
        try {
            view.translationX = view.width.toFloat() // Set initial off-screen position
            val animator = ObjectAnimator.ofFloat(view, "translationX", 0f)
            animator.duration = 500
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        } catch (e: Exception) {

        }

    }


    private fun registerCloseReceiver() {
        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Close this activity when the close broadcast arrives
                finish()
            }
        }
        // Register the receiver to listen for the custom broadcast
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver!!, IntentFilter("closeAppFromBackground"))
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupSwipeGestures(view: View, onSwipeLeft: () -> Unit, onSwipeRight: () -> Unit,) {
        val gestureDetector = GestureDetector(view.context, SwipeListener(onSwipeLeft, onSwipeRight))
        // Returning true claims the down event, which keeps later events coming so the detector
        // can see a complete fling.
        view.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            v.performClick() // Ensure accessibility and click handling
            true
        }
    }

    private fun resourceString(resId: Int) = resources.getString(resId)

    /**
     * Past the last index this finishes the activity. Callers keep index at 0 or more. A direction
     * other than "right" or "left" updates the content without animating it.
     */
    private fun showGuidePage(index: Int, swipeDirection: String) {
        try {
            if (index < guideList.size) {
                val guide = guideList[index]

                // Apply content update to the views
                binding.headingText.text = guide.heading
                binding.descriptionText.text = guide.description
                binding.guideImageView.setImageResource(guide.imageRes)
                binding.guideBackgroundImageView.setImageResource(guide.backgroundRes)

                // Apply the appropriate animation based on the swipe direction for all views
                when (swipeDirection) {
                    "right" -> {
                        slideInFromRight(binding.headingText)
                        slideInFromRight(binding.descriptionText)
                        slideInFromRight(binding.guideImageView)
                    }
                    "left" -> {
                        slideInFromLeft(binding.headingText)
                        slideInFromLeft(binding.descriptionText)
                        slideInFromLeft(binding.guideImageView)
                    }
                }

            // Change button text at the last page
                if (index == guideList.size - 1) {
                    binding.nextButton.text = getString(R.string.done)
                } else {
                    binding.nextButton.text = getString(R.string.next)
                }
            } else {
                finish() // Close activity if we move past the last guide item
            }
        } catch (e: Exception) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout using ViewBinding
        binding = HelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Built in onCreate because the strings need resources. The list order is the page order.
        guideList = arrayListOf(
            GuideItem(
                resourceString(R.string.intro_heading),
                resourceString(R.string.intro_description),
                R.drawable.bulb,
                R.drawable.image_watermark
            ),
            GuideItem(
                resourceString(R.string.themes_heading),
                resourceString(R.string.themes_description),
                R.drawable.theme,
                R.drawable.image_watermark_1
            ),
            GuideItem(
                resourceString(R.string.translate_heading),
                resourceString(R.string.translate_description),
                R.drawable.translate,
                R.drawable.image_watermark_2
            ),
            GuideItem(
                resourceString(R.string.handwriting_heading),
                resourceString(R.string.handwriting_description),
                R.drawable.handwriting,
                R.drawable.image_watermark_3
            ),
            GuideItem(
                resourceString(R.string.resize_heading),
                resourceString(R.string.resize_description),
                R.drawable.resize,
                R.drawable.image_watermark_4
            ),
            GuideItem(
                resourceString(R.string.voice_heading),
                resourceString(R.string.voice_description),
                R.drawable.mic,
                R.drawable.image_watermark_5))

        sharedPreferencesUtils = PreferencesUtils(this)
        // Register the BroadcastReceiver
        registerCloseReceiver()
        // Ad Start
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        prefFlag = sharedPreferences.getBoolean(getString(R.string.callback_for_close), false)


        // Find banner ad layout and shimmer from the inflated layout
        bannerShimmerLayout = findViewById(R.id.nativeAdShimmer)
        bannerAdLayout = findViewById(R.id.fl_nativeAd)

        // Remote flag gates the banner. When it is off, both the shimmer and the ad container are
        // hidden so no empty space is left.
        if (sharedPreferencesUtils.getBoolean("remoteConfig_helpBannerAd")){
            // Create an instance of BannerAdLoader and load the BANNER ad
            bannerShimmerLayout.startShimmer()
            BannerAdLoader(this).load(bannerAdLayout, bannerShimmerLayout)
        }else {
            bannerShimmerLayout.visibility=View.GONE
            bannerAdLayout.visibility=View.GONE
        }

        // Show the first guide page
        showGuidePage(currentIndex, "right")

        displayLanguage = Locale.getDefault().displayLanguage

        backButton = findViewById(R.id.back_btn)
        backButton.setOnClickListener {
            finish() }


        // Set OnClickListener for the Next button
        binding.nextButton.setOnClickListener {
            // No upper bound here, unlike swipe left. Going past the last page ends the activity
            // through showGuidePage.
            currentIndex++
            showGuidePage(currentIndex, "right") // Update UI content and trigger animation
        }


        // Setup swipe gesture on swapLeftRight View
        // Swipe left moves to the next page and swipe right moves back. Both stop at the ends
        // rather than finishing. Content enters from the side opposite the finger motion.
        setupSwipeGestures(binding.swapLeftRight, onSwipeLeft = {
            // Swipe Left - Move to the next page
            if (currentIndex < guideList.size - 1) {
                currentIndex++
                showGuidePage(currentIndex, "right") // Trigger right-to-left animation
            }
        }, onSwipeRight = {
            // Swipe Right - Move to the previous page
            if (currentIndex > 0) {
                currentIndex--
                showGuidePage(currentIndex, "left") // Trigger left-to-right animation
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregister the BroadcastReceiver to avoid memory leaks
        closeReceiver?.let {
            // Pairs with the registration in onCreate, so a broadcast after destruction is not
            // delivered here.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }




    /**
     * Turns a fling into a left or right callback when the horizontal distance and speed both
     * exceed 100. Vertical motion is never compared. Example: down at x=300, up at x=150 gives
     * diffX=-150, which is a swipe left.
     */
    class SwipeListener(
        private val onSwipeLeft: () -> Unit,
        private val onSwipeRight: () -> Unit
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Raw pixels, not dp, so the distance needed varies with screen density.
         */
        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 100

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            var result = false
            // e1 can be null when the down event of the gesture was not seen. That fling is
            // ignored.
            if (e1 != null) {
                val diffX = e2.x - e1.x
                // Check for valid horizontal swipe
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    // A positive diffX means the finger moved right.
                    if (diffX > 0) {
                        onSwipeRight() // Trigger swipe right action
                    } else {
                        onSwipeLeft() // Trigger swipe left action
                    }
                    result = true
                }
            }
            return result
        }
    }
}
