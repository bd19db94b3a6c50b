/*
 * Screen for composing and submitting a task: a free-text request, up to four photos, an address
 * with coordinates, and a chosen car model. Photos come from the camera or gallery through
 * startActivityForResult, and onActivityResult scales each one, writes it as a new JPEG file, and
 * stores the bitmap and its path at index clickAddPos in the parallel lists bitmaps and
 * bitmapPaths. clickAddPos is shared state that the slot and delete click handlers set before any
 * picker or delete runs. It is saved with tempPhotoPath in onSaveInstanceState, so a camera result
 * arriving after recreation still lands in the right slot. Submission calls
 * NetworkController.Faburenwu3 with this activity as listener, and onTaskFinished then either
 * opens MyOrderActivity or shows the server message.
 */
package com.melranex.melranex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.BaseResponse;
import com.melranex.melranex.model.CarListItem;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.utils.BitmapUtil;
import com.melranex.melranex.utils.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TaskAddActivity extends AppCompatActivity implements OnClickListener,
	ITaskFinishListener {

	/**
	 * Four photo slots; after a deletion only the filled slots plus the next empty one stay
	 * visible, and image1 is never hidden.
	 */
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	/**
	 * Delete buttons are shown only over filled slots; each one sets clickAddPos to its own index
	 * before deleting.
	 */
	private ImageView del_btn_1;
	private ImageView del_btn_2;
	private ImageView del_btn_3;
	private ImageView del_btn_4;

	private Button faburenwu;

	private Bitmap avatarBitmap;
	/**
	 * File the camera app writes into, restored in onCreate so a REQUEST_PHOTO result after
	 * recreation can still find it.
	 */
	private String tempPhotoPath;

	private static final int REQUEST_IMAGE = 1000;
	private static final int REQUEST_PHOTO = 1003;

	/**
	 * bitmaps and bitmapPaths are kept in the same order, and index i is slot i+1; only the paths
	 * are uploaded.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ArrayList<String> bitmapPaths = new ArrayList<String>();

	/**
	 * Slot index 0 to 3 that the next add, replace or delete acts on.
	 */
	private int clickAddPos;
	
	private ProgressDialog progressDialog;

	private final String IMAGE_TYPE = "image/*";

	private OnAddImageClicked onAddImageClicked = new OnAddImageClicked();
	private EditText xuqiu_text;
	private TextView weizhi, chexing;
	private String addressstring;
	/**
	 * Taken from the launching intent, where a missing extra gives 0.0, or from the place picker;
	 * sent as strings.
	 */
	private double lat, lng;
	private static final int REQUESTCODE_CHEXING = 1004;
	/**
	 * Stays empty and is sent empty until a car is chosen.
	 */
	private String chexingstring = "";
	private TextView action_bar_title;
	private String tasktype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before the layout is built so a pending camera result uses the slot and file
		// chosen before recreation.
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
			clickAddPos = savedInstanceState.getInt("clickAddPos");
		}
		setContentView(R.layout.activity_faburenwu);
	
		ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("发布");
        }
		
		lat = getIntent().getDoubleExtra("lat", 0.0);
		lng = getIntent().getDoubleExtra("lng", 0.0);
		addressstring = getIntent().getStringExtra("address");
		// tasktype is sent with the task and also becomes the title, replacing the "发布" set just
		// above.
		tasktype = getIntent().getStringExtra("tasktype");
		actionBar.setTitle(tasktype);
		
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPhotoPath", tempPhotoPath);
		outState.putInt("clickAddPos", clickAddPos);
	}


	private void initView() {
		xuqiu_text = (EditText) findViewById(R.id.xuqiu_text);
		chexing = (TextView) findViewById(R.id.chexing);
		chexing.setOnClickListener(this);
		weizhi = (TextView) findViewById(R.id.weizhi);
		faburenwu = (Button) findViewById(R.id.faburenwu);
		faburenwu.setOnClickListener(this);
		image1 = (ImageView) findViewById(R.id.publish_img_1);
		image1.setOnClickListener(onAddImageClicked);
		image2 = (ImageView) findViewById(R.id.publish_img_2);
		image2.setOnClickListener(onAddImageClicked);
		image3 = (ImageView) findViewById(R.id.publish_img_3);
		image3.setOnClickListener(onAddImageClicked);
		image4 = (ImageView) findViewById(R.id.publish_img_4);
		image4.setOnClickListener(onAddImageClicked);

		del_btn_1 = (ImageView) findViewById(R.id.del_btn_1);
		// Each delete listener hard-codes its slot index so dealDeleteImage removes the matching
		// list entry.
		del_btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAddPos = 0;
				dealDeleteImage();
			}
		});

		del_btn_2 = (ImageView) findViewById(R.id.del_btn_2);
		del_btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAddPos = 1;
				dealDeleteImage();
			}
		});

		del_btn_3 = (ImageView) findViewById(R.id.del_btn_3);
		del_btn_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAddPos = 2;
				dealDeleteImage();
			}
		});

		del_btn_4 = (ImageView) findViewById(R.id.del_btn_4);
		del_btn_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAddPos = 3;
				dealDeleteImage();
			}
		});
		
		weizhi.setText(addressstring);
		weizhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HideKeyboard(xuqiu_text);
				// The place picker is PositionStartActivity; it returns the same pos_* extras.
				Intent intent = new Intent(TaskAddActivity.this,PositionStartActivity.class);
				// Start values are passed as empty strings; the chosen place comes back under
				// request code 10089.
				intent.putExtra("lat","");
				intent.putExtra("lng","");
				intent.putExtra("address","");
				intent.putExtra("isShowPos", false);
				startActivityForResult(intent, 10089);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.chexing:
				HideKeyboard(xuqiu_text);
				Intent intent = new Intent(this,SelectCarActivity.class);
				startActivityForResult(intent, REQUESTCODE_CHEXING);
				break;
				
		case R.id.faburenwu:
				HideKeyboard(xuqiu_text);
				DoSava();
				break;
		default:
			break;
		}
	}
	
	/**
	 * Rejects empty request text; with no photos it asks for confirmation first, otherwise it
	 * submits at once. Both paths send the same arguments, with numbers turned into strings, for
	 * example lat 31.2 becomes "31.2".
	 */
	private void DoSava() {
		if (xuqiu_text.getText().toString().equals("")) {
			showToast("请填写您的需求或问题");
		}else {
			if (bitmapPaths.size() ==0 ) {
				AlertDialog.Builder cBuilder = new Builder(this);
				cBuilder.setMessage("上传爱车照片有助于获取更优惠的报价，确定继续提交？");
				cBuilder.setTitle("重要提示");
				// A null listener means Cancel only closes the dialog and nothing is submitted.
				cBuilder.setNegativeButton("取消",null);
				cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int userid = MelranexApplication.getdUserInfo().getUserid();
						showProgressDialog("任务提交中，请稍候...");
						NetworkController.Faburenwu3(TaskAddActivity.this,String.valueOf(userid),
								bitmapPaths,xuqiu_text.getText().toString(),
								addressstring,String.valueOf(lat),String.valueOf(lng),chexingstring,tasktype,TaskAddActivity.this);
					}
				});
				cBuilder.show();
			}
			else {
				int userid = MelranexApplication.getdUserInfo().getUserid();
				showProgressDialog("任务提交中，请稍候...");
				NetworkController.Faburenwu3(this,String.valueOf(userid),
						bitmapPaths,xuqiu_text.getText().toString(),
						addressstring,String.valueOf(lat),String.valueOf(lng),chexingstring,tasktype,this);
			}
		}
	}


	/**
	 * Runs when Faburenwu3 reports back. A null result or null retObj counts as a network error.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		
		dismissProgressDialog();
		if(taskResult ==null || taskResult.retObj ==null)
		{		
			showToast(R.string.network_error);			
		}
		else
		{
			BaseResponse response = (BaseResponse) taskResult.retObj;
			if(response.getCode())
			{
				AlertDialog.Builder cBuilder = new Builder(this);
				// The dialog can't be cancelled, so it closes only through its button, and the
				// dismiss listener then moves on to MyOrderActivity and closes this screen.
				cBuilder.setCancelable(false);
				cBuilder.setTitle("提示信息");
				cBuilder.setMessage("任务发布成功，前往“我的订单”中查看任务");
				cBuilder.setPositiveButton("立即查看", null);
				
				cBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent intent = new Intent(TaskAddActivity.this,MyOrderActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
					}
				});
				cBuilder.show();
			}
			else
			{

				//前往绑定手机号
				if(response.getMsg().equals("请绑定手机号码"))
				{
					Intent intent = new Intent(this, BangdingshoujiActivity.class);
					startActivity(intent);
				}
				
				
				showToast(response.getMsg());
			}
		}
	}

	/**
	 * Offers Delete only when the tapped slot already holds a photo. For example, with two photos,
	 * tapping slot 2 (index 1 < 2) shows three items, but tapping slot 3 (index 2) shows two. The
	 * which values 0, 1 and 2 follow the order of the items.
	 */
	private void startChosePhotoDialog() {
		Builder builder = new Builder(this);
		final String[] items;
		if (bitmaps.size() > 0 && clickAddPos < bitmaps.size()) {
			items = new String[] {
				"照相",
				"从相册选择",
				"删除"
			};
		} else {
			items = new String[] {
				"照相",
				"从相册选择"
			};
		}
		builder.setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						switch (which) {
						case 0:
							openCamera();
							break;
							
						case 1:
							openPhotoAlbum();
							break;
							
						case 2:
							dealDeleteImage();
							break;
						}
					}
				});
		builder.show();
	}

	/**
	 * 处理删除图片
	 */
	private void dealDeleteImage() {
		// Removing from both lists shifts later entries left, so the slots are cleared and then
		// redrawn from bitmaps.
		bitmaps.remove(clickAddPos);
		bitmapPaths.remove(clickAddPos);

		image1.setImageBitmap(null);
		del_btn_1.setVisibility(View.GONE);

		image2.setImageBitmap(null);
		image2.setVisibility(View.GONE);
		del_btn_2.setVisibility(View.GONE);

		image3.setImageBitmap(null);
		image3.setVisibility(View.GONE);
		del_btn_3.setVisibility(View.GONE);

		image4.setImageBitmap(null);
		image4.setVisibility(View.GONE);
		del_btn_4.setVisibility(View.GONE);

		// Each filled slot also reveals the next slot as the empty add target. For example,
		// deleting index 0 of three photos leaves two, shown in image1 and image2, with image3
		// empty and image4 hidden.
		for (int i = 0; i < bitmaps.size(); i++) {
			Bitmap bm = bitmaps.get(i);
			switch (i) {
			case 0:
				image1.setImageBitmap(bm);
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				del_btn_1.setVisibility(View.VISIBLE);
				break;
			case 1:
				image2.setImageBitmap(bm);
				image2.setVisibility(View.VISIBLE);
				del_btn_2.setVisibility(View.VISIBLE);
				image3.setVisibility(View.VISIBLE);
				break;
			case 2:
				image3.setImageBitmap(bm);
				image3.setVisibility(View.VISIBLE);
				del_btn_3.setVisibility(View.VISIBLE);
				image4.setVisibility(View.VISIBLE);
				break;
			case 3:
				image4.setImageBitmap(bm);
				image4.setVisibility(View.VISIBLE);
				del_btn_4.setVisibility(View.VISIBLE);
				break;
			}
		}	
	}

	/**
	 * 调用相机
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture uses the same temp.jpg in storage directory type 5; it is copied to its own
		// file when the result arrives.
		tempPhotoPath = StorageUtil.getDirByType(5) + "/temp.jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
			Uri.fromFile(new File(tempPhotoPath)));
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	/**
	 * 选择相册
	 */
	private void openPhotoAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType(IMAGE_TYPE);
		startActivityForResult(getAlbum, REQUEST_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as a cancel, leaves the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE:
				Uri originalUri = data.getData();
				// The gallery's content URI is resolved to a file path, then decoded at a size
				// bounded by the screen dimensions.
				String path = BitmapUtil.getRealPathFromURI(this, originalUri);
				try {
					Bitmap newBitmap = BitmapUtil.getBitmapByPath(
						path, BitmapUtil.getOptions(path),
						MelranexApplication.getScreenWidth(),
						MelranexApplication.getScreenHeigth());
					// A name based on the current time in milliseconds gives each attached image
					// its own file in directory type 1, separate from the source. The source's
					// EXIF data is copied onto it. If an IOException is thrown before updateImage,
					// nothing is attached.
					String newPath = StorageUtil.getDirByType(1) + "/"
							+ System.currentTimeMillis() + ".jpg";
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();
					BitmapUtil.setExif(path, newPath);
					// updateImage and setImagesPath both use clickAddPos, so the bitmap and path
					// go to the same index.
					updateImage(newBitmap);
					setImagesPath(newPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_PHOTO:
				try {
					// Decodes the camera's temp file the same way as a gallery pick, so the later
					// reuse of temp.jpg does not touch the attached copy.
					avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath,
							BitmapUtil.getOptions(tempPhotoPath),
							MelranexApplication.getScreenWidth(),
							MelranexApplication.getScreenHeigth());
					String newPath = StorageUtil.getDirByType(1)
							+ "/"
							+ System.currentTimeMillis()
							+ ".jpg";
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();
					BitmapUtil.setExif(tempPhotoPath, newPath);
					Uri.parse("file://" + newPath);
					updateImage(avatarBitmap);
					setImagesPath(newPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case REQUESTCODE_CHEXING:
				// The picked car comes back as a serializable CarListItem; only its model is shown
				// and sent.
				CarListItem car = (CarListItem) data.getSerializableExtra("mCarListItem");					
				chexing.setText(car.getCar_model());
				chexingstring = String.valueOf(car.getCar_model());
				break;
			case 10089:
				String pos_lat = data.getStringExtra("pos_lat");
				String pos_lng = data.getStringExtra("pos_lng");
				data.getStringExtra("pos_province");
				data.getStringExtra("pos_city");
				String pos_address = data.getStringExtra("pos_address");
				weizhi.setText(pos_address);
				// The picker returns coordinates as strings, which are parsed here, for example
				// "31.23" becomes 31.23.
				lat = Double.valueOf(pos_lat);
				lng = Double.valueOf(pos_lng);
				addressstring = pos_address;
				break;
			}
		}
	}

	/**
	 * Replaces the path at clickAddPos if that index exists, otherwise appends. Appending puts the
	 * path at clickAddPos when the tapped slot is the first empty one. For example, with one path
	 * and clickAddPos 1, size 1 is not greater than 1, so the path is appended at index 1.
	 */
	private void setImagesPath(String newPath) {
		switch (clickAddPos) {
		case 0:
			if (bitmapPaths.size() > 0) {
				bitmapPaths.set(0, newPath);
			} else {
				bitmapPaths.add(newPath);
			}
			break;
		case 1:
			if (bitmapPaths.size() > 1) {
				bitmapPaths.set(1, newPath);
			} else {
				bitmapPaths.add(newPath);
			}
			break;
		case 2:
			if (bitmapPaths.size() > 2) {
				bitmapPaths.set(2, newPath);
			} else {
			    bitmapPaths.add(newPath);
			}
			break;
		case 3:
			if (bitmapPaths.size() > 3) {
				bitmapPaths.set(3, newPath);
			} else {
				bitmapPaths.add(newPath);
			}
			break;
		}
	}

	/**
	 * Shows the bitmap in the tapped slot and reveals that slot's delete button and the next slot;
	 * slot 4 has no next slot to reveal.
	 */
	private void updateImage(Bitmap avatarBitmap) {
		switch (clickAddPos) {
		case 0:
			image1.setImageBitmap(avatarBitmap);
			del_btn_1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			break;
		case 1:
			image2.setImageBitmap(avatarBitmap);
			del_btn_2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			break;
		case 2:
			image3.setImageBitmap(avatarBitmap);
			del_btn_3.setVisibility(View.VISIBLE);
			image4.setVisibility(View.VISIBLE);
			break;
		case 3:
			image4.setImageBitmap(avatarBitmap);
			del_btn_4.setVisibility(View.VISIBLE);
			break;
		}
		// Replacing an existing image keeps the list in step with bitmapPaths
		if (clickAddPos < bitmaps.size()) {
			bitmaps.set(clickAddPos, avatarBitmap);
		} else {
			bitmaps.add(avatarBitmap);
		}
	}

	/**
	 * Any exception while hiding the keyboard is swallowed, so callers go on to open pickers or
	 * submit.
	 */
	protected void HideKeyboard(View v)
	{
		try {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive()) {
               imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// The action bar's up arrow closes this screen without submitting.
		if (item.getItemId() == android.R.id.home) {
			finish();
			result= true;
		} else {
			result= super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private class OnAddImageClicked implements OnClickListener {
		@Override
		public void onClick(View view) {
			HideKeyboard(xuqiu_text);
			// Unknown view ids fall back to slot 0 before the chooser opens.
			clickAddPos =0;
			switch (view.getId()) {
			case R.id.publish_img_1:
				clickAddPos = 0;
				break;
			case R.id.publish_img_2:
				clickAddPos = 1;
				break;
			case R.id.publish_img_3:
				clickAddPos = 2;
				break;
			case R.id.publish_img_4:
				clickAddPos = 3;
				break;
			}
			startChosePhotoDialog();
		}
	}
	
	protected void showProgressDialog(String text){

		// Each call makes a new dialog, and the field keeps only the latest one for
		// dismissProgressDialog.
		progressDialog =new ProgressDialog(this);
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	protected void dismissProgressDialog(){
		
		if(progressDialog !=null){
			progressDialog.dismiss();
		}
	}
	
	protected void showToast(String text){  
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToast(int resId){  
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
