/*
 * Keeps one process-wide greenDAO session over a database file whose name is derived from the app
 * package. getInstance must run before initDb so the name is set, and initDb must run before
 * getDaoSession, which otherwise returns null.
 */
package com.velvonex.sdk.database;

import com.velvonex.mvvm.base.AppManager;
import com.velvonex.sdk.database.entity.DaoMaster;
import com.velvonex.sdk.database.entity.DaoSession;
import com.velvonex.sdk.utils.Log;

import org.greenrobot.greendao.database.Database;

public class DbHelper {

  private static DbHelper dbHelper;
  private static DaoMaster.DevOpenHelper devOpenHelper;
  private static String dbName = "default_cache.db";
  private static Database db;
  private static DaoSession daoSession;
  private static DaoMaster daoMaster;

  public static DbHelper getInstance() {
    if (dbHelper == null) {
      synchronized (DbHelper.class) {
        if (dbHelper == null) {
          // For a package "com.example.app" the name becomes "com.example.appnews.db", with no
          // separator, replacing the default above. It is set before the instance is seen.
          dbName = AppManager.getIns().getContext().getPackageName() + "news.db";
          dbHelper = new DbHelper();
          Log.d("new");
        }
      }
    }
    return dbHelper;
  }

  public void initDb() {

    devOpenHelper = new DaoMaster.DevOpenHelper(AppManager.getIns().getContext(), dbName, null);
    // Opens or creates the file; when db comes back null, any earlier session is kept.
    db = devOpenHelper.getWritableDb();

    if (db != null) {

      daoMaster = new DaoMaster(db);
      daoSession = daoMaster.newSession();
    }
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }

}
