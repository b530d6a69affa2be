/*
 * Binds nearby-item records to item_site rows: a rounded head image loaded through Picasso, a name
 * with a fallback label, a verification badge, a relative age and a distance. initView fills each
 * row and calls formatTime to turn a millisecond timestamp into an age measured against the
 * current clock.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.data.module.NearbyItem;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.RoundTransform;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SiteAdapter extends SimpleAdapter<NearbyItem> {

    public SiteAdapter(Context context, List<NearbyItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, NearbyItem data) {
        ImageView headView = (ImageView) holder.getView(R.id.head_view);
        int headCorner = context.getResources().getDimensionPixelOffset(R.dimen.head_corner);
        String headUrl = ImageUtil.getImageUrl(data.ident, "ydt", 96);
        Picasso.with(context).load(headUrl).transform(new RoundTransform(headCorner))
                .placeholder(R.drawable.icon_default_head).into(headView);

        TextView nameView = (TextView) holder.getView(R.id.name_view);
        // An empty name shows a fixed fallback label instead of a blank row.
        nameView.setText(data.name.length() == 0 ? "货站" : data.name);

        ImageView checkedView = (ImageView) holder.getView(R.id.user_checked_view);
        // Only nameauth equal to 1 shows the badge; GONE also frees the space it would take.
        checkedView.setVisibility(data.nameauth == 1 ? View.VISIBLE : View.GONE);

        TextView timeView = (TextView) holder.getView(R.id.time_view);
        timeView.setText(formatTime(data.time));

        TextView locationView = (TextView) holder.getView(R.id.location_view);
        // Under 1000 shows "<1". Any other value is divided by 1000 before display.
        locationView.setText("距离" + (data.distance < 1000 ? "<1" : data.distance / 1000) + "公里");
    }

    @Override
    protected int getLayout() {
        return R.layout.item_site;
    }

    /**
     * Works on elapsed whole seconds, and each branch divides down to its own unit: 90 s gives 1
     * minute and 7200 s gives 2 hours. A timestamp in the future makes space negative, so it lands
     * in the first branch.
     */
    private String formatTime(long time) {
        long curTime = System.currentTimeMillis();
        long space = (curTime - time) / 1000;
        String timeStr;

        if (space < 60L) {// 小于1分钟
            timeStr = "刚刚";
        } else if (space < 60L * 60L) {// 小于1小时
            timeStr = (space / 60L) + "分钟前";
        } else if (space < 60L * 60L * 24L) {// 小于1天
            timeStr = (space / 60L / 60L) + "小时前";
        } else if (space < 60L * 60L * 24L * 31L) {// 小于1月
            timeStr = (space / 24L / 60L / 60L) + "天前";
        } else if (space < 60L * 60L * 24L * 30L * 12L) {// 小于1年
            timeStr = (space / 30L / 24L / 60L / 60L) + "月前";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = format.format(new Date(time));
        }
        return timeStr;
    }
}
