/*
 * Lets the user pick a solid color background for the keyboard from a two-column grid, preview it,
 * and store it as the active background. A grid tap only updates selectedPosition, savedPosition
 * and the preview. The apply button then runs applyColor, which writes the color position, theme
 * index and background type to PreferencesUtils and opens a confirmation dialog. That dialog's OK
 * button requests an interstitial and then shows a bottom sheet with the first font over the
 * chosen color, and the sheet's button leads to TypingActivityCB. A local "closeAppFromBackground"
 * broadcast finishes the screen, and onDestroy unregisters that receiver.
 */
package com.jalverix.amharic.english.keyboard.typing.ColorBackgrounds;

import utils.AdPolicy;
import utils.AppState;
import utils.BackgroundImageLoader;

import base.BaseActivity;

import ads.BannerAdLoader;

import ads.AdDisplayManager;

import broadcast.LocalBroadcastHelper;

import prefs.PreferencesUtils;

import colors.ColorBackground;
import colors.ColorBackgroundAdapter;
import colors.OnColorSelectedListener;

import fonts.FontItem;

import analytics.AnalyticsLogger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.TypingActivityCB;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

public class ColorBackgroundActivityCB extends BaseActivity {
  /**
   * Ad switches and keys only; the chosen color position and background type live in themeStore.
   */
  private AdPolicy prefs;
  RecyclerView recyclerView;
  ImageView backButton,backgroundPreview;
  BroadcastReceiver closeReceiver;
  TextView applyButton;
  PreferencesUtils themeStore;
  /**
   * A value of -1 means nothing is chosen, and the apply button checks for it. It starts as the
   * stored color position and changes on each grid tap.
   */
  int selectedPosition;

  private void loadNativeAds() {
    RelativeLayout adLayout = findViewById(R.id.ynnanonaad);
    ShimmerFrameLayout bannerShimmer = findViewById(R.id.shimmer_container_native);
    ShimmerFrameLayout nativeShimmer = findViewById(R.id.shimmer_container_native1);
    TemplateView nativeTemplate = findViewById(R.id.my_template1);
    // Each ad placement is shown only when its remote switch key is enabled in AdPolicy.
    boolean showNative = prefs.isEnabled(prefs.getColorNativeKey());
   boolean showBanner = prefs.isEnabled(prefs.getColorCollapsibleBannerKey());

    // The loader is built for its side effects, and the instance is not kept.
    new BannerAdLoader(
       this, showNative, showBanner, adLayout, bannerShimmer, nativeTemplate, nativeShimmer);
  }
  /**
   * This is the index passed to applyColor. onCreate sets it from the stored position only when
   * that position is zero or more, and each grid tap sets it too.
   */
  int savedPosition;


  private static void dismissSheet(BottomSheetDialog sheet, View v) {
    sheet.dismiss();
  }

  /**
   * Runs as the ad callback, so the sheet closes and typing opens only after the interstitial
   * finishes.
   */
  private void dismissAndOpenTyping(BottomSheetDialog sheet) {
    sheet.dismiss();
    startActivity(new Intent(this, TypingActivityCB.class));
  }

  /**
   * Logs the tap, then opens TypingActivityCB either directly or after an interstitial, depending
   * on the type-something switch. Both branches dismiss the sheet before starting the activity.
   */
  private void onSheetApplyClicked(BottomSheetDialog sheet, View view) {
    AnalyticsLogger.logEvent(this, "Color_Applied_TypeSomething");
    if(prefs.isEnabled(prefs.typeSomethingInterstitialKey())){
      AdDisplayManager.getInstance().showAd(ColorBackgroundActivityCB.this, () -> dismissAndOpenTyping(sheet));
    }else{
      sheet.dismiss();
      startActivity(new Intent(this, TypingActivityCB.class));
    }
  }

  /**
   * Runs as the ad callback from onDialogOkClicked. It opens the sheet first and then dismisses
   * the confirmation dialog.
   */
  private void confirmAndApply(int imageResource, int backgroundResource, Dialog dialog) {
    Log.d("tracingBottomSheetOpen", "ok btn");
    showBottomSheet(imageResource,backgroundResource);
    dialog.dismiss();
  }

