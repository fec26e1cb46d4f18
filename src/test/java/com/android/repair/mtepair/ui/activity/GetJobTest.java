/*
 * Submits the job application form with all 24 fields filled, then reads the worker's info
 * straight from the server to check that each value was stored.
 */
package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.pojo.AppGlobal;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GetJobTest extends AppTest {

	@Test
	public void applicationIsSubmitted() throws Exception {
		login("13800000002", "654321");
		Activity job = Robolectric.setupActivity(GetJobActivity.class);
		for (int i = 1; i <= 24; i++) {
			// The fields are named edit1 to edit24, so their ids are looked up by name; field i
			// gets "值" + i so that each value can be found on its own in the reply.
			int id = job.getResources().getIdentifier("edit" + i, "id", job.getPackageName());
			((EditText) job.findViewById(id)).setText("值" + i);
		}
		job.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("提交成功"));

		// the server keeps all 24 fields (the worker's info carries them, quoted inside Content)
		HttpURLConnection info = (HttpURLConnection) new URL(AppCst.HTTP_URL_SHIFU_XINXI).openConnection();
		info.setDoOutput(true);
		// Posts the request body by hand, using the token that the login stored in AppGlobal.
		info.getOutputStream().write(("shifu_uid=1002&token=" + AppGlobal.mUser.token).getBytes("UTF-8"));
		// The \A delimiter makes Scanner return the whole response as one token.
		String reply = new Scanner(info.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		for (int i = 1; i <= 24; i++) {
			// The values sit quoted inside an escaped string, so each is matched with a trailing
			// backslash-quote; this also stops 值1 from matching inside 值10 to 值19.
			assertTrue("值" + i, reply.contains("值" + i + "\\\""));
		}
	}
}
