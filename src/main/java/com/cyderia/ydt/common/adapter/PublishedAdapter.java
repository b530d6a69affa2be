/*
 * Binds saved PublishBoxHistory records to rows with from and to location names, content, the put
 * time, and edit, save-as-often and delete buttons that pass the record to an
 * OnItemOperateListener. Visibility of the save and delete buttons follows two adapter-wide flags.
 * Their setters do not refresh the list, so new values show only when rows are next bound.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyderia.data.database.module.PublishBoxHistory;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.ydt.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PublishedAdapter extends SimpleAdapter<PublishBoxHistory> {

    private boolean canSave;
    private boolean canDelete;
    private OnItemOperateListener onItemOperateListener;

    public PublishedAdapter(Context context, List<PublishBoxHistory> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, final PublishBoxHistory data) {

        TextView fromView = (TextView) holder.getView(R.id.from_view);
        // Location ids are stored as boxed numbers and narrowed to int for the name lookup.
        fromView.setText(MpcHelper.locIdToName(data.getFrom().intValue()));

        TextView toView = (TextView) holder.getView(R.id.to_view);
        toView.setText(MpcHelper.locIdToName(data.getTo().intValue()));

        TextView contentView = (TextView) holder.getView(R.id.content_view);
        contentView.setText(data.getContent());

        TextView timeView = (TextView) holder.getView(R.id.time_view);
        timeView.setText(formatTime(data.getPutTime()));

        final TextView editButton = (TextView) holder.getView(R.id.edit_button);
        // Edit is always drawn selected.
        editButton.setSelected(true);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemOperateListener != null){
                    onItemOperateListener.onEdit(data);
                }
            }
        });

        final TextView oftenButton = (TextView) holder.getView(R.id.save_often_button);
        // Records not yet saved as often get a selected, clickable button. Records already saved
        // get an unselected button with no handler, so taps do nothing. Both branches set state
        // because views are recycled.
        if(!data.getIsOften()){
            oftenButton.setSelected(true);
            oftenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemOperateListener != null){
                        onItemOperateListener.onSaveOften(data);
                    }
                }
            });
        }else{
            oftenButton.setSelected(false);
            oftenButton.setOnClickListener(null);
        }
        // Visibility is set apart from selection, so canSave false hides the button for every
        // record.
        if(canSave) {
            oftenButton.setVisibility(View.VISIBLE);
        }else{
            oftenButton.setVisibility(View.GONE);
        }

        final TextView deleteButton = (TextView) holder.getView(R.id.delete_button);
        // Delete is always drawn unselected; its handler reads the listener at click time.
        deleteButton.setSelected(false);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemOperateListener != null){
                    onItemOperateListener.onDelete(data);
                }
            }
        });
        if(canDelete) {
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            deleteButton.setVisibility(View.GONE);
        }

    }

    /**
     * Formats epoch milliseconds as month-day hour:minute in the device's default time zone.
     */
    private String formatTime(long time){
        String formatTime = null;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        if(time > calendar.getTimeInMillis()){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            formatTime = simpleDateFormat.format(new Date(time));
        }else{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            formatTime = simpleDateFormat.format(new Date(time));
        }
        return formatTime;
    }

    @Override
    protected int getLayout() {
        return R.layout.item_published;
    }

    /**
     * Takes effect on the next bind, since no notifyDataSetChanged is called here.
     */
    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
    }

    /**
     * Takes effect on the next bind, like setCanSave.
     */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener){
        this.onItemOperateListener = onItemOperateListener;
    }

    public interface OnItemOperateListener{
        void onDelete(PublishBoxHistory publishBoxHistory);

        void onSaveOften(PublishBoxHistory publishBoxHistory);

        void onEdit(PublishBoxHistory publishBoxHistory);
    }
}
