/*
 * Drives the signed-in user's profile page: it shows the user's name, phone, avatar and VIP state,
 * an optional promotional banner, and entry points to login, profile editing, favourites, VIP
 * purchase, sharing, support and settings. Login state lives in SharedPreferences under keys such
 * as tokenid, userPhone and vipState. Each onResume reads that state and either resets the UI
 * locally or asks the server for fresh user data. Network work goes through request codes:
 * doInBackground fetches a raw JSON string, and onSuccess parses it, writes the preferences and
 * updates the views. Clicks read the same preferences to decide whether to send the user to login,
 * to a VIP prompt, or to the target screen.
 */
package com.zalrabex.bizhi.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.StatusBarCompat;
import com.zalrabex.bizhi.util.TimeUtils;
import com.zalrabex.bizhi.util.entity.UserEntity;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.CircleImageView;
import com.zalrabex.bizhi.widgets.DialogMaker;
import com.zalrabex.bizhi.widgets.RoundImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile screen: shows login and VIP state and an optional banner. Request codes: USER_INFO loads
 * user data, CUSTOMER_AD loads the banner, RECHARGES loads pay specs; results arrive in onSuccess.
 */
public class ViVoMeActivity extends BaseActivity implements View.OnClickListener{
    private CircleImageView circleImageView_my_img;
    private TextView textView_my_name, tv_version, textView_phone;
    private TextView textView_vip_time;
    private Button btn_recharge;
    private RoundImageView iv_ad;
    private FrameLayout fl_vip;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Preference store used for all login and VIP keys; created in onCreate, so it is null until
     * then.
     */
    private SharedPreferencesSettings sps;
    private View ll_login, rl_top;
    private View ll_setting,ll_customer_service,ll_doc,ll_location_setting,ll_share,ll_reminder;
    private View cs_vip, cs_opened_vip;
    /**
     * Passed as the "obj" extra when opening ReviseInfoActivity; nothing in this class fills it
     * after construction.
     */
    private UserEntity userEntity = new UserEntity();
    private LinearLayout ll_collect_bizhi, ll_collect_touxiang;
    private TextView tv_vip_hint;
    private TextView tv_icp;

    /**
     * Banner target data, filled by the CUSTOMER_AD response and read by the iv_ad click handler;
     * the defaults (empty strings, goType 0) make a tap do nothing until a banner has loaded.
     */
    private String goContent = "";
    private String remark = "";
    private int goType = 0;

