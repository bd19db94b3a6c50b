package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.R;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Base of the screens on AppCompatActivity: the support action bar with a title and Up, toasts, a
 * progress dialog and hiding the keyboard. initTopBar may be called before setContentView.
 */
public class BaseNewActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    /** Whether onResume still asks for the permissions the screen needs. */
    public boolean IsNeedCheckPermission = true;

    protected void initTopBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
        setTitle(title);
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
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** What a submit does once the server has accepted it, given the reply's data. */
    protected interface Submitted {
        void accepted(String data);
    }

    /**
     * The callback of a submit: it closes the progress dialog, then toasts the reply's message as
     * a success (and runs submitted) or as an error. A failed request toasts network_error.
     */
    protected StringCallback submitCallback(final Submitted submitted) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(BaseNewActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                BaseResponse<String> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if (resp.isResult()) {
                    ToastUtils.success(BaseNewActivity.this, resp.getMessage());
                    submitted.accepted(resp.getData());
                } else {
                    ToastUtils.error(BaseNewActivity.this, resp.getMessage());
                }
            }
        };
    }

    /** A message with an OK button carrying the given label, and a cancel button. */
    public void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener, String okLabel) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okLabel, okListener)
                .setNegativeButton("取消", null).show();
    }

    protected void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
