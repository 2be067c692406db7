// Replacement for the sectioned-list library's section: a header followed by its items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class StatelessSection {
    final int headerLayoutId;
    final int itemLayoutId;

    public StatelessSection(int headerLayoutId, int itemLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
    }

    // Number of items in the section, header not counted.
    public abstract int getContentItemsTotal();

    // Holder for an inflated item view.
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    // Binds the item at position within this section.
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    // Holder for the inflated header view.
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    // Binds the header.
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
