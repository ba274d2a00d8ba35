/*
 * Shows one head image passed in the launching intent and lets the user mark it as a favourite in
 * the local database, share a link to the app, or save the image to the phone gallery. onCreate
 * reads the HeadImageBean from the intent, then initViews binds the widgets, initData fills them,
 * and initEvents wires the clicks; that order matters because each step uses fields set by the one
 * before. Saving runs doRequestPermission, then doPassPermission, which hands the thumbnail URL to
 * DownloadManager and reacts through a DownLoadCallback. The permission library gets its results
 * from onRequestPermissionsResult and onActivityResult.
 */
package com.zalrabex.bizhi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.util.FileToBitmap;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.StatusBarCompat;
import com.zalrabex.bizhi.util.entity.HeadImageBean;
import com.zalrabex.bizhi.util.local.DBHelper;
import com.zalrabex.bizhi.util.log.Logger;
import com.zalrabex.bizhi.util.network.download.DownLoadCallback;
import com.zalrabex.bizhi.util.network.download.DownloadManager;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.util.List;

public class HeadDetailActivity extends Activity {

    private ImageView iv_bg;
    private ImageView iv_head_bg;
    public ImageView iv_back;
    public ImageView iv_like;
    public ImageView iv_share;
    public Button btn_download;
    private TextView tv_name;
    private TextView tv_time;
    private SharedPreferencesSettings sps;
    /**
     * The image being shown: its thumb URL feeds display, sharing and download, and its id keys
     * the favourite rows in dbHelper.
     */
    private HeadImageBean obj;
    private DBHelper dbHelper;
    /**
     * Built anew on each download in doPassPermission and driven only by that download's callback.
     */
    private ProgressDialog mProgressDialog;
    private ImageView iv_circle;
    private ImageView iv_squire;

    /**
     * The intent, with the head image as "obj", is sent before ZZApplication.finishAll() runs. The
     * new instance calls addActivity only from its own onCreate, which runs after this method
     * returns; an open instance is brought back, so it stays.
     */
    public static void start(Context aty, HeadImageBean obj) {
        Intent intent = new Intent(aty, HeadDetailActivity.class);
        intent.putExtra("obj", obj);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        aty.startActivity(intent);
        ZZApplication.getInstance().finishAll(HeadDetailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_head_detail);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        dbHelper = new DBHelper(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_tab_selected));//设置状态栏颜色
        // Every later method dereferences obj without a null check, so the launching intent must
        // carry a HeadImageBean under "obj", as start does.
        obj = (HeadImageBean) getIntent().getSerializableExtra("obj");

        initViews();
        initData();
        initEvents();
    }

    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        iv_bg = findViewById(R.id.iv_bg);
        iv_head_bg = findViewById(R.id.iv_head_bg);
        iv_back = findViewById(R.id.iv_back);
        iv_like = findViewById(R.id.iv_like);
        iv_share = findViewById(R.id.iv_share);
        btn_download = findViewById(R.id.btn_download);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        iv_circle = findViewById(R.id.iv_circle);
        iv_squire = findViewById(R.id.iv_squire);
    }

    private void initData() {
        // The same thumbnail URL goes into all three image views; only the background fades in.
        Glide.with(this).load(obj.getThumb()).into(iv_circle);
        Glide.with(this).load(obj.getThumb()).into(iv_squire);
        Glide.with(this).load(obj.getThumb()).transition(DrawableTransitionOptions.withCrossFade()).into(iv_bg);
        // The like icon mirrors whether a favourite row exists for this id when the screen opens.
        if (dbHelper.isExistsHead(obj.getId()))
            iv_like.setBackgroundResource(R.drawable.icon_love_selected);
        else
            iv_like.setBackgroundResource(R.drawable.icon_love_normal_grey);
    }

    private void initEvents() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestPermission();
            }
        });
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//切换收藏状态
                // Toggles the favourite: an existing row is deleted, otherwise one is inserted.
                if (dbHelper.isExistsHead(obj.getId())) {
                    dbHelper.deleteHead(obj.getId());
                    Toast.makeText(HeadDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Only id, thumb and tag are stored; the last three columns get empty strings.
                    dbHelper.insertHead(obj.getId(), obj.getThumb(), obj.getTag(), "", "", "");
                    Toast.makeText(HeadDetailActivity.this, "添加收藏成功", Toast.LENGTH_SHORT).show();
                }
                // The icon is set from a fresh database check rather than from the branch taken,
                // so it shows what was actually stored.
                if (dbHelper.isExistsHead(obj.getId()))
                    iv_like.setBackgroundResource(R.drawable.icon_love_selected);
                else
                    iv_like.setBackgroundResource(R.drawable.icon_love_normal_grey);
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent=new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is ZZApplication.shareUrl followed by a store detail address
                // built from this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, ZZApplication.shareUrl+"https://sj.qq.com/myapp/detail.htm?apkName="+getPackageName());
                startActivity(Intent.createChooser(sendIntent,"分享到"));
            }
        });
    }

    public void doRequestPermission() {
        // Runtime permissions exist only from API 23; on older versions storage access is granted
        // at install, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.build()
                    .setContext(this)
                    .mRequestCode(1001)
                    .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.保存头像到相册（访问共享存储空间），需要使用存储权限"))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);
                        }
                    })
                    .requestPermission();
        } else {
            //执行同意权限后的内容
            doPassPermission();
        }
    }

    public void doPassPermission() {
        // Not shown here; the first onLoading call shows it, so a download that fails before any
        // progress never shows it.
        mProgressDialog = new ProgressDialog(HeadDetailActivity.this);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("下载中, 请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        DownloadManager downloadManager = DownloadManager.getInstance(this);
        DownLoadCallback downLoadCallback = new DownLoadCallback() {
            // Called repeatedly: max is reset each time and show() on an already visible dialog
            // has no further effect. Example: 512000 of 1024000 bytes fills the bar halfway.
            public void onLoading(String url, int bytesWritten, int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                mProgressDialog.setMax(totalSize);
                mProgressDialog.show();
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(bytesWritten);
            }

            @Override
            public void onSuccess(String url, String localFullPath) {
                super.onSuccess(url, localFullPath);
                Logger.e("xxx", "onSuccess.url=" + url);
                Logger.e("xxx", "onSuccess.filePath=" + localFullPath);
                mProgressDialog.dismiss();
                // The screen size bounds the decoded bitmap so a large file is not decoded at full
                // size.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                Bitmap bitmap = FileToBitmap.getBitmapFromFile(new File(localFullPath), screenWidth, screenHeight);
                // A millisecond timestamp name, such as 1700000000000.jpg, keeps repeated saves of
                // the same image apart.
                String picName = System.currentTimeMillis() + ".jpg";
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),bitmap, picName, "");
                Toast.makeText(getApplicationContext(), "已保存到手机相册", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String url, String errorMsg) {
                super.onFailure(url, errorMsg);
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure=" + url + "/" + errorMsg);
                mProgressDialog.dismiss();
            }
        };

        // The callback is registered before the URL is queued, so this download's events reach
        // this activity's dialog.
        downloadManager.setDownLoadCallback(downLoadCallback);
        downloadManager.addHandler(obj.getThumb());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the library match the code and call the EasyPermissionResult set in
        // doRequestPermission.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Only results for the code used in doRequestPermission are handed to the permission
         // library.
         if (requestCode==1001) {
             EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
         }
     }
}