  /**
   * Unlike the sheet's button, this always requests an interstitial and checks no AdPolicy switch.
   */
  private void onDialogOkClicked(int imageResource, int backgroundResource, Dialog dialog, View v) {
    AdDisplayManager.getInstance().showAd(this, () -> confirmAndApply(imageResource, backgroundResource, dialog));
  }

  /**
   * Builds the sheet that previews imageResource, a font image, over backgroundResource, a color,
   * both taken from the confirmation dialog.
   */
  private void showBottomSheet(int imageResource,int backgroundResource) {

    Log.d("tracingBottomSheetOpen", "B open call");
    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
    View bottomSheetView = getLayoutInflater().inflate(R.layout.keyboard_bottom_sheet, null);
    bottomSheetDialog.setContentView(bottomSheetView);

    Window window = bottomSheetDialog.getWindow();
    if (window != null) {
      // The window spans the full screen width, and its height follows the content.
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // The inflated view's parent is the sheet container. Clearing its color means only the
    // layout's own background shows.
    View bottomSheetInternal = (View) bottomSheetView.getParent();
    if (bottomSheetInternal != null) {
      bottomSheetInternal.setBackgroundColor(Color.TRANSPARENT);
      CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheetInternal.getLayoutParams();
      params.getBehavior();
    }

    // Back presses and outside taps do not close the sheet, so it closes only through the close
    // button or the type-something button.
    bottomSheetDialog.setCancelable(false);

    ImageView closeButton = bottomSheetDialog.findViewById(R.id.backBtnKeyBoardSheetAct);
    if (closeButton != null) {
      closeButton.setOnClickListener(v -> dismissSheet(bottomSheetDialog, v));
    }

    TextView sheetText = bottomSheetDialog.findViewById(R.id.keyBoardTextTv);

    sheetText.setText(getResources().getString(R.string.type_something));
    ImageView colorPreview = bottomSheetDialog.findViewById(R.id.appliedColoredImageView);
    ImageView fontPreview = bottomSheetDialog.findViewById(R.id.bottomsheetDialogImageView);

    // Only colorPreview is checked, but fontPreview is used inside too. Both views must be present
    // together.
    if (colorPreview != null) {
      fontPreview.setImageResource(imageResource);
      colorPreview.setBackgroundResource(backgroundResource);
    }
    Log.d("tracingBottomSheetOpen", " 3 ");

    RelativeLayout typeSomethingIv = bottomSheetDialog.findViewById(R.id.typeSomethingIvId);
    if (typeSomethingIv != null) {
      // The sheet is passed in so the click handler can dismiss it before moving on.
      typeSomethingIv.setOnClickListener(v -> onSheetApplyClicked(bottomSheetDialog, v));
    }
    Log.d("tracingBottomSheetOpen", " 4 ");

    bottomSheetDialog.show();
  }

  /**
   * Shows a non-cancelable dialog with the first font over the color at position. OK hands both
   * resource ids to onDialogOkClicked.
   */
  @SuppressLint("SetTextI18n")
  private void showAppliedDialog(int position) {
    Dialog dialog = new Dialog(this);
    // Makes the window background transparent so the layout draws its own shape. A failure is only
    // printed, and the dialog still shows.
    try {
      //noinspection DataFlowIssue
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    } catch (Exception e) {
      e.printStackTrace();
    }
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.apply_theme_dialog);
    Button ok = dialog.findViewById(R.id.ok_btn);
    ImageView apply = dialog.findViewById(R.id.apply_theme_imageView);
    TextView appliedText = dialog.findViewById(R.id.appliedTv);
    appliedText.setText(""+getString(R.string.applied));

    // the preview always shows the first font item over the chosen color
    FontItem firstFont =  AppState.getFonts().get(0);
    int imageResource = firstFont.getImageResource();
    // position must be a valid index into the color list. It comes from the grid or the stored
    // position.
    ColorBackground color = AppState.getColorBackgrounds().get(position);
    int backgroundResource = color.colorRes();

    apply.setImageResource(imageResource);
    apply.setBackgroundResource(backgroundResource);

    // The resource ids are captured now, so later grid taps do not change what the sheet shows.
    ok.setOnClickListener(v -> onDialogOkClicked(imageResource, backgroundResource, dialog, v));
    dialog.show();
  }

