/*
 * Stand-in for the pizidea image picker, which takes pictures from the phone's camera and gallery
 * (a device). Picking hands back the image file that the run or the test puts in place, named by
 * the system property imagepicker.path; with no such file the pick is cancelled.
 */
package com.pizidea.imagepicker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class AndroidImagePicker {
    private static final AndroidImagePicker instance = new AndroidImagePicker();

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public static AndroidImagePicker getInstance() {
        return instance;
    }

    public void pickSingle(Activity activity, boolean showCamera, final OnImagePickCompleteListener listener) {
        final String path = System.getProperty("imagepicker.path");
        if (path != null && new File(path).isFile()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onImagePickComplete(Collections.singletonList(new ImageItem(path))));
        }
    }

    public void onDestroy() {
    }
}
