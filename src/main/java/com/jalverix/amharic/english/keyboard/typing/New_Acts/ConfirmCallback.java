/*
 * Finishes a language confirmation after an interstitial ad: it saves the pending language, sets
 * the Settings_Act flags, then shows the confirmation dialog.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import interstitial.AdCallback;

class ConfirmCallback implements AdCallback {
    final LanguageSelecter_Activity activity;


    ConfirmCallback(LanguageSelecter_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.saveLanguage(activity.selectedLanguage);
        activity.setSettingsFlags();
        activity.showConfirmationDialog();
    }
}
