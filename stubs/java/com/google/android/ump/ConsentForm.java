/*
 * Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform),
 * written for this project; it is not the library's code. Consent is always available and no
 * form is ever shown.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
