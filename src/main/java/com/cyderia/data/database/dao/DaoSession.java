/*
 * Builds a greenDAO session over one SQLite database that owns the DAOs for browse records and
 * publish-box history. The constructor clones each DAO's config from the supplied map, sets up an
 * identity scope of the requested type on each clone, builds the DAOs on those clones and
 * registers them by entity class. clear() then empties both identity scopes.
 */
package com.cyderia.data.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.cyderia.data.database.module.BrowseRecord;
import com.cyderia.data.database.module.PublishBoxHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 数据库管理器
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig browseRecordDaoConfig;// 浏览记录

    private final DaoConfig publishBoxHistoryDaoConfig;// 发布历史记录

    private final BrowseRecordDao browseRecordDao;

    private final PublishBoxHistoryDao publishBoxHistoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the map has no entry for this DAO class, get returns null and this line throws
        // NullPointerException. Cloning keeps the scope setup out of the shared map entry.
        browseRecordDaoConfig = daoConfigMap.get(BrowseRecordDao.class).clone();
        browseRecordDaoConfig.initIdentityScope(type);

        publishBoxHistoryDaoConfig = daoConfigMap.get(PublishBoxHistoryDao.class).clone();
        publishBoxHistoryDaoConfig.initIdentityScope(type);

        browseRecordDao = new BrowseRecordDao(browseRecordDaoConfig, this);

        publishBoxHistoryDao = new PublishBoxHistoryDao(publishBoxHistoryDaoConfig, this);

        registerDao(BrowseRecord.class, browseRecordDao);
        registerDao(PublishBoxHistory.class, publishBoxHistoryDao);
    }

    public void clear() {
        browseRecordDaoConfig.getIdentityScope().clear();
        publishBoxHistoryDaoConfig.getIdentityScope().clear();
    }

    public BrowseRecordDao getBrowseRecordDao() {
        return browseRecordDao;
    }

    public PublishBoxHistoryDao getPublishBoxHistoryDao() {
        return publishBoxHistoryDao;
    }

}
