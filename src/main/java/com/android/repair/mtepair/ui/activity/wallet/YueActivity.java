/*
 * Screen that, when created, posts the stored user's uid and token to
 * AppCst.HTTP_URL_DINGDAN_LIEBIAO. The request uses the same HttpFuture and CommonPostHandler
 * pattern as the other wallet screens, and the callback reads the success flag of the attached
 * AppResponse.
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

public class YueActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("我的发票");
		// The layout loaded here is activity_fapiao, while MyWalletActivity reaches this screen
		// through the wallet_yue row.
		setContentView(R.layout.activity_fapiao);
		loadData();
	}

	private void loadData() {
		HashMap<String, String> data = new HashMap<String, String>();
		// Credentials are added only when a user is stored. Otherwise the POST body is an empty
		// map.
		if (AppGlobal.mUser != null) {
			data.put("yonghu_uid", AppGlobal.mUser.uid + "");
			data.put("token", AppGlobal.mUser.token);
		}

		// The form map, the CommonPostHandler class and the listener are all bound before
		// execute() starts the request.
		HttpFuture.Builder builder = new HttpFuture.Builder(getBaseContext(), "POST")
				.setUrl(AppCst.HTTP_URL_DINGDAN_LIEBIAO).setData(data).setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result
								.getAttach();
						// The success flag is read only when the result carries a non-null
						// AppResponse.
						if (response != null) {
							boolean isSuccess = response.success;

						}
					}

					@Override
					public void onException(AgnettyResult result) {
						// Errors go to the listener's default handling without feedback on screen.
						super.onException(result);
					}

				});
		builder.execute();
	}

}
