/*
 * Shows one wallpaper image passed in through the intent and lets the user set it as wallpaper,
 * save it to the gallery, favourite it, or share the app. onCreate reads the PicassoImageBean
 * extra, loads its image with Glide and wires the button listeners; favouriting and wallpaper
 * setting first check for stored login values, and saving may also check VIP state and storage
 * permission. The pType field selects the branch taken in doPassPermission: 1 opens the
 * live-wallpaper picker, any other value downloads the image through DownloadManager and inserts
 * it into the gallery. Wallpaper setting runs in the DownloadImage AsyncTask, which fetches the
 * bitmap off the main thread and applies it in onPostExecute.
 */
package com.zalrabex.bizhi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.util.CameraWallpaperService;
import com.zalrabex.bizhi.util.FileToBitmap;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.StatusBarCompat;
import com.zalrabex.bizhi.util.entity.PicassoImageBean;
import com.zalrabex.bizhi.util.local.DBHelper;
import com.zalrabex.bizhi.util.log.Logger;
import com.zalrabex.bizhi.util.network.download.DownLoadCallback;
import com.zalrabex.bizhi.util.network.download.DownloadManager;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ImageDetailActivity extends Activity {


    /**
     * The image on screen, read once in onCreate from the "obj" extra; every action below reads
     * its id or its img URL.
     */
    private PicassoImageBean obj;
    public ImageView iv_back;
    private ImageView iv_bg;
    public ImageView iv_live;
    public TextView tv_title;
    public TextView tv_tag;
    public LinearLayout ll_download;
    public LinearLayout ll_like;
    public LinearLayout ll_share;
    public ImageView iv_like;
    /**
     * Preference store used for the vipState check in the download listener; the other listeners
     * build their own instance.
     */
    private SharedPreferencesSettings sps;
    /**
     * Local favourites store keyed by image id; it drives both the heart icon and the like toggle.
     */
    private DBHelper dbHelper;

    /**
     * Set by the live and download listeners just before they act, and read only by
     * doPassPermission to choose between the live-wallpaper picker and the gallery save.
     */
    private int pType;
    private FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ZZApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(this);
        dbHelper = new DBHelper(this);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.changeToLightStatusBar(this);
        bannerContainer = findViewById(R.id.bannerContainer);
        obj = (PicassoImageBean) getIntent().getSerializableExtra("obj");
        iv_bg = findViewById(R.id.iv_bg);
        tv_title = findViewById(R.id.tv_title);
        tv_tag = findViewById(R.id.tv_tag);
        iv_back = findViewById(R.id.iv_back);
        iv_live = findViewById(R.id.iv_live);
        ll_download = findViewById(R.id.ll_download);
        ll_like = findViewById(R.id.ll_like);
        iv_like = findViewById(R.id.iv_like);
        ll_share = findViewById(R.id.ll_share);
        // TextUtils.isEmpty is true for null as well, so a null URL reaches Glide as an empty
        // string; any exception from the load is caught so the rest of onCreate still runs.
        try{
            String img = obj.getImg();
            if(TextUtils.isEmpty(img)){
                img = "";
            }
            Glide.with(ImageDetailActivity.this).load(img).transition(DrawableTransitionOptions.withCrossFade()).into(iv_bg);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Sets the initial heart icon from whether this image id is already stored as a favourite.
        if(dbHelper.isExistsImage(obj.getId())){
            iv_like.setBackgroundResource(R.drawable.icon_love_selected);
        }else {
            iv_like.setBackgroundResource(R.drawable.icon_love_normal);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesSettings sps = new SharedPreferencesSettings(ImageDetailActivity.this);
                String tokenid = sps.getPreferenceValue("tokenid","");
                String userPhone = sps.getPreferenceValue("userPhone","");
                // A user counts as logged in only when both tokenid and userPhone are non-empty;
                // otherwise the login screen opens and nothing else happens.
                if(TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)){
                    Intent intent = new Intent(ImageDetailActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                }else {

                    pType = 1;
                    String imgPath = obj.getImg();
                    if(TextUtils.isEmpty(imgPath)){
                        imgPath = "";
                    }
                    // The path argument is not read by doInBackground, which reads obj.getImg()
                    // itself.
                    new DownloadImage().execute(imgPath);

                }

            }
        });
        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isShowAd is false the VIP and login checks are skipped and saving goes
                // straight to the permission request.
                if(!ZZApplication.isShowAd){
                    pType = 2;
                    doRequestPermission();
                }else {

                    String vipState = sps.getPreferenceValue("vipState","");
                    if(TextUtils.isEmpty(vipState)){
                        vipState = "";
                    }
                    // Only the exact stored value "1" counts as VIP; an empty or any other value
                    // falls through to the login check and then the VIP prompt.
                    if("1".equals(vipState)){
                        pType = 2;
                        doRequestPermission();
                    }else {
                        String tokenid = sps.getPreferenceValue("tokenid","");
                        String userPhone = sps.getPreferenceValue("userPhone","");
                        if(TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)){
                            Intent intent = new Intent(ImageDetailActivity.this, LoginMainActivity.class);
                            startActivity(intent);
                        }else {

                            showAdTipsDownloadDialog();

                        }
                    }

                }

            }
        });
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesSettings sps = new SharedPreferencesSettings(ImageDetailActivity.this);
                String tokenid = sps.getPreferenceValue("tokenid","");
                String userPhone = sps.getPreferenceValue("userPhone","");
                if(TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)){
                    Intent intent = new Intent(ImageDetailActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                }else {
                    // Acts as a toggle: an existing favourite is removed, otherwise a new one is
                    // added subject to the size limit.
                    if(dbHelper.isExistsImage(obj.getId())){
                        dbHelper.deleteImage(obj.getId());
                        Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT ).show();
                    }else {
                        // The limit is checked before inserting and uses a strict greater-than:
                        // with 60 stored the insert still proceeds, making 61; with 61 stored it
                        // is refused.
                        if(dbHelper.getImages().size() > 60){
                            Toast.makeText(getApplicationContext(), "收藏内容过多，请先取消一部分收藏", Toast.LENGTH_SHORT ).show();
                        }else {
                            String imgPath = obj.getImg();
                            if(TextUtils.isEmpty(imgPath)){
                                imgPath = "";
                            }
                            dbHelper.insertImage(obj.getId(),imgPath);
                            Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT ).show();
                        }
                    }
                    // The icon is re-read from the database rather than from the branch taken, so
                    // it reflects the stored state after the change.
                    if(dbHelper.isExistsImage(obj.getId())){
                        iv_like.setBackgroundResource(R.drawable.icon_love_selected);
                    }else {
                        iv_like.setBackgroundResource(R.drawable.icon_love_normal);
                    }
                }

            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is ZZApplication.shareUrl followed directly by an app-store
                // detail link built from this app's package name.
                intent.putExtra(Intent.EXTRA_TEXT, ZZApplication.shareUrl + "https://sj.qq.com/myapp/detail.htm?apkName=" +getPackageName());
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });

    }


    /**
     * Non-cancelable, so the user must pick a button: the first opens VipPayActivity and the
     * neutral one only closes the dialog.
     */
    private void showAdTipsDownloadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("VIP用户才可使用");
        builder.setCancelable(false);
        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ImageDetailActivity.this, VipPayActivity.class);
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
     * Shown only from the download onSuccess callback, after the gallery insert returns without an
     * exception.
     */
    private void showTipsDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("图片下载完成，已保存到手机相册");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Owned by DownloadImage: created in onPreExecute and dismissed in onPostExecute on both
     * outcomes.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the last bitmap handed to WallpaperManager by DownloadImage.
     */
    private Bitmap bitmap;
    /**
     * Owned by the gallery-save flow: created in doPassPermission, shown from onLoading, dismissed
     * in onSuccess or onFailure.
     */
    private ProgressDialog mProgressDialog;

    // Downloads the current image and sets it as the system wallpaper
    class DownloadImage extends AsyncTask<String,Void, Object> {

        /**
         * Runs on the main thread before doInBackground, so the dialog exists by the time
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageDetailActivity.this);
            progressDialog.setMessage("设置壁纸中 ...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                // An empty URL string makes the URL constructor throw MalformedURLException, which
                // the catch below turns into a null result and so a failure toast.
                URL url = new URL(TextUtils.isEmpty(obj.getImg())?"":obj.getImg());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Only the connect phase is limited to 5000 ms; no read timeout is set here.
                connection.setConnectTimeout(5000);

                connection.setRequestMethod("GET");

                // Any response other than 200 returns null without decoding; decodeStream can also
                // return null if the body is not a decodable image.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    InputStream in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    return bitmap;
                }
                connection.disconnect();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null result covers every failure in doInBackground: bad URL, network error,
            // non-200 status or undecodable data.
            if (null != o){
                bitmap = (Bitmap) o;
                WallpaperManager manager = WallpaperManager.getInstance(ImageDetailActivity.this);
                try {
                    // The current wallpaper is reset before the new bitmap is applied. If
                    // setBitmap then throws, the reset remains and the failure is shown.
                    clearWallpaper();
                    manager.setBitmap(bitmap);
                    Toast.makeText(ImageDetailActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ImageDetailActivity.this, "壁纸设置失败", Toast.LENGTH_LONG).show();
                }
                // The dialog is dismissed in both branches, whether setBitmap succeeded or threw.
                progressDialog.dismiss();
            }else {
                Toast.makeText(ImageDetailActivity.this, "壁纸设置失败", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Asks for storage read and write permission and, once granted, continues in doPassPermission;
     * request code 1001 ties the result back through onRequestPermissionsResult and
     * onActivityResult.
     */
    public void doRequestPermission(){
        // Below Android M runtime permissions are not requested, so the save runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.build()
                    .setContext(this)
                    .mRequestCode(1001)
                    .mPerms(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.保存壁纸到相册（访问共享存储空间），需要使用存储权限"))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            // A refusal goes to onPermissionsDismiss, which does nothing beyond
                            // the default, so the save simply does not start.
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);
                        }
                    })
                    .requestPermission();
        }else {
            doPassPermission();
        }
    }

    /**
     * With pType 1 it asks the system to open the live-wallpaper picker preset to
     * CameraWallpaperService; otherwise it downloads the image file and copies it into the
     * gallery.
     */
    public void doPassPermission() {

        if(pType ==1){
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, CameraWallpaperService.class));
            startActivity(intent);
        }else{
            try {
                // The progress dialog is configured here but not shown; the first onLoading call
                // shows it.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setTitle("提示");
                mProgressDialog.setMessage("下载中, 请稍后...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The app's own DownloadManager singleton; the callback is registered before
            // addHandler is given the image URL.
            DownloadManager downloadManager = DownloadManager.getInstance(this);
            downloadManager.setDownLoadCallback(new DownLoadCallback() {

                @Override
                public void onLoading(String url, int progress, int total) {
                    super.onLoading(url, progress, total);
                    Logger.e("xxx","bytesWritten/totalSize="+progress+"/"+total);
                    try{
                        // Each progress callback resets the maximum to the reported total and
                        // calls show again, so the bar tracks the latest numbers: progress 512 of
                        // total 2048 draws a quarter-full bar.
                        mProgressDialog.setMax(total);
                        mProgressDialog.show();
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setProgress(progress);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSuccess(String url, String localFullPath) {
                    super.onSuccess(url, localFullPath);
                    try{
                        mProgressDialog.dismiss();
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The downloaded file is decoded with the screen's pixel width and height
                        // passed as target size, before being handed to MediaStore.
                        Bitmap bitmap = FileToBitmap.getBitmapFromFile(new File(localFullPath), dm.widthPixels, dm.heightPixels);
                        // The gallery title is the current epoch time in milliseconds with a .jpg
                        // suffix, so a clock value of 1234 gives "1234.jpg".
                        String picName = System.currentTimeMillis() + ".jpg";
                        // 将bitmap添加至相册中
                        MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, picName, "");

                        showTipsDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                        // Any exception while decoding or inserting is reported as a save failure
                        // instead of the completion dialog.
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String url, String msg) {
                    super.onFailure(url, msg);
                    // The failure message from DownloadManager is shown to the user as is.
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT ).show();
                    Logger.e("xxx","onFailure="+url+"/"+msg);
                    mProgressDialog.dismiss();
                }
            });
            String imgPath = obj.getImg();
            if(TextUtils.isEmpty(imgPath)){
                imgPath = "";
            }
            downloadManager.addHandler(imgPath);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system permission result to EasyPermissionHelper, which then calls the
        // EasyPermissionResult set in doRequestPermission.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with the 1001 code used in doRequestPermission are forwarded to the
        // permission helper; other request codes are left to the default handling.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
