package com.melranex.melranex.utils;

import android.graphics.drawable.Drawable;

/** Image loading by callback: a view that loads a picture by id receives it here. */
public class SynGetImg {
    public interface CallBack {
        void imageCallBack(String id, Drawable drawable);
    }
}
