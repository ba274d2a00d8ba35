/*
 * A MultiTypeAdapter calls onCreateViewHolder for each new row view of this binder's type, and
 * onBindViewHolder each time such a row shows an item of class T.
 */
package com.zalrabex.bizhi.adapter.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and fills the row view of one item class of a MultiTypeAdapter.
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);
}
