/*
 * Runs a fixed-price pickup order screen: the user picks a time, then a start point, then a
 * destination, and the screen fetches a route and a server price estimate before allowing the
 * order to be submitted. The two address pickers return through onActivityResult (request codes
 * 10090 and 10091), which fill the start and end fields. The destination result triggers
 * Yuguxinxijisuan, which computes a route through RouteTask and then asks NetworkController for
 * the price. The order button sends every collected field to NetworkController.ChuxingAddorder.
 * cleartodata resets the destination and the estimate whenever the start changes or a request
 * fails.
 */
package com.melranex.melranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.ChuxingAddress;
import com.melranex.melranex.model.ChuxingAddressInfo;
import com.melranex.melranex.model.ExpPrice;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.PositionEntity;
import com.melranex.melranex.utils.RouteTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

//一口价
public class ChuxingYikoujiaActivity extends BaseNewActivity {

	/**
	 * Vehicle type code, fixed to "1" in onCreate; it is passed to the order request and the
	 * estimate request, and it is also part of the rules page address.
	 */
	private String chexing;
	/**
	 * Holds the route listener registered most recently, so that onDestroy can remove it from the
	 * shared RouteTask instance.
	 */
	private RouteTask.RouteCalculateListener routeListener;
	private int jifeifangshi;
	private String leixing;
	/**
	 * Addresses loaded by getData; the destination click compares the start coordinates against
	 * this list to decide which picker to open.
	 */
	private ArrayList<ChuxingAddress> ChuxingAddressLists;
	
	/**
	 * Start point fields, filled only from the result for request code 10090.
	 */
	private String sprovince;
	private String scity;
	private String sdistrict;
	private String startaddress;
	private Double slat;
	private Double slng;
	private String saddress;
	
	/**
	 * Destination fields, filled from the result for request code 10091 and emptied by
	 * cleartodata.
	 */
	private String eprovince;
	private String ecity;
	private String edistrict;
	private String endaddress;
	private Double elat;
	private Double elng;
	private String eaddress;
	
	/**
	 * Distance and duration come from the route calculation, and the price comes from the server
	 * estimate; all three are sent with the order.
	 */
	private float expdistance;
	private int exptime;
	private float expectprice;
	
	/**
	 * 0 means ride now; 1 means a scheduled ride at reservationtime. reservationtime is formatted
	 * as year-month-day hour:minute:00.
	 */
	private int isreservation;
	private String reservationtime;
	private int orderid;
	
	private ChuxingAddressInfo mChuxingAddressInfo;
	/**
	 * Records which picker was opened for the destination: 1 for PositionEndActivity and 2 for
	 * ChuxingXuanzedizhiActivity. onActivityResult reads it to know how the result extras are
	 * packed, and resetting the start sets it back to 0.
	 */
	private int selmodel;
	
	/**
	 * Time picker dialog, created on the first tap and reused after that.
	 */
	private DialogNPV mDialogNPV;
	private TextView yuyueshijian;
	private TextView jiaoche_btn;
	private TextView fromaddress;
	private TextView toaddress;
	private TextView mRouteCostText;
	private PopupWindow popupWindow;
	private TextView chexingbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("接送一口价");
		this.chexing = "1";
		this.jifeifangshi = 2;
		this.leixing = "接送一口价";
		this.expdistance = 0;
		this.expectprice = 0;
		this.isreservation = 0;
		this.reservationtime = "";
		this.orderid = 0;
		this.selmodel = 0;
		setContentView(R.layout.activity_chuxing_yikoujia);
		
