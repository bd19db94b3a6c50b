/*
 * Lets the user pick a car model and hands it back to the calling activity as a result. A request
 * with id "0" loads the top brand list, which is shown with a letter header on the first brand of
 * each letter. A side letter bar and a keyword box both scroll that list to the first brand of a
 * letter. Tapping a brand loads its sub-brands, then loads the models of each sub-brand one
 * request at a time, chaining through the handler until every group has arrived. The models are
 * flattened into a dialog with a header per sub-brand, and a second dialog lists the user's own
 * cars. Picking from either dialog sets RESULT_OK with the car and finishes.
 */
package com.melranex.melranex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.CarType;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.sortlistview.CharacterParser;
import com.melranex.melranex.ui.sortlistview.DensityUtil;
import com.melranex.melranex.ui.sortlistview.SideBar;
import com.melranex.melranex.ui.view.SYNCImageView;
import com.melranex.melranex.ui.view.SlideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectChexingActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener
{
	/**
	 * Chooses which map and index pair onChildClick reads; only the value 0 assigns them there.
	 */
	private int currentSelectTab = 0;

	private SlideBar slideBar;

	private SideBar sideBar;
	private EditText keyword;
	private String keywordstring;
	private TextView dialog;
	private MainAdapter adapter;

	/**
	 * Top-level brands from the "0" request; MainAdapter renders this list.
	 */
	private ArrayList<CarType> pinpailist = new ArrayList<CarType>();

	/**
	 * Sub-brands of the tapped brand; group i of seriesGroups holds the models of entry i, and the
	 * dialog header for that group is this entry's name.
	 */
	private ArrayList<CarType> brandCarTypes = new ArrayList<CarType>();
	private List<CarType> seriesCarTypes = new ArrayList<CarType>();
	/**
	 * All models of every group, flattened in sub-brand order; dialog rows and clicks index
	 * straight into this list.
	 */
	private ArrayList<CarType> allCarTypes = new ArrayList<CarType>();
	/**
	 * One model list per finished request, in request order, so index i lines up with
	 * brandCarTypes index i.
	 */
	private List<List<CarType>> seriesGroups = new ArrayList<List<CarType>>();
	/**
	 * Cumulative end offset of each group in allCarTypes, which is also the first row of the next
	 * group. It starts as an empty array because brandCarTypes is empty when fields are
	 * initialised, and it is replaced once the sub-brands arrive.
	 */
	private int[] size = new int[brandCarTypes.size()];
	/**
	 * Running total used while filling size; reset to 0 for each tapped brand so offsets start
	 * from the first model.
	 */
	private int count = 0;

	/**
	 * Read by onChildClick together with dogIndex; initData replaces both with empty containers.
	 */
	private HashMap<String, ArrayList<CarType>> CarTypesMap;
	private ArrayList<String> dogIndex;

	private Dialog myCarDialog;
	private Dialog mDialog;
	private LinearLayout layout;
	private LinearLayout mycarlayout;

	private ListView listView;

	private ListView secondListView;

	private ListView mycarList;

	public static final int RESULT_CODE = 8019;
	private TextView mycar;
	/**
	 * Index into brandCarTypes of the sub-brand whose models are being requested; reset to 0 for
	 * each tapped brand.
	 */
	private int zhonglei = 0;
	/**
	 * Name of the tapped brand, stamped into the chosen model with setPinpai before it is
	 * returned.
	 */
	private String pinpai;
	private String uid;

	private ArrayList<CarType> mycarArray = new ArrayList<CarType>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initView looks up views, and uid must be read before the
		// my-car request can be made.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_chexing);
		keywordstring = "";
		uid = MelranexApplication.getdUserInfo().getUid();
		initTopBar();
		initView();
		initchexing();
	}

	private void initView()
	{
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.kind_sideBar);
		findViewById(R.id.mycar).setOnClickListener(this);
		// Inflated once and reused by every my-car dialog, which is why initMyCar detaches it from
		// an earlier dialog first.
		mycarlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_mycar, null);
		mycarList = (ListView) mycarlayout.findViewById(R.id.mycar_listview);
		mycarList.setDividerHeight(0);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{

			@Override
			public void onTouchingLetterChanged(String s)
			{
				// Letters can be touched before the brand list has arrived, when no adapter exists
				// yet.
				if (adapter == null)
					return;
				// Returns -1 when no brand starts with the letter, and the list is then left where
				// it was.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1)
					listView.setSelection(position);
			}
		});
		listView = (ListView) findViewById(R.id.kind_listview);
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
		secondListView = (ListView) layout.findViewById(R.id.second_listview);
		secondListView.setDividerHeight(0);

		keyword = (EditText) findViewById(R.id.keyword);
		keyword.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Trimmed, so text made only of spaces counts as empty and scrolls back to the
				// top.
				keywordstring = keyword.getText().toString().trim();
				String pinyin = CharacterParser.getInstance().getSelling(keywordstring);
				if (adapter == null)
					return;
				if (!keywordstring.equals(""))
				{
					// The keyword is turned into its pinyin spelling and only the upper-cased
					// first letter is used. For example, a spelling starting with "a" jumps to the
					// first brand whose cap begins with 'A'.
					int position = adapter.getPositionForSection(pinyin.toUpperCase().charAt(0));
					if (position != -1)
						listView.setSelection(position);
				}
				else
				{
					listView.setSelection(0);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

	}

	private void initchexing()
	{
		showProgressDialog("正在加载数据 ...");
		// On success the list is handed to the handler as message 0 rather than bound here. On
		// failure the progress dialog is closed and a network error toast is shown.
		NetworkController.getCarTyoes(this, "0", new ITaskFinishListener()
		{
			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				if (taskResult != null && taskResult.retObj != null)
				{
					pinpailist = (ArrayList<CarType>) taskResult.retObj;
					handler.sendMessage(handler.obtainMessage(0));
				}
				else
				{
					dismissProgressDialog();
					showToast(R.string.network_error);
				}
			}
		});
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and all
	 * list and dialog work posted to it runs there.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				dismissProgressDialog();
				initData();
			}
			// Each finished model request posts message 1. While fewer groups than sub-brands have
			// arrived, the next sub-brand is requested. Once they match, the groups are flattened
			// and the dialog is shown.
			if (msg.what == 1)
			{
				if (size.length == seriesGroups.size())
				{
					for (int i = 0; i < seriesGroups.size(); i++)
					{
						for (int j = 0; j < seriesGroups.get(i).size(); j++)
						{
							allCarTypes.add(seriesGroups.get(i).get(j));
						}
						// Running offsets, for example groups of 3, 2 and 4 models give size = [3,
						// 5, 9], so headers fall on rows 0, 3 and 5.
						size[i] = seriesGroups.get(i).size() + count;
						count = size[i];
					}
					CarType carType = (CarType) msg.obj;
					initThird(carType);
				}
				else
				{
					// Advances to the next sub-brand only after the previous reply arrived, so
					// groups stay in brandCarTypes order.
					zhonglei += 1;
					CarType carType = (CarType) msg.obj;
					GetChexing(carType, zhonglei);
				}

			}
		}
	};

	private void initData()
	{
		CarTypesMap = new HashMap<String, ArrayList<CarType>>();
		dogIndex = new ArrayList<String>();
		// The adapter keeps a reference to pinpailist rather than a copy of it.
		adapter = new MainAdapter(this, pinpailist);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}

	private void OpenMyCarDialog()
	{
		showProgressDialog("正在加载数据...");
		// On a null result only the progress dialog is closed and no dialog opens.
		NetworkController.getMyCar(this, uid, new ITaskFinishListener()
		{
			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null)
				{
					mycarArray = (ArrayList<CarType>) taskResult.retObj;
					initMyCar();
				}
			}
		});

	}

	private void initMyCar()
	{
		MyCarListAdapter myCarAdapter = new MyCarListAdapter();
		mycarList.setAdapter(myCarAdapter);
		mycarList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CarType _CarType = mycarArray.get(position);
				Intent intent = new Intent();
				intent.putExtra("selchexing", _CarType);
				// The caller gets the chosen car (with the brand name the reply gives), its full
				// logo URL and its id.
				intent.putExtra("logo", "http://m.autoservice.example/" + mycarArray.get(position).getLogo());
				intent.putExtra("id", mycarArray.get(position).getId());
				setResult(Activity.RESULT_OK, intent);
				HideKeyboard(keyword);
				finish();
			}
		});
		// A view can have only one parent, so the reused layout is detached from the previous
		// dialog before it is placed in a new one.
		if (myCarDialog != null && mycarlayout != null && mycarList != null)
		{
			((ViewGroup) mycarlayout.getParent()).removeView(mycarlayout);
		}
		mycarlayout.setPadding(5, 10, 5, 10);
		myCarDialog = new Dialog(this);
		myCarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myCarDialog.setContentView(mycarlayout);
		Window dialogWindow = myCarDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_background));
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 或有窗口句柄取得Window
																		// Attributes
		p.height = listView.getHeight() + keyword.getHeight() + DensityUtil.dip2px(this, 20);
		// Divides before multiplying, so a 1001px list gives 250 * 3 = 750px instead of 750.75.
		p.width = listView.getWidth() / 4 * 3;
		dialogWindow.setAttributes(p);
		if (!myCarDialog.isShowing())
		{
			myCarDialog.show();
		}

	}

	/**
	 * Rows show each owned car's name from getU and its image from getImgurl.
	 */
	class MyCarListAdapter extends BaseAdapter
	{
		ViewHolderMyCar holder;

		@Override
		public int getCount()
		{
			return mycarArray.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mycarArray.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			if (view == null)
			{
				view = LayoutInflater.from(SelectChexingActivity.this).inflate(R.layout.item2, null);
				holder = new ViewHolderMyCar();
				holder.img = (SYNCImageView) view.findViewById(R.id.logo);
				holder.name = (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolderMyCar) view.getTag();
			}
			holder.img.loadImageFromURL("http://m.autoservice.example/" + mycarArray.get(position).getImgurl(),
					R.drawable.nopic);
			holder.name.setText(mycarArray.get(position).getU());
			return view;
		}

		class ViewHolderMyCar
		{
			SYNCImageView img;
			TextView name;
		}
	}

	private void OpenSecondListView(final CarType carType)
	{
		// Clears all state from any earlier brand so that groups and offsets are not mixed with a
		// new brand's data.
		pinpai = carType.getU();
		zhonglei = 0;
		brandCarTypes = new ArrayList<CarType>();
		seriesCarTypes = new ArrayList<CarType>();
		allCarTypes = new ArrayList<CarType>();
		seriesGroups = new ArrayList<List<CarType>>();
		showProgressDialog("数据请求中...");
		NetworkController.getCarTyoes(this, "" + carType.getId(), new ITaskFinishListener()
		{
			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				if (taskResult != null && taskResult.retObj != null)
				{
					brandCarTypes = (ArrayList<CarType>) taskResult.retObj;
					size = new int[brandCarTypes.size()];
					count = 0;
					// With no sub-brands, size has length 0 and seriesGroups has 0 groups, so
					// message 1 goes straight to initThird and shows an empty dialog.
					if (brandCarTypes.isEmpty())
					{
						Message msg = handler.obtainMessage(1);
						msg.obj = carType;
						handler.sendMessage(msg);
					}
					else
					{
						GetChexing(carType, zhonglei);
					}
				}
				else
				{
					dismissProgressDialog();
					showToast(R.string.network_error);
				}
			}
		});

	}

	/**
	 * 递归获取车型列表
	 * 
	 * @param carType
	 * @param i
	 */
	private void GetChexing(final CarType carType, int i)
	{
		// Requests the models of sub-brand i; the handler calls this again with the next index
		// until every sub-brand has replied.
		NetworkController.getCarTyoes(this, "" + brandCarTypes.get(i).getId(), new ITaskFinishListener()
		{
			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				if (taskResult != null && taskResult.retObj != null)
				{
					seriesCarTypes = (ArrayList<CarType>) taskResult.retObj;
					seriesGroups.add(seriesCarTypes);
					Message msg = handler.obtainMessage(1);
					msg.obj = carType;
					handler.sendMessage(msg);
				}
				else
				{
					dismissProgressDialog();
					showToast(R.string.network_error);
				}
			}
		});
	}

	/**
	 * Builds and shows the model dialog once every group is flattened into allCarTypes and size
	 * holds the group offsets.
	 */
	private void initThird(CarType carType)
	{
		dismissProgressDialog();
		DialogListAdapter pAdapter = new DialogListAdapter(this, allCarTypes, brandCarTypes, size);
		secondListView.setAdapter(pAdapter);
		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CarType _CarType = allCarTypes.get(position);
				Intent intent = new Intent();
				_CarType.setPinpai(pinpai);
				intent.putExtra("selchexing", _CarType);
				intent.putExtra("logo", "http://m.autoservice.example/" + allCarTypes.get(position).getLogo());
				intent.putExtra("id", allCarTypes.get(position).getId());
				setResult(Activity.RESULT_OK, intent);
				HideKeyboard(keyword);
				finish();
			}
		});
		// Same detach as in initMyCar, because layout is reused by each new dialog.
		if (mDialog != null && layout != null && secondListView != null)
		{
			((ViewGroup) layout.getParent()).removeView(layout);
		}
		layout.setPadding(5, 10, 5, 10);
		// The dialog header shows the tapped brand's logo and name.
		String url = "http://m.autoservice.example/" + carType.getLogo();
		SYNCImageView img = (SYNCImageView) layout.findViewById(R.id.logo);
		img.loadImageFromURL(url, R.drawable.nopic);
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText(carType.getU());
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layout);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_background));
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 或有窗口句柄取得Window
																		// Attributes
		p.height = listView.getHeight() + keyword.getHeight() + DensityUtil.dip2px(this, 20);
		p.width = listView.getWidth() / 4 * 3;
		dialogWindow.setAttributes(p);
		if (!mDialog.isShowing())
		{
			mDialog.show();
		}

	}

	/**
	 * Brand list adapter. Each row's section is the first character of its cap field, and the
	 * first row of each section shows the letter header.
	 */
	class MainAdapter extends BaseAdapter implements SectionIndexer
	{
		private Context context;
		private List<CarType> carTypes;
		private ViewHolder viewHolder;

		public MainAdapter(Context context, List<CarType> cartypes)
		{
			this.context = context;
			this.carTypes = cartypes;
		}

		@Override
		public int getSectionForPosition(int position)
		{
			return carTypes.get(position).getCap().charAt(0);
		}

		@Override
		public Object[] getSections()
		{
			// No section objects are returned; the letter bar and keyword box call
			// getPositionForSection directly.
			return new Object[0];
		}

		@Override
		public int getPositionForSection(int section)
		{
			// Linear scan for the first brand whose cap, upper-cased, starts with the given
			// character, for example the first 'B' entry. Returns -1 when none does.
			for (int i = 0; i < getCount(); i++)
			{
				String sortStr = carTypes.get(i).getCap();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section)
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public int getCount()
		{
			return carTypes.size();
		}

		@Override
		public Object getItem(int position)
		{
			return carTypes.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup)
		{
			if (view == null)
			{
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item, null);
				viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				viewHolder.imgLogo = (SYNCImageView) view.findViewById(R.id.logo);
				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.tvTitle.setText(carTypes.get(position).getU());

			int section = getSectionForPosition(position);

			// Shows the header only on the first row of its section; for caps A, A, B, rows 0 and
			// 2 get headers.
			if (position == getPositionForSection(section))
			{
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(carTypes.get(position).getCap());
			}
			else
			{
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			// The tap is caught on the title text, not the list item, and each bind installs a
			// listener for that row's position.
			viewHolder.tvTitle.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					OpenSecondListView(carTypes.get(position));

				}
			});
			String url = "http://m.autoservice.example/" + carTypes.get(position).getLogo();
			viewHolder.imgLogo.setTag(url);
			viewHolder.imgLogo.loadImageFromURL(url, R.drawable.nopic);
			return view;

		}
	}

	/**
	 * Model dialog adapter. Row 0 takes its header from sub-brand 0, and a row equal to size[i]
	 * opens group i + 1, so it takes the name of sub-brand i + 1.
	 */
	class DialogListAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<CarType> allCarTypes;
		private ArrayList<CarType> brandCarTypes;
		private int[] size;
		private ViewHolder pViewHolder;

		public DialogListAdapter(Context context, ArrayList<CarType> allCarTypes, ArrayList<CarType> brandCarTypes,
				int[] size)
		{
			this.context = context;
			this.allCarTypes = allCarTypes;
			this.brandCarTypes = brandCarTypes;
			this.size = size;
		}

		@Override
		public int getCount()
		{
			return allCarTypes.size();
		}

		@Override
		public Object getItem(int position)
		{
			return allCarTypes.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			pViewHolder = null;
			String _typename = "";
			if (view == null)
			{
				pViewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item1, null);
				pViewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
				pViewHolder.imgLogo = (SYNCImageView) view.findViewById(R.id.logo);
				pViewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				view.setTag(pViewHolder);
			}
			else
			{
				pViewHolder = (ViewHolder) view.getTag();
			}
			pViewHolder.tvTitle.setText(allCarTypes.get(position).getU());
			// Every non-matching offset sets the header to GONE, so a recycled row that showed a
			// header hides it unless some offset matches.
			if (position != 0)
			{
				for (int i = 0; i < size.length; i++)
				{

					if (position == size[i])
					{
						_typename = brandCarTypes.get(i + 1).getU();
						pViewHolder.tvLetter.setVisibility(View.VISIBLE);
						pViewHolder.tvLetter.setText(_typename);
						break;
					}
					else
					{
						pViewHolder.tvLetter.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				pViewHolder.tvLetter.setVisibility(View.VISIBLE);
				_typename = brandCarTypes.get(position).getU();
				pViewHolder.tvLetter.setText(_typename);
			}
			// Row images come from each model's imgurl, not from its logo.
			String url = "http://m.autoservice.example/" + allCarTypes.get(position).getImgurl();
			pViewHolder.imgLogo.loadImageFromURL(url, R.drawable.nopic);
			return view;
		}

	}

	/**
	 * Shared by both adapters. The row in the model dialog uses the same three fields from a
	 * different layout.
	 */
	static final class ViewHolder
	{
		TextView tvLetter;
		TextView tvTitle;
		SYNCImageView imgLogo;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context)
	{
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context)
	{
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int height = display.getHeight();
		return height;
	}

	@Override
	public void onClick(View v)
	{
		// Only the my-car button is handled; it fetches the user's cars before the dialog can
		// open.
		switch (v.getId())
		{
		case R.id.mycar:
			OpenMyCarDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		HashMap<String, ArrayList<CarType>> curVarMap = null;
		ArrayList<String> curIndex = null;
		// Group position picks a key from the index list, and child position picks the model from
		// that key's list. For any tab value other than 0 neither is assigned.
		switch (currentSelectTab)
		{
		case 0:
			curVarMap = CarTypesMap;
			curIndex = dogIndex;
			break;
		}
		String index = curIndex.get(groupPosition);
		CarType _CarType = curVarMap.get(index).get(childPosition);
		_CarType.setPinpai(pinpai);
		Intent intent = new Intent();
		intent.putExtra("selchexing", _CarType);
		setResult(Activity.RESULT_OK, intent);
		HideKeyboard(keyword);
		finish();
		return true;
	}

}
