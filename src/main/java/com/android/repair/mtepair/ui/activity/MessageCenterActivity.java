/*
 * Shows the message center; tapping its one wired entry opens MessageDetailActivity with a fixed
 * title passed as the "title" extra.
 */
package com.android.repair.mtepair.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

public class MessageCenterActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private View mText1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableBack(true);
		setTopTitle("消息中心");
		setContentView(R.layout.activity_message_center);

		mText1 = findViewById(R.id.text1);
		mText1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text1:
			Intent intent = new Intent(this, MessageDetailActivity.class);
			// The key "title" must match the key that MessageDetailActivity reads.
			intent.putExtra("title", "年检提醒");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