    /**
     * startActivity only queues the launch, so a newly created instance registers itself in
     * onCreate after finishAll has already run. An open instance is brought back, so it stays.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, ViVoMeActivity.class);
        // With CLEAR_TOP, any activities above an existing instance are removed; with SINGLE_TOP,
        // that instance is reused rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        ZZApplication.getInstance().finishAll(ViVoMeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivo_duodian_mine);
        // Registers this instance with the application's activity list, which is what finishAll in
        // start works against.
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.me_title_bg));

        sps = new SharedPreferencesSettings(this);

        textView_vip_time = findViewById(R.id.textView_vip_time);

        ll_login = findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);

        btn_recharge = findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);

        rl_top = findViewById(R.id.rl_top);
        rl_top.setOnClickListener(this);

        fl_vip = findViewById(R.id.fl_vip);

        // The VIP area is shown only when the global ad flag is on; the same flag also gates the
        // banner request and the VIP check for favourites.
        if (ZZApplication.isShowAd) {
            fl_vip.setVisibility(View.VISIBLE);
        }else {
            fl_vip.setVisibility(View.GONE);
        }

        iv_ad = findViewById(R.id.iv_ad);
        iv_ad.setOnClickListener(this);


        ll_collect_bizhi = findViewById(R.id.ll_collect_bizhi);
        ll_collect_touxiang = findViewById(R.id.ll_collect_touxiang);

        ll_collect_bizhi.setOnClickListener(this);
        ll_collect_touxiang.setOnClickListener(this);

        tv_vip_hint = findViewById(R.id.tv_vip_hint);
        tv_vip_hint.setOnClickListener(this);

        ll_share = findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);

        //会员
        cs_vip = findViewById(R.id.cs_vip);
        cs_vip.setOnClickListener(this);

        cs_opened_vip = findViewById(R.id.cs_opened_vip);

        ll_reminder = findViewById(R.id.ll_reminder);
        ll_reminder.setOnClickListener(this);

        ll_setting = findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);

        ll_customer_service = findViewById(R.id.ll_customer_service);
        ll_customer_service.setOnClickListener(this);

        ll_doc = findViewById(R.id.ll_doc);
        ll_doc.setOnClickListener(this);

        ll_location_setting = findViewById(R.id.ll_location_setting);
        ll_location_setting.setOnClickListener(this);

        textView_my_name = findViewById(R.id.textView_my_name);

        tv_version = findViewById(R.id.tv_version);
        // Shows "v" plus the version name, or just "v" when getAppVersionName returns an empty
        // string.
        tv_version.setText("v" + getAppVersionName(this));

        circleImageView_my_img = findViewById(R.id.circleImageView_my_img);
        circleImageView_my_img.setOnClickListener(this);
        textView_my_name.setOnClickListener(this);

        textView_phone = findViewById(R.id.textView_phone);

        tv_icp = findViewById(R.id.tv_icp);
        tv_icp.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the login check on every resume, not only on create, so returning from login,
        // profile-edit or payment screens refreshes the name, VIP state and banner.
        doCheckLoginOrNot();
    }

    /**
     * Switches between the buy-VIP panel and the active-VIP panel; the expiry line shows only for
     * a VIP while the ad flag is on, and is always hidden for non-VIPs.
     */
    public void updateVipShow(boolean isVip) {
        if (isVip) {
            cs_vip.setVisibility(View.GONE);
            cs_opened_vip.setVisibility(View.VISIBLE);

            if (ZZApplication.isShowAd) {
                textView_vip_time.setVisibility(View.VISIBLE);
            }else {
                textView_vip_time.setVisibility(View.GONE);
            }
        } else {
            cs_vip.setVisibility(View.VISIBLE);
            cs_opened_vip.setVisibility(View.GONE);

            textView_vip_time.setVisibility(View.GONE);
        }
    }

