/*
 * Binds the end-of-list footer to the fixed item_loading_end layout, with nothing filled in per
 * item.
 */
package com.zalrabex.bizhi.util.entity;

import com.zalrabex.bizhi.R;

/**
 * Footer row shown once there is nothing more to load.
 */
public class LoadingEndViewBinder extends RowViewBinder<LoadingEndBean> {

    public LoadingEndViewBinder() {
        super(R.layout.item_loading_end);
    }
}
