/*
 * Loads the SQLDroid JDBC driver class before a new instance is made; after one successful load
 * the flag skips this, while a failure is only logged and leaves the flag set, so the next call
 * tries again.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

public class NativeJdbcDbUtilityBase {
	private static boolean firstLoad = true;
	
	protected static void prepareForNewInstance() {
		if (firstLoad) {
			try {
				Class.forName("org.sqldroid.SQLDroidDriver");
				firstLoad = false;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
