/*
 * An IDataset that can also be saved under a file name, reporting through callbacks.
 */
package com.lorvotor.reportplus.datalayer;

public interface IInMemoryDataset extends IDataset
{
	void saveInFile(IDataLayerContext context, String fileName, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler);
}
