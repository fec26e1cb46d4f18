/*
 * Screen that, when created, posts the stored user's uid and token to
 * AppCst.HTTP_URL_HONGBAO_CHAXUN through HttpFuture. CommonPostHandler parses the reply into an
 * AppResponse, and the completion callback reads its success flag.
 */
package com.android.repair.mtepair.ui.activity.wallet;

import android.os.Bundle;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

import java.util.HashMap;

public class YouhuiquanActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("我的优惠券");
		setContentView(R.layout.activity_youhuiquan);
		loadData();
	}

	private void loadData() {
		HashMap<String, String> data = new HashMap<String, String>();
		// If AppGlobal.mUser is null the request still goes out, but with an empty form and no uid
		// or token.
		if (AppGlobal.mUser != null) {
			data.put("yonghu_uid", AppGlobal.mUser.uid + "");
			data.put("token", AppGlobal.mUser.token);
		}

		// The builder only collects the method, URL, form map, handler and listener. The request
		// is started by execute() at the end of loadData.
		HttpFuture.Builder builder = new HttpFuture.Builder(getBaseContext(), "POST")
				.setUrl(AppCst.HTTP_URL_HONGBAO_CHAXUN).setData(data).setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result
								.getAttach();
						// A null attachment is skipped, so the success flag is read only when the
						// handler produced a response.
						if (response != null) {
							boolean isSuccess = response.success;

						}
					}

					@Override
					public void onException(AgnettyResult result) {
						// Exceptions are left to the listener's default handling, with no message
						// to the user.
						super.onException(result);
					}

				});
		builder.execute();
	}

}
