/*
 * Ad-completion callback for the image background screen: it holds the confirm dialog and two
 * drawable resource ids. When the ad flow reports completion, it opens the preview bottom sheet
 * first and then dismisses the dialog.
 */
package com.jalverix.amharic.english.keyboard.typing.ImageBackgrounds;

import interstitial.AdCallback;

import android.app.Dialog;

class ApplyAndDismissListener implements AdCallback {
    final Dialog dialog;
    final int imageRes;
    final int backgroundRes;
    final ImageBackgroundActivity activity;

    ApplyAndDismissListener(ImageBackgroundActivity activity, int imageRes, int backgroundRes, Dialog dialog) {
        this.activity = activity;
        this.imageRes = imageRes;
        this.backgroundRes = backgroundRes;
        this.dialog = dialog;
    }

    @Override
    public void onComplete() {
        ImageBackgroundActivity.openBottomSheet(activity, imageRes, backgroundRes);
        dialog.dismiss();
    }
}
