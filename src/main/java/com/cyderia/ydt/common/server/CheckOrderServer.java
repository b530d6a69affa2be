/*
 * Polls once a minute for the number of new orders while a user is logged in. When a positive
 * count differs from the last one seen, it posts a notification that opens MoneyRecordActivity and
 * sends a broadcast limited to this app, which screens listen for through the static helpers.
 */
package com.cyderia.ydt.common.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.activity.MoneyRecordActivity;

public class CheckOrderServer extends SubServer implements ServerTimer.TimerHandler {
    private static final String ACTION_NEW_ORDER = "new_order_action";

    private MoneyCore moneyCore;

    private ServerTimer timer;

    /**
     * Last positive count announced; reset to 0 when none are reported.
     */
    private int count;

    private ActionListener<Integer> checkHasNewOrderListener = new ActionListener<Integer>() {
        @Override
        public void onSuccess(Integer data) {
            if (data == null || data < 0) {
                return;
            }

            if (data < 0) {
                return;
            }

            // Example: replies 3, 3, 5, 0, 3 notify on the first 3, skip the repeat, notify on 5,
            // reset on 0 and notify again on the last 3.
            if (data == 0) {
                count = 0;
            } else {
                if (data != count) {
                    count = data;
                    notifyHasNewOrder();
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            // Failures are only logged; handle reschedules regardless, so the next check still
            // runs.
            System.err.println("检测是否有新订单失败 : " + message);
        }
    };

    public CheckOrderServer(Context context) {
        super(context);

        moneyCore = new MoneyCore();
        timer = new ServerTimer(this);
        // The first check is posted at once instead of waiting a full minute.
        timer.sendEmptyMessage(0);
    }

    @Override
    public void destroy() {
        timer.removeCallbacksAndMessages(null);
        super.destroy();
    }

    @Override
    public void handle(Message message) {
        // Without a user the request is skipped but the timer keeps running, so checks resume
        // after login.
        if (UserManager.getUser() != null) {
            moneyCore.checkHasNewOrder(checkHasNewOrderListener);
        }

        // 60 * 1000 ms is one minute; the next tick is scheduled whether or not a check was made.
        timer.sendEmptyMessageDelayed(0, 60 * 1000);
    }

    private void notifyHasNewOrder() {
        // destroy nulls the context, so a reply arriving afterwards is dropped here.
        if (context == null) {
            return;
        }
        sendNotification();
        sendBroadcast();
    }

    private void sendNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.icon_app_consignor);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle("56888一点通通知");
        builder.setContentText("您有"+count+"个新运单");
        Intent intent = new Intent(context, MoneyRecordActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 makes each new notification replace the previous one rather than stack.
        manager.notify(0, notification);
    }

    private void sendBroadcast() {
        Intent intent = new Intent(ACTION_NEW_ORDER);
        // Limiting the intent to this package keeps other apps from receiving it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void registerNewOrderReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_NEW_ORDER);
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterNewOrderReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
