/*
 * Collects a job-seeker form of 24 text fields and posts it, with the logged-in user's uid and
 * token, to the job-info endpoint. onCreate binds the fields into an array by position. The submit
 * click reads each field by index and sends them under fixed keys through HttpFuture and
 * CommonPostHandler. The submit button is disabled while the request is in flight and re-enabled
 * when the request completes or fails.
 */
package com.android.repair.mtepair.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;

import java.util.HashMap;

public class GetJobActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private View mSubmitBtn;

	/**
	 * Holds views edit1 through edit24 at indices 0 through 23. onClick reads them by these
	 * indices, so reordering either side changes which value is sent under which key.
	 */
	private EditText[] mFields;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableBack(true);
		setTopTitle("求职信息");
		setContentView(R.layout.activity_get_job);

		mSubmitBtn = findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);

		// The size 24 must match the number of fields bound below and read in onClick; a larger
		// index would throw.
		mFields = new EditText[24];
		mFields[0] = (EditText) findViewById(R.id.edit1);
		mFields[1] = (EditText) findViewById(R.id.edit2);
		mFields[2] = (EditText) findViewById(R.id.edit3);
		mFields[3] = (EditText) findViewById(R.id.edit4);
		mFields[4] = (EditText) findViewById(R.id.edit5);
		mFields[5] = (EditText) findViewById(R.id.edit6);
		mFields[6] = (EditText) findViewById(R.id.edit7);
		mFields[7] = (EditText) findViewById(R.id.edit8);
		mFields[8] = (EditText) findViewById(R.id.edit9);
		mFields[9] = (EditText) findViewById(R.id.edit10);
		mFields[10] = (EditText) findViewById(R.id.edit11);
		mFields[11] = (EditText) findViewById(R.id.edit12);
		mFields[12] = (EditText) findViewById(R.id.edit13);
		mFields[13] = (EditText) findViewById(R.id.edit14);
		mFields[14] = (EditText) findViewById(R.id.edit15);
		mFields[15] = (EditText) findViewById(R.id.edit16);
		mFields[16] = (EditText) findViewById(R.id.edit17);
		mFields[17] = (EditText) findViewById(R.id.edit18);
		mFields[18] = (EditText) findViewById(R.id.edit19);
		mFields[19] = (EditText) findViewById(R.id.edit20);
		mFields[20] = (EditText) findViewById(R.id.edit21);
		mFields[21] = (EditText) findViewById(R.id.edit22);
		mFields[22] = (EditText) findViewById(R.id.edit23);
		mFields[23] = (EditText) findViewById(R.id.edit24);
	}

	/**
	 * Only the submit button registers this listener, so the handler does not check the view id.
	 */
	@Override
	public void onClick(View v) {
		String zhiwei = mFields[0].getText().toString();
		String xingming = mFields[1].getText().toString();
		String xingbie = mFields[2].getText().toString();
		String jishu = mFields[3].getText().toString();
		String shengri = mFields[4].getText().toString();
		String shengao = mFields[5].getText().toString();
		String tizhong = mFields[6].getText().toString();
		String hunshi = mFields[7].getText().toString();
		String zhengzhi = mFields[8].getText().toString();
		String biye = mFields[9].getText().toString();
		String xueli = mFields[10].getText().toString();
		String zhuanye = mFields[11].getText().toString();
		String biyeshijian = mFields[12].getText().toString();
		String huji = mFields[13].getText().toString();
		String jiaoyu = mFields[14].getText().toString();
		String gongzuo = mFields[15].getText().toString();
		String QQ = mFields[16].getText().toString();
		String beizhu = mFields[17].getText().toString();
		String weixin = mFields[18].getText().toString();
		String youxiang = mFields[19].getText().toString();
		String youbian = mFields[20].getText().toString();
		String dizhi = mFields[21].getText().toString();
		String dianhua = mFields[22].getText().toString();
		String shouji = mFields[23].getText().toString();
		HashMap<String, String> uploadFields = new HashMap<String, String>();

		// AppGlobal.mUser must be set before this screen is used, because its uid and token are
		// read without a null check. The uid is turned into a string by concatenation.
		uploadFields.put("shifu_uid", AppGlobal.mUser.uid + "");
		uploadFields.put("token", AppGlobal.mUser.token);
		uploadFields.put("zhiwei", zhiwei);
		uploadFields.put("xingming", xingming);
		uploadFields.put("xingbie", xingbie);
		uploadFields.put("jishu", jishu);
		uploadFields.put("shengri", shengri);
		uploadFields.put("shengao", shengao);
		uploadFields.put("tizhong", tizhong);
		uploadFields.put("hunshi", hunshi);
		uploadFields.put("zhengzhi", zhengzhi);
		uploadFields.put("biye", biye);
		uploadFields.put("xueli", xueli);
		uploadFields.put("zhuanye", zhuanye);
		uploadFields.put("biyeshijian", biyeshijian);
		uploadFields.put("huji", huji);
		uploadFields.put("jiaoyu", jiaoyu);
		uploadFields.put("gongzuo", gongzuo);
		uploadFields.put("QQ", QQ);
		uploadFields.put("beizhu", beizhu);
		uploadFields.put("weixin", weixin);
		uploadFields.put("youxiang", youxiang);
		uploadFields.put("youbian", youbian);
		uploadFields.put("dizhi", dizhi);
		uploadFields.put("dianhua", dianhua);
		uploadFields.put("shouji", shouji);

		new HttpFuture.Builder(getBaseContext(), "POST")
				.setUrl(AppCst.HTTP_URL_QIUZHI).setData(uploadFields)
				.setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						// Disabling the button here stops repeated taps from sending duplicate
						// submissions while the request runs.
						mSubmitBtn.setEnabled(false);
					}

					@Override
					public void onComplete(AgnettyResult result) {
						// The button is re-enabled on both completion and exception, so it is
						// never left disabled after a request ends.
						mSubmitBtn.setEnabled(true);
						AppResponse response = (AppResponse) result
								.getAttach();
						// A missing response and a response with success false are treated the
						// same way, with one generic failure toast.
						if (response == null || response.success == false) {
							AppUtil.showToast(getBaseContext(), "提交失败");
						} else {
							AppUtil.showToast(getBaseContext(), "提交成功");
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						mSubmitBtn.setEnabled(true);
						AppUtil.showToast(getBaseContext(), "提交失败");
					}
				}).execute();
	}

}
