package com.android.repair.mtepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTest {

	@Test
	public void homeTabListsThePool() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView list = ((PullToRefreshListView) main.findViewById(android.R.id.list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 3);
		assertEquals("首页", ((TextView) main.findViewById(R.id.hometitle)).getText().toString());
	}
}
