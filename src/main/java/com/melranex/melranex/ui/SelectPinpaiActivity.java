/*
 * Shows a grid of CarType entries fetched through NetworkController.getCarTyoes with the argument
 * "0". Each cell shows getU() as text and a logo loaded from a URL built from getLogo(). onCreate
 * clears keywordstring, opens the FinalDb named "imkakauser", sets up the top bar and calls
 * initchexing. initchexing fetches only while CarTypes is null or empty; the callback stores the
 * list, and initData then binds a new DataAdapter that reads CarTypes directly.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.CarType;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.NoScrollGridView;
import com.melranex.melranex.ui.view.SyncScaleImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class SelectPinpaiActivity extends BaseActivity implements View.OnClickListener {

	private String keywordstring;
	private EditText keyword;
	private List<CarType> CarTypes;
	private NoScrollGridView listView;
	private FinalDb db = null;

	private DataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pinpai);
		keywordstring = "";

		db = FinalDb.create(this, "imkakauser", true);
		initTopBar();
		initchexing();
	}

	private void initchexing() {
		// CarTypes is null on first creation, so onCreate always starts the request.
		if (CarTypes==null || CarTypes.size()==0){
			showProgressDialog("正在加载数据 ...");
			NetworkController.getCarTyoes(this, "0", new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					dismissProgressDialog();
					if (taskResult != null && taskResult.retObj != null) {
						// Replaces the list; a null result leaves the grid without an adapter.
						CarTypes = (ArrayList<CarType>) taskResult.retObj;
						initData();
					}
				}});
		}else{
			initData();
		}
	}

	private void initData() {
		// The adapter is only attached once CarTypes is set, because getCount calls
		// CarTypes.size().
		listView = (NoScrollGridView) findViewById(R.id.listview_item_gridview);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	class DataAdapter extends BaseAdapter {

		private ViewHolder pViewHolder;

		@Override
		public int getCount() {
			return CarTypes.size();
		}

		@Override
		public Object getItem(int i) {
			return CarTypes.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			pViewHolder = null;
			if (view == null) {
				pViewHolder = new ViewHolder();
				view = LayoutInflater.from(SelectPinpaiActivity.this).inflate(R.layout.view_item_pinpai, null);
				pViewHolder.title = (TextView) view.findViewById(R.id.title);
				pViewHolder.logo = (SyncScaleImageView) view.findViewById(R.id.logo);
				view.setTag(pViewHolder);
			} else {
				pViewHolder = (ViewHolder) view.getTag();

			}

			pViewHolder.title.setText(CarTypes.get(i).getU());
			final String url = "http://m.app-host.example/" + CarTypes.get(i).getLogo();
			pViewHolder.logo.loadImageFromURL(url, R.drawable.nopic);

			return view;
		}
	}

	/**
	 * Holds one cell's views, stored in the view's tag so a recycled cell skips the findViewById
	 * lookups.
	 */
	static final class ViewHolder {

		SyncScaleImageView logo;
		TextView title;

	}
}
