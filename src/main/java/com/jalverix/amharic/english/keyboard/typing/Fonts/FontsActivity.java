/*
 * Lets the user pick a keyboard font from a vertical list, preview its image, and store its
 * position. A list tap only sets selectedFont and the preview, and the apply button runs
 * applyFontAt, which stores the position and opens a confirmation dialog. The dialog's OK button
 * goes through ApplyClickListener and ApplyCallback: an interstitial is requested, and when it
 * completes showFontSheet opens a sheet whose button leads to TypingActivityCB, sometimes after
 * another interstitial. A local close broadcast finishes the screen, and each back press is
 * counted in AppState.
 */
package com.jalverix.amharic.english.keyboard.typing.Fonts;

import utils.AdPolicy;
import utils.AppState;

import ads.BannerAdLoader;

import ads.AdDisplayManager;

import broadcast.LocalBroadcastHelper;

import prefs.PreferencesUtils;

import analytics.AnalyticsLogger;

import fonts.FontItem;
import fonts.FontsAdapter;
import fonts.OnFontSelectedListener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalverix.amharic.english.keyboard.typing.R;
import com.jalverix.amharic.english.keyboard.typing.New_Acts.TypingActivityCB;
import com.jalverix.amharic.english.keyboard.typing.adsByMe.nativeAd.TemplateView;

public class FontsActivity extends AppCompatActivity {
  /**
   * Ad switches and keys only; the chosen font position lives in fontStore.
   */
  private AdPolicy prefs;
  RecyclerView fontList;
  ImageView backButton,fontPreview;
  BroadcastReceiver closeReceiver;
  TextView applyButton;
  PreferencesUtils fontStore;
  /**
   * Index into AppState.getFonts(). It starts at the stored font position and changes on each list
   * tap.
   */
  int selectedFont;

  private void loadNativeAds() {
    RelativeLayout adLayout = findViewById(R.id.native_ad_layout);
    ShimmerFrameLayout bannerShimmer = findViewById(R.id.shimmer_container_native);
    ShimmerFrameLayout nativeShimmer = findViewById(R.id.shimmer_container_native1);
    TemplateView nativeTemplate = findViewById(R.id.my_template1);

    // Each ad placement is shown only when its remote key is enabled.
    boolean showNative = prefs.isEnabled(prefs.getFontScreenNativeKey());
    boolean showBanner = prefs.isEnabled(prefs.getFontsCollapsibleBannerKey());

    new BannerAdLoader(
       this, showNative, showBanner, adLayout, bannerShimmer, nativeTemplate, nativeShimmer);
  }

