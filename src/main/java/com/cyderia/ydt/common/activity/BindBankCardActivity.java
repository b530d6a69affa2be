/*
 * Binds a bank card in two steps and returns the new card to the activity that started this one.
 * First the user enters a card number and picks an account-opening area through
 * SelectLocationActivity. next() then resolves the city and province names and asks moneyCore for
 * the card's bank and branches. On success, getBankInfo locks the card number and swaps the next
 * button for the bind button. The user then picks a branch in selectSubBank() and fills in the
 * owner fields, and bind() builds a BankCardInfo from those fields and the chosen branch.
 * bindBankCardListener puts the returned BankCard into the result intent, which callers read back
 * with parseBankCardInfo().
 */
package com.cyderia.ydt.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.MoneyCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.mpc.MpcHelper;
import com.cyderia.data.module.BankCard;
import com.cyderia.data.module.BankCardInfo;
import com.cyderia.data.module.CardBankResult;
import com.cyderia.data.module.LocationItem;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.cyderia.ydt.common.window.ListOptionWindow;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定银行卡页面
 */
@AutoFind
public class BindBankCardActivity extends BaseActivity<BindBankCardViewFinder> {
    /**
     * Extra key shared by bindBankCardListener, which writes the result intent, and
     * parseBankCardInfo, which reads it.
     */
    private static final String FIELD_BANK_CARD = "bank_card_field";
    private static final int REQUEST_SELECT_LOCATION = 20;

    @Auto
    public MoneyCore moneyCore;

