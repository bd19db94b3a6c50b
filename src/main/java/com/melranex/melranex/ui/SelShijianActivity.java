/*
 * Lets the user pick one Yuyueshijian entry for a Park, choosing among three days. The Park
 * arrives as a serialized "Park" extra, and onCreate first loads day "1". Each day tab calls
 * setday, which highlights that tab, empties the grid and fetches again. getData sends the park id
 * and the day string to NetworkController and swaps the response into YuyueshijianLists, which
 * DataAdapter shows by each entry's getTime() text. Tapping an entry returns it under "Shijian"
 * with RESULT_OK.
 */
package com.melranex.melranex.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Park;
import com.melranex.melranex.model.Yuyueshijian;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;

import java.util.ArrayList;

public class SelShijianActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	private ProgressDialog progressDialog;

	private GridView shijianlist;
	private DataAdapter adapter;
	/**
	 * Current rows. The list is replaced whole, both when a day is chosen and when a response
	 * arrives, so only one day's entries are ever listed.
	 */
	private ArrayList<Yuyueshijian> YuyueshijianLists;
	/**
	 * Must be present in the intent, because getData reads its id for every request.
	 */
	private Park mPark;

	/**
	 * Tappable day tabs. The matching *_s views are the indicator strips that setday recolours.
	 */
	private LinearLayout day_1;
	private LinearLayout day_2;
	private LinearLayout day_3;
	private View day_1_s;
	private View day_2_s;
	private View day_3_s;

	/**
	 * Day sent with each request as a string from "1" to "3", matching the tab that set it.
	 */
	private String day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("选择时间");
		}
		setContentView(R.layout.activity_sel_shijian);
		
		mPark = (Park) getIntent().getSerializableExtra("Park");

		day_1 = (LinearLayout) findViewById(R.id.day_1);
		day_2 = (LinearLayout) findViewById(R.id.day_2);
		day_3 = (LinearLayout) findViewById(R.id.day_3);
		day_1_s = (View) findViewById(R.id.day_1_s);
		day_2_s = (View) findViewById(R.id.day_2_s);
		day_3_s = (View) findViewById(R.id.day_3_s);
		day_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setday(1);
			}
		});
		day_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setday(2);
			}
		});
		day_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setday(3);
			}
		});

		shijianlist = (GridView) findViewById(R.id.shijianlist);
		shijianlist.setOnItemClickListener(this);

		YuyueshijianLists = new ArrayList<Yuyueshijian>();

		adapter = new DataAdapter();

		shijianlist.setAdapter(adapter);

		// The first load sets day "1" directly instead of calling setday, so the strip colours for
		// this load come from the layout.
		showProgressDialog("正在获取数据 ...");
		day = "1";
		getData();
	}

	/**
	 * Records day_id as the request day and recolours the strips so only the chosen one carries
	 * the highlight colour. It then empties the grid and fetches that day's entries. A value
	 * outside 1 to 3 still sets day and fetches, but leaves the strips unchanged.
	 */
	private void setday(int day_id) {
		day = String.valueOf(day_id);
		if (day_id == 1) {
			day_1_s.setBackgroundColor(Color.parseColor("#c1173f"));
			day_2_s.setBackgroundColor(Color.parseColor("#FFFFFF"));
			day_3_s.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else if (day_id == 2) {
			day_1_s.setBackgroundColor(Color.parseColor("#FFFFFF"));
			day_2_s.setBackgroundColor(Color.parseColor("#c1173f"));
			day_3_s.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else if (day_id == 3) {
			day_1_s.setBackgroundColor(Color.parseColor("#FFFFFF"));
			day_2_s.setBackgroundColor(Color.parseColor("#FFFFFF"));
			day_3_s.setBackgroundColor(Color.parseColor("#c1173f"));
		}

		// A new empty list is shown at once, so the previous day's entries disappear while the new
		// request runs.
		YuyueshijianLists = new ArrayList<Yuyueshijian>();
		adapter.notifyDataSetChanged();

		showProgressDialog("正在获取数据 ...");
		getData();
	}

	/**
	 * Fetches the entries for mPark on the current day. The callback closes the dialog and either
	 * installs the returned list or, on a null result or payload, shows the network error toast.
	 * In that case the grid stays as it was, which is empty after setday.
	 */
	private void getData() {

		NetworkController.getKexuanshijian(this, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					YuyueshijianLists = (ArrayList<Yuyueshijian>) taskResult.retObj;
					adapter.notifyDataSetChanged();
				} else {
					showToast(R.string.network_error);
				}
			}
		}, mPark.getId(), day);
	}

	/**
	 * A GridView has no header row, so position indexes YuyueshijianLists directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Yuyueshijian mYuyueshijian = YuyueshijianLists.get(position);
		Intent intent = new Intent();
		intent.putExtra("Shijian", mYuyueshijian);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * The up arrow enabled in onCreate closes the screen without setting a result, so the caller
	 * gets RESULT_CANCELED.
	 */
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
	 * Reads the YuyueshijianLists field on every call, so reassigning the field and then calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return YuyueshijianLists != null ? YuyueshijianLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return YuyueshijianLists != null ? YuyueshijianLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Yuyueshijian mYuyueshijian = YuyueshijianLists.get(position);

			// Inflates the row and caches its TextView only for new rows; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelShijianActivity.this).inflate(R.layout.view_item_selshijian, null);
				ViewHolder holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.time);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.time.setText(mYuyueshijian.getTime());

			return convertView;
		}

		private class ViewHolder {
			public TextView time;
		}

	}

	/**
	 * Each call builds a new dialog that outside touches cannot close, and keeps only the newest
	 * one in progressDialog.
	 */
	protected void showProgressDialog(final String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Closes the dialog stored last, and does nothing if none was ever shown.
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
