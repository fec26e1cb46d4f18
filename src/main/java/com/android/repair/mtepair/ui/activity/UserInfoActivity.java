/*
 * Shows the logged-in user's profile from AppGlobal.mUser, lets the user change the avatar,
 * nickname, gender and address, and sends the changes to the server. Each editor only updates an
 * on-screen label or the in-memory mTouxiang bitmap. The submit button reads those labels back,
 * turns them into form fields and posts them through HttpFuture. When the server reports success,
 * the new nickname, gender and address are copied into AppGlobal.mUser and the user object is
 * posted on the default EventBus. The avatar comes back from the gallery picker, started with
 * request code 1, through onActivityResult.
 */
package com.android.repair.mtepair.ui.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.ImageUtil;
import com.android.repair.mtepair.R;
import com.android.repair.mtepair.constant.AppCst;
import com.android.repair.mtepair.handler.CommonPostHandler;
import com.android.repair.mtepair.pojo.AppGlobal;
import com.android.repair.mtepair.pojo.http.AppResponse;
import com.android.repair.mtepair.ui.activity.base.BaseTitleActivity;
import com.android.repair.mtepair.ui.dialog.SelectTouxiangDialog;
import com.android.repair.mtepair.utils.AppUtil;
import com.android.repair.mtepair.utils.BitmapUtil;
import com.android.repair.mtepair.utils.ImageLoaders;
import com.android.repair.mtepair.utils.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class UserInfoActivity extends BaseTitleActivity implements View.OnClickListener {
    private View touxiangView;
    private View nickNameView;
    private View xinbieView;
    private View addressView;

    /**
     * These labels double as the pending edit state: dialogs write into them and submit reads them
     * back, so nothing reaches AppGlobal.mUser until the server confirms.
     */
    private TextView xingmingTxt;
    private ImageView touxiangTxt;
    private TextView nickNameTxt;
    private TextView xinbieTxt;
    private TextView dengjiTxt;
    private TextView addressTxt;
    
    /**
     * Avatar picked during this visit, already scaled and rounded; null means no new avatar, and
     * submit then sends no touxiang field.
     */
    private Bitmap mTouxiang;

    private Button mSubmitBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.enableBack(true);
        this.setTopTitle("个人信息");
        this.setContentView(R.layout.activity_user_info);
        
        touxiangView = findViewById(R.id.touxiang_layout);
        nickNameView = findViewById(R.id.nickname_layout);
        xinbieView = findViewById(R.id.xinbie_layout);
        addressView = findViewById(R.id.address_layout);

        xingmingTxt = (TextView) findViewById(R.id.xingmaing_txt);
        touxiangTxt = (ImageView) findViewById(R.id.touxiang_txt);
        nickNameTxt = (TextView) findViewById(R.id.nickname_txt);
        xinbieTxt = (TextView) findViewById(R.id.xinbie_txt);
        dengjiTxt = (TextView) findViewById(R.id.dengji_txt);
        addressTxt = (TextView) findViewById(R.id.address_txt);
        
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);

        touxiangView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        xinbieView.setOnClickListener(this);
        addressView.setOnClickListener(this);

        mSubmitBtn.setOnClickListener(this);
        
        // Without a stored user these labels are not filled by this code, and pressing submit
        // opens the login screen instead.
        if (AppGlobal.mUser != null) {
            xingmingTxt.setText(AppGlobal.mUser.xingming);
            nickNameTxt.setText(AppGlobal.mUser.nicheng);
            // A stored true shows "男" and false shows "女"; submit reverses this, sending "1" only
            // for the label "男".
            xinbieTxt.setText(AppGlobal.mUser.xingbie ? "男" : "女");
            dengjiTxt.setText(AppGlobal.mUser.dengji + "分");
            addressTxt.setText(AppGlobal.mUser.dizhi);
            
            // A null or empty path clears the image with resource 0; otherwise the stored relative
            // path is appended to HTTP_ROOT to build the image URL.
            if (!TextUtils.isEmpty(AppGlobal.mUser.touxiang)) {
                String url = AppCst.HTTP_ROOT + AppGlobal.mUser.touxiang;
                ImageLoaders.getInstance().displayImageForIM(touxiangTxt, url);
            } else {
                touxiangTxt.setImageResource(0);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 1 matches the gallery picker started in onClick; other request codes and
        // cancelled results are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData(); 
                ContentResolver cr = this.getContentResolver();  
                
                try {
                    InputStream in = cr.openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Scaled to a 60 dp square, then rounded with 30 dp, which is half the side.
                    bitmap = ImageUtil.scaleBitmap(bitmap, ScreenUtil.dip2px(60.0F), ScreenUtil.dip2px(60.0F));
                    bitmap = ImageUtil.roundBitmap(bitmap, ScreenUtil.dip2px(30.0F));
                    
                    // Kept only in memory and Base64-encoded when submit is pressed.
                    mTouxiang = bitmap;
                    touxiangTxt.setImageBitmap(bitmap); 
                } catch (IOException e) {
                    // If the stream cannot be opened or closed, both the previous avatar and
                    // mTouxiang stay as they were.
                    e.printStackTrace();
                } 
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.touxiang_layout:
                // Of the dialog's entries, only a click on text1 is acted on here; a click with
                // any other id does nothing.
                SelectTouxiangDialog dialog = new SelectTouxiangDialog(UserInfoActivity.this);
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.text1: // 从相册选择
                                // Asks for any image type; the chosen URI comes back in
                                // onActivityResult under request code 1.
                                Intent intent = new Intent();  
                                /* 开启Pictures画面Type设定为image */  
                                intent.setType("image/*");  
                                /* 使用Intent.ACTION_GET_CONTENT这个Action */  
                                intent.setAction(Intent.ACTION_GET_CONTENT);   
                                /* 取得相片后返回本画面 */  
                                startActivityForResult(intent, 1);
                                break;
                        }
                    }
                   
                    
                });
                dialog.show();     
                
                break;
            case R.id.nickname_layout:
                // The input starts empty rather than with the current nickname, and OK writes
                // whatever is typed, even an empty string, into the label.
                final EditText edit = new EditText(UserInfoActivity.this);
                
                AlertDialog dialog2 = new AlertDialog.Builder(UserInfoActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setView(edit)
                    .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            
                        }
                    }).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String nickname = edit.getText().toString();
                            nickNameTxt.setText(nickname);
                        }
                    }).create();
                    
                dialog2.show();
                
                break;
            case R.id.xinbie_layout:
                View view = LinearLayout.inflate(UserInfoActivity.this, R.layout.dialog_xinbie_layout, null);
                final RadioGroup group = (RadioGroup) view.findViewById(R.id.radio_group);
                
                // Preselects from the stored gender, not from the label. A change made earlier but
                // not yet submitted is not reflected here. With no stored user, "女" is preselected.
                group.check(AppGlobal.mUser != null && AppGlobal.mUser.xingbie ? R.id.radio1 : R.id.radio2);
                
                AlertDialog dialog3 = new AlertDialog.Builder(UserInfoActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setView(view)
                        .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                            
                            public void onClick(DialogInterface dialog, int which) {
                                
                            }
                        }).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int id = group.getCheckedRadioButtonId();
                                // Any checked id other than radio1, including -1 when nothing is
                                // checked, yields "女".
                                String s = id == R.id.radio1 ? "男" : "女";
                                xinbieTxt.setText(s);
                            }
                        }).create();
                        
                dialog3.show();
                
                break;
            case R.id.address_layout:
                // Works like the nickname editor: it starts empty, and OK copies the text into the
                // address label.
                final EditText edit2 = new EditText(UserInfoActivity.this);
                
                AlertDialog dialog4 = new AlertDialog.Builder(UserInfoActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setView(edit2)
                    .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            
                        }
                    }).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String address = edit2.getText().toString();
                            addressTxt.setText(address);
                        }
                    }).create();
                    
                dialog4.show();
                
                break;  
            case R.id.submit_btn:
                // Without a stored user nothing is sent; the login screen opens instead.
                if (AppGlobal.mUser == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                // An empty string here makes userXiugai leave the touxiang field out of the
                // request.
                String touxiang;
                if (mTouxiang == null) {
                    touxiang = "";
                } else {
                    touxiang = BitmapUtil.bitmapToBase64(mTouxiang);
                }
                final String nicheng = nickNameTxt.getText().toString();
                String xingbieStr = xinbieTxt.getText().toString();
                // Example: the label "男" gives "1", and "女" or any other text gives "0"; the
                // success handler maps "1" back to true.
                final String xingbie = "男".equals(xingbieStr) ? "1" : "0";
                final String dizhi = addressTxt.getText().toString();
                
                userXiugai(touxiang, nicheng, xingbie, dizhi);
                
                break;
        }
    }
    
    /**
     * 用户信息修改接口
     * 
     * @param touxiang
     * @param nicheng
     * @param xingbie
     * @param dizhi
     */
    private void userXiugai(String touxiang, final String nicheng, final String xingbie, final String dizhi) {
        // Reads xingming, uid and token from AppGlobal.mUser, so it needs a stored user; the only
        // caller checks this first.
        HashMap<String, String> uploadFields = new HashMap<String, String>();

        // The name is taken from the stored user, not from xingmingTxt, because no editor on this
        // screen changes it.
        uploadFields.put("xingming", AppGlobal.mUser.xingming);
        // With no new avatar, no touxiang key is sent at all, rather than an empty value.
        if (!TextUtils.isEmpty(touxiang)) {
            uploadFields.put("touxiang", touxiang);
        }
        uploadFields.put("nicheng", nicheng);
        uploadFields.put("xingbie", xingbie);
        uploadFields.put("dizhi", dizhi);
        uploadFields.put("uid", "" + AppGlobal.mUser.uid);
        uploadFields.put("token", AppGlobal.mUser.token);

        // 向服务器发送请求
        new HttpFuture.Builder(UserInfoActivity.this, "POST")
                .setUrl(AppCst.HTTP_URL_SHIFU_XIUGAI)
                .setData(uploadFields)
                .setHandler(CommonPostHandler.class)
                .setListener(
                        new AgnettyFutureListener() {
                            @Override
                            public void onComplete(AgnettyResult result) {
                                // A null attachment is treated like a failed request and shows the
                                // same failure toast as onException.
                                AppResponse response = (AppResponse) result.getAttach();

                                if (response == null) {
                                    AppUtil.showToast(getBaseContext(), "用户信息修改失败");
                                } else {
                                    if (response.success) {
                                        // 更新本地用户信息
                                        AppGlobal.mUser.nicheng = nicheng;
                                        AppGlobal.mUser.xingbie = "1".equals(xingbie);
                                        AppGlobal.mUser.dizhi = dizhi;

                                        // Posts the same user object, so subscribers for that type
                                        // see the updated fields at once.
                                        EventBus.getDefault().post(AppGlobal.mUser);

                                        AppUtil.showToast(getBaseContext(), "用户信息修改成功");
                                    } else {
                                        // On a rejected request, the server's own message is shown
                                        // unchanged.
                                        AppUtil.showToast(getBaseContext(), response.msg);
                                    }
                                }
                            }

                            @Override
                            public void onException(AgnettyResult result) {
                                AppUtil.showToast(getBaseContext(), "用户信息修改失败");
                            }
                        }).execute();    
    }
}
