/* Stand-in for the pizidea image picker's image presenter (see AndroidImagePicker). */
package com.pizidea.imagepicker;

import android.widget.ImageView;

public interface ImgLoader {
    void onPresentImage(ImageView imageView, String imageUri, int size);
}