    /**
     * Area id from the location picker; it stays 0 until onActivityResult stores a pick. It may be
     * a county, a city or another level, and next() resolves its parents from it.
     */
    private int location;
    /**
     * Last bank lookup result; it stays null until next() succeeds. selectSubBank reads it and
     * does nothing while it is null.
     */
    private CardBankResult cardBankResult;
    private CardBankResult.CardBankItem selectedItem;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        finder.titleView.setText("绑定银行卡");
    }

    /* 选择归属地 */
    public void selectLocation(View view) {
        // The card number view is disabled once a lookup succeeds, so after that the area can no
        // longer be changed.
        if (finder.cardNumberView.isEnabled()) {
            goForResult(SelectLocationActivity.class, REQUEST_SELECT_LOCATION);
        }
    }

    /* 选择子银行 */
    public void selectSubBank(View view) {
        if (cardBankResult != null) {
            if (cardBankResult.data.rows.size() == 0) {
                toast("不能选择支行");
            } else {

                List<String> subBankList = new ArrayList<>();
                for (int i = 0; i < cardBankResult.data.rows.size(); i++) {

                    CardBankResult.CardBankItem item = cardBankResult.data.rows.get(i);
                    // The loop rewrites item.bank in place, so selectedItem.bank, and then
                    // subBankName in bind(), carry the shortened name. Example: "甲银行股份有限公司乙支行"
                    // becomes "乙支行" after the "公司" cut. A name like "甲银行乙支行" with hbankname "甲银行"
                    // also becomes "乙支行" through the replace.
                    item.bank = item.bank.trim();
                    int index = item.bank.indexOf("公司");
                    // The length check keeps a name that ends in "公司" as it is, rather than
                    // cutting it down to an empty string.
                    if (index != -1 && item.bank.length() > index + 2) {
                        item.bank = item.bank.substring(index + 2);
                    }
                    if (!item.bank.equals(item.hbankname)) {
                        item.bank = item.bank.replace(item.hbankname, "");
                    }

                    subBankList.add(item.bank);
                }

                ListOptionWindow window = new ListOptionWindow(this, "选择支行", subBankList);
                window.setOnListOptionItemSelectedListener(new ListOptionWindow.OnListOptionItemSelectedListener() {
                    @Override
                    public void onListOptionItemSelected(int location, String value) {
                        finder.subBankView.setText(value);
                        // The window's position maps straight onto rows, because subBankList is
                        // built in the same order as rows.
                        selectedItem = cardBankResult.data.rows.get(location);
                    }
                });
                window.showBottom(findViewById(android.R.id.content));
            }
        }
    }

    /* 下一步 */
    public void next(View view) {
        if (checkEmpty(finder.cardNumberView, "请输入银行卡号")) {
            return;
        }

        if (checkEmpty(finder.locationView, "请选择银行卡开户城市")) {
            return;
        }

        String cardNo = finder.cardNumberView.getText().toString();
        // A county is lifted to its parent city first, so the city and province both come out one
        // level up. Example: county → its city → that city's province.
        boolean isCounty = MpcHelper.isCounty(location);
        int city = isCounty ? MpcHelper.getParentLoc(location) : location;
        int province = MpcHelper.getParentLoc(city);

        String cityName = MpcHelper.locIdToName(city, 1);
        String provinceName = MpcHelper.locIdToName(province, 1);

        showWaiting();
        // The reply arrives in getBankInfo, which hides the waiting indicator on both success and
        // error.
        moneyCore.getBankInfo(cardNo, provinceName, cityName, isCounty, getBankInfo);
    }

    /* 绑定 */
    public void bind(View view) {
        // Each checkEmpty that returns true ends bind() at that point, so the fields are checked
        // in this order and only the first empty one counts.
        if (checkEmpty(finder.subBankView, "请选择开户支行")) {
            return;
        }

        if (checkEmpty(finder.userView, "请输入开户姓名")) {
            return;
        }

        if (checkEmpty(finder.mobileView, "请输入开户时预留手机号码")) {
            return;
        }

        if (checkEmpty(finder.idView, "请输入身份证号码")) {
            return;
        }

        BankCardInfo cardInfo = new BankCardInfo();
        cardInfo.bankName = finder.bankView.getText().toString();
        cardInfo.mobile = finder.mobileView.getText().toString();
        cardInfo.number = finder.cardNumberView.getText().toString();
        cardInfo.subBankCode = selectedItem.bankcode;
        cardInfo.subBankName = selectedItem.bank;
        cardInfo.user = finder.userView.getText().toString();
        cardInfo.userIdentity = finder.idView.getText().toString();

        showWaiting();
        moneyCore.bindBankCard(cardInfo, bindBankCardListener);
    }

    private ActionListener<CardBankResult> getBankInfo = new ActionListener<CardBankResult>() {
        @Override
        public void onSuccess(CardBankResult data) {
            hideWaiting();
            cardBankResult = data;
            if (cardBankResult.data.rows.size() == 0) {
                String bankName = cardBankResult.message;
                finder.bankView.setText(bankName);
                finder.subBankView.setText(MpcHelper.locIdToName(location, 1) + "支行");
                finder.cardNumberView.setEnabled(false);
                finder.nextLayout.setVisibility(View.VISIBLE);
                finder.nextButton.setVisibility(View.GONE);
                finder.bindButton.setVisibility(View.VISIBLE);

                String cardNo = finder.cardNumberView.getText().toString();
                selectedItem = new CardBankResult.CardBankItem();
                selectedItem.bankaccount = cardNo;
                selectedItem.bank = MpcHelper.locIdToName(location, 1) + "支行";
                selectedItem.hbankname = bankName;
                selectedItem.bankcode = "0";
                selectedItem.bankcardtype = 1;
            } else {

                // All rows are taken to share one head bank, so the first row's hbankname is
                // shown. selectedItem is left for the user to choose in selectSubBank.
                String bankName = cardBankResult.data.rows.get(0).hbankname;
                finder.bankView.setText(bankName);
                // Disabling the card number freezes the number that was looked up, and it also
                // blocks selectLocation from then on.
                finder.cardNumberView.setEnabled(false);
                finder.nextLayout.setVisibility(View.VISIBLE);
                finder.nextButton.setVisibility(View.GONE);
                finder.bindButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(BindBankCardActivity.this)
                    .setTitle("获取银行卡信息失败")
                    .setContent(message)
                    .show();
        }
    };

    private ActionListener<BankCard> bindBankCardListener = new ActionListener<BankCard>() {
        @Override
        public void onSuccess(BankCard data) {
            hideWaiting();
            toast("绑定成功");

            Intent intent = new Intent();
            intent.putExtra(FIELD_BANK_CARD, data);
            // The BankCard is returned under FIELD_BANK_CARD. Callers should read it with
            // parseBankCardInfo.
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(BindBankCardActivity.this)
                    .setTitle("绑定银行卡失败")
                    .setContent(message)
                    .show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed picks are ignored, so the earlier location and its label are kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_LOCATION:
                    LocationItem locationItem = SelectLocationActivity.parseLocationItem(data);
                    location = locationItem.id;
                    // Here the one-argument locIdToName is used for the label, while next() uses
                    // the two-argument form to build the request.
                    finder.locationView.setText(MpcHelper.locIdToName(location));
                    break;
            }
        }
    }

    /**
     * The cast requires the extra stored under FIELD_BANK_CARD to be a BankCard; a missing extra
     * comes back as null.
     */
    public static BankCard parseBankCardInfo(Intent data) {
        return (BankCard) data.getSerializableExtra(FIELD_BANK_CARD);
    }
}
