/*
 * Shows the navigation layout under a title bar with back enabled; it reads nothing from its
 * intent, including the "order" extra that callers pass.
 */
package com.android.repair.mtepair.ui.activity;

import android.os.Bundle;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

/**
 * 导航
 * 
 */
public class NavigationActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("为您导航");
		setContentView(R.layout.activity_navigation);
	}
}
