/*
 * Row stub that reports a fixed field count but holds no values: every setter ignores its input,
 * and for any index getNumericValue yields NaN and getObjectValue yields null, with no bounds
 * check.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.datalayer.IDataRow;

import java.util.Calendar;

public class NullDataRow implements IDataRow
{
	/**
	 * Set once in the constructor and not compared with the column indices passed to getters or
	 * setters.
	 */
	private int fieldCount;
	
	public NullDataRow(int fieldCount)
	{
		this.fieldCount = fieldCount;
	}
	
	@Override
	public int getFieldCount() {
		return this.fieldCount;
	}
	
	@Override
	public void clear() {
		// NO-OP
	}
	
	@Override
	public double getNumericValue(int colIdx) {
		return Double.NaN;
	}
	
	@Override
	public Object getObjectValue(int colIdx) {
		return null;
	}
	
	@Override
	public void setDateValue(int colIdx, Calendar calendar) {
		// NO-OP
	}
	
	@Override
	public void setNullValue(int colIdx) {
		// NO-OP
	}
	
	@Override
	public void setNumericValue(int colIdx, double value) {
		// NO-OP
	}
	
	@Override
	public void setStringValue(int colIdx, String strValue) {
		// NO-OP
	}
	
	@Override
	public void setStringValue(int colIdx, char[] chars, int offset, int length) {
		// NO-OP
	}
}
