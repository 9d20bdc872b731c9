/*
 * Connection settings for a data source, kept in a typed property dictionary that is rebuilt
 * through CloneUtils for copies and written to and read from JSON under the "Properties" key. The
 * widget data retrieval flag is a separate field outside that dictionary.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;

import java.util.HashMap;

public class DataSourceConnectionInfo
  implements IDashboardModelObject
{
  private NativeTypedDictionary _properties;
  
  public NativeTypedDictionary setProperties(NativeTypedDictionary value)
  {
    return this._properties = value;
  }
  
  public NativeTypedDictionary getProperties()
  {
    return this._properties;
  }
  
  private boolean _widgetDataRetrieval;
  
  public boolean setWidgetDataRetrieval(boolean value)
  {
    return this._widgetDataRetrieval = value;
  }
  
  public boolean getWidgetDataRetrieval()
  {
    return this._widgetDataRetrieval;
  }
  
  /**
   * Starts with an empty dictionary so getProperties is non-null right after construction.
   */
  public DataSourceConnectionInfo()
  {
    setProperties(new NativeTypedDictionary());
  }
  
  /**
   * Backs clone; source must be non-null, since its properties are read directly.
   */
  public DataSourceConnectionInfo(DataSourceConnectionInfo source)
  {
    setProperties(CloneUtils.cloneDictionary(source.getProperties()));
  }
  
  /**
   * Reads the dictionary from the same "Properties" key that toJson writes, so the two methods
   * round-trip the property set.
   */
  protected DataSourceConnectionInfo(HashMap map)
  {
    setProperties(JsonUtility.loadTypedDictionary(map, "Properties"));
  }
  
  public Object clone()
  {
    return new DataSourceConnectionInfo(this);
  }
  
  public HashMap toJson()
  {
    HashMap result = new HashMap();
    
    JsonUtility.saveContainer(result, "Properties", getProperties());
    
    return result;
  }
}
