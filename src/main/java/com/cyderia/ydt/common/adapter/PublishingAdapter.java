/*
 * Binds in-progress PublishBoxHistory records to rows with from and to names, content, a relative
 * put time, and done, delete and share buttons. Each button passes its record to the
 * OnItemOperateListener.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.ydt.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PublishingAdapter extends SimpleAdapter<PublishBoxHistory> {

    private OnItemOperateListener onItemOperateListener;

    public PublishingAdapter(Context context, List<PublishBoxHistory> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, final PublishBoxHistory data) {

        TextView fromView = (TextView) holder.getView(R.id.from_view);
        // Passes 2 as the second argument to locIdToName, where PublishedAdapter uses the
        // single-argument form.
        fromView.setText(MpcHelper.locIdToName(data.getFrom().intValue(), 2));

        TextView toView = (TextView) holder.getView(R.id.to_view);
        toView.setText(MpcHelper.locIdToName(data.getTo().intValue(), 2));

        TextView contentView = (TextView) holder.getView(R.id.content_view);
        contentView.setText(data.getContent());

        TextView timeView = (TextView) holder.getView(R.id.time_view);
        timeView.setText(formatTime(data.getPutTime()));

        TextView doneButton = (TextView) holder.getView(R.id.done_button);
        // Each button reads the listener at click time, so a null listener ignores taps and a
        // listener set later still works.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemOperateListener != null){
                    onItemOperateListener.onDone(data);
                }
            }
        });

        TextView deleteButton = (TextView) holder.getView(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemOperateListener != null){
                    onItemOperateListener.onDelete(data);
                }
            }
        });

        TextView shareButton = (TextView) holder.getView(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemOperateListener != null){
                    onItemOperateListener.onShare(data);
                }
            }
        });
    }

    /**
     * Under five minutes gives "刚刚". Under an hour gives whole minutes, so 7.5 minutes shows 7.
     * Under three hours gives whole hours. A future time has a negative age and counts as "刚刚".
     */
    private String formatTime(long time){
        String formatTime = null;

        long timeSpace = System.currentTimeMillis()-time;
        if(timeSpace < 1000*60*5){
            formatTime = "刚刚";
        }else if(timeSpace < 1000*60*60){
            formatTime = timeSpace/60/1000+"分钟前";
        }else if(timeSpace < 1000*60*60*3){
            formatTime = timeSpace/60/60/1000+"小时前";
        }else{
            // Older records show only the time of day, with no date, even when they are from an
            // earlier day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            formatTime = simpleDateFormat.format(new Date(time));
        }
        return formatTime;
    }

    @Override
    protected int getLayout() {
        return R.layout.item_publishing;
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener){
        this.onItemOperateListener = onItemOperateListener;
    }

    public interface OnItemOperateListener{
        void onDone(PublishBoxHistory publishBoxHistory);

        void onDelete(PublishBoxHistory publishBoxHistory);

        void onShare(PublishBoxHistory publishBoxHistory);
    }
}
