/*
 * Acts as an invisible trampoline for deep-link URIs: routeIntent reads the data path and either
 * starts an avatar pick or forwards to the phone-change screen. The avatar flow is a chain of
 * callbacks. pickImage shows a camera/album dialog, asking for permissions first and resuming in
 * onRequestPermissionsResult when needed. onActivityResult hands the chosen file to the presenter
 * for upload, returnPostFileAvatarResult sends the uploaded path back for saving, and
 * returnSaveAvatarResult reports and closes. The static pickingImage flag is shared by the
 * dialog's dismiss listener and these callbacks to decide whether closing the dialog also closes
 * the activity.
 */
package com.lorvoza.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.lorvoza.app.R;
import com.lorvoza.app.entity.BaseBean;
import com.lorvoza.app.entity.BaseBeanForJsonString;
import com.lorvoza.app.entity.SaveAvatarBean;
import com.lorvoza.app.entity.UploadImageBean;
import com.lorvoza.app.model.UserInfoModel;
import com.lorvoza.app.presenter.UserInfoPresenter;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import java.io.File;

import unnamed.AvatarContract;
import unnamed.ToastUtil;

public class TransparentActivity extends BaseActivity<UserInfoPresenter, UserInfoModel> implements AvatarContract.View2 {

	private  static String AVATAR_PATH = "/update/avatar";
	private  static String PHONE_PATH = "/update/phone";
	/**
	 * Set true just before the picker or a permission prompt is launched, so the dialog's dismiss
	 * listener leaves the activity open, and cleared once a result or a denial arrives; being
	 * static, it keeps its value across instances.
	 */
	private  static boolean pickingImage = false;
	/**
	 * Set only by routeIntent; onRequestPermissionsResult reads it rather than pickImage's
	 * parameter, so routeIntent must run first.
	 */
	private  PickImageHelper.PickImageOption pickOption;



	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		routeIntent();

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		pickingImage =false;
		super.onActivityResult(requestCode, resultCode, data);
		// 105 matches the request code routeIntent gives pickImage; a cancel or any other code
		// closes this screen instead of uploading, and the upload's answer arrives in
		// returnPostFileAvatarResult.
		if (requestCode == 105 && resultCode == RESULT_OK) {
			String file = data.getStringExtra("file_path");
			File fileResult = new File(file);
			mPresenter.postFileAvatar(fileResult);
		}else {
			this.onBackPressed();

		}
	}


	private void routeIntent(){
		if(getIntent().getData()!=null) {
			if (AVATAR_PATH.equals(getIntent().getData().getPath())) {
				pickOption = new PickImageHelper.PickImageOption();
				pickOption.crop = true;
				pickOption.multiSelect = false;
				pickOption.cropOutputImageWidth = 720;
				pickOption.cropOutputImageHeight = 720;
				pickImage(this,105,pickOption);
			}else if(PHONE_PATH.equals(getIntent().getData().getPath())){
				// With change=1 the "old" query value is forwarded, e.g.
				// /update/phone?change=1&old=X passes X; otherwise an empty string is passed. The
				// activity finishes right after forwarding.
				if("1".equals(getIntent().getData().getQueryParameter("change"))){
					ChangePhoneActivity.star(this,getIntent().getData().getQueryParameter("old"));
				}else{
					ChangePhoneActivity.star(this, "");
				}
				finish();
			}
		}
	}



	@Override
	protected int getLayoutId() {
		return R.layout.activity_transparent;
	}

	@Override
	protected void initPresenter() {
		mPresenter.setVM(this,mModel);
	}

	@Override
	public void returnPersonInfo(BaseBeanForJsonString personInfo) {

	}


	@Override
	public void returnExitState(BaseBean bean) {

	}

	@Override
	public void returnSaveAvatarResult(BaseBean bean) {

		// The cast assumes a 200 result here is a SaveAvatarBean. Data 1 shows a toast and sends a
		// local "refresh_avatar" broadcast; data 0 shows a failure toast; in either case, and on
		// any other code, the activity then closes.
		if(bean.getResultCode() == 200) {
			SaveAvatarBean saveAvatarBean = (SaveAvatarBean) bean;
			if (saveAvatarBean.getResult()!=null && saveAvatarBean.getResult().getData() == 1) {
				ToastUtil.showWithDuration("头像上传成功", 0);
				Intent intent2 = new Intent("refresh_avatar");
				LocalBroadcastManager.getInstance(TransparentActivity.this).sendBroadcast(intent2);
			} else if(saveAvatarBean.getResult()!=null && saveAvatarBean.getResult().getData() == 0) {
				ToastUtil.showWithDuration("头像保存失败", 0);
			}
		}
		onBackPressed();
	}

	@Override
	public void returnPostFileAvatarResult(BaseBean bean) {
		// A 200 payload's file path becomes the save body, e.g. "img/a.jpg" gives
		// {"avatar":"img/a.jpg"}, and the screen stays open until returnSaveAvatarResult; no
		// payload or another code closes it.
		if(bean.getResultCode() == 200) {
			UploadImageBean uploadImageBean = (UploadImageBean) bean;
			if (uploadImageBean.getResult()!=null ) {
				JSONObject data = new JSONObject();
				data.put("avatar", uploadImageBean.getResult().getFile_path());
				String body = data.toJSONString();
				mPresenter.postSaveAvatar(body);
			} else  {
				ToastUtil.showWithDuration("头像保存失败", 0);
				onBackPressed();
			}
		}else{
			onBackPressed();
		}
	}

	/**
	 * Each item launches PickImageActivity at once if its permissions are granted, or requests
	 * them with code 3 (camera and storage) or 4 (storage only) and resumes in
	 * onRequestPermissionsResult. A null context shows nothing.
	 */
	public void pickImage(Context context,final  int requestCode, final PickImageHelper.PickImageOption option) {
		if (context == null) {
			return;
		}

		CustomAlertDialog alertDialog = new CustomAlertDialog(context);
		alertDialog.setTitle(option.titleResId);

		alertDialog.addItem(context.getString(R.string.input_panel_take), new CustomAlertDialog.onSeparateItemClickListener() {
			@Override
			public void onClick() {
				if (ContextCompat.checkSelfPermission(TransparentActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(TransparentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					pickingImage = true;
					// Without crop, the option's multi-select flag applies and no crop size is
					// passed; with crop, exactly one image is returned at the option's crop size.
					if(!option.crop){
						PickImageActivity.start((Activity) context, requestCode, 2, option.outputPath,
								option.multiSelect, 1, true, false,0,0);

					}else{
						PickImageActivity.start((Activity) context, requestCode, 2, option.outputPath,
								false, 1, false, true,option.cropOutputImageWidth,option.cropOutputImageHeight);
					}
				} else {
					// Permission is not granted
					if (ActivityCompat.shouldShowRequestPermissionRationale(TransparentActivity.this,
							Manifest.permission.CAMERA)) {
						ToastUtil.showWithDuration("您已经拒绝过一次",0);
					}
					pickingImage = true;
					ActivityCompat.requestPermissions(TransparentActivity.this,
							new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
							3);
				}
			}
		});

		alertDialog.addItem(context.getString(R.string.choose_from_photo_album), new CustomAlertDialog.onSeparateItemClickListener() {
			@Override
			public void onClick() {
				if (ContextCompat.checkSelfPermission(TransparentActivity.this,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					// Permission is not granted
					pickingImage = true;
					ActivityCompat.requestPermissions(TransparentActivity.this,
							new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE},
							4);

				} else {
					pickingImage = true;
					// Permission has already been granted
					if(!option.crop){
						// The album item passes 1 instead of 2 as the third argument and, without
						// crop, allows up to multiSelectMaxCount images.
						PickImageActivity.start((Activity) context, requestCode, 1, option.outputPath,
								option.multiSelect, option.multiSelectMaxCount, true, false,0,0);
					}else{
						PickImageActivity.start((Activity) context, requestCode, 1, option.outputPath,
								false, 1, false, true,option.cropOutputImageWidth,option.cropOutputImageHeight);
					}
				}
			}
		});
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the dialog with no pick or permission request under way also closes the
				// activity, so the transparent screen is not left on top.
				if(!pickingImage) {
					((Activity) context).onBackPressed();
				}
			}
		});
		alertDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes 3 and 4 mirror pickImage's requests and relaunch the picker with code 105 and
		// pickOption; for code 3 only the first result, the camera grant, is checked. A denial, or
		// the empty array of a cancelled request, shows a toast, clears pickingImage and closes
		// the activity.
		switch (requestCode) {
			case 3: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					pickingImage = true;
					if(!pickOption.crop){
						PickImageActivity.start(this, 105, 2, pickOption.outputPath,
								pickOption.multiSelect, 1, true, false,0,0);

					}else{
						PickImageActivity.start(this, 105, 2, pickOption.outputPath,
								false, 1, false, true,pickOption.cropOutputImageWidth,pickOption.cropOutputImageHeight);
					}


				} else {
					ToastUtil.showWithDuration("请允许打开相机！！",0);
					pickingImage = false;
					onBackPressed();
				}
				return;
			}
			case 4:{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					pickingImage = true;
					if(!pickOption.crop){
						PickImageActivity.start(this, 105, 1, pickOption.outputPath,
								pickOption.multiSelect, pickOption.multiSelectMaxCount, true, false,0,0);
					}else{
						PickImageActivity.start(this, 105, 1, pickOption.outputPath,
								false, 1, false, true,pickOption.cropOutputImageWidth,pickOption.cropOutputImageHeight);
					}

				} else {
					ToastUtil.showWithDuration("请允许打操作SDCard！！",0);
					pickingImage = false;
					onBackPressed();
				}
				return;
			}
		}
	}
}
