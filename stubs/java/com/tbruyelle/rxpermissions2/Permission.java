/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no package registry serves: a
 * small working replacement on rxjava2. A permission's answer is the one the system holds for the
 * app; asking for one not yet granted asks the system, and reports it denied until it is granted.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
