/*
 * Keeps at most one ProgressDialog for the whole app. show closes any open dialog before creating
 * the next one, and hide and dismiss close it. Every call goes through onMain, so the dialog field
 * is only touched on the main thread.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The app's one progress dialog; its calls may come from any thread and run on the main one. */
public class LoadingDialog {
    private static final LoadingDialog instance = new LoadingDialog();
    private ProgressDialog dialog;

    public static LoadingDialog getInstance() {
        return instance;
    }

    public void show(Context context, String message, boolean cancelable) {
        onMain(() -> {
            // Closing first stops a second show from leaving the earlier dialog on screen with no
            // reference left to dismiss it.
            close();
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.show();
        });
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        onMain(this::close);
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
