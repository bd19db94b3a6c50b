/*
 * Lists the user's saved passengers under a fixed first row for riding oneself, and returns the
 * chosen one to the caller. Adding and deleting go to the server with a callback from reload,
 * which shows the server's message and calls load again. The list therefore always comes from the
 * server and is never patched locally. Row positions run one ahead of the passengers list because
 * of the fixed first row.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.UserPassenger;
import com.melranex.melranex.utils.CommonUtils;
import com.melranex.melranex.utils.JsonUtils;
import com.melranex.melranex.utils.ToastUtils;
import com.melranex.melranex.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * My passengers: pick one for the trip (RESULT_OK with "passenger_name" and "passenger_mobile",
 * both empty for riding myself), add one, or delete one with a long press.
 */
public class UserPassengerActivity extends BaseNewActivity {
    /**
     * Mirrors adapter rows from 1 onward, so passengers.get(i) is row i + 1; load rebuilds both
     * together to keep this true.
     */
    private final ArrayList<UserPassenger> passengers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("选择乘车人");
        setContentView(R.layout.activity_user_passenger);
        ListView listView = findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Row 0 is the fixed self row and maps to no passenger, so both extras come back as
            // empty strings.
            UserPassenger chosen = position == 0 ? null : passengers.get(position - 1);
            setResult(RESULT_OK, new Intent().putExtra("passenger_name", chosen == null ? "" : chosen.getPassenger_name())
                    .putExtra("passenger_mobile", chosen == null ? "" : chosen.getPassenger_mobile()));
            finish();
        });
        // Row 0 cannot be deleted. Returning true for every row consumes the long press, so a
        // click does not also fire and close the screen.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position > 0) {
                final UserPassenger passenger = passengers.get(position - 1);
                new AlertDialog.Builder(this).setMessage("确定删除乘车人" + passenger.getPassenger_name() + "？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", (d, w) -> NetworkController.delete_user_passenger(this, passenger.getId(), reload()))
                        .show();
            }
            return true;
        });
        final EditText name = findViewById(R.id.passenger_name);
        final EditText mobile = findViewById(R.id.passenger_mobile);
        Button add = findViewById(R.id.add);
        add.setOnClickListener(v -> {
            // The name must be non-empty and the mobile must pass CommonUtils.isMobileNO; only the
            // first failing check is reported.
            if (TextUtils.isEmpty(name.getText())) {
                ToastUtils.error(this, "请填写乘车人姓名");
            } else if (!CommonUtils.isMobileNO(mobile.getText().toString())) {
                ToastUtils.error(this, "手机号码格式不正确");
            } else {
                NetworkController.save_user_passenger(this, name.getText().toString(), mobile.getText().toString(), reload());
                // The fields clear as soon as the request is sent, not when the server answers.
                name.setText("");
                mobile.setText("");
            }
        });
        load();
    }

    /**
     * Replaces the whole list with the server's copy; on a network error the old rows stay and a
     * toast is shown.
     */
    private void load() {
        NetworkController.user_passenger(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(UserPassengerActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ArrayList<UserPassenger>> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<UserPassenger>>>() {
                }.getType());
                // Clearing both first stops rows piling up over repeated loads, and the self row
                // is added first again to keep the one-row offset.
                passengers.clear();
                adapter.clear();
                adapter.add("本人乘车");
                // When the result flag is false, only the self row remains.
                if (resp.isResult()) {
                    passengers.addAll(resp.getData());
                    for (UserPassenger passenger : passengers) {
                        adapter.add(passenger.getPassenger_name() + "  " + passenger.getPassenger_mobile());
                    }
                }
            }
        });
    }

    /** Shows the server's answer to a change and reloads the list. */
    private StringCallback reload() {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(UserPassengerActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                // Only the message is read, and the list reloads whether the change succeeded or
                // not.
                BaseResponse<String> resp = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                ToastUtils.info(UserPassengerActivity.this, resp.getMessage());
                load();
            }
        };
    }
}
