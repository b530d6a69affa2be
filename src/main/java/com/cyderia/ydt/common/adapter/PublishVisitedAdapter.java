/*
 * Binds VisitedItem records to striped rows showing the visitor's name, whether they called (with
 * the number) or only viewed, a relative time, and a location name. The contact and location
 * buttons pass the item to the listener given to setListener. The location button is disabled for
 * latitudes below 19.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.VisitedItem;
import com.cyderia.ydt.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PublishVisitedAdapter extends SimpleAdapter<VisitedItem> {

    private OnPublishVisitedItemClickListener listener;

    public PublishVisitedAdapter(Context context, List<VisitedItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, final VisitedItem data) {
        int color;
        // Stripes alternate by position parity. Both branches set a color so recycled views never
        // keep the other stripe.
        if(position%2 == 0){
            color = Color.parseColor("#ffffff");
        }else{
            color = Color.parseColor("#f2f2f2");
        }
        holder.getConvertView().setBackgroundColor(color);

        TextView nameView = (TextView) holder.getView(R.id.name_view);
        nameView.setText(data.username);

        TextView tipView = (TextView) holder.getView(R.id.tip_view);
        // A null or empty tel means the visitor only viewed.
        if(data.tel != null && !data.tel.isEmpty()){
            tipView.setText("拨打了您的电话"+data.tel);
        }else{
            tipView.setText("查看了您的信息");
        }

        TextView timeView = (TextView) holder.getView(R.id.time_view);
        timeView.setText(formatTime(data.time));

        TextView locationView = (TextView) holder.getView(R.id.location_view);
        locationView.setText(MpcHelper.locIdToName(data.userloc));

        // The listener is read at click time, so setListener works even after rows are bound; a
        // null listener ignores taps.
        holder.getView(R.id.contact_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickInfo(data);
                }
            }
        });

        // Latitudes below 19, 0 included, disable the button and drop its click handler. The else
        // branch re-enables it because a recycled view may have been disabled.
        if(data.userylat < 19){
            holder.getView(R.id.location_button).setEnabled(false);
            holder.getView(R.id.location_button).setOnClickListener(null);
        }else{
            holder.getView(R.id.location_button).setEnabled(true);
            holder.getView(R.id.location_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onClickLocation(data);
                    }
                }
            });
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.item_publish_visited;
    }

    /**
     * Buckets the age of an epoch-millisecond time: under a minute, whole minutes under an hour
     * (125000 ms gives 2), whole hours under a day, whole days under 15 days, then an absolute
     * date. A future time gives a negative age and falls in the first bucket.
     */
    private String formatTime(long time){
        long currentTime = System.currentTimeMillis();

        long timeSpace = currentTime-time;

        if(timeSpace < 1000*60){//1分钟内
            return "刚刚";
        }else if(timeSpace < 1000*60*60){//60分钟内
            return timeSpace/60/1000+"分钟前";
        }else if(timeSpace < 1000*60*60*24){//24小时内
            return timeSpace/60/60/1000+"小时前";
        }else if(timeSpace < 1000*60*60*30){//30小时内
            // Between 24 and 30 hours, integer division gives 1 day, the same output as the next
            // branch.
            return timeSpace/24/60/60/1000+"天前";
        }else if(timeSpace < 1000*60*60*24*15){//15天内
            return timeSpace/24/60/60/1000+"天前";
        }else{
            // Formats in the device's default time zone and locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return simpleDateFormat.format(new Date(time));
        }
    }

    public void setListener(OnPublishVisitedItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnPublishVisitedItemClickListener{
        void onClickInfo(VisitedItem visitedItem);

        void onClickLocation(VisitedItem visitedItem);
    }
}
