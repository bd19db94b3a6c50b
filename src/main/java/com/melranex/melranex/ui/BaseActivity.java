/*
 * Subclasses inherit an Up arrow that finishes the screen, toasts that forward to ToastUtils, and
 * one lazily created ProgressDialog that every show and dismiss call reuses.
 */
package com.melranex.melranex.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melranex.melranex.utils.ToastUtils;

/**
 * Base of the screens on the framework Activity: the action bar with Up, toasts, a progress
 * dialog and hiding the keyboard.
 */
public class BaseActivity extends Activity {
    /**
     * Created on the first showProgressDialog and reused, so repeated calls change one dialog's
     * message instead of stacking dialogs.
     */
    private ProgressDialog progressDialog;

    /** Shows the action bar with an Up arrow that closes the screen. */
    protected void initTopBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar; the Up arrow is then
        // skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showToast(String text) {
        ToastUtils.info(this, text);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Cancelable, so the back key can close it while work is still running.
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Does nothing when no dialog was created yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so a null view leaves the keyboard alone.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
