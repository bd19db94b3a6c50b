/* Stand-in for the kongzue DialogV3 library (see com.kongzue.dialog.util.BaseDialog): a tip with its kind. */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {
    public enum TYPE { WARNING, SUCCESS, ERROR }

    private final AlertDialog dialog;

    private TipDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The library's tip closes itself; this one stays until dismissed.
     */
    public static TipDialog show(Activity context, String message, TYPE type) {
        String title = type == TYPE.WARNING ? "提示" : type == TYPE.SUCCESS ? "成功" : "错误";
        return new TipDialog(new AlertDialog.Builder(context).setTitle(title).setMessage(message).show());
    }

    @Override
    public void doDismiss() {
        dialog.dismiss();
    }
}
