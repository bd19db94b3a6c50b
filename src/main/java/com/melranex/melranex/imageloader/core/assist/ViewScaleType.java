/*
 * Reduces an ImageView's scale type to two cases, fit inside or crop; for example, FIT_XY gives
 * FIT_INSIDE.
 */
package com.melranex.melranex.imageloader.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {

    FIT_INSIDE,

    CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;

            // MATRIX, CENTER, CENTER_CROP and any scale type not listed above all yield CROP.
            case MATRIX:
            case CENTER:
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
