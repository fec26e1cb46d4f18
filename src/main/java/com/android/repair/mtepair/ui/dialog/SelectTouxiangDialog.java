/*
 * Shows a dialog anchored to the bottom of the screen with two tappable entries (text1 and text2),
 * and forwards the tapped view to a single listener set by the caller. Construction positions the
 * window, inflates the layout and points both entries at the dialog's own onClick. A tap dismisses
 * the dialog and then passes the view on, so the caller picks the action by view id. With no
 * listener set, taps are ignored and the dialog stays open.
 */
package com.android.repair.mtepair.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.utils.ScreenUtil;

public class SelectTouxiangDialog extends Dialog implements View.OnClickListener {

	private View button1, button2;
	private View.OnClickListener mClickListener;

	public SelectTouxiangDialog(Context context, int theme) {
		super(context, theme);
		initDialog(context);
	}

	public SelectTouxiangDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		initDialog(context);
	}

	/**
	 * Same placement as the other bottom dialogs: lifted padding pixels and narrowed by padding on
	 * each side.
	 */
	private void initDialog(Context context) {
		int padding = ScreenUtil.dip2px(10);
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window
				.getAttributes();
		attrs.y = padding;
		attrs.gravity = Gravity.BOTTOM;
		window.setAttributes(attrs);
		window.setGravity(Gravity.BOTTOM);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.dialog_select_touxiang, null);
		// Subtracting padding twice leaves equal side margins; for example, a screen width of 720
		// with padding 20 gives content 680 wide.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ScreenUtil.screenWidth - padding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(layout, params);
		button1 = layout.findViewById(R.id.text1);
		button2 = layout.findViewById(R.id.text2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.mClickListener = onClickListener;
	}

	@Override
	public void onClick(View view) {
		if (this.mClickListener != null) {
			// Dismissing first means the caller's reaction runs with this dialog already closed.
			dismiss();
			this.mClickListener.onClick(view);
		}
	}

}
