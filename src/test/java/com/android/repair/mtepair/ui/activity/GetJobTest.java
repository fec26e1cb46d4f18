package com.android.repair.mtepair.ui.activity;

import android.app.Activity;
import android.widget.EditText;

import com.android.repair.mtepair.AppTest;
import com.android.repair.mtepair.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GetJobTest extends AppTest {

	@Test
	public void applicationIsSubmitted() throws Exception {
		login("13800000002", "654321");
		Activity job = Robolectric.setupActivity(GetJobActivity.class);
		for (int i = 1; i <= 24; i++) {
			int id = job.getResources().getIdentifier("edit" + i, "id", job.getPackageName());
			((EditText) job.findViewById(id)).setText("值" + i);
		}
		job.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("提交成功"));
	}
}
