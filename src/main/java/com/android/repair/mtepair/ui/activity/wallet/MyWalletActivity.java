/*
 * Wallet menu screen that listens to taps on three rows and opens a separate screen for each one:
 * YouhuiquanActivity, JifenActivity or YueActivity.
 */
package com.android.repair.mtepair.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

public class MyWalletActivity extends BaseTitleActivity implements View.OnClickListener{
	
	private View mYouhuiquan;
	private View mJifen;
	private View mFapiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("我的钱包");
		setContentView(R.layout.activity_my_wallet);
		mYouhuiquan = findViewById(R.id.wallet_youhuiquan);
		mJifen = findViewById(R.id.wallet_jifen);
		// The row with id wallet_yue is stored in mFapiao, and a tap on it opens YueActivity.
		mFapiao = findViewById(R.id.wallet_yue);
		// All three rows share this activity as their listener, so onClick tells them apart by
		// view id.
		mYouhuiquan.setOnClickListener(this);
		mJifen.setOnClickListener(this);
		mFapiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch starts its screen with a plain intent and does not finish this one, so back
		// returns to the menu. Ids not listed do nothing.
		switch (v.getId()) {
		case R.id.wallet_youhuiquan:
			Intent intent = new Intent(this, YouhuiquanActivity.class);
			startActivity(intent);
			break;
		case R.id.wallet_jifen:
			intent = new Intent(this, JifenActivity.class);
			startActivity(intent);
			break;
		case R.id.wallet_yue:
			intent = new Intent(this, YueActivity.class);
			startActivity(intent);
			break;
		}
	}

}
