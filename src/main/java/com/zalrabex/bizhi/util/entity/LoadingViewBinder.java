/*
 * Binds the loading footer to the fixed item_loading layout, with no data per item.
 */
package com.zalrabex.bizhi.util.entity;

import com.zalrabex.bizhi.R;

/**
 * Footer row shown while the next page loads.
 */
public class LoadingViewBinder extends RowViewBinder<LoadingBean> {

    public LoadingViewBinder() {
        super(R.layout.item_loading);
    }
}
