/*
 * Edits the user profile through its dialogs and a picked picture, submits it, and logs in again
 * to check what the server kept. The helpers open a dialog by clicking its row, type into the
 * dialog's view, and press OK. After OK they idle the main looper, so that posted updates reach
 * the screen before the next step.
 */
package com.android.repair.mtepair.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.AppGlobal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Work posted by the OK handler runs only when the looper idles, so without this the row
		// text would not yet be updated when it is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog open(Activity a, int id) {
		a.findViewById(id).performClick();
		// Takes the most recently shown AlertDialog, so it relies on the click having just opened
		// one.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void typeInDialog(Activity a, int id, String text) {
		AlertDialog dialog = open(a, id);
		((EditText) shadowOf(dialog).getView()).setText(text);
		ok(dialog);
	}

	@Test
	public void editedProfileIsSavedOnTheServer() throws Exception {
		// no stored user: the gender dialog still opens, and submit asks for a login
		Activity none = Robolectric.setupActivity(UserInfoActivity.class);
		// Dismissed without a choice; only the opening of the dialog is checked.
		open(none, R.id.xinbie_layout).dismiss();
		none.findViewById(R.id.submit_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		login("13800000001", "123456");
		final Activity info = Robolectric.setupActivity(UserInfoActivity.class);
		// These values come from the sample data for user 1001.
		assertEquals("张师傅", ((TextView) info.findViewById(R.id.nickname_txt)).getText().toString());
		assertEquals("男", ((TextView) info.findViewById(R.id.xinbie_txt)).getText().toString());

		typeInDialog(info, R.id.nickname_layout, "老张");
		typeInDialog(info, R.id.address_layout, "上海市徐汇区");
		AlertDialog gender = open(info, R.id.xinbie_layout);
		((RadioButton) shadowOf(gender).getView().findViewById(R.id.radio2)).setChecked(true);
		ok(gender);
		assertEquals("女", ((TextView) info.findViewById(R.id.xinbie_txt)).getText().toString());

		// the gallery's part: a picture handed back for the album request
		info.findViewById(R.id.touxiang_layout).performClick();
		// text1 in the photo source dialog starts the gallery request.
		ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 120 by 120 red PNG is registered at a content URI, so the app can read it back through
		// its ContentResolver as the picked image.
		Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Hands the result back as the gallery would, with the URI as the data.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		info.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("用户信息修改成功"));

		AppGlobal.mUser = null; // a new login shows what the server keeps
		login("13800000001", "123456");
		assertEquals("老张", AppGlobal.mUser.nicheng);
		assertEquals("上海市徐汇区", AppGlobal.mUser.dizhi);
		// false matches 女 being chosen above, since the row showed 男 before.
		assertFalse(AppGlobal.mUser.xingbie);
		assertNotNull(AppGlobal.mUser.touxiang);
		// The server stores the uploaded picture under an upload/ path.
		assertTrue(AppGlobal.mUser.touxiang.startsWith("upload/"));
	}
}