  @SuppressLint("MissingInflatedId")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fonts);

    fontStore=new PreferencesUtils(this);
    fontList = findViewById(R.id.rv);
    backButton = findViewById(R.id.backBtn);
    fontPreview = findViewById(R.id.imageView2);
    applyButton = findViewById(R.id.apply_font_btn);

    prefs = new AdPolicy(this);
    selectedFont = fontStore.getFontPosition();
    // prefs is set just above, and it must be, because loadNativeAds reads it.
    loadNativeAds();
    registerCloseReceiver();
    // The stored font position must be a valid index into the font list for this preview.
    fontPreview.setImageResource(AppState.getFonts().get(fontStore.getFontPosition()).getImageResource());

    applyButton.setOnClickListener(v -> onApplyClicked(v));
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();

      }
    });

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    fontList.setLayoutManager(linearLayoutManager);


    // Each tap animates the apply button and updates selectedFont and the preview. Nothing is
    // stored until apply is pressed.
    FontsAdapter fontsAdapter = new FontsAdapter(AppState.getFonts(), this, new OnFontSelectedListener() {
      @Override
      public void onFontSelected(int position) {
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
           R.anim.slide_up);
        applyButton.startAnimation(slideUp);
        selectedFont = position;
        fontPreview.setImageResource(AppState.getFonts().get(position).getImageResource());

      }
    }
    );

    fontList.setAdapter(fontsAdapter);

  }

  public void registerCloseReceiver() {
    // Finishes the activity on the close broadcast. The receiver is removed again in onDestroy.
    closeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        finish();
      }
    };

    LocalBroadcastHelper.getInstance(this)
       .registerReceiver(closeReceiver, new IntentFilter("closeAppFromBackground"));
  }

  /**
   * Any exception from applying is printed, so the tap shows nothing.
   */
  private void onApplyClicked(View view) {
    try {
      applyFontAt(selectedFont);

    }catch (Exception e){
      e.printStackTrace();
    }
  }

  private static void dismissSheet(BottomSheetDialog sheet, View v) {
    sheet.dismiss();
  }

  private void dismissAndOpenTyping(BottomSheetDialog sheet) {
    sheet.dismiss();
    startActivity(new Intent(this, TypingActivityCB.class));
  }

  /**
   * Logs the tap, then opens TypingActivityCB either directly or after an interstitial, depending
   * on the type-something switch. The sheet is dismissed in both paths.
   */
  private void onSheetApplyClicked(BottomSheetDialog sheet, View view) {
    AnalyticsLogger.logEvent(this, "Fonts_Applied_TypeSomething");
    if(prefs.isEnabled(prefs.typeSomethingInterstitialKey())){
      AdDisplayManager.getInstance().showAd(FontsActivity.this, () -> dismissAndOpenTyping(sheet));
    } else{
      sheet.dismiss();
      startActivity(new Intent(this, TypingActivityCB.class));
    }
  }

  /**
   * Entry point for ApplyCallback, which holds only the activity reference and cannot call the
   * private sheet method itself.
   */
  static void applyFont(FontsActivity activity, int imageResource) {
    activity.showFontSheet(imageResource);
  }

  /**
   * Non-cancelable sheet showing the chosen font image. Unlike the color sheet, it sets no text
   * and no background color.
   */
  private void showFontSheet(int imageResource) {
    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
    View bottomSheetView = getLayoutInflater().inflate(R.layout.keyboard_font_sheet, null);
    bottomSheetDialog.setContentView(bottomSheetView);

    Window window = bottomSheetDialog.getWindow();
    if (window != null) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // The parent of the inflated view is the sheet container. Making it transparent lets only the
    // layout's own background show.
    View bottomSheetInternal = (View) bottomSheetView.getParent();
    if (bottomSheetInternal != null) {
      bottomSheetInternal.setBackgroundColor(Color.TRANSPARENT);
      CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheetInternal.getLayoutParams();
      params.getBehavior();
    }

    // Back presses and outside taps are ignored, so the sheet closes only through its buttons.
    bottomSheetDialog.setCancelable(false);

    ImageView closeButton = bottomSheetDialog.findViewById(R.id.backBtnKeyBoardSheetAct);
    if (closeButton != null) {
      closeButton.setOnClickListener(v -> dismissSheet(bottomSheetDialog, v));
    }

    ImageView imageview = bottomSheetDialog.findViewById(R.id.bottomsheetDialogImageView);
    if (imageview != null) { imageview.setImageResource(imageResource);}
    RelativeLayout typeSomethingIv = bottomSheetDialog.findViewById(R.id.typeSomethingIvId);
    if (typeSomethingIv != null) {
      typeSomethingIv.setOnClickListener(v -> onSheetApplyClicked(bottomSheetDialog, v));
    }
    bottomSheetDialog.show();

  }

  /**
   * Dialog previewing the font at position. OK goes to ApplyClickListener, which requests an
   * interstitial before the sheet opens.
   */
  private void showAppliedDialog(int position) {
    Dialog dialog = new Dialog(this);
    try {
      //noinspection DataFlowIssue
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    } catch (Exception e) {
      e.printStackTrace();
    }
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.apply_theme_dialog);
    Button ok = dialog.findViewById(R.id.ok_btn);
    TextView text = dialog.findViewById(R.id.appliedTv);
    ImageView apply = dialog.findViewById(R.id.apply_theme_imageView);
    FontItem info = AppState.getFonts().get(position);
    int imageResource = info.getImageResource();
    apply.setImageResource(imageResource);
    text.setText(getString(R.string.font_applied));

    ok.setOnClickListener(new ApplyClickListener(this, imageResource, dialog));
    dialog.show();
  }

  /**
   * Logs the position, then either shows an already-applied toast or opens the dialog and stores
   * the position.
   */
  private void applyFontAt(int position) {
    AnalyticsLogger.logEvent(FontsActivity.this, "button_ApplyNow_"+position+"FontsActivity");

    // For example, with stored position 2, selecting 2 gives the toast. Selecting 5 shows the
    // dialog and stores 5, so pressing apply again then gives the toast.
    if(position == (fontStore.getFontPosition())){
      Toast.makeText(FontsActivity.this, getString(R.string.font_already_applied), Toast.LENGTH_SHORT).show();
    } else{
      showAppliedDialog(position);
      fontStore.setFontPosition(position);

    }

  }
  @Override
  public void onBackPressed() {
    // Counts the back press in shared AppState before the default back handling runs.
    AppState.backPressCount++;
    super.onBackPressed();
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the receiver added in registerCloseReceiver.
    LocalBroadcastHelper.getInstance(this).unregisterReceiver(closeReceiver);
  }
}
