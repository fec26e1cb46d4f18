/*
 * Checks the share screen: submitting with no platform chosen is refused, then each of the three
 * platforms, picked in turn, gives a success toast.
 */
package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

	@Test
	public void sharesToEachPlatform() throws Exception {
		login("13800000001", "123456");
		Activity share = Robolectric.setupActivity(ShareActivity.class);
		((EditText) share.findViewById(android.R.id.edit)).setText("来机修平台接单");
		share.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择分享平台", ShadowToast.getTextOfLatestToast());
		for (int radio : new int[] { R.id.radio1, R.id.radio2, R.id.radio3 }) {
			// Reset before each click so that the assertion reads the toast from this platform's
			// share, not the previous one.
			ShadowToast.reset();
			((RadioButton) share.findViewById(radio)).setChecked(true);
			share.findViewById(R.id.submit_btn).performClick();
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
	}
}
