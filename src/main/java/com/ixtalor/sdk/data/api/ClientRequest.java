/*
 * Sends a url-encoded form POST on the shared single background thread and passes the response
 * body through the callback's prepare on that thread. onSuccess or onError is then posted to the
 * main thread. The executor has one thread, so requests run one after another.
 */
package com.ixtalor.sdk.data.api;

import android.net.Uri;

import com.ixtalor.core.callback.Callback;
import com.ixtalor.core.task.TaskControllerImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Form POSTs to the account server, off the main thread; the callback's result comes back on it. */
public class ClientRequest {
    private static final ClientRequest request = new ClientRequest();

    public static ClientRequest with() {
        return request;
    }

    public <R> void post(String url, Map<String, String> params,
                         Callback.PrepareCallback<String, R> callback) {
        Uri.Builder form = new Uri.Builder();
        // The map's iteration order sets the field order. Uri.Builder percent-encodes keys and
        // values, so {a: "x y"} becomes a=x%20y.
        params.forEach((key, value) -> form.appendQueryParameter(key, value));
        TaskControllerImpl.with().runInBackground(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Allows ten seconds each for connecting and for reading; a timeout throws and
                // reaches onError.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Enabling output makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.build().getEncodedQuery().getBytes());
                try (InputStream in = connection.getInputStream()) {
                    R result = callback.prepare(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    TaskControllerImpl.with().postDelayed(() -> callback.onSuccess(result), 0);
                }
            } catch (Throwable ex) {
                TaskControllerImpl.with().postDelayed(() -> callback.onError(ex, false), 0);
            }
        });
    }
}
