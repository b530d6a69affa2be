/*
 * Lazily created singleton that opens the app's greenDAO database and hands out one shared
 * DaoSession. The instance is built on the first getDaoSession call, when the nested holder class
 * is initialised; its constructor opens the writable database, and openDaoSession creates the
 * session once and returns that same one afterwards. closeHelper and closeDaoSession null
 * daoMaster and daoSession, so a later openDaoSession rebuilds them from the same helper.
 */
package com.cyderia.data.database;

import android.database.sqlite.SQLiteDatabase;

import com.cyderia.data.App;
import com.cyderia.data.database.dao.BrowseRecordDao;
import com.cyderia.data.database.dao.DaoMaster;
import com.cyderia.data.database.dao.DaoSession;
import com.cyderia.data.database.dao.PublishBoxHistoryDao;
import com.cyderia.data.database.module.BrowseRecord;
import com.cyderia.data.database.module.PublishBoxHistory;

public class DaoManager {

    private static final String DB_NAME = "gxt_ydt.db";

    private DaoMaster.DevOpenHelper helper;

    private DaoMaster daoMaster;

    private DaoSession daoSession;

    private DaoManager(){
        helper = new DaoMaster.DevOpenHelper(App.getAppContext(), DB_NAME, null){
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                // On a version bump each table is migrated with its rows kept; if an exception
                // escapes either migration, such as an SQL error, all tables are dropped and
                // recreated empty.
                try {
                    DaoUpgradeHelper.upgrade(db, BrowseRecordDao.class, BrowseRecord.class);
                    DaoUpgradeHelper.upgrade(db, PublishBoxHistoryDao.class, PublishBoxHistory.class);
                } catch (Exception e) {
                    DaoMaster.dropAllTables(db, true);
                    onCreate(db);
                }
            }
        };
        daoMaster = new DaoMaster(helper.getWritableDatabase());
    }

    public synchronized DaoSession openDaoSession(){
        if(daoSession == null){
            // daoMaster is null only after closeHelper, so reopening needs a fresh writable
            // database.
            if(daoMaster == null){
                daoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            daoSession = daoMaster.newSession();
        }

        return daoSession;
    }

    public void closeDaoSession(){
        if(daoSession != null){
            daoSession.clear();
            daoSession = null;
        }
    }

    public synchronized void closeHelper(){
        if(helper != null){
            helper.close();
            daoMaster = null;
        }
    }

    public void closeConnection(){
        closeHelper();
        closeDaoSession();
    }

    public static DaoSession getDaoSession(){
        return DaoManagerHolder.manager.openDaoSession();
    }

    private static class DaoManagerHolder{

        private static DaoManager manager = new DaoManager();
    }
}
