/*
 * Runs one form POST on HttpRequestTask's shared executor. The body is built from params on that
 * background thread, and HttpRequestTask.deliver routes the response or the failure to the
 * listener.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * An asynchronous form POST: every value is form-encoded as given (a caller that encodes a value itself, as
 * ActivityComplain does with UserName and Password, has the backend decode it once more); the body goes to
 * onSelected, any failure to onCleared, both on the main thread.
 */
public class PostRequestTask {
    private final String url;
    private final HashMap<String, String> params;
    private final SelectionListener listener;

    public PostRequestTask(Context context, String url, HashMap<String, String> params, SelectionListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public void execute(String... ignored) {
        HttpRequestTask.EXECUTOR.execute(() -> HttpRequestTask.deliver(listener, () -> {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined with '&' in HashMap iteration order, which is unspecified, and
                // a null value is sent as an empty one: {a=1, b=null} gives "a=1&b=" or "b=&a=1".
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return HttpRequestTask.request(url, form.toString());
        }));
    }
}
