package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

/**
 * One inferred column per raw data column, in the same order.
 */
public class InferTypesResult
{
	private ArrayList<InferTypesResultColumn> _columns = new ArrayList<InferTypesResultColumn>();

	public ArrayList<InferTypesResultColumn> getColumns()
	{
		return this._columns;
	}
}
