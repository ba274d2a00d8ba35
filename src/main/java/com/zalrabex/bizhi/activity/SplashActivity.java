/*
 * Launch screen that holds back SDK setup and network access until the user accepts the privacy
 * agreement, stored under "IS_AGREE_PRIVACY_PROTOCOL". The dialog appears only while that flag is
 * false. Once consent exists, onCreate or the dialog's agree button calls initSDK and
 * request(REQUEST_CODE_AD), and the inherited request machinery answers through doInBackground and
 * then onSuccess or onFailure. onSuccess parses the reply into two static flags on ZZApplication,
 * isContentJiaMi and isShowAd, then start() opens NewTabMainActivity and finishes this screen. On
 * failure the screen stays put and only shows a hint.
 */
package com.zalrabex.bizhi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.util.ScreenUtil;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Kept as a field so a second showPrivacyProtocolDialog call can detect the visible dialog and
     * return, and so the button listeners can dismiss it.
     */
    private Dialog mDialog;
    private SharedPreferencesSettings sps;
    private TextView tv_hint;

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP
        // 表示若从栈中能找到要开启的Activity，就把该Activity以上的Activity统统关闭，该Activity设置为栈顶
        //
        // FLAG_ACTIVITY_SINGLE_TOP
        // 设置该标识位，对于要启动的Activity，若当前任务栈顶的Activity就是它，那么该Activity就不会被重复创建
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        // The new splash instance registers itself in its own onCreate, which runs after this call
        // returns. So finishAll closes only the screens that were already open, but an open splash,
        // which is brought back.
        ZZApplication.getInstance().finishAll(SplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalash);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        tv_hint = findViewById(R.id.tv_hint);

        // Defaults to false, so a fresh install or cleared app data goes to the dialog first.
        boolean isAgreePrivacy = sps.getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false);
        if (!isAgreePrivacy) {
            showPrivacyProtocolDialog();
        }else{
            // In this file initSDK is called only here and from the agree button, and both run
            // after consent has been recorded.
            ZZApplication.getInstance().initSDK();
            // REQUEST_CODE_AD has to match the case in doInBackground and in onSuccess, or the
            // result is dropped.
            request(SealHttpAction.REQUEST_CODE_AD);
        }

    }

    /**
     * finish() removes the splash so that Back from the main screen does not return to it.
     */
    public void startJumpActivity(){
        this.startActivity(new Intent(this, NewTabMainActivity.class));
        finish();
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only REQUEST_CODE_AD has a case; any other code returns null.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_AD:
                return action.getAppAd();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_AD: {
                    try {
                        // A non-String result, invalid JSON or a missing required key throws here
                        // or below and is caught at the end, which leads to start(false, "").
                        String resultString = (String) result;
                        
                        JSONObject json = new JSONObject(resultString);
                        // Only code 200 with a non-empty data array is used, and only the first
                        // element of that array is read.
                        if(json.getInt("code")==200){
                            JSONArray array=json.getJSONArray("data");
                            if(array.length()>0){
                                JSONObject obj=array.getJSONObject(0);
                                // getString throws when switchStatus is absent, so this key is
                                // required, while switchJiami and switchUrl are optional.
                                String isShow=obj.getString("switchStatus");
                                String showVersion="";
                                //是否开启内容加密 0不开 1开启
                                String switchJiami = "0";
                                if(obj.has("switchJiami")){
                                    switchJiami = obj.getString("switchJiami");
                                    if(switchJiami==null) switchJiami="";
                                    // A missing, empty or "null" value in any letter case becomes
                                    // "0". For example, "NULL" gives "0" and turns encryption off,
                                    // while "1" or "2" turn it on, because only exactly "0"
                                    // disables it.
                                    if(TextUtils.isEmpty(switchJiami)||"null".equals(switchJiami.toLowerCase())) switchJiami = "0";
                                }
                                if("0".equals(switchJiami)){
                                    ZZApplication.isContentJiaMi=false;
                                }else{
                                    ZZApplication.isContentJiaMi=true;
                                }

                                if(obj.has("switchUrl")){
                                    showVersion=obj.getString("switchUrl");
                                    if(TextUtils.isEmpty(showVersion)||"null".equals(showVersion.toLowerCase())) showVersion="";
                                }
                                // Only the exact string "1" turns ads on; values such as "true" or
                                // " 1" count as off.
                                if("1".equals(isShow)){
                                    start(true,showVersion);
                                }else{
                                    start(false,showVersion);
                                }
                            }else{
                                start(false,"");
                            }

                        }else{
                            start(false,"");
                        }
                    }catch (Exception e){
                        start(false,"");
                    }
                }

                break;
            }
        }else{
            // A null reply skips parsing and continues with ads off.
            start(false);
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

        // Nothing navigates from here, so the splash stays on screen with the hint visible.
        tv_hint.setVisibility(View.VISIBLE);
    }

    public void start(boolean isShow){
        start(isShow,"");
    }

    public void start(boolean isShow,String showVersion){
        // The app's own version code is compared below with the server's switchUrl value.
        int versionCode=getAppVersionCode(this);
        int showV=100000000;
        try {
            // An empty or non-numeric showVersion throws here and leaves showV at its initial
            // value.
            showV=Integer.parseInt(showVersion);
        }catch (Exception e){}
        // Ads are switched off when the server names this build's version. For example,
        // switchStatus "1" with switchUrl "25" and versionCode 25 gives isShowAd false, while
        // versionCode 24 gives true.
        if(isShow&&showV==versionCode){
            isShow=false;
        }
        // Static flag, set before the main screen starts so that screen reads the final value.
        ZZApplication.isShowAd=isShow;
        Log.e("xxx"," ZZApplication.isShowAd ==>"+ ZZApplication.isShowAd);
        startJumpActivity();
    }

    public int getAppVersionCode(Context ctx) {
        // Falls back to 1 when the package lookup throws.
        int versionCode = 1;
        try {
            String packageName = ctx.getPackageName();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName,0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }


    public void showPrivacyProtocolDialog() {
        try {
            // Prevents stacking a second copy of the dialog on top of a visible one.
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }

            mDialog = new Dialog(this, R.style.dialog_default_style);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.customview_privacy_protocol, null);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            mDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Window features must be requested before content is set, so this call has to stay
            // ahead of setContentView.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 请求没有标题栏
            mDialog.setContentView(layout);
            //弹出动画
            mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
            mDialog.getWindow().getAttributes();
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Neither Back nor a tap outside closes the dialog; the user has to choose agree or
            // refuse.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);


            LinearLayout llLayout = mDialog.findViewById(R.id.ll_layout);
            ViewGroup.LayoutParams llLayoutParams = llLayout.getLayoutParams();
            // init has to run before getDialogWidth so the width is computed for this screen.
            ScreenUtil.init(this);
            llLayoutParams.width = ScreenUtil.getDialogWidth();
            llLayout.setLayoutParams(llLayoutParams);

            TextView privacy_protocol_content = mDialog.findViewById(R.id.content);
            // Two extra characters are put in front and painted transparent by the span over
            // indices 0 to 2, which makes the first line look indented. Changing the prefix length
            // means changing the span end as well.
            String content = "缩进" + getText(R.string.privacy_protocol_content);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            privacy_protocol_content.setText(spannableStringBuilder);
            // Lets the long agreement text scroll inside its TextView.
            privacy_protocol_content.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView privacy_protocol_content1 = mDialog.findViewById(R.id.privacy_protocol_content1);
            // Underlined to mark these texts as links. They open the same two pages as the
            // agreement and privacy rows in SettingActivity.
            privacy_protocol_content1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacy_protocol_content1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressWebActivity.start(SplashActivity.this, getString(R.string.privacy_protocol_content1), ZZApplication.YhXieYi);
                }
            });

            TextView privacy_protocol_content2 = mDialog.findViewById(R.id.privacy_protocol_content2);
            privacy_protocol_content2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacy_protocol_content2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressWebActivity.start(SplashActivity.this, getString(R.string.privacy_protocol_content2), ZZApplication.YsXieYi);
                }
            });


            ((TextView) mDialog.findViewById(R.id.yes)).setText(getString(R.string.privacy_protocol_agree));
            mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is saved first so the next launch takes the direct path in onCreate;
                    // the next two calls repeat that path now.
                    sps.setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
                    ZZApplication.getInstance().initSDK();
                    request(SealHttpAction.REQUEST_CODE_AD);
                    mDialog.dismiss();
                }
            });

            mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            ((TextView) mDialog.findViewById(R.id.cancel)).setText(getString(R.string.privacy_protocol_unagree));
            mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing closes the splash without saving consent or initializing anything,
                    // so the dialog comes back on the next launch.
                    mDialog.dismiss();
                    finish();
                }
            });
            mDialog.show();
        } catch (Exception e) {
            // Exceptions thrown while building or showing the dialog are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
