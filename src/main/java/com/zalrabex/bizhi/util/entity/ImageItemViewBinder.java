/*
 * A base binder for image grid cells. Subclasses choose the image, an optional label and the tap
 * action, and this class inflates item_image, loads the image with Glide and wires up the click.
 * Binding runs again each time a holder is reused, so every bind resets the label's visibility,
 * its text and the click listener for the new item.
 */
package com.zalrabex.bizhi.util.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.adapter.multitype.ItemViewBinder;

/**
 * A grid cell that shows an image, with a name under it when getName gives one, and opens
 * something on a tap.
 */
public abstract class ImageItemViewBinder<T> extends ItemViewBinder<T, ImageItemViewBinder.ViewHolder> {

    protected abstract String getImage(T item);

    /**
     * Only null hides the label; an empty string still makes it visible, with no text in it.
     */
    protected String getName(T item) {
        return null;
    }

    protected abstract void onItemClick(Context context, T item, int position);

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, final T item) {
        Glide.with(holder.iv_img).load(getImage(item)).centerCrop().into(holder.iv_img);
        String name = getName(item);
        holder.tv_name.setVisibility(name == null ? View.GONE : View.VISIBLE);
        holder.tv_name.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows later moves; it is NO_POSITION (-1) if the holder is no longer bound.
                onItemClick(v.getContext(), item, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_img;
        final TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
