// Stand-in for SlidingMenu: holds the above content and the behind view, which toggle() shows or hides (not the real library).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_NONE = 2;
	private View content;
	private View menu;
	private int behindOffset;
	private OnOpenListener openListener;

	public interface OnOpenListener {
		void onOpen();
	}

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, 0);
	}

	/** The behind view lies over the content, hidden until toggle(). */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		menu.setVisibility(GONE);
		addView(view);
		applyOffset();
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/** The behind view leaves this width of the content uncovered on the right. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		applyOffset();
	}

	private void applyOffset() {
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
	}

	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (menu == null) {
			return;
		}
		if (isMenuShowing()) {
			menu.setVisibility(GONE);
		} else {
			menu.setVisibility(VISIBLE);
			if (openListener != null) {
				openListener.onOpen();
			}
		}
	}
}
