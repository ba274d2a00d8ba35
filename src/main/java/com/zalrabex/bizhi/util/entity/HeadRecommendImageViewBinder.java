/*
 * Renders a recommendation heading as one text row inflated from the item_title layout.
 */
package com.zalrabex.bizhi.util.entity;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.bizhi.R;

/**
 * Full-width title row of one recommendation.
 */
public class HeadRecommendImageViewBinder extends RowViewBinder<HeadRecommendImageBean> {

    public HeadRecommendImageViewBinder() {
        super(R.layout.item_title);
    }

    /**
     * The cast assumes the root view of item_title is a TextView; any other root would throw
     * ClassCastException at bind time.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, HeadRecommendImageBean item) {
        ((TextView) holder.itemView).setText(item.getTitle());
    }
}
