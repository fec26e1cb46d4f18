/*
 * Shows a message detail screen whose top title is the "title" extra from the launching intent, or
 * null if none was passed.
 */
package com.android.repair.mtepair.ui.activity;

import android.os.Bundle;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

public class MessageDetailActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableBack(true);
		String title = getIntent().getStringExtra("title");
		setTopTitle(title);
		setContentView(R.layout.activity_message_detail);
	}
}
