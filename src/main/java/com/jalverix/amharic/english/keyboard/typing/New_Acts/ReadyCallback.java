/*
 * Ad callback that, once the ad flow completes, sends the settings activity on to its next screen
 * through the static bridge.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import interstitial.AdCallback;

class ReadyCallback implements AdCallback {
    final OpenSettingActivity activity;

    ReadyCallback(OpenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        OpenSettingActivity.continueFromCallback(this.activity);
    }
}
