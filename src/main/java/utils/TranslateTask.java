package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalverix.amharic.english.keyboard.typing.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Translates a text online. The request goes to the translation endpoint named by the
 * default-preferences string "url_translation" (default: the public endpoint below) with the
 * source and target language codes; the reply is a JSON array whose first element lists the
 * translated sentences, each as an array that starts with the translated text. The result, or
 * the reason it failed (no network, HTTP error, bad reply), is handed to the callback on the
 * main thread.
 */
public class TranslateTask {

    public static final String URL_KEY = "url_translation";
    public static final String DEFAULT_URL = "https://translate.googleapis.com/translate_a/single";

    private static final int TIMEOUT_MS = 15000;

    private final TranslationCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TranslateTask(TranslationCallback callback) {
        this.callback = callback;
    }

    public void execute(String text, String sourceCode, String targetCode) {
        Context context = MyApplication.getInstance();
        String endpoint = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(URL_KEY, DEFAULT_URL);
        new Thread(() -> {
            try {
                String translated = translate(endpoint, text, sourceCode, targetCode);
                mainHandler.post(() -> callback.onTranslationResult(translated));
            } catch (IOException | JSONException | RuntimeException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> callback.onTranslationError(message));
            }
        }, "TranslateTask").start();
    }

    private static String translate(String endpoint, String text, String sourceCode, String targetCode)
            throws IOException, JSONException {
        String query = "client=gtx&dt=t&sl=" + encode(sourceCode) + "&tl=" + encode(targetCode)
                + "&q=" + encode(text);
        URL url = new URL(endpoint + (endpoint.contains("?") ? "&" : "?") + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            JSONArray sentences = new JSONArray(read(connection.getInputStream())).getJSONArray(0);
            StringBuilder translated = new StringBuilder();
            for (int i = 0; i < sentences.length(); i++) {
                translated.append(sentences.getJSONArray(i).getString(0));
            }
            return translated.toString();
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
