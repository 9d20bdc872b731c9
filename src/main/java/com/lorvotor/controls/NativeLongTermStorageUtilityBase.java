/*
 * Supplies the application's private files directory, or null while UIApplication has no context.
 */
package com.lorvotor.controls;

import android.content.Context;

import java.io.File;

public class NativeLongTermStorageUtilityBase {
	protected static File getApplicationRootDirectory() {		
		Context ctx = UIApplication.getAppContext();
		return ctx == null ? null : ctx.getFilesDir();						
	}
}
