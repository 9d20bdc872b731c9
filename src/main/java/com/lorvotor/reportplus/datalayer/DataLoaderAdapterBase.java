/*
 * Gives each IDataLoader method a do-nothing body that returns -1, false or null, so a loader can
 * extend it and override only the methods it needs.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public class DataLoaderAdapterBase implements IDataLoader
{
  public int getRowCount()
  {
    // Returns -1 rather than a real count; a loader that knows its row count has to override this.
    return -1;
  }
  
  public boolean supportsSecondaryLoaders()
  {
    return false;
  }
  
  public IDataLoader createSecondaryLoader()
  {
    return null;
  }
  
  public void mergeSecondaryLoaders(ArrayList secondaryLoaders) {}
  
  public DatasetStats getDatasetStats()
  {
    return null;
  }
  
  public IDataset getDataset()
  {
    return null;
  }
  
  public IDataRow getPreparedRow()
  {
    return null;
  }
  
  /**
   * Returns null without reading the schema columns, the context or calling onError.
   */
  public IDataRow prepare(ArrayList<TableSchemaColumn> tableSchemaColumns, IDataLayerContext context, DataLayerErrorBlock onError)
  {
    return null;
  }
  
  public boolean appendRow(DataLayerErrorBlock onCompleted)
  {
    return false;
  }
  
  public boolean finished(boolean formatColumns, DataLayerErrorBlock onError)
  {
    return false;
  }
  
  public void flush() {}
}
