/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), written for this
 * project; it is not the library's code.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        /** The stand-in reads a local file, so there is nothing to throttle. */
        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
