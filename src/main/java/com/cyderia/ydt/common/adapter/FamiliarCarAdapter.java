/*
 * Binds familiar-driver records to the shared item_car layout and reuses its views for other
 * purposes. The location text and icon show a remark, the time view is hidden, and the location
 * button switches between an invitation image and a location image depending on whether the driver
 * has a unique key. Button clicks go to an optional listener set through setListener. The helpers
 * format vehicle details and the usual route cities from string fields.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.FamiliarDriver;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.lib.util.StringUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.view.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FamiliarCarAdapter extends SimpleAdapter<FamiliarDriver> {

    private OnFamiliarCarItemClickListener listener;

    public FamiliarCarAdapter(Context context, List<FamiliarDriver> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, final FamiliarDriver data) {
        // head
        ImageView headView = holder.getView(R.id.head_view);
        int headCorner = context.getResources().getDimensionPixelOffset(R.dimen.head_corner);
        // The driver's unique key builds the avatar URL. When the key is empty, the placeholder
        // image remains.
        String headUrl = ImageUtil.getImageUrl(data.driveruni, "ydt", 96);
        Picasso.with(context).load(headUrl)
                .transform(new RoundTransform(headCorner))
                .placeholder(R.drawable.icon_default_head)
                .into(headView);
        // checked
        ImageView checkedView = holder.getView(R.id.user_checked_view);
        // Only checkState equal to 1 shows the verified mark.
        checkedView.setVisibility(data.checkState == 1 ? View.VISIBLE : View.GONE);
        // name
        TextView nameView = holder.getView(R.id.name_view);
        nameView.setText(data.uname);
        // car info
        TextView carInfoView = holder.getView(R.id.car_info_view);
        carInfoView.setText(formatCarInfo(data));
        // city
        TextView cityView = holder.getView(R.id.city_view);
        cityView.setText("常跑 " + formatCity(data.carline));
        // time
        TextView timeView = holder.getView(R.id.time_view);
        // This layout's time slot has no use here, so it is always hidden.
        timeView.setVisibility(View.GONE);
        // remark
        LinearLayout remarkLayout = holder.getView(R.id.remark_layout);
        TextView remarkView = holder.getView(R.id.location_view);
        // Both branches set visibility explicitly, so a reused row never keeps the previous item's
        // remark.
        if (data.remark != null && data.remark.length() > 0) {
            remarkView.setText(data.remark);
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
        // remark icon
        ImageView remarkIcon = holder.getView(R.id.location_icon);
        remarkIcon.setImageResource(R.drawable.icon_remark);
        // tip
        TextView tipView = holder.getView(R.id.tip_view);
        tipView.setText("邀请注册");
        // location button
        ImageView locationButton = holder.getView(R.id.location_button);
        // A driver without a unique key gets the invitation image, and the "邀请注册" tip shows only
        // if a remark is also present. A driver with a key gets the location image and no tip.
        if (TextUtils.isEmpty(data.driveruni)) {
            locationButton.setImageResource(R.drawable.img_invitation);
            if (data.remark != null && data.remark.length() > 0) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        } else {
            locationButton.setImageResource(R.drawable.img_location);
            tipView.setVisibility(View.GONE);
        }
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

    private String formatCarInfo(FamiliarDriver driver) {
        StringBuilder builder = new StringBuilder();

        String name = driver.cartype;
        if (name != null && name.length() > 0) {
            // Types longer than 5 characters keep the first 2 and last 2 around "...", so
            // "ABCDEFG" becomes "AB...FG". Types of 5 characters or fewer are kept whole.
            if (name.length() > 5) {
                name = name.substring(0, 2) + "..." + name.substring(name.length() - 2);
            }
            builder.append(name).append(" ");
        }

        // Length and load are used as given. Missing values fall back to "0.0米" and "0.0吨", and
        // every part ends with a space.
        String len = driver.carlen;
        if (len != null && len.length() > 0) {
            builder.append(len).append(" ");
        } else {
            builder.append("0.0米").append(" ");
        }


        String load = driver.carload;
        if (load != null && load.length() > 0) {
            builder.append(load).append(" ");
        } else {
            builder.append("0.0吨").append(" ");
        }

        return builder.toString();
    }

    /**
     * Takes space-separated location ids. Null or empty input gives "全国", and tokens that parse to
     * 0 are skipped. If every token parses to 0, the result is an empty string rather than "全国".
     */
    public String formatCity(String line) {
        if (line == null || line.length() == 0) {
            return "全国";
        }

        StringBuilder builder = new StringBuilder();
        String[] lines = line.split(" ");
        for (String item : lines) {
            int id = StringUtil.parseInt(item);
            if (id != 0) {
                builder.append(MpcHelper.locIdToName(id, 1));
            }
        }
        return builder.toString();
    }

    /**
     * Callback for the two row buttons. Each call receives the driver bound to that row.
     */
    public interface OnFamiliarCarItemClickListener {

        void onClickLocation(FamiliarDriver driver);

        void onClickInfo(FamiliarDriver driver);
    }

    public void setListener(OnFamiliarCarItemClickListener listener) {
        this.listener = listener;
    }
}
