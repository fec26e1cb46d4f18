/*
 * Covers registration: the agreement page, the 60-second countdown on the SMS code button, a
 * sign-up followed by two logins, and the form checks made before any request. fill sets all four
 * inputs at once, so each case starts from a fully known form.
 */
package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.easemob.chat.EMChatManager;

import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	private static void fill(Activity a, String phone, String password, String code, boolean agree) {
		((EditText) a.findViewById(R.id.username_edit)).setText(phone);
		((EditText) a.findViewById(R.id.password_edit)).setText(password);
		((EditText) a.findViewById(R.id.validate_code_edit)).setText(code);
		((CheckBox) a.findViewById(R.id.agree_agreement_check)).setChecked(agree);
	}

	@Test
	public void registeredPhoneLogsIn() throws Exception {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.fast_register_txt).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		final Activity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

		reg.findViewById(R.id.agreement_txt).performClick();
		Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class,
				shadowOf(reg).getNextStartedActivity()).setup().get();
		WebView web = (WebView) agreement.findViewById(R.id.webview);
		// The agreement is a bundled asset; the next line checks that it holds more than 100
		// characters.
		assertEquals("file:///android_asset/left.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(new Scanner(agreement.getAssets().open("left.html"), "UTF-8").useDelimiter("\\A").next().length() > 100);

		final String phone = "15912340001";
		fill(reg, phone, "abc12345", "", true);
		final TextView codeButton = (TextView) reg.findViewById(R.id.get_validate_code_txt);
		codeButton.performClick();
		// The label reads 60s once the code request is answered, and the button is disabled during
		// the countdown.
		waitFor(() -> "60s".equals(codeButton.getText().toString()));
		assertFalse(codeButton.isEnabled());
		// idleFor moves the main looper's clock on; 59 more seconds give 1s, so the label counts
		// down once a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("1s", codeButton.getText().toString());
		// At the sixtieth second the label resets and the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("获取验证码", codeButton.getText().toString());
		assertTrue(codeButton.isEnabled());

		((EditText) reg.findViewById(R.id.validate_code_edit)).setText(server.smsCode(phone));
		reg.findViewById(R.id.register_btn).performClick();
		waitFor(() -> reg.isFinishing());
		assertTrue(ShadowToast.showedToast("注册成功"));

		login(phone, "abc12345");
		// A new account's xingming is set to its phone number.
		assertEquals(phone, AppGlobal.mUser.xingming);
		assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
		// the first login made the new number's chat account: the next login finds it there
		AppGlobal.mUser = null;
		login(phone, "abc12345");
		// The tag main log line 用户已存在！ is how the test tells the second login's chat step apart.
		waitFor(() -> ShadowLog.getLogsForTag("main").stream().anyMatch(l -> "用户已存在！".equals(l.msg)));
	}

	/** The phone and password rules, the empty code and the agreement box, each refused before any request. */
	@Test
	public void registerFormChecks() throws Exception {
		Activity reg = Robolectric.setupActivity(RegisterActivity.class);
		// Cases: 10 digits; prefix 148; password of 5 characters; password of 19 characters; empty
		// code; and an 18-character password, which passes the length rule and so reaches the
		// agreement check.
		String[][] cases = {
				// phone, password, code, agree, toast
				{ "1381234567", "abc123", "1", "y", "手机号格式不正确" },
				{ "14812345678", "abc123", "1", "y", "手机号格式不正确" },
				{ "13812345678", "abc12", "1", "y", "密码格式不正确（6-18位数字和字母组合）" },
				{ "13812345678", "abcdefghij123456789", "1", "y", "密码格式不正确（6-18位数字和字母组合）" },
				{ "13812345678", "abc123", "", "y", "请输入验证码" },
				{ "13812345678", "abcdefghij12345678", "1", "", "请查看注册协议并同意" } };
		for (String[] c : cases) {
			// Any non-empty fourth column means the box is checked.
			fill(reg, c[0], c[1], c[2], !c[3].isEmpty());
			reg.findViewById(R.id.register_btn).performClick();
			// Only the latest toast is read, so each case must make its own; a case that made none
			// would read the previous case's text.
			assertEquals(c[0] + "/" + c[1], c[4], ShadowToast.getTextOfLatestToast());
		}
		// The code button checks the phone itself and has its own message, different from the
		// register button's.
		fill(reg, "12800000001", "", "", false);
		reg.findViewById(R.id.get_validate_code_txt).performClick();
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
	}
}
