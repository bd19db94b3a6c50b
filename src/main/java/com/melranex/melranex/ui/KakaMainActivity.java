/*
 * Main screen for a signed-in user: it shows the user's name and avatar, a four-row menu with an
 * unread-message badge, the current address and a phone-binding tip, and routes taps to other
 * screens. Startup work is chained through small AsyncTasks that only sleep in the background and
 * then act on the UI thread: a token upload, a location poll, a notification clear and a server
 * version check. The version check either offers an apk download and install, or moves on to a GPS
 * prompt. Umeng push payloads are parsed and turned into system notifications whose target screen
 * depends on the payload key; order payloads are first fetched from the server. Static counters
 * tie onCreate, onResume and the location poll together, and the shared _AlertDialog keeps the
 * location prompts from piling up.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.model.Image;
import com.melranex.melranex.model.MessageTongJi;
import com.melranex.melranex.model.Order;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.receiver.json.PushJson;
import com.melranex.melranex.ui.view.CustomDialog;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.utils.CommonUtils;
import com.melranex.melranex.utils.PreferencesManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements OnClickListener so the share button, avatar, name and settings views all route
 * through the single onClick switch.
 */
public class KakaMainActivity extends BaseActivity implements View.OnClickListener {

	private CharSequence mTitle;
	private RelativeLayout mImgSetting;
	private SyncCircleImageView mImgHead;
	private TextView mTextName;
	private ListView mList;
	private MenuAdapter adapter;
	private UserInfo Info;

	private long exitTime = 0;
	/**
	 * Points to the instance most recently created in onCreate.
	 */
	public static KakaMainActivity stantent;
	/**
	 * Counts initData calls. onCreate resets it to 0 and initData raises it to 1 before the first
	 * onResume, so every onResume, the first included, reloads data when the network is up.
	 */
	private static int loaddatatimes;
	private String device_token;
	/**
	 * Number of address checks in the current location poll; _ReLocation gives up when it reaches
	 * 30.
	 */
	private static int zhixingweizhijiancount;
	/**
	 * Shared by _ReLocation and CheckGPS. Each dismisses a showing prompt before building its own,
	 * so at most one of their location-settings prompts is on screen at a time.
	 */
	private AlertDialog _AlertDialog;

	private static final int DIALOG = 1;

	private RelativeLayout tipbox;
	private TextView tiptext;
	private ImageView tip_close;
	private CustomDialog mCustomDialog;

	private PushAgent mPushAgent;
	private NotificationManager mNotificationManager;
	/**
	 * Every notification is posted under this one id, so a newer push replaces the previous
	 * notification instead of adding another.
	 */
	private int NOTIFICATION_ID_BASE = 1;

