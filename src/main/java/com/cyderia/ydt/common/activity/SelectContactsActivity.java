/*
 * Lets the user pick up to 10 phone contacts and returns them to the caller as a JSON array.
 * onCreate wires the list, the search box and the scroll tip, then asks for READ_CONTACTS. A grant
 * starts an asynchronous load through systemCore, and a refusal closes the screen. sourceList
 * keeps every loaded entry, including header rows flagged by isTip. dataList is the filtered copy
 * that the adapter shows, and the search watcher rebuilds it. Selection flags live on the Contact
 * objects, so a selection survives filtering.
 */
package com.cyderia.ydt.common.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.cyderia.core.SystemCore;
import com.cyderia.core.listener.ActionListener;
import com.cyderia.data.module.Contact;
import com.cyderia.ydt.R;
import com.cyderia.ydt.common.adapter.ContactAdapter;
import com.cyderia.ydt.common.helper.Auto;
import com.soltevio.image.picker.PermissionHelper;
import com.soltevio.view.finder.AutoFind;

import java.util.ArrayList;
import java.util.List;

@AutoFind
public class SelectContactsActivity extends BaseActivity<SelectContactsViewFinder> implements PermissionHelper.OnPermissionCallback, TextWatcher {

    private static final String FIELD_CONTACT = "contact_field";

    /**
     * Reverses the JSON encoding done in selectFinish.
     */
    public static List<Contact> parseContacts(Intent data) {
        return JSON.parseArray(data.getStringExtra(FIELD_CONTACT), Contact.class);
    }

    @Auto
    public SystemCore systemCore;

    private List<Contact> sourceList;
    /**
     * This is the adapter's own list, so it is only ever cleared and refilled, never replaced.
     */
    private List<Contact> dataList;
    private ContactAdapter adapter;

    private int lastFirstVisibleItem = -1;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_select_contacts;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteStatusBar();

        finder.titleView.setText("手机通讯录");

        finder.searchView.addTextChangedListener(this);

        dataList = new ArrayList<>();
        adapter = new ContactAdapter(this, dataList);
        finder.listView.setAdapter(adapter);

        finder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Counts the selected contacts in the full list, including those hidden by the filter.
                int selectCount = 0;

                for (Contact contact : sourceList) {
                    if (contact.isSelected()) {
                        selectCount++;
                    }
                }

                // Header rows ignore taps. The 10-contact limit blocks only new selections: with
                // 10 already selected, tapping an unselected contact shows a toast, while tapping
                // a selected one deselects it and the button reads "添加(9)".
                Contact contact = dataList.get(position);
                if (!contact.isTip()) {
                    if (!contact.isSelected() && selectCount >= 10) {
                        toast("最多选择10个联系人");
                    } else {
                        if (contact.isSelected()) {
                            contact.setSelected(false);
                            selectCount--;
                        } else {
                            contact.setSelected(true);
                            selectCount++;
                        }
                        adapter.notifyDataSetChanged();
                        finder.finishButton.setText("添加(" + selectCount + ")");
                    }
                }
            }

        });

        finder.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Skipping an unchanged first row avoids repeating the backward scan on every
                // scroll callback.
                if (dataList.size() == 0 || lastFirstVisibleItem == firstVisibleItem) {
                    return;
                }

                // walk back to the nearest section header to show it in the floating tip
                Contact contact = null;
                for (int i = firstVisibleItem; i >= 0; i--) {
                    contact = dataList.get(i);
                    if (contact.isTip()) {
                        break;
                    }
                }

                // contact stays null only when firstVisibleItem is negative and the loop never
                // runs.
                if (null != contact) {
                    finder.tipView.setText(contact.name);
                }
            }

        });

        String[] permissions = {Manifest.permission.READ_CONTACTS};
        PermissionHelper.requestPermission(this, permissions, this);
    }

    @Override
    public void onPermissionAccept(int requestCode, String... permissions) {
        // The waiting indicator is hidden in both branches of loadContactsListener.
        showWaiting();
        systemCore.loadContacts(loadContactsListener);
    }

    @Override
    public void onPermissionRefuse(int requestCode, String... permission) {
        toast("没有获取通讯录权限");
        finish();
    }

    private ActionListener<List<Contact>> loadContactsListener = new ActionListener<List<Contact>>() {

        @Override
        public void onSuccess(List<Contact> data) {
            hideWaiting();
            sourceList = data;
            // Copies into the existing list instead of assigning it, because the adapter keeps a
            // reference to dataList.
            dataList.addAll(sourceList);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String message) {
            hideWaiting();
            toast("获取联系人失败");
            finish();
        }

    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matches by substring on name or number. An empty key matches everything, so clearing the
        // box restores the full list, header rows included.
        String key = finder.searchView.getText().toString();
        dataList.clear();

        for (Contact contact : sourceList) {
            if (contact.name.contains(key) || contact.number.contains(key)) {
                dataList.add(contact);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void selectFinish(View view) {
        List<Contact> selectList = new ArrayList<>();

        for (Contact contact : dataList) {
            if (!contact.isTip() && contact.isSelected()) {
                selectList.add(contact);
            }
        }

        // With nothing selected the activity finishes without setResult, so the caller sees the
        // default RESULT_CANCELED and no data.
        if (selectList.size() == 0) {
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra(FIELD_CONTACT, JSON.toJSONString(selectList));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system's permission answer to PermissionHelper, with this activity as the
        // callback.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

}
