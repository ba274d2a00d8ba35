/*
 * Shows one category's wallpapers in a paged three-column grid. PagedListController drives paging
 * and calls loadPage, which fires a request. The background step asks the server for the
 * controller's current page. The answer is parsed by ImageHomeFragment.parseImages and handed back
 * to the controller, or reported as a failed load.
 */
package com.zalrabex.bizhi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.PagedListController;
import com.zalrabex.bizhi.fragment.ImageHomeFragment;
import com.zalrabex.bizhi.util.StatusBarCompat;
import com.zalrabex.bizhi.util.entity.PicassoImageBean;
import com.zalrabex.bizhi.util.entity.PicassoImageViewBinder;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;

/**
 * The wallpapers of one category (extras "type" = category id, "typeName" = its name).
 */
public class ImageCategoryImageListActivity extends BaseActivity implements PagedListController.PageLoader {

    private static final int SPAN_COUNT = 3;
    /**
     * Page size sent to the server and also used to compute the offset.
     */
    private int pagesize = 30;
    private String categoryId;
    private PagedListController list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category_image_list_multi);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        // Null if the extra is missing; it is passed on as is.
        categoryId = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.tv_titleNew)).setText(getIntent().getStringExtra("typeName"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The controller owns the adapter and the page counter; binders must be registered before
        // load so items can be shown.
        list = new PagedListController(this, findViewById(R.id.recycler_view), findViewById(R.id.refresh_layout), SPAN_COUNT, this);
        list.adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
        list.load();
    }

    @Override
    public void loadPage(int page) {
        // The page argument is not used; doInBackground reads the page from the controller
        // instead.
        request(SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Offset = page × size; for example, page 2 at 30 per page asks for items starting at 60.
        return action.getImageCategoryImageList(categoryId, list.getPage() * pagesize, pagesize);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // A parse error is treated like a network failure, so the controller can leave its
            // loading state.
            list.onPageLoaded(ImageHomeFragment.parseImages((String) result));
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
