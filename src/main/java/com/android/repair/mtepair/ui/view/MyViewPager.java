/*
 * ViewPager that ignores all touch input, so swiping never changes the page and only code can move
 * it.
 */
package com.android.repair.mtepair.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动切换的ViewPager，页面只由底部标签切换（标签和标题才能保持一致）
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Refusing to intercept lets touches reach the child pages instead of dragging the pager.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
