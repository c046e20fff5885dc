/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), written for this
 * project; it is not the library's code. The values come from the class-path resource
 * remote-config.json (stubs/resources/remote-config.json), a flat JSON object of key to value.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final String RESOURCE = "remote-config.json";
    private static FirebaseRemoteConfig instance;

    private final JSONObject values;

    private FirebaseRemoteConfig(JSONObject values) {
        this.values = values;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(readValues());
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** The values are read once from the resource, so activation always succeeds. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    /** false when the key is missing; "true"/"false" strings count as booleans. */
    public boolean getBoolean(String key) {
        return values.optBoolean(key, false);
    }

    /** 0 when the key is missing or not a number. */
    public long getLong(String key) {
        return values.optLong(key, 0L);
    }

    /** "" when the key is missing; other values as their JSON text. */
    public String getString(String key) {
        return values.optString(key, "");
    }

    private static JSONObject readValues() {
        try (InputStream in = FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in == null) {
                Log.w(TAG, RESOURCE + " is not on the class path; every key reads as missing");
                return new JSONObject();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + RESOURCE + "; every key reads as missing", e);
            return new JSONObject();
        }
    }
}
