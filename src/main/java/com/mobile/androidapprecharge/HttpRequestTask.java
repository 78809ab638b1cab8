/*
 * Runs one HTTP request on a shared thread pool and reports the result back on the main thread.
 * execute splits the url at its first '?'. request then sends the part after it as a form-encoded
 * POST body, or does a plain GET when there is none. deliver wraps the call so that, for each
 * request, exactly one callback fires: the body goes to onSelected, and any IOException or
 * RuntimeException goes to onCleared.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An asynchronous request: the url's query (credentials among it) is POSTed as the form body, so that no
 * password travels in a url; the body goes to onSelected, any failure to onCleared, both on the main thread.
 * It may be created and executed from any thread.
 */
public class HttpRequestTask {
    /**
     * In a cached pool each pending request gets an idle or a new thread, so a slow request never
     * holds up the others.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    private final SelectionListener listener;

    public HttpRequestTask(Context context, String url, SelectionListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void execute(String... params) {
        // For base/page.aspx?UserName=u&Password=p the request goes to base/page.aspx with the
        // body UserName=u&Password=p, sent exactly as the callers encoded it. A url with no '?'
        // becomes a GET.
        int query = url.indexOf('?');
        EXECUTOR.execute(() -> deliver(listener, () -> query < 0 ? request(url, null)
                : request(url.substring(0, query), url.substring(query + 1))));
    }

    interface Request {
        String run() throws IOException;
    }

    static void deliver(SelectionListener listener, Request request) {
        // The handler targets the main looper, so the listener's callbacks may touch views even
        // though deliver itself runs on a pool thread.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String body = request.run();
            main.post(() -> listener.onSelected(body));
        } catch (IOException | RuntimeException e) {
            System.out.println(e);
            main.post(listener::onCleared);
        }
    }

    /** GET the url, or POST the form body when one is given; the response body as text. */
    static String request(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Any 4xx or 5xx status becomes an IOException, so deliver reports it through
            // onCleared instead of passing an error page to onSelected.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
