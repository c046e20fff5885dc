/*
 * Asks the User Messaging Platform for the current consent state and, when that request succeeds,
 * loads and shows the consent form only if the platform says one is needed.
 */
package utils;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers ad consent through the User Messaging Platform, showing its form only when required.
 */
public class ConsentManager {
    private Activity activity;

    public ConsentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the activity that requestConsent uses, so it can run against a newer screen.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public void requestConsent() {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // The form step runs only after a successful update, and errors from either step go to
        // empty callbacks and are not reported.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                }),
                formError -> {
                });
    }
}
