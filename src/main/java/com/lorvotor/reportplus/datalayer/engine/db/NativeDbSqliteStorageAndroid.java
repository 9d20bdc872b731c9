/*
 * Stores dataset rows in an Android SQLite file and reads them back as row arrays, column lists,
 * loader rows or a single iterator. The first constructor builds a new database from the given
 * metadata. It creates a `dataset` table, a `metadata` table and the insert statement that
 * `rowFinished` uses. The second constructor opens an existing file and rebuilds the metadata from
 * its `metadata` table. Rows are batched into transactions of up to 10000 when
 * `prepareTransaction` has been called. Dates are written as epoch seconds and read back as UTC
 * calendars.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.database.Cursor;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.DatasetStorageParams;
import com.lorvotor.reportplus.datalayer.engine.DoubleArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.ObjectArrayBackedList;
import com.lorvotor.reportplus.datalayer.engine.QueryResult;
import com.lorvotor.reportplus.datalayer.engine.RPDataRow;
import com.lorvotor.reportplus.datalayer.util.ReportPlusErrorWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class NativeDbSqliteStorageAndroid extends NativeBaseDbSqliteStorage {
	private SQLiteDatabaseWrapper db;
	private String insertStatement;
	/**
	 * The one live iterator; `iterator()` refuses to create a second while this is set, and
	 * `closeConnection` clears it.
	 */
	private SqliteAndroidDatasetIterator iterator;
	/**
	 * -1 means batching is off and each insert commits on its own; 0 means the next row opens a
	 * transaction; a positive value counts rows in the open transaction.
	 */
	private int transactionRowCount = -1;
	/**
	 * When the open transaction reaches this many rows it is committed, and the next row starts a
	 * new one.
	 */
	private static int MAX_ROWS_PER_TRANSACTION = 10000;
	
	/**
	 * Every reader converts stored seconds with this zone, so the calendars come out in UTC
	 * whatever the device zone is.
	 */
	public static TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");
	
	/**
	 * New store: `createDatabase` builds both tables from `metadata` and prepares the insert
	 * statement, so `rowFinished` can be called right away.
	 */
	public NativeDbSqliteStorageAndroid(DatasetMetadata metadata, String databasePath, IDataLayerContext context, DatasetStorageParams params) {
		super(metadata, databasePath, params);
		this.context = context;
		this.createDatabase();
	}
	/**
	 * Existing store: metadata is passed as null and then replaced by `loadMetadata` from the
	 * file's `metadata` table.
	 */
	public NativeDbSqliteStorageAndroid(String databasePath, IDataLayerContext context, DatasetStorageParams params) {
		super(null, databasePath, params);
		this.context = context;
		this.openDatabase();
		this.loadMetadata();
	}
	
	@Override
	public void closeConnection() {
		// Locks the same monitor as `iterator()`, so clearing the slot cannot interleave with
		// creating one.
		synchronized(db) {
			if (this.iterator != null) {
				this.iterator.cleanUp();
				this.iterator = null;
			}
		}
	}

	@Override
	public RPDataRow createRow() {
		return new RPDataRow(metadata);
	}

	@Override
	public DatasetMetadata getMetadata() {
		return metadata;
	}
	
	
	@Override
	public boolean rowFinished(IDataRow row, DataLayerErrorBlock errorBlock) {
		RPDataRow rpRow = (RPDataRow)row;
		int fieldCount = rpRow.getFieldCount();
		try {
			// A transaction starts only when the counter is exactly 0, which is after
			// `prepareTransaction` or a flush.
			if (this.transactionRowCount == 0) {
				this.db.beginTransaction();
			}
			
			// Slot 0 carries the running `rowCount` as `_rp_rowid`, and field s goes to slot s+1,
			// matching the column order of the `dataset` table and of `insertStatement`.
			Object[] args = new Object[rpRow.getFieldCount() + 1];
			args[0] = rowCount;
			
			for(int s = 0; s < fieldCount; s++) {				
				switch (rpRow.getFieldType(s)) {
					case DATE:
					case DATE_TIME:
					case TIME:
						// dates are stored as seconds since the epoch
						Calendar dateValue = (Calendar)rpRow.getObjectValue(s);
						if (dateValue == null) {
							args[s + 1] = null;
						} else {
							// Milliseconds are cut to whole seconds; for example, 1500 ms past the
							// epoch is stored as 1.
							args[s + 1] = dateValue.getTime().getTime() / 1000;
						}
						break;
					case NUMBER:
						double doubleVal = (Double)rpRow.getObjectValue(s);
						// NaN is the in-memory marker for a missing number and is written as SQL
						// NULL.
						if (Double.isNaN(doubleVal)) {
							args[s + 1] = null;
						} else {
							args[s + 1] = doubleVal;
						}
						break;
					case STRING1:
						String stringVal = (String)rpRow.getObjectValue(s);
						if (stringVal == null) {
							args[s + 1] = null;
						} else {
							args[s + 1] = stringVal;
						}
						break;
					// Any other type leaves its slot null, so that column gets NULL.
					default:
						break;
						
				}
			}
			db.execSQL(this.insertStatement, args);
			this.rowCount++;
			// The counter advances only while batching is on (not -1).
			if (this.transactionRowCount >= 0) {
				this.transactionRowCount++;
			}
			
			// For example, the 10000th row commits and the counter resets to 0, so row 10001
			// begins a fresh transaction.
			if (this.transactionRowCount == MAX_ROWS_PER_TRANSACTION) {
				this.flushTransaction();
			}
		}
		catch (RuntimeException ex) {
			ex.printStackTrace();
			if (errorBlock != null) {
				errorBlock.invoke(ReportPlusError.createError(ex));
			}
			return false;
		}
		
		return true;
	}
	
	public void close() {
		try {
			if (this.db.isOpen()) {
				this.db.close();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	

	@Override
	public ArrayList runQuery(String q, ArrayList<DatasetField> columnMetadata) {
		ArrayList result;
		Cursor c = null;
		try {
			result = new ArrayList();
			c = this.db.rawQuery(q, null);
					
			if(c.moveToFirst()) {
				
				
				int colCount = columnMetadata.size();
				// iterate and add all rows as Objects
				do {
					Object[] row = new Object[colCount];
					for (int i = 0; i < colCount; i++) {
						
						DatasetField field = columnMetadata.get(i);
						switch (field.getType()) {
							case DATE:
							case DATE_TIME:
							case TIME:
								Calendar cal = GregorianCalendar.getInstance();
								cal.setTimeZone(NativeDbSqliteStorageAndroid.utcTimeZone);
								long ts = c.getLong(i);
								// Stored seconds go back to milliseconds; for example, 1 becomes
								// 1000 ms.
								cal.setTimeInMillis(ts * 1000);
								row[i] = cal;
								break;
							case NUMBER:
								double n = c.getDouble(i);
								row[i] = n;
								break;
							case STRING1:
							default:
								String s = c.getString(i);
								row[i] = s;
								
						}
						
					}
					
					result.add(row);
				} while (c.moveToNext());
			}
		}
		catch (RuntimeException ex) {
			throw new RuntimeException(ex);
		}
		finally {
			release(c);
		}
		return result;
	}
	
	/**
	 * Tolerates a null cursor (left by a `rawQuery` that threw) and a cursor that is already
	 * closed.
	 */
	private static void release(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
	
	@Override
	public void runColumnsQuery(String q, ArrayList<DatasetField> columnMetadata, int maxResultSize, DataLayerObjectSuccessBlock onSuccess, DataLayerErrorBlock onError) {
		int colCount = columnMetadata.size();
		ArrayList result = new ArrayList();
		for (DatasetField field : columnMetadata) {
			if (field.getType() == DashboardDataType.NUMBER) {
				result.add(new DoubleArrayBackedList());
			}
			else {
				result.add(new ObjectArrayBackedList());
			}
		}
		Cursor c = null;
		int rowCount = 0;
		try {
			c = this.db.rawQuery(q, null);
			if(c.moveToFirst()) {
				do {
					rowCount++;
					// A `maxResultSize` of 0 or less means no limit. With a limit of 100, the
					// 101st row makes `rowCount` 101 and breaks out before it is stored, so 100
					// rows are kept and the flag is true. A query with exactly 100 rows leaves the
					// flag false.
					if (maxResultSize > 0 && rowCount > maxResultSize) {
						break;
					}
					
					for (int i = 0; i < colCount; i++) {
						DatasetField field = columnMetadata.get(i);
						switch (field.getType()) {
							case DATE:
							case DATE_TIME:
							case TIME:
								ObjectArrayBackedList datesColumn = (ObjectArrayBackedList)result.get(i);
								long ts = c.getLong(i);
								
								// A stored 0 is treated as missing, so a value exactly at the
								// epoch reads back as null.
								if (ts == 0) {
									datesColumn.add(null);
								} else {
									Calendar cal = GregorianCalendar.getInstance();
									cal.setTimeZone(NativeDbSqliteStorageAndroid.utcTimeZone);
									cal.setTimeInMillis(ts * 1000);
									datesColumn.add(cal);
								}
								break;
							case NUMBER:
								DoubleArrayBackedList numbersColumn = (DoubleArrayBackedList)result.get(i);
								double n = c.getDouble(i);
								int type = c.getType(i);
								
								// SQL NULL is detected from the cursor's type and stored as NaN,
								// the same marker `rowFinished` turns into NULL.
								if (type == Cursor.FIELD_TYPE_NULL) {
									numbersColumn.add(Double.NaN);
								} else {
									numbersColumn.add(n);
								}
								break;
							case STRING1:
							default:
								ObjectArrayBackedList stringColumn = (ObjectArrayBackedList)result.get(i);
								String s = c.getString(i);
								stringColumn.add(s);
								
						}
					}
				} while (c.moveToNext());
			}
		}
		catch (RuntimeException ex) {
			ex.printStackTrace();
			onError.invoke(ReportPlusError.createError(ex));
			return;
		}
		finally {
			release(c);
		}
		onSuccess.invoke(new QueryResult(result, maxResultSize > 0 && rowCount > maxResultSize));
	}
	
	@Override
	public void runLoaderQuery(String q, ArrayList<DatasetField> columnMetadata, IDataLoader loader, IDataRow row, DataLayerSuccessBlock onSuccess, DataLayerErrorBlock onError) {
		int colCount = columnMetadata.size();
		DatasetMetadata.getSchemaFromDatasetFields(columnMetadata);
		
		ReportPlusErrorWrapper errorWrapper = new ReportPlusErrorWrapper();
		Cursor c = null;
		try {
			c = this.db.rawQuery(q, null);
			if(c.moveToFirst()) {

				do {
					for (int i = 0; i < colCount; i++) {

						DatasetField field = columnMetadata.get(i);
						switch (field.getType()) {
							case DATE:
							case DATE_TIME:
							case TIME:
								long ts = c.getLong(i);
								
								// Both NULL and a zero timestamp become a null date, as in
								// `runColumnsQuery`.
								if (c.getType(i) == Cursor.FIELD_TYPE_NULL || ts == 0) {
									row.setNullValue(i);
								}
								else {
									Calendar cal = GregorianCalendar.getInstance();
									cal.setTimeZone(NativeDbSqliteStorageAndroid.utcTimeZone);
									cal.setTimeInMillis(ts * 1000);

									row.setDateValue(i, cal);
								}
								break;
							case NUMBER:
								double n = c.getDouble(i);

								if (c.getType(i) == Cursor.FIELD_TYPE_NULL) {
									row.setNullValue(i);
								}
								else {
									row.setNumericValue(i, n);
								}
								break;
							case STRING1:
							default:
								String s = c.getString(i);

								if (c.getType(i) == Cursor.FIELD_TYPE_NULL) {
									row.setNullValue(i);
								}
								else {
									row.setStringValue(i, s);
								}

						}
					}

					// If the loader returns false, the loop stops without advancing the cursor;
					// otherwise it ends when `moveToNext` finds no row.
					boolean hasMoreRows = loader.appendRow(errorWrapper);

					if (hasMoreRows) {
						hasMoreRows = c.moveToNext();
					}
					if (!hasMoreRows) {
						break;
					}
				} while (true);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			onError.invoke(ReportPlusError.createError(ex));
			return;
		}
		finally {
			release(c);
		}
		if (errorWrapper.hasError()) {
			onError.invoke(errorWrapper.getError());
		}
		else {
			loader.finished(false, onError);
			onSuccess.invoke();
		}
		
	}




	/**
	 * The order is required: the connection first, then the tables, then the insert statement that
	 * depends on the field count. Table-creation failures are only logged, so an existing table
	 * does not abort construction.
	 */
	private void createDatabase() {
		try {
			this.db = new SQLiteDatabaseWrapper(this.context, this.databasePath, true);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		
		this.createDataTable();
		this.createMetadataTable();
		this.prepareInsertStatement();
	}
	private void openDatabase() {
		try {
			this.db = new SQLiteDatabaseWrapper(this.context, this.databasePath, false);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
	private void createDataTable() {
		StringBuilder sql = new StringBuilder();
		// `_rp_rowid` comes first, then one column per field name made safe as an identifier; the
		// columns carry no declared types.
		sql.append("CREATE TABLE dataset(_rp_rowid");
		for (DatasetField field : this.metadata.getFields()) {
			sql.append(", ");
			sql.append(NativeDataLayerUtility.getSafeSqliteIdentifier(field.getName()));
		}
		sql.append(")");
			
		try {
			this.db.execSQL(sql.toString());
		}
		catch(RuntimeException ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Records each field's position, id, label, type code and expression; `loadMetadata` reads
	 * these back ordered by `fieldIndex` to rebuild the fields.
	 */
	private void createMetadataTable() {
		try {
			this.db.execSQL("CREATE TABLE metadata(fieldIndex, fieldId, fieldLabel, fieldType, fieldExpression)");
		}
		catch(RuntimeException ex) {
			ex.printStackTrace();
		}
		try {
			// One buffer is reused for every insert, since each iteration overwrites all five
			// slots.
			Object[] tempRow = new Object[5];
			List<DatasetField> fields = this.metadata.getFields();
			for(int j = 0; j < fields.size(); j++) {
				DatasetField field = fields.get(j);
				
				tempRow[0] = j;
				tempRow[1] = field.getName();
				tempRow[2] = field.getLabel();
				tempRow[3] = field.getType().getValue();
				tempRow[4] = field.getExpression();
				
				db.execSQL("INSERT INTO metadata(fieldIndex, fieldId, fieldLabel, fieldType, fieldExpression) VALUES (?, ?, ?, ?, ?)", tempRow);
			}
		}
		catch(RuntimeException ex) {
			ex.printStackTrace();
		}
		
	}
	@Override
	public void loadMetadata() {
		// Replaces any current metadata. Fields are added in `fieldIndex` order, so field
		// positions line up with the dataset columns after `_rp_rowid`. Read failures are rethrown
		// wrapped.
		this.metadata = new DatasetMetadata();
		Cursor c = null;
		
		try {
			ArrayList fields = new ArrayList();
			c = this.db.rawQuery("SELECT fieldId, fieldLabel, fieldType, fieldExpression FROM metadata ORDER BY fieldIndex ASC", null);
			if(c.moveToFirst()) {
				do {
					String id = c.getString(0);
					String label = c.getString(1);
					int type = c.getInt(2);
					
					// The stored integer type code is turned back into a `DashboardDataType` with
					// `valueOf`.
					DatasetField field = new DatasetField(id, DashboardDataType.valueOf(type));
					field.setExpression(c.getString(3));
					field.setLabel(label);
					
					this.metadata.addField(field);
				} while (c.moveToNext());
			}
		}
		catch (RuntimeException ex) {
			throw new RuntimeException(ex);
		}
		finally {
			release(c);
		}
		
	}

	/**
	 * Builds one placeholder for `_rp_rowid` plus one per field; for example, 3 fields give
	 * "INSERT INTO dataset VALUES (?,?,?,?)".
	 */
	private void prepareInsertStatement() {
		int colCount = this.metadata.getFields().size();
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO dataset VALUES (?");
		for(int  i = 0; i < colCount; i++) {
			sb.append(",?");
		}
		sb.append(")");
		
		this.insertStatement = sb.toString();
	}

	@Override
	protected void prepareTransaction() {
		this.transactionRowCount = 0;
	}

	@Override
	public void flushTransaction() {
		try {
			if (this.transactionRowCount > 0) {
				this.db.setTransactionSuccessful();
				this.db.endTransaction();
			}
			this.transactionRowCount = 0;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void endTransactionIfNeeded() {
		try {
			if (this.transactionRowCount > 0) {
				this.db.setTransactionSuccessful();
				this.db.endTransaction();
			}
			this.transactionRowCount = -1;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}





	@Override
	public void merge(IDbDatasetStorage source) {
		try {
			db.execSQL("ATTACH DATABASE \"" + source.getPath() + "\" as other");

			try {
				db.execSQL("INSERT INTO dataset SELECT * FROM other.dataset");
			} finally {
				db.execSQL("DETACH DATABASE other");
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw ex;
		}
		
	}
	
	@Override
	public void attachDataset(IDbDataset dataset, String alias) {
		try {
			db.execSQL("ATTACH DATABASE \"" + dataset.getFilePath() + "\" as " + alias);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void dettachDataset(IDbDataset dataset, String alias) {
		
	}
	
	@Override
	public void keepData() {
	}

	@Override
	public IDatasetIterator iterator(DataLayerErrorBlock errorBlock) {
		ReportPlusError error = null;
		synchronized(this.db) {
			if (this.iterator == null) {
				this.iterator = new SqliteAndroidDatasetIterator(this.metadata);
			}
			else {
				error = new ReportPlusError("Attempt to create another iterator");
			}
		}
		
		if (error != null) {
			if (errorBlock != null) {
				errorBlock.invoke(error);
			}
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		ArrayList<DatasetField> columnMetadata = this.metadata.getFields();
		for(int c = 0; c < columnMetadata.size(); c++) {
			DatasetField field = columnMetadata.get(c);
			if (c > 0) {
				sb.append(", ");
			}
			String columnName = field.getName();
			
			sb.append(NativeDataLayerUtility.getSafeSqliteIdentifier(columnName));
		}
		
		boolean succeeded = false;
		try {
			this.iterator.cursor = this.db.rawQuery("select " + sb + " from dataset", null);
			succeeded = true;
		} catch (Exception ex) {
			error = ReportPlusError.createError(ex);
		} finally {
			if (!succeeded) {
				this.iterator.cleanUp();
				synchronized(this.db) {
					this.iterator = null;
				}
			}
		}
		if (!succeeded) {
			if (errorBlock != null) {
				errorBlock.invoke(error);
			}
			return null;
		}
		
		return this.iterator;
	}

}
