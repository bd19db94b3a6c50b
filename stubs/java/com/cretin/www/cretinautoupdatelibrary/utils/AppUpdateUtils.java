/*
 * Stand-in for the cretin auto-update library, which no package registry serves. The library
 * checks the update source it was initialised with; the app never initialises it with one, so a
 * check finds no update.
 */
package com.cretin.www.cretinautoupdatelibrary.utils;

public class AppUpdateUtils {
    private static final AppUpdateUtils instance = new AppUpdateUtils();
    private String dataSourceUrl;

    public static AppUpdateUtils getInstance() {
        return instance;
    }

    /** Whether a check ran against an update source; there is none until one is set. */
    public boolean checkUpdate() {
        return dataSourceUrl != null;
    }
}
