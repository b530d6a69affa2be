/*
 * Shows the details of one money order, identified by its order number, and lets the user move
 * that order to a new state. onCreate takes the number from saved state or from the launching
 * intent, and loadOrderDetail then asks MoneyCore for the order. On success the shared order field
 * is set, and the text, evaluation block, buttons and counterpart info are filled from it. The
 * button handlers call changeOrderState; its listener writes the new TState, redraws, and
 * broadcasts ACTION_UPDATE_ORDER. A receiver registered through WebActivity marks the order graded
 * and reloads it.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.UserCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.preferences.MoneyData;
import com.cyderia.data.module.Order;
import com.cyderia.data.module.UserDetail;
import com.cyderia.data.module.UserInfo;
import com.cyderia.lib.util.ImageUtil;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.view.RoundTransform;
import com.cyderia.ydt.common.window.InputTextWindow;
import com.soltevio.view.finder.AutoFind;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Views come from MoneyRecordDetailViewFinder, the type BaseActivity is parameterised with. It is
 * reached through the inherited finder field.
 */
@AutoFind
public class MoneyRecordDetailActivity extends BaseActivity<MoneyRecordDetailViewFinder> {

    /**
     * Action of the broadcast sent after any local state change. Other screens listen for it
     * through registerUpdateOrderReceiver.
     */
    private static final String ACTION_UPDATE_ORDER = "update_order_action";

    /**
     * Key used for the order number both in the launch intent and in the saved instance state.
     */
    private static final String FIELD_NUMBER = "number_field";

    @Auto
    public MoneyCore moneyCore;

    @Auto
    public UserCore userCore;

    /**
     * Null until the first detail load succeeds. Several handlers read it without a check, so they
     * assume the load has finished.
     */
    private Order order;
    private String number;

