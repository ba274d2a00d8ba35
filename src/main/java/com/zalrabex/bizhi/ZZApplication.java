/*
 * Holds the single Application object for static access, along with app-wide flags and texts. It
 * keeps a registry of screens that register themselves in onCreate. It also keeps a shared item
 * list that a list screen sets before a detail screen reads it by position. getInstance returns
 * null until onCreate has run.
 */
package com.zalrabex.bizhi;

import android.app.Activity;
import android.app.Application;

import com.zalrabex.bizhi.util.ConstantUtil;
import com.zalrabex.bizhi.util.network.SealHttpAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The application: app-wide settings and the list of open screens.
 */
public class ZZApplication extends Application {

    /**
     * Set in onCreate; screens call getInstance().addActivity, so no screen may be created before
     * this runs.
     */
    private static ZZApplication instance;

    public static boolean isShowAd = false;//是否展示广告
    public static boolean isContentJiaMi = false;//是否开启内容加密
    public static String qudao = "huawei";//渠道
    public static String platSign = "bizhi";//应用编号
    public static String shareUrl = "高清壁纸、头像、动态壁纸，快来下载吧：";
    /**
     * Built from the base URL constant when the class is initialised.
     */
    public static String YhXieYi = SealHttpAction.BXC_PRE_BASE_URL + "/agreement/user.html";//用户协议
    public static String YsXieYi = SealHttpAction.BXC_PRE_BASE_URL + "/agreement/privacy.html";//隐私政策

    /**
     * Static, so it outlives any screen; setItems replaces it wholesale.
     */
    private static List<Object> items = new ArrayList<>();
    /**
     * Screens are added but only finishAll removes them, so finished screens stay listed until
     * then.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ZZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The app's own set-up. Runs only after the user has agreed to the privacy policy.
     */
    public void initSDK() {
        ConstantUtil.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every registered screen but the open ones of the classes in keep (a screen that a
     * start call brings back to the front).
     */
    public void finishAll(Class<?>... keep) {
        // For example, finishAll(NewTabMainActivity.class) finishes every other screen. It also
        // drops an already-finishing tab screen, keeping only a live one registered.
        List<Class<?>> kept = Arrays.asList(keep);
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            // A kept screen that is already finishing is not kept; it is removed below.
            if (kept.contains(activity.getClass()) && !activity.isFinishing()) continue;
            if (!activity.isFinishing()) activity.finish();
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list.
            it.remove();
        }
    }

    /**
     * The list a tapped video card came from, read by the video wallpaper screen.
     */
    public static void setItems(List<Object> list) {
        // Copies the list, so later changes to the caller's list don't shift the positions a
        // detail screen reads.
        items = new ArrayList<>(list);
    }

    public static List<Object> getItems() {
        return items;
    }
}
