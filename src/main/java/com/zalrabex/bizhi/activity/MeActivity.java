/*
 * Shows the user's profile page. Each onResume reads the stored session from
 * SharedPreferencesSettings and asks the server for fresh user data, plus a banner when
 * ZZApplication.isShowAd is set. It then redraws the header, the VIP block and the banner from the
 * JSON replies. request(id) leads to doInBackground(id), which maps the id to an HTTP call, and
 * the returned string is parsed in onSuccess. The preferences hold the shared state: onSuccess
 * writes the user fields, onClick reads tokenid and userPhone to choose between a feature and the
 * login screen, and logout or a rejected token clears them. The banner fields goType, goContent
 * and remark are set by onSuccess and read later by the banner click.
 */
package com.zalrabex.bizhi.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
 * A single onClick serves every view registered in onCreate and tells them apart by view id.
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView circleImageView_my_img;
    private View ll_customer_service, ll_doc, ll_location_setting;
    private RoundImageView iv_ad;
    private SharedPreferencesSettings sps;
    private TextView textView_vip_time, textView_my_name, textView_phone;
    private View ll_setting;
    private TextView tv_version;
    private LinearLayout ll_login;
    /**
     * Sent as the "obj" extra to ReviseInfoActivity. This class only ever holds the instance
     * created here.
     */
    private UserEntity userEntity = new UserEntity();
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * cs_vip (the offer to join) and cs_opened_vip (the member block) are shown one at a time, and
     * updateVipShow switches between them.
     */
    private View cs_vip, cs_opened_vip, ll_reminder, ll_share;//顶部vip
    private FrameLayout fl_vip;
    private TextView tv_vip_hint;
    private Button btn_recharge;
    private LinearLayout ll_collect_bizhi, ll_collect_touxiang;//我的收藏
    private View rl_top;
    /**
     * Both stay empty until a banner reply with at least one entry arrives. After that they hold
     * the first entry's goContent and remarks.
     */
    private String goContent = "", remark = "";//remark 跳转内容的备注或应用包名
    /**
     * 0 means there is no banner action, so tapping the banner does nothing. Values 1 to 3 come
     * from the banner's goType field.
     */
    private int goType = 0;
    private TextView tv_icp;

    /**
     * CLEAR_TOP with SINGLE_TOP removes the activities above an existing MeActivity and reuses it,
     * so a second copy is not stacked.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MeActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
        // finishAll runs right after the start request is queued. A newly created MeActivity
        // registers itself in onCreate, which happens later; an open one is brought back, so it stays.
        ZZApplication.getInstance().finishAll(MeActivity.class);
    }

    /**
     * Only binds views and click listeners; it loads no data, because onResume does the loading.
     * Registering with ZZApplication is what lets the finishAll call in start keep this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duodian_mine);
        ZZApplication.getInstance().addActivity(this);
        int color = getResources().getColor(R.color.me_title_bg);
        StatusBarCompat.setStatusBarColor(this, color);
        sps = new SharedPreferencesSettings(this);
        textView_vip_time = this.findViewById(R.id.textView_vip_time);
        ll_login = this.findViewById(R.id.ll_login);
        ll_login.setOnClickListener(this);
        btn_recharge = this.findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);
        rl_top = this.findViewById(R.id.rl_top);
        rl_top.setOnClickListener(this);

        // The VIP frame appears only in builds or sessions where ads are shown. Otherwise the VIP
        // gating in onClick is skipped too.
        fl_vip = this.findViewById(R.id.fl_vip);
        if (ZZApplication.isShowAd)
            fl_vip.setVisibility(View.VISIBLE);
        else fl_vip.setVisibility(View.GONE);
        iv_ad = this.findViewById(R.id.iv_ad);
        iv_ad.setOnClickListener(this);
        ll_collect_bizhi = this.findViewById(R.id.ll_collect_bizhi);
        ll_collect_touxiang = this.findViewById(R.id.ll_collect_touxiang);
        ll_collect_bizhi.setOnClickListener(this);
        ll_collect_touxiang.setOnClickListener(this);
        //vivo渠道隐藏头像收藏
        if ("vivo".equals(ZZApplication.qudao)) ll_collect_touxiang.setVisibility(View.GONE);
        else ll_collect_touxiang.setVisibility(View.VISIBLE);
        tv_vip_hint = this.findViewById(R.id.tv_vip_hint);
        tv_vip_hint.setOnClickListener(this);
        ll_share = this.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        cs_vip = this.findViewById(R.id.cs_vip);
        cs_vip.setOnClickListener(this);
        cs_opened_vip = this.findViewById(R.id.cs_opened_vip);
        ll_reminder = this.findViewById(R.id.ll_reminder);
        ll_reminder.setOnClickListener(this);
        ll_setting = this.findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
        ll_customer_service = this.findViewById(R.id.ll_customer_service);
        ll_customer_service.setOnClickListener(this);

        ll_doc = this.findViewById(R.id.ll_doc);
        ll_doc.setOnClickListener(this);

        ll_location_setting = this.findViewById(R.id.ll_location_setting);
        ll_location_setting.setOnClickListener(this);
        textView_my_name = this.findViewById(R.id.textView_my_name);
        tv_version = this.findViewById(R.id.tv_version);
        // getAppVersionName returns "" when the version cannot be read, so the label then shows
        // just "v".
        tv_version.setText("v" + getAppVersionName(this));
        circleImageView_my_img = this.findViewById(R.id.circleImageView_my_img);
        circleImageView_my_img.setOnClickListener(this);
        textView_my_name.setOnClickListener(this);
        textView_phone = this.findViewById(R.id.textView_phone);
        tv_icp = findViewById(R.id.tv_icp);
        tv_icp.setOnClickListener(this);
    }


    /**
     * Refreshes on every return to this screen, so changes made in login, profile editing or
     * payment show up without restarting the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        doCheckLoginOrNot();
    }

    /**
     * isVip true hides the join offer and shows the member block. The expiry line also needs
     * isShowAd. Non-VIP always hides the expiry line.
     */
    public void updateVipShow(boolean isVip) {
        if (isVip) {
            cs_vip.setVisibility(View.GONE);
            cs_opened_vip.setVisibility(View.VISIBLE);
            if (ZZApplication.isShowAd)
                textView_vip_time.setVisibility(View.VISIBLE);
            else textView_vip_time.setVisibility(View.GONE);
        } else {
            cs_vip.setVisibility(View.VISIBLE);
            cs_opened_vip.setVisibility(View.GONE);
            textView_vip_time.setVisibility(View.GONE);
        }
    }

    /**
     * 检查是否已经登录
     */
    private void doCheckLoginOrNot() {
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        // A user counts as logged in only when both tokenid and userPhone are non-empty. The view
        // contents are filled later by onSuccess for REQUEST_CODE_USER_INFO.
        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
            textView_phone.setVisibility(View.VISIBLE);
            request(SealHttpAction.REQUEST_CODE_USER_INFO);
        } else {
            // Resets every header view to its defaults, because after a logout the views may still
            // hold the previous user's name, phone and avatar.
            textView_my_name.setText(R.string.un_login);
            textView_phone.setVisibility(View.GONE);
            textView_phone.setText("");
            circleImageView_my_img.setImageResource(R.drawable.mine_image_defaul_n);
            updateVipShow(false);
        }
        // The banner request does not depend on login, so logged-out users also get it when ads
        // are on.
        if (ZZApplication.isShowAd)
            request(SealHttpAction.REQUEST_CODE_CUSTOMER_AD);
    }


    @Override
    public void onClick(View view) {
        // The session is read fresh on each click. Every login-gated case below applies the same
        // test: both values must be non-empty.
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (view.getId()) {
            case R.id.ll_login:
            case R.id.rl_top:
            case R.id.ll_edit:
                if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                    Intent intent = new Intent(this, ReviseInfoActivity.class);
                    intent.putExtra("obj", userEntity);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginMainActivity.class));
                }
                break;
            case R.id.iv_ad: {
                //广告跳转方式：1：web跳转，2：浏览器打开，3：应用市场下载
                if (goType == 0) return;//广告关闭
                if (goType == 1) {//web跳转
                    ProgressWebActivity.start(this, remark, goContent);
                } else if (goType == 2) {//浏览器打开
                    // Opening the link in an outside app can throw, for example when no app
                    // handles the URL. The exception is dropped, so the tap just has no effect.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(goContent));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                } else if (goType == 3) {//应用市场下载
                    // The channel picks which store package handles the link. An unknown channel
                    // passes "", so launchAppDetail lets the system choose any handler.
                    if ("yingyongbao".equals(ZZApplication.qudao))
                        launchAppDetail(goContent, "com.tencent.android.qqdownloader");
                    else if ("huawei".equals(ZZApplication.qudao))
                        launchAppDetail(goContent, "com.huawei.appmarket");
                    else if ("vivo".equals(ZZApplication.qudao))
                        launchAppDetail(goContent, "com.bbk.appstore");
                    else if ("xiaomi".equals(ZZApplication.qudao))
                        launchAppDetail(goContent, "com.xiaomi.market");
                    else if ("app360".equals(ZZApplication.qudao))
                        launchAppDetail(goContent, "com.qihoo.appstore");
                    else launchAppDetail(goContent, "");
                }
            }
            break;
            case R.id.ll_changepassword:
                if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, PasswordChangeActivity.class));
                } else {
                    startActivity(new Intent(this, LoginMainActivity.class));
                }
                break;
            case R.id.btn_recharge://充值会员
            case R.id.cs_vip:
            case R.id.tv_vip_hint:
                if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, VipPayActivity.class));
                } else {
                    startActivity(new Intent(this, LoginMainActivity.class));
                }
                break;
            case R.id.circleImageView_my_img:
            case R.id.textView_my_name: {
                if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, ReviseInfoActivity.class));
                } else {
                    startActivity(new Intent(this, LoginMainActivity.class));
                }
            }
            break;
            case R.id.ll_share:
                //分享的内容
                String content = ZZApplication.shareUrl + "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                // createChooser shows the app picker on each share instead of reusing a default
                // target.
                startActivity(Intent.createChooser(intent, "分享到"));
                break;
            case R.id.ll_collect_bizhi://收藏壁纸
                // With ads on, collections are a VIP feature. With ads off, everyone goes straight
                // in.
                if (ZZApplication.isShowAd) {
                    //判断用户当前登录是否是vip，只有vip才可以使用该功能
                    SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
                    String vipState = sps.getPreferenceValue("vipState", "");
                    // An empty vipState counts as "0", and only exactly "1" opens the collection.
                    // For example, "" becomes "0", which fails, so the user is sent to login or
                    // sees the VIP dialog.
                    if ("1".equals(!TextUtils.isEmpty(vipState) ? vipState : "0")) startActivity(new Intent(this, CollectActivity.class));
                    else {
                        // Logged-out users go to login first. Logged-in users who are not VIP get
                        // the prompt to join.
                        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone))
                            startActivity(new Intent(this, LoginMainActivity.class));
                        else showAdTipsDownloadDialog();
                    }
                } else startActivity(new Intent(this, CollectActivity.class));
                break;
            case R.id.ll_collect_touxiang://收藏头像
                if (ZZApplication.isShowAd) {
                    SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
                    String vipState = sps.getPreferenceValue("vipState", "");
                    if ("1".equals(!TextUtils.isEmpty(vipState) ? vipState : "0")) startActivity(new Intent(this, HeadCollectActivity.class));
                    else {
                        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone))
                            startActivity(new Intent(this, LoginMainActivity.class));
                        else showAdTipsDownloadDialog();
                    }
                } else startActivity(new Intent(this, HeadCollectActivity.class));
                break;
            case R.id.ll_customer_service:
                showKefuDialog();
                break;

            case R.id.ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.rl_logout:
                // The positive button keeps the session and does nothing. The negative button is
                // the one that logs out.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定要退出账号吗？");
                builder.setPositiveButton("我再想想", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blanks the stored session fields, then doCheckLoginOrNot finds an empty
                        // token and redraws the page as logged out.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");//是否为会员 1:是vip
                        sps.setPreferenceValue("vipTime", "");//vip到期时间
                        sps.setPreferenceValue("gender", "");//性别
                        sps.setPreferenceValue("birthDay", "");//生日
                        doCheckLoginOrNot();
                    }
                });
                builder.show();
                break;
            case R.id.tv_icp:
                // Opens the public ICP filing lookup page in the in-app web view, with the title
                // as its first argument.
                ProgressWebActivity.start(this, "ICP备案查询", "https://beian.miit.gov.cn");
                break;
            default:
                break;
        }

    }

    /**
     * 此dialog用于所有为非vip时候的弹出提示
     */
    private void showAdTipsDownloadDialog() {
        // Not cancelable, so the user must pick "open VIP" or "cancel" to close it. Back and
        // outside taps do nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("VIP用户才可使用");
        builder.setCancelable(false);
        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MeActivity.this, VipPayActivity.class);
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
     * Builds a URI-only intent from a fixed template and hands it to the system. If no installed
     * app can start it, the exception becomes a toast saying the app is missing or too old.
     */
    private void showKefuDialog() {
        // qq客服
        String qqUrl = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + "YOUR_QQ_GROUP_KEY";
        Intent intent = new Intent();
        intent.setData(Uri.parse(qqUrl));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A one-button message dialog whose button only closes it.
     */
    private void showTipsDialog(String errorTips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(errorTips);
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Reads versionName from the PackageManager entry for this package. A null or empty name gives
     * "". If the lookup throws, the error is logged and the initial "" is returned.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Maps each request id to its HTTP call. The banner call catches its own HttpException and
     * falls through to null, which onSuccess ignores. HttpException from the user-info and
     * recharge calls propagates.
     */
    @Override
    public Object doInBackground(int requestId, String args) throws HttpException {
        if (requestId == SealHttpAction.REQUEST_CODE_USER_INFO) {
            return action.getUserData();
        } else if (requestId == SealHttpAction.REQUEST_CODE_CUSTOMER_AD) {
            try {
                return action.getBannerList();//获取广告接口
            } catch (HttpException e) {
                e.printStackTrace();
            }
        } else if (requestId == SealHttpAction.REQUEST_CODE_RECHARGES) {
            return action.getPaySpecs();//会员充值规格
        }
        return null;
    }

    @Override
    public void onSuccess(int requestId, Object result) {
        // The progress dialog is dismissed first, so it closes even when the result is null or
        // cannot be parsed.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            // Every handled reply is expected to be a JSON string. A null result, such as a failed
            // banner call, skips all parsing.
            String content = (String) result;
            if (requestId == SealHttpAction.REQUEST_CODE_USER_INFO) {//用户详情
                try {
                    JSONObject object = new JSONObject(content);
                    String code = object.optString("code");
                    // optString gives "" for a missing code, so any reply without code "200",
                    // including a malformed one, takes the else branch and logs the user out.
                    if ("200".equals(code)) {
                        JSONObject jObj = object.getJSONObject("data");
                        // getString and getJSONObject throw when token, data or userInfo is
                        // missing. The outer catch then leaves both the stored session and the
                        // views unchanged.
                        String token = jObj.getString("token");
                        JSONObject userInfo = jObj.getJSONObject("userInfo");
                        String userCode = userInfo.optString("userCode");
                        String userPhone = userInfo.optString("userPhone");
                        String userName = userInfo.optString("userName");
                        String userUrl = userInfo.optString("userUrl");
                        String vipState = userInfo.optString("vipState");//是否为会员 1:是vip
                        String vipTime = userInfo.optString("vipTime");//vip到期时间
                        String vipDay = userInfo.optString("vipDay");
                        String gender = userInfo.optString("gender");//性别
                        String birthDay = userInfo.optString("birthDay");//生日
                        // The server may send the literal text "null" for a missing name. That,
                        // like an empty name, is stored as "".
                        if (userName.equals("null") || userName == null || TextUtils.isEmpty(userName))
                            userName = "";
                        sps.setPreferenceValue("tokenid", token);
                        sps.setPreferenceValue("userCode", userCode);
                        sps.setPreferenceValue("userPhone", userPhone);
                        sps.setPreferenceValue("userName", userName);
                        sps.setPreferenceValue("userUrl", userUrl);
                        sps.setPreferenceValue("vipState", vipState);//是否为会员 1:是vip
                        sps.setPreferenceValue("vipTime", vipTime);//vip到期时间
                        sps.setPreferenceValue("vipDay", vipDay);
                        sps.setPreferenceValue("gender", gender);//性别
                        sps.setPreferenceValue("birthDay", birthDay);//生日
                        // The trim lets a value padded with spaces, such as " 1", still count as
                        // VIP.
                        if ("1".equals(vipState.trim())) updateVipShow(true);
                        else updateVipShow(false);
                        // With no name, the header shows the app name followed by userCode. For
                        // example, userCode "1024" gives the app name with "1024" after it.
                        if (TextUtils.isEmpty(userName)) {
                            textView_my_name.setText(getString(R.string.app_name) + userCode);
                        } else {
                            textView_my_name.setText(userName);
                        }
                        textView_phone.setText(userPhone);
                        textView_phone.setVisibility(View.VISIBLE);
                        textView_vip_time.setText("会员到期时间: " + TimeUtils.timeStamp2Date2(vipTime, null));
                        try {
                            // The error placeholder puts the default avatar back when userUrl is
                            // empty or fails to load. DiskCacheStrategy.ALL caches both the source
                            // and the resized image.
                            RequestOptions options = new RequestOptions()
                                    .centerCrop()
                                    .error(R.drawable.mine_image_defaul_n)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            Glide.with(this).load(userUrl).apply(options).into(circleImageView_my_img);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-200 reply means the stored token was rejected, so the whole
                        // session is wiped, including vipDay.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");//是否为会员 1:是vip
                        sps.setPreferenceValue("vipTime", "");//vip到期时间
                        sps.setPreferenceValue("vipDay", "");
                        sps.setPreferenceValue("gender", "");//性别
                        sps.setPreferenceValue("birthDay", "");//生日
                        // The session keys must be cleared before this call. With an empty token
                        // it takes the logged-out branch and does not send REQUEST_CODE_USER_INFO
                        // again, so a rejected token cannot cause a request loop. It still requests
                        // the banner when ads are shown.
                        doCheckLoginOrNot();
                        // Shows the server's message. optString gives an empty toast when the
                        // reply has none.
                        Toast.makeText(this, object.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestId == SealHttpAction.REQUEST_CODE_CUSTOMER_AD) {//广告
                try {
                    JSONObject object = new JSONObject(content);
                    String code = object.optString("code");
                    if ("200".equals(code)) {
                        // Only the first entry of the banner array is used. An empty array hides
                        // the banner, and goType keeps its earlier value.
                        JSONArray dataArray = object.getJSONArray("data");
                        if (dataArray.length() == 0) iv_ad.setVisibility(View.GONE);
                        else {
                            iv_ad.setVisibility(View.VISIBLE);
                            // remark, goContent and goType are assigned one after another. A JSON
                            // error partway leaves the earlier ones updated and the later ones
                            // unchanged.
                            JSONObject jObj = dataArray.getJSONObject(0);
                            String pic = jObj.getString("imgUrl");
                            remark = jObj.getString("remarks");//跳转内容的备注或应用包名
                            goContent = jObj.getString("goContent");//跳转的内容
                            goType = jObj.getInt("goType");//广告类型 1：web跳转，2：浏览器打开，3：应用市场下载
                            // A blank imgUrl hides the banner even though its action fields were
                            // just stored, so they cannot be triggered by a tap.
                            if (TextUtils.isEmpty(pic.trim()))
                                iv_ad.setVisibility(View.GONE);
                            else Glide.with(this).load(pic).into(iv_ad);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the progress dialog is closed. The views keep whatever they showed before, and the
     * stored session is not touched.
     */
    @Override
    public void onFailure(int requestId, int errorCode, Object message) {
        DialogMaker.dismissProgressDialog();
    }

    public void launchAppDetail(String packageName, String marketPackage) {
        try {
            if (TextUtils.isEmpty(packageName)) return;
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) intent.setPackage(marketPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
