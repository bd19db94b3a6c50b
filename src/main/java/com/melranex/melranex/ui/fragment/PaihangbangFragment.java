/*
 * Shows a paged, pull-to-refresh list of Paihang records fetched for the user's id, location and
 * city, with a popup menu that switches the haspics filter. onCreateView, the menu and onRefresh
 * reset the page to 1 and request again, while onLoadMore asks for the next page. Each request
 * reports back to onTaskFinished, which appends the results to PaihangLists and toggles the empty
 * placeholder. DataAdapter and onItemClick read PaihangLists directly, so that field, the page
 * counter and haspics are state shared by every callback. Tapping a row opens
 * OrderDetailsPublicActivity for that record.
 */
package com.melranex.melranex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Paihang;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.OrderDetailsPublicActivity;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.ui.view.SyncScaleImageView;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.PreferencesManager;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Acts as its own listener for the list's refresh and load-more gestures, row taps, the filter
 * menu and the network result, so all callbacks work on the same fields.
 */
public class PaihangbangFragment extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener, ITaskFinishListener, AdapterView.OnItemClickListener,
        PopupMenu.OnMenuItemClickListener {
    private XListView listView;
    private DataAdapter adapter;
    /**
     * Rows now shown; callers reset it by assigning a new list, and onTaskFinished appends to it.
     */
    private ArrayList<Paihang> PaihangLists;
    /**
     * 1-based page of the latest request; onLoadMore advances it before asking and onTaskFinished
     * steps it back when a later page returns no result.
     */
    private int page = 1;
    private RelativeLayout shuaixuanbtn;
    private RelativeLayout nodata;
    /**
     * Sent as the request's haspics argument: "0" at start and from the quanbu item, "1" from the
     * xiamnshiyoutu item.
     */
    private String haspics;
    /**
     * Holds only the most recently shown dialog, which is the one dismissProgressDialog closes.
     */
    private ProgressDialog progressDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paihangbang, container, false);

        shuaixuanbtn = (RelativeLayout) view.findViewById(R.id.shuaixuanbtn);
        shuaixuanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });

        PaihangLists = new ArrayList<Paihang>();
        nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        listView = (XListView) view.findViewById(R.id.pull_refresh_list);
        // Pull-down refresh and pull-up load-more are routed to onRefresh and onLoadMore through
        // the listener set below.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        adapter = new DataAdapter();
        listView.setAdapter(adapter);

        // The first load uses the "0" filter and page 1; the dialog stays up until onTaskFinished
        // dismisses it.
        haspics = "0";
        showProgressDialog("正在载入数据，请稍后 ...");
        page = 1;
        getData();


        return view;
    }

    protected void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(text);
        // Touches outside the dialog leave it open while the request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // The null check covers a call made before any dialog was created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Builds the request from the saved city, the current user's uid, the stored latitude and
     * longitude, the current page and haspics, and passes this fragment as the listener so the
     * result comes back through onTaskFinished.
     */
    private void getData() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(getActivity());
        String city = preferencesManager.getCity();
        String userid = MelranexApplication.getdUserInfo().getUid();
        String lat = MelranexApplication.getLatitude();
        String lng = MelranexApplication.getLongitude();
        NetworkController.getPaihangbang(getActivity(), this, userid, page,
                lat, lng, city, haspics);

    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // Every loading indicator is stopped first, whatever the outcome, so neither the dialog
        // nor the refresh or load-more state stays active after a failed request.
        dismissProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

        // A null result or a null retObj counts as failure; a non-null but empty list counts as
        // success and simply adds nothing.
        if (taskResult != null && taskResult.retObj != null) {
            // Results are appended, so after onRefresh or a filter change has assigned a fresh
            // list, the rows fill from empty.
            ArrayList<Paihang> mPaihang = (ArrayList<Paihang>) taskResult.retObj;
            PaihangLists.addAll(mPaihang);
            adapter.notifyDataSetChanged();

        } else if (page > 1) {
            // A failed load-more rolls the page back so the next one asks for the same page again,
            // e.g. page 3 fails, page becomes 2, and the next onLoadMore requests 3 once more.
            page = page - 1;
        }

        // The empty placeholder shows whenever nothing has been loaded. The list view stays
        // visible with it, so pull-to-refresh remains available while the placeholder shows.
        if (PaihangLists == null || PaihangLists.size() == 0) {
            nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Shows the filter menu anchored to the tapped button, with this fragment handling the choice.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.renwubangjiansuo);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // True tells the menu the click was handled; only the two filter items return true.
        boolean ret = true;
        switch (item.getItemId()) {
            // Each filter choice sets haspics, clears the rows, shows the dialog and reloads from
            // page 1, in that order, because getData reads haspics and page when it builds the
            // request.
            case R.id.quanbu:
                haspics = "0";
                // Replacing the field clears the rows, because DataAdapter reads
                // PaihangLists on every call rather than holding its own reference.
                PaihangLists = new ArrayList<Paihang>();
                adapter.notifyDataSetChanged();
                showProgressDialog("正在载入数据，请稍后 ...");
                page = 1;
                getData();
                break;
            case R.id.xiamnshiyoutu:
                haspics = "1";
                PaihangLists = new ArrayList<Paihang>();
                adapter.notifyDataSetChanged();
                showProgressDialog("正在载入数据，请稍后 ...");
                page = 1;
                getData();
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Required by View.OnClickListener; the filter button uses its own anonymous listener instead.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Unlike a filter change, no progress dialog is shown here, and haspics is kept, so a
        // refresh reloads the current filter from page 1.
        page = 1;
        PaihangLists = new ArrayList<Paihang>();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onTaskFinished undoes this if no result
        // comes back.
        page = page + 1;
        getData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list view's header occupies position 0
        Paihang mPaihang = PaihangLists.get(position - 1);

        Intent intent = new Intent(getActivity(), OrderDetailsPublicActivity.class);
        // The record id goes to the detail screen as a string extra under the key "orderid".
        intent.putExtra("orderid", String.valueOf(mPaihang.getId()));
        startActivity(intent);

    }


    /**
     * Binds each Paihang to a row layout, caching the row's child views in a ViewHolder stored as
     * the view's tag.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return PaihangLists.size();
        }

        @Override
        public Object getItem(int i) {
            return PaihangLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, so ids follow the current order of PaihangLists.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Paihang mPaihang = PaihangLists.get(i);

            // Only newly inflated rows get a holder; a recycled row already carries one in its
            // tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_paihang_list, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.des = (TextView) view.findViewById(R.id.des);
                holder.comments = (TextView) view.findViewById(R.id.comments);
                holder.quote = (TextView) view.findViewById(R.id.quote);
                holder.typeicon = (SyncCircleImageView) view.findViewById(R.id.typeicon);
                holder.yichengjiao = (ImageView) view.findViewById(R.id.yichengjiao);
                holder.thumb = (SyncScaleImageView) view.findViewById(R.id.thumb);
                holder.thumbbox = (RelativeLayout) view.findViewById(R.id.thumbbox);
                holder.zhuangtaitxt = (TextView) view.findViewById(R.id.zhuangtaitxt);
                holder.addtime = (TextView) view.findViewById(R.id.addtime);
                view.setTag(holder);

            }

            final ViewHolder holder = (ViewHolder) view.getTag();

            holder.title.setText(mPaihang.getChexing());
            holder.addtime.setText(mPaihang.getAddtime());

            holder.des.setText(mPaihang.getBeizhu());
            holder.comments.setText(String.valueOf(mPaihang.getComment_num()));
            holder.quote.setText(String.valueOf(mPaihang.getBaojia_num()));

            // Picks the type icon for six known gongzhong strings; for any other value no icon is
            // set here, so the row keeps the image its view already held.
            switch (mPaihang.getGongzhong()) {
                case "美容":
                    holder.typeicon.setImageResource(R.drawable.types_1);
                    break;

                case "保养":
                    holder.typeicon.setImageResource(R.drawable.types_2);
                    break;
                case "喷漆":
                    holder.typeicon.setImageResource(R.drawable.types_3);
                    break;
                case "修理":
                    holder.typeicon.setImageResource(R.drawable.types_4);
                    break;
                case "轮胎":
                    holder.typeicon.setImageResource(R.drawable.types_5);
                    break;
                case "急救":
                    holder.typeicon.setImageResource(R.drawable.types_6);
                    break;

            }

            // A null or empty thumb hides the whole thumbnail box; otherwise the URL is loaded
            // with R.drawable.banner passed along, and the box is shown.
            if (mPaihang.getThumb() == null || mPaihang.getThumb().equals("")) {
                holder.thumbbox.setVisibility(View.GONE);

            } else {
                holder.thumb.loadImageFromURL(mPaihang.getThumb(), R.drawable.banner);
                holder.thumbbox.setVisibility(View.VISIBLE);
            }

            // The yichengjiao image shows only for status 15 and is hidden for every other status,
            // which also clears it from a recycled row.
            if (mPaihang.getStatus() == 15) {
                holder.yichengjiao.setVisibility(View.VISIBLE);

            } else {
                holder.yichengjiao.setVisibility(View.GONE);
            }

            // Colored status text is set for statuses 0, 5, 10, 15 and 100 through Html.fromHtml;
            // any other status leaves the text the view already had.
            switch (mPaihang.getStatus()) {
                case 0:
                    holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#3399cc'>待报价</font>"));
                    break;
                case 5:
                    holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#33cc99'>待付款</font>"));
                    break;
                case 10:
                    holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#3399cc'>已付款</font>"));
                    break;
                case 15:
                    holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#cc9933'>待评价</font>"));
                    break;
                case 100:
                    holder.zhuangtaitxt.setText(Html.fromHtml("<font color='#999999'>已取消</font>"));
                    break;
            }


            return view;
        }

        /**
         * Keeps the row's child views so findViewById runs only once per inflated row.
         */
        private class ViewHolder {
            public TextView title;
            public TextView comments;
            public TextView des;
            public TextView quote;
            public SyncCircleImageView typeicon;
            public ImageView yichengjiao;
            public SyncScaleImageView thumb;
            public RelativeLayout thumbbox;
            public TextView zhuangtaitxt;
            public TextView addtime;
        }

    }


}
