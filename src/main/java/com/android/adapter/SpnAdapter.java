/*
 * Adapts a list of ClosingModel rows for a spinner. Both the closed view and each drop-down row
 * start as ArrayAdapter's default TextView. label then replaces that text with the row's paydate
 * when className is "GridData". setClassName must run before rows are drawn; otherwise the text
 * ArrayAdapter put there (the item's toString) stays.
 */
package com.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.model.ClosingModel;

import java.util.ArrayList;

/** A spinner's adapter over the given list itself; setClassName says what a row shows. */
public class SpnAdapter extends ArrayAdapter<ClosingModel> {
    /**
     * Null until setClassName runs; any value other than "GridData" leaves rows as ArrayAdapter
     * drew them.
     */
    private String className;

    public SpnAdapter(Context context, int resource, ArrayList<ClosingModel> items) {
        super(context, resource, items);
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the resource passed to the constructor being a TextView layout.
        return label((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView label(TextView row, int position) {
        // The constant is compared first, so a null className just skips relabelling.
        if ("GridData".equals(className)) {
            row.setText(getItem(position).getPaydate());
        }
        return row;
    }
}