  /**
   * Clears any custom background image and logs the position. It then either shows an
   * already-applied toast or stores the new color choice.
   */
  private void applyColor(int position) {
    new AdPolicy(this).setCustomBackground(null);
    AnalyticsLogger.logEvent(ColorBackgroundActivityCB.this, "button_ApplyNow_"+position+"_ColorBackgroundActivity");
    // The toast needs both the stored position and the stored type to match. For example, a stored
    // position 3 with type colorBackground plus a tap on 3 gives the toast, but position 3 stored
    // under another type applies again.
    if (position == themeStore.colorPosition() && "colorBackground".equals(themeStore.backgroundType())) {
      Toast.makeText(ColorBackgroundActivityCB.this, getString(R.string.already_applied), Toast.LENGTH_SHORT).show();
    } else{
      themeStore.setColorPosition(position);
      showAppliedDialog(position);
      // A theme index of -1 together with type colorBackground marks a plain color, rather than a
      // theme, as the active background.
      themeStore.setThemeIndex(-1);
      themeStore.setBackgroundType("colorBackground");
    }

  }

  /**
   * Finishes the activity when the close broadcast arrives. It must be paired with the unregister
   * call in onDestroy.
   */
  public void registerCloseReceiver() {
    closeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        finish();
      }
    };

    LocalBroadcastHelper.getInstance(this)
       .registerReceiver(closeReceiver, new IntentFilter("closeAppFromBackground"));
  }


  @SuppressLint("MissingInflatedId")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    setContentView(R.layout.activity_color_background_cb);
    prefs = new AdPolicy(this);
    // prefs must already be set here, because loadNativeAds reads its switches.
    loadNativeAds();
    registerCloseReceiver();
    themeStore = new PreferencesUtils(this);
    recyclerView = findViewById(R.id.colorbackgrounds_recycler_view);
    backButton = findViewById(R.id.backBtn);
    backgroundPreview = findViewById(R.id.background);
    applyButton = findViewById(R.id.apply_btn);
    // A negative stored position means no color background has been stored.
    int themePosition = themeStore.colorPosition();
      selectedPosition = themePosition;
    if(themePosition >= 0){
      savedPosition = themePosition;
      // The preview shows the stored color, so the stored position must be a valid index into the
      // color list.
      backgroundPreview.setBackgroundResource(AppState.getColorBackgrounds().get(themeStore.colorPosition()).colorRes());
    } else {

      // With no stored color, the preview is left to BackgroundImageLoader, which is called with
      // this activity.
      new BackgroundImageLoader().loadBitmap(ColorBackgroundActivityCB.this);
    }
    applyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The selection is -1 only when nothing was stored and no grid item has been tapped.
        if(selectedPosition == -1){
          Toast.makeText(ColorBackgroundActivityCB.this, getString(R.string.please_select_a_background), Toast.LENGTH_SHORT).show();
        }else{

          try {

            // Any exception from applyColor is printed, and the tap then has no visible effect.
            applyColor(savedPosition);

          }catch (Exception e){
            e.printStackTrace();
          }

        }

      }
    });
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();

      }
    });

    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2); // 2 items per row
    recyclerView.setLayoutManager(gridLayoutManager);


    // Each tap animates the apply button and updates both indices and the preview. Nothing is
    // stored until apply is pressed.
    ColorBackgroundAdapter adapter = new ColorBackgroundAdapter(AppState.getColorBackgrounds(), this, new OnColorSelectedListener() {
      @Override
      public void onColorSelected(int position) {
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
           R.anim.slide_up);
        applyButton.startAnimation(slideUp);
        selectedPosition = position;

        // Save the current selected position
        savedPosition = position;

        backgroundPreview.setBackgroundResource( AppState.getColorBackgrounds().get(position).colorRes());

      }
    }
    );

    recyclerView.setAdapter(adapter);


  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the receiver added in registerCloseReceiver, so the broadcast no longer reaches this
    // destroyed activity.
    LocalBroadcastHelper.getInstance(this).unregisterReceiver(closeReceiver);
  }
}
