/*
 * Builds a session's single DAO from the master's config map. It clones UserEntityDao's config so
 * that this session's identity scope is its own, then registers the DAO for UserEntity so that the
 * session's generic calls reach it.
 */
package com.velvonex.sdk.database.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the SDK's database, holding its DAO.
 */
public class DaoSession extends AbstractDaoSession {

    private final UserEntityDao userEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // If UserEntityDao had not been registered in DaoMaster, get would return null and clone
        // would throw a NullPointerException.
        DaoConfig userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);
        registerDao(UserEntity.class, userEntityDao);
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }
}
