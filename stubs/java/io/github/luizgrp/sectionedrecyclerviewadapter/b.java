// Replacement for the sectioned-list library's section: a header followed by its items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class b {
    final int headerLayoutId;
    final int itemLayoutId;

    public b(int headerLayoutId, int itemLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
    }

    // Number of items in the section, header not counted.
    public abstract int a();

    // Holder for an inflated item view.
    public abstract RecyclerView.ViewHolder a(View view);

    // Binds the item at position within this section.
    public abstract void a(RecyclerView.ViewHolder holder, int position);

    // Holder for the inflated header view.
    public RecyclerView.ViewHolder b(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    // Binds the header.
    public void a(RecyclerView.ViewHolder holder) {
    }
}
