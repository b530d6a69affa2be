/*
 * Binds invited users to rows showing phone, a checked mark, registration, login and location
 * times, and the last location. The location and call buttons pass the user's unique key or phone
 * number to an optional listener.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.data.module.Invitation;
import com.cyderia.ydt.R;

import java.util.List;

public class InvitationCarAdapter extends SimpleAdapter<Invitation.InvitationData> {

    private OnInvitationCarItemClickListener listener;

    public InvitationCarAdapter(Context context, List<Invitation.InvitationData> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, final Invitation.InvitationData data) {
        System.err.println(data);
        // phone
        TextView phoneView = holder.getView(R.id.phone_view);
        phoneView.setText(data.Use_MobileNo);
        // checked
        ImageView checkedView = holder.getView(R.id.checked_view);
        // A check state of exactly "0" hides the mark, and any other value shows it.
        if (data.UseExt_Checkstate.equals("0")) {
            checkedView.setVisibility(View.GONE);
        } else {
            checkedView.setVisibility(View.VISIBLE);
        }

        // create time
        TextView createTimeView = holder.getView(R.id.create_time_view);
        // Slashes in the time strings become dots, so a value shaped like "yyyy/MM/dd" shows as
        // "yyyy.MM.dd".
        createTimeView.setText("注册于" + data.Use_CreateTime.replaceAll("/", "."));
        // last login time
        TextView lastLoginTimeView = holder.getView(R.id.last_login_time_view);
        lastLoginTimeView.setText("最近登录时间：" + data.Use_LastLogin.replaceAll("/", "."));
        // last location time
        TextView lastLocTimeView = holder.getView(R.id.last_loc_time_view);
        lastLocTimeView.setText("最近位置时间：" + data.UseExt_LastLocTime.replaceAll("/", "."));
        // last location
        TextView lastLocView = holder.getView(R.id.last_loc_view);
        lastLocView.setText("最近位置：" + data.UseExt_LastLocation);

        // on location click
        holder.getView(R.id.location_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickLocation(data.Use_UniqueKey);
                }
            }
        });

        // on call click
        holder.getView(R.id.contact_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickCall(data.Use_MobileNo);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.item_invitation;
    }

    /**
     * Receives plain strings rather than the row's data object: the unique key for location and
     * the mobile number for calls.
     */
    public interface OnInvitationCarItemClickListener {

        void onClickLocation(String uniqueKey);

        void onClickCall(String phone);
    }

    public void setListener(OnInvitationCarItemClickListener listener) {
        this.listener = listener;
    }
}
