/*
 * Wraps one SQLiteDatabaseWrapper and keeps each table's DatasetMetadata keyed by table name, so
 * every read and write can look up field types and convert values. Values are bound as parameters:
 * dates become epoch seconds, numbers become doubles and everything else passes through. Column
 * names go through getSafeSqliteIdentifier. Results and errors go to callback blocks that run on
 * the calling thread before the method returns. Exceptions are turned into ReportPlusError objects
 * for the error block. Reads that track access chain into updateRecord to stamp the row before the
 * success handler runs, and insertOrUpdateRecord chains existsRecord into insertRecord or
 * updateRecord.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.database.Cursor;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectContinueBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class NativeAndroidDbUtility implements IDbUtility {
	  /**
	   * A zero offset, so calendars read back by getFieldValue report the stored epoch seconds as
	   * UTC.
	   */
	  private static TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");
	  private SQLiteDatabaseWrapper db;
			  
	  private String databasePath;
	  private static boolean firstLoad = true;

	  /**
	   * Filled once by the constructor from its metadata list. Each lookup uses the caller's table
	   * name, so only tables named in that list have an entry.
	   */
	  private Map<String, DatasetMetadata> metadatas;
	  
	  private static ILogger _logger = LoggerFactory.getInstance().getLogger(NativeAndroidDbUtility.class.getSimpleName());

	  /**
	   * Reports a failure, including a decryption failure that cannot be recovered, through
	   * errorBlock and returns null instead of throwing.
	   */
	  public static NativeAndroidDbUtility getNewInstance(IDataLayerContext context, String databasePath, boolean overwriteExisting, List metadata, DataLayerErrorBlock errorBlock) {
	  	try {
		  	return new NativeAndroidDbUtility(context, databasePath, overwriteExisting, metadata);
	  	}
	  	catch(Exception e) {
	  		errorBlock.invoke(ReportPlusError.createError(e));
	  		return null;
	  	}
	  }

	  private NativeAndroidDbUtility(IDataLayerContext context, String databasePath, boolean overwriteExisting, List<DatasetMetadata> metadata) {
	    boolean overwriteExistingDB = overwriteExisting;
        boolean createTables = true;
	    this.databasePath = databasePath;
	    // When an existing file is kept, its tables are assumed to exist already, so none are
	    // created.
	    if (!overwriteExistingDB && SQLiteDatabaseWrapper.existDatabase(context, databasePath)) {
	    	createTables = false;
	    }
	    boolean canOverwrite = metadata != null && metadata.size() > 0; //if there is no metadata, we can't recreate the table
	    
	    try {
	    	db = new SQLiteDatabaseWrapper(context, databasePath, createTables);
	    }
	    catch(SQLiteDatabaseWrapper.SQLiteDecryptionFailedException e) {
	    	_logger.error("Exception opening encrypted database, overwrite if failed: " + canOverwrite + ", error: " + e);
	    	e.printStackTrace();
	    	// With metadata the file is replaced by a new one, and tables are rebuilt below
	    	// because createTables is now true. Without metadata the exception goes on to
	    	// getNewInstance.
	    	if (canOverwrite) {
	    		overwriteExistingDB = true;
	    		createTables = true; //when overwriting existing db, we need to also fill it with tables
	    		_logger.info("Creating new database at " + databasePath + " to recover from failed decryption");
	    		db = new SQLiteDatabaseWrapper(context, databasePath, overwriteExistingDB);
	    	} else {
	    		throw e;
	    	}
	    }
	    
	    
	    metadatas = new HashMap<String, DatasetMetadata>();
	    // loop through all metadata in case we need to create a table
	    for (DatasetMetadata md : metadata) {
	      // Tables are created only for a new or overwritten file, but metadata is recorded either
	      // way so later queries can resolve field types.
	      if (createTables) {
	    	  this.createTable(md);
	      }
	      metadatas.put(md.getTableName(), md);
	    }
	  }

	  @Override
	  public void getFieldValueFromSingleRecord(final String table, final String keyField, final Object keyValue, final String responseValueField, final String trackAccessedOnField, final DataLayerDbGetFieldValueSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
	    Cursor cursor = null;
	    try {
	      // An unknown table gives a null md, and the NullPointerException it raises is reported
	      // through errorHandler.
	      DatasetMetadata md = metadatas.get(table);

	      String safeResponseValueField = NativeDataLayerUtility.getSafeSqliteIdentifier(responseValueField);
	      String safeTableName = md.getTableName();
	      String safeKeyField = NativeDataLayerUtility.getSafeSqliteIdentifier(keyField);
	      DatasetField keyFieldMd = NativeAndroidDbUtility.getField(md, keyField);
	      DatasetField responseFieldMd = NativeAndroidDbUtility.getField(md, responseValueField);
	      String query = "SELECT " + safeResponseValueField + " FROM " + safeTableName + " WHERE " + safeKeyField + " = " + getKeyPlaceholder(keyFieldMd);
	      String[] params = new String[1];
	      // rawQuery takes text arguments, so the key goes through bindStringParameter. For a
	      // NUMBER key of 42 it becomes "42.0", which the placeholder casts back to a number.
	      NativeAndroidDbUtility.bindStringParameter(params, 0, keyFieldMd, keyValue);

	      cursor = db.rawQuery(query, params);

	      Object result = null;
	      // Only the first matching row is read. With no match the result stays null, which
	      // existsRecord reads as "not found".
	      if (cursor.moveToFirst()) {
	    	result = NativeAndroidDbUtility.getFieldValue(cursor, 0, responseFieldMd);
	      }
	      final Object finalValue = result;
	      // When access tracking is on and a value was found, the handler runs only after the
	      // timestamp update succeeds. If the update fails, the error block runs instead of the
	      // handler.
	      if (result != null && trackAccessedOnField != null) {
	        
	        this.updateLastUpdatedAndAccessed(table, keyField, keyValue, null, trackAccessedOnField, new DataLayerSuccessBlock() {
	          @Override
	          public void invoke() {
	            handler.invoke(finalValue);
	          }
	        }, errorHandler);
	      } else {
	    	handler.invoke(result);
	      }
	    } catch (Exception exc) {
	      errorHandler.invoke(ReportPlusError.createError(exc));
	    } finally {
	      release(cursor);
	    }
	  }

	@Override
	public Object evictLRUSelect(String table, String keyFieldName, String lastAccessedOnFieldName, String lastUpdatedOnFieldName, long threshold, DataLayerObjectContinueBlock block) {
		return null;
	}

	@Override
	public void getSingleRecord(final String table, final String keyField, final Object keyValue, final String lastAccessedOnFieldName, final DataLayerDbRecordSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
	    Cursor cursor = null;
	    try {
	      DatasetMetadata md = metadatas.get(table);

	      // Primary-key columns are left out of the SELECT list, and the loop below skips them
	      // too, so cursorIdx stays in step with the column order.
	      String selectClause = getSelectClause(md, false);
	      String tableName = md.getTableName();
	      String safeKeyField = NativeDataLayerUtility.getSafeSqliteIdentifier(keyField);
	      DatasetField keyFieldMd = NativeAndroidDbUtility.getField(md, keyField);
	      String query = "SELECT " + selectClause + " FROM " + tableName + " WHERE " + safeKeyField + " = " + getKeyPlaceholder(keyFieldMd);
	      String[] params = new String[1];
	      NativeAndroidDbUtility.bindStringParameter(params, 0, keyFieldMd, keyValue);

	      cursor = db.rawQuery(query, params);

	      HashMap json = null;
	      if (cursor.moveToFirst()) {
	    	json = new HashMap();
	        // The key comes from the caller's value, not from the row, since it is not selected.
	        json.put(keyField, keyValue);
	        
	        List<DatasetField> fields = md.getFields();
	        int cursorIdx = 0;
	        for (DatasetField field: fields) {
	        	if (field.getPrimaryKey()) {
	        		continue;
	        	}
	          Object fieldValue = getFieldValue(cursor, cursorIdx, field);
	          // Columns holding NULL are left out of the map instead of being stored as null
	          // entries.
	          if (fieldValue != null) {
	        	  json.put(field.getName(), fieldValue);
	          }
	          cursorIdx++;
	        }
	      }
	      final HashMap finalValues = json;
	      if (json != null && lastAccessedOnFieldName != null) {
	        
	        this.updateLastUpdatedAndAccessed(table, keyField, keyValue, null, lastAccessedOnFieldName, new DataLayerSuccessBlock() {
	          @Override
	          public void invoke() {
	            handler.invoke(finalValues);
	          }
	        }, errorHandler);
	      } else {
	    	handler.invoke(json);
	      }
	    } catch (Exception exc) {
	      errorHandler.invoke(ReportPlusError.createError(exc));
	    } finally {
	      release(cursor);
	    }
	  }

	@Override
	public void updateRecord(final String table, final String keyField, final String keyValue, final HashMap values, final String lastUpdatedOnFieldName, final String lastAccessedOnFieldName, final DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
	    DatasetMetadata md = metadatas.get(table);
	    StringBuilder sb = new StringBuilder();
	    sb.append("UPDATE ");
	    sb.append(table);
	    sb.append(" SET ");
	    // The SET list and the params array both follow this one list order, which keeps each
	    // placeholder paired with its value.
	    List<String> fields = new ArrayList(values.keySet());
	    int argCount = 0;
	    for (String field: fields) {
	      // For example, values {a, k} with only lastAccessedOnFieldName set builds "UPDATE t SET
	      // a = ?, k = ?, acc = ? WHERE k = ?" with argCount 4.
	      if (argCount > 0) sb.append(", ");

	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field));
	      sb.append(" = ?");
	      argCount++;
	    }
	    if (lastUpdatedOnFieldName != null) {
	      // The comma depends on whether any value fields were written, because argCount has
	      // already counted them.
	      if (fields.size() > 0) sb.append(", ");

	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(lastUpdatedOnFieldName));
	      sb.append(" = ?");
	      argCount++;
	    }
	    if (lastAccessedOnFieldName != null) {
	      if (lastUpdatedOnFieldName != null || fields.size() > 0) sb.append(", ");

	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(lastAccessedOnFieldName));
	      sb.append(" = ?");
	      argCount++;
	    }
	    sb.append(" WHERE ");
	    sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(keyField));
	    sb.append(" = " + getKeyPlaceholder(NativeAndroidDbUtility.getField(md, keyField)));
	    argCount++;

	    try {
	      int index = 0;
	      String[] params = new String[argCount];
	      for (String field: fields) {
	        NativeAndroidDbUtility.bindStringParameter(params, index++, NativeAndroidDbUtility.getField(md, field), values.get(field));
	      }
	      // Timestamps are stored as whole epoch seconds. For example, 1,700,000,000,999 ms
	      // becomes 1,700,000,000.
	      long now = System.currentTimeMillis() / 1000;
	      if (lastUpdatedOnFieldName != null) {
	        params[index++] = String.valueOf(now);
	      }
	      if (lastAccessedOnFieldName != null) {
	        params[index++] = String.valueOf(now);
	      }
	      // insertOrUpdateRecord and updateLastUpdatedAndAccessed pass a null keyValue, so the
	      // WHERE key is taken from the values map.
	      Object keyFieldValue = keyValue != null ? keyValue : values.get(keyField);

	      NativeAndroidDbUtility.bindStringParameter(params, index++, NativeAndroidDbUtility.getField(md, keyField), keyFieldValue);
	      this.db.execSQL(sb.toString(), params);
	      successBlock.invoke();
	    } catch (Exception exc) {
	      errorBlock.invoke(ReportPlusError.createError(exc));
	    } finally {
	      // release ignores null, so no cursor is involved here.
	      release(null);
	    }
	  }

	@Override
	public boolean copyFrom(IDataLayerContext context, String path, String commaList,
	                     DataLayerErrorBlock errorBlock) {
		try {
			// Attaches the file at path under the schema name "other" on the same connection, so
			// one INSERT ... SELECT can copy rows between the two files.
			String query = "ATTACH DATABASE \"" + path + "\" as other";
			db.execSQL(query);
			// commaList is used as a single table name in both the target and the source, and all
			// rows are copied as-is, so the column layouts must match.
			query = "INSERT INTO " + commaList + " SELECT * FROM other." + commaList;
			db.execSQL(query);
			db.execSQL("DETACH DATABASE other");
			return true;
		}
		catch (Exception exc) {
			// Detaching here keeps the "other" name free for the next call. If the failure came
			// before the attach, the detach throws, and that exception is ignored.
			try {
				db.execSQL("DETACH DATABASE other");
			}
			catch (Exception detachExc) {
				// not attached
			}
			errorBlock.invoke(ReportPlusError.createError(exc));
			return false;
		}
	}

	@Override
	public void existsRecord(final String table, final String keyField, final Object keyValue, final DataLayerDbExistsRecordSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
	    // Selects the key column itself, so any matching row gives a non-null value and no access
	    // timestamp is written.
	    this.getFieldValueFromSingleRecord(table, keyField, keyValue, keyField, null, new DataLayerDbGetFieldValueSuccessBlock() {
			@Override
			public void invoke(Object r) {
				handler.invoke(r != null);
			}
	    }, errorHandler);
	  }

	@Override
	public void insertRecord(final String table, final HashMap values, final String createdOnFieldName, final String lastUpdatedOnFieldName, final String lastAccessedOnFieldName, final DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
	    DatasetMetadata md = metadatas.get(table);
	    StringBuilder sb = new StringBuilder();
	    sb.append("INSERT INTO ");
	    sb.append(table);
	    sb.append("(");
	    List<String> fields = new ArrayList(values.keySet());
	    int argCount = 0;
	    for (String field: fields) {
	      // For example, values {a, b} with createdOnFieldName and lastAccessedOnFieldName set
	      // builds "INSERT INTO t(a, b, c, acc) VALUES(?, ?, ?, ?)", and argCount ends at 4.
	      if (argCount > 0) sb.append(", ");

	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field));
	      argCount++;
	    }
	    if (createdOnFieldName != null) {
	      sb.append(", ");
	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(createdOnFieldName));
	    }
	    if (lastUpdatedOnFieldName != null) {
	      sb.append(", ");
	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(lastUpdatedOnFieldName));
	    }
	    if (lastAccessedOnFieldName != null) {
	      sb.append(", ");
	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(lastAccessedOnFieldName));
	    }

	    sb.append(") VALUES(");
	    for (int i = 0; i < fields.size(); i++) {
	      if (i > 0) sb.append(", ");
	      sb.append("?");
	    }

	    if (createdOnFieldName != null) {
	      sb.append(", ?");
	      argCount++;
	    }
	    if (lastUpdatedOnFieldName != null) {
	      sb.append(", ?");
	      argCount++;
	    }
	    if (lastAccessedOnFieldName != null) {
	      sb.append(", ?");
	      argCount++;
	    }
	    sb.append(")");
	    try {
	      int index = 0;
	      // Object params, unlike the String params of updateRecord, keep numbers and timestamps
	      // typed when they are bound.
	      Object[] params = new Object[argCount];
	      for (String field: fields) {
	        NativeAndroidDbUtility.bindParameter(params, index++, NativeAndroidDbUtility.getField(md, field), values.get(field));
	      }
	      long now = System.currentTimeMillis() / 1000;
	      if (createdOnFieldName != null) {
	        params[index++] = now;
	      }
	      if (lastUpdatedOnFieldName != null) {
	        params[index++] = now;
	      }
	      if (lastAccessedOnFieldName != null) {
	        params[index++] = now;
	      }
	      this.db.execSQL(sb.toString(), params);
	      successBlock.invoke();
	    } catch (Exception exc) {
	      errorBlock.invoke(ReportPlusError.createError(exc));
	    } finally {
	      release(null);
	    }
	  }

	@Override
	public void insertOrUpdateRecord(final String table, final String keyField, final HashMap values, final String createdOnFieldName, final String lastUpdatedOnFieldName, final String lastAccessedOnFieldName, final DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
	    // The key value must be in values, because it drives both the existence check and the
	    // WHERE clause of the update.
	    existsRecord(table, keyField, values.get(keyField), new DataLayerDbExistsRecordSuccessBlock() {

			@Override
			public void invoke(boolean exists) {
				// Runs after existsRecord's query and cursor release have finished, because the
				// callback is called on the same thread.
				if (exists) {
					updateRecord(table, keyField, null, values, lastUpdatedOnFieldName, lastAccessedOnFieldName, successBlock, errorBlock);
				} else {
					insertRecord(table, values, createdOnFieldName, lastUpdatedOnFieldName, lastAccessedOnFieldName, successBlock, errorBlock);
				}
			}
	    }, errorBlock);
	  }

	@Override
	public void clearTables(ArrayList tables, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
	    try {
	      // Tables are emptied one at a time. If one delete throws, the rest are skipped, and
	      // tables already emptied stay empty.
	      for (String table: (ArrayList<String>)tables) {
	        this.db.execSQL("DELETE FROM " + table);
	      }
	      successBlock.invoke();
	    } catch (Exception exc) {
	      errorBlock.invoke(ReportPlusError.createError(exc));
	    }
	  }

	@Override
	public void deleteNotReferencedRecords(String table, String field, String referenceTable, String referenceField, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		StringBuilder query = new StringBuilder();
		// DELETE FROM targetTable WHERE targetField NOT IN (Select referenceField FROM referenceTable)
		query.append("DELETE FROM ");
		query.append(table);
		query.append(" WHERE ");
		query.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field));
		// Removes rows of table whose field value is missing from referenceTable's referenceField
		// column. Under SQL NOT IN rules, a NULL in that column makes the condition never true, so
		// nothing is deleted.
		query.append(" NOT IN (");
		query.append("SELECT ");
		query.append(NativeDataLayerUtility.getSafeSqliteIdentifier(referenceField));
		query.append(" FROM ");
		query.append(referenceTable);
		query.append(")");

		try
		{
			this.db.execSQL(query.toString());
			successBlock.invoke();
		}
		catch (Exception exc)
		{
			errorBlock.invoke(ReportPlusError.createError(exc));
		}
	}

	@Override
	public void createIndex(String table, String indexName, String indexColumns) {
	  }

	@Override
	public void deleteRecords(final String table, final String keyField, final Object keyValue, final DataLayerObjectSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
	    DatasetMetadata md = metadatas.get(table);
	    StringBuilder sb = new StringBuilder();
	    sb.append("DELETE FROM ");
	    sb.append(table);
	    sb.append(" WHERE ");
	    sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(keyField));
	    sb.append(" = ?");

	    DatasetField keyDatasetField = NativeAndroidDbUtility.getField(md, keyField);
	    try {
	      int index = 0;
	      Object[] params = new Object[1];
	      // Unlike the read and update paths, the key here is bound with typed parameters through
	      // a plain "?".
	      NativeAndroidDbUtility.bindParameter(params, index++, keyDatasetField, keyValue);

	      this.db.execSQL(sb.toString(), params);
	      // Always passes 1, since the number of rows deleted is not read back.
	      successBlock.invoke(1);
	    } catch (Exception exc) {
	      errorBlock.invoke(ReportPlusError.createError(exc));
	    }
	  }

	  /**
	   * Columns get no declared types, so SQLite keeps each value in the storage class it was
	   * bound with. That is why text-bound numeric keys need the cast in getKeyPlaceholder.
	   */
	  private void createTable(DatasetMetadata md) {
	    StringBuilder sb = new StringBuilder();
	    sb.append("CREATE TABLE ");
	    sb.append(md.getTableName());
	    sb.append(" (");
	    boolean first = true;
	    List<DatasetField> fields = md.getFields();
	    for (DatasetField field: fields) {
	      if (first) {
	    	first = false;
	      } else {
	        sb.append(", ");
	      }
	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field.getName()));
	    }
	    sb.append(")");
	    this.db.execSQL(sb.toString());
	  }

	@Override
	public boolean changeEncryptionPassword(String currentPassword, String newPassword) {
		try {
			// Any exception is logged and turned into a false return, so callers only see success
			// or failure.
			this.db.changeEncryptionPassword(currentPassword, newPassword);
			return true;
		}
		catch(Exception ex) {
			NativeDataLayerUtility.logMessage("Unable to change encryption password exc:" + ex);
		}
		return false;
	}

	  private void updateLastUpdatedAndAccessed(String table, String keyField, Object keyValue, String lastUpdatedOnFieldName, String lastAccessedOnFieldName, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
	    HashMap values = new HashMap();
	    // values holds only the key, so updateRecord sets the key to its own value and then writes
	    // the timestamp columns.
	    values.put(keyField, keyValue);
	    updateRecord(table, keyField, null, values, lastUpdatedOnFieldName, lastAccessedOnFieldName, successBlock, errorBlock);
	  }

	  /**
	   * Matches names exactly, case included, and returns the first match or null. A null field
	   * makes the bind methods throw, and callers inside try blocks report that through their
	   * error block.
	   */
	  private static DatasetField getField(DatasetMetadata metadata, String fieldName) {
	    for (DatasetField f: metadata.getFields()) {
	      if (f.getName().equals(fieldName))
	        return f;
	    }
	    return null;
	  }

	  /**
	   * Text-bound keys of numeric or date fields are cast so they compare equal to stored numbers.
	   */
	  private static String getKeyPlaceholder(DatasetField field) {
	    if (field == null) return "?";
	    switch (field.getType()) {
	      case DATE:
	      case TIME:
	      case DATE_TIME:
	      case NUMBER:
	        return "CAST(? AS NUMERIC)";
	      default:
	        return "?";
	    }
	  }

	  private static void bindStringParameter(String[] params, int i, DatasetField field, Object value) throws SQLException {
	    switch (field.getType()) {
	      case DATE:
	      case TIME:
	      case DATE_TIME:
	        if (value == null) {
	          params[i] = null;
	        } else {
	          // Integer division drops the milliseconds. For example, 1,500 ms binds as "1", and
	          // getFieldValue reads it back as 1,000 ms.
	          params[i] = String.valueOf(((Calendar)value).getTimeInMillis() / 1000);
	        }
	        break;
	      case NUMBER:
	          if (value == null) {
	            params[i] = null;
	          } else {
	            params[i] = String.valueOf(((Number)value).doubleValue());
	          }	        
	        break;
	      default:
	        if (value == null) {
	          params[i] = null;
	        } else {
	          params[i] = value.toString();
	        }
	        break;
	    }
	  }

	  private static void bindParameter(Object[] params, int i, DatasetField field, Object value) throws SQLException {
	    switch (field.getType()) {
	      case DATE:
	      case TIME:
	      case DATE_TIME:
	        if (value == null) {
	          params[i] = null;
	        } else {
	          params[i] = ((Calendar)value).getTimeInMillis() / 1000;
	        }
	        break;
	      case NUMBER:
	          if (value == null) {
	        	params[i] = null;
	        } else {
		      params[i] = ((Number)value).doubleValue();
	        }	        
	        break;
	      default:
	        if (value == null) {
	          params[i] = null;
	        } else {
	          params[i] = value;
	        }
	        break;
	    }
	  }

	  /**
	   * Maps a SQL NULL to Java null, so that a stored NULL does not surface as 0 or as a calendar
	   * at epoch zero.
	   */
	  private static Object getFieldValue(Cursor cursor, int i, DatasetField field) throws SQLException {
	    switch (field.getType()) {
	      case DATE:
	      case TIME:
	      case DATE_TIME:
	        long time = cursor.getLong(i);
	        if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL)
	          return null;

	        // The calendar uses UTC, so the field values it reports match the stored epoch seconds
	        // without a local offset.
	        Calendar result = GregorianCalendar.getInstance();
	        result.setTimeZone(utcTimeZone);
	        result.setTimeInMillis(time * 1000);
	        return result;
	      case NUMBER:
	        double value = cursor.getDouble(i);
	        if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL)
	          return null;

	        return value;
	      default:
	        // Text and other untyped fields come back as strings, whatever storage class SQLite
	        // holds.
	        return cursor.getString(i);
	    }
	  }

	  private static String getSelectClause(DatasetMetadata md, boolean includeKeyField) {

	    StringBuilder sb = new StringBuilder();
	    for (DatasetField field: md.getFields()) {
	      // A comma goes before every column except the first one appended.
	      if (!includeKeyField && field.getPrimaryKey()) continue;

	      if (sb.length() > 0) sb.append(", ");

	      sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field.getName()));
	    }
	    return sb.toString();
	  }

	  static void release(Cursor cursor) {
	    // Accepts null and already-closed cursors so finally blocks can call it without checks.
	    if (cursor != null && !cursor.isClosed())
	      cursor.close();
	  }

	  @Override
	  public void closeAllConnections() {
	    this.db.closeAllConnections();
	  }
}
