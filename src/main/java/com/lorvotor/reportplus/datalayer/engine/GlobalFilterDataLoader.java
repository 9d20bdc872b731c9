/*
 * Collects the rows of a global filter query into a GlobalFilterValuesResult rather than a
 * dataset. prepare finds the filter's main field in the schema and creates the single row object
 * that the caller fills before each appendRow call. appendRow then stores a snapshot of that row
 * as a new GlobalFilterValue with a display label. Secondary loaders, datasets and stats are not
 * supported.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;

import java.util.ArrayList;

public class GlobalFilterDataLoader
  implements IDataLoader
{
  private GlobalFilterValuesResult result;
  private IDataLayerContext context;
  private Field mainField;
  private int maxRows;
  private GlobalFilterDataRow row;
  
  public GlobalFilterDataLoader(IDataLayerContext context, Field field, int maxRows)
  {
    this.context = context;
    this.mainField = field;
    this.maxRows = maxRows;
    this.result = new GlobalFilterValuesResult();
  }
  
  public GlobalFilterValuesResult getResult()
  {
    return this.result;
  }
  
  public boolean supportsSecondaryLoaders()
  {
    return false;
  }
  
  public IDataLoader createSecondaryLoader()
  {
    return null;
  }
  
  public void mergeSecondaryLoaders(ArrayList loaders) {}
  
  public DatasetStats getDatasetStats()
  {
    return null;
  }
  
  public IDataset getDataset()
  {
    return null;
  }
  
  /**
   * Must run before appendRow, which reads the row created here. The main field is the first
   * schema column whose name equals the field's name. If none matches, the index stays -1, the
   * item type stays unset, and the row never records a main value. Every schema column name is
   * listed, in order, as an included field.
   */
  public IDataRow prepare(ArrayList<TableSchemaColumn> schema, IDataLayerContext context, DataLayerErrorBlock error)
  {
    int mainFieldIndex = -1;
    
    int i = 0;
    for (int len = schema.size(); i < len; i++)
    {
      TableSchemaColumn schemaItem = schema.get(i);
      if (schemaItem.getName().equals(this.mainField.getFieldName()))
      {
        mainFieldIndex = i;
        break;
      }
    }
    if (mainFieldIndex >= 0) {
      this.result.setItemType(schema.get(mainFieldIndex).getType());
    }
    this.row = new GlobalFilterDataRow(schema, mainFieldIndex);
    
    ArrayList<String> resultSchema = new ArrayList();
    for (TableSchemaColumn item : schema) {
      resultSchema.add(item.getName());
    }
    this.result.setIncludedFields(resultSchema);
    return this.row;
  }
  
  public IDataRow getPreparedRow()
  {
    return this.row;
  }
  
  public boolean appendRow(DataLayerErrorBlock error)
  {
    // A positive maxRows caps the result. Once the cap is reached, further rows are dropped and
    // the result is marked truncated, but true is still returned so loading goes on. Zero or a
    // negative value means no cap.
    if ((this.maxRows > 0) && (this.result.getValues().size() >= this.maxRows))
    {
      this.result.setIsDataTruncated(true);
      return true;
    }
    GlobalFilterValue nextValue = new GlobalFilterValue();
    nextValue.setLabel(QuickFilterResultBuilder.getFilterValueLabel(this.context, this.mainField, this.row.getMainValue()));
    // The same row object is rewritten for every row, so the stored values take clone() of its
    // dictionary rather than the dictionary itself.
    nextValue.setValues(this.row.getValues().clone());
    this.result.getValues().add(nextValue);
    return true;
  }
  
  public void flush() {}
  
  public int getRowCount()
  {
    return this.result.getValues().size();
  }
  
  public boolean finished(boolean rowsHaveBeenAdded, DataLayerErrorBlock error)
  {
    return true;
  }
}
