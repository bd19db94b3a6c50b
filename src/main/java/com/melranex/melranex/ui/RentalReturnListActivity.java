/*
 * Lists the return stores received in the "data" extra and sends the tapped one back to the caller
 * as the "rental_store" extra with RESULT_OK. DataAdapter reads the same MyRentalStoreLists field
 * that onItemClick indexes, so a row's position equals its list index. The empty view appears when
 * the list is empty or was not supplied.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.model.RentalStore;

import java.util.ArrayList;

public class RentalReturnListActivity extends BaseNewActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private DataAdapter adapter;
	/**
	 * Taken from the caller's extra; it may be null when the extra is absent, and the adapter then
	 * reports zero rows.
	 */
	private ArrayList<RentalStore> MyRentalStoreLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTopBar("选择还车点");
		
		
		MyRentalStoreLists = (ArrayList<RentalStore>) this.getIntent()
				.getSerializableExtra("data");

		setContentView(R.layout.activity_genrallistview);
		
		listView = (ListView) this.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		// The nodata view is shown whenever getCount returns 0.
		listView.setEmptyView(this.findViewById(R.id.nodata));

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

		// The position indexes the list directly, because the adapter builds rows in list order.
		RentalStore mRentalStore = MyRentalStoreLists.get(position);

		Intent intent = new Intent();

		intent.putExtra("rental_store", mRentalStore);

		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * 自定义适配器
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list is treated as empty rather than failing.
			return MyRentalStoreLists != null ? MyRentalStoreLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return MyRentalStoreLists != null ? MyRentalStoreLists.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RentalStore mMyRentalStore = MyRentalStoreLists.get(position);
			
			// A row view is inflated only when none is recycled; its ViewHolder is stored as the
			// tag for later reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(RentalReturnListActivity.this).inflate(
						R.layout.view_item_rentalstore_list, null);
				ViewHolder holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);

				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			holder.name.setText(mMyRentalStore.getName());
			// The address is parsed as HTML, so any markup in it is rendered rather than shown as
			// text.
			holder.desc.setText(Html.fromHtml(mMyRentalStore.getAddress()));

			return convertView;
		}

		private class ViewHolder {
			public TextView name;
			public TextView desc;
		}
	}
}
