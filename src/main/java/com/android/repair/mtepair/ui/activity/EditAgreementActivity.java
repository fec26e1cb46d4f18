/*
 * Collects an amount for an order's agreement supplement and posts it to
 * AppCst.HTTP_URL_DINGDAN_HETONG. The order arrives as the serializable "order" extra, and without
 * it the screen shows a toast and finishes. On submit, a non-empty amount is sent with the order's
 * uid and the user's token through CommonPostHandler. A successful AppResponse shows a toast and
 * closes the screen.
 */
package com.android.repair.mtepair.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.RepairOrder;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.utils.AppUtil;

import java.util.HashMap;

public class EditAgreementActivity extends BaseTitleActivity implements View.OnClickListener {

    private RepairOrder mOrder;
    private EditText fuwufangName;
    private EditText fuwufangPhone;
    private EditText yongfangName;
    private EditText yongfangPhone;
    private EditText amountEdit;
    private EditText contentEdit;
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBack(true);
        setTopTitle("协议补充");
        setContentView(R.layout.activity_edit_agreement);
        // getSerializableExtra gives null when the extra is absent; views and the click listener
        // are bound only in the else branch, so onClick cannot run without amountEdit.
        mOrder = (RepairOrder) getIntent().getSerializableExtra("order");
        if (mOrder == null) {
            AppUtil.showToast(this, "订单不存在");
            finish();
        } else {
            amountEdit = (EditText) findViewById(R.id.amount_txt);
            mSubmitBtn = (Button) findViewById(R.id.submit_btn);
            mSubmitBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn: {
                // Only emptiness is checked here; any other text is sent as jine unchanged.
                String amount = amountEdit.getText().toString();
                if (TextUtils.isEmpty(amount))
                    AppUtil.showToast(this, "请输入金额");
                else
                    sendSubmit(amount);
            }
            break;
        }
    }

    private void sendSubmit(String amount) {
        HashMap<String, String> uploadFields = new HashMap<String, String>();
        // Without a logged-in user the map stays empty and the request goes out with no fields.
        if (AppGlobal.mUser != null) {
            // The uid is taken from the order, not from the logged-in user.
            uploadFields.put("uid", mOrder.uid + "");
            uploadFields.put("token", AppGlobal.mUser.token);
            uploadFields.put("jine", amount);
        }
        new HttpFuture.Builder(getBaseContext(), "POST")
                .setUrl(AppCst.HTTP_URL_DINGDAN_HETONG)
                .setData(uploadFields)
                .setHandler(CommonPostHandler.class)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        AppResponse response = (AppResponse) result.getAttach();
                        // A null or unsuccessful response leaves the screen open and shows
                        // nothing.
                        if (response != null && response.success) {
                            AppUtil.showToast(EditAgreementActivity.this, "提交成功");
                          EditAgreementActivity.this.finish();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // Failures only reach the base listener; nothing is shown to the user
                        // here.
                        super.onException(result);
                    }
                }).execute();
    }

}
