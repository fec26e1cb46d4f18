/*
 * Second step of the qualification flow. It receives the job and device id strings from
 * Step1Activity, collects name, ID number, company and address, and requires four cropped images
 * before posting everything to AppCst.HTTP_URL_SHIFU_RENZHENG. Each image slot opens a chooser
 * dialog. The chosen or captured image is sent to the system crop action, and the crop result is
 * stored in tupian and shown scaled in the slot. The request code carries the slot and source
 * through each activity round trip. A successful reply sets RESULT_OK and finishes, which lets
 * Step1Activity close too.
 */
package com.android.repair.mtepair.ui.activity.zizhirenzheng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.ImageUtil;
import com.android.agnetty.utils.StorageUtil;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.ui.dialog.SelectImageDialog;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.BitmapUtil;
import com.android.repair.mtepair.utils.ScreenUtil;
import com.android.repair.mtepair.utils.StringUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 资质认证
 */
public class Step2Activity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * Slot views: index i pairs with tupian[i] and with request tag (i + 1) * 10.
	 */
	private TextView[] mTupian;
	private EditText mZhenshixingmingEdit;
	private EditText mShenfenzhengEdit;
	private EditText mGongsiEdit;
	private EditText mGongsidizhiEdit;
	/**
	 * Job and device ids joined with "|" by Step1Activity. They are sent unchanged as
	 * shifu_gongzhong and shifu_shebei.
	 */
	private String mGongzhong;
	private String mShebei;
	private View mSubmitBtn;
	/**
	 * File the camera writes its photo into. It is kept in a field because the camera result must
	 * reopen it for cropping, and it is deleted after a crop result.
	 */
	private File tempFile;
	/**
	 * Cropped bitmaps in upload order: touxiang, shenfenzheng_zhengmian, shenfenzheng_fanmian,
	 * zhengshu. Submit requires all four to be non-null.
	 */
	private Bitmap tupian[] = new Bitmap[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("我的资料");
		setContentView(R.layout.activity_renzheng_step2);
		mGongzhong = getIntent().getStringExtra("gongzhong");
		mShebei = getIntent().getStringExtra("shebei");

		mSubmitBtn = findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		mZhenshixingmingEdit = (EditText) findViewById(R.id.zhenshixingming_txt);
		mShenfenzhengEdit = (EditText) findViewById(R.id.shenfenzheng_txt);
		mGongsiEdit = (EditText) findViewById(R.id.gongsi_txt);
		mGongsidizhiEdit = (EditText) findViewById(R.id.gongsidizhi_txt);
		mTupian = new TextView[4];
		mTupian[0] = (TextView) findViewById(R.id.tupian1);
		mTupian[1] = (TextView) findViewById(R.id.tupian2);
		mTupian[2] = (TextView) findViewById(R.id.tupian3);
		mTupian[3] = (TextView) findViewById(R.id.tupian4);

		mTupian[0].setOnClickListener(this);
		mTupian[1].setOnClickListener(this);
		mTupian[2].setOnClickListener(this);
		mTupian[3].setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			String zhenshixingming = mZhenshixingmingEdit.getText().toString();
			String shenfenzheng = mShenfenzhengEdit.getText().toString();
			String gongsi = mGongsiEdit.getText().toString();
			String gongsidizhi = mGongsidizhiEdit.getText().toString();

			// Checks run in the order name, ID number, images, and only the first failure is
			// shown. Company and address are sent without any check.
			if (StringUtil.isEmpty(zhenshixingming)) {
				AppUtil.showToast(this, "姓名匹配失败");
				return;
			} else if (!StringUtil.IDCardValidate(shenfenzheng)) {
				AppUtil.showToast(this, "身份证无效");
				return;
			}
			// Any empty slot stops the submit before the request is built.
			for (Object object : tupian) {
				if (object == null) {
					AppUtil.showToast(this, "请选择证书");
					return;
				}
			}

			submitRenzheng(zhenshixingming, shenfenzheng, gongsi, gongsidizhi);
			break;
		case R.id.tupian1:
			// Tags are multiples of ten, so requestCode / 10 gives back the slot and requestCode %
			// 10 gives back the source.
			showSelectImageDialog(10);
			break;
		case R.id.tupian2:
			showSelectImageDialog(20);
			break;
		case R.id.tupian3:
			showSelectImageDialog(30);
			break;
		case R.id.tupian4:
			showSelectImageDialog(40);
			break;
		}
	}

	/**
	 * The request code is the image slot tag (10..40) plus the source:
	 * 1 = pick, 2 = get content, 3 = camera.
	 */
	private void showSelectImageDialog(final int tag) {
		SelectImageDialog dialog = new SelectImageDialog(this);
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.text1:
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(intent, tag + 1);
					break;
				case R.id.text2:
					intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, tag + 2);
					break;
				case R.id.text3:
					// The camera intent gets an EXTRA_OUTPUT file, so the full photo lands in
					// tempFile rather than in the result intent.
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// hasSdcard returns true in every case, so the output file is always prepared.
					if (hasSdcard()) {// 有SD才能保存获取到的图片
						tempFile = new File(StorageUtil.getFilePath(
								getBaseContext(), System.currentTimeMillis()
										+ ".jpg"));
						Uri photoUri = Uri.fromFile(tempFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					}
					// Example: tapping the third slot and then the camera option sends request
					// code 33.
					startActivityForResult(intent, tag + 3);
					break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Returns true unconditionally, so callers always take the storage branch.
	 */
	private boolean hasSdcard() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// crop results come back with 100 added to the original request code
		if (requestCode > 100) {
			Bitmap bitmap;
			// Example: a pick for slot 2 uses code 21, and its crop returns 121. Extra is 21 and
			// pos is 2, so tupian[1] and mTupian[1] are updated.
			int extra = requestCode - 100;
			int pos = extra / 10;
			// resultCode is not checked on this path. Only a non-null data intent changes the
			// slot.
			if (data != null) {
				// crop asked for return-data, so the cropped bitmap comes back inline under the
				// "data" extra.
				bitmap = data.getParcelableExtra("data");
				// The uploaded bitmap is the crop itself; only the slot shows the scaled copy from
				// ImageUtil.scaleBitmap.
				tupian[pos - 1] = bitmap;
				// The preview is scaled to a 30dp square, while the unscaled crop stays in tupian
				// for upload.
				bitmap = ImageUtil.scaleBitmap(bitmap, ScreenUtil.dip2px(30),
						ScreenUtil.dip2px(30));

				Drawable drawable = new BitmapDrawable(getResources(), bitmap);
				mTupian[pos - 1].setBackgroundDrawable(drawable);
			}
			try {
				// After a pick with no camera photo taken, tempFile is still null. The resulting
				// NullPointerException is caught and printed.
				tempFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Example: 33 gives pos 3 and type 3, so the camera branch below starts the crop.
			int pos = requestCode / 10;
			int type = requestCode % 10;

			if ((type == 1 || type == 2) && resultCode == RESULT_OK) {
				// The picked image's uri comes from the result intent. The original request code
				// is passed on so crop can add 100 to it.
				Uri uri = data.getData();
				crop(uri, requestCode);
			}
			if (type == 3 && resultCode == RESULT_OK) {// 拍摄
				if (hasSdcard()) {
					// The crop reads the photo from the same file the camera was told to write.
					crop(Uri.fromFile(tempFile), requestCode);
				}else{
					AppUtil.showToast(getBaseContext(), "未找到存储卡，无法存储照片！");
				}
			}
		}
	}

	private void crop(Uri uri, int requestCode) {
		// Asks the system crop action for a 1:1 area output at 250x250 JPEG, returned inline
		// instead of saved.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		// Chooser codes never exceed 43, so adding 100 lets onActivityResult tell crop results
		// apart by requestCode > 100.
		startActivityForResult(intent, requestCode + 100);
	}

	private void submitRenzheng(String zhenshi, String shenfenzheng,
			String gongsi, String dizhi) {
		HashMap<String, String> data = new HashMap<String, String>();
		// AppGlobal.mUser is read without a null check, so a stored user is a precondition for
		// submitting.
		data.put("token", AppGlobal.mUser.token);
		data.put("uid", AppGlobal.mUser.uid + "");
		data.put("shifu_gongzhong", mGongzhong);
		data.put("shifu_shebei", mShebei);
		data.put("zhenshixingming", zhenshi);
		data.put("shenfenzheng", shenfenzheng);
		data.put("gongsi", gongsi);
		data.put("gongsidizhi", dizhi);
		// Each slot bitmap is base64-encoded by BitmapUtil under its own field name, following the
		// tupian index order.
		data.put("touxiang", BitmapUtil.bitmapToBase64(tupian[0]));
		data.put("shenfenzheng_zhengmian", BitmapUtil.bitmapToBase64(tupian[1]));
		data.put("shenfenzheng_fanmian", BitmapUtil.bitmapToBase64(tupian[2]));
		data.put("zhengshu", BitmapUtil.bitmapToBase64(tupian[3]));

		HttpFuture.Builder builder = new HttpFuture.Builder(getBaseContext(), "POST")
				.setUrl(AppCst.HTTP_URL_SHIFU_RENZHENG).setData(data)
				.setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						// Disabling the button for the whole request blocks duplicate submissions.
						// Both onComplete and onException enable it again.
						mSubmitBtn.setEnabled(false);
						super.onStart(result);
					}

					@Override
					public void onComplete(AgnettyResult result) {
						mSubmitBtn.setEnabled(true);
						AppResponse response = (AppResponse) result
								.getAttach();
						if (response != null && response.success) {
							AppUtil.showToast(Step2Activity.this, "认证提交成功，等待审核");
							// RESULT_OK matches Step1Activity's check for request code 1, which
							// then finishes that screen too.
							setResult(RESULT_OK);
							finish();
						} else {
							// Both a missing response and success == false end up here with the
							// same failure toast.
							AppUtil.showToast(Step2Activity.this, "认证提交失败");
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						// A network or handler exception enables the button again so the user can
						// retry.
						mSubmitBtn.setEnabled(true);
						AppUtil.showToast(Step2Activity.this, "认证提交失败");
						super.onException(result);
					}

				});
		builder.execute();
	}

}
