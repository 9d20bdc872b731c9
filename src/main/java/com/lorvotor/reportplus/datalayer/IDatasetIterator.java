/*
 * Declares forward reading of a dataset: moveNext returns an int and passes errors to a block, and
 * values are read by column index.
 */
package com.lorvotor.reportplus.datalayer;

public interface IDatasetIterator
{
	int moveNext(DataLayerErrorBlock errorBlock);

	Object getObjectValue(int columnIndex);

	double getNumberValue(int columnIndex);
}
