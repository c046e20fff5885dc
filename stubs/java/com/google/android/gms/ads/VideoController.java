/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), written for this
 * project; it is not the library's code. Ads never load here.
 */
package com.google.android.gms.ads;

public final class VideoController {
    /** No ad, so no video. */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
