package com.ixtalor.sdk.data.api;

import com.ixtalor.core.callback.Callback;
import com.ixtalor.core.task.TaskControllerImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POSTs to the account server, off the main thread; the callback's result comes back on it.
 */
public class ClientRequest {
    private static final ClientRequest request = new ClientRequest();

    public static ClientRequest with() {
        return request;
    }

    public <R> void post(String url, Map<String, String> params,
                         Callback.PrepareCallback<String, R> callback) {
        TaskControllerImpl.with().runInBackground(() -> {
            try {
                R result = callback.prepare(send(url, params));
                TaskControllerImpl.with().postDelayed(() -> callback.onSuccess(result), 0);
            } catch (Throwable ex) {
                TaskControllerImpl.with().postDelayed(() -> callback.onError(ex, false), 0);
            }
        });
    }

    private static String send(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
