/*
 * Stand-in for the kongzue DialogV3 library, which no package registry serves: a small working
 * replacement on the framework's AlertDialog and ProgressDialog, with the members the app uses.
 */
package com.kongzue.dialog.util;

public abstract class BaseDialog {
    public abstract void doDismiss();
}
