/*
 * Lets the user find a place by typing its name and pick one from a list. Each edit of the text
 * field sends an asynchronous AMap geocoding query for the trimmed text. onGeocodeSearched stores
 * the returned addresses in _PoiItemLists and refreshes DataAdapter, which shows each address's
 * building and district as a row. Tapping a row packs that address's coordinates and parts into an
 * Intent, sets it as the RESULT_OK result and closes the screen. The text field's callback, the
 * adapter and the item click all work from the same _PoiItemLists.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melranex.melranex.R;

import java.util.List;

public class PositionSearchByNameActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The one geocoder serves every query. Its listener is this activity, so all answers arrive in
     * onGeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;
    private EditText chazhaoweizhi;

    private DataAdapter adapter;
    /**
     * Holds the latest non-empty result list and is null until the first successful search. The
     * adapter and onItemClick both index into it, so a row position refers to the list last shown.
     */
    private List<GeocodeAddress> _PoiItemLists;
    private ListView listView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positionbyname);
        initTopBar();
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        listView2 = (ListView) findViewById(R.id.listView2);
        adapter = new DataAdapter();
        listView2.setAdapter(adapter);
        listView2.setOnItemClickListener(this);

        chazhaoweizhi = (EditText) findViewById(R.id.chazhaoweizhi);
        chazhaoweizhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s and trims it, so the same text is later compared
                // with the query in onGeocodeSearched. Blank or space-only input sends nothing and
                // leaves the previous results on screen.
                final String keywordstring = chazhaoweizhi.getText().toString().trim();
                if (!keywordstring.equals("")) {
                    try {
                        GeocodeQuery query = new GeocodeQuery(keywordstring, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
                        // Every change that leaves non-blank text starts a new request. The list
                        // is replaced only by a response for the text currently in the field.
                        geocoderSearch.getFromLocationNameAsyn(query);// 发起异步地理编码请求
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        chazhaoweizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    /**
     * 地理编码查询结果回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Typing "ab" and then "abc" fires two queries. If the answer for "ab" arrives while the
        // field holds "abc", it returns here. A null result or null query skips this check and
        // falls through to the code handling.
        if (result != null && result.getGeocodeQuery() != null
                && !chazhaoweizhi.getText().toString().trim().equals(result.getGeocodeQuery().getLocationName())) {
            return;
        }
        // Success is CODE_AMAP_SUCCESS, as in the other AMap callbacks. Codes 27 and 32 get their own
        // messages, and any other code gets a generic one. An empty result list leaves the shown
        // results unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                // The list from the result is used as it is. notifyDataSetChanged then makes the
                // ListView call getCount and getView again against it.
                _PoiItemLists = result.getGeocodeAddressList();
                adapter.notifyDataSetChanged();
            } else {
                showToast("没有找到结果");
            }
        } else if (rCode == 27) {
            showToast("网络错误");
        } else if (rCode == 32) {
            showToast("KEY错误");
        } else {
            showToast("位置错误");
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Reads _PoiItemLists directly rather than keeping its own copy. getCount returns 0 while the
     * list is null, so the list asks for no rows before the first result.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return _PoiItemLists != null ? _PoiItemLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return _PoiItemLists != null ? _PoiItemLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GeocodeAddress _PoiItem = _PoiItemLists.get(position);

            // Rows are recycled. A view is inflated and its two TextViews are looked up only when
            // convertView is null; on later calls the ViewHolder stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(PositionSearchByNameActivity.this).inflate(R.layout.view_item_poiitem, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.title.setText(_PoiItem.getBuilding());
            holder.address.setText(_PoiItem.getDistrict());
            holder.address.setVisibility(View.VISIBLE);
            return convertView;
        }

        private class ViewHolder {
            public TextView title;
            public TextView address;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped address in the same list the adapter renders.
        GeocodeAddress _PoiItem = _PoiItemLists.get(position);
        Intent intent = new Intent();
        // Coordinates are sent as strings built by concatenation with "", so a latitude of 39.9
        // becomes "39.9". The receiver has to parse them back into numbers.
        intent.putExtra("pos_lat", _PoiItem.getLatLonPoint().getLatitude() + "");
        intent.putExtra("pos_lng", _PoiItem.getLatLonPoint().getLongitude() + "");

        intent.putExtra("pos_province", _PoiItem.getProvince());
        intent.putExtra("pos_city", _PoiItem.getCity());
        // pos_address and pos_name both carry the building. The province, city and district come
        // from the same GeocodeAddress.
        intent.putExtra("pos_address", _PoiItem.getBuilding());
        intent.putExtra("pos_district", _PoiItem.getDistrict());
        intent.putExtra("pos_name", _PoiItem.getBuilding());

        // The result is set before finish, so these extras travel back to the caller with
        // RESULT_OK when the screen closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
