/*
 * Lets the user cancel one order, identified by an order number that comes from saved state or
 * from the launching intent. The screen shows a single-choice list of cancel reasons and a refund
 * checkbox, and submit sends both to moneyCore.changeOrderState. On success the chosen reason goes
 * back to the caller as a result extra and the screen closes; on error a dialog appears, which
 * offers the recharge screen when the code is 2. startActivity and parseCancelReason are the
 * caller's pair: they write the order number and read back the reason under this class's keys.
 */
package com.cyderia.ydt.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.module.OptionItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.CancelReasonAdapter;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消订单
 * <p>
 */

@AutoFind
public class CancelMoneyOrderActivity extends BaseActivity<CancelMoneyOrderViewFinder> {

    /**
     * Key for both the launching intent extra and the saved instance state, so startActivity,
     * onSaveInstanceState and onCreate must all use it.
     */
    private static final String FIELD_ORDER_NUMBER = "order_number_field";
    /**
     * Key of the result extra written on success and read by parseCancelReason.
     */
    private static final String FIELD_CANCEL_RESULT = "cancel_reason_field";

    private List<OptionItem> dataList;
    private CancelReasonAdapter adapter;
    /**
     * Index in dataList of the one checked reason. initReasonOptions sets it to 0 and each click
     * updates it.
     */
    private int selected;

    @Auto
    public MoneyCore moneyCore;

    private String orderNumber;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_cancel_money_order;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so a recreated activity keeps the order number it had.
        if (savedInstanceState != null) {
            orderNumber = savedInstanceState.getString(FIELD_ORDER_NUMBER);
        } else {
            orderNumber = getIntent().getStringExtra(FIELD_ORDER_NUMBER);
        }

        // With no order number there is nothing to cancel, so the screen closes before any view
        // setup.
        if (orderNumber == null) {
            finish();
            return;
        }

        setWhiteStatusBar();
        finder.titleView.setText("取消订单");

        // Must run before the adapter is built, because the adapter and the click listener share
        // this dataList.
        initReasonOptions();
        adapter = new CancelReasonAdapter(this, dataList);
        finder.reasonListView.setAdapter(adapter);
        finder.reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old choice is cleared before the new one is marked, so exactly one item
                // stays selected; clicking the same row clears it and then sets it again.
                dataList.get(selected).setSelected(false);
                dataList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                selected = position;
                // The last option is the free-text one, and the text field is editable only while
                // it is chosen. With four options, position 3 enables the field and positions 0 to
                // 2 disable it.
                if (position == dataList.size() - 1) {
                    finder.otherReasonView.setEnabled(true);
                } else {
                    finder.otherReasonView.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(FIELD_ORDER_NUMBER, orderNumber);
        super.onSaveInstanceState(outState);
    }

    private void initReasonOptions() {
        dataList = new ArrayList<>();
        dataList.add(new OptionItem("司机时间有变，协商取消"));
        dataList.add(new OptionItem("因厂家原因取消订单"));
        dataList.add(new OptionItem("因天气或其他无法抗力原因取消订单"));
        dataList.add(new OptionItem("其他"));

        // The first reason starts selected, so submit has a reason even if the user never taps the
        // list.
        dataList.get(0).setSelected(true);
        selected = 0;
    }

    /**
     * Both branches hide the waiting indicator that submit showed.
     */
    private ActionListener<Integer> changeOrderStateListener = new ActionListener<Integer>() {
        @Override
        public void onSuccess(Integer data) {
            hideWaiting();
            String remark;

            // Builds the remark with the same rule as submit, so the caller gets the reason
            // through FIELD_CANCEL_RESULT.
            if (selected == dataList.size() - 1) {
                remark = finder.otherReasonView.getText().toString();
            } else {
                remark = dataList.get(selected).getItem();
            }

            Intent intent = new Intent();
            intent.putExtra(FIELD_CANCEL_RESULT, remark);

            setResult(RESULT_OK, intent);
            toast("取消成功");
            finish();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            // Code 2 gets the insufficient-balance dialog with a recharge button; any other code
            // shows the server's message as it is.
            if (code == 2) {
                TipDialog.create(CancelMoneyOrderActivity.this)
                        .setTitle("取消失败")
                        .setContent("余额不足，退款失败，请充值之后再次提交")
                        .setOkButtonListener("立即充值", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                go(RechargeActivity.class);
                            }
                        }).setCancelButtonTip("取消").show();
            } else {
                TipDialog.create(CancelMoneyOrderActivity.this).setTitle("取消失败").setContent(message).show();
            }
        }
    };

    public void submit(View view) {
        showWaiting();

        String remark;
        // The typed text is used only when the last option is selected, and it is sent even when
        // empty.
        if (selected == dataList.size() - 1) {
            remark = finder.otherReasonView.getText().toString();
        } else {
            remark = dataList.get(selected).getItem();
        }

        boolean isRefund = finder.refundCheckBox.isChecked();

        // The reply arrives in changeOrderStateListener.
        moneyCore.changeOrderState(orderNumber, 7, remark, isRefund, changeOrderStateListener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // help method.
    ///////////////////////////////////////////////////////////////////////////

    public static void startActivity(Activity activity, String orderNumber, int requestCode) {
        // Started for a result, so the caller receives the reason with the same requestCode and
        // reads it through parseCancelReason.
        Intent intent = new Intent(activity, CancelMoneyOrderActivity.class);
        intent.putExtra(FIELD_ORDER_NUMBER, orderNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * data must not be null; the method returns null when the extra is absent.
     */
    public static String parseCancelReason(Intent data) {
        return data.getStringExtra(FIELD_CANCEL_RESULT);
    }
}
