package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.Calendar;
import java.util.HashMap;

/**
 * An XMLA (OLAP) object that contains information for search request requests to an editor.
 */
public class XmlaEditorSearchRequest extends BaseXmlaEditorRequest {

  // region Properties

  private boolean _showLevels;

  /**
   * Setters are private and called only from the constructors, so a request's options cannot
   * change after it is built.
   */
  private boolean setShowLevels(boolean showLevels) {
    this._showLevels = showLevels;
    return showLevels;
  }

  public boolean getShowLevels() {
    return this._showLevels;
  }

  private boolean _showSets;

  private boolean setShowSets(boolean showSets) {
    this._showSets = showSets;
    return showSets;
  }

  public boolean getShowSets() {
    return this._showSets;
  }

  private String _searchTerm;

  private String setSearchTerm(String searchTerm) {
    this._searchTerm = searchTerm;
    return searchTerm;
  }

  public String getSearchTerm() {
    return this._searchTerm;
  }

  // endRegion

  /**
   * @param dataSource    An OLAP data source from which details should be retrieved.
   * @param dsItem        An OLAP data source item from which details should be retrieved.
   * @param showLevels    Indicate that levels should be included in the search results.
   * @param showSets      Indicate that sets should be included in the search results.
   * @param searchTerm    The term to search for.
   */ 
  public XmlaEditorSearchRequest(
      BaseDataSource dataSource,
      BaseDataSourceItem dsItem,
      Calendar schemaVersion,
      boolean showLevels,
      boolean showSets,
      String searchTerm
      )
    {
      // The base class handles the data source, item and schema version; this class adds
      // only the three search options.
      super(dataSource, dsItem, schemaVersion);

      this.setShowLevels(showLevels);
      this.setShowSets(showSets);
      this.setSearchTerm(searchTerm);
    }
  

  /**
   * Creates a new request object to initialize it from its JSON representation.
   * @param jsonData The JSON object to initialize the object from.
   */ 
  public XmlaEditorSearchRequest(
      HashMap jsonData)
    {
      super(jsonData);

      // Keys must match those written by toJson, or a request will not survive a JSON round trip.
      this.setShowLevels(JsonUtility.loadBool(jsonData, "showLevels"));
      this.setShowSets(JsonUtility.loadBool(jsonData, "showSets"));
      this.setSearchTerm(JsonUtility.loadString(jsonData, "searchTerm"));
    }
  /**
   * Converts the object to a JSON object.
   */ 
  public HashMap toJson()
    {
      HashMap result = super.toJson();

      JsonUtility.saveBool(result, "showLevels", this.getShowLevels());
      JsonUtility.saveBool(result, "showSets", this.getShowSets());
      JsonUtility.saveObject(result, "searchTerm", this.getSearchTerm());

      return result;
    }
}
