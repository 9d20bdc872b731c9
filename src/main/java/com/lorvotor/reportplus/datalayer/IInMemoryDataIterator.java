/*
 * Row cursor exposing a column schema, moveNext, and the current row as a raw list.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public interface IInMemoryDataIterator
{
	ArrayList<TableSchemaColumn> getSchema();

	boolean moveNext();

	ArrayList getCurrent();
}
