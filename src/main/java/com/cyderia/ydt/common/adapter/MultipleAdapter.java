/*
 * getView asks getItemViewType for the row's type. It inflates getLayout(type) only when there is
 * no convert view, wrapping the new row in a ViewHolder that tags itself on it; otherwise it reads
 * the holder back from the tag. initView then fills the row from the holder, type, position and
 * item.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list with one row layout per view type. Subclasses override getViewTypeCount
 * and getItemViewType; a recycled convert view always comes from a row of the same type.
 */
public abstract class MultipleAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> dataList;

    public MultipleAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for a position.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayout(type), parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initView(holder, type, position, getItem(position));
        return convertView;
    }

    protected abstract void initView(ViewHolder holder, int type, int position, T data);

    protected abstract int getLayout(int type);
}
