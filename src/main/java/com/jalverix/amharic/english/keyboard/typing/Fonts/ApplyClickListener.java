package com.jalverix.amharic.english.keyboard.typing.Fonts;

import ads.AdDisplayManager;

import android.app.Dialog;
import android.view.View;

class ApplyClickListener implements View.OnClickListener {
  final FontsActivity activity;
  final int imageRes;
  final Dialog dialog;

  ApplyClickListener(FontsActivity activity, int imageRes, Dialog dialog) {
    this.activity = activity;
    this.imageRes = imageRes;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    // Every OK tap requests an interstitial. The font sheet opens only when ApplyCallback's
    // onComplete runs.
    AdDisplayManager.getInstance().showAd(activity, new ApplyCallback(this));
  }
}
