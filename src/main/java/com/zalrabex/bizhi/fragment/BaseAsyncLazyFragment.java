/*
 * The view is inflated once and kept in rootView, so initView runs once per fragment instance,
 * right after SealHttpAction is made. lazyLoad is called from both onResume and setUserVisibleHint
 * since either may come last, and runs initData once the view exists and the page is resumed and
 * visible. Network work goes through request, which hands this fragment to AsyncTaskManager as the
 * OnDataListener whose three methods subclasses override.
 */
package com.zalrabex.bizhi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalrabex.bizhi.util.network.AsyncTaskManager;
import com.zalrabex.bizhi.util.network.OnDataListener;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;

/**
 * A pager page that builds its view once (initView) and loads its data once, when it is first
 * shown to the user (initData).
 */
public abstract class BaseAsyncLazyFragment extends Fragment implements OnDataListener {

    protected SealHttpAction action;
    private View rootView;
    /**
     * Set before initData runs, so data loads at most once even if both callbacks pass the checks.
     */
    private boolean isDataInitiated = false;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            action = new SealHttpAction(getActivity());
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (rootView != null && isResumed() && getUserVisibleHint() && !isDataInitiated) {
            isDataInitiated = true;
            initData();
        }
    }

    public <T extends View> T findView(int id) {
        // Works only after onCreateView has inflated rootView; initView is the earliest place to
        // use it.
        return rootView.findViewById(id);
    }

    public void request(int requestCode) {
        AsyncTaskManager.request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
