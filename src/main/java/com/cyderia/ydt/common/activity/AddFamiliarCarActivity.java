/*
 * Runs two server calls in a chain. add strips the typed number, keeps it in phone and calls
 * checkDriver. On success, checkDriverListener builds a FamiliarDriver from the returned Driver,
 * the kept phone and the current user's userident, then calls addFamiliarDriver. The waiting
 * indicator shown by add stays up across both calls and is hidden by whichever listener ends the
 * chain. onActivityResult only fills the phone field and never starts a check.
 */
package com.cyderia.ydt.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyderia.core.DriverCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.Contact;
import com.cyderia.data.module.Driver;
import com.cyderia.data.module.FamiliarDriver;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.dialog.TipDialog;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.view.finder.AutoFind;

import java.util.List;

/**
 * Adds a driver to the familiar cars by phone number. The number is typed or picked from the
 * contacts, checked as a driver, then added; the caller reloads its list on RESULT_OK.
 */
@AutoFind
public class AddFamiliarCarActivity extends BaseActivity<AddFamiliarCarViewFinder> {
    /**
     * Request code passed to goForResult and matched in onActivityResult; a result for any other
     * code is ignored.
     */
    private static final int REQUEST_SELECT_CONTACTS = 10;

    /**
     * Set in add just before checkDriver, so checkDriverListener can put the same number on the
     * FamiliarDriver instead of reading it from the Driver.
     */
    private String phone;

    @Auto
    public DriverCore driverCore;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_add_familiar_car;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();
        finder.titleView.setText("添加熟车");
    }

    public void selectContacts(View view) {
        goForResult(SelectContactsActivity.class, REQUEST_SELECT_CONTACTS);
    }

    public void add(View view) {
        if (checkEmpty(finder.phoneView, "请输入司机手机号码")) {
            return;
        }
        // Spaces are removed, so "138 0000 0000" is sent as "13800000000"; other separators stay
        // as typed.
        phone = finder.phoneView.getText().toString().replaceAll(" ", "");
        showWaiting();
        driverCore.checkDriver(phone, checkDriverListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the typed number untouched. Of several picked contacts the
        // first one is used.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CONTACTS:
                    List<Contact> contacts = SelectContactsActivity.parseContacts(data);
                    if (contacts != null && contacts.size() > 0 && contacts.get(0).number != null) {
                        String number = contacts.get(0).number.replaceAll(" ", "");
                        finder.phoneView.setText(number);
                        finder.phoneView.setSelection(number.length());
                    }
                    break;
            }
        }
    }

    private ActionListener<Driver> checkDriverListener = new ActionListener<Driver>() {
        @Override
        public void onSuccess(Driver data) {
            FamiliarDriver driver = new FamiliarDriver();
            driver.driveruni = data.uniqueKey;
            driver.uname = data.realName;
            driver.cartype = data.carType;
            // One decimal place, so a carLong of 9.6 gives "9.6米" and 13 gives "13.0米";
            // String.format here uses the default locale's decimal mark.
            driver.carlen = String.format("%.1f米", data.carLong);
            driver.carload = String.format("%.1f吨", data.carWeight);
            driver.checkState = data.checkState;
            driver.phone = phone;
            //设置添加者的uniKey
            driver.unique = UserManager.getUser().userident;
            // The waiting indicator is left up here; addFamiliarDriverListener hides it on success
            // and on error.
            driverCore.addFamiliarDriver(driver, addFamiliarDriverListener);
        }

        @Override
        public void onError(int code, String message) {
            // The number was not accepted as a driver, so the chain stops and the screen stays
            // open for another try.
            hideWaiting();
            TipDialog.create(AddFamiliarCarActivity.this).setTitle("添加熟车失败").setContent(message).show();
        }
    };

    private ActionListener<Void> addFamiliarDriverListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void data) {
            hideWaiting();
            toast("添加熟车成功");
            // The result has to be set before finish for the caller to receive RESULT_OK and
            // reload.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            TipDialog.create(AddFamiliarCarActivity.this).setTitle("添加熟车失败").setContent(message).show();
        }
    };
}
