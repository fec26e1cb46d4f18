/*
 * Shows the points-mall screen as a static layout with a back button and title, with no logic of
 * its own.
 */
package com.android.repair.mtepair.ui.activity;

import android.os.Bundle;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

public class ShopActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("积分商城");
		setContentView(R.layout.activity_shop);

	}
}
