/*
 * Drives the two-step qualification certification end to end under Robolectric, using the
 * inherited login and waitFor helpers. Step 1 must refuse to continue until at least one work type
 * and one equipment type are ticked, and then pass the choices to step 2 as extras. Step 2 is
 * built from that intent. The test checks the name and ID validation, then pushes four images
 * through the picker and the crop by feeding shadow activity results, and submits. Step 2's result
 * is handed back to step 1 by hand. A fresh login then shows what the server kept. check ticks a
 * checkbox found by its label, and type fills an EditText by id.
 */
package com.android.repair.mtepair.ui.activity.zizhirenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.ui.activity.setting.SettingActivity;

import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CertificationTest extends AppTest {

	/**
	 * Collects every view in the window whose text contains the label and ticks the first one. No
	 * match throws IndexOutOfBoundsException, and a first match that is not a CheckBox throws
	 * ClassCastException.
	 */
	static void check(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		((CheckBox) found.get(0)).setChecked(true);
	}

	/**
	 * The id must name an EditText, or the cast throws.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void certificationSubmitsBothSteps() throws Exception {
		// The final assertions log in to this same account, so the submission below must land on
		// it.
		login("13800000002", "654321");
		Step1Activity step1 = Robolectric.setupActivity(Step1Activity.class);
		// With nothing ticked, the work-type check fires before the equipment check.
		step1.findViewById(R.id.submit_btn).performClick();
		assertTrue(ShadowToast.showedToast("请选择工种"));
		// These two labels come out below as the extra "1|3", their ids joined with a bar.
		check(step1, "机械维修");
		check(step1, "液压维修");
		// Work types alone are not enough; equipment is still required.
		step1.findViewById(R.id.submit_btn).performClick();
		assertTrue(ShadowToast.showedToast("请选择设备"));
		check(step1, "注塑机");
		step1.findViewById(R.id.submit_btn).performClick();
		// Step 2 is started for a result, and that result is what lets step 1 close at the end.
		Intent toStep2 = shadowOf(step1).getNextStartedActivityForResult().intent;
		assertEquals("1|3", toStep2.getStringExtra("gongzhong"));
		assertEquals("11", toStep2.getStringExtra("shebei"));

		// Built from the captured intent so step 2 reads the gongzhong and shebei extras.
		Step2Activity step2 = Robolectric.buildActivity(Step2Activity.class, toStep2).setup().get();
		View submit = step2.findViewById(R.id.submit_btn);
		// A valid ID with an empty name still fails on the name, so the name is checked before the
		// ID.
		type(step2, R.id.shenfenzheng_txt, "11010519491231002X");
		submit.performClick();
		assertTrue(ShadowToast.showedToast("姓名匹配失败"));
		type(step2, R.id.zhenshixingming_txt, "李强");
		// This differs from the accepted number only in its last character, so step 2 rejects it
		// on that final character alone.
		type(step2, R.id.shenfenzheng_txt, "110105194912310021");
		submit.performClick();
		assertTrue(ShadowToast.showedToast("身份证无效"));
		type(step2, R.id.shenfenzheng_txt, "11010519491231002X");
		submit.performClick();
		// Name and ID now pass, so the next missing input is the certificate image.
		assertTrue(ShadowToast.showedToast("请选择证书"));

		// the four images: gallery, file, camera, gallery; each picture then goes through the crop
		int[] slots = { R.id.tupian1, R.id.tupian2, R.id.tupian3, R.id.tupian4 };
		// Indexes line up with slots; the fourth slot reuses the first source entry.
		int[] sources = { R.id.text1, R.id.text2, R.id.text3, R.id.text1 };
		for (int i = 0; i < 4; i++) {
			step2.findViewById(slots[i]).performClick();
			// Clicking a slot opens a chooser dialog, and its entry starts the picking activity
			// for a result.
			ShadowDialog.getLatestDialog().findViewById(sources[i]).performClick();
			// Each call takes the next pending start, so every iteration answers its own request.
			IntentForResult pick = shadowOf(step2).getNextStartedActivityForResult();
			Uri picked = Uri.parse("content://media/external/images/" + i);
			// the camera writes to the file the app gave it and returns no data
			shadowOf(step2).receiveResult(pick.intent, Activity.RESULT_OK, i == 2 ? null : new Intent().setData(picked));
			// The app answers every pick, including the camera's empty result, by starting a crop
			// for a result.
			IntentForResult crop = shadowOf(step2).getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
			Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
			// The cropped bitmap comes back in the "data" extra, and its 250 size is checked after
			// the upload.
			shadowOf(step2).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		}
		submit.performClick();
		// Submission is asynchronous; step 2 finishes itself only after the success reply.
		waitFor(step2::isFinishing);
		assertTrue(ShadowToast.showedToast("认证提交成功，等待审核"));
		// Robolectric does not route step 2's result to step 1. It is delivered manually with step
		// 2's result code and the same intent step 1 used to start it.
		shadowOf(step1).receiveResult(toStep2, shadowOf(step2).getResultCode(), null);
		assertTrue(step1.isFinishing());

		// the server keeps the name and ID card: they come back with the next login
		Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.login_button).performClick();
		// Logging out and back in refreshes AppGlobal.mUser from the server's login reply.
		login("13800000002", "654321");
		assertEquals("李强", AppGlobal.mUser.zhenshixingming);
		assertEquals("11010519491231002X", AppGlobal.mUser.shenfenzheng);
		assertFalse(AppGlobal.mUser.touxiang.isEmpty());
		// the certificate reaches the server as the 250 x 250 crop
		Bitmap zhengshu = BitmapFactory.decodeStream(new URL(AppCst.HTTP_ROOT + AppGlobal.mUser.Zhengshu).openStream());
		assertEquals(250, zhengshu.getWidth());
	}
}
