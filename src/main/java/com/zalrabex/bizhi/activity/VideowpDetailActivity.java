/*
 * Detail screen for one video wallpaper, chosen by the "position" extra from the list
 * ZZApplication holds. The like button toggles a row in the local DBHelper store, keyed by the
 * item's id, and redraws the icon from the store. Setting the wallpaper shows a modal dialog,
 * registers a callback on the DownloadManager and queues the video URL. The callback dismisses the
 * dialog and either hands the downloaded file to VideoWallpaper or shows the error.
 */
package com.zalrabex.bizhi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ls.videowallpaper.VideoWallpaper;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.util.entity.VideowpBean;
import com.zalrabex.bizhi.util.local.DBHelper;
import com.zalrabex.bizhi.util.network.download.DownLoadCallback;
import com.zalrabex.bizhi.util.network.download.DownloadManager;

/**
 * One video wallpaper from ZZApplication's list (extra "position"): its preview and name,
 * collect, and set as the live wallpaper once the video is downloaded.
 */
public class VideowpDetailActivity extends Activity implements View.OnClickListener {

    private VideowpBean obj;
    private DBHelper dbHelper;
    private ImageView iv_like;
    private ProgressDialog mProgressDialog;
    /**
     * Created with the screen and reused for every set-wallpaper click.
     */
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_detail);
        ZZApplication.getInstance().addActivity(this);
        dbHelper = new DBHelper(this);
        // The shared list must be set, with this item at that position, before the screen opens. A
        // missing extra reads item 0, and a position past the end of the list throws.
        obj = (VideowpBean) ZZApplication.getItems().get(getIntent().getIntExtra("position", 0));
        Glide.with(this).load(obj.getImg()).into((ImageView) findViewById(R.id.iv_preview));
        ((TextView) findViewById(R.id.tv_name)).setText(obj.getNickname());
        iv_like = findViewById(R.id.iv_like);
        iv_like.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_set_wallpaper).setOnClickListener(this);
        showLike();
    }

    private void showLike() {
        // The icon always reflects the store, not a local flag.
        iv_like.setBackgroundResource(dbHelper.isExistsVideo(obj.getId()) ? R.drawable.icon_love_selected : R.drawable.icon_love_normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_like:
                // The store is checked again on each click, so repeated taps alternate between
                // adding and removing.
                if (dbHelper.isExistsVideo(obj.getId())) {
                    dbHelper.deleteVideo(obj.getId());
                    Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
                } else {
                    dbHelper.insertVideo(obj);
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                showLike();
                break;
            case R.id.btn_set_wallpaper:
                setWallpaper();
                break;
        }
    }

    private void setWallpaper() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("下载中, 请稍后...");
        // Not cancelable, so the screen stays blocked until the callback dismisses the dialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        DownloadManager downloadManager = DownloadManager.getInstance(this);
        // The callback is set before the URL is queued, so it is in place when the download ends.
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onSuccess(String url, String localFullPath) {
                mProgressDialog.dismiss();
                // localFullPath is the downloaded file, which is handed to VideoWallpaper.
                mVideoWallpaper.setToWallPaper(VideowpDetailActivity.this, localFullPath);
            }

            @Override
            public void onFailure(String url, String errorMsg) {
                mProgressDialog.dismiss();
                Toast.makeText(VideowpDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        downloadManager.addHandler(obj.getVideo());
    }
}
