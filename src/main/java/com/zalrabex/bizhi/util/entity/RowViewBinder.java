/*
 * A binder for rows that are one inflated layout; it is used as is for fixed footers and
 * subclassed where a row shows item data.
 */
package com.zalrabex.bizhi.util.entity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.bizhi.adapter.multitype.ItemViewBinder;

/**
 * A row made from one layout; subclasses fill it in onBindViewHolder where they need to.
 */
public class RowViewBinder<T> extends ItemViewBinder<T, RecyclerView.ViewHolder> {

    private final int layoutId;

    public RowViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(layoutId, parent, false)) {
        };
    }

    /**
     * A no-op by default, so fixed rows bind nothing.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, T item) {
    }
}
