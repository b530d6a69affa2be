/*
 * Shows Baidu map search suggestions as a plain list, one item_simple row per SuggestionInfo.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.cyderia.ydt.R;

import java.util.List;

public class SuggestAdapter extends SimpleAdapter<SuggestionResult.SuggestionInfo> {


    public SuggestAdapter(Context context, List<SuggestionResult.SuggestionInfo> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, SuggestionResult.SuggestionInfo data) {
        TextView nameView = (TextView) holder.getView(R.id.name_view);
        // Only the suggestion's key text is shown; the result's other fields are not used in the
        // row.
        nameView.setText(data.getKey());
    }

    @Override
    protected int getLayout() {
        return R.layout.item_simple;
    }
}
