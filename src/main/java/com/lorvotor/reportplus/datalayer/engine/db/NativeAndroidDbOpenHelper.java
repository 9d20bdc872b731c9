/*
 * Keeps one SQLiteOpenHelper per database name in a shared map, so repeated getDatabase calls for
 * the same name reuse one helper and its connection. Every access to the map is synchronized on
 * the AtomicReference that holds it. closeConnection closes one connection and forgets its helper,
 * closeAllConnections closes every connection but keeps the helpers, and closeHelper forgets a
 * helper without closing it.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class NativeAndroidDbOpenHelper extends SQLiteOpenHelper {

  protected static final AtomicReference<HashMap<String, NativeAndroidDbOpenHelper>> sInstances = new AtomicReference<HashMap<String, NativeAndroidDbOpenHelper>>(new HashMap<String, NativeAndroidDbOpenHelper>());
  public static final int VERSION = 1;
  
  public static SQLiteDatabase getDatabase(Context ctx, String dbName) {
    NativeAndroidDbOpenHelper helper;
    synchronized(sInstances) {
      if (sInstances.get().containsKey(dbName)) {
        helper = sInstances.get().get(dbName);
      } else {
        helper = new NativeAndroidDbOpenHelper(ctx, dbName);
        sInstances.get().put(dbName, helper);
      }
    }
    
    // Called outside the lock: the first call opens the database file, creating it if it is
    // missing, and later calls return the helper's open connection.
    return helper.getWritableDatabase();
  }
  
  public static void closeHelper(String dbName) {
    synchronized(sInstances) {
      sInstances.get().remove(dbName);
    }

  }
  
  public static void closeAllConnections() {
    synchronized(sInstances) {
      for(NativeAndroidDbOpenHelper instance: sInstances.get().values()) {
        // The helpers stay in the map, so a later getDatabase for the same name reopens through
        // the same helper.
        instance.getWritableDatabase().close();
      }
    }
  }
  
  public static void closeConnection(String dbName) {
    synchronized(sInstances) {
      if (sInstances.get().containsKey(dbName)) {
    	NativeAndroidDbOpenHelper instance = sInstances.get().get(dbName);
        instance.getWritableDatabase().close();
        sInstances.get().remove(dbName);
      }
    }    
  }

  protected NativeAndroidDbOpenHelper(Context c, String dbName) {
    // A null factory selects the default cursor factory.
    super(c, dbName, null, VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
