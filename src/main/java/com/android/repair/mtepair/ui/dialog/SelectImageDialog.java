/*
 * Shows a dialog anchored to the bottom of the screen with four tappable entries, and hands the
 * tapped view to one outside listener. The constructor positions the window, inflates the layout
 * and sends each entry's click to the dialog's own onClick. That method dismisses the dialog and
 * then forwards the view, so the caller tells the entries apart by view id (text1 to text4). The
 * listener is read only at click time, so it can be set any time before a tap; until then, taps do
 * nothing and the dialog stays open.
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

public class SelectImageDialog extends Dialog implements View.OnClickListener {

	private View button1, button2,button3,button4;
	private View.OnClickListener mClickListener;

	public SelectImageDialog(Context context, int theme) {
		super(context, theme);
		initDialog(context);
	}

	public SelectImageDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		initDialog(context);
	}

	/**
	 * The window sits padding pixels above the bottom edge, with a margin of padding on each side.
	 * For example, a 1080 px screen with padding 30 gives a width of 1020.
	 */
	private void initDialog(Context context) {
		// dip2px turns 10 dp into pixels, so the bottom gap and the side margins grow with screen
		// density.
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
				R.layout.dialog_select_image, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ScreenUtil.screenWidth - padding * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The explicit params fix the content width below full screen width, while the height
		// wraps whatever the inflated options need.
		addContentView(layout, params);
		button1 = layout.findViewById(R.id.text1);
		button2 = layout.findViewById(R.id.text2);
		button3 = layout.findViewById(R.id.text3);
		button4 = layout.findViewById(R.id.text4);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.mClickListener = onClickListener;
	}

	@Override
	public void onClick(View view) {
		if (this.mClickListener != null) {
			// The dialog is closed before the listener runs, so anything the listener shows
			// appears with this dialog already gone.
			dismiss();
			this.mClickListener.onClick(view);
		}
	}

}
