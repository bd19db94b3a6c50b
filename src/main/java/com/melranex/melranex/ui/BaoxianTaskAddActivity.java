/*
 * Builds an insurance task form, with requirement text, car price, a chosen car model, a chosen
 * insurance company and up to four photos, and submits it through
 * NetworkController.AddOrderBaoxian, with the outcome coming back in onTaskFinished. The field
 * clickAddPos names the photo slot being worked on, from 0 to 3. It is set by tap handlers and
 * read by updateImage, setImagesPath and dealDeleteImage, so it must be set before any of those
 * run. The lists bitmaps and bitmapPaths are kept in slot order and at the same length. Each
 * picked or captured photo is decoded at screen size, saved again as a JPEG with a timestamped
 * name and its EXIF copied over. The saved paths go into the instance state and are decoded again
 * on recreation.
 */
package com.melranex.melranex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.Baoxiangongsi;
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

public class BaoxianTaskAddActivity extends AppCompatActivity implements
		View.OnClickListener, ITaskFinishListener {

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and car-model results
	 * apart; the insurance-company picker uses the literal 10089 instead.
	 */
	private static final int REQUEST_IMAGE = 1000;
	private static final int REQUEST_PHOTO = 1003;
	private static final int REQUESTCODE_CHEXING = 1004;

	/**
	 * Four photo slots; in each slot, tapping the image opens the add/replace dialog and tapping
	 * the matching del_btn removes that photo.
	 */
	private ImageView image1, image2, image3, image4;
	private ImageView del_btn_1, del_btn_2, del_btn_3, del_btn_4;
	private Bitmap avatarBitmap;
	private TextView weizhi, chexing;

	/**
	 * Index of the slot being added, replaced or deleted, from 0 to 3.
	 */
	private int clickAddPos;
	/**
	 * Name of the chosen insurance company, sent as-is and empty until one is picked.
	 */
	private String baoxiangongsi;
	/**
	 * Fixed output file for the camera, kept in the saved state so the REQUEST_PHOTO branch can
	 * still read it if the activity is recreated while the camera is open.
	 */
	private String tempPhotoPath;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Decoded photos by slot; index i is shown in the i-th ImageView.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Re-saved JPEG paths, parallel to bitmaps; these are what get uploaded and saved to the
	 * state.
	 */
	private ArrayList<String> bitmapPaths = new ArrayList<String>();
	private EditText xuqiu_text, gouchejiage;
	private Button faburenwu;
	/**
	 * Car model text from SelectCarActivity, sent as an empty string if none was chosen.
	 */
	private String chexingstring = "";
	private String tasktype;
	private ProgressDialog progressDialog;
	/**
	 * Location passed in by the caller, falling back to 0 when an extra is missing, which is then
	 * sent as "0.0".
	 */
	private double lat, lng;
	private OnAddImageClicked onAddImageClicked = new OnAddImageClicked();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxian_faburenwu);
		// 设置标题栏
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("保险");
		}
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		baoxiangongsi = "";
		tasktype = getIntent().getStringExtra("tasktype");
		initView();
		// Restore path: each saved path is decoded again and appended by pointing clickAddPos at
		// the next free index, so updateImage adds rather than replaces. A path that decodes to
		// null is skipped in both lists, which keeps them the same length.
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
			ArrayList<String> paths = savedInstanceState
					.getStringArrayList("bitmapPaths");
			if (paths != null) {
				for (String p : paths) {
					try {
						Bitmap bm = BitmapUtil.getBitmapByPath(p,
								BitmapUtil.getOptions(p),
								MelranexApplication.getScreenWidth(),
								MelranexApplication.getScreenHeigth());
						if (bm != null) {
							clickAddPos = bitmaps.size();
							updateImage(bm);
							bitmapPaths.add(p);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Restored only after the loop, because the loop overwrites clickAddPos for each
			// photo.
			clickAddPos = savedInstanceState.getInt("clickAddPos");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPhotoPath", tempPhotoPath);
		outState.putInt("clickAddPos", clickAddPos);
		// Only paths are saved, not bitmaps; onCreate rebuilds the images from these files.
		outState.putStringArrayList("bitmapPaths", bitmapPaths);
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
		gouchejiage = (EditText) findViewById(R.id.gouchejiage);
		del_btn_1 = (ImageView) findViewById(R.id.del_btn_1);
		// Each delete button fixes clickAddPos to its own slot before deleting.
		del_btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickAddPos = 0;
				dealDeleteImage();
			}
		});
		del_btn_2 = (ImageView) findViewById(R.id.del_btn_2);
		del_btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickAddPos = 1;
				dealDeleteImage();

			}
		});
		del_btn_3 = (ImageView) findViewById(R.id.del_btn_3);
		del_btn_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickAddPos = 2;
				dealDeleteImage();
			}
		});
		del_btn_4 = (ImageView) findViewById(R.id.del_btn_4);
		del_btn_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickAddPos = 3;
				dealDeleteImage();
			}
		});

		// Shows the empty company name until SelectBaoxianCompanyActivity returns one under
		// request 10089.
		weizhi.setText(baoxiangongsi);
		weizhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideKeyboard(xuqiu_text);
				Intent intent = new Intent(BaoxianTaskAddActivity.this,
						SelectBaoxianCompanyActivity.class);
				startActivityForResult(intent, 10089);
			}
		});
		HideKeyboard(xuqiu_text);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.faburenwu:
			HideKeyboard(xuqiu_text);
			// Validates the form and submits it; the actual result arrives later in
			// onTaskFinished.
			DoSava();
			break;
		case R.id.chexing:
			HideKeyboard(xuqiu_text);
			Intent intent = new Intent(BaoxianTaskAddActivity.this,
					SelectCarActivity.class);
			startActivityForResult(intent, REQUESTCODE_CHEXING);
			break;
		}

	}

	private class OnAddImageClicked implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			HideKeyboard(xuqiu_text);
			// Falls back to slot 0 for any view not listed below.
			clickAddPos = 0;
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
			default:
				break;
			}
			// The dialog reads clickAddPos to decide whether to offer a delete option.
			startChosePhotoDialog();
		}

	}

	private void DoSava() {

		// The requirement text is compared without trimming, so whitespace alone passes, while the
		// price below is trimmed, so a blank price is rejected.
		if (xuqiu_text.getText().toString().equals("")) {
			showToast("请填写您的保险计划需求信息");
		} else {
			final String gouchejiagetxt = gouchejiage.getText().toString()
					.trim();
			if (gouchejiagetxt.equals("")) {
				showToast("请填写车价金额");
			} else {
				final String address = MelranexApplication.getAddress();
				// 先判断中间是否有图片，如果没有，提示一下
				if (bitmapPaths.size() == 0) {
					// With no photos, the user must confirm before sending; both branches send the
					// same request and read the user id only at submit time.
					android.app.AlertDialog.Builder cBuilder = new AlertDialog.Builder(
							BaoxianTaskAddActivity.this);
					cBuilder.setMessage("上传爱车照片有助于获取更优惠的报价，确定继续提交？");
					cBuilder.setNegativeButton("取消", null);
					cBuilder.setTitle("重要提示");
					cBuilder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									int userid = MelranexApplication
											.getdUserInfo().getUserid();
									showProgressDialog("任务提交中，请稍候...");
									NetworkController
											.AddOrderBaoxian(
													BaoxianTaskAddActivity.this,
													String.valueOf(userid),
													bitmapPaths,
													xuqiu_text.getText()
															.toString(),
													baoxiangongsi, address,
													String.valueOf(lat),
													String.valueOf(lng),
													chexingstring, tasktype,
													gouchejiagetxt,
													BaoxianTaskAddActivity.this);

								}
							});
					cBuilder.show();
				} else {
					// Shows a progress dialog that onTaskFinished dismisses.
					int userid = MelranexApplication.getdUserInfo().getUserid();
					showProgressDialog("任务提交中，请稍候...");
					NetworkController.AddOrderBaoxian(
							BaoxianTaskAddActivity.this,
							String.valueOf(userid), bitmapPaths,
							xuqiu_text.getText().toString(), baoxiangongsi,
							address, String.valueOf(lat), String.valueOf(lng),
							chexingstring, tasktype, gouchejiagetxt,
							BaoxianTaskAddActivity.this);
				}
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		dismissProgressDialog();
		// A null result or a null payload counts as a network failure.
		if (taskResult == null || taskResult.retObj == null) {
			showToast(R.string.network_error);
		} else {
			final BaseResponse response = (BaseResponse) taskResult.retObj;
			// On success, a dialog that can't be cancelled offers a single button. Dismissing it
			// opens MyOrderActivity and closes this screen, so the form can't be sent twice from
			// here.
			if (response.getCode()) {
				android.app.AlertDialog.Builder cBuilder = new AlertDialog.Builder(
						BaoxianTaskAddActivity.this);
				cBuilder.setCancelable(false);
				cBuilder.setTitle("提示信息");
				cBuilder.setMessage("任务发布成功，前往“我的订单”中查看任务");
				cBuilder.setPositiveButton("立即查看", null);
				cBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// 跳转到我的订单
						Intent intent = new Intent(
								BaoxianTaskAddActivity.this,
								MyOrderActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.anim_right_in,
								R.anim.anim_left_out);
					}
				});
				cBuilder.show();
			} else {
				// One specific server message also opens the phone-binding screen; the message is
				// shown as a toast in every failure case.
				if (response.getMsg().equals("请绑定手机号码")) {
					Intent intent = new Intent(BaoxianTaskAddActivity.this,
							BangdingshoujiActivity.class);
					startActivity(intent);
				}
				showToast(response.getMsg());
			}
		}
	}

	private void startChosePhotoDialog() {

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = null;
		// Delete is offered only when the tapped slot already holds a photo. For example, with two
		// photos, tapping image3 (slot 2) shows just the camera and album choices, so "which" is
		// never 2.
		if (bitmaps.size() > 0 && clickAddPos < bitmaps.size()) {
			items = new String[] { "照相", "从相册选择", "删除" };
		} else {
			items = new String[] { "照相", "从相册选择" };
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The indices match the order of the items array above.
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
				default:
					break;
				}
			}
		});

		builder.show();

	}

	private void dealDeleteImage() {
		// Removes the slot from both lists so later photos shift one index down, keeping bitmaps
		// and bitmapPaths aligned.
		bitmaps.remove(clickAddPos);

		bitmapPaths.remove(clickAddPos);

		// All slots are cleared and then redrawn from the list. For example, deleting slot 0 of
		// three photos shows the old second and third photos in image1 and image2, and leaves
		// image3 visible as the empty add slot.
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

		for (int i = 0; i < bitmaps.size(); i++) {

			Bitmap bm = bitmaps.get(i);

			// Filling slot i also makes slot i+1 visible as the next add target; slot 3 has no
			// successor.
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

	private void openCamera() {
		Intent intent_phone = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The same file name is used on every capture, so each new photo overwrites the last; the
		// result is copied to a timestamped file in onActivityResult.
		tempPhotoPath = StorageUtil.getDirByType(5)
				+ "/" + "temp" + ".jpg";
		File f = new File(tempPhotoPath);
		intent_phone.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent_phone, REQUEST_PHOTO);
	}

	private void openPhotoAlbum() {
		// Lets any app that returns image content act as the picker.
		Intent intent_album = new Intent("android.intent.action.GET_CONTENT");
		intent_album.setType(IMAGE_TYPE);
		startActivityForResult(intent_album, REQUEST_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored and leave the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE:
				// The content URI is resolved to a file path, so the decode and the EXIF copy
				// below can work on a file.
				Uri originalUri = data.getData();
				String path = BitmapUtil.getRealPathFromURI(
						BaoxianTaskAddActivity.this, originalUri);
				try {
					Bitmap newBitmap = BitmapUtil.getBitmapByPath(path,
							BitmapUtil.getOptions(path),
							MelranexApplication.getScreenWidth(),
							MelranexApplication.getScreenHeigth());
					// A millisecond timestamp names the saved copy, so a new pick doesn't
					// overwrite earlier photos.
					String newPath = StorageUtil
							.getDirByType(1)
							+ "/"
							+ System.currentTimeMillis() + ".jpg";
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					try {
						// Re-encodes the screen-scaled bitmap at JPEG quality 80; this smaller
						// copy is what gets uploaded.
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
						fOut.flush();
					} finally {
						fOut.close();
					}
					// Copies EXIF from the source to the new file, since re-encoding the bitmap
					// does not carry it over.
					BitmapUtil.setExif(path, newPath);
					updateImage(newBitmap);
					// The display update and the path update both use clickAddPos, so a replaced
					// photo keeps its index in both lists.
					setImagesPath(newPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("图片保存失败");
				} catch (IOException e) {
					e.printStackTrace();
					showToast("图片保存失败");
				}
				break;
			case REQUEST_PHOTO:
				try {
					// Reads the camera's output from tempPhotoPath, which was set in openCamera or
					// restored in onCreate.
					avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath,
							BitmapUtil.getOptions(tempPhotoPath),
							MelranexApplication.getScreenWidth(),
							MelranexApplication.getScreenHeigth());
					String newPath = StorageUtil
							.getDirByType(1)
							+ "/"
							+ System.currentTimeMillis() + ".jpg";
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					try {
						avatarBitmap
								.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
						fOut.flush();
					} finally {
						fOut.close();
					}
					BitmapUtil.setExif(tempPhotoPath, newPath);
					Uri.parse("file://" + newPath);
					updateImage(avatarBitmap);
					setImagesPath(newPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("图片保存失败");
				} catch (IOException e) {
					e.printStackTrace();
					showToast("图片保存失败");
				}
				break;
			case REQUESTCODE_CHEXING:
				// The picked car model is shown and also kept as the string that gets sent.
				CarListItem car = (CarListItem) data
						.getSerializableExtra("mCarListItem");
				chexing.setText(car.getCar_model());
				chexingstring = car.getCar_model() + "";
				break;
			// Result of the insurance-company picker started from the weizhi click handler.
			case 10089:
				final Baoxiangongsi mBaoxiangongsi = (Baoxiangongsi) data
						.getSerializableExtra("Baoxiangongsi");
				weizhi.setText(mBaoxiangongsi.getName());
				baoxiangongsi = mBaoxiangongsi.getName();
			}
		}
	}

	private void setImagesPath(String newPath) {
		// Replaces the path if the slot already exists, otherwise appends. For example, with two
		// paths and clickAddPos 1, index 1 is overwritten; with clickAddPos 2, size 2 is not
		// greater than 2, so the path is appended at index 2.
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
		default:
			break;
		}
	}

	/**
	 * 更新显示的图片
	 * 
	 * @param avatarBitmap
	 */
	private void updateImage(Bitmap avatarBitmap) {
		// Shows the bitmap in the chosen slot, shows its delete button, and reveals the next slot
		// as the next add target.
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
		default:
			break;
		}
		// 替换已有图片时保持与 bitmapPaths 一致
		if (bitmaps.size() > clickAddPos) {
			// Same replace-or-append rule as setImagesPath; for example, with one photo and
			// clickAddPos 1, the bitmap is appended at index 1.
			bitmaps.set(clickAddPos, avatarBitmap);
		} else {
			bitmaps.add(avatarBitmap);
		}
	}

	protected void HideKeyboard(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any exception here, such as no input service or no window token, is swallowed, so
			// hiding the keyboard never interrupts the flow that calls it.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

			}

		} catch (Exception ignored) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow, enabled in onCreate, closes the screen without submitting.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	protected void showProgressDialog(String text) {
		// A new dialog replaces the reference each time, so dismissProgressDialog closes only the
		// most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		// Guards against a result arriving before any progress dialog was shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
