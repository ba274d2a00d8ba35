/*
 * A grid layout manager whose layout pass catches IndexOutOfBoundsException thrown by
 * GridLayoutManager and prints it. That pass then ends early instead of crashing the app;
 * everything else is inherited unchanged.
 */
package com.zalrabex.bizhi.widgets;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that skips a layout pass instead of crashing when the adapter's list changed
 * under it ("Inconsistency detected").
 */
public class RecyclerViewNoBugGridLayoutManager extends GridLayoutManager {

    public RecyclerViewNoBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
