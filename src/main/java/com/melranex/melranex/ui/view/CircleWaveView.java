/*
 * Draws rings spaced waveInterval pixels apart that move outward one pixel every 20 ms from when
 * the view was made. Each ring fades from full to zero alpha as it nears the edge. Every draw
 * schedules the next one 50 ms later, so the view animates while it is drawn.
 */
package com.melranex.melranex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Rings that grow from the centre (or the bottom) and fade, one every wave interval. */
public class CircleWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int waveColor = Color.RED;
    private boolean centerAlign = true;
    private int waveInterval = 100;
    private final long start = System.currentTimeMillis();

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        waveColor = color;
    }

    public void setCenterAlign(boolean center) {
        centerAlign = center;
    }

    public void setWaveInterval(int interval) {
        waveInterval = interval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        // When not centre-aligned, the rings grow from the middle of the bottom edge.
        float cy = centerAlign ? getHeight() / 2f : getHeight();
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // Taking at least 1 keeps the loop advancing even for a zero or negative interval.
        float step = Math.max(1, waveInterval);
        // For example, with interval 100, after 2500 ms the offset is 125 % 100 = 25, so rings sit
        // at 25, 125 and onward up to max.
        float offset = ((System.currentTimeMillis() - start) / 20f) % step;
        for (float r = offset; r < max; r += step) {
            paint.setColor(waveColor);
            // A ring at radius 0 is fully opaque, and one at max would be fully transparent.
            paint.setAlpha((int) (255 * (1 - r / max)));
            canvas.drawCircle(cx, cy, r, paint);
        }
        postInvalidateDelayed(50);
    }
}
