package com.melranex.melranex.utils;

import com.melranex.melranex.MelranexApplication;

import java.io.File;

/** The app's folders by type: 1 pictures, 5 temporary files; each is made when first asked for. */
public class StorageUtil {

    public static String getDirByType(int type) {
        File base = MelranexApplication.getAppContext().getExternalFilesDir(null);
        if (base == null) {
            base = MelranexApplication.getAppContext().getFilesDir();
        }
        File dir = new File(base, type == 1 ? "images" : type == 5 ? "temp" : "files");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
