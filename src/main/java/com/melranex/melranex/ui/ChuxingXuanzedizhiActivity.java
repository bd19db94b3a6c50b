/*
 * Asks the server for the transfer points of the city in the location the application holds, lists
 * their names and returns the tapped one. The adapter holds only names while addresses keeps the
 * objects in the same order, so a tapped position indexes straight into addresses.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.ChuxingAddress;

import java.util.ArrayList;

/**
 * Picks the destination of a fixed-price transfer among the city's transfer points; returns
 * RESULT_OK with "address", the chosen ChuxingAddress.
 */
public class ChuxingXuanzedizhiActivity extends BaseNewActivity {
    /**
     * Parallel to the adapter's rows: row n shows the name of addresses.get(n).
     */
    private final ArrayList<ChuxingAddress> addresses = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("选择目的地");
        setContentView(R.layout.activity_chuxing_xuanzedizhi);
        ListView listView = findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.nodata));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // ChuxingAddress goes into the intent as an extra, so it must be a type putExtra
            // accepts.
            setResult(RESULT_OK, new Intent().putExtra("address", addresses.get(position)));
            finish();
        });
        showProgressDialog(getString(R.string.loading));
        NetworkController.getChuxingAddressList(this, taskResult -> {
            dismissProgressDialog();
            // A null result leaves the list empty, so the nodata view shows.
            if (taskResult.retObj != null) {
                // The cast is unchecked; retObj is taken to be a list of ChuxingAddress.
                addresses.addAll((ArrayList<ChuxingAddress>) taskResult.retObj);
                for (ChuxingAddress address : addresses) {
                    adapter.add(address.getName());
                }
            }
        }, MelranexApplication.getInstance().getmAmapLocation().getCity());
    }
}
