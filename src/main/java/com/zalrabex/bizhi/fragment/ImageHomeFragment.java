/*
 * A page request goes from loadPage to request, then doInBackground fetches it with
 * SealHttpAction.getImageHome, and onSuccess parses the JSON string into PicassoImageBean rows.
 * Any failure, of the request or of the parsing, ends in onLoadFailed, so the controller can step
 * its page back and stop the spinner. The feed type comes from the arguments set by newInstance.
 */
package com.zalrabex.bizhi.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.adapter.PagedListController;
import com.zalrabex.bizhi.util.entity.PicassoImageBean;
import com.zalrabex.bizhi.util.entity.PicassoImageViewBinder;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallpaper grid of one feed: type 0 hot, 1 new, 2 to 4 fixed categories (see getImageHome).
 */
public class ImageHomeFragment extends BaseAsyncLazyFragment implements PagedListController.PageLoader {

    private static final int SPAN_COUNT = 3;
    /**
     * Rows per page, and so also the offset step.
     */
    private int pagesize = 30;
    private int type = 0;
    private PagedListController list;

    public static Fragment newInstance(int type) {
        Fragment fragment = new ImageHomeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        // Without arguments the type stays 0.
        if (getArguments() != null) type = getArguments().getInt("type");
        list = new PagedListController(getActivity(), findView(R.id.recycler_view), findView(R.id.refresh_layout), SPAN_COUNT, this);
        list.adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
    }

    @Override
    protected void initData() {
        list.load();
    }

    @Override
    public void loadPage(int page) {
        // The page argument is not passed on; doInBackground reads the page from the controller,
        // which has already advanced it.
        request(SealHttpAction.REQUEST_CODE_IMAGE_HOME);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // The offset is page times page size: page 2 with 30 rows asks for 30 items from item 60.
        return action.getImageHome(type, list.getPage() * pagesize, pagesize);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            list.onPageLoaded(parseImages((String) result));
        } catch (Exception e) {
            e.printStackTrace();
            list.onLoadFailed();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        list.onLoadFailed();
    }

    /**
     * The images of a picasso "vertical" answer; an entry without id or img is left out.
     */
    public static List<Object> parseImages(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        // An answer whose msg is not "success" throws, so onSuccess treats it as a failed page,
        // not as an empty one.
        if (!"success".equals(json.getString("msg"))) throw new JSONException("msg: " + json.getString("msg"));
        JSONArray array = json.getJSONObject("res").getJSONArray("vertical");
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject item = array.getJSONObject(i);
                PicassoImageBean bean = new PicassoImageBean();
                bean.setId(item.getString("id"));
                bean.setImg(item.getString("img"));
                images.add(bean);
            } catch (JSONException e) {
                // A bad entry is skipped and the others kept; only a malformed envelope fails the
                // whole page.
                e.printStackTrace();
            }
        }
        return images;
    }
}
