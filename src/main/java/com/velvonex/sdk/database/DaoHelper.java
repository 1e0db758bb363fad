package com.velvonex.sdk.database;

import com.velvonex.sdk.database.entity.UserEntityDao;

/**
 * Hands out the DAOs of DbHelper's session; DbHelper.initDb must have run.
 */
public class DaoHelper {
    private static final DaoHelper instance = new DaoHelper();

    public static DaoHelper getInstance() {
        return instance;
    }

    /**
     * The stored accounts.
     */
    public UserEntityDao getAccountDao() {
        return DbHelper.getInstance().getDaoSession().getUserEntityDao();
    }
}
