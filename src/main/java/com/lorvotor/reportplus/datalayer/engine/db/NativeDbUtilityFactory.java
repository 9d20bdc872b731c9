/*
 * Builds a database utility over an in-memory SQLite database by passing the path ":memory:", with
 * value conversion turned off.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;

import java.util.ArrayList;

public class NativeDbUtilityFactory extends NativeDbUtilityFactoryBase {

	public static IDbUtility getNewInMemoryInstance(IDataLayerContext context, ArrayList fields, DataLayerErrorBlock errorBlock) {
		return NativeDbUtilityFactoryBase.getNewInstance(context, ":memory:", false, fields, errorBlock);
	}
}
