/*
 * Maps UserEntity objects to and from the USER_ENTITY table for greenDAO. createTable and
 * dropTable shape the table, bindValues writes an entity into an insert or update statement, and
 * readKey and readEntity rebuild keys and entities from a cursor row. All of them share one column
 * order: the property with ordinal n is statement parameter n + 1 and cursor column offset + n. A
 * null field is left unbound and stored as SQL NULL, and a NULL column reads back as null. After
 * an insert, updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.velvonex.sdk.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * The greenDAO DAO of UserEntity, written as greenDAO's generator would: table "USER_ENTITY",
 * one column per field in the order of UserEntity's all-fields constructor, key "_id".
 */
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity; the column names are those raw SQL uses.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag); its column is "_id", unlike the upper-case
         * names of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property TelCode = new Property(5, String.class, "telCode", false, "TEL_CODE");
        public final static Property Password = new Property(6, String.class, "password", false, "PASSWORD");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property Bind = new Property(8, String.class, "bind", false, "BIND");
        public final static Property OpenId = new Property(9, String.class, "openId", false, "OPEN_ID");
        public final static Property UserFrom = new Property(10, String.class, "userFrom", false, "USER_FROM");
        /**
         * Integer properties are stored in INTEGER columns and read back with getInt.
         */
        public final static Property UserType = new Property(11, Integer.class, "userType", false, "USER_TYPE");
        public final static Property NewPassword = new Property(12, String.class, "newPassword", false, "NEW_PASSWORD");
        public final static Property OldPassword = new Property(13, String.class, "oldPassword", false, "OLD_PASSWORD");
        public final static Property AccessToken = new Property(14, String.class, "accessToken", false, "ACCESS_TOKEN");
        /**
         * The Boolean is stored as INTEGER 1 or 0.
         */
        public final static Property IsVip = new Property(15, Boolean.class, "isVip", false, "IS_VIP");
        public final static Property TempToken = new Property(16, String.class, "tempToken", false, "TEMP_TOKEN");
        public final static Property BindFacebook = new Property(17, String.class, "bindFacebook", false, "BIND_FACEBOOK");
        public final static Property BindGoogle = new Property(18, String.class, "bindGoogle", false, "BIND_GOOGLE");
        public final static Property BindTwitter = new Property(19, String.class, "bindTwitter", false, "BIND_TWITTER");
        public final static Property BindHuawei = new Property(20, String.class, "bindHuawei", false, "BIND_HUAWEI");
        public final static Property BindKakao = new Property(21, String.class, "bindKakao", false, "BIND_KAKAO");
        public final static Property BindNaver = new Property(22, String.class, "bindNaver", false, "BIND_NAVER");
        public final static Property Extra = new Property(23, String.class, "extra", false, "EXTRA");
        public final static Property SetPassword = new Property(24, Integer.class, "setPassword", false, "SET_PASSWORD");
        /**
         * The Date is stored as INTEGER milliseconds since the epoch, taken from Date.getTime.
         */
        public final static Property CreateTime = new Property(25, java.util.Date.class, "createTime", false, "CREATE_TIME");
        /**
         * Ordinal 26 is the last. The ordinals here, the column order in createTable and the
         * indexes in bindValues and both readEntity methods must all agree.
         */
        public final static Property BindVk = new Property(26, String.class, "bindVk", false, "BIND_VK");
    }

    public UserEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor, which passes itself as the owning session.
     */
    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * "_id INTEGER PRIMARY KEY AUTOINCREMENT" lets SQLite assign an id when none is bound, and
     * AUTOINCREMENT keeps it from reusing the ids of deleted rows.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order; each String is TEXT, while Integer, Boolean and
        // Date are INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"USER_ID\" TEXT," +
                "\"NICK_NAME\" TEXT," +
                "\"USER_NAME\" TEXT," +
                "\"PHONE\" TEXT," +
                "\"TEL_CODE\" TEXT," +
                "\"PASSWORD\" TEXT," +
                "\"EMAIL\" TEXT," +
                "\"BIND\" TEXT," +
                "\"OPEN_ID\" TEXT," +
                "\"USER_FROM\" TEXT," +
                "\"USER_TYPE\" INTEGER," +
                "\"NEW_PASSWORD\" TEXT," +
                "\"OLD_PASSWORD\" TEXT," +
                "\"ACCESS_TOKEN\" TEXT," +
                "\"IS_VIP\" INTEGER," +
                "\"TEMP_TOKEN\" TEXT," +
                "\"BIND_FACEBOOK\" TEXT," +
                "\"BIND_GOOGLE\" TEXT," +
                "\"BIND_TWITTER\" TEXT," +
                "\"BIND_HUAWEI\" TEXT," +
                "\"BIND_KAKAO\" TEXT," +
                "\"BIND_NAVER\" TEXT," +
                "\"EXTRA\" TEXT," +
                "\"SET_PASSWORD\" INTEGER," +
                "\"CREATE_TIME\" INTEGER," +
                "\"BIND_VK\" TEXT);");
    }

    /**
     * With ifExists set to false, dropping a missing table fails; DevOpenHelper.onUpgrade passes
     * true.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // The statement may be reused for several entities. Without clearing, a field that is null
        // now would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next id. A set id
        // writes that exact key.
        if (id != null) {
            // Parameters count from 1, so the property with ordinal 0 binds at index 1; for
            // example, the bindVk property (ordinal 26) binds at 27.
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        String telCode = entity.getTelCode();
        if (telCode != null) {
            stmt.bindString(6, telCode);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(7, password);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
        String bind = entity.getBind();
        if (bind != null) {
            stmt.bindString(9, bind);
        }
        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(10, openId);
        }
        String userFrom = entity.getUserFrom();
        if (userFrom != null) {
            stmt.bindString(11, userFrom);
        }
        Integer userType = entity.getUserType();
        if (userType != null) {
            // The Integer is unboxed and widened to long, since the statement only binds longs for
            // INTEGER columns.
            stmt.bindLong(12, userType);
        }
        String newPassword = entity.getNewPassword();
        if (newPassword != null) {
            stmt.bindString(13, newPassword);
        }
        String oldPassword = entity.getOldPassword();
        if (oldPassword != null) {
            stmt.bindString(14, oldPassword);
        }
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(15, accessToken);
        }
        Boolean isVip = entity.isVip();
        if (isVip != null) {
            // For example, isVip true is stored as 1 and false as 0; null is left unbound.
            stmt.bindLong(16, isVip ? 1L : 0L);
        }
        String tempToken = entity.getTempToken();
        if (tempToken != null) {
            stmt.bindString(17, tempToken);
        }
        String bindFacebook = entity.getBindFacebook();
        if (bindFacebook != null) {
            stmt.bindString(18, bindFacebook);
        }
        String bindGoogle = entity.getBindGoogle();
        if (bindGoogle != null) {
            stmt.bindString(19, bindGoogle);
        }
        String bindTwitter = entity.getBindTwitter();
        if (bindTwitter != null) {
            stmt.bindString(20, bindTwitter);
        }
        String bindHuawei = entity.getBindHuawei();
        if (bindHuawei != null) {
            stmt.bindString(21, bindHuawei);
        }
        String bindKakao = entity.getBindKakao();
        if (bindKakao != null) {
            stmt.bindString(22, bindKakao);
        }
        String bindNaver = entity.getBindNaver();
        if (bindNaver != null) {
            stmt.bindString(23, bindNaver);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(24, extra);
        }
        Integer setPassword = entity.getSetPassword();
        if (setPassword != null) {
            stmt.bindLong(25, setPassword);
        }
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // The time goes in as epoch milliseconds; readEntity turns the same number back into
            // an equal Date.
            stmt.bindLong(26, createTime.getTime());
        }
        String bindVk = entity.getBindVk();
        if (bindVk != null) {
            stmt.bindString(27, bindVk);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Wrapping the platform statement in greenDAO's adapter lets one binding routine serve
        // both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so the same code can read a row
        // where other columns come first; the key always sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getInt, getLong and getShort cannot
        // return null. Arguments follow the ordinals, for example offset + 11 is USER_TYPE read as
        // an int and offset + 25 is CREATE_TIME rebuilt as a Date.
        return new UserEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0,
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24),
                cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)),
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26)
        );
    }

    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // This refreshes an existing object in place: every field is overwritten, including with
        // null when the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTelCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBind(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOpenId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setNewPassword(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOldPassword(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAccessToken(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any non-zero stored value reads as true, not only 1.
        entity.setVip(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setTempToken(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBindFacebook(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBindGoogle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBindTwitter(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBindHuawei(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBindKakao(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setBindNaver(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setExtra(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSetPassword(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setCreateTime(cursor.isNull(offset + 25) ? null : new Date(cursor.getLong(offset + 25)));
        entity.setBindVk(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it in the entity lets later updates and
        // deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEntity entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // An entity whose id is still null counts as not stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
