/*
 * Checks the login screen from start to finish. A good login finishes the screen, stores the uid
 * and token both in AppGlobal and through SpUtil, and logs into the chat service under the phone
 * number. Wrong passwords leave the screen open and no user set. typeLogin only types and clicks,
 * so each test waits for the outcome itself.
 */
package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.utils.SpUtil;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	private Activity typeLogin(String phone, String password) {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.username_edit)).setText(phone);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void loginSavesTheUserAndLogsIntoChat() throws Exception {
		// no fix yet: the login goes without a position
		final Activity login = typeLogin("13800000001", "123456");
		waitFor(() -> login.isFinishing());
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertEquals(1001, AppGlobal.mUser.uid);
		// SpUtil keeps the current user as the uid in string form.
		assertEquals("1001", SpUtil.getCurrentUser(login));
		assertTrue(AppGlobal.mUser.token.length() > 0);
		assertEquals(AppGlobal.mUser.token, SpUtil.getUserLoginToken(login));
		// The chat account name is the phone number, not the uid.
		assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
	}

	/** The server holds only the MD5 of the password: the app hashes what is typed, so the hash itself is refused. */
	@Test
	public void refusedLogins() throws Exception {
		// Here the position is posted first, so the refused logins are tried with a position,
		// unlike the successful one above.
		postLocation();
		for (String password : new String[] { "1234567", "e14fcd72fc01736928c70c08a0328de5" }) {
			// Clears earlier toasts so that the second attempt cannot pass on the first attempt's
			// message.
			ShadowToast.reset();
			Activity login = typeLogin("13800000001", password);
			waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
			assertFalse(login.isFinishing());
			assertNull(AppGlobal.mUser);
		}
	}
}