	/**
	 * Joined with appName to form the download address. appName is also the file name written to
	 * external storage and later installed from there.
	 */
	private String downPath = "http://download.example/apk/";
	private String appName = "melranex.apk";
	/**
	 * Filled by getData from the server's version string and shown in showUpdateDialog.
	 */
	private String newVerName = "";
	private ProgressDialog pBar;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * the download thread run on the UI thread.
	 */
	private Handler handler2 = new Handler();
	private TextView weizhixinxi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a signed-in user the activity closes at once. The rest of the class calls
		// getdUserInfo() without a null check.
		if (MelranexApplication.getdUserInfo() == null) {
			this.finish();
		} else {
			setContentView(R.layout.activity_mainkaka);
			this.initTopBar();

			// The static counters survive across instances, so each new instance resets them here.
			stantent = this;
			loaddatatimes = 0;
			zhixingweizhijiancount = 0;

			// initView must run first, because initData writes into the views and notifies the
			// adapter that initView creates.
			initView();
			initData();

			mTitle = "卡卡爱车";

			PushAgent.getInstance(this).onAppStart();
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.setDebugMode(false);
			mPushAgent.enable();

			UmengMessageHandler messageHandler = new UmengMessageHandler() {

				@Override
				public void dealWithCustomMessage(final Context context, final UMessage msg) {

					// Posting to the main looper lets Tongzhi touch UI, such as the progress
					// dialog shown by getInfo, whatever thread delivers the push.
					new Handler(getMainLooper()).post(new Runnable() {
						@Override
						public void run() {

							if (msg != null) {
								// UmengMessageHandler会跳过所有友盟内部埋点，需要自己处理运行日志的上传
								UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
								Tongzhi(context, msg.custom);
							}
						}
					});
				}
			};

			mPushAgent.setMessageHandler(messageHandler);

			// Five seconds after start, clears every notification this app has posted.
			new ClearNotification().execute();

			// Starts the version chain: about one second later, getData asks the server for the
			// current version.
			new getVisition().execute();
		}

	}

	/**
	 * Unread counts by category: index 0 holds orders, 1 system messages and 2 merchant messages,
	 * as filled in getMyMessageData.
	 */
	private int[] mTongJi = { 0, 0, 0 };

	/**
	 * 获取我的消息的相关统计
	 */
	private void getMyMessageData() {
		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();
		String userid = MelranexApplication.getdUserInfo().getUid();
		// Requests page 1 with size 20 for the user's uid. On success the three counts are summed
		// into the badge for menu row 2. For counts 3, 0 and 2 the sum is 5, so isVisible[2]
		// becomes 5 and that row shows the red point; when all counts are zero the point is
		// cleared.
		NetworkController.getMyMessageList(this, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if (taskResult != null && taskResult.retObj != null) {
					MessageTongJi response = (MessageTongJi) taskResult.retObj;
					if (response.getCode()) {
						mTongJi[0] = response.getData().getOrder().getCounts();
						mTongJi[2] = response.getData().getShangjia().getCounts();
						mTongJi[1] = response.getData().getSystem().getCounts();

						int isNotRead = mTongJi[0] + mTongJi[1] + mTongJi[2];
						if (isNotRead != 0) {
							isVisible[2] = isNotRead;
							adapter.notifyDataSetChanged();
						} else {
							isVisible[2] = 0;
							adapter.notifyDataSetChanged();
						}

					} else {
						showToast("暂无新的数据");
					}
				}
			}
		}, userid, 1, 20);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the badge is refreshed each time the screen returns to the
		// front.
		this.getMyMessageData();

		// When offline, data is not reloaded and a two-button dialog appears; both buttons only
		// dismiss it.
		if (loaddatatimes > 0) {
			if (CommonUtils.isNetWorkConnected(KakaMainActivity.this) == true) {
				initData();
			} else {
				final CustomDialog mCustomDialog = new CustomDialog(KakaMainActivity.this, 2);
				mCustomDialog.setMessage("网络异常，请检查网络设置");
				mCustomDialog.setButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCustomDialog.dismiss();
					}
				}, "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCustomDialog.dismiss();
					}
				});
				mCustomDialog.show();
			}
		}

	}

	private void initData() {
		loaddatatimes++;

		// Reads the Umeng registration id; UpdateUmengToken sends it to the server with the uid
		// one second later.
		device_token = UmengRegistrar.getRegistrationId(this);
		new UpdateUmengToken().execute();

		Info = MelranexApplication.getdUserInfo();
		if (Info != null) {
			if (Info.getUserid() > 0) {

				// A locked account shows the non-cancelable DIALOG and returns at once, leaving
				// the name, avatar, tip and address untouched.
				if (Info.getIslock() == 1) {
					showDialog(DIALOG);
					return;
				}

				// Falls back to the username only when the nickname is null; an empty nickname is
				// shown as is.
				mTextName.setText(Info.getNickname() == null ? Info.getUsername() : Info.getNickname());
				mImgHead.loadImageFromURL(Info.getAvatar(), R.drawable.user_center_user_pic_default);

				adapter.notifyDataSetChanged();

				// An empty mobile shows the tappable tip that opens phone binding. getMobile()
				// must not be null here, or equals throws.
				if (Info.getMobile().equals("")) {
					showTips("您尚未绑定手机号码，点此绑定");
				} else {
					hideTips();
				}

			}
		}

		// A known address is shown at once. Otherwise a location request starts, and a fresh poll
		// begins with the counter at 0.
		if (MelranexApplication.getAddress() != null && !MelranexApplication.getAddress().equals("")) {
			weizhixinxi.setText(MelranexApplication.getAddress());
		} else {
			weizhixinxi.setText("正在获取当前位置 ...");
			MelranexApplication.requestLocated(this);
			zhixingweizhijiancount = 0;
			new ReLocation().execute();
		}

	}

	/**
	 * Waits two seconds off the UI thread, then runs one _ReLocation check on the UI thread.
	 */
	private class ReLocation extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2 * 1000);
			} catch (final InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			_ReLocation();
		}
	}

	/**
	 * Each call raises the counter. While it is below 30, the call either shows the address and
	 * stops location or schedules another ReLocation. Starting from 0, checks 1 through 29 look
	 * for an address about 2 s apart. The 30th call, roughly 60 s after the poll began, resets the
	 * counter, shows the failure text and offers the location settings screen.
	 */
	private void _ReLocation() {
		zhixingweizhijiancount++;
		Log.i("_ReLocation", "执行位置检测第【" + zhixingweizhijiancount + "】次");
		if (zhixingweizhijiancount < 30) {
			if (MelranexApplication.getAddress() != null && !MelranexApplication.getAddress().equals("")) {
				MelranexApplication.stopLocation();
				weizhixinxi.setText(MelranexApplication.getAddress());
			} else {
				new ReLocation().execute();
			}
		} else {
			zhixingweizhijiancount = 0;
			weizhixinxi.setText("获取位置失败，请检查定位权限");

			if (_AlertDialog != null && _AlertDialog.isShowing()) {
				_AlertDialog.dismiss();
			}

			_AlertDialog = new AlertDialog.Builder(KakaMainActivity.this).setTitle("提示")
					.setMessage("获取位置失败，请检查GPS定位设置")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 10023);
						}
					}).setNegativeButton("取消", null).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels all of this app's notifications when the activity goes away.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("重要提示");
				builder.setCancelable(false);
				// Because the dialog can't be cancelled, its button is the only way out. The
				// button clears the stored user and the saved login id before leaving.
				builder.setMessage("您的登录状态已过期或账号被锁定，请重新登录");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MelranexApplication.setdUserInfo(null);
						PreferencesManager.getInstance(KakaMainActivity.this).setLoginUserid(0);

						finish();
						// CLEAR_TOP with SINGLE_TOP reuses an existing TiaozhuanAcitvity in the
						// task and clears anything above it.
						Intent intent = new Intent(KakaMainActivity.this, TiaozhuanAcitvity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
					}
				});
				dialog = builder.create();
				break;

			default:
				break;
		}
		return dialog;
	}

	private void initView() {
		tipbox = (RelativeLayout) findViewById(R.id.tipbox);
		tiptext = (TextView) findViewById(R.id.tiptext);
		tip_close = (ImageView) findViewById(R.id.tip_close);

		mImgSetting = (RelativeLayout) findViewById(R.id.setting);
		mImgHead = (SyncCircleImageView) findViewById(R.id.head);
		Drawable wDrawable = getResources().getDrawable(R.color.boxbghuise);
		mImgHead.setBackground(wDrawable);
		mImgHead.setOnClickListener(this);
		mTextName = (TextView) findViewById(R.id.name);
		mImgSetting.setOnClickListener(this);
		mImgHead.setOnClickListener(this);
		mTextName.setOnClickListener(this);

		mList = (ListView) findViewById(R.id.main_list);
		adapter = new MenuAdapter();
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
				ImageView logo = (ImageView) view.findViewById(R.id.logo);
				// Swaps the tapped row's logo for its pressed image before navigating; the row's
				// next getView restores mLogo.
				logo.setImageResource(mLogoPressed[position]);

				ClickMenu(position);
			}
		});

		findViewById(R.id.fenxiang).setOnClickListener(this);

		weizhixinxi = (TextView) findViewById(R.id.weizhixinxi);

	}

	private void showTips(String text) {
		tiptext.setText(text);
		// The listener is set on each show and removed in hideTips, so a hidden banner never opens
		// the binding screen.
		tipbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(KakaMainActivity.this, BangdingshoujiActivity.class);
				startActivity(intent);
			}
		});
		tipbox.setVisibility(View.VISIBLE);
	}

	private void hideTips() {
		// Hides the banner, restores its default text and drops the click listener.
		tipbox.setVisibility(View.GONE);

		tiptext.setText("欢迎使用卡卡爱车用户端");
		tipbox.setOnClickListener(null);
	}

	/**
	 * These four arrays are parallel: row i shows mMenu[i] with mLogo[i] and opens mClassName[i].
	 * getCount uses mMenu.length, so the others must have at least as many entries.
	 */
	private String[] mMenu = { "附近技师", "我的订单", "我的消息", "联  系  人" };
	private int[] mLogoPressed = { R.drawable.index_01, R.drawable.index_02, R.drawable.index_03, R.drawable.index_05 };
	private int[] mLogo = { R.drawable.index_01, R.drawable.index_02, R.drawable.index_03, R.drawable.index_05 };
	private Class<?>[] mClassName = { FujinjishiMapActivity.class, MyOrderActivity.class, MyMessageListActivity.class,
			MyContactsActivity.class };

	/**
	 * Badge flags per menu row; a nonzero value shows the red point. Only index 2 is written, by
	 * getMyMessageData.
	 */
	private int[] isVisible = { 0, 0, 0, 0, 0, 0 };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fenxiang:
				ShareCode();
				break;
			case R.id.head:
				// The avatar URL serves as both the big and the small image, and the viewer opens
				// at position 0 of this one-image list.
				ArrayList<Image> images = new ArrayList<Image>();
				Image image = new Image();
				image.setBigImg(MelranexApplication.getdUserInfo().getAvatar());
				image.setSmallImg(MelranexApplication.getdUserInfo().getAvatar());
				images.add(image);
				startImageViewer(0, images);
				break;
			case R.id.setting:
				Intent intent = new Intent(KakaMainActivity.this, MyInfoDetailActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void startImageViewer(int position, ArrayList<Image> ImageList) {
		Intent intent = new Intent(this, ImageViewerActivity.class);
		intent.putExtra("intent_position", position);
		intent.putExtra("intent_urls", ImageList);
		startActivity(intent);
	}

	/**
	 * Builds menu rows from the parallel arrays and draws the unread badge from isVisible.
	 */
	private class MenuAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return mMenu.length;
		}

		@Override
		public Object getItem(int i) {
			return mMenu[i];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View convert, ViewGroup root) {
			// Inflates a row and caches its three views in a ViewHolder tag only when no recycled
			// view is passed in; recycled rows reuse the cached views.
			if (convert == null) {
				convert = LayoutInflater.from(KakaMainActivity.this).inflate(R.layout.main_list_item, null);
				holder = new ViewHolder();
				holder.imgLogo = (ImageView) convert.findViewById(R.id.logo);
				holder.txtMenu = (TextView) convert.findViewById(R.id.menu);
				holder.redpoint = (ImageView) convert.findViewById(R.id.red_point);
				convert.setTag(holder);
			} else {
				holder = (ViewHolder) convert.getTag();
			}

			holder.imgLogo.setImageResource(mLogo[i]);
			holder.txtMenu.setText(mMenu[i]);

			// Resource id 0 clears the point image, so a recycled row never keeps a stale badge.
			if (isVisible[i] != 0) {
				holder.redpoint.setImageResource(R.drawable.smallpoint);
			} else {
				holder.redpoint.setImageResource(0);
			}

			return convert;
		}

	}

	private void ClickMenu(int id) {
		// Only the nearby-technician map needs a location. It opens only when latitude and
		// longitude are both non-null and non-empty; the other rows open directly with the same
		// slide animation.
		if (mClassName[id].equals(FujinjishiMapActivity.class)) {
			if (MelranexApplication.getLatitude() != null && MelranexApplication.getLongitude() != null && !MelranexApplication.getLatitude().equals("")
					&& !MelranexApplication.getLongitude().equals("")) {
				final Intent intent = new Intent(this, mClassName[id]);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			} else {
				showToast("位置信息无效，无法继续！");
			}
		} else {
			final Intent intent = new Intent(this, mClassName[id]);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
		}

	}

	static final class ViewHolder {
		ImageView imgLogo;
		TextView txtMenu;
		ImageView redpoint;
	}

	/**
	 * Sets the whole window's alpha, from 0.0 transparent to 1.0 opaque. ShareCode passes 1.0, so
	 * the window stays fully opaque while the popup shows.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0~1.0

		getWindow().setAttributes(lp);
	}

	private void ShareCode() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_share_popwindow, null);
		// Built non-focusable and made focusable below; together with outside-touchable, a touch
		// outside the popup closes it.
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		ColorDrawable dw = new ColorDrawable(-0x50000000);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.MyAlertDialog);

		backgroundAlpha(1.0f);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Each option opens its screen and then dismisses the popup.
		view.findViewById(R.id.share_code).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent(KakaMainActivity.this, FenXiangCodeActivity.class);
				startActivity(intent);
				pop.dismiss();
			}
		});
		view.findViewById(R.id.user_code).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent(KakaMainActivity.this, UseFenXiangCodeActivity.class);
				startActivity(intent);
				pop.dismiss();
			}
		});
		// Anchors the popup just below the share button.
		pop.showAsDropDown(findViewById(R.id.fenxiang));
	}

	/**
	 * Sleeps one second, then uploads the device token on the UI thread.
	 */
	private class UpdateUmengToken extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1 * 1000);
			} catch (final InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DoUpdateUmengToken();
		}
	}

	/**
	 * Sends the uid and device_token to the server. Any exception, a null user included, is
	 * swallowed, and only a successful response logs the token.
	 */
	private void DoUpdateUmengToken() {
		try {
			NetworkController.UpdateUseToken(this, MelranexApplication.getdUserInfo().getUid(), device_token, new ITaskFinishListener() {

				@Override
				public void onTaskFinished(TaskResult taskResult) {
					if (taskResult != null && taskResult.retObj != null) {
						BaseResponse _BaseResponse = (BaseResponse) taskResult.retObj;
						if (_BaseResponse.getCode()) {
							Log.i("deviceid", device_token);
						}
					}
				}
			});

		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Two back presses within 2000 ms exit. exitTime starts at 0, so the first press always
		// shows the toast. For example, a press at 10000 ms stores 10000; a press at 11500 ms
		// gives a 1500 ms gap, which is within 2000 ms, so the app exits.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancelAll();
				// Cancels notifications first, then ends the whole process rather than just this
				// activity.
				System.exit(0);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private class ClearNotification extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(5 * 1000);
			} catch (final InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
		}
	}

	/** 获取当前版本名 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// Looks up this app's own package. A failed lookup throws, and getData treats that as an
		// unknown local version.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Sleeps one second, then runs the version check on the UI thread.
	 */
	private class getVisition extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1 * 1000);
			} catch (final InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getData();
		}
	}

	private void getData() {
		NetworkController.getVisition(this, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if (taskResult != null && taskResult.retObj != null) {
					BaseResponse response = (BaseResponse) taskResult.retObj;
					if (response.getCode()) {
						// The response message carries the latest version name. The update dialog
						// appears only when the local version is known and differs by exact string
						// comparison, so 1.2 against 1.2.0 counts as different. Otherwise,
						// including an unknown local version, GPSCheck runs.
						String visition = response.getMsg();
						newVerName = visition;
						String appcisition = "";
						try {
							appcisition = getVersionName();
						} catch (Exception e) {
						}

						if (!appcisition.equals("") && !visition.equals(appcisition)) {
							try {
								showUpdateDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							new GPSCheck().execute();
						}
					}
				}
			}
		});
	}

	/** 显示更新程序提示 **/
	private void showUpdateDialog() throws Exception {
		// The message lists the current and the new version on separate lines, followed by the
		// question.
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(getVersionName());
		sb.append("\n");
		sb.append("发现新版本：");
		sb.append(newVerName);
		sb.append("\n");
		sb.append("是否更新？");

		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressBar();
					}
				}).setNegativeButton("稍后提醒", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new GPSCheck().execute();
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Sleeps three seconds, then checks the location on the UI thread.
	 */
	private class GPSCheck extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(3 * 1000);
			} catch (final InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CheckGPS();
		}
	}

	private void CheckGPS() {
		// Prompts when either coordinate is null or empty; when both are present it does nothing.
		if (MelranexApplication.getLatitude() == null || MelranexApplication.getLongitude() == null || MelranexApplication.getLatitude().equals("")
				|| MelranexApplication.getLongitude().equals("")) {

			if (_AlertDialog != null && _AlertDialog.isShowing()) {
				_AlertDialog.dismiss();
			}

			_AlertDialog = new AlertDialog.Builder(KakaMainActivity.this).setTitle("提示")
					.setMessage("未获取到您的位置，请检查GPS定位设置")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 10023);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** 进度条显示 **/
	protected void showProgressBar() {
		// A determinate horizontal bar that ignores outside touches; the download starts as soon
		// as it is configured.
		pBar = new ProgressDialog(this);
		pBar.setTitle("正在下载");
		pBar.setMessage("安装包下载中，请稍后...");
		pBar.setCanceledOnTouchOutside(false);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setIndeterminate(false);
		downAppFile(downPath + appName);
	}

	/** 下载apk **/
	protected void downAppFile(final String url) {
		// The dialog is shown on the caller's thread before the worker thread starts.
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The max is the reported content length cast to int. The progress below
					// counts raw bytes, so both use the same unit.
					long length = entity.getContentLength();
					pBar.setMax((int) length);
					is = entity.getContent();
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}
					// Written as appName in the external storage root, overwriting any earlier
					// download; installNewApk reads the same path.
					File file = new File(Environment.getExternalStorageDirectory(), appName);
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int xiazaicount = 0;
					// Copies in 1024-byte chunks until read returns 0 or less. A 2500-byte body
					// gives reads of 1024, 1024 and 452, and the progress steps to 1024, 2048 and
					// 2500.
					while ((ch = is.read(buf)) > 0) {
						fileOutputStream.write(buf, 0, ch);
						xiazaicount += ch;
						pBar.setProgress(xiazaicount);
					}

					is.close();
					fileOutputStream.close();
					// 下载完成，通过handler2通知主UI
					haveDownLoad();

				} catch (final ClientProtocolException e) {
					// Protocol and I/O failures both print the trace, then close the dialog and
					// toast through downFailed.
					e.printStackTrace();
					downFailed();
				} catch (final IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					// Closes both streams whatever the outcome, ignoring errors from the close
					// itself.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}.start();
	}

	/** 下载失败，通过handler2关闭下载对话框并提示 **/
	private void downFailed() {
		// Runs on the UI thread: closes the progress dialog if it is still showing and tells the
		// user to retry later.
		handler2.post(new Runnable() {
			@Override
			public void run() {
				if (pBar != null && pBar.isShowing()) {
					pBar.dismiss();
				}
				Toast.makeText(KakaMainActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 下载完成，通过handler2将下载对话框取消 **/
	protected void haveDownLoad() {
		handler2.post(new Runnable() {
			@Override
			public void run() {
				// Closes the progress dialog, then asks whether to install. Confirming installs
				// and finishes this activity; cancelling only dismisses pBar if it still shows.
				pBar.cancel();
				Dialog installDialog = new AlertDialog.Builder(KakaMainActivity.this).setTitle("下载完成").setMessage("是否安装新的应用")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								installNewApk();
								KakaMainActivity.this.finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (pBar != null && pBar.isShowing()) {
									pBar.dismiss();
								}
							}
						}).create();
				installDialog.show();
			}
		});
	}

	/** 安装新版本 **/
	protected void installNewApk() {
		File apkFile = new File(Environment.getExternalStorageDirectory(), appName);
		// An archive not signed like this app is deleted and never handed to the installer.
		if (!MyInfoDetailActivity.isSignedLikeThisApp(this, apkFile)) {
			apkFile.delete();
			Toast.makeText(this, "安装包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// ACTION_VIEW with the package-archive MIME type passes the file URI to the system
		// installer.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void Tongzhi(Context context, String data) {

		// Parses the custom push string with Gson into PushJson, whose key picks the target.
		// orderid fetches the order through getInfo first; message opens MyMessageInfoActivity
		// with the value as id; news opens WebviewActivity with the value as URL plus the title.
		// Any other key posts nothing.
		Type type = new TypeToken<PushJson>() {
		}.getType();
		Gson gson = new Gson();
		PushJson pJson = gson.fromJson(data, type);

		// Ticker from the title; sound, vibration and lights come from the defaults, and
		// auto-cancel removes the notification once tapped.
		Notification pNotification = new Notification();
		pNotification.icon = R.drawable.ic_launcher;
		pNotification.tickerText = pJson.getTitle();
		pNotification.defaults |= Notification.DEFAULT_SOUND;
		pNotification.defaults |= Notification.DEFAULT_VIBRATE;
		pNotification.defaults |= Notification.DEFAULT_LIGHTS;
		pNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		pNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (pJson.getKey().equals("orderid")) {
			getInfo(pJson.getValue(), pNotification, pJson.getTitle());
		} else if (pJson.getKey().equals("message")) {
			Intent resultIntent = new Intent(context, MyMessageInfoActivity.class);
			resultIntent.putExtra("id", pJson.getValue());
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Every target uses request code 0 with FLAG_UPDATE_CURRENT, so a matching pending
			// intent gets the newest payload's extras.
			PendingIntent pPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager pNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// recoverBuilder rebuilds a builder from the prepared Notification, keeping its icon,
			// ticker, defaults and flags, then adds the title, text and tap target.
			pNotificationManager.notify(NOTIFICATION_ID_BASE, Notification.Builder.recoverBuilder(context, pNotification)
					.setContentTitle("卡卡爱车").setContentText(pJson.getTitle()).setContentIntent(pPendingIntent).build());
		} else if (pJson.getKey().equals("news")) {
			Intent resultIntent = new Intent(context, WebviewActivity.class);
			resultIntent.putExtra("url", pJson.getValue());
			resultIntent.putExtra("title", pJson.getTitle());
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager pNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			pNotificationManager.notify(NOTIFICATION_ID_BASE, Notification.Builder.recoverBuilder(context, pNotification)
					.setContentTitle("卡卡爱车").setContentText(pJson.getTitle()).setContentIntent(pPendingIntent).build());
		}

	}

	private void getInfo(final String orderid, final Notification pNotification, final String title) {

		// The progress dialog covers the order fetch; the callback dismisses it first, whatever
		// the result.
		showProgressDialog("正在加载订单数据，请稍后 ...");

		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();

		// Sends the order id, the user's numeric userid and the current coordinates. A null result
		// posts no notification.
		NetworkController.getYuyueInfo(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();

				if (taskResult != null && taskResult.retObj != null) {
					Order _Order = (Order) taskResult.retObj;

					Intent resultIntent = null;
					// Order status picks the screen: 0 opens the quote list, 5 opens payment, and
					// 10 or 15 open the order details.
					if (_Order.getStatus() == 0) {
						resultIntent = new Intent(KakaMainActivity.this, OrderBaojiadanListActivity.class);
					} else if (_Order.getStatus() == 5) {
						resultIntent = new Intent(KakaMainActivity.this, MyOrderPayActivity.class);
					} else if (_Order.getStatus() == 10 || _Order.getStatus() == 15) {
						resultIntent = new Intent(KakaMainActivity.this, OrderDetailsActivity.class);
					}

					// 其他订单状态没有对应的页面，不显示通知
					if (resultIntent == null) {
						return;
					}

					resultIntent.putExtra("orderid", orderid);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent pPendingIntent = PendingIntent.getActivity(KakaMainActivity.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationManager pNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					pNotificationManager.notify(NOTIFICATION_ID_BASE, Notification.Builder.recoverBuilder(KakaMainActivity.this, pNotification)
							.setContentTitle("卡卡爱车").setContentText(title).setContentIntent(pPendingIntent).build());

				}
			}
		}, orderid, MelranexApplication.getdUserInfo().getUserid(), lat, lng);
	}

}
