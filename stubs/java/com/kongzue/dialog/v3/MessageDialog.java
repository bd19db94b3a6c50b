/* Stand-in for the kongzue DialogV3 library (see com.kongzue.dialog.util.BaseDialog): a message with OK and cancel. */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private final AlertDialog dialog;
    private OnDialogButtonClickListener okListener;

    private MessageDialog(Activity context, String title, String message, String ok, String cancel) {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(ok, null).setNegativeButton(cancel, null).create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (okListener == null || !okListener.onClick(this, v)) {
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    public static MessageDialog show(Activity context, String title, String message, String ok, String cancel) {
        return new MessageDialog(context, title, message, ok, cancel);
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    @Override
    public void doDismiss() {
        dialog.dismiss();
    }
}
