/*
 * Lets the user pick a destination place and sends it back to the calling screen as a result. On
 * open it lists the addresses saved in the local FinalDb store, newest first. When none are saved,
 * it asks the AMap POI search for places of several categories in the current city instead. Typing
 * a keyword starts a paged keyword search, and onPoiSearched appends each page to the shared list.
 * Tapping a row packs that place into an Intent and finishes. _PoiItemLists is the one data source
 * read by the adapter and the click handler, and poiquery marks which asynchronous response is
 * still current.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.model.ChuxingAddressInfo;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class PositionEndActivity extends BaseActivity
		implements PoiSearch.OnPoiSearchListener, XListView.IXListViewListener {
	/**
	 * Backing list for the adapter. It is replaced with a new instance on each reset, so the
	 * adapter and click handler read the field every time instead of holding their own reference.
	 */
	private ArrayList<PoiItem> _PoiItemLists;
	private DataAdapterPoi adapterpoi;
	private PoiSearch poiSearch;
	/**
	 * Last query sent. Both search callbacks compare their result's query with it and drop any
	 * response that no longer matches.
	 */
	private PoiSearch.Query poiquery;
	/**
	 * Page number for the next keyword query. A new keyword or a refresh resets it to 0, and each
	 * load-more adds one.
	 */
	private int page;
	private XListView listView1;
	private EditText chazhaoweizhi;

	private class DataAdapterPoi extends BaseAdapter {

		@Override
		public int getCount() {
			if (_PoiItemLists != null) {
				return _PoiItemLists.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (_PoiItemLists != null)
				return _PoiItemLists.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled: a view is inflated and given a ViewHolder only when convertView is
		 * null, and the holder's two text views are then refilled for the item at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PoiItem lc = _PoiItemLists.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(PositionEndActivity.this)
						.inflate(R.layout.view_item_poiitem, null);
				ViewHolder hv = new ViewHolder();
				hv.title = (TextView) convertView.findViewById(R.id.title);
				hv.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(hv);
			}
			ViewHolder viewholder = (ViewHolder) convertView.getTag();
			viewholder.title.setText(lc.getTitle());
			// Province, city, district and snippet are joined with no separator between them, so
			// the second line reads as one continuous address string.
			viewholder.address.setText(String.format("%s%s%s%s",
					lc.getProvinceName(), lc.getCityName(), lc.getAdName(),
					lc.getSnippet()));
			return convertView;
		}

		private class ViewHolder {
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
		// Pull-to-refresh and load-more start disabled. The search field's click handler turns
		// load-more on once the user begins a search.
		listView1.setPullRefreshEnable(false);
		listView1.setPullLoadEnable(false);
		listView1.setAutoLoadEnable(false);
		listView1.setXListViewListener(this);
		listView1.setEmptyView(findViewById(R.id.nodata0));
		adapterpoi = new DataAdapterPoi();
		listView1.setAdapter(adapterpoi);
		listView1.setOnItemClickListener((parent, view, index, arg) -> {
			if (_PoiItemLists != null && _PoiItemLists.size() > 0) {
				// The click index is treated as one ahead of the list, so index 1 selects element
				// 0. The size check above keeps this lookup out of an empty list.
				PoiItem wlxx = _PoiItemLists.get(index - 1);
				Intent intent = new Intent();
				// Coordinates are put into the Intent as strings, so the receiver has to parse
				// them back into numbers.
				intent.putExtra("pos_lat",
						String.valueOf(wlxx.getLatLonPoint().getLatitude()));
				intent.putExtra("pos_lng",
						String.valueOf(wlxx.getLatLonPoint().getLongitude()));
				intent.putExtra("pos_province", wlxx.getProvinceName());
				intent.putExtra("pos_city", wlxx.getCityName());
				intent.putExtra("pos_district", wlxx.getAdName());
				intent.putExtra("pos_address", wlxx.getSnippet());
				intent.putExtra("pos_name", wlxx.getTitle());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		chazhaoweizhi = (EditText) findViewById(R.id.chazhaoweizhi);
		chazhaoweizhi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank or whitespace-only text starts no search and leaves the current rows on
				// screen.
				if (!chazhaoweizhi.getText().toString().trim().equals("")) {
					page = 0;
					// A fresh list and page 0 let the appending onPoiSearched start from an empty
					// screen for the new keyword.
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
		// Tapping the field enables automatic load-more and empties the list, so the saved or
		// nearby rows disappear before any keyword is typed.
		chazhaoweizhi.setOnClickListener(v -> {
			listView1.setPullRefreshEnable(false);
			listView1.setPullLoadEnable(true);
			listView1.setAutoLoadEnable(true);
			_PoiItemLists = new ArrayList<PoiItem>();
			adapterpoi.notifyDataSetChanged();
		});
		loadinitdata();
	}

	private void loadinitdata() {
		// Same database name that the settings screen opens to delete the saved address history.
		FinalDb finalDb = FinalDb.create(this, "imkakauser", false);
		List<ChuxingAddressInfo> list = finalDb
				.findAll(ChuxingAddressInfo.class, "id desc");
		// A null or empty history falls through to the nearby category search below.
		if (list != null && list.size() > 0) {
			_PoiItemLists = new ArrayList<PoiItem>();
			for (int i = 0; i < list.size(); i++) {
				ChuxingAddressInfo userInfo = list.get(i);
				LatLonPoint po = new LatLonPoint(
						Double.valueOf(userInfo.getLat()),
						Double.valueOf(userInfo.getLng()));
				// Each saved entry becomes a PoiItem with its name used as both id and title and
				// its address as the snippet. The adapter and the click handler can then treat it
				// like a search result.
				PoiItem poi = new PoiItem(userInfo.getName(), po,
						userInfo.getName(), userInfo.getAddress());
				poi.setProvinceName(userInfo.getProvince());
				poi.setCityName(userInfo.getCity());
				poi.setAdName(userInfo.getDistrict());
				_PoiItemLists.add(poi);
			}
			adapterpoi.notifyDataSetChanged();
		} else {
			String searchType = "风景名胜|政府机构及社会团体|交通设施服务|住宿服务|商务住宅|科教文化服务";
			String city = MelranexApplication.getInstance()
					.getmAmapLocation().getCitycode();
			// Empty keyword with a "|"-separated list of place categories, limited to the current
			// city code. It asks for 30 results from page 1, where the keyword search asks for 10
			// per page.
			poiquery = new PoiSearch.Query("", searchType, city);
			poiquery.setPageSize(30);
			poiquery.setPageNum(1);
			showProgressDialog(getString(R.string.loading));
			try {
				poiSearch = new PoiSearch(this, poiquery);
				// Uses its own listener, which replaces the list instead of appending to it. If
				// the user types before this answers, poiquery has already been replaced, so the
				// answer is dropped.
				poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

					@Override
					public void onPoiItemSearched(PoiItem arg0, int arg1) {
					}

					@Override
					public void onPoiSearched(PoiResult result, int rCode) {
						dismissProgressDialog();
						if (rCode == AMapException.CODE_AMAP_SUCCESS) {
							if (result != null && result.getQuery() != null
									&& result.getQuery().equals(poiquery)) {
								_PoiItemLists = new ArrayList<PoiItem>();
								_PoiItemLists.addAll(result.getPois());
								adapterpoi.notifyDataSetChanged();
							}
						}
					}
				});
				poiSearch.searchPOIAsyn();
			} catch (AMapException e) {
				// The progress dialog is closed here as well, because no callback follows when the
				// search could not be created.
				dismissProgressDialog();
				showToast(e.getMessage());
			}
		}
	}

	private void doPoiSearch() {
		String keyString = chazhaoweizhi.getText().toString().trim();
		String city = MelranexApplication.getInstance()
				.getmAmapLocation().getCitycode();
		// The empty category string leaves the keyword alone to choose places within the current
		// city code.
		poiquery = new PoiSearch.Query(keyString, "", city);
		poiquery.setPageSize(10);
		// Takes whatever page the text watcher, onRefresh or onLoadMore last set. For example,
		// after a new keyword and two load-mores it is 2.
		poiquery.setPageNum(page);
		try {
			poiSearch = new PoiSearch(this, poiquery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		} catch (AMapException e) {
			showToast(e.getMessage());
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Both list indicators are stopped and the refresh time is stamped before rCode is
		// checked, so this happens on failures too.
		listView1.stopRefresh();
		listView1.stopLoadMore();
		listView1.setRefreshTime(
				TimeUtils.getShowTime(System.currentTimeMillis()));
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// poiquery is replaced by every new search, so a response whose query no longer equals
			// it is dropped and only the latest search fills the list. Any other code than success
			// leaves the list unchanged.
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(poiquery)) {
				_PoiItemLists.addAll(result.getPois());
				adapterpoi.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs the current keyword again from page 0 through doPoiSearch.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		doPoiSearch();
	}

	/**
	 * Asks for the next page of the same keyword, and onPoiSearched appends its rows.
	 */
	@Override
	public void onLoadMore() {
		page++;
		doPoiSearch();
	}
}
