/*
 * Loads the category grid through a PagedListController with a single request: page 0 calls
 * SealHttpAction.getVideosCategory and parses the answer into HeadCategoryBean rows, while any
 * later page answers empty at once. Parse errors and request failures both go to onLoadFailed, so
 * a refresh can try again.
 */
package com.zalrabex.bizhi.fragment;

import androidx.fragment.app.Fragment;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.activity.VideowpCategoryListActivity;
import com.zalrabex.bizhi.adapter.PagedListController;
import com.zalrabex.bizhi.util.entity.HeadCategoryBean;
import com.zalrabex.bizhi.util.entity.HeadCategoryViewBinder;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video wallpaper categories, all in one answer; a tap opens VideowpCategoryListActivity.
 */
public class VideoCategoryFragment extends BaseAsyncLazyFragment implements PagedListController.PageLoader {

    private static final int SPAN_COUNT = 2;
    private PagedListController list;

    public static Fragment newInstance() {
        return new VideoCategoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        list = new PagedListController(getActivity(), findView(R.id.recycler_view), findView(R.id.refresh_layout), SPAN_COUNT, this);
        list.adapter.register(HeadCategoryBean.class, new HeadCategoryViewBinder(VideowpCategoryListActivity.class));
    }

    @Override
    protected void initData() {
        list.load();
    }

    @Override
    public void loadPage(int page) {
        // The server sends every category at once, so there is no next page.
        if (page == 0) request(SealHttpAction.REQUEST_CODE_VIDEO);
        else list.onPageLoaded(new ArrayList<>());
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // requestCode is not checked, since REQUEST_CODE_VIDEO is the only request this fragment
        // sends.
        return action.getVideosCategory();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            JSONObject json = new JSONObject((String) result);
            // This feed marks success with msg "ok"; anything else fails the page.
            if (!"ok".equals(json.getString("msg"))) throw new Exception("msg: " + json.getString("msg"));
            JSONArray array = json.getJSONObject("res").getJSONArray("category");
            List<Object> categories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Unlike parseImages, one entry missing id, name or cover fails the whole answer,
                // so no category is shown.
                JSONObject item = array.getJSONObject(i);
                HeadCategoryBean bean = new HeadCategoryBean();
                bean.set_id(item.getString("id"));
                bean.setName(item.getString("name"));
                // The cover field fills the bean's img.
                bean.setImg(item.getString("cover"));
                categories.add(bean);
            }
            // A later scroll asks for page 1, whose empty answer adds the end row.
            list.onPageLoaded(categories);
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
