/*
 * Paints a pale bar where the text would go while the view's text is empty. Once any text is set,
 * only the text shows. The bar is drawn before TextView draws, so it sits underneath.
 */
package com.melranex.melranex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows a grey bar in place of its text until the text arrives. */
public class LoaderTextView extends TextView {
    private final Paint placeholder = new Paint();

    public LoaderTextView(Context context) {
        this(context, null);
    }

    public LoaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder.setColor(Color.parseColor("#E0E0E0"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getText().length() == 0) {
            // The bar covers the middle half of the height and 70% of the width: on a 200x40 view
            // it runs from (0,10) to (140,30).
            canvas.drawRect(0, getHeight() / 4f, getWidth() * 0.7f, getHeight() * 3 / 4f, placeholder);
        }
        super.onDraw(canvas);
    }
}
