/*
 * Shows a grid of Baoxiangongsi entries, each with its name and logo, and returns the one tapped.
 * onCreate sets up the up arrow and the grid, then calls getData. getData shows a progress dialog,
 * fetches the list from NetworkController and swaps it into Baoxiangongsis for DataAdapter to
 * draw. A tap sends the entry back under "Baoxiangongsi" with RESULT_OK; the up arrow closes the
 * screen without a result.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Baoxiangongsi;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.NoScrollGridView;
import com.melranex.melranex.ui.view.SyncScaleImageView;

import java.util.ArrayList;

public class SelectBaoxianCompanyActivity extends AppCompatActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private ProgressDialog progressDialog;
    private NoScrollGridView listView;
    private DataAdapter adapter;
    /**
     * Starts empty and is replaced only by a non-null response, so it is never null once onCreate
     * has run. That is why DataAdapter can skip null checks.
     */
    private ArrayList<Baoxiangongsi> Baoxiangongsis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_baoxiangongsi);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("保险公司");
        }

        Baoxiangongsis = new ArrayList<Baoxiangongsi>();

        listView = (NoScrollGridView) findViewById(R.id.listview_item_gridview);
        listView.setOnItemClickListener(this);

        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        getData();
    }

    /**
     * The dialog is opened inside getData, so every call pairs its own show with the dismiss in
     * the callback. A null result or payload closes the dialog and leaves the grid empty, with no
     * message.
     */
    private void getData() {
        showProgressDialog("正在加载数据 ...");
        NetworkController.getBaoxianGongsiList(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();
                if (taskResult != null && taskResult.retObj != null) {
                    Baoxiangongsis = (ArrayList<Baoxiangongsi>) taskResult.retObj;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map straight to list indexes, because there is no header row.
        Baoxiangongsi mBaoxiangongsi = Baoxiangongsis.get(position);
        Intent intent = new Intent();
        intent.putExtra("Baoxiangongsi", mBaoxiangongsi);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads Baoxiangongsis on every call, so reassigning the field and calling
     * notifyDataSetChanged is enough to update the grid.
     */
    class DataAdapter extends BaseAdapter {
        /**
         * Scratch slot that is reset and refilled on each getView call; it carries nothing between
         * rows.
         */
        private ViewHolder pViewHolder;

        @Override
        public int getCount() {
            return Baoxiangongsis.size();
        }

        @Override
        public Object getItem(int i) {
            return Baoxiangongsis.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            pViewHolder = null;
            // A new row gets a holder whose title and logo views are looked up once; a recycled
            // row takes its holder back from its tag.
            if (view == null) {
                pViewHolder = new ViewHolder();
                view = LayoutInflater.from(SelectBaoxianCompanyActivity.this).inflate(R.layout.view_item_pinpai, null);
                pViewHolder.title = (TextView) view.findViewById(R.id.title);
                pViewHolder.logo = (SyncScaleImageView) view.findViewById(R.id.logo);
                view.setTag(pViewHolder);
            } else {
                pViewHolder = (ViewHolder) view.getTag();
            }


            pViewHolder.title.setText(Baoxiangongsis.get(i).getName());

            String url = Baoxiangongsis.get(i).getLogo();

            // The logo view gets the entry's logo url together with R.drawable.nopic.
            pViewHolder.logo.loadImageFromURL(url, R.drawable.nopic);

            return view;
        }
    }

    /**
     * Static, so each holder keeps no reference to the adapter or the activity.
     */
    static final class ViewHolder {
        TextView title;
        SyncScaleImageView logo;
    }

    /**
     * Builds a new dialog on every call that outside touches cannot dismiss, and keeps only the
     * newest one for dismissProgressDialog.
     */
    protected void showProgressDialog(final String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(final int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

}
