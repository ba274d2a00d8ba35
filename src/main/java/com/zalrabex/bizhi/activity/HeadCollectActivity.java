/*
 * Lists avatar entries stored in the local database in a two-column grid, or shows a placeholder
 * when there are none. onCreate sets up the grid and calls getData once. getData reads every
 * stored HeadImageBean through DBHelper, with no network request or paging, and hands them to the
 * adapter.
 */
package com.zalrabex.bizhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.adapter.multitype.OnLoadMoreListener;
import com.zalrabex.bizhi.util.StatusBarCompat;
import com.zalrabex.bizhi.util.entity.HeadImageBean;
import com.zalrabex.bizhi.util.entity.HeadImageViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.LoadingEndViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingViewBinder;
import com.zalrabex.bizhi.util.local.DBHelper;
import com.zalrabex.bizhi.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HeadCollectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private View ll_no_data_show;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;

    private static final int SPAN_COUNT = 2;
    List<Object> items = new ArrayList<>();

    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_multi_title);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));//标题背景色
        StatusBarCompat.changeToLightStatusBar(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_no_data_show = findViewById(R.id.ll_no_data_show);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        RecyclerViewNoBugGridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Only HeadImageBean rows are added here, so each takes one cell and two sit on a row.
        // Loading and end rows would span both columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void getData() {
        dbHelper = new DBHelper(this);
        // getHeads returns the full stored list at once, and its order becomes the grid order.
        List<HeadImageBean> heads = dbHelper.getHeads();//所有的数据
        // Rows are appended to items without clearing it, which suits the single call from
        // onCreate. With zero rows, the placeholder is shown instead of the grid.
        if (heads.size() > 0) {
            for (HeadImageBean bean : heads) {
                items.add(bean);
            }

            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // The placeholder is hidden only once rows exist, so an empty database leaves it
            // visible over the empty grid.
            ll_no_data_show.setVisibility(View.GONE);
        } else {
            ll_no_data_show.setVisibility(View.VISIBLE);
        }
    }
}
