/*
 * Binds a list to rows of one layout: getView inflates the layout only when the list view hands
 * over no recycled view, wraps a new view in a ViewHolder that the view carries as its tag, and
 * then passes holder, position and item to the subclass's initView to fill the row.
 */
package com.soltevio.image.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list with one row layout. The list is kept by reference: callers change it and
 * then notify.
 */
public abstract class UIAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> dataList;

    public UIAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            // ViewHolder's constructor stores itself as the view's tag, which is what lets the
            // else branch get it back from a recycled view.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initView(holder, position, getItem(position));
        return convertView;
    }

    protected abstract void initView(ViewHolder holder, int position, T data);

    protected abstract int getLayout();
}
