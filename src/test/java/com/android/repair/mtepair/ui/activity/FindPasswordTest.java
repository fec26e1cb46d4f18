/*
 * Drives the password-reset screen, opened from the login screen's link, against the test server.
 * One case resets with the SMS code the server issued and then logs in with the new password. The
 * other types a wrong code and checks that the old password still works. openFindPassword builds
 * the reset screen from the intent the login screen started, so the link is covered along with the
 * form.
 */
package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

public class FindPasswordTest extends AppTest {

	/**
	 * Fills in the phone and the new password only; each test handles the code field itself.
	 */
	private static Activity openFindPassword(String phone, String password) {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.find_password_txt).performClick();
		Activity find = Robolectric.buildActivity(FindPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) find.findViewById(R.id.username_edit)).setText(phone);
		((EditText) find.findViewById(R.id.password_edit)).setText(password);
		return find;
	}

	@Test
	public void newPasswordLogsIn() throws Exception {
		final Activity find = openFindPassword("13800000002", "newpass88");
		find.findViewById(R.id.get_validate_code_txt).performClick();
		// The code exists on the server only after it has handled the request, so the test waits
		// for it before typing it in.
		waitFor(() -> server.smsCode("13800000002") != null);
		((EditText) find.findViewById(R.id.validate_code_edit)).setText(server.smsCode("13800000002"));
		find.findViewById(R.id.register_btn).performClick();
		waitFor(() -> find.isFinishing());
		assertTrue(ShadowToast.showedToast("找回密码成功"));

		// Getting uid 1002 back from a login with the new password shows that the server changed
		// the stored password.
		login("13800000002", "newpass88");
		assertEquals(1002, AppGlobal.mUser.uid);
	}

	/** A wrong SMS code: refused with the server's message, the screen stays and the old password still works. */
	@Test
	public void wrongCodeIsRefused() throws Exception {
		final Activity find = openFindPassword("13800000002", "newpass88");
		((EditText) find.findViewById(R.id.validate_code_edit)).setText("000000");
		find.findViewById(R.id.register_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("验证码错误"));
		assertFalse(find.isFinishing());

		// The old password 654321 still resolves to uid 1002, so the refused reset left the
		// account as it was.
		login("13800000002", "654321");
		assertEquals(1002, AppGlobal.mUser.uid);
	}
}
