/*
 * Binds nearby vehicle items to rows of the item_car layout, filling in a rounded avatar, a
 * verified mark, name, size and load, usual cities, a relative age and distance. Two buttons per
 * row forward clicks to an optional listener that setListener installs. The formatting helpers
 * turn raw fields into display text.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.NearbyItem;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.RoundTransform;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarAdapter extends SimpleAdapter<NearbyItem> {

    /**
     * Read only when a button is clicked, so a listener set after rows are bound still receives
     * clicks; while it is null, clicks do nothing.
     */
    private OnCarItemClickListener listener;

    public CarAdapter(Context context, List<NearbyItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, final NearbyItem data) {
        // head
        ImageView headView = holder.getView(R.id.head_view);
        int headCorner = context.getResources().getDimensionPixelOffset(R.dimen.head_corner);
        // The avatar URL comes from the item's ident at size 96, and the placeholder shows until
        // Picasso finishes loading.
        String headUrl = ImageUtil.getImageUrl(data.ident, "ydt", 96);
        Picasso.with(context).load(headUrl)
                .transform(new RoundTransform(headCorner))
                .placeholder(R.drawable.icon_default_head)
                .into(headView);
        // checked
        ImageView checkedView = holder.getView(R.id.user_checked_view);
        // Only nameauth equal to 1 shows the verified mark; any other value hides it.
        checkedView.setVisibility(data.nameauth == 1 ? View.VISIBLE : View.GONE);
        // name
        TextView nameView = holder.getView(R.id.name_view);
        // An empty name falls back to the generic label "货车".
        nameView.setText(data.name.length() == 0 ? "货车" : data.name);
        // car info
        TextView carInfoView = holder.getView(R.id.car_info_view);
        carInfoView.setText(formatCarInfo(data));
        // city
        TextView cityView = holder.getView(R.id.city_view);
        cityView.setText("常跑 " + formatCity(data.extdir));
        // time
        TextView timeView = holder.getView(R.id.time_view);
        timeView.setText(formatTime(data.time));
        // distance
        TextView locationView = holder.getView(R.id.location_view);
        // Under 1000 shows "<1". Any other value is divided by 1000 before the 公里 unit is added.
        locationView.setText("距离"
                + (data.distance < 1000 ? "<1" : data.distance / 1000)
                + "公里");
        // on location click
        holder.getView(R.id.location_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickLocation(data);
                }
            }
        });
        // on contact click
        holder.getView(R.id.contact_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickInfo(data);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.item_car;
    }

    /**
     * Each value is printed with one decimal and its unit, then a space. For example, len 9.6 and
     * load 15 give "9.6米 15.0吨 ", with a trailing space.
     */
    private String formatCarInfo(NearbyItem item) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%.1f", item.len)).append("米").append(" ");
        builder.append(String.format("%.1f", item.load)).append("吨").append(" ");
        return builder.toString();
    }

    /**
     * Null or empty input gives "全国". Otherwise the city names are joined with no separator.
     */
    public String formatCity(int[] cities) {
        if (cities == null || cities.length == 0) {
            return "全国";
        }

        StringBuilder builder = new StringBuilder();
        for (int cityId : cities) {
            builder.append(MpcHelper.locIdToName(cityId, 1));
        }
        return builder.toString();
    }

    /**
     * Age is measured in whole seconds before now and bucketed. Under 60 s, including times in the
     * future, shows "刚刚". For example, 5400 s is at least 3600 and under 86400, so 5400/3600 gives
     * "1小时前". 45 days falls in the month bucket: 45 divided by 30 gives "1月前". Anything at or past
     * 360 days shows the absolute date.
     */
    private String formatTime(long time) {
        long currentTime = System.currentTimeMillis();
        long timeSpace = (currentTime - time) / 1000;

        String result = "";
        if (timeSpace < 60) {
            result = "刚刚";
        } else if (timeSpace < 60 * 60) {
            result = timeSpace / 60 + "分钟前";
        } else if (timeSpace < 60 * 60 * 24) {
            result = timeSpace / 60 / 60 + "小时前";
        } else if (timeSpace < 60 * 60 * 24 * 31) {
            result = timeSpace / 24 / 60 / 60 + "天前";
        } else if (timeSpace < 60 * 60 * 24 * 30 * 12) {
            result = timeSpace / 30 / 24 / 60 / 60 + "月前";
        } else {
            // The date is formatted in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            result = dateFormat.format(new Date(time));
        }
        return result;
    }

    /**
     * Callback for the two row buttons. Each call receives the item that was bound to that row.
     */
    public interface OnCarItemClickListener {

        void onClickLocation(NearbyItem item);

        void onClickInfo(NearbyItem item);

    }

    public void setListener(OnCarItemClickListener listener) {
        this.listener = listener;
    }
}
