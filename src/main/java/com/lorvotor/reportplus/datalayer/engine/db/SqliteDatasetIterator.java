/*
 * Walks a JDBC result set for a dataset and turns read failures into return values instead of
 * exceptions. cleanUp releases both the statement and the result set.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class SqliteDatasetIterator implements IDatasetIterator {

	Statement stmt;
	public ResultSet rs;

	@Override
	public int moveNext(DataLayerErrorBlock errorBlock) {
		int moveResult;
		try {
			if (this.rs.next()) {
				moveResult = 1;
			} else {
				moveResult = 0;
			}
		} catch (Exception ex) {
			errorBlock.invoke(ReportPlusError.createError(ex));
			moveResult = -1;
		}

		return moveResult;

	}

	@Override
	public double getNumberValue(int columnIndex) {
		try {
			// JDBC columns start at 1, so the 0-based index is shifted; a read failure gives NaN.
			return this.rs.getDouble(columnIndex + 1);
		} catch (SQLException e) {
			return Double.NaN;
		}

	}

	@Override
	public Object getObjectValue(int columnIndex) {
		try {
			// A read failure returns null instead of throwing.
			return this.rs.getString(columnIndex + 1);
		} catch (SQLException e) {
			return null;
		}
	}

	public void cleanUp() {
		NativeDbSqliteStorage.release(this.stmt, this.rs);
		this.stmt = null;
		this.rs = null;

	}

}
