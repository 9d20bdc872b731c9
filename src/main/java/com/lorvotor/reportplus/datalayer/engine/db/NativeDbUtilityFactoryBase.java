/*
 * Chooses between the JDBC-backed and the Android-backed database utility from the data-layer
 * context. The JDBC path is used when there is no platform context, or when the DATASET_STORAGE
 * feature's USE_JDBC property is 1. In-memory support is reported only when the JDBC path would be
 * chosen.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;

import java.util.ArrayList;

public class NativeDbUtilityFactoryBase {
	public static IDbUtility getNewInstance(IDataLayerContext context, String path, boolean performValueConversion, ArrayList fields, DataLayerErrorBlock errorBlock) {
		return getUseOdbcDriver(context) ? NativeJdbcDbUtility.getNewInstance(context, path, performValueConversion, fields, errorBlock) : 
			NativeAndroidDbUtility.getNewInstance(context, path, performValueConversion, fields, errorBlock);
		
	}
	
	public static boolean supportsInMemory(IDataLayerContext context) {
		return getUseOdbcDriver(context);
	}
	
	protected static boolean getUseOdbcDriver(IDataLayerContext context) {
		// A null platform context forces JDBC; otherwise the setting decides, and a missing
		// property counts as 0.
		return (context.getPlatformContext() == null || context.getSettings().getFeatureSettings("DATASET_STORAGE").getIntProperty("USE_JDBC", 0) == 1);
	}
}
