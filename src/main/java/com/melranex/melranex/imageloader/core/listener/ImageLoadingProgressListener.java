/*
 * Receives loading progress for an image URI and view as a current count out of a total.
 */
package com.melranex.melranex.imageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {

    void onProgressUpdate(String imageUri, View view, int current, int total);
}
