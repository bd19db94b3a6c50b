/* Stand-in for the pizidea image picker's presenter on Universal Image Loader (see AndroidImagePicker). */
package com.pizidea.imagepicker;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class UilImgLoader implements ImgLoader {
    @Override
    public void onPresentImage(ImageView imageView, String imageUri, int size) {
        ImageLoader.getInstance().displayImage("file://" + imageUri, imageView);
    }
}