    /**
     * Logged in means both token and phone are non-empty. If either is missing the UI is reset
     * locally. Otherwise REQUEST_CODE_USER_INFO fills the UI when it returns. The banner request
     * runs whether or not the user is logged in.
     */
    private void doCheckLoginOrNot() {
        String token = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhone)) {
            textView_my_name.setText(R.string.un_login);
            textView_phone.setVisibility(View.GONE);
            textView_phone.setText("");
            circleImageView_my_img.setImageResource(R.drawable.mine_image_defaul_n);

            updateVipShow(false);
        }else {
            textView_phone.setVisibility(View.VISIBLE);
            request(SealHttpAction.REQUEST_CODE_USER_INFO);
        }

        if (ZZApplication.isShowAd) {
            request(SealHttpAction.REQUEST_CODE_CUSTOMER_AD);
        }

    }

    @Override
    public void onClick(View v) {
        // Login state is read fresh on each click, so a logout done on another screen is honoured
        // without waiting for onResume.
        String token = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()){
            case R.id.ll_login:// 登录
            case R.id.rl_top:// 登录
            case R.id.ll_edit:// 修改资料
                if (TextUtils.isEmpty(token)||TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, LoginMainActivity.class));
                }else{
                    Intent intent = new Intent(this, ReviseInfoActivity.class);
                    // Only this branch passes the user entity; the avatar and name clicks below
                    // open the same screen without it.
                    intent.putExtra("obj", userEntity);
                    startActivity(intent);
                }
                break;
            case R.id.circleImageView_my_img:// 修改资料
            case R.id.textView_my_name:// 修改资料
                if (TextUtils.isEmpty(token)||TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, LoginMainActivity.class));
                }else{
                    startActivity(new Intent(this, ReviseInfoActivity.class));
                }
                break;
            case R.id.ll_changepassword://修改密码
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, LoginMainActivity.class));
                }else{
                    startActivity(new Intent(this, PasswordChangeActivity.class));
                }
                break;
            case R.id.ll_collect_bizhi://收藏
                // With the ad flag off, favourites open directly; with it on, a user counts as VIP
                // only when the stored vipState is exactly "1".
                if (ZZApplication.isShowAd) {
                    //需要检查是否是vip
                    SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
                    String vipState = sps.getPreferenceValue("vipState", "");
                    // An empty value gives false; otherwise the string must equal "1", so "0", "2"
                    // or " 1" all fall through to the login or VIP prompt.
                    if (TextUtils.isEmpty(vipState) ? false : "1".equals(vipState)) {
                        startActivity(new Intent(this, CollectActivity.class));
                    }else{
                        // A non-VIP who is logged out is sent to login first; a logged-in non-VIP
                        // gets the VIP-only dialog instead.
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhone)) {
                            startActivity(new Intent(this, LoginMainActivity.class));
                        } else {
                            showAdTipsDownloadDialog();
                        }
                    }

                }else {
                    startActivity(new Intent(this, CollectActivity.class));
                }

                break;
            case R.id.ll_collect_touxiang://收藏
                if (ZZApplication.isShowAd) {
                    //需要检查是否是vip
                    SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
                    String vipState = sps.getPreferenceValue("vipState", "");
                    if (TextUtils.isEmpty(vipState) ? false : "1".equals(vipState)) {
                        startActivity(new Intent(this, HeadCollectActivity.class));
                    }else{
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhone)) {
                            startActivity(new Intent(this, LoginMainActivity.class));
                        } else {
                            showAdTipsDownloadDialog();
                        }
                    }

                }else {
                    startActivity(new Intent(this, HeadCollectActivity.class));
                }

                break;
            case R.id.ll_customer_service:// 客服
                showKefuDialog();
                break;
            case R.id.btn_recharge:// 开通会员
            case R.id.tv_vip_hint:
            case R.id.cs_vip:
                // All three VIP entry points share one gate: logged-out users go to login,
                // logged-in users go to the payment screen.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, LoginMainActivity.class));
                }else {
                    startActivity(new Intent(this, VipPayActivity.class));
                }
                break;
            case R.id.rl_logout:// 退出登录
                AlertDialog.Builder builder = new AlertDialog.Builder(ViVoMeActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要退出账号吗？");
                // The positive button, "think again", has an empty handler, so it only closes the
                // dialog; the negative button performs the logout.
                builder.setPositiveButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Blanking tokenid and userPhone is what makes every login check in this
                        // class see a logged-out user.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");
                        sps.setPreferenceValue("vipTime", "");
                        sps.setPreferenceValue("gender", "");
                        sps.setPreferenceValue("birthDay", "");

                        // Re-runs the check right away; with the token now empty, it resets the
                        // name, phone, avatar and VIP panels locally without a network call.
                        doCheckLoginOrNot();
                    }
                });
                builder.show();

                break;
            case R.id.ll_setting://设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.iv_ad:
                // goType comes from the first banner item: 0 does nothing, 1 opens the in-app web
                // page titled with remark, 2 hands goContent to any app that can view that URI,
                // and 3 opens goContent as a package in an app market. Other values are ignored.
                if (goType == 0 ) {

                }else if (goType == 1) {
                    ProgressWebActivity.start(this, remark , goContent);
                }else if (goType == 2) {
                    // startActivity throws when no installed app can handle the URI; the empty
                    // catch turns that into a silent no-op.
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(goContent);
                        intent.setData(uri);
                        startActivity(intent);
                    }catch (Exception e) {

                    }
                }else if (goType == 3) {//跳转应用市场
                    // Picks the market app from the distribution channel in ZZApplication.qudao,
                    // so the details page opens in the store the app came from.
                    if ("yingyongbao".equals(ZZApplication.qudao)) {
                        launchAppDetail(goContent, "com.tencent.android.qqdownloader");
                    }else if ("huawei".equals(ZZApplication.qudao)) {
                        launchAppDetail(goContent, "com.huawei.appmarket");
                    }else if ("vivo".equals(ZZApplication.qudao)) {
                        launchAppDetail(goContent, "com.bbk.appstore");
                    }else if ("xiaomi".equals(ZZApplication.qudao)) {
                        launchAppDetail(goContent, "com.xiaomi.market");
                    }else if ("app360".equals(ZZApplication.qudao)) {
                        launchAppDetail(goContent, "com.qihoo.appstore");
                    }else {
                        // An empty market package skips setPackage in launchAppDetail, so the
                        // system picks any app that handles market URIs.
                        launchAppDetail(goContent, "");
                    }
                }

                break;

            case R.id.ll_share:
                // The share text is the application's shareUrl prefix followed by a store detail
                // URL for this package; for example, package com.zalrabex.bizhi yields
                // "...apkName=com.zalrabex.bizhi" at the end.
                String shareUrl = ZZApplication.shareUrl + "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
                // Wrapping in a chooser makes the system show the app picker each time instead of
                // reusing a remembered default.
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;

            case R.id.tv_icp://ICP备案查询
                ProgressWebActivity.start(this, "ICP备案查询", "https://beian.miit.gov.cn");
                break;
            default:break;
        }
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it; only the "open VIP" or "cancel"
     * button closes it.
     */
    private void showAdTipsDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("VIP用户才可使用");
        builder.setCancelable(false);
        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ViVoMeActivity.this, VipPayActivity.class);
                startActivity(intent);
            }
        });

        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Builds a deep link by appending the key to the fixed URI prefix; if no installed app handles
     * it, startActivity throws and a toast explains that the required app is missing or too old.
     */
    private void showKefuDialog() {
        Intent intent = new Intent();
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";
        String key = "YOUR_QQ_GROUP_KEY";
        intent.setData(Uri.parse(url + key));

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single-button information dialog; the button handler is empty, so pressing it only dismisses
     * the dialog.
     */
    private void showTipsDialog(String tips) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(tips);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Returns the installed versionName, or "" when the name is null or empty, or when the package
     * lookup throws, because versionName is still "" in that case.
     */
    public static String getAppVersionName(Context context){
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_USER_INFO:
                return action.getUserData();
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                return action.getPaySpecs();
            case SealHttpAction.REQUEST_CODE_CUSTOMER_AD:
                try{
                    return action.getBannerList();
                }catch (HttpException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed on every result, even though this screen starts no progress dialog itself.
        DialogMaker.dismissProgressDialog();
        // A null result is skipped for every request code, so the views keep whatever they showed
        // before.
        if(result!=null){
            String resultStr=(String)result;
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_USER_INFO:
                    try {
                        JSONObject jsb = new JSONObject(resultStr);
                        // The code field is compared as a string; optString returns "" when it is
                        // missing, so a missing code takes the logout branch below.
                        if ("200".equals(jsb.optString("code"))) {

                            // getJSONObject and getString throw when "data", "token" or "userInfo"
                            // is missing; the outer catch then swallows it, and nothing is written
                            // to preferences.
                            JSONObject jsonObject = jsb.getJSONObject("data");
                            String token = jsonObject.getString("token");
                            JSONObject userInfo = jsonObject.getJSONObject("userInfo");
                            String userCode= userInfo.optString("userCode");
                            String userPhone = userInfo.optString("userPhone");
                            String userName = userInfo.optString("userName");
                            String userUrl = userInfo.optString("userUrl"); //用户头像地址
                            String vipState = userInfo.optString("vipState"); //用户是否是vip
                            String vipTime = userInfo.optString("vipTime"); //用户vip到期时间
                            String vipDay = userInfo.optString("vipDay");
                            String gender = userInfo.optString("gender");
                            String birthDay = userInfo.optString("birthDay");
                            if (userName.equals("null") || userName == null || TextUtils.isEmpty(userName)) {
                                userName = "";
                            }

                            // Persists the server's copy of every field, replacing the login
                            // values, so later clicks and other screens see the refreshed VIP
                            // state.
                            sps.setPreferenceValue("tokenid", token);
                            sps.setPreferenceValue("userCode", userCode);
                            sps.setPreferenceValue("userPhone", userPhone);
                            sps.setPreferenceValue("userName", userName);
                            sps.setPreferenceValue("userUrl", userUrl);
                            sps.setPreferenceValue("vipState", vipState);
                            sps.setPreferenceValue("vipTime", vipTime);
                            sps.setPreferenceValue("vipDay", vipDay);
                            sps.setPreferenceValue("gender", gender);
                            sps.setPreferenceValue("birthDay", birthDay);

                            // Trimmed before comparing, so " 1" counts as VIP here even though the
                            // favourites check in onClick does not trim.
                            if ("1".equals(vipState.trim())) {
                                updateVipShow(true);
                            } else {
                                updateVipShow(false);
                            }

                            // Fallback display name: app name joined to the user code, for example
                            // app name "Bizhi" and userCode "1024" give "Bizhi1024".
                            if (TextUtils.isEmpty(userName)) {
                                textView_my_name.setText(getString(R.string.app_name) + userCode);
                            }else{
                                textView_my_name.setText(userName);
                            }
                            textView_phone.setText(userPhone);
                            textView_phone.setVisibility(View.VISIBLE);
                            // Formats vipTime through TimeUtils; the line is visible only for VIPs
                            // with the ad flag on.
                            textView_vip_time.setText("会员到期时间: " + TimeUtils.timeStamp2Date2(vipTime, null));
                            try {
                                // centerCrop fills the circular view, and the error drawable is
                                // the same default avatar used when logged out, so a bad or empty
                                // URL still shows a placeholder.
                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .error(R.drawable.mine_image_defaul_n)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(this).load(userUrl)
                                        .apply(options)
                                        .into(circleImageView_my_img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Any non-200 reply is treated as an expired session: every stored
                            // user key is blanked, including vipDay.
                            sps.setPreferenceValue("tokenid", "");
                            sps.setPreferenceValue("userCode", "");
                            sps.setPreferenceValue("userPhone", "");
                            sps.setPreferenceValue("userName", "");
                            sps.setPreferenceValue("userUrl", "");
                            sps.setPreferenceValue("vipState", "");
                            sps.setPreferenceValue("vipTime", "");
                            sps.setPreferenceValue("vipDay", "");
                            sps.setPreferenceValue("gender", "");
                            sps.setPreferenceValue("birthDay", "");

                            // Resets the UI to logged-out, and with the ad flag on it also fires
                            // another banner request.
                            doCheckLoginOrNot();
                            // Shows the server's message field; optString gives an empty toast
                            // when that field is missing.
                            Toast.makeText(this,jsb.optString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_CUSTOMER_AD:
                    try{
                        JSONObject jsb = new JSONObject(resultStr);
                        // Non-200 banner replies change nothing, so a banner loaded earlier stays
                        // on screen.
                        if ("200".equals(jsb.optString("code"))) {
                            JSONArray dataArray = jsb.getJSONArray("data");

                            if (dataArray.length() == 0) {
                                iv_ad.setVisibility(View.GONE);
                            }else{
                                iv_ad.setVisibility(View.VISIBLE);
                                // Only the first array element is used; any further banners are
                                // ignored.
                                JSONObject banner = dataArray.getJSONObject(0);
                                String imgUrl = banner.getString("imgUrl");
                                // getString and getInt throw on missing keys, and the catch leaves
                                // the view visible with the earlier target values. org.json getInt
                                // also accepts a numeric string such as "2".
                                remark = banner.getString("remarks");
                                goContent = banner.getString("goContent");
                                goType = banner.getInt("goType");

                                // Whitespace-only image URLs hide the banner, but the target
                                // fields set above are kept.
                                if (TextUtils.isEmpty(imgUrl.trim())) {
                                    iv_ad.setVisibility(View.GONE);
                                }else {
                                    Glide.with(this).load(imgUrl).into(iv_ad);
                                }
                            }

                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }



    public void launchAppDetail(String appPackageName, String marketPackageName) {
        try {
            if (TextUtils.isEmpty(appPackageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName))
                intent.setPackage(marketPackageName);
            // NEW_TASK opens the market in its own task rather than stacking it on this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Catches the exception thrown when the named market, or any market when none is
            // named, is not installed, so the tap fails silently.
            e.printStackTrace();
        }
    }

}
