/*
 * Adds nothing to the platform Switch beyond the two-argument constructor that layout inflation
 * uses.
 */
package com.melranex.melranex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** An on/off switch. */
public class CheckSwitchButton extends Switch {

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
