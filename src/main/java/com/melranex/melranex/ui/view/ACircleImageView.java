/*
 * Adds nothing to CircleImageView; the three constructors only pass their arguments up, so it
 * works from layouts and from code alike.
 */
package com.melranex.melranex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The round avatar of lists: a CircleImageView. */
public class ACircleImageView extends CircleImageView {

    public ACircleImageView(Context context) {
        super(context);
    }

    public ACircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ACircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
