/*
 * Builds one padded TextView chip per section title. When built with a CategoryFragment, a tap
 * stores the chosen title as the fragment's channelFilter and asks it to reload. Without a
 * fragment the chips only display.
 */
package com.ralsavio.iteltv.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavio.iteltv.MainActivityNew;

import java.util.ArrayList;

/**
 * The section chips of a category tab. Tapping one loads that section's channels into the tab's
 * fragment; "All" loads the whole category again.
 */
public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.ChipHolder> {
    private ArrayList<String> titles;
    /**
     * Stays null with the one-argument constructor, which makes taps do nothing.
     */
    private MainActivityNew.CategoryFragment fragment;

    /**
     * Display-only form: no fragment, so taps do nothing.
     */
    public CategoryTabAdapter(ArrayList<String> titles) {
        this.titles = titles;
    }

    public CategoryTabAdapter(Activity activity, MainActivityNew.CategoryFragment fragment, String categoryId, ArrayList<String> titles) {
        this.titles = titles;
        this.fragment = fragment;
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(parent.getContext());
        // Padding values are raw pixels, not density-scaled.
        chip.setPadding(24, 16, 24, 16);
        return new ChipHolder(chip);
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        // Trimming lets a title such as " All " match the "all" check and show without spaces.
        final String title = titles.get(position).trim();
        holder.chip.setText(title);
        holder.chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    // Any case of "all" becomes lowercase "all"; other titles pass as trimmed, so
                    // " News " sets "News".
                    fragment.channelFilter = title.equalsIgnoreCase("all") ? "all" : title;
                    // The filter is set before the reload so loadChannels uses the new value.
                    fragment.loadChannels(0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One chip per title, so the titles list decides the count.
        return titles.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        TextView chip;

        ChipHolder(TextView chip) {
            super(chip);
            this.chip = chip;
        }
    }
}