		yuyueshijian = (TextView)findViewById(R.id.yuyueshijian);
		jiaoche_btn = (TextView)findViewById(R.id.jiaoche_btn);
		fromaddress = (TextView)findViewById(R.id.fromaddress);
		toaddress = (TextView)findViewById(R.id.toaddress);
		mRouteCostText = (TextView)findViewById(R.id.routecost_text);
		// Placeholder price shown until a real estimate replaces it.
		mRouteCostText.setText(Html.fromHtml("约<font color='#ff8903'>30</font>元"));
		mRouteCostText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}
		});
		
		chexingbtn = (TextView)findViewById(R.id.chexingbtn);
		chexingbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideKeyboard(fromaddress);
				HideKeyboard(toaddress);
				// Only one vehicle type is offered, so this button just shows a notice.
				showToast("一口价接送暂仅开通小蜜蜂车型");
			}
		});
		
		fromaddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideKeyboard(fromaddress);
				HideKeyboard(toaddress);
				// A time must be chosen before the start picker can open.
				if (yuyueshijian.getText().toString().equals("")) {
					showToast("请选择用车时间");
				}else {
					Intent intent = new Intent(ChuxingYikoujiaActivity.this,PositionJiesongStartActivity.class);
					startActivityForResult(intent, 10090);
				}
			}
		});
		
		toaddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideKeyboard(fromaddress);
				HideKeyboard(toaddress);
				if (yuyueshijian.getText().toString().equals("")) {
					showToast("请选择用车时间");
				}else {
					if (fromaddress.getText().toString().equals("")) {
						showToast("请先设置出发地");
					}else {
						int hasfound = 0;
						// If the address list is null or empty, tapping the destination does
						// nothing at all.
						if (ChuxingAddressLists != null && ChuxingAddressLists.size() > 0) {
							for (int i = 0; i < ChuxingAddressLists.size(); i++) {
								ChuxingAddress mmChuxingAddress = ChuxingAddressLists.get(i);
								// Counts the list entries whose coordinates equal the chosen start
								// point.
								if (mmChuxingAddress.getLat() == slat && mmChuxingAddress.getLng() == slng) {
									hasfound = hasfound + 1;
								}
							}
							// A matching start opens the preset destination picker; otherwise the
							// address chooser opens. Both use request code 10091, and selmodel
							// tells the two results apart.
							if (hasfound > 0) {
								//供选择的
								selmodel = 1;
								Intent intent = new Intent(ChuxingYikoujiaActivity.this,PositionEndActivity.class);
								startActivityForResult(intent, 10091);
							}else {
								//需新增
								selmodel = 2;
								Intent intent = new Intent(ChuxingYikoujiaActivity.this,ChuxingXuanzedizhiActivity.class);
								startActivityForResult(intent, 10091);
							}
						}
					}
				}
			}
		});
		
		jiaoche_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the address labels are checked here; the button is also disabled while a
				// route estimate is pending.
				if (fromaddress.getText().toString().equals("")) {
					showToast("请设置出发地");
				}else if (toaddress.getText().toString().equals("")) {
					showToast("请设置目的地");
				}else {
					showProgressDialog("订单提交中 ...");
					
					int userid = MelranexApplication.getUserInfo().getUserid();
					NetworkController.ChuxingAddorder(ChuxingYikoujiaActivity.this, 
							String.valueOf(userid), 
							sprovince, 
							scity, 
							sdistrict, 
							startaddress, 
							slat, 
							slng, 
							saddress, 
							eprovince, 
							ecity, 
							edistrict, 
							endaddress, 
							elat, 
							elng, 
							eaddress, 
							expdistance, 
							exptime, 
							expectprice, 
							isreservation, 
							reservationtime, 
							jifeifangshi, 
							leixing, 
							chexing, 
							new ITaskFinishListener(){
								@Override
								public void onTaskFinished(TaskResult taskResult) {
									dismissProgressDialog();
									// When the result is empty, only a network error is shown, and
									// the destination is kept.
									if (taskResult != null && taskResult.retObj != null) {
										final BaseResponse response = (BaseResponse)taskResult.retObj;
				            			if(response.getCode()){
				            				// On success the message text carries the new order
				            				// id, which is parsed as an integer.
				            				orderid = Integer.valueOf(response.getMsg());
				                			if (orderid > 0) {
				                				Intent intent = new Intent(ChuxingYikoujiaActivity.this, ChuxingAddorderResultsActivity.class);
												// Opens the result screen with the order id and
												// start coordinates, then closes this screen.
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
												intent.putExtra("order_id", orderid);
												intent.putExtra("slat", slat);
												intent.putExtra("slng", slng);
												startActivity(intent);
												finish();
											}else {
												// A non-positive id or a server error clears the
												// destination and the estimate, so the user must
												// pick again.
												cleartodata();
												showToast("叫车异常，请重试");
											}
				            			}else {
											cleartodata();
				            				showToast(response.getMsg());
										}
									}else {
										showToast("网络异常");
									}
								}
							});
				}
			}
		});
		
		yuyueshijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDialogNPV == null) {
					mDialogNPV = new DialogNPV(ChuxingYikoujiaActivity.this, new DialogNPV.MyListener() {
						@Override
						public void refreshActivity(String day, String hour, String mintue) {
							
							// "Now" resets only isreservation; reservationtime keeps any value set
							// earlier.
							if (day.equals("现在")) {
								isreservation = 0;
								yuyueshijian.setText("现在");
							}else {
								if (day.equals("今天")) {
									GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();
									int yearstring = calendar.get(Calendar.YEAR);
									// Calendar.MONTH counts from zero, so the first month gives 1.
									// Month and day are not zero-padded.
									int monthstring = calendar.get(Calendar.MONTH) + 1;
									int daystring = calendar.get(Calendar.DAY_OF_MONTH);
									isreservation = 1;
									reservationtime = yearstring+"-"+monthstring+"-"+daystring+" "+hour+":"+mintue+":00";
								}else if (day.equals("明天")) {
									GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();  
							        // The day offset comes only from the label: "今天" adds none,
							        // "明天" one and "后天" two. The same date format is built in each
							        // branch.
							        calendar.add(GregorianCalendar.DATE, 1);//把日期往后增加一天.
							        int yearstring = calendar.get(Calendar.YEAR);
									int monthstring = calendar.get(Calendar.MONTH) + 1;
									int daystring = calendar.get(Calendar.DAY_OF_MONTH);
									isreservation = 1;
									reservationtime = yearstring+"-"+monthstring+"-"+daystring+" "+hour+":"+mintue+":00";
								}else if (day.equals("后天")) {
									GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();  
							        calendar.add(GregorianCalendar.DATE, 2);//把日期往后增加两天.
							        int yearstring = calendar.get(Calendar.YEAR);
									int monthstring = calendar.get(Calendar.MONTH) + 1;
									int daystring = calendar.get(Calendar.DAY_OF_MONTH);
									isreservation = 1;
									reservationtime = yearstring+"-"+monthstring+"-"+daystring+" "+hour+":"+mintue+":00";
								}
								// The label is built from the picked parts; the request uses
								// reservationtime, not this text.
								yuyueshijian.setText(day + " " +hour + "点" + mintue +"分");
							}
						}

					});
				}
				// Each tap toggles the dialog. initNPV runs after show on every opening.
				if (mDialogNPV.isShowing()) {
					mDialogNPV.dismiss();
				}else{
					mDialogNPV.setCancelable(true);
					mDialogNPV.setCanceledOnTouchOutside(true);
					mDialogNPV.show();
					mDialogNPV.initNPV();
				}
			}
		});
		
		// The list must exist before getData returns, because its callback appends into it.
		ChuxingAddressLists = new ArrayList<ChuxingAddress>();
		showProgressDialog("正在载入数据 ...");
		getData();
	}
	
	public void getData(){
		String city = MelranexApplication.getInstance().getmAmapLocation().getCity();
		NetworkController.getChuxingAddressList(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					ArrayList<ChuxingAddress> temp = (ArrayList<ChuxingAddress>) taskResult.retObj;
					// Appends rather than replaces, so calling getData again adds duplicate
					// entries.
					ChuxingAddressLists.addAll(temp);
				}
			}
		},city);
	}
	
	/**
	 * Sets the RouteTask endpoints and starts a route search only when both points are valid. The
	 * route callback then requests the server estimate, which fills expectprice.
	 */
	private void Yuguxinxijisuan(){
		PositionEntity sPositionEntity = null;
		PositionEntity ePositionEntity = null;
		// A point counts as valid only when both coordinates are non-null and positive.
		// cleartodata stores 0, so a cleared destination is skipped here.
		if (slat != null && slng != null && slat > 0 && slng > 0) {
			sPositionEntity = new PositionEntity();
			sPositionEntity.latitue = slat;
			sPositionEntity.longitude = slng;
			sPositionEntity.city=scity;
			sPositionEntity.address = saddress;
			RouteTask.getInstance(getApplicationContext()).setStartPoint(sPositionEntity);
		}
		if (elat != null && elng != null && elat > 0 && elng > 0) {
			ePositionEntity = new PositionEntity();
			ePositionEntity.latitue = elat;
			ePositionEntity.longitude = elng;
			ePositionEntity.city=ecity;
			ePositionEntity.address = eaddress;
			RouteTask.getInstance(getApplicationContext()).setEndPoint(ePositionEntity);
		}
		if (sPositionEntity != null && ePositionEntity != null) {
			// The order button stays disabled until the price estimate succeeds.
			jiaoche_btn.setEnabled(false);
			RouteTask.getInstance(getApplicationContext()).search(sPositionEntity, ePositionEntity);
			// Each call registers another listener on the shared RouteTask. The field keeps only
			// the newest one.
			RouteTask.getInstance(getApplicationContext()).addRouteCalculateListener(routeListener = new RouteTask.OnRouteCalculateListener(){
				@Override
				public void onRouteCalculate(float cost, float distance,int duration) {
					// The route result is stored first so that a later order sends the distance
					// and duration that this estimate was based on.
					expdistance = distance;
					exptime = duration;
					
					//计算预估价格
					String city = MelranexApplication.getInstance().getmAmapLocation().getCity();
					NetworkController.estimatecost(ChuxingYikoujiaActivity.this, chexing, distance, duration, jifeifangshi, city, new ITaskFinishListener(){
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null && taskResult.retObj != null) {
								ExpPrice mExpPrice = (ExpPrice)taskResult.retObj;
								expectprice = mExpPrice.getCost();
								// The price is shown with two decimals; for example, a cost of
								// 28.5 shows as 28.50.
								mRouteCostText.setText(Html.fromHtml("约<font color='#ff8903'>"+String.format("%.2f", expectprice)+"</font>元"));
								jiaoche_btn.setEnabled(true);
							}else {
								// A failed estimate clears the destination, and the order button
								// stays disabled until a later estimate succeeds.
								mRouteCostText.setText("预估失败");
								cleartodata();
							}
						}
					});
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing.
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			case 10090:
				mChuxingAddressInfo = new ChuxingAddressInfo();
				mChuxingAddressInfo.setProvince(data.getStringExtra("pos_province"));
				mChuxingAddressInfo.setCity(data.getStringExtra("pos_city"));
				mChuxingAddressInfo.setDistrict(data.getStringExtra("pos_district"));
				mChuxingAddressInfo.setAddress(data.getStringExtra("pos_address"));
				mChuxingAddressInfo.setLat(data.getStringExtra("pos_lat"));
				mChuxingAddressInfo.setLng(data.getStringExtra("pos_lng"));
				mChuxingAddressInfo.setName(data.getStringExtra("pos_name"));
				
				sprovince = mChuxingAddressInfo.getProvince();
				scity = mChuxingAddressInfo.getCity();
				sdistrict = mChuxingAddressInfo.getDistrict();
				startaddress = mChuxingAddressInfo.getAddress();
				// Coordinates arrive as strings and are parsed into Doubles.
				slat = Double.valueOf(mChuxingAddressInfo.getLat());
				slng = Double.valueOf(mChuxingAddressInfo.getLng());
				saddress = mChuxingAddressInfo.getName();
				fromaddress.setText(mChuxingAddressInfo.getName());
				
				// A new start invalidates the destination and the estimate, so both are cleared.
				cleartodata();
				selmodel = 0;
				break;
			case 10091:
				
				// The address chooser returns a serialized ChuxingAddress. The other picker
				// returns string extras in the same layout as the start picker.
				if (selmodel == 2) {
					ChuxingAddress mChuxingAddress = (ChuxingAddress)data.getSerializableExtra("address");
					eprovince = mChuxingAddress.getProvince();
					ecity = mChuxingAddress.getCity();
					edistrict = mChuxingAddress.getDistrict();
					endaddress = mChuxingAddress.getAddress();
					elat = mChuxingAddress.getLat();
					elng = mChuxingAddress.getLng();
					eaddress = mChuxingAddress.getName();
					toaddress.setText(mChuxingAddress.getName());
				}else {
					eprovince = data.getStringExtra("pos_province");
					ecity = data.getStringExtra("pos_city");
					edistrict = data.getStringExtra("pos_district");
					endaddress = data.getStringExtra("pos_address");
					elat = Double.valueOf(data.getStringExtra("pos_lat"));
					elng = Double.valueOf(data.getStringExtra("pos_lng"));
					eaddress = data.getStringExtra("pos_name");
					toaddress.setText(eaddress);
				}
				
				// The route and price estimate run only after a destination has been set.
				Yuguxinxijisuan();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Clears the destination and the price, but leaves exptime and the start point unchanged.
	 */
	private void cleartodata(){
		eprovince = "";
		ecity = "";
		edistrict = "";
		endaddress = "";
		elat = (double) 0;
		elng = (double) 0;
		eaddress = "";
		toaddress.setText("");
		
		expectprice = 0;
		expdistance = 0;
		mRouteCostText.setText(Html.fromHtml("约<font color='#ff8903'>0</font>元"));
	}

	//计费规则
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jifeiguize, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.jifeiguize) {
			Intent intent = new Intent(ChuxingYikoujiaActivity.this, WebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("title", "计费规则");
			// The rules page address ends with the billing mode and the vehicle type, for example
			// jifeifangshi/2/chexing/1 with the values set in onCreate.
			intent.putExtra("url", "https://api.chuxing-service.example/Portal/Chuxing/jijiaguize/jifeifangshi/" + jifeifangshi + "/chexing/" + chexing);
			startActivity(intent);
			return true;
		}else if (id == android.R.id.home) {
			this.finish();
			// The up button closes the screen here and returns false instead of passing the event
			// on.
			return false;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the listener held in routeListener is removed from the shared RouteTask.
		RouteTask.getInstance(getApplicationContext()).removeRouteCalculateListener(routeListener);
	}
}
