/*
 * Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform),
 * written for this project; it is not the library's code. Consent is always available and no
 * form is ever shown.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                onSuccess.onConsentInfoUpdateSuccess();
            }

            @Override
            public boolean canRequestAds() {
                return true;
            }
        };
    }

    /** No form is required, so the listener hears at once that it was dismissed without error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
