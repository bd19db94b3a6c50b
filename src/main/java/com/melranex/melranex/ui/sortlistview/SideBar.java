/*
 * Draws the 27 index letters in equal rows and maps the finger's height to one of them. Each touch
 * event reports that letter to the listener and shows it in the optional text view. Lift or cancel
 * hides the view and reports nothing.
 */
package com.melranex.melranex.ui.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the letters A to Z and #; touching it tells the listener the letter under the
 * finger and shows that letter in the text view given, until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * This order decides both the drawing rows and the letter a touch index maps to.
     */
    public static final String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the height and is drawn with its baseline at the
        // bottom of its row.
        float row = getHeight() / (float) b.length;
        for (int i = 0; i < b.length; i++) {
            canvas.drawText(b[i], getWidth() / 2f, row * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For example, with height 270 and y 25, 25 / 270 * 27 = 2.5, cut to 2, gives "C";
        // dragging above or below the view clamps to "A" or "#".
        int index = Math.max(0, Math.min(b.length - 1, (int) (event.getY() / getHeight() * b.length)));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        if (listener != null) {
            listener.onTouchingLetterChanged(b[index]);
        }
        if (textDialog != null) {
            textDialog.setText(b[index]);
            textDialog.setVisibility(View.VISIBLE);
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
