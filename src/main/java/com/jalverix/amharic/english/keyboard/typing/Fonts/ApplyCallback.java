/*
 * Ad completion callback that opens the font bottom sheet for the listener's image and then
 * dismisses the listener's dialog.
 */
package com.jalverix.amharic.english.keyboard.typing.Fonts;

import interstitial.AdCallback;

class ApplyCallback implements AdCallback {
  final ApplyClickListener listener;

  ApplyCallback(ApplyClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onComplete() {
    FontsActivity.applyFont(listener.activity, listener.imageRes);
    listener.dialog.dismiss();
  }
}
