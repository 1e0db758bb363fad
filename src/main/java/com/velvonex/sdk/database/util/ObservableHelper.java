/*
 * Wraps greenDAO reads and writes of stored user accounts in RxJava ObservableOnSubscribe sources,
 * so no database work happens until a caller passes one to Observable.create and subscribes. Each
 * source fetches the account DAO from the DaoHelper singleton at subscription time and delivers
 * its result through onNext. Reads that sort do so newest first by CREATE_TIME, and all four
 * update methods reset that time to now, so an updated account moves to the top of later sorted
 * reads. Saving deletes earlier rows that share the entity's key, chosen by user type, and then
 * inserts the entity. Most failures are logged and turned into an empty entity, an empty list or
 * false rather than an error signal.
 */
package com.velvonex.sdk.database.util;

import android.text.TextUtils;

import com.velvonex.sdk.database.DaoHelper;
import com.velvonex.sdk.database.entity.UserEntity;
import com.velvonex.sdk.database.entity.UserEntityDao;
import com.velvonex.sdk.utils.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ObservableHelper {
    private static ObservableHelper mObservableHelper;

    /**
     * Creates the instance on first call. The second null check inside the lock stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static ObservableHelper getInstance() {
        if (mObservableHelper == null) {
            synchronized (ObservableHelper.class) {
                if (mObservableHelper == null) {
                    mObservableHelper = new ObservableHelper();
                }
            }
        }
        return mObservableHelper;
    }

    public ObservableOnSubscribe<UserEntity> getLastLoginAccount() {
        return new ObservableOnSubscribe<UserEntity>() {
            @Override
            public void subscribe(ObservableEmitter<UserEntity> observableEmitter) {
                try {
                    // Sorting by creation time descending puts the most recently created or
                    // updated account at index 0.
                    List<UserEntity> userEntities = DaoHelper.getInstance().getAccountDao().queryBuilder().orderDesc(UserEntityDao.Properties.CreateTime).build().list();
                    if (null != userEntities && userEntities.size() > 0) {
                        observableEmitter.onNext(userEntities.get(0));
                    } else {
                        // An empty entity is emitted instead of null because RxJava 2 rejects null
                        // in onNext, so subscribers always receive a value and must inspect its
                        // fields to tell "no account".
                        observableEmitter.onNext(new UserEntity());
                    }
                } catch (Exception e) {
                    Log.e("getLastLoginAccount == " + e.getMessage());
                    observableEmitter.onNext(new UserEntity());
                }
            }
        };
    }

    public ObservableOnSubscribe<List<UserEntity>> getAccountObservableByUserType(final String[] userType) {
        return new ObservableOnSubscribe<List<UserEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UserEntity>> observableEmitter) {
                try {
                    // Builds one placeholder per array element, which queryRaw then binds in order
                    // from userType. For {"1","2","3"} the loop gives "where (USER_TYPE = ? OR
                    // USER_TYPE = ? OR USER_TYPE = ?) ORDER BY CREATE_TIME DESC". For a single
                    // element it gives "where (USER_TYPE = ?)".
                    String sql = "where (";
                    for (int i = 0; i < userType.length; i++) {
                        if (i == 0) {
                            sql += "USER_TYPE = ?";
                            // With one element the first branch must also close the parenthesis,
                            // because the last-element branch is never reached.
                            if (userType.length == 1) {
                                sql += ")";
                            }
                        } else if (i == userType.length - 1) {
                            sql += " OR USER_TYPE = ?)";
                            break;
                        } else {
                            sql += " OR USER_TYPE = ?";
                        }
                    }
                    sql += " ORDER BY CREATE_TIME DESC";
                    Log.d("getAccountObservableByUserType sql string is ==> " + sql);
                    // The string is passed as the clause that greenDAO appends after its own
                    // SELECT of the entity columns. That is why it starts with "where" and carries
                    // no column list.
                    List<UserEntity> userEntities = DaoHelper.getInstance().getAccountDao().queryRaw(sql, userType);
                    observableEmitter.onNext(null != userEntities ? userEntities : new ArrayList<UserEntity>());
                } catch (Exception e) {
                    Log.e("getAccountObservableByUserType == " + e.getMessage());
                    observableEmitter.onNext(new ArrayList<UserEntity>());
                }
            }
        };
    }

    /**
     * Returns only rows with user type 8, in no particular order. On failure the list is empty.
     */
    public ObservableOnSubscribe<List<UserEntity>> getPhoneUsersObservable() {
        return new ObservableOnSubscribe<List<UserEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UserEntity>> observableEmitter) {
                try {
                    QueryBuilder<UserEntity> builder = DaoHelper.getInstance().getAccountDao().queryBuilder();
                    // Matches on user type alone, so every phone-account row is returned whatever
                    // its phone number.
                    builder.where(UserEntityDao.Properties.UserType.eq(8));
                    List<UserEntity> userEntities = builder.build().list();
                    observableEmitter.onNext(null != userEntities ? userEntities : new ArrayList<UserEntity>());
                } catch (Exception e) {
                    Log.e("getAccountObservableByUserType == " + e.getMessage());
                    observableEmitter.onNext(new ArrayList<UserEntity>());
                }
            }
        };
    }

    public ObservableOnSubscribe<Boolean> saveAccountObservable(final UserEntity entity, int... userType) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                try {
                    Log.d("saveAccountObservable has been take");
                    QueryBuilder<UserEntity> builder = DaoHelper.getInstance().getAccountDao().queryBuilder();
                    // The matching key depends on user type. Types 2 to 7 and 11 are matched by
                    // open id. Type 8 is matched by phone together with type. Any other type is
                    // matched by user name.
                    if (entity.getUserType() == 2 || entity.getUserType() == 3 || entity.getUserType() == 4
                            || entity.getUserType() == 5 || entity.getUserType() == 7 || entity.getUserType() == 6
                            || entity.getUserType() == 11) {
                        builder.where(UserEntityDao.Properties.OpenId.eq(entity.getOpenId()));
                    } else if (entity.getUserType() == 8) {
                        builder.where(UserEntityDao.Properties.Phone.eq(entity.getPhone()), UserEntityDao.Properties.UserType.eq(entity.getUserType()));
                    } else {
                        builder.where(UserEntityDao.Properties.UserName.eq(entity.getUserName()));
                    }
                    List<UserEntity> userEntityList = builder.build().list();
                    // Removing every matching row before the insert leaves one stored row per key.
                    // Before a row is removed, its tel code may be copied onto the new entity so
                    // that value survives the replacement.
                    for (UserEntity userEntity : userEntityList) {
                        if (isSetTelCode(userEntity, entity)) {
                            entity.setTelCode(userEntity.getTelCode());
                        }
                        DaoHelper.getInstance().getAccountDao().delete(userEntity);
                    }
                    // insert returns the new row id, and a non-negative id is reported as success.
                    // The caller sets the entity's createTime, and that value decides its place in
                    // the sorted reads.
                    observableEmitter.onNext(DaoHelper.getInstance().getAccountDao().insert(entity) >= 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("saveAccountObservable == " + e.getMessage());
                }
            }
        };
    }

    /**
     * True only when curUser has no tel code, neither user is type 8, both phones are set and
     * equal, and the phone starts with previousUser's tel code. For example, phone "8613800000000"
     * with a previous tel code of "86" gives true.
     */
    private boolean isSetTelCode(UserEntity previousUser, UserEntity curUser) {
        // An entity that already has a tel code keeps it, so nothing is copied over.
        if (!TextUtils.isEmpty(curUser.getTelCode())) {
            return false;
        }

        if (curUser.getUserType() != 8 && !TextUtils.isEmpty(curUser.getPhone())) {
            if (previousUser.getUserType() != 8 && !TextUtils.isEmpty(previousUser.getPhone())) {
                if (!TextUtils.isEmpty(previousUser.getTelCode())) {
                    return previousUser.getPhone().equals(curUser.getPhone()) && curUser.getPhone().startsWith(previousUser.getTelCode());
                }
            }
        }
        return false;
    }

    public ObservableOnSubscribe<Boolean> deleteAccountObservable(final UserEntity entity) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                try {
                    QueryBuilder<UserEntity> builder = DaoHelper.getInstance().getAccountDao().queryBuilder();
                    // This uses the same open-id types as saving, but it has no phone branch. A
                    // type 8 entity is therefore matched by user name here.
                    if (entity.getUserType() == 2 || entity.getUserType() == 3 || entity.getUserType() == 4
                            || entity.getUserType() == 5 || entity.getUserType() == 7 || entity.getUserType() == 6
                            || entity.getUserType() == 11) {
                        builder.where(UserEntityDao.Properties.OpenId.eq(entity.getOpenId()));
                    } else {
                        builder.where(UserEntityDao.Properties.UserName.eq(entity.getUserName()));
                    }
                    List<UserEntity> userEntityList = builder.build().list();
                    for (UserEntity userEntity : userEntityList) {
                        DaoHelper.getInstance().getAccountDao().delete(userEntity);
                    }
                    // true is emitted even when no rows matched and nothing was deleted.
                    observableEmitter.onNext(true);
                } catch (Exception e) {
                    observableEmitter.onNext(false);
                    Log.e("deleteAccountObservable == " + e.getMessage());
                }
            }
        };
    }

    public ObservableOnSubscribe<Boolean> updateAccountPwdInDb(final UserEntity entity) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                try {
                    // Every row with this user name is updated, whatever its type. Both the
                    // password and the set-password flag are copied from the given entity.
                    List<UserEntity> userEntities = DaoHelper.getInstance().getAccountDao().queryBuilder().where(UserEntityDao.Properties.UserName.eq(entity.getUserName())).build().list();
                    for (UserEntity userEntity : userEntities) {
                        userEntity.setPassword(entity.getPassword());
                        userEntity.setSetPassword(entity.getSetPassword());
                        // Refreshing the time makes this account sort first in getLastLoginAccount
                        // and getAccountObservableByUserType.
                        userEntity.setCreateTime(new Date());
                        DaoHelper.getInstance().getAccountDao().update(userEntity);
                    }
                    observableEmitter.onNext(true);
                } catch (Exception e) {
                    observableEmitter.onNext(false);
                    Log.e("updateAccountPwdInDb == " + e.getMessage());
                }
            }
        };
    }

    public ObservableOnSubscribe<Boolean> updatePhoneAccountPwdInDb(final String tel,final String pwd) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                try {
                    // Matching is by phone alone, so accounts of any type that share the number
                    // get the new password. Only the password changes; the set-password flag is
                    // left as stored.
                    List<UserEntity> userEntities = DaoHelper.getInstance().getAccountDao().queryBuilder().where(UserEntityDao.Properties.Phone.eq(tel)).build().list();
                    for (UserEntity userEntity : userEntities) {
                        userEntity.setPassword(pwd);
                        userEntity.setCreateTime(new Date());
                        DaoHelper.getInstance().getAccountDao().update(userEntity);
                    }
                    observableEmitter.onNext(true);
                } catch (Exception e) {
                    observableEmitter.onNext(false);
                    Log.e("updateAccountPwdInDb == " + e.getMessage());
                }
            }
        };
    }

    public ObservableOnSubscribe<Boolean> updateAccountSetPasswordInDb(final String userName,final Integer setPassword) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                try {
                    // Only the set-password flag and the timestamp change; the stored password is
                    // untouched. An empty match still emits true.
                    List<UserEntity> userEntities = DaoHelper.getInstance().getAccountDao().queryBuilder().where(UserEntityDao.Properties.UserName.eq(userName)).build().list();
                    for (UserEntity userEntity : userEntities) {
                        userEntity.setSetPassword(setPassword);
                        userEntity.setCreateTime(new Date());
                        DaoHelper.getInstance().getAccountDao().update(userEntity);
                    }
                    observableEmitter.onNext(true);
                } catch (Exception e) {
                    observableEmitter.onNext(false);
                    Log.e("updateAccountSetPasswordInDb == " + e.getMessage());
                }
            }
        };
    }

    public ObservableOnSubscribe<Boolean> updatePhoneAccountSetPasswordInDb(final String tel,final Integer setPassword) {
        return new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                try {
                    // This is the phone-keyed form of the method above. It updates every row whose
                    // phone equals tel, whatever its user type.
                    List<UserEntity> userEntities = DaoHelper.getInstance().getAccountDao().queryBuilder().where(UserEntityDao.Properties.Phone.eq(tel)).build().list();
                    for (UserEntity userEntity : userEntities) {
                        userEntity.setSetPassword(setPassword);
                        userEntity.setCreateTime(new Date());
                        DaoHelper.getInstance().getAccountDao().update(userEntity);
                    }
                    observableEmitter.onNext(true);
                } catch (Exception e) {
                    observableEmitter.onNext(false);
                    Log.e("updateAccountSetPasswordInDb == " + e.getMessage());
                }
            }
        };
    }
}
