/*
 * Shows one goods item loaded by the id in the launching intent. onCreate shows a progress dialog,
 * and getInfo hides the content and asks NetworkController for the item, with this activity as the
 * listener. onTaskFinished stores the result in mGoods and calls SetValue, which fills the views,
 * builds the picture gallery and hides each optional row whose field is blank. The buttons and the
 * share menu all read mGoods, which stays null until a load succeeds. Each share builds a WeChat
 * webpage message, sends it through api and then closes the activity.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Advertising;
import com.melranex.melranex.model.Goods;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.AdGalleryHelper;
import com.melranex.melranex.ui.view.SYNCImageView;
import com.melranex.melranex.utils.Util;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;

public class GoodsDetailsActivity extends BaseNewActivity implements View.OnClickListener, ITaskFinishListener {
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final int THUMB_SIZE = 150;

	/**
	 * Scroll view holding all goods content; getInfo hides it and SetValue shows it again, so no
	 * half-filled layout is shown while loading.
	 */
	private ScrollView neirongbox;
	private RelativeLayout galleryContainer;// 相册容器
	private AdGalleryHelper mGalleryHelper;

	private SYNCImageView jieshaotu;
	private TextView goods_name;
	private TextView shichangjia;
	private TextView goods_price;
	private TextView pinpaitext;
	private TextView diqutext;
	private TextView chexingtext;
	private TextView shangjiatext;
	private TextView miaoshutext;
	private TextView jiesheng;
	private TextView brief;
	private TextView shangpinxiangqingbtn;

	private TextView btn_1;
	private TextView btn_2;

	/**
	 * Read from the "goods_id" string extra and passed unchanged to the request; it is null if the
	 * extra is missing.
	 */
	private String goods_id;
	private IWXAPI api;
	/**
	 * Null until onTaskFinished receives a non-null retObj; replaced on each successful load.
	 */
	private Goods mGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsinfo);
		initTopBar("详情");
		// initView must run before getInfo, because getInfo hides neirongbox and would otherwise
		// dereference a null field.
		initView();

		goods_id = getIntent().getStringExtra("goods_id");
		showProgressDialog("努力加载中 ...");
		getInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		neirongbox = (ScrollView) findViewById(R.id.neirongbox);
		goods_name = (TextView) findViewById(R.id.goods_name);
		jieshaotu = (SYNCImageView) findViewById(R.id.jieshaotu);
		btn_1 = (TextView) findViewById(R.id.btn_1);
		btn_1.setOnClickListener(this);
		btn_2 = (TextView) findViewById(R.id.btn_2);
		btn_2.setOnClickListener(this);
		goods_price = (TextView) findViewById(R.id.goods_price);
		galleryContainer = (RelativeLayout) findViewById(R.id.xiangcetuji);
		shichangjia = (TextView) findViewById(R.id.shichangjia);
		pinpaitext = (TextView) findViewById(R.id.pinpaitext);
		diqutext = (TextView) findViewById(R.id.diqutext);
		chexingtext = (TextView) findViewById(R.id.chexingtext);
		shangjiatext = (TextView) findViewById(R.id.shangjiatext);
		miaoshutext = (TextView) findViewById(R.id.miaoshutext);
		shangpinxiangqingbtn = (TextView) findViewById(R.id.shangpinxiangqingbtn);
		jiesheng = (TextView) findViewById(R.id.jiesheng);
		brief = (TextView) findViewById(R.id.brief);

		// The WeChat API handle is created once here and used by both share methods.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
	}

	/**
	 * Runs once for each successful load, from onTaskFinished. It adds a new gallery view to
	 * galleryContainer without removing an earlier one.
	 */
	private void SetValue() {
		neirongbox.setVisibility(View.VISIBLE);
		goods_price.setText("￥" + mGoods.getGroup_price());
		goods_name.setText(mGoods.getProduct_name());
		shichangjia.setText(Html.fromHtml("原价：￥" + mGoods.getPrice()));
		shichangjia.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		shichangjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		shichangjia.getPaint().setAntiAlias(true);
		
		ArrayList<Advertising> AdvertisingList=new ArrayList<Advertising>();
		// Each picture becomes one slide linking to the goods url, so three pics give three
		// slides. With no pics (null or empty list) there is one slide showing the thumb and no
		// link.
		if(mGoods.getPics()!=null&&mGoods.getPics().size()>0){
			for (int i = 0; i < mGoods.getPics().size(); i++) {
				Advertising _Advertising=new Advertising();
				_Advertising.setSlide_pic(mGoods.getPics().get(i));
				_Advertising.setSlide_url(mGoods.getUrl());
				AdvertisingList.add(_Advertising);
			}
		}else{
			Advertising _Advertising=new Advertising();
			_Advertising.setSlide_pic(mGoods.getThumb());
			AdvertisingList.add(_Advertising);
		}
		
		// The helper switches slides automatically, using the 5000 interval passed here;
		// startAutoSwitch starts that only after its layout is attached.
		mGalleryHelper = new AdGalleryHelper(this, AdvertisingList, 5000);
		galleryContainer.addView(mGalleryHelper.getLayout());
		mGalleryHelper.startAutoSwitch();
		// Each optional row below follows the same rule: a null or empty field hides the row with
		// GONE. Otherwise the row shows its label plus the value, for example a brand "A" gives
		// "商品品牌：A".
		if (mGoods.getBrief() != null && !mGoods.getBrief().equals("")) {
			brief.setText(mGoods.getBrief());
			brief.setVisibility(View.VISIBLE);
		} else {
			brief.setVisibility(View.GONE);
		}
		if (mGoods.getJiesheng() != null && !mGoods.getJiesheng().equals("")) {
			// Wraps the saving with a prefix and a unit, so "12" is shown as "省：￥12元".
			jiesheng.setText("省：￥" + mGoods.getJiesheng() + "元");
			jiesheng.setVisibility(View.VISIBLE);
		} else {
			jiesheng.setVisibility(View.GONE);
		}
		if (mGoods.getBrand() != null && !mGoods.getBrand().equals("")) {
			pinpaitext.setText("商品品牌：" + mGoods.getBrand());
			pinpaitext.setVisibility(View.VISIBLE);
		} else {
			pinpaitext.setVisibility(View.GONE);
		}
		if (mGoods.getQuyu() != null && !mGoods.getQuyu().equals("")) {
			diqutext.setText("适用地区：" + mGoods.getQuyu());
			diqutext.setVisibility(View.VISIBLE);
		} else {
			diqutext.setVisibility(View.GONE);
		}
		if (mGoods.getChexing() != null && !mGoods.getChexing().equals("")) {
			chexingtext.setText("适用车型：" + mGoods.getChexing());
			chexingtext.setVisibility(View.VISIBLE);
		} else {
			chexingtext.setVisibility(View.GONE);
		}
		if (mGoods.getCompany() != null && !mGoods.getCompany().equals("")) {
			shangjiatext.setText("服务商家：" + mGoods.getCompany());
			shangjiatext.setVisibility(View.VISIBLE);
		} else {
			shangjiatext.setVisibility(View.GONE);
		}
		if (mGoods.getIntroduction() != null
				&& !mGoods.getIntroduction().equals("")) {
			miaoshutext.setText(mGoods.getIntroduction());
			miaoshutext.setVisibility(View.VISIBLE);
		} else {
			miaoshutext.setVisibility(View.GONE);
		}
		// The listener is attached only after a load succeeds, so tapping the details button
		// before that does nothing. It opens WebviewActivity with the product name as "title" and
		// the goods url as "url".
		shangpinxiangqingbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsDetailsActivity.this,
						WebviewActivity.class);
				intent.putExtra("title", mGoods.getProduct_name());
				intent.putExtra("url", mGoods.getUrl());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			AlertDialog.Builder cBuilder = new AlertDialog.Builder(this);
			cBuilder.setMessage("拨打 " + mGoods.getServicetel() + "？");
			cBuilder.setTitle("提示");
			cBuilder.setNegativeButton("取消", null);
			cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + mGoods.getServicetel()));
					startActivity(intent);
				}
			});
			cBuilder.show();
			break;
		case R.id.btn_2:
			Intent intent = new Intent(GoodsDetailsActivity.this, GoodsXiadanActivity.class);
			intent.putExtra("goods", mGoods);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The result arrives later through onTaskFinished, because this activity is passed as the
	 * listener.
	 */
	private void getInfo() {
		neirongbox.setVisibility(View.GONE);
		NetworkController.getXGoodsInfo(this, this, goods_id);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// The dialog is dismissed first, so the one opened in onCreate closes on both success and
		// failure.
		dismissProgressDialog();
		if (taskResult != null && taskResult.retObj != null) {
			mGoods = (Goods) taskResult.retObj;
			SetValue();
		} else {
			showToast(R.string.network_error);
		}
	}

	// 安卓顶部右侧分享菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.goodsdetails, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		// Sharing opens only once mGoods is loaded and its url is non-empty. The url checked here
		// is getUrl, while the message itself uses getShareurl.
		if (id == R.id.share) {
			if (mGoods != null&&!mGoods.getUrl().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GoodsDetailsActivity.this);
				String[] items = { "分享给微信好友", "分享到朋友圈" };
				builder.setTitle("选择操作");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 sends to a chat session (Fenxiang_Weixin), and index 1 posts to
						// the timeline (Fenxiang_Pengyouquan).
						switch (which) {
						case 0:
							Fenxiang_Weixin();
							break;
						case 1:
							Fenxiang_Pengyouquan();
							break;
						}
					}
				});
				builder.show();
			} else {
				showToast("商品数据读取错误！");
			}
		} else if (id == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * The title is the current user's nickname plus a fixed phrase. The description is the product
	 * name directly followed by the brief. The link appends "/fromuser/" and the user's uid to the
	 * share url, so "abc" with uid 42 becomes "abc/fromuser/42". The thumbnail comes from the push
	 * drawable, and the activity finishes right after the request is sent.
	 */
	private void Fenxiang_Pengyouquan() {
		String mShareTitle = MelranexApplication.getdUserInfo().getNickname()
				+ "在卡卡爱车为您推荐了商品";
		String mShareContent = mGoods.getProduct_name() + mGoods.getBrief();
		String mShareUrl = mGoods.getShareurl() + "/fromuser/"
				+ MelranexApplication.getdUserInfo().getUid();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mShareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mShareTitle;
		msg.description = mShareContent;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.push);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		finish();
	}

	/**
	 * Builds the same message as Fenxiang_Pengyouquan; only the scene differs, WXSceneSession
	 * instead of WXSceneTimeline.
	 */
	private void Fenxiang_Weixin() {

		String mShareTitle = MelranexApplication.getdUserInfo().getNickname()
				+ "在卡卡爱车为您推荐了商品";
		String mShareContent = mGoods.getProduct_name() + mGoods.getBrief();
		String mShareUrl = mGoods.getShareurl() + "/fromuser/"
				+ MelranexApplication.getdUserInfo().getUid();
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mShareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mShareTitle;
		msg.description = mShareContent;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.push);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		finish();
	}

	/**
	 * Prefixes the current time in milliseconds with the type, for example "webpage" and 123 give
	 * "webpage123". A null type gives only the milliseconds.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
