/*
 * Holds one row of a global filter query as a dictionary keyed by schema column name, and keeps
 * the main field's value separately for labelling. Column indexes are turned into names through
 * the schema, and writes at mainFieldIndex update both the dictionary and the separate main value.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.Calendar;

public class GlobalFilterDataRow
  implements IDataRow
{
  private NativeTypedDictionary _values;
  private Object _mainValue;
  private ArrayList<TableSchemaColumn> schema;
  private int mainFieldIndex;
  
  public GlobalFilterDataRow(ArrayList<TableSchemaColumn> schema, int mainFieldIndex)
  {
    this.mainFieldIndex = mainFieldIndex;
    this.schema = schema;
    setValues(new NativeTypedDictionary());
  }
  
  public void clear() {}
  
  /**
   * The main field is read from its separate copy. Other columns are looked up by name, so two
   * schema columns with the same name share one entry.
   */
  public Object getObjectValue(int index)
  {
    if (index == this.mainFieldIndex) {
      return getMainValue();
    }
    return getValues().getObjectValue(this.schema.get(index).getName());
  }
  
  public double getNumericValue(int index)
  {
    return NativeDataLayerUtility.toDouble(getObjectValue(index));
  }
  
  public void setDateValue(int index, Calendar date)
  {
    if (index == this.mainFieldIndex) {
      setMainValue(date);
    }
    getValues().setObjectValue(this.schema.get(index).getName(), date);
  }
  
  public void setNullValue(int index)
  {
    if (index == this.mainFieldIndex) {
      setMainValue(null);
    }
    getValues().setObjectValue(this.schema.get(index).getName(), null);
  }
  
  /**
   * The main value is kept boxed as a Double, while the dictionary receives the primitive through
   * setDoubleValue.
   */
  public void setNumericValue(int index, double value)
  {
    if (index == this.mainFieldIndex) {
      setMainValue(Double.valueOf(value));
    }
    getValues().setDoubleValue(this.schema.get(index).getName(), value);
  }
  
  /**
   * A null string sets the main value to null but leaves any earlier dictionary entry for that
   * column in place.
   */
  public void setStringValue(int index, String value)
  {
    if (index == this.mainFieldIndex) {
      setMainValue(value);
    }
    if (value != null) {
      getValues().setObjectValue(this.schema.get(index).getName(), value);
    }
  }
  
  public void setStringValue(int index, char[] value, int startIndex, int length)
  {
    setStringValue(index, NativeDataLayerUtility.createStringFromCharacters(value, startIndex, length));
  }
  
  public int getFieldCount()
  {
    return this.schema.size();
  }
  
  public NativeTypedDictionary setValues(NativeTypedDictionary value)
  {
    this._values = value;
    
    return value;
  }
  
  public NativeTypedDictionary getValues()
  {
    return this._values;
  }
  
  public Object setMainValue(Object value)
  {
    this._mainValue = value;
    
    return value;
  }
  
  public Object getMainValue()
  {
    return this._mainValue;
  }
}
