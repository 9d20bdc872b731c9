/*
 * Declares the database operations the data layer calls on a storage backend. Most lookups and
 * writes return nothing and report through a success block and an error block.
 * closeAllConnections, changeEncryptionPassword and createIndex take no blocks. evictLRUSelect and
 * copyFrom return a value while also taking a continue block or an error handler.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectContinueBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Basic database utility operations
 */
public interface IDbUtility {
	void closeAllConnections();

	boolean changeEncryptionPassword(String oldPassword, String newPassword);
	
	void getSingleRecord(final String table, final String fieldName, final Object value,
			final String innerJoinParentColumn, 
			DataLayerDbRecordSuccessBlock successBlock, final DataLayerErrorBlock errorBlock);

	void getFieldValueFromSingleRecord(final String table, final String fieldName,
			final Object value, final String selectFieldName, final String innerJoinParentColumn,
			DataLayerDbGetFieldValueSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	void existsRecord(final String table, final String fieldName, final Object value,
			DataLayerDbExistsRecordSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	/**
	 * Takes an idField, unlike insertRecord, and two inner-join parent columns beside the parent
	 * table.
	 */
	void insertOrUpdateRecord(String table, String idField, HashMap params, String innerJoinParentTable,
			String innerJoinParentColumn, String innerJoinParentColumn2, DataLayerSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock);

	void insertRecord(String table, HashMap params, String innerJoinParentTable, String innerJoinParentColumn,
			String innerJoinParentColumn2, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	/**
	 * Identifies the row by idField and idFieldValue and takes only one inner-join parent column.
	 */
	void updateRecord(String table, String idField, String idFieldValue, HashMap params, String innerJoinParentTable,
			String innerJoinParentColumn, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	/**
	 * Reports through an object success block, unlike the plain success blocks of the insert and
	 * update calls.
	 */
	void deleteRecords(String table, String idField, Object whereParam, DataLayerObjectSuccessBlock successBlock,
			DataLayerErrorBlock errorBlock);

	void deleteNotReferencedRecords(String table, String innerJoinChildTable, String innerJoinChildTableRelationKey,
			String innerJoinChildTableIdFieldName, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);

	void createIndex(String indexTable, String indexName, String fieldName);

	void clearTables(ArrayList tables, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
	
	/**
	 * Returns an Object rather than using a success block; the continue block is its only
	 * callback.
	 */
	Object evictLRUSelect(String datasetIds, String datasetId, String datasetFmIds, String ignoredDatasetIdsInList, long cacheLimit,
			DataLayerObjectContinueBlock shouldContinueBlock);

	boolean copyFrom(IDataLayerContext dc, String sourceTablePrefix, String columnName, DataLayerErrorBlock errorHandler);
}
