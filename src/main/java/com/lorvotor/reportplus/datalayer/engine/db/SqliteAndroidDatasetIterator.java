/*
 * Walks an Android cursor row by row for a dataset and reads column values, using the dataset
 * metadata to turn date-typed columns into UTC calendars. The caller assigns the public cursor
 * field after construction. moveNext must return 1 before values are read, and cleanUp closes the
 * cursor.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import android.database.Cursor;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;

import java.util.Calendar;
import java.util.GregorianCalendar;

class SqliteAndroidDatasetIterator implements IDatasetIterator {

	/**
	 * Initialization for the iterator.
	 * @param metadata dataset's metadata. 
	 */
	public SqliteAndroidDatasetIterator(DatasetMetadata metadata) {
		this.metadata = metadata;
	}

	private final DatasetMetadata metadata;
	/**
	 * Must be assigned before moveNext; null again after cleanUp.
	 */
	public Cursor cursor;

	@Override
	public int moveNext(DataLayerErrorBlock errorBlock) {
		int moveResult;
		if (this.cursor.moveToNext()) {
			moveResult = 1;
		} else {
			moveResult = 0;
		}

		return moveResult;
	}

	@Override
	public double getNumberValue(int columnIndex) {
		return this.cursor.getDouble(columnIndex);

	}

	@Override
	public Object getObjectValue(int columnIndex) {
		final DashboardDataType dataType;
		DatasetField field;
		// The metadata fields must be in the query's column order, since the cursor index picks
		// the field type.
		field = this.metadata.getFields().get(columnIndex);
		dataType = field.getType();
		if (DashboardModelUtils.isDateBasedDataType(dataType)) {

			// Date values are stored as seconds, in UTC.
			Calendar result = GregorianCalendar.getInstance();
			result.setTimeZone(NativeDbSqliteStorageAndroid.utcTimeZone);
			// Seconds are scaled to milliseconds; for example, 86400 becomes 86400000 ms, one day
			// after the epoch in UTC.
			result.setTimeInMillis(this.cursor.getLong(columnIndex) * 1000);
			return result;
		} else {
			// Every non-date column, numbers included, comes back as a string.
			return this.cursor.getString(columnIndex);
		}
	}

	public void cleanUp() {
		if (this.cursor != null) {
			this.cursor.close();
			this.cursor = null;
		}

	}

}
