/*
 * Binds Notification records to item_notification rows that show a shortened add time, a type
 * label parsed from NoticeType, and the content text.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cyderia.data.module.Notification;
import com.cyderia.ydt.R;

import java.util.List;

public class NotificationAdapter extends SimpleAdapter<Notification> {

    public NotificationAdapter(Context context, List<Notification> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, Notification data) {
        TextView timeView = (TextView) holder.getView(R.id.time_view);
        String time = data.AddTime;
        // Drops the last three characters, so "12:30:45" shows as "12:30".
        time = time.substring(0, time.length() - 3);
        timeView.setText(time);

        TextView typeView = (TextView) holder.getView(R.id.type_view);
        int type = 0;
        // A null or non-numeric NoticeType leaves type at 0, which falls through to the default
        // label.
        try{
            type = Integer.parseInt(data.NoticeType);
        }catch(Exception e){}
        typeView.setText(parseType(type));

        TextView contentView = (TextView) holder.getView(R.id.content_view);
        contentView.setText(data.Contents);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_notification;
    }


    private String parseType(int type){
        // Only 1 has its own label; 0 and every other value share the default one.
        switch(type){
            case 1:
                return "通知";
            case 0:
            default:
                return "全部";
        }
    }
}
