/*
 * Wraps the app's shared server and device calls: SMS verification codes and messages, version and
 * notification checks, ads, the phone's contacts and log upload. Apart from checkCode and
 * uploadLog, each method runs its work on a new thread through RxJava and hands the result to a
 * listener on the Android main thread, with failures going to an ErrorAction around that same
 * listener. getCheckCode and checkCode share state: the first stores each number's code from the
 * server and the fetch time, and the second compares a typed code against that store, so a code
 * can only match after a successful fetch in this same instance.
 */
package com.cyderia.core;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.App;
import com.cyderia.data.local.single.UserManager;
import com.cyderia.data.module.AD;
import com.cyderia.data.module.Contact;
import com.cyderia.data.module.VersionInfo;
import com.cyderia.data.remote.net.CommonService;
import com.cyderia.data.remote.net.RetrofitHelper;
import com.cyderia.data.remote.net.body.RetrofitPostBody;
import com.cyderia.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SystemCore {

    /**
     * Latest code received per mobile number; a later fetch for the same number replaces the
     * earlier one, and entries are never removed here.
     */
    private HashMap<String, String> checkCodeMap = new HashMap<>();
    /**
     * Time in milliseconds of the last successful fetch for any number, so the 60-second wait is
     * shared by all numbers; it starts at 0, which lets the first call go to the server.
     */
    private long lastGetCheckTime;

    //增加验证码获取时间的缓存，60秒内不可重复获取
    public void getCheckCode(final String mobileNumber, final ActionListener<Long> listener) {
        final ActionListener<Long> ui = ViewListenerProxy.proxy(listener);
        long nowTime = System.currentTimeMillis();
        // Within the wait, reports the seconds left instead of requesting: 15,500 ms after the
        // last fetch, 15,500 / 1000 truncates to 15 and the listener gets 60 - 15 = 45.
        if (nowTime - lastGetCheckTime < 60000) {
            ui.onSuccess(60 - (nowTime - lastGetCheckTime) / 1000);
        } else {
            String APIKey = "YOUR_API_KEY";
            String encode = "";
            // The checksum covers the number, the key and the encode value, the same number and
            // encode value that are sent with the request.
            String CRC = com.cyderia.lib.util.CRC.CRC128(mobileNumber, APIKey, encode);
            CommonService commonService = RetrofitHelper.create(CommonService.class, "gb2312");
            Observable<String> requestObservable = commonService.getCheckCode(2, mobileNumber, CRC, encode);
            requestObservable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String checkCode) {
                            // 0 tells the caller a fresh code was sent, unlike the positive
                            // remaining seconds from the wait branch.
                            ui.onSuccess(0L);
                            checkCodeMap.put(mobileNumber, checkCode);
                            // The timer is set only here, so a failed request does not start the
                            // wait and the user can retry at once.
                            lastGetCheckTime = System.currentTimeMillis();
                        }
                    }, new ErrorAction(ui));
        }
    }

    //验证码比较，存储的验证码包含空字符也可以对比成功
    public boolean checkCode(String phone, String code) {
        // Spaces are stripped from both sides, so "12 34" matches a stored "1234" and the reverse;
        // code must be non-null, and a number with no stored code always fails.
        code = code.replaceAll(" ", "");
        return checkCodeMap.get(phone) != null && code.equals(checkCodeMap.get(phone).replaceAll(" ", ""));
    }

    //发送短信信息
    public void sendMessage(String mobile, String message, final ActionListener<Void> listener) {
        final ActionListener<Void> ui = ViewListenerProxy.proxy(listener);
        // The signed-in user's username is sent as UID.
        String uid = UserManager.getUser().username;
        String UID = uid;
        String MT = mobile;
        String Content = message;
        // The checksum uses the content with each "%26" turned back into "&", while the body
        // carries the content unchanged, so the two differ whenever the message holds escaped
        // ampersands.
        String CRC = com.cyderia.lib.util.CRC.CRC128(UID, MT, Content.replace("%26", "&"));
        RequestBody requestBody = RetrofitPostBody.create()
                .add("UID", UID)
                .add("MT", MT)
                .add("Content", Content)
                .add("CRC", CRC)
                .build();
        CommonService commonService = RetrofitHelper.create(CommonService.class, "gb2312");
        Observable<String> requestObservable = commonService.sendMessage(requestBody);
        requestObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String status) {
                        // The server answers with a plain status; any reply other than ok, in any
                        // letter case, is passed on as the error message with code 0.
                        if (status.equalsIgnoreCase("ok")) {
                            ui.onSuccess(null);
                        } else {
                            ui.onError(0, status);
                        }
                    }
                }, new ErrorAction(ui));
    }

    //检查司机端版本更新
    public void checkDriverVersion(final int currentVersionID, final ActionListener<VersionInfo> listener) {
        // Loads the driver app's version info and leaves the comparison to checkVersion.
        CommonService commonService = RetrofitHelper.create(CommonService.class);
        Observable<VersionInfo> requestObservable = commonService.loadDriverVersionInfo();
        checkVersion(requestObservable, currentVersionID, listener);
    }

    //检查货主端版本更新
    public void checkConsignorVersion(final int currentVersionID, final ActionListener<VersionInfo> listener) {
        // Same flow as checkDriverVersion, but for the consignor app's version info.
        CommonService commonService = RetrofitHelper.create(CommonService.class);
        Observable<VersionInfo> requestObservable = commonService.loadConsignorVersionInfo();
        checkVersion(requestObservable, currentVersionID, listener);
    }

    //检查版本更新
    public void checkVersion(Observable<VersionInfo> requestObservable, final int currentVersionID, final ActionListener<VersionInfo> listener) {
        final ActionListener<VersionInfo> ui = ViewListenerProxy.proxy(listener);
        requestObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VersionInfo>() {
                    @Override
                    public void call(VersionInfo version) {
                        System.err.println(version);
                        // Only a strictly newer version counts: with currentVersionID 12, a server
                        // version 13 reaches onSuccess, while 12 or lower reaches onError(0, ...),
                        // so callers must treat that error as no update rather than a failure.
                        if (version.version > currentVersionID) {
                            ui.onSuccess(version);
                        } else {
                            ui.onError(0, "not need upgrade");
                        }
                    }
                }, new ErrorAction(ui));
    }

    //检查司机端通知信息
    public void checkDriverNotification(final ActionListener<String> listener) {
        final ActionListener<String> ui = ViewListenerProxy.proxy(listener);
        CommonService commonService = RetrofitHelper.create(CommonService.class);
        Observable<String> requestObservable = commonService.loadDriverNotification();
        requestObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String notification) {
                        // The notification text is passed through without checks; an empty string
                        // still counts as success.
                        ui.onSuccess(notification);
                    }
                }, new ErrorAction(ui));
    }

    //检查货主端通知信息
    public void checkConsignorNotification(final ActionListener<String> listener) {
        final ActionListener<String> ui = ViewListenerProxy.proxy(listener);
        CommonService commonService = RetrofitHelper.create(CommonService.class);
        Observable<String> requestObservable = commonService.loadConsignorNotification();
        requestObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String notification) {
                        // Same handling as the driver notification.
                        ui.onSuccess(notification);
                    }
                }, new ErrorAction(ui));
    }

    //获取平台广告信息
    public void loadAD(final ActionListener<List<AD>> listener) {
        final ActionListener<List<AD>> ui = ViewListenerProxy.proxy(listener);
        CommonService commonService = RetrofitHelper.create(CommonService.class);
        Observable<List<AD>> requestObservable = commonService.loadAD();
        requestObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<com.cyderia.data.module.AD>>() {
                    @Override
                    public void call(List<AD> urlList) {
                        // The list is handed on as received, with no filtering or ordering.
                        ui.onSuccess(urlList);
                    }
                }, new ErrorAction(ui));
    }

    //获取通讯录联系人信息
    public void loadContacts(final ActionListener<List<Contact>> listener) {
        final ActionListener<List<Contact>> ui = ViewListenerProxy.proxy(listener);
        // The contact work runs inside the Observable so the query, sorting and grouping happen on
        // the new thread, not the main thread.
        Observable<List<Contact>> contactsObservable = Observable.create(new Observable.OnSubscribe<List<Contact>>() {

            @Override
            public void call(Subscriber<? super List<Contact>> subscriber) {
                List<Contact> contactList = new ArrayList<Contact>();
                String[] PHONES_PROJECTION = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER};
                // Queries phone rows, so a contact with several numbers yields one entry per
                // number.
                Cursor phoneCursor = App.getAppContext().getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
                // The finally block closes the cursor even if reading a row throws.
                try {
                for (int i = 0; i < phoneCursor.getCount(); i++) {
                    phoneCursor.moveToPosition(i);
                    int nameFieldColumnIndex = phoneCursor.getColumnIndex(PHONES_PROJECTION[0]);
                    int numberFieldColumnIndex = phoneCursor.getColumnIndex(PHONES_PROJECTION[1]);
                    String name = phoneCursor.getString(nameFieldColumnIndex);
                    String phone = phoneCursor.getString(numberFieldColumnIndex);
                    // Rows with an empty name are skipped.
                    if (name.length() != 0) {
                        String letter = StringUtil.toHeadPinyin(name);
                        // Falls back to the name when no pinyin initials come back, which keeps
                        // letter non-empty for the substring in the grouping pass.
                        if (letter.length() == 0) letter = name;
                        contactList.add(new Contact(letter, name, phone));
                    }
                }
                } finally {
                    phoneCursor.close();
                }
                // Sorting by letter puts contacts with the same first letter next to each other,
                // which the grouping pass relies on.
                Collections.sort(contactList, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact lhs, Contact rhs) {
                        return lhs.letter.compareTo(rhs.letter);
                    }
                });

                String last = null;          //记录上一个分组字母
                Map<Integer, String> groupMap = new TreeMap<Integer, String>(); //分组位置和名称对应
                int index = 0;
                for (int i = 0; i < contactList.size(); i++) {
                    Contact contact = contactList.get(i);
                    String cur = contact.letter.substring(0, 1).toUpperCase();
                    if (last == null || !last.equals(cur)) {
                        // Each key is the contact's position plus the number of headers placed
                        // before it, so it is the header's index in the final list. Example:
                        // letters a, ab, b give keys 0 (index becomes 1) and 2 + 1 = 3.
                        groupMap.put(i + index++, cur);
                        last = cur;
                    }
                }

                // TreeMap iterates keys in ascending order, so each insert lands after earlier
                // headers and the computed positions stay right: [a, ab, b] becomes [A, a, ab, b]
                // then [A, a, ab, B, b].
                for (Entry<Integer, String> entry : groupMap.entrySet()) {
                    // Headers use the one-argument Contact constructor, holding only the
                    // upper-cased group letter.
                    contactList.add(entry.getKey(), new Contact(entry.getValue()));
                }
                // Emits the whole list, headers included, in a single onNext.
                subscriber.onNext(contactList);
            }
        });
        contactsObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {
                        ui.onSuccess(contacts);
                    }
                }, new ErrorAction(ui));
    }

    //用户日志信息上传服务器
    public void uploadLog(String user, String versionCode, String logContent) {
        System.err.println("开始上传日志 -------");
        // Prepends the user name and version code and wraps the entry in blank lines.
        logContent = "\n\n用户名: " + user + "\n版本号: " + versionCode + "\n内容: \n" + logContent + "\n\n";
        // The whole text goes in one form field with an empty name.
        RequestBody requestBody = RetrofitPostBody.create()
                .add("", logContent)
                .build();
        CommonService commonService = RetrofitHelper.create(CommonService.class);
        Observable<String> observable = commonService.uploadLog(requestBody);
        // No observeOn and no listener: the call only prints its outcome, so results stay on the
        // worker thread and the caller gets nothing back.
        observable.subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        System.err.println("上传日志结果：" + s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        System.err.println("上传日志失败：" + t.getMessage());
                    }
                });
    }

}
