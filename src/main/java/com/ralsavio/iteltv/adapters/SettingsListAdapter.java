/*
 * Shows a settings list where each row pairs the label and the icon resource found at the same
 * position. The row count comes from the labels array passed to ArrayAdapter.
 */
package com.ralsavio.iteltv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.itel.R;

public class SettingsListAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private String[] labels;
    private Integer[] icons;

    public SettingsListAdapter(Activity context,  String[] labels, Integer[] icons) {
        super(context, R.layout.setting_single_item, labels);


        this.activity = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is not used; icons must be at
        // least as long as labels, or the icon lookup throws.
        View rowView = inflater.inflate(R.layout.setting_single_item, null, true);

        TextView txtTitle = rowView.findViewById(R.id.txt);
        ImageView imageView = rowView.findViewById(R.id.img);

        txtTitle.setText(labels[position]);
        imageView.setImageResource(icons[position]);

        return rowView;
    }
}
