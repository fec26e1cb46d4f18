/*
 * Gives subclasses a title bar above a content area. onCreate installs the base layout, and the
 * overridden setContentView methods fill only the content area, so subclasses must call them after
 * super.onCreate. The back button finishes the activity, and a static list collects activities
 * passed to addactivity.
 */
package com.android.repair.mtepair.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.repair.mtepair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题栏的界面：内容放在标题栏下方，enableBack/setTopTitle在setContentView前后调用均可。
 */
public class BaseTitleActivity extends BaseActivity {

	/**
	 * 已打开的界面
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();

	private TextView mBack;
	private TextView mTitle;
	private ViewGroup mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.setContentView is needed because this class's own override would try to inflate
		// into mContent, which is still null at this point.
		super.setContentView(R.layout.base_title);
		mBack = (TextView) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.title_text);
		mContent = (ViewGroup) findViewById(R.id.base_content);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		// Clearing first makes a second call replace the content instead of adding to it.
		mContent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mContent);
	}

	@Override
	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/**
	 * 显示或隐藏返回按钮，点击返回结束当前界面
	 */
	public void enableBack(boolean enable) {
		mBack.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置标题
	 */
	public void setTopTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * 把界面加入共享列表
	 */
	public void addactivity(Activity activity) {
		// The list is static and shared by all instances, so entries stay until something removes
		// them.
		activitys.add(activity);
	}
}
