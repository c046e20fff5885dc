/*
 * Builds one started RequestQueue on the first getInstance call and returns it to every later
 * caller. Any context passed after the first call is ignored.
 */
package data;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * One Volley request queue for the whole app, built as Volley.newRequestQueue builds it
 * (HttpURLConnection stack, disk cache in cacheDir/volley).
 */
public class VolleyProvider {
    private static VolleyProvider instance;
    private final RequestQueue requestQueue;

    private VolleyProvider(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // start launches the queue's cache and network dispatcher threads; without this call,
        // queued requests would never run.
        requestQueue.start();
    }

    /**
     * Synchronized so that two threads making the first call cannot each build a separate queue.
     */
    public static synchronized VolleyProvider getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyProvider(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
