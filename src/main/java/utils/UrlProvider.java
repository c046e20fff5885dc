package utils;

import android.content.Context;

/**
 * Base URL of the key-theme images (the remote config's "baseurl", kept by AdPolicy).
 */
public class UrlProvider {
    private final Context context;

    public UrlProvider(Context context) {
        this.context = context;
    }

    public String getBaseUrl() {
        return new AdPolicy(context).baseUrl();
    }
}
