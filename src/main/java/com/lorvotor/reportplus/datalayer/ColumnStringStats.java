/*
 * Statistics for a string column, holding only a distinct-value count that callers set.
 */
package com.lorvotor.reportplus.datalayer;

public class ColumnStringStats extends BaseColumnStats {

	public int distinctValuesCount;
}
