/*
 * Settings screen that opens the legal, help and password screens and toggles between login and
 * logout. The login state is the shared AppGlobal.mUser. onResume relabels the button from it, and
 * logout either clears it or starts LoginActivity.
 */
package com.android.repair.mtepair.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.repair.mtepair.R;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.User;
import com.android.repair.mtepair.ui.activity.LoginActivity;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.SpUtil;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {
    private View mAboutTxt;
    private View mFeedbackTxt;
    private View mLegalProvisions;
    private View mHelpTxt;
    private View mChangePassword;
    Button button;
    /**
     * Reused by every navigation branch; it is reassigned before each startActivity.
     */
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addactivity comes from the base class and is called before the layout is set.
        addactivity(this);
        enableBack(true);
        setTopTitle("设    置");
        setContentView(R.layout.activity_setting);
        mAboutTxt = findViewById(R.id.about_txt);
        mLegalProvisions = findViewById(R.id.legal_provisions_txt);
        mHelpTxt = findViewById(R.id.help_txt);
        mFeedbackTxt = findViewById(R.id.feedback_txt);
        mChangePassword = findViewById(R.id.change_password_txt);
        button = (Button) findViewById(R.id.login_button);

        mAboutTxt.setOnClickListener(this);
        mLegalProvisions.setOnClickListener(this);
        mHelpTxt.setOnClickListener(this);
        mFeedbackTxt.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout(v);
            }
        });

    }

    // 退出登陆
    public void logout(View view) {
        // Logout clears the global user first, then posts the removed User object on the default
        // EventBus. It also stores "" as the current user and closes this screen.
        if (AppGlobal.mUser != null) {
            User user = AppGlobal.mUser;
            AppGlobal.mUser = null;
            EventBus.getDefault().post(user);
            SpUtil.setCurrentUser(getBaseContext(), "");
            AppUtil.showToast(getBaseContext(), "成功退出登录");
            finish();
        } else {
            // With no logged-in user, the same button opens LoginActivity instead.
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppGlobal.mUser == null) {
            button.setText("登录");
        } else {
            button.setText("退出登录");
        }
    }

    @Override
    public void onClick(View v) {
        // Only three of the five registered views have a case here.
        switch (v.getId()) {
            case R.id.legal_provisions_txt:
                intent = new Intent(this, LegalProvisionsActivity.class);
                startActivity(intent);
                break;
            case R.id.help_txt:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.change_password_txt:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;

        }
    }
}
