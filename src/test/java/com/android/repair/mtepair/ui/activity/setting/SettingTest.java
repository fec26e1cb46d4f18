/*
 * Changes the password from the settings screen. The change screen is built from the intent that
 * settings started and goes through an SMS code fetched from the server. It shows the same 找回密码成功
 * toast as the reset screen. The new password is then proven by a fresh login as uid 1001.
 */
package com.android.repair.mtepair.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.AppGlobal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The settings' legal, help and login/logout entries are driven in PagesTest and MainScreenTest. */
public class SettingTest extends AppTest {

	@Test
	public void changedPasswordReachesTheServer() throws Exception {
		login("13800000001", "123456");
		Activity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.change_password_txt).performClick();
		final Activity change = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		((EditText) change.findViewById(R.id.username_edit)).setText("13800000001");
		((EditText) change.findViewById(R.id.password_edit)).setText("changed99");
		change.findViewById(R.id.get_validate_code_txt).performClick();
		// The code is issued asynchronously, so the test waits until the server has one for this
		// number.
		waitFor(() -> server.smsCode("13800000001") != null);
		((EditText) change.findViewById(R.id.validate_code_edit)).setText(server.smsCode("13800000001"));
		change.findViewById(R.id.register_btn).performClick();
		waitFor(() -> change.isFinishing());
		assertTrue(ShadowToast.showedToast("找回密码成功"));

		AppGlobal.mUser = null; // a new login with the new password
		login("13800000001", "changed99");
		assertEquals(1001, AppGlobal.mUser.uid);
	}
}
