/*
 * Shows the signed-in user's contacts fetched from the server, opens a contact's detail screen on
 * tap, and deletes contacts either by swiping a row or by tapping a per-row clear button shown in
 * edit mode. onCreate wires up the list, its listeners and the swipe menu, reads the user id, and
 * then calls initData, which fills arrayList when the response succeeds. The adapter reads
 * arrayList and the IsEdited flag directly, so a change to either must be followed by
 * notifyDataSetChanged. Both delete paths go through removeContact, which sends the request and
 * drops the row locally.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.Contacts;
import com.melranex.melranex.model.ContactsResponse;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.sortlistview.DensityUtil;
import com.melranex.melranex.ui.view.CustomDialog;
import com.melranex.melranex.ui.view.SyncCircleImageView;

import java.util.ArrayList;

public class MyContactsActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Toggled by the top-bar button; getView reads it to show or hide each row's clear button, so
	 * a toggle only shows once the adapter is notified.
	 */
	private boolean IsEdited = false;
	/**
	 * Holds contacts in display order; the adapter, the item click and both delete paths index it
	 * by list position.
	 */
	private ArrayList<Contacts> arrayList = new ArrayList<Contacts>();
	private MyContactsAdapter adapter = new MyContactsAdapter();
	private SwipeMenuListView myList;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_contacts);
		myList = (SwipeMenuListView) findViewById(R.id.my_contacts_list);
		myList.setDividerHeight(0);
		myList.setAdapter(adapter);
		// 点击联系人进入极师详情
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				Intent intent = new Intent(MyContactsActivity.this, JishiDetailActivity.class);
				// The adapter position indexes arrayList directly, so the list must stay in the
				// same order the adapter shows.
				// JishiDetailActivity reads the technician under "jishiid".
				intent.putExtra("jishiid", arrayList.get(position).getUserid());
				startActivity(intent);
			}
		});
		// uid must be read here, before initData runs below, because the contact request and every
		// delete request send it.
		uid = MelranexApplication.getdUserInfo().getUid();

		initTopBar();// 初始化顶部栏

		// 编辑
		findViewById(R.id.top_bar_next_btn).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				IsEdited = !IsEdited;
				adapter.notifyDataSetChanged();
			}
		});

		// Builds one menu item for each swiped row; being the first added, it is index 0, which
		// the menu click listener below maps to a delete.
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));// 填充背景色
				// Converts 90 dp to pixels for the current screen density.
				deleteItem.setWidth(DensityUtil.dip2px(MyContactsActivity.this, 90.0F));// 菜单项的宽度
				deleteItem.setIcon(R.drawable.ic_delete);// 菜单项的图标
				menu.addMenuItem(deleteItem);
			}
		};
		myList.setMenuCreator(creator);
		myList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index)
			{
				// The menu built above holds a single item, so only index 0 is handled and any
				// other index does nothing.
				switch (index)
				{
				case 0:
					removeContact(position);
					break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		// The load callback dismisses this dialog first, whatever the result.
		showProgressDialog("正在加载数据...");
		initData();
	}

	/**
	 * Asks the server to delete the contact at position and drops its row at once.
	 */
	private void removeContact(final int position)
	{
		NetworkController.RemoveLianXiRen(MyContactsActivity.this, new ITaskFinishListener()
		{

			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				if (taskResult != null && taskResult.retObj != null)
				{
					BaseResponse retObj = (BaseResponse) (taskResult.retObj);
					if (retObj.getCode())
					{
						showToast("删除联系人成功");
					}
				}
			}
		}, uid, arrayList.get(position).getUserid());
		// The userid argument above is read before this removal runs, so the request
		// targets this contact. The row is dropped locally without waiting for the server
		// result.
		arrayList.remove(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Loads the user's contacts and appends them to arrayList. A null result shows a network error
	 * toast. If the list is still empty afterwards, a dialog says there are no contacts yet, and
	 * both of its buttons only dismiss it.
	 */
	private void initData()
	{
		NetworkController.getMyContacts(this, uid, new ITaskFinishListener()
		{
			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				dismissProgressDialog();
				// 获取联系人列表
				if (taskResult != null && taskResult.retObj != null)
				{
					ContactsResponse retObj = (ContactsResponse) (taskResult.retObj);
					if (retObj.getCode())
					{
						// 处理联系人列表
						arrayList.addAll(retObj.getData());
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					showToast(R.string.network_error);
				}
				// Runs after success and failure alike, so a failed or unsuccessful load with
				// nothing in the list also ends in the empty-list dialog.
				if (arrayList != null && arrayList.size() == 0)
				{
					final CustomDialog mCustomDialog = new CustomDialog(MyContactsActivity.this, 2);
					mCustomDialog.setMessage("暂时还没有联系人信息");
					mCustomDialog.setButton("确认", new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							mCustomDialog.dismiss();
						}
					}, "取消", new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							mCustomDialog.dismiss();
						}
					});
					mCustomDialog.show();
				}
			}
		});
	}

	/**
	 * The activity-level handler has no body; the listeners in use are the anonymous ones set in
	 * onCreate and getView.
	 */
	@Override
	public void onClick(View view)
	{

	}

	/**
	 * Stored on each row view as its tag, so recycled rows reuse the avatar and name views without
	 * looking them up again.
	 */
	static final class ViewHolder
	{
		public TextView name;
		public SyncCircleImageView head;
	}

	/*
	 * 联系人适配器
	 */
	class MyContactsAdapter extends BaseAdapter
	{
		private ViewHolder holder;

		@Override
		public int getCount()
		{
			return arrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is the position itself, so ids shift down after a row above is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)// 创建ViewHolder的实例
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyContactsActivity.this).inflate(R.layout.contacts_list_item, null);
				holder.head = (SyncCircleImageView) convertView.findViewById(R.id.logo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind, recycled or new, reloads avatar and name, so a row always reflects the
			// contact now at its position.
			Contacts contact = arrayList.get(position);
			holder.head.loadImageFromURL(contact.getAvatar(), R.drawable.message_hint_back);
			holder.name.setText(contact.getNickname());

			if (IsEdited)
			{
				// 显示删除按钮
				convertView.findViewById(R.id.clear).setVisibility(View.VISIBLE);
			}
			else
			{
				convertView.findViewById(R.id.clear).setVisibility(View.GONE);
			}
			// The listener is set again on every bind, so a recycled row's button removes the
			// position it currently shows.
			convertView.findViewById(R.id.clear).setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					// The same delete as the swipe menu's.
					removeContact(position);
				}
			});

			return convertView;
		}
	}
}
