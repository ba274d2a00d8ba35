/*
 * Searches video wallpapers page by page in a two-column grid. search() stores the trimmed key and
 * asks the PagedListController to load. The controller calls loadPage, which fires a request whose
 * background step sends the key with the controller's current offset. onSuccess parses the answer
 * into VideowpBean items for the controller. A card tap copies the controller's items into
 * ZZApplication so the detail screen can pick one by position.
 */
package com.zalrabex.bizhi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ls.videowallpaper.VideoWallpaper;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.PagedListController;
import com.zalrabex.bizhi.util.entity.VideowpBean;
import com.zalrabex.bizhi.util.entity.VideowpViewBinder;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Search video wallpapers by key; the extra "typeName" presets the key.
 */
public class VideowpSearchActivity extends BaseActivity implements PagedListController.PageLoader, View.OnClickListener {

    private static final int SPAN_COUNT = 2;
    private int pagesize = 30;
    private EditText et_search;
    /**
     * Read by doInBackground on the worker thread; it changes only when a search with a non-empty
     * key starts.
     */
    private String key = "";
    private PagedListController list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_search);
        ZZApplication.getInstance().addActivity(this);
        et_search = findViewById(R.id.et_search);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        list = new PagedListController(this, findViewById(R.id.recycler_view), findViewById(R.id.refresh_layout), SPAN_COUNT, this);
        // The binder gets its own VideoWallpaper instance.
        VideowpViewBinder binder = new VideowpViewBinder(new VideoWallpaper());
        binder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                // Copies the controller's current items into the shared list at the moment of the
                // tap, before the detail screen reads it.
                ZZApplication.setItems(list.items);
            }
        });
        list.adapter.register(VideowpBean.class, binder);
        String typeName = getIntent().getStringExtra("typeName");
        // A preset key runs the search at once, as if the search button had been tapped.
        if (!TextUtils.isEmpty(typeName)) {
            et_search.setText(typeName);
            search();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    private void search() {
        key = et_search.getText().toString().trim();
        // An empty key only shows a toast; load is not called, so the previous results stay.
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            list.load();
        }
    }

    @Override
    public void loadPage(int page) {
        // The page argument is not used; the offset comes from list.getPage().
        request(SealHttpAction.REQUEST_CODE_VIDEO_SEARCH);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // For example, page 1 at 30 per page asks for items 30 to 59.
        return action.searchVideos(key, list.getPage() * pagesize, pagesize);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            JSONObject json = new JSONObject((String) result);
            // An answer whose msg is not "ok" is turned into an exception, so it ends in
            // onLoadFailed just like a parse error.
            if (!"ok".equals(json.getString("msg"))) throw new Exception("msg: " + json.getString("msg"));
            JSONArray array = json.getJSONObject("res").getJSONArray("videowp");
            List<Object> videos = new ArrayList<>();
            // Every field is required: one missing key throws, and the whole page is reported as
            // failed, not just that item.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                VideowpBean bean = new VideowpBean();
                bean.setTag(item.getString("tag"));
                bean.setVideo(item.getString("video"));
                bean.setDuration(item.getString("duration"));
                bean.setFavnum(item.getString("favnum"));
                bean.setCategory(item.getString("category"));
                bean.setImg(item.getString("img"));
                // The user object is stored as its JSON text.
                bean.setUser(item.getJSONObject("user").toString());
                bean.setId(item.getString("id"));
                bean.setViewVideo(item.getString("view_video"));
                // The display name comes from the "name" key.
                bean.setNickname(item.getString("name"));
                videos.add(bean);
            }
            // An empty array still counts as a loaded page, just with no items.
            list.onPageLoaded(videos);
        } catch (Exception e) {
            e.printStackTrace();
            list.onLoadFailed();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        list.onLoadFailed();
    }
}
