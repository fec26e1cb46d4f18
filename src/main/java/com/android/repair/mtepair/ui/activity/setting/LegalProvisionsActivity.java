/*
 * Static legal-information screen. It only sets the title, enables back navigation and inflates
 * its layout.
 */
package com.android.repair.mtepair.ui.activity.setting;

import android.os.Bundle;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;

public class LegalProvisionsActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBack(true);
        setTopTitle("法律信息");
        setContentView(R.layout.activity_legal_provisions);
    }
}