    /**
     * Sets TGradeState to 1 before reloading. The evaluation layout and button hide right away,
     * without waiting for the server reply.
     */
    private BroadcastReceiver updateEvaluateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            order.TGradeState = 1;
            loadOrderDetail();
            updateButtonState();
        }
    };

    /**
     * A null result on success is ignored and leaves the previous order in place. The four init
     * steps run only when data is non-null, and each of them reads the new order.
     */
    private ActionListener<Order> getOrderDetailListener = new ActionListener<Order>() {
        @Override
        public void onSuccess(Order data) {
            hideWaiting();

            if (data != null) {
                order = data;

                initOrder();
                initEvaluate();
                updateButtonState();
                loadInfo();
            }
        }
        @Override
        public void onError(int err, String msg) {
            hideWaiting();

            toast("获取订单详情失败：" + msg);
        }
    };

    /**
     * Shared by the refund, load and complete requests. The state that comes back replaces TState
     * locally, so the screen matches without a refetch.
     */
    private ActionListener<Integer> changeOrderStateListener = new ActionListener<Integer>() {
        @Override
        public void onSuccess(Integer state) {
            hideWaiting();

            order.TState = state;
            finder.recordView.setText(formatOrder());
            updateButtonState();
            notifyUpdateOrder();

            // A move to state 3 goes straight to the driver evaluation page. This happens even for
            // TType 1 orders.
            if (state.intValue() == 3) {
                evaluateDriver();
            }
            // A move to state 4 shows a notice whose OK button opens the consignor evaluation.
            if (state.intValue() == 4) {
                TipDialog.create(MoneyRecordDetailActivity.this)
                        .setTitle("温馨提示")
                        .setContent("我们会尽快处理退款，请耐心等待")
                        .setOkButtonListener("评价货主", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                evaluateConsignor();
                            }
                        })
                        .setCancelButtonTip("关闭")
                        .show();
            }
        }
        @Override
        public void onError(int err, String msg) {
            hideWaiting();

            TipDialog.create(MoneyRecordDetailActivity.this)
                    .setTitle("更改订单状态失败")
                    .setContent(msg)
                    .show();
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_money_record_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so a recreated activity keeps the number it had
        // before.
        if (savedInstanceState != null) {
            number = savedInstanceState.getString(FIELD_NUMBER);
        } else {
            number = getIntent().getStringExtra(FIELD_NUMBER);
        }

        // Without a number there is nothing to load, so the activity closes and registers no
        // receiver. onDestroy still unregisters one in that case.
        if (number == null) {
            finish();
        } else {
            setWhiteStatusBar();
            finder.titleView.setText("订单详情");

            loadOrderDetail();
            // Registered only after a number is known. The unregister call in onDestroy pairs with
            // it.
            WebActivity.registerUpdateEvaluateReceiver(this, updateEvaluateReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        WebActivity.unregisterUpdateEvaluateReceiver(this, updateEvaluateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeping the number is enough, because onCreate fetches the order again rather than
        // restoring it.
        outState.putString(FIELD_NUMBER, number);
        super.onSaveInstanceState(outState);
    }

    /**
     * Also called by the evaluate receiver. Each call shows the waiting indicator, and the
     * listener hides it again on success or on error.
     */
    private void loadOrderDetail() {
        if (number != null) {
            showWaiting();
            moneyCore.getOrderDetail(number, getOrderDetailListener);
        }
    }

    private void initOrder() {
        if (order != null) {
            finder.contentView.setText(order.TContent);
            finder.recordView.setText(formatOrder());

            int headCorner = getResources().getDimensionPixelOffset(R.dimen.head_corner);
            // The avatar is keyed on TUniKeyTo, while the name beside it comes from TUserNameTo.
            String headUrl = ImageUtil.getImageUrl(order.TUniKeyTo, "ydt", 96);
            Picasso.with(this).load(headUrl)
                    .transform(new RoundTransform(headCorner))
                    .placeholder(R.drawable.icon_default_head)
                    .into(finder.headView);
            finder.nameView.setText(order.TUserNameTo);
        }
    }

    /**
     * Builds the multi-line record text. The first label depends on TType: type 1 gets the first
     * label, every other type gets the second.
     */
    private String formatOrder() {
        StringBuilder builder = new StringBuilder();
        if (order.TType == 1) {
            builder.append("收款人：");
        } else {
            builder.append("付款人：");
        }

        builder.append(order.TUserNameTo).append("\n");
        // TAmount is read in hundredths and shown with one decimal. For example, 1250 becomes
        // "12.5元".
        builder.append("金　额：").append(String.format("%.1f元", order.TAmount * 1f / 100)).append("\n");
        builder.append("状　态：").append(getState()).append("\n");
        // The reason line appears only for state 7. That is the cancelled state, which
        // onActivityResult also sets together with TRemarks.
        if (order.TState == 7) {
            builder.append("原　因：").append(order.TRemarks).append("\n");
        }
        builder.append("时　间：").append(order.AddTime).append("\n");
        // An empty order number is shown as "-". A null TNumber is not handled here.
        builder.append("订单号：").append(order.TNumber.length() == 0 ? "-" : order.TNumber);

        return builder.toString();
    }

    /**
     * Maps the state codes 2 to 7 to their labels. Any other code, including 0 and 1, falls to the
     * default label.
     */
    private String getState() {
        String state;
        switch (order.TState) {
            case 2:
                state = "装车中";
                break;
            case 3:
                state = "已完成";
                break;
            case 4:
                state = "退款中";
                break;
            case 5:
                state = "已退款";
                break;
            case 6:
                state = "运输中";
                break;
            case 7:
                state = "已取消";
                break;
            default:
                state = "不明";
                break;
        }

        return state;
    }

    /**
     * The evaluation block is shown only when TGradeState is 1, and hidden for every other value.
     */
    private void initEvaluate() {
        if (order != null) {
            if (order.TGradeState == 1) {
                finder.evaluateLayout.setVisibility(View.VISIBLE);

                finder.evaluateLevelView.setText(order.getGradeDescribe());
                finder.evaluateImgView.setImageResource(order.getGradeImage());
                finder.evaluateTimeView.setText(order.TGradeAddTime);
            } else {
                finder.evaluateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For TType 1 the driver button shows only in state 2. For other types the consignor button
     * shows only in state 6. The side that does not apply is always hidden.
     */
    private void updateButtonState() {
        if (order != null) {
            if (order.TType == 1) {
                finder.consignorButton.setVisibility(View.GONE);
                finder.evaluateButton.setText("评价货主");
                if (order.TState == 2) {
                    finder.driverButton.setVisibility(View.VISIBLE);
                } else {
                    finder.driverButton.setVisibility(View.GONE);
                }
            } else {
                finder.driverButton.setVisibility(View.GONE);
                finder.evaluateButton.setText("评价司机");
                if (order.TState == 6) {
                    finder.consignorButton.setVisibility(View.VISIBLE);
                } else {
                    finder.consignorButton.setVisibility(View.GONE);
                }
            }

            // The evaluate button is offered only for states 3 and 5, and only if the order is not
            // graded yet. For example, state 5 with TGradeState 0 makes it visible.
            if (order.TState == 3 || order.TState == 5) {
                if (order.TGradeState == 1) {
                    finder.evaluateButton.setVisibility(View.GONE);
                } else {
                    finder.evaluateButton.setVisibility(View.VISIBLE);
                }
            } else {
                finder.evaluateButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The placeholder text is set right after the request starts. A callback that arrives later
     * replaces it.
     */
    private void loadInfo() {
        if (order != null) {
            if (order.TType == 1) {
                loadConsignor(order.TUserNameTo);
                finder.infoView.setText("正在获取货主资料");
            } else {
                loadDriver(order.TUniKeyTo);
                finder.infoView.setText("正在获取车辆资料");
            }
        }
    }

    /**
     * The identity passed in is TUniKeyTo. An error only changes the info text, and no toast is
     * shown.
     */
    private void loadDriver(String identity) {
        userCore.getUserDetailFree(identity, new ActionListener<UserDetail>() {
            @Override
            public void onSuccess(UserDetail data) {
                finder.infoView.setText(formatDriver(data));
            }
            @Override
            public void onError(int err, String msg) {
                finder.infoView.setText("车辆资料已丢失");
            }
        });
    }

    /**
     * A null username counts as missing data. The car fields are trimmed, and length and load are
     * given one decimal each.
     */
    private String formatDriver(UserDetail userDetail) {
        if (userDetail.username == null) {
            return "车辆资料已丢失";
        } else {
            return (userDetail.carno.trim() + " " +
                    userDetail.carname.trim() + " " +
                    String.format("%.1f米", userDetail.carlen) + " " +
                    String.format("%.1f吨", userDetail.carload));
        }
    }

    private void loadConsignor(String username) {
        userCore.getUserInfo(username, new ActionListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                finder.infoView.setText(formatConsignor(data));
            }
            @Override
            public void onError(int err, String msg) {
                finder.infoView.setText("货主资料已丢失");
            }
        });
    }

    /**
     * A null realname counts as missing data. The company is appended as it stands.
     */
    private String formatConsignor(UserInfo userInfo) {
        if (userInfo.realname == null) {
            return "货主资料已丢失";
        } else {
            return userInfo.realname +  " " + userInfo.company;
        }
    }

    /**
     * Opens the counterpart's profile. TType 1 goes to the consignor screen; any other type goes
     * to the driver screen.
     */
    public void checkUser(View view) {
        if (order != null) {
            if (order.TType == 1) {
                ConsignorInfoActivity.startActivity(this, order.TUniKeyTo, order.TUserNameTo, "");
            } else {
                DriverInfoActivity.startActivity(this, order.TUniKeyTo);
            }
        }
    }

    /**
     * Offers two preset reasons, and the window also reports the text it returns. Nothing is sent
     * until that text arrives.
     */
    public void refund(View view) {
        List<String> optionList = new ArrayList<>();
        optionList.add("发布的货源与实际不符");
        optionList.add("货已经被拉走");

        InputTextWindow inputTextWindow = new InputTextWindow(this, "申请退款原因", optionList);
        inputTextWindow.setOnEditedTextListener(new InputTextWindow.OnEditedTextListener() {
            @Override
            public void onEditedText(String text) {
                showWaiting();
                // Requests state 4 with the chosen reason as its remark.
                moneyCore.changeOrderState(order.TNumber, 4, text, false, changeOrderStateListener);
            }
        });
        inputTextWindow.showBottom(findViewById(android.R.id.content));
    }

    /**
     * Requests state 6 with an empty remark. The shared listener then applies the result.
     */
    public void load(View view) {
        showWaiting();
        moneyCore.changeOrderState(order.TNumber, 6, "", false, changeOrderStateListener);
    }

    public void cancel(View view) {
        CancelMoneyOrderActivity.startActivity(this, order.TNumber, 0);
    }

    /**
     * requestCode is not checked, so any OK result that carries data is taken as a cancellation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks the order cancelled locally and stores the parsed reason. The record text, other
        // screens and buttons are refreshed without a refetch.
        if (resultCode == Activity.RESULT_OK && data != null) {
            order.TState = 7;
            order.TRemarks = CancelMoneyOrderActivity.parseCancelReason(data);
            finder.recordView.setText(formatOrder());
            notifyUpdateOrder();
            updateButtonState();
        }
    }

    public void complete(View view) {
        showWaiting();
        moneyCore.changeOrderState(order.TNumber, 3, "", false, changeOrderStateListener);
    }

    /**
     * The evaluation target follows TType: type 1 evaluates the consignor, every other type
     * evaluates the driver.
     */
    public void evaluate(View view) {
        if (order.TType == 1) {
            evaluateConsignor();
        } else {
            evaluateDriver();
        }
    }

    /**
     * The URL is built from the stored money SID and the order number, then opened in WebActivity.
     */
    private void evaluateDriver() {
        String url = String.format("https://share.example/Driver/EvaluationDriver.aspx?sId=%s&tNumber=%s",
                MoneyData.getMoneySID(), order.TNumber);
        WebActivity.openWithUrl(this, "评价司机", url);
    }

    private void evaluateConsignor() {
        String url = String.format("https://share.example/Cargo/EvaluationCargo.aspx?sId=%s&tNumber=%s",
                MoneyData.getMoneySID(), order.TNumber);
        WebActivity.openWithUrl(this, "评价货主", url);
    }

    /**
     * A plain system broadcast with no extras. Receivers must fetch any new data themselves.
     */
    private void notifyUpdateOrder() {
        Intent intent = new Intent(ACTION_UPDATE_ORDER);
        sendBroadcast(intent);
    }

    /**
     * Callers pass only the order number; the order itself is fetched in onCreate.
     */
    public static void startActivity(Activity activity, String number) {
        Intent intent = new Intent(activity, MoneyRecordDetailActivity.class);
        intent.putExtra(FIELD_NUMBER, number);
        activity.startActivity(intent);
    }

    /**
     * Registers a receiver for ACTION_UPDATE_ORDER. Each call must be matched by
     * unregisterUpdateOrderReceiver on the same activity.
     */
    public static void registerUpdateOrderReceiver(Activity activity, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_ORDER);
        activity.registerReceiver(receiver, filter);
    }

    public static void unregisterUpdateOrderReceiver(Activity activity, BroadcastReceiver receiver) {
        activity.unregisterReceiver(receiver);
    }
}
