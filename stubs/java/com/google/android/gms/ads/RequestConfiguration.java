/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), written for this
 * project; it is not the library's code. Ads never load here.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {
        /** Test devices only matter to a real ad server; the stand-in ignores them. */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
