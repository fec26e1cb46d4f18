/*
 * Tab page that only inflates its layout; attachToRoot is false because the fragment manager adds
 * the returned view to the container itself.
 */
package com.android.repair.mtepair.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.repair.mtepair.R;

/**
 * 机修邦标签页
 */
public class JixiubangFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_jixiubang, container, false);
	}
}
