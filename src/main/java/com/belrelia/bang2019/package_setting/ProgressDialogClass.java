/*
 * Creates, shows and returns a new dialog on every call. The caller must keep the returned Dialog
 * and dismiss it when its call ends, because nothing here closes it.
 */
package com.belrelia.bang2019.package_setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows the loading dialog that a screen keeps up while its call runs. It cannot be cancelled:
 * the screens only take the answer while it is showing.
 */
public class ProgressDialogClass {

    public Dialog callProgress(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
