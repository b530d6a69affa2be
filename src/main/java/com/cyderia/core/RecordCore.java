/*
 * Stores browse records in a local greenDAO database and splits them into two views: a record with
 * a mobile number counts as a call record, and one without counts as a browse record. Each
 * database step runs inside Observable.create on a new thread, and the result is observed on the
 * Android main thread. addRecord inserts or updates by id. loadRecord returns one view, newest
 * first. clearRecord deletes everything browsed before local midnight and only logs the outcome.
 */
package com.cyderia.core;

import com.cyderia.core.listener.ActionListener;
import com.cyderia.core.listener.ErrorAction;
import com.cyderia.core.listener.ViewListenerProxy;
import com.cyderia.data.database.DaoManager;
import com.cyderia.data.database.dao.BrowseRecordDao;
import com.cyderia.data.database.dao.DaoSession;
import com.cyderia.data.database.module.BrowseRecord;

import de.greenrobot.dao.query.WhereCondition;

import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecordCore {
    public void addRecord(final BrowseRecord record,
                          final ActionListener<Void> listener) {
        final ActionListener<Void> myListener = ViewListenerProxy.proxy(listener);
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DaoSession session = DaoManager.getDaoSession();
                BrowseRecordDao dao = session.getBrowseRecordDao();
                //根据id进行查找
                BrowseRecord oldRecord = dao.load(record.getId());
                // No stored row with this id, so the record is inserted; otherwise the stored row
                // is overwritten.
                if (oldRecord == null) {
                    //没有则进行插入
                    long ret = dao.insert(record);
                    // insert returns the new row id; only a positive id counts as success,
                    // anything else reaches the listener as error code 0.
                    subscriber.onNext(ret > 0);
                } else {
                    // Carrying the stored mobile over keeps a call record from losing its number
                    // when it is updated with a record that has none; otherwise it would move from
                    // loadCallRecord to loadBrowseRecord.
                    if (oldRecord.getMobile() != null) {
                        //如果已经是通话记录则保留
                        record.setMobile(oldRecord.getMobile());
                    }
                    //有则进行更新
                    dao.update(record);
                    //直接更新完成
                    subscriber.onNext(true);
                }
            }
        });
        // The database work runs off the calling thread, and the listener is called back on the
        // main thread.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // False can only come from the insert branch; the update branch always
                        // emits true.
                        if (success) {
                            myListener.onSuccess(null);
                        } else {
                            myListener.onError(0, "插入记录失败");
                        }
                    }
                }, new ErrorAction(myListener));
    }

    /**
     * Call records are the rows whose mobile is not null.
     */
    public void loadCallRecord(ActionListener<List<BrowseRecord>> listener) {
        loadRecord(listener, true);
    }

    /**
     * Browse records are the rows whose mobile is null.
     */
    public void loadBrowseRecord(ActionListener<List<BrowseRecord>> listener) {
        loadRecord(listener, false);
    }

    private void loadRecord(ActionListener<List<BrowseRecord>> listener,
                            final boolean callFlag) {
        final ActionListener<List<BrowseRecord>> myListener = ViewListenerProxy.proxy(listener);
        Observable<List<BrowseRecord>> observable =
                Observable.create(new Observable.OnSubscribe<List<BrowseRecord>>() {
                    @Override
                    public void call(Subscriber<? super List<BrowseRecord>> subscriber) {
                        //进行查询，通话记录为有手机号的记录
                        DaoSession session = DaoManager.getDaoSession();
                        BrowseRecordDao dao = session.getBrowseRecordDao();
                        // The two conditions are exact opposites, so every row appears in exactly
                        // one of the two lists.
                        WhereCondition condition = callFlag ?
                                BrowseRecordDao.Properties.Mobile.isNotNull() :
                                BrowseRecordDao.Properties.Mobile.isNull();
                        // Sorted by BrowseTime descending; when nothing matches, greenDAO returns
                        // an empty list and the listener still gets onSuccess.
                        List<BrowseRecord> list = dao.queryBuilder()
                                .where(condition)
                                .orderDesc(BrowseRecordDao.Properties.BrowseTime)
                                .list();
                        subscriber.onNext(list);
                    }
                });

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BrowseRecord>>() {
                    @Override
                    public void call(List<BrowseRecord> browseRecords) {
                        myListener.onSuccess(browseRecords);
                    }
                }, new ErrorAction(myListener));
    }

    /**
     * 清空今天之前的所有记录，包括通话记录和找货记录
     */
    public void clearRecord() {
        // Takes no listener; success or failure is only printed to standard error.
        Observable<Void> observable = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                //获得今日时间戳
                Calendar calendar = Calendar.getInstance();
                // The cutoff is the very start of today: at 15:42:10.357 it becomes 00:00:00.000.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The calendar uses the default time zone, so the cutoff is local midnight.
                long time = calendar.getTimeInMillis();

                DaoSession session = DaoManager.getDaoSession();
                BrowseRecordDao dao = session.getBrowseRecordDao();
                //需要将今日之前的数据全部清理
                List<BrowseRecord> delList = dao.queryBuilder()
                        .where(BrowseRecordDao.Properties.BrowseTime.lt(time))
                        .list();
                // Deletes in one transaction; an empty list deletes nothing and still counts as
                // success.
                dao.deleteInTx(delList);
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        System.err.println("整理找货记录成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        System.err.println("整理找货记录失败");
                    }
                });
    }
}
