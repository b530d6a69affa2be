package com.soltevio.image.picker;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds one row's convert view and caches the child views looked up by id, so each id is
 * searched only once per row.
 */
public class ViewHolder {

    private final View convertView;

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
