/*
 * Sets up the SDK's greenDAO database. DevOpenHelper opens the file and, by comparing the stored
 * version with SCHEMA_VERSION, runs either onCreate or onUpgrade; both build the table through
 * createAllTables. A DaoMaster built on the open Database registers UserEntityDao's config, and
 * each newSession hands that config map to a fresh DaoSession.
 */
package com.velvonex.sdk.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the SDK's greenDAO schema (version 1, one table, UserEntity), as greenDAO's generator
 * would write it.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists set to true, an existing table is tolerated; onCreate passes false, so
     * creating a table that already exists fails.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        UserEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration puts UserEntityDao's DaoConfig into daoConfigMap, and DaoSession looks that
        // config up by class.
        registerDaoClass(UserEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses the Session identity scope: within one session, each key maps
        // to one cached entity instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; a schema upgrade drops all tables and creates them again.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // An upgrade keeps no data. For example, raising SCHEMA_VERSION to 2 drops USER_ENTITY
            // with every stored account and recreates it empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
