/*
 * Draws the 27 entries of LETTERS in equal rows down the view and maps each touch's y position to
 * a row. Every touch event, moves included, reports the entry under the finger, flagged false once
 * the finger lifts or the gesture is cancelled.
 */
package com.melranex.melranex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A column of the letters A to Z; touching it tells the listener the letter under the finger. */
public class SlideBar extends View {

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean isTouched, String s);
    }

    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListenner listener;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        this.listener = listener;
    }

    /**
     * Scales y by the height to a row index, then clamps it to the array. On a 540-pixel bar,
     * y=270 gives (int)13.5 = 13, which is "N". y=600 gives 30, clamped to 26, which is "#". y=-40
     * gives -2, clamped to 0, which is "A".
     */
    static int letterAt(float y, int height) {
        return Math.max(0, Math.min(LETTERS.length - 1, (int) (y / height * LETTERS.length)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each entry's baseline sits at the bottom of its row.
            canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        if (listener != null) {
            listener.onTouchLetterChange(touched, LETTERS[letterAt(event.getY(), getHeight())]);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
