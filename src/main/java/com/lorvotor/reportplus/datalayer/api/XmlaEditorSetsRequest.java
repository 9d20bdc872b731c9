package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

import java.util.Calendar;
import java.util.HashMap;

/**
 * An XMLA (OLAP) object that contains information for set editor requests.
 */
public class XmlaEditorSetsRequest extends BaseXmlaEditorDimensionRequest {

  /**
   * @param dataSource    An OLAP data source from which details should be retrieved.
   * @param dsItem        An OLAP data source item from which details should be retrieved.
   * @param dimensionName A dimension name used for members search requests.
   */ 
  public XmlaEditorSetsRequest(
      BaseDataSource dataSource,
      BaseDataSourceItem dsItem,
      Calendar schemaVersion,
      String dimensionName
      )
    {
      // Adds no state of its own. The dimension name and its JSON handling belong to
      // BaseXmlaEditorDimensionRequest.
      super(dataSource, dsItem, schemaVersion, dimensionName);
    }
  

  /**
   * Creates a new request object to initialize it from its JSON representation.
   * @param jsonData The JSON object to initialize the object from.
   */ 
  public XmlaEditorSetsRequest(
      HashMap jsonData)
    {
      // The JSON shape is the base request's, since no extra keys are read or written.
      super(jsonData);
    }
}
