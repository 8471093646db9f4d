/*
 * Static UI helpers; here, the shared progress dialog setup used by screens such as LoginActivity.
 */
package com.sylevan.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class AppUtils {

    /**
     * An indeterminate progress dialog that the user cannot cancel. It is not shown yet: callers
     * show it when their load starts and hide it in their callbacks.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so back does not close it; the caller must hide or dismiss it on every
        // result path.
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
