/*
 * Lets the user pick a starting place near their current position and returns it to the caller. On
 * open it reverse-geocodes the location held by MelranexApplication and fills the list with the
 * POIs the AMap geocoder reports around that point. A non-blank keyword in the search field
 * switches the list to a paged keyword search, and onPoiSearched appends each page. Tapping a row
 * returns the place's coordinates, region fields, address and name in an Intent and finishes.
 * _PoiItemLists feeds both the adapter and the click handler, and poiquery identifies the only
 * keyword response still accepted.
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
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

public class PositionStartActivity extends BaseActivity
		implements PoiSearch.OnPoiSearchListener, XListView.IXListViewListener,GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Shared rows for the adapter and click handler. Resets assign a new list, so readers always
	 * go through the field.
	 */
	private ArrayList<PoiItem> _PoiItemLists;
	private DataAdapterPoi adapterpoi;
	/**
	 * Most recent keyword query. onPoiSearched accepts only results whose query equals it.
	 */
	private PoiSearch.Query poiquery;
	/**
	 * Keyword page number: 0 after a new keyword or refresh, plus one for each load-more.
	 */
	private int page;
	private XListView listView1;
	private EditText chazhaoweizhi;

    private class DataAdapterPoi extends BaseAdapter{

        @Override
        public int getCount() {
            if(_PoiItemLists != null) {
                return _PoiItemLists.size();
            }else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if(_PoiItemLists != null)
                return _PoiItemLists.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PoiItem lc = _PoiItemLists.get(position);
            // A row view is inflated and tagged with a ViewHolder only the first time. Recycled
            // views reuse the tagged holder.
            if(convertView == null) {
                convertView = LayoutInflater.from(PositionStartActivity.this).inflate(R.layout.view_item_poiitem, null);
                ViewHolder hv = new ViewHolder();
                hv.title = (TextView) convertView.findViewById(R.id.title);
                hv.address = (TextView)convertView.findViewById(R.id.address);
                convertView.setTag(hv);
            }
            ViewHolder viewholder = (ViewHolder) convertView.getTag();
            viewholder.title.setText(lc.getTitle());
            // The four address parts are concatenated with no separator into one line under the
            // title.
            viewholder.address.setText(String.format("%s%s%s%s",lc.getProvinceName(),lc.getCityName(),lc.getAdName(),lc.getSnippet()));
            return convertView;
        }

        private class ViewHolder{
            public TextView title, address;
        }

    }

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_position2);
		initTopBar();

		page = 0;
		_PoiItemLists = new ArrayList<PoiItem>();
		listView1 = (XListView) findViewById(R.id.listView1);
		// Paging starts disabled while the list shows geocoder results. The search field's click
		// handler enables load-more.
		listView1.setPullRefreshEnable(false);
		listView1.setPullLoadEnable(false);
		listView1.setAutoLoadEnable(false);
		listView1.setXListViewListener(this);
		listView1.setEmptyView(findViewById(R.id.nodata0));
		adapterpoi = new DataAdapterPoi();
		listView1.setAdapter(adapterpoi);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg) {
				if (_PoiItemLists != null && _PoiItemLists.size() > 0) {
					// The click index is used one lower than given, so index 1 maps to element 0.
					// An empty list ignores the click.
					PoiItem wlxx = _PoiItemLists.get(index - 1);
					Intent intent = new Intent();
					// Latitude and longitude go into the result as strings, next to the region,
					// address and name extras.
					intent.putExtra("pos_lat",String.valueOf(wlxx.getLatLonPoint().getLatitude()));
					intent.putExtra("pos_lng",String.valueOf(wlxx.getLatLonPoint().getLongitude()));
					intent.putExtra("pos_province", wlxx.getProvinceName());
					intent.putExtra("pos_city", wlxx.getCityName());
					intent.putExtra("pos_district", wlxx.getAdName());
					intent.putExtra("pos_address", wlxx.getSnippet());
					intent.putExtra("pos_name", wlxx.getTitle());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		chazhaoweizhi = (EditText) findViewById(R.id.chazhaoweizhi);
		chazhaoweizhi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only input is ignored and the previous rows stay.
				if (!chazhaoweizhi.getText().toString().trim().equals("")) {
					page = 0;
					// Clearing the list and resetting the page before searching keeps the appended
					// keyword results from mixing with the geocoded rows.
					_PoiItemLists = new ArrayList<PoiItem>();
					adapterpoi.notifyDataSetChanged();
					doPoiSearch();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Tapping the field turns on load-more and clears the nearby rows ahead of any typing.
		chazhaoweizhi.setOnClickListener(v -> {
			listView1.setPullRefreshEnable(false);
			listView1.setPullLoadEnable(true);
			listView1.setAutoLoadEnable(true);
			_PoiItemLists = new ArrayList<PoiItem>();
			adapterpoi.notifyDataSetChanged();
		});
		// Starts the reverse geocode that fills the first list.
		Jiexidangqianweizhi();
	}

	private void doPoiSearch() {
		String keyString = chazhaoweizhi.getText().toString().trim();
		String city = MelranexApplication.getInstance()
				.getmAmapLocation().getCitycode();
		// Keyword-only query with no category filter, limited to the current city code, 10 results
		// per page.
		poiquery = new PoiSearch.Query(keyString, "", city);
		poiquery.setPageSize(10);
		poiquery.setPageNum(page);
		try {
			// A new PoiSearch is built for every request and reports back to this activity.
			PoiSearch poiSearch = new PoiSearch(this, poiquery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		} catch (AMapException e) {
			showToast(e.getMessage());
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		listView1.stopRefresh();
		listView1.stopLoadMore();
		listView1.setRefreshTime(
				TimeUtils.getShowTime(System.currentTimeMillis()));
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// poiquery changes with every search, so a response for an older query is ignored.
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(poiquery)) {
				// Results are appended, so successive pages grow the list; a reset list is needed
				// for a fresh search.
				_PoiItemLists.addAll(result.getPois());
				adapterpoi.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int rCode) {

	}

    @Override
    public void onRefresh() {
        // Repeats the current keyword from page 0.
        page = 0;
		doPoiSearch();
    }

    @Override
    public void onLoadMore() {
        // Fetches the following page of the same keyword.
        page++;
		doPoiSearch();
    }

	private void Jiexidangqianweizhi() {
		// The progress dialog is closed by onRegeocodeSearched or onGeocodeSearched.
		showProgressDialog(getString(R.string.loading));
		try {
			GeocodeSearch geocodesearch = new GeocodeSearch(this);
			geocodesearch.setOnGeocodeSearchListener(this);
			// Uses the latitude and longitude held by MelranexApplication at the moment this runs.
			LatLonPoint point = new LatLonPoint(
					MelranexApplication.getInstance().getmAmapLocation()
							.getLat(),
					MelranexApplication.getInstance().getmAmapLocation()
							.getLng());
			RegeocodeQuery query = new RegeocodeQuery(point, 1000,
					GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			query.setPoiType("");
			geocodesearch.getFromLocationAsyn(query);
		} catch (AMapException e) {
			showToast(e.getMessage());
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
		dismissProgressDialog();
		if (rcode == AMapException.CODE_AMAP_SUCCESS) {
			// The result is used only when the formatted address is present. Otherwise the list
			// and screen stay as they were.
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Replaces, not appends, so the geocoder rows stand alone.
				_PoiItemLists = new ArrayList<PoiItem>();
				String province = result.getRegeocodeAddress().getProvince();
				String city = result.getRegeocodeAddress().getCity();
				String district = result.getRegeocodeAddress().getDistrict();
				// A null POI list still reaches notifyDataSetChanged with the new empty list, so
				// the empty view is shown.
				if (result.getRegeocodeAddress().getPois() != null) {
					for (int i = 0; i < result.getRegeocodeAddress().getPois()
							.size(); i++) {
						PoiItem item = result.getRegeocodeAddress().getPois()
								.get(i);
						// Each POI is stamped with the address's province, city and district, so
						// the adapter's address line and the returned extras carry those fields.
						item.setProvinceName(province);
						item.setCityName(city);
						item.setAdName(district);

						_PoiItemLists.add(item);
					}
				}
				adapterpoi.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only closes the progress dialog; forward geocoding is never requested here.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int arg1) {
		dismissProgressDialog();
	}
}
