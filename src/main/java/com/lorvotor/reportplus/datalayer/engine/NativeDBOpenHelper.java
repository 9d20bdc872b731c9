/*
 * Keeps one process-wide SQLite helper in an atomic reference. getDatabase creates the helper
 * lazily under a lock and returns its writable database. closeInstance closes the helper and
 * clears the reference, so the next getDatabase builds a fresh one. The schema callbacks are
 * empty, so no tables are created or migrated here.
 */
package com.lorvotor.reportplus.datalayer.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicReference;

public class NativeDBOpenHelper extends SQLiteOpenHelper {

    public static final int VERSION = 1;
    public static final String KEY = null;
    protected static final AtomicReference<NativeDBOpenHelper> sInstance = new AtomicReference<NativeDBOpenHelper>();

    protected NativeDBOpenHelper(Context context, String databaseName) {
        super(context, databaseName, null, VERSION);
    }

    public static SQLiteDatabase getDatabase(Context context, String databaseName) {
        synchronized (sInstance) {
            // Only the first call's context and database name are used, and later calls with a
            // different name still get the existing helper.
            if (sInstance.get() == null) {
                sInstance.set(new NativeDBOpenHelper(context, databaseName));
            }
        }

        return sInstance.get().getWritableDatabase();
    }

    /**
     * Needs a prior getDatabase call: with no instance set, get() returns null and the close call
     * throws.
     */
    public static void closeInstance() {
        synchronized (sInstance) {
            sInstance.get().close();
            sInstance.set(null);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
