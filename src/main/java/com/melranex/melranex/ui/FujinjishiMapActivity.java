/*
 * Shows a horizontal Gallery of six service categories, each drawn with a gray icon or, for the
 * selected one, a blue icon. The arrays type, drawble and drawblepressed are parallel:
 * ImageAdapter reads all three at the same gallery position. onItemClick stores the tapped
 * position in the adapter and asks for a redraw, so the highlight moves to that item. A static
 * field points at the live instance between onCreate and onDestroy.
 */
package com.melranex.melranex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.ui.fragment.FuJinJiShiMapFragment;
import com.melranex.melranex.ui.sortlistview.DensityUtil;

/**
 * 附近急侍
 */
public class FujinjishiMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Labels, gray icons and blue icons are indexed by the same position, and getCount uses
	 * drawble.length, so all three arrays must keep the same length and order.
	 */
	private String[] type = new String[] { "急救", "美容", "钣喷", "轮胎", "机修", "电路" };
	private String[] typeChecked = new String[] { "", "美容", "钣喷", "轮胎", "机修", "电路" };
	private int[] drawble = new int[] { R.drawable.emergency_gray, R.drawable.cosmetology_gray, R.drawable.spray_gray, R.drawable.tyre_gray, R.drawable.machine_maintenance_gray, R.drawable.circuitry_gray };
	private int[] drawblepressed = new int[] { R.drawable.emergency_blue, R.drawable.cosmetology_blue, R.drawable.spray_blue, R.drawable.tyre_blue, R.drawable.machine_maintenance_blue, R.drawable.circuitry_blue };
	/**
	 * Set in onCreate. It is cleared in onDestroy only if it still points at this instance, so an
	 * older instance being destroyed cannot clear a newer one.
	 */
	public static FujinjishiMapActivity	stantent	= null;

	private FuJinJiShiMapFragment		fragment;
	private TextView					lijiyuyue;
	private Gallery						gallery;
	private ImageAdapter				adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fujinjishi);
		stantent = this;
		initTopBar();
		initView();
	}

	@Override
	protected void onDestroy() {
		if (stantent == this) {
			stantent = null;
		}
		super.onDestroy();
	}

	private void initView() {
	}

	class ViewHolder {
		ImageView	image;
		TextView	text;
	}

	private class ImageAdapter extends BaseAdapter {
		private Context		mContext;
		private ViewHolder	holder;
		/**
		 * Position drawn with the blue icon. It starts at 0, so the first category is highlighted
		 * until the user taps another.
		 */
		private int			select	= 0;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		private void setSelect(int i) {
			select = i;
		}

		public int getSelect() {
			return select;
		}

		@Override
		// 这是Adapter中的一个方法，用来返回图片的数量
		public int getCount() {
			return drawble.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 这个方法是来得到View中的图片，getView方法中的第二个参数，该参数原代表重复使用的View，
		// 那么可以利用该view对象，提高效率
		// 在本例中的Gallery中，其中的每个Item里面的View是固定的，只需要得到一个view，
		// 然后对其设置不同的图片就行了
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when there is no recycled view. Its ViewHolder is
				// stored as the tag, so later reuse skips the findViewById lookups.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_view, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.tab_image);
				holder.text = (TextView) convertView.findViewById(R.id.tab_text);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			// After onItemClick(2), item 2 shows drawblepressed[2] and every other item shows its
			// drawble entry.
			if (position == select) {
				holder.image.setImageResource(drawblepressed[position]);
			}
			else {
				holder.image.setImageResource(drawble[position]);
			}

			holder.text.setText(type[position]);
			// Each item is sized to 80 by 50 dp, converted to pixels for the current screen
			// density.
			convertView.setLayoutParams(new Gallery.LayoutParams(DensityUtil.dip2px(FujinjishiMapActivity.this, 80), DensityUtil.dip2px(FujinjishiMapActivity.this, 50)));
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelect(position);
		// The adapter redraws the visible items so the icons are recomputed from the new select
		// value.
		adapter.notifyDataSetChanged();
	}
}
