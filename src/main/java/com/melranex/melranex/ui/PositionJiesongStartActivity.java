/*
 * Lets the user pick a place and returns it to the caller through setResult. On start it shows the
 * server's address list for the current city, with each entry converted into an AMap PoiItem.
 * Typing in the search field replaces that list with an AMap keyword search in the current city
 * code, ten results per page, and load-more appends further pages. Selecting a row puts its
 * coordinates, region names, address and name into the result intent and finishes the screen.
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
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.ChuxingAddress;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/**地图位置选择
 * 接送
 *
 */
public class PositionJiesongStartActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, XListView.IXListViewListener{
	private EditText chazhaoweizhi;
	private DataAdapterPoi adapterpoi;

	/**
	 * One list is shared by the server address list and the keyword search results. Whichever
	 * source last replaced it is what the adapter and the click handler read.
	 */
	private ArrayList<PoiItem> _PoiItemLists;
	/**
	 * Page index passed straight to the AMap query. It is reset to 0 for each new keyword and
	 * raised by onLoadMore.
	 */
	private int page = 0;

	private XListView listView1;
	private PoiSearch poiSearch;
	private GeocodeSearch geocoderSearch;
	/**
	 * The most recent query, which onPoiSearched uses to ignore replies to older searches.
	 */
	private PoiSearch.Query poiquery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position2);

		initTopBar();

		page = 0;
		_PoiItemLists = new ArrayList<PoiItem>();
		listView1 = (XListView) findViewById(R.id.listView1);
		// Pull-to-refresh and load-more start switched off, and load-more is turned on only when
		// the search field is clicked.
		listView1.setPullRefreshEnable(false);
		listView1.setPullLoadEnable(false);
		listView1.setAutoLoadEnable(false);
		listView1.setXListViewListener(this);
		listView1.setEmptyView(findViewById(R.id.nodata0));
		adapterpoi = new DataAdapterPoi();
		listView1.setAdapter(adapterpoi);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				// The guard skips clicks while the list is empty. Position minus one gives the
				// data index, so position 1 picks the first place.
				if(_PoiItemLists != null && _PoiItemLists.size()>0) {
					PoiItem _PoiItem = _PoiItemLists.get(position-1);
					Intent intent = new Intent();
					// Coordinates are passed as strings built by concatenation, alongside the
					// province, city, district (ad name), address (snippet) and title.
					intent.putExtra("pos_lat", _PoiItem.getLatLonPoint().getLatitude() + "");
					intent.putExtra("pos_lng", _PoiItem.getLatLonPoint().getLongitude() + "");
					intent.putExtra("pos_province", _PoiItem.getProvinceName());
					intent.putExtra("pos_city", _PoiItem.getCityName());
					intent.putExtra("pos_district", _PoiItem.getAdName());
					intent.putExtra("pos_address", _PoiItem.getSnippet());
					intent.putExtra("pos_name", _PoiItem.getTitle());
					setResult(RESULT_OK, intent);
					PositionJiesongStartActivity.this.finish();
				}
			}

		});

		chazhaoweizhi = (EditText) findViewById(R.id.chazhaoweizhi);
		chazhaoweizhi.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Only non-blank text starts a search, which clears the list and goes back to page
				// 0. Clearing the field leaves the last results on screen.
				if(!chazhaoweizhi.getText().toString().trim().equals("")) {
					page = 0;
					_PoiItemLists = new ArrayList<PoiItem>();
					adapterpoi.notifyDataSetChanged();
					doPoiSearch();
				}
			}
		});
		chazhaoweizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Clicking the field turns on load-more and empties the list, so the server
				// addresses disappear before any search runs.
				listView1.setPullRefreshEnable(false);
				listView1.setPullLoadEnable(true);
				listView1.setAutoLoadEnable(true);
				_PoiItemLists = new ArrayList<PoiItem>();
				adapterpoi.notifyDataSetChanged();
			}
		});

		showProgressDialog("正在加载数据 ...");
		getData();
	}

	public void getData(){
		// The city of the location held by MelranexApplication selects which server addresses are
		// loaded.
		String city = MelranexApplication.getInstance().getmAmapLocation().getCity();
		NetworkController.getChuxingAddressList(PositionJiesongStartActivity.this,
				new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						dismissProgressDialog();
						if (taskResult != null && taskResult.retObj != null) {
							// A non-null reply replaces the whole list, even when it holds no
							// addresses. A null reply leaves the list as it was.
							_PoiItemLists = new ArrayList<PoiItem>();
							ArrayList<ChuxingAddress> mChuxingAddressLists = (ArrayList<ChuxingAddress>)taskResult.retObj;
							if(mChuxingAddressLists != null && mChuxingAddressLists.size() > 0) {
								for (int i = 0; i < mChuxingAddressLists.size(); i++) {
									ChuxingAddress mChuxingAddress = mChuxingAddressLists.get(i);

									// The address name fills both the id and the title of the
									// PoiItem. The formatted address becomes the snippet that rows
									// show and that a click returns as pos_address.
									PoiItem mPoiItem = new PoiItem(
											mChuxingAddress.getName(),
											new LatLonPoint(mChuxingAddress.getLat(), mChuxingAddress.getLng()),
											mChuxingAddress.getName(),
											mChuxingAddress.getFornamt_address()
									);
									mPoiItem.setProvinceName(mChuxingAddress.getProvince());
									mPoiItem.setCityName(mChuxingAddress.getCity());
									mPoiItem.setAdName(mChuxingAddress.getDistrict());

									_PoiItemLists.add(mPoiItem);
								}

							}
							adapterpoi.notifyDataSetChanged();
						}
					}
				},
				city
		);
	}
	private void doPoiSearch() {
		// Each call builds a new query from the trimmed text, an empty type and the city code of
		// the held location, so poiquery always refers to the latest search.
		poiquery = new PoiSearch.Query(chazhaoweizhi.getText().toString().trim(), "", MelranexApplication.getInstance().getmAmapLocation().getCitycode());
		poiquery.setPageSize(10);
		poiquery.setPageNum(page);
		poiSearch = new PoiSearch(this, poiquery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();

	}


	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		listView1.stopRefresh();
		listView1.stopLoadMore();
		listView1.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

		// Only a successful search is handled. On any other code the list is left as is, though the
		// indicators were already stopped.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
				// A reply whose query differs from the latest one is dropped, which keeps answers
				// to earlier keystrokes out of the current list.
				if (poiResult.getQuery().equals(poiquery)) {// 是否是同一条
					// Results are appended, which is how load-more pages build up on top of page
					// 0.
					_PoiItemLists.addAll(poiResult.getPois());
					adapterpoi.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	@Override
	public void onRefresh() {
		// Goes back to page 0 and searches again with the current text. The new results are
		// appended to the list as it stands.
		page = 0;
		doPoiSearch();
	}

	@Override
	public void onLoadMore() {
		page++;
		doPoiSearch();
	}

	private class DataAdapterPoi extends BaseAdapter {

		@Override
		public int getCount() {
			return (_PoiItemLists != null) ? _PoiItemLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (_PoiItemLists != null) ? _PoiItemLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public TextView title,address;
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
			final PoiItem _PoiItem = _PoiItemLists.get(position);

			if (convertView == null) {
				ViewHolder viewHolder;
				convertView = LayoutInflater.from(PositionJiesongStartActivity.this).inflate(
						R.layout.view_item_poiitem, null);
				viewHolder = new ViewHolder();

				viewHolder.title = (TextView)convertView.findViewById(R.id.title);
				viewHolder.address = (TextView)convertView.findViewById(R.id.address);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.title.setText(_PoiItem.getTitle());
			// Province, city, district and snippet are joined into one address line with no
			// separator.
			viewHolder.address.setText(  _PoiItem.getProvinceName()
										  +  _PoiItem.getCityName()
										  +  _PoiItem.getAdName()
										  +  _PoiItem.getSnippet()
										);

			return convertView;
		}
	}

}
