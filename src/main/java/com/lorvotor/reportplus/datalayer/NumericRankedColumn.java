/*
 * Ranked column adding one boolean flag, isCount, whose setter stores the value and returns it
 * unchanged.
 */
package com.lorvotor.reportplus.datalayer;

public class NumericRankedColumn extends BaseRankedColumn {

	public NumericRankedColumn()
	{

	}

	/**
	 * @return the isCount
	 */
	public boolean setIsCount(boolean isCount) {

		_isCount = isCount;
		return isCount;
	}

	/**
	 * @return the isCount
	 */
	public boolean getIsCount() {

		return _isCount;
	}

	private boolean _isCount;

}
