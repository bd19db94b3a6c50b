/*
 * Builds the dialog's layout in code: a centred message above a row of buttons. Both buttons are
 * always created, but the second is added only when the type is 2. setButton therefore works on
 * either type; with type 1, the negative text and listener go to a button that is never shown.
 */
package com.melranex.melranex.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message dialog with buttons; the type is how many buttons it has (1 or 2). */
public class CustomDialog extends Dialog {
    private final TextView message;
    private final Button positive;
    private final Button negative;

    public CustomDialog(Context context, int type) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The padding values are raw pixels.
        root.setPadding(40, 40, 40, 20);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        positive = new Button(context);
        negative = new Button(context);
        buttons.addView(positive);
        if (type == 2) {
            buttons.addView(negative);
        }
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setButton(String positiveText, View.OnClickListener onPositive,
                          String negativeText, View.OnClickListener onNegative) {
        positive.setText(positiveText);
        // These listeners replace any earlier ones. Nothing here dismisses the dialog, so the
        // listeners must close it themselves.
        positive.setOnClickListener(onPositive);
        negative.setText(negativeText);
        negative.setOnClickListener(onNegative);
    }
}
