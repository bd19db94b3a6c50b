/*
 * Profile screen that shows the user info cached in the application and edits it one field at a
 * time. Each row starts a child activity for a result, and onActivityResult dispatches on the
 * request code. Nickname and gender edits are sent with modifyMyInfo, and the callback writes the
 * server's returned value back into the cached user info. For the avatar, the user picks the
 * camera or the album, the image goes to a 1:1 crop at 180 by 180, and the cropped bitmap is saved
 * as a JPEG and uploaded.
 */
package com.melranex.melranex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.controller.NetworkController;
import com.melranex.melranex.model.UserInfo;
import com.melranex.melranex.model.LoginResponse;
import com.melranex.melranex.model.NULLResult;
import com.melranex.melranex.network.ITaskFinishListener;
import com.melranex.melranex.network.TaskResult;
import com.melranex.melranex.ui.view.SyncCircleImageView;
import com.melranex.melranex.utils.BitmapUtil;
import com.melranex.melranex.utils.StorageUtil;
import com.melranex.melranex.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ModifyInfoForRegActivity extends BaseActivity implements View.OnClickListener, ITaskFinishListener {
	/**
	 * Request codes for the child editors. They differ from 1000, 1002 and 1005, so one switch in
	 * onActivityResult can tell every result apart.
	 */
	public static final int	REQUESTCODE_NICKNAME	= 2;					// 请求码
	public static final int	REQUESTCODE_GENDER		= 3;
	public static final int	REQUESTCODE_PHONE		= 4;
	public static final int	REQUESTCODE_CAR			= 5;

	private SyncCircleImageView	headImg;
	/**
	 * Set by openCamera and read when the REQUEST_PHOTO result arrives, so it must be set before
	 * the camera is started.
	 */
	private String				tempPhotoPath;
	private UserInfo			Info;
	public static final int		REQUEST_IMAGE			= 1000;
	public static final int		REQUEST_PHOTO_ZOOM		= 1002;
	public static final int		REQUEST_PHOTO			= 1005;
	public static final int		REQUEST_RESULT			= 200;
	private String				uid;
	/**
	 * Only the REQUEST_PHOTO branch writes this field; the REQUEST_PHOTO_ZOOM branch declares its
	 * own local variable of the same name.
	 */
	private Bitmap				avatarBitmap;
	private final String		IMAGE_TYPE				= "image/*";
	private TextView			mTextName;
	private TextView			mTextGender;
	private TextView			mTextPhone;
	private TextView			mTextCarNumber;
	private ImageView			mImgGender;

	/**
	 * Copied once in onCreate and resent unchanged with every modifyMyInfo call, so those calls
	 * carry the location as it was when the screen opened.
	 */
	private String				lat;
	private String				lng;
	private String				address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		initTopBar();
		Info = MelranexApplication.getdUserInfo();
		uid = MelranexApplication.getdUserInfo().getUid();
		// initView reads Info, so Info must be assigned before this call.
		initView();
		lat = Info.getLat();
		lng = Info.getLng();
		address = Info.getAddress();
	}

	private void initView() {
		headImg = (SyncCircleImageView) findViewById(R.id.my_pet_head_img);
		headImg.setOnClickListener(this);
		headImg.loadImageFromURL(Info.getAvatar());

		findViewById(R.id.name_label).setOnClickListener(this);
		findViewById(R.id.gender_label).setOnClickListener(this);
		findViewById(R.id.telephone).setOnClickListener(this);
		findViewById(R.id.car_manager).setOnClickListener(this);
		findViewById(R.id.modify_password).setOnClickListener(this);
		findViewById(R.id.call_customer).setOnClickListener(this);

		mTextName = (TextView) findViewById(R.id.text_name);
		mTextGender = (TextView) findViewById(R.id.text_gender);
		mTextPhone = (TextView) findViewById(R.id.text_phone);
		mTextCarNumber = (TextView) findViewById(R.id.car_number);
		mImgGender = (ImageView) findViewById(R.id.image_gender);

		// A gender of 1 shows male; any other value, 0 included, shows female.
		if (Info.getGender() == 1) {
			mImgGender.setImageResource(R.drawable.nearby_sexicon_male);
			mTextGender.setText("男");
		}
		else {
			mImgGender.setImageResource(R.drawable.nearby_sexicon_female);
			mTextGender.setText("女");
		}

		mTextName.setText(Info.getNickname());
		mTextPhone.setText(Info.getMobile());
		// The car number starts blank and is filled only by a REQUESTCODE_CAR result.
		mTextCarNumber.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_label:
			Intent intent1 = new Intent(this, ModifyNameActivity.class);
			intent1.putExtra("nickname", mTextName.getText().toString());
			startActivityForResult(intent1, REQUESTCODE_NICKNAME);
			break;
		case R.id.gender_label:
			Intent intent2 = new Intent(this, ModifyGenderActivity.class);
			// The displayed label, either 男 or 女, is passed to the editor. The result comes back
			// as a string that is compared with "1".
			intent2.putExtra("gender", mTextGender.getText().toString());
			startActivityForResult(intent2, REQUESTCODE_GENDER);
			break;
		case R.id.telephone:
			Intent intent3 = new Intent(this, ModifyPhoneActivity.class);
			startActivityForResult(intent3, REQUESTCODE_PHONE);
			break;
		case R.id.my_pet_head_img:
			startChosePhotoDialog();
			break;
		case R.id.car_manager:
			Intent intent4 = new Intent(this, MyCarManagerActivity.class);
			startActivityForResult(intent4, REQUESTCODE_CAR);
			break;
		case R.id.modify_password:
			// Password change reuses the forgot-password flow and expects no result.
			Intent intent5 = new Intent(this, ForgotStep1Activity.class);
			startActivity(intent5);
			break;
		case R.id.call_customer:
			AlertDialog.Builder cBuilder = new AlertDialog.Builder(this);
			cBuilder.setMessage("打电话给客服?");
			cBuilder.setNegativeButton("取消", null);
			cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:10000000000"));
					startActivity(intent);
				}

			});
			cBuilder.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Cancelled results skip the whole switch, and
		// super.onActivityResult is reached only for OK results.
		if (resultCode == -1) { // RESULT_OK
			switch (requestCode) {
			case REQUESTCODE_NICKNAME:
				String name = (String) data.getSerializableExtra("nickname");
				// Uses the same rule as initView: a cached gender of 1 is sent as 1, and any other
				// value is sent as 0.
				int sex = 0;
				if (Info.getGender() == 1) {
					sex = 1;
				}
				// The label changes at once. The cached user info changes only in the callback,
				// from the nickname the server returns.
				mTextName.setText(name);
				NetworkController.modifyMyInfo(this, uid, name, sex, lat, lng, address, new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						if (taskResult != null && taskResult.retObj != null) {
							UserInfo response = (UserInfo) taskResult.retObj;
							String nickname = response.getNickname();
							UserInfo info = MelranexApplication.getdUserInfo();
							info.setNickname(nickname);
							MelranexApplication.setdUserInfo(info);
						}
						else {
							Toast.makeText(ModifyInfoForRegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					}

				});
				break;
			case REQUESTCODE_GENDER:
				String gender = (String) data.getSerializableExtra("gender");
				int sexy = 0;
				// "1" means male and gives 1; anything else, including a missing extra
				// (equals(null) is false), means female and gives 0.
				if ("1".equals(gender)) {
					mImgGender.setImageResource(R.drawable.nearby_sexicon_male);
					mTextGender.setText("男");
					sexy = 1;
				}
				else {
					mImgGender.setImageResource(R.drawable.nearby_sexicon_female);
					mTextGender.setText("女");
					sexy = 0;
				}
				// The callback dismisses this dialog first, on success and on failure alike.
				showProgressDialog("性别更新中，请稍候...");
				NetworkController.modifyMyInfo(this, uid, Info.getNickname(), sexy, lat, lng, address, new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						dismissProgressDialog();
						if (taskResult != null && taskResult.retObj != null) {
							UserInfo response = (UserInfo) taskResult.retObj;
							int gender = response.getGender();
							// The callback re-reads the user info from the application, changes
							// gender and stores it back.
							UserInfo info = MelranexApplication.getdUserInfo();
							info.setGender(gender);
							MelranexApplication.setdUserInfo(info);
						}
						else {
							Toast.makeText(ModifyInfoForRegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					}

				});
				break;
			case REQUESTCODE_PHONE:
				// Phone and car results only update their labels; no network call is made here.
				String phone = (String) data.getSerializableExtra("phone");
				mTextPhone.setText(phone);
				break;
			case REQUESTCODE_CAR:
				String number = (String) data.getSerializableExtra("number");
				mTextCarNumber.setText(number);
				break;
			case REQUEST_IMAGE:
				// An album pick goes straight to the crop step with its Uri, while a camera shot
				// is decoded and re-encoded first.
				Uri originalUri = data.getData();
				startPhotoZoom(originalUri);
				break;
			case REQUEST_PHOTO_ZOOM:
				// The crop returns the bitmap under "data" because startPhotoZoom sets
				// return-data. If there are no extras, nothing happens.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap avatarBitmap = extras.getParcelable("data");
					// Naming the file by the current time in milliseconds gives each crop its own
					// file in the type-1 storage directory.
					String avatarPathName = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
					File avatarFile = new File(avatarPathName);
					try {
						avatarFile.createNewFile();
						FileOutputStream fileOut = new FileOutputStream(avatarFile);
						try {
							// JPEG at quality 80. The finally block closes the stream even if
							// compress or flush throws.
							avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOut);
							fileOut.flush();
						} finally {
							fileOut.close();
						}
						// The locally rounded bitmap is shown before the upload finishes; the
						// radius of 180 equals the crop size.
						headImg.setImageBitmap(Util.getRoundedCornerBitmap(avatarBitmap, 180));
						showProgressDialog("头像更新中，请稍候...");
						NetworkController.uploadMyProfile(this, uid, avatarPathName, new ITaskFinishListener() {
							@Override
							public void onTaskFinished(TaskResult taskResult) {
								dismissProgressDialog();
								if (taskResult != null && taskResult.retObj != null) {
									NULLResult response = (NULLResult) taskResult.retObj;
									// A new random value is stored as photovisition after every
									// successful upload, so it differs from the previous one.
									String randstring = "" + Math.random();
									UserInfo info = MelranexApplication.getdUserInfo();
									info.setPhotovisition(randstring);
									MelranexApplication.setdUserInfo(info);
									showToast(response.getMsg());
								}
								else {
									Toast.makeText(ModifyInfoForRegActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_PHOTO:
				try {
					// The camera file is decoded scaled to the screen size. A null decode ends the
					// branch without cropping.
					avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath, BitmapUtil.getOptions(tempPhotoPath), MelranexApplication.getScreenWidth(), MelranexApplication.getScreenHeigth());
					if (avatarBitmap == null) {
						break;
					}
					String avatarPathName = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
					File avatarFile = new File(avatarPathName);
					avatarFile.createNewFile();
					FileOutputStream fileOut = new FileOutputStream(avatarFile);
					try {
						avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOut);
						fileOut.flush();
					} finally {
						fileOut.close();
					}
					// The re-encoded JPEG carries none of the camera file's metadata, so setExif
					// is given both paths before the file goes to crop.
					BitmapUtil.setExif(tempPhotoPath, avatarPathName);
					Uri originalUri1 = Uri.parse("file://" + avatarPathName);
					// The crop result comes back as REQUEST_PHOTO_ZOOM, where the camera and album
					// paths join.
					startPhotoZoom(originalUri1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * 点击头像弹出框确认提示选择“拍照”还是“从相簿选择”
	 */
	private void startChosePhotoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = { "拍照", "从相簿选择" };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera and item 1 is the album, in the same order as the items
				// array.
				switch (which) {
				case 0:
					openCamera();
					break;
				case 1:
					openPhotoAlbum();
					break;
				}
			}
		});
		builder.show();
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is fixed, so each camera shot overwrites the previous temp.jpg.
		tempPhotoPath = StorageUtil.getDirByType(5) + "/temp.jpg";
		// EXTRA_OUTPUT makes the camera write the full image to this file; the REQUEST_PHOTO
		// branch reads the file, not the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	private void openPhotoAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType(IMAGE_TYPE);
		startActivityForResult(getAlbum, REQUEST_IMAGE);
	}

	/**
	 * 打开照相机或图库，出来之后要对在图库图片裁剪或处理，在启动的时候带请求码
	 * 这是裁剪的请求方法，剪切之后会执行启动拍照或图库出来的方法即：onActivityResult
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Square output of 180 by 180, returned as a bitmap in the result extras rather than a
		// file.
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		dismissProgressDialog();
		LoginResponse response;
		try {
			// A null result or empty retObj shows the network error. A retObj that is not a
			// LoginResponse throws, and the catch shows the exception message.
			if (taskResult != null && taskResult.retObj != null) {
				response = (LoginResponse) taskResult.retObj;
				if (response.getCode()) {
					// On success the cached user info is replaced with the one in the response
					// before moving to the main screen.
					UserInfo dUserInfo = response.getdUserInfo();
					MelranexApplication.setdUserInfo(dUserInfo);

					showToast(response.getMsg());
					Intent intent = new Intent(this, KakaMainActivity.class);
					startActivity(intent);
					finish();
					// Called right after finish so the exit uses the slide animations instead of
					// the default.
					overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
				}
				else {
					showToast(response.getMsg());
				}
			}
			else {
				showToast(R.string.network_error);
			}
		} catch (Exception e) {
			showToast(e.getMessage());
		}
	}
}
