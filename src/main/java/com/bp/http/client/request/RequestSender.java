/*
 * Sends JSON bodies by HTTP POST. The asynchronous post runs the blocking post on ExecutorHolder's
 * executor, then posts the outcome to the given context's main looper. There the ResponseCallback
 * gets onSuccess with the body, or onFailure when an IOException, including one thrown for a
 * status outside 2xx, left no body. The returned RequestHandle carries nothing about the request.
 */
package com.bp.http.client.request;

import android.content.Context;
import android.os.Handler;

import com.bp.http.client.core.RequestHandle;
import com.bp.network.ServerHost;
import com.quanotra.util.ExecutorHolder;
import com.quanotra.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body over HTTP on a background thread and hands the answer to the callback on the
 * main thread.
 */
public class RequestSender {
    private static final int TIMEOUT_MS = 15000;

    public static RequestHandle post(Context context, final String url, final String json, final ResponseCallback callback) {
        // Built before the work moves to the executor, so the callback reaches the context's main
        // looper whichever thread called post.
        final Handler mainHandler = new Handler(context.getMainLooper());
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String content = null;
                try {
                    // Only IOException is caught, which covers timeouts, unreachable hosts and the
                    // status error thrown below; content then stays null.
                    content = post(url, json);
                } catch (IOException e) {
                    Logger.error("request failed: " + url + " " + e);
                }
                // A final copy lets the inner Runnable read the result.
                final String answer = content;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
        // Returns at once, before the request has run.
        return new RequestHandle();
    }

    /**
     * Posts json to url (pointed at the server that ServerHost names) on the calling thread and
     * returns the answer's body; an HTTP error status throws.
     */
    public static String post(String url, String json) throws IOException {
        // ServerHost.resolve decides the address actually opened.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerHost.resolve(url)).openConnection();
        try {
            // 15000 ms each for connecting and for reading; running out throws an IOException, so
            // the caller gets onFailure.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // Any status outside 200 to 299, such as 404, throws IOException("HTTP 404") before
            // the body is read.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect();
        }
    }
}
