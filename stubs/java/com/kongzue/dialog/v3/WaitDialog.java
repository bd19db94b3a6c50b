/* Stand-in for the kongzue DialogV3 library (see com.kongzue.dialog.util.BaseDialog): one wait dialog at a time. */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.ProgressDialog;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {
    private static ProgressDialog showing;

    public static WaitDialog show(Activity context, String message) {
        // A dialog left on another screen stays with that screen; this one replaces it here.
        if (showing != null && showing.getOwnerActivity() != context) {
            showing = null;
        }
        dismiss();
        showing = ProgressDialog.show(context, null, message, true, true);
        return new WaitDialog();
    }

    public static void dismiss() {
        if (showing != null) {
            if (showing.isShowing()) {
                showing.dismiss();
            }
            showing = null;
        }
    }

    @Override
    public void doDismiss() {
        dismiss();
    }
}
