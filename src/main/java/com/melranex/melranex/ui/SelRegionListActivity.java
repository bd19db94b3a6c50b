/*
 * Walks one level of the region tree at a time. onCreate reads parentid, opens a progress dialog
 * and calls getData; the response callback fills RegionLists, and DataAdapter shows each region's
 * name. A leaf tap ends the chain by returning that region under "mRegion" with RESULT_OK. Every
 * descent forwards its result, so that reply goes to whoever opened the first level.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Region;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.xlistview.XListView;
import com.melranex.melranex.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Lists the child regions of parentid. Each tap appends the region to
 * MelranexApplication.AddressRegionList, and a region with children opens another instance of this
 * activity one level deeper.
 */
public class SelRegionListActivity extends BaseNewActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

	private XListView listView;
	private DataAdapter adapter;
	/**
	 * Rows shown by DataAdapter. getData only appends to this list, and pull refresh and load-more
	 * are switched off, so each instance fills it once.
	 */
	private ArrayList<Region> RegionLists;
	private int _resultCode;
	/**
	 * Region id whose children are listed. It defaults to 1 when the intent has no extra, and 1
	 * marks the top of the walk.
	 */
	private int parentid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jishilist);
		initTopBar("请选择");
		
		parentid = getIntent().getIntExtra("parentid", 1);
		
		// Only the top level starts a new AddressRegionList, so deeper levels keep adding to the
		// path begun here. For example, tapping A (which has children) and then leaf B leaves the
		// list as [A, B].
		if(parentid == 1){
			MelranexApplication.AddressRegionList = new ArrayList<Region>();
		}

		RegionLists = new ArrayList<Region>();
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);

		_resultCode = RESULT_CANCELED;

		// The dialog stays up until the callback in getData dismisses it, whether or not any data
		// came back.
		showProgressDialog("载入中 ...");
		getData();

	}

	/**
	 * Requests the children of parentid. The callback stops both XListView animations and stamps
	 * the refresh time. On a non-null result and payload it appends the regions and redraws;
	 * otherwise the list stays as it was, with no message.
	 */
	public void getData() {
		NetworkController.getRegionList(this, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
				if (taskResult != null && taskResult.retObj != null) {
					RegionLists.addAll((ArrayList<Region>) taskResult.retObj);

					adapter.notifyDataSetChanged();
				}
			}
		}, parentid);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position - 1 skips the XListView header row
		Region mRegion = RegionLists.get(position - 1);
		MelranexApplication.AddressRegionList.add(mRegion);
		// A region with children is not a final choice: its id becomes the next level's parentid,
		// and the region itself travels as "parentRegion".
		if(mRegion.isHaschild()){
			Intent intent = new Intent(SelRegionListActivity.this, SelRegionListActivity.class);
			intent.putExtra("parentid", mRegion.getRegion_id());
			intent.putExtra("parentRegion", mRegion);
			// The next level answers this level's caller, so the deepest choice reaches it.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			
			// This level closes once the next one starts, so backing out of a deeper level returns
			// to the original caller rather than to this list.
			finish();
		}else{
			// A leaf ends the walk, and the result set here reaches the first level's caller
			// through the forwarded chain.
			Intent intent = new Intent();
			intent.putExtra("mRegion", mRegion);
			setResult(RESULT_OK, intent);
			finish();
			
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onRefresh() {
		

	}

	@Override
	public void onLoadMore() {
	

	}

	/**
	 * Adapter over RegionLists. Its positions start at 0, unlike the click positions, which count
	 * the header row.
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports no rows for a null list, though onCreate always creates one before the
			// adapter is attached.
			return RegionLists != null ? RegionLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return RegionLists != null ? RegionLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Region mRegion = RegionLists.get(position);

			// A recycled row already carries its ViewHolder in the tag, so inflation and the view
			// lookup run only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelRegionListActivity.this).inflate(R.layout.view_item_region_list, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(mRegion.getRegion_name());

			return convertView;
		}

		private class ViewHolder {
			public TextView name;
		}

	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_resultCode = resultCode;
	}
}
