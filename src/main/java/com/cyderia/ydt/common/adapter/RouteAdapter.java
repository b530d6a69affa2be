/*
 * Shows saved route conditions in item_route rows, joining each side's location names with "/".
 * The canDelete flag switches every row between an unread-count badge and a delete button. Delete
 * clicks go to an optional listener the caller sets.
 */
package com.cyderia.ydt.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyderia.data.module.LocationItem;
import com.cyderia.data.module.RouteCondition;
import com.cyderia.ydt.R;

import java.io.Serializable;
import java.util.List;

public class RouteAdapter extends SimpleAdapter<RouteCondition> implements Serializable {

    /**
     * When true, every row hides its unread badge and shows its delete button; the setter does not
     * refresh the list, so rows change only when they are bound again.
     */
    private boolean canDelete;

    private OnItemDeletedListener onItemDeletedListener;

    public RouteAdapter(Context context, List<RouteCondition> dataList) {
        super(context, dataList);
    }

    @Override
    protected void initView(ViewHolder holder, int position, final RouteCondition data) {

        TextView fromView = holder.getView(R.id.from_view);
        fromView.setText(parseLocation(data.getFromList()));

        TextView toView = holder.getView(R.id.to_view);
        toView.setText(parseLocation(data.getToList()));

        TextView unreadView = holder.getView(R.id.unread_view);
        unreadView.setText(String.valueOf(data.getUnread()));
        // The badge shows only outside delete mode and only when the unread count is non-zero.
        unreadView.setVisibility(canDelete ? View.GONE : data.getUnread() == 0 ? View.GONE : View.VISIBLE);

        Button deleteButton = holder.getView(R.id.delete_button);
        deleteButton.setVisibility(!canDelete ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after binding still
                // receives the deletion.
                if (onItemDeletedListener != null) {
                    onItemDeletedListener.onItemDeleted(data);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.item_route;
    }

    /**
     * Names A, B, C give "A/B/C"; an empty list gives an empty string.
     */
    private String parseLocation(List<LocationItem> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).name);

            if (i != list.size() - 1) {
                builder.append("/");
            }
        }

        return builder.toString();
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener) {
        this.onItemDeletedListener = onItemDeletedListener;
    }

    public interface OnItemDeletedListener {

        void onItemDeleted(RouteCondition routeCondition);
    }
}
