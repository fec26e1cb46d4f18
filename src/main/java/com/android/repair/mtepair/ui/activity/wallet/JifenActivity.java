/*
 * Screen that, when created, sends one POST request through HttpFuture. The request carries the
 * stored user's uid and token and is parsed by CommonPostHandler. The completion callback reads
 * the success flag of the AppResponse attached to the result.
 */
package com.android.repair.mtepair.ui.activity.wallet;

import android.os.Bundle;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

import java.util.HashMap;

public class JifenActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("我的积分");
		setContentView(R.layout.activity_jifen);
		loadData();
	}

	private void loadData() {
		HashMap<String, String> data = new HashMap<String, String>();
		// With no user in AppGlobal.mUser the map stays empty, and the request is still sent
		// without uid or token.
		if (AppGlobal.mUser != null) {
			data.put("yonghu_uid", AppGlobal.mUser.uid + "");
			data.put("token", AppGlobal.mUser.token);
		}

		// No URL is set on this builder, unlike the sibling wallet screens. The cast in onComplete
		// shows that CommonPostHandler attaches an AppResponse to the result.
		HttpFuture.Builder builder = new HttpFuture.Builder(getBaseContext(), "POST")
				.setData(data).setHandler(CommonPostHandler.class)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result
								.getAttach();
						// getAttach() can give null, so the success flag is read only when a
						// response is attached.
						if (response != null) {
							boolean isSuccess = response.success;

						}
					}

					@Override
					public void onException(AgnettyResult result) {
						// Failures go only to the listener's default handling and show nothing on
						// screen.
						super.onException(result);
					}

				});
		builder.execute();
	}

}
