/*
 * Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform),
 * written for this project; it is not the library's code. Consent is always available and no
 * form is ever shown.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
