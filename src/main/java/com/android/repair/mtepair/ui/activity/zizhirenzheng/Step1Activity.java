/*
 * First step of a two-step qualification flow. It walks the views under root_table depth-first and
 * binds the first nine CheckBoxes to WorkerSet jobList entries and the next eighteen to deviceList
 * entries, labelling and tagging each box with its WorkInfo. On submit it joins the ids of the
 * checked boxes in each group with "|", requires at least one in each group, and starts
 * Step2Activity for a result. A RESULT_OK coming back closes this screen as well.
 */
package com.android.repair.mtepair.ui.activity.zizhirenzheng;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.WorkInfo;
import com.android.repair.mtepair.pojo.WorkerSet;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资质认证
 */
public class Step1Activity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * The nine job boxes are filled in layout order. onClick calls isChecked on every slot, so all
	 * nine must be filled by the walk.
	 */
	private CheckBox[] mGongzhongs;
	private CheckBox[] mShebeis;
	/**
	 * Static running index of CheckBoxes found so far. Because it is shared by every instance,
	 * onCreate resets it before each walk.
	 */
	private static int sCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableBack(true);
		setTopTitle("我的资料");
		setContentView(R.layout.activity_renzheng_step1);
		findViewById(R.id.submit_btn).setOnClickListener(this);

		View tableView = findViewById(R.id.root_table);
		// Without this reset a second launch would start counting at 27 and index past both
		// arrays.
		sCount = 0;
		mGongzhongs = new CheckBox[9];
		mShebeis = new CheckBox[18];
		getChildCheckBox((ViewGroup) tableView);
	}

	private void getChildCheckBox(ViewGroup view) {

		int count = view.getChildCount();

		// Children are visited in index order, and nested groups are entered before later
		// siblings, so the numbering follows the layout's depth-first order.
		for (int index = 0; index < count; ++index) {
			View childView = view.getChildAt(index);
			if (childView instanceof ViewGroup) {
				getChildCheckBox((ViewGroup) childView);
			} else if (childView instanceof CheckBox) {

				// the first 9 check boxes are job types, the rest are devices
				if (sCount <= 8) {
					mGongzhongs[sCount] = (CheckBox) childView;
					// jobList must hold at least nine entries. Example: the ninth box has sCount 8
					// and takes jobList.get(8) into mGongzhongs[8].
					WorkInfo info = WorkerSet.getInstance().jobList.get(sCount);
					mGongzhongs[sCount].setText(info.name);
					mGongzhongs[sCount].setTag(info);
				} else {
					// Example: the tenth box has sCount 9 and goes to mShebeis[0] with
					// deviceList.get(0). The layout may contain at most 27 CheckBoxes, since a
					// 28th would need index 18 of an 18-slot array.
					mShebeis[sCount - 9] = (CheckBox) childView;
					WorkInfo info = WorkerSet.getInstance().deviceList
							.get(sCount - 9);
					mShebeis[sCount - 9].setText(info.name);
					mShebeis[sCount - 9].setTag(info);
				}
				++sCount;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			List<String> buf = new ArrayList<String>();
			for (CheckBox g : mGongzhongs) {
				if (g.isChecked()) {
					WorkInfo onInfo = (WorkInfo) g.getTag();
					// Ids are stored as decimal strings taken from the WorkInfo tag that
					// getChildCheckBox attached.
					buf.add(onInfo.id + "");
				}
			}

			String gong = StringUtil.implode(buf, "|");
			// An empty joined string means no job type was picked. The step stops with a toast and
			// Step2 is not opened.
			if (TextUtils.isEmpty(gong)) {
				AppUtil.showToast(getBaseContext(), "请选择工种");
				return;
			} else {
				// The same list is reused for the device ids, so it is cleared once the job string
				// has been built.
				buf.clear();
			}

			for (CheckBox s : mShebeis) {
				if (s.isChecked()) {
					WorkInfo onInfo = (WorkInfo) s.getTag();
					buf.add(onInfo.id + "");
				}
			}

			String shebei = StringUtil.implode(buf, "|");
			if (TextUtils.isEmpty(shebei)) {
				AppUtil.showToast(getBaseContext(), "请选择设备");
				return;
			} else {
				Intent intent = new Intent(this, Step2Activity.class);
				intent.putExtra("gongzhong", gong);
				intent.putExtra("shebei", shebei);
				// Request code 1 is the only code that onActivityResult acts on.
				startActivityForResult(intent, 1);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If Step2 is cancelled or backed out of, the result is not RESULT_OK and this screen
		// stays open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}

}
