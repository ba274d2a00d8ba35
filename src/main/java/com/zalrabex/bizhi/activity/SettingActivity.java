/*
 * Settings screen whose rows open the two agreement pages, the password screen, an
 * account-deletion notice and a logout prompt, all routed through one onClick switch on the tapped
 * view's id. Login state is read from SharedPreferencesSettings: the user counts as logged in when
 * "tokenid" and "userPhone" are both non-empty, and onResume and the change-password row both
 * apply this test. Logging out writes empty strings over the stored user keys and closes the
 * screen, so the same test then fails wherever it is made.
 */
package com.zalrabex.bizhi.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.StatusBarCompat;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_agreement;
    private TextView tv_private;
    private TextView tv_change_password;
    private TextView tv_delete_account;
    private TextView tv_quit_login;
    /**
     * Created in onCreate and read in onResume and the click handlers. It is ready before the
     * first read because Android calls onResume after onCreate.
     */
    private SharedPreferencesSettings sps;



    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP
        // 表示若从栈中能找到要开启的Activity，就把该Activity以上的Activity统统关闭，该Activity设置为栈顶
        //
        // FLAG_ACTIVITY_SINGLE_TOP
        // 设置该标识位，对于要启动的Activity，若当前任务栈顶的Activity就是它，那么该Activity就不会被重复创建
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registers this screen with the application singleton, the same object whose finishAll is
        // called from SplashActivity.start.
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(SettingActivity.this, getResources().getColor(R.color.main_bg));
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        tv_private = findViewById(R.id.tv_private_setting);
        tv_private.setOnClickListener(this);
        tv_change_password = findViewById(R.id.tv_change_password);
        tv_change_password.setOnClickListener(this);
        tv_delete_account = findViewById(R.id.tv_delete_account);
        tv_delete_account.setOnClickListener(this);
        tv_quit_login = findViewById(R.id.tv_quit_login);
        tv_quit_login.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the row follows changes made on
        // other screens. For example, tokenid "abc" with userPhone "" hides it, and two non-empty
        // values show it.
        String tokenId = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
            tv_quit_login.setVisibility(View.GONE);
        } else {
            tv_quit_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_agreement:
                // Passes the title and ZZApplication.YhXieYi to ProgressWebActivity; the first
                // link in SplashActivity's privacy dialog passes the same value.
                ProgressWebActivity.start(this, getString(R.string.auth_intro), ZZApplication.YhXieYi);
                break;
            case R.id.tv_change_password:
                // Same two-key test as onResume: if either key is empty, the user is sent to the
                // login screen instead of the password form.
                String tokenId = sps.getPreferenceValue("tokenid", "");
                String userPhone = sps.getPreferenceValue("userPhone", "");
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(SettingActivity.this, LoginMainActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, PasswordChangeActivity.class));
                }
                break;
            case R.id.tv_delete_account:
                // Informational only: neither button deletes anything, and the message points the
                // user to customer service.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("注销账号的行为是不可逆的行为，一旦您注销账号，我们将停止为您提供相关服务，并依照您的要求删除有关您账号的一切信息或对相关信息进行匿名化处理，但法律法规另有规定的除外。" +
                        "一旦您通过联系客服的方式，向我们提交注销账号申请，我们将在3个工作日之内，完成账号注销工作，并给您" +
                        "回复回应！");
                // The listener is empty because an AlertDialog button already dismisses its dialog
                // when clicked.
                builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setNegativeButton("复制客服QQ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Puts a fixed contact string on the clipboard; "Label" is only the clip's
                        // description and is not part of the pasted text.
                        ClipData clip = ClipData.newPlainText("Label", "123456789");
                        clipboard.setPrimaryClip(clip);
                        // Opens a second dialog to confirm the copy, after the button click has
                        // already dismissed the first one.
                        showTipsDialog("复制成功！");
                    }
                });
                builder.show();
                break;
            case R.id.tv_private_setting:
                ProgressWebActivity.start(this, getString(R.string.private_intro), ZZApplication.YsXieYi);
                break;
            case R.id.tv_quit_login:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("提示");
                builder1.setMessage("确定要退出账号吗？");
                // Here the positive button keeps the user logged in, and the logout action sits on
                // the negative button.
                builder1.setPositiveButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder1.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Keys are overwritten with empty strings rather than removed. That is
                        // enough because every login check in this file uses TextUtils.isEmpty,
                        // which treats "" like a missing value.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");
                        sps.setPreferenceValue("vipTime", "");
                        sps.setPreferenceValue("gender", "");
                        sps.setPreferenceValue("birthDay", "");

                        // Closes settings right after clearing, returning to whichever screen
                        // opened it.
                        finish();
                    }
                });
                builder1.show();
                break;
            default:
                break;
        }
    }


    /**
     * One-button notice dialog whose empty listener relies on the button's automatic dismissal; in
     * this file it only confirms the clipboard copy.
     */
    private void showTipsDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }
}
