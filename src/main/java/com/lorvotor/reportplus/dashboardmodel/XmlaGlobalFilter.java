/*
 * Global filter bound to an XMLA source. On top of the fields from DataSourceBasedGlobalFilter, it
 * keeps a data source item plus the dimension, hierarchy, level and measure unique names. The copy
 * and JSON constructors let the base class handle its fields first and then fill these five.
 * toJson writes the base fields and these fields together into one map tagged with "_type".
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class XmlaGlobalFilter extends DataSourceBasedGlobalFilter implements IDashboardModelObject
{
    /**
     * Optional; null unless set or read from a "DataSourceItem" key, in which case
     * BaseDataSourceItem.fromJson builds it.
     */
    private BaseDataSourceItem _dataSourceItem;
    
    private String _dimensionUniqueName;
    
    private String _hierarchyUniqueName;
    
    private String _levelUniqueName;
    
    private String _measureUniqueName;
    
    public BaseDataSourceItem getDataSourceItem() 
    {
        return this._dataSourceItem;
    }
    public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value) 
    {
        return this._dataSourceItem = value;
    }
    public String getDimensionUniqueName() 
    {
        return this._dimensionUniqueName;
    }
    public String setDimensionUniqueName(String value) 
    {
        return this._dimensionUniqueName = value;
    }
    public String getHierarchyUniqueName() 
    {
        return this._hierarchyUniqueName;
    }
    public String setHierarchyUniqueName(String value) 
    {
        return this._hierarchyUniqueName = value;
    }
    public String getLevelUniqueName() 
    {
        return this._levelUniqueName;
    }
    public String setLevelUniqueName(String value) 
    {
        return this._levelUniqueName = value;
    }
    public String getMeasureUniqueName() 
    {
        return this._measureUniqueName;
    }
    public String setMeasureUniqueName(String value) 
    {
        return this._measureUniqueName = value;
    }
    
    /**
     * Leaves the five fields declared here null.
     */
    public XmlaGlobalFilter()
    {
    }
    
    /**
     * The data source item goes through CloneUtils.cloneObject, while the four name strings are
     * assigned directly.
     */
    public XmlaGlobalFilter(XmlaGlobalFilter other)
    {
        super(other);
        this.setDataSourceItem((BaseDataSourceItem)CloneUtils.cloneObject(other.getDataSourceItem()));
        this.setDimensionUniqueName(other.getDimensionUniqueName());
        this.setHierarchyUniqueName(other.getHierarchyUniqueName());
        this.setLevelUniqueName(other.getLevelUniqueName());
        this.setMeasureUniqueName(other.getMeasureUniqueName());
    }
    
    /**
     * The base constructor reads the shared keys first. The data source item is built only when
     * its key exists, while the four names are always read through loadString.
     */
    public XmlaGlobalFilter(java.util.HashMap json)
    {
        super(json);
        if (JsonUtility.containsKey(json, "DataSourceItem"))
            this.setDataSourceItem(BaseDataSourceItem.fromJson(NativeDataLayerUtility.getJsonObject(json.get("DataSourceItem"))));
        this.setDimensionUniqueName(JsonUtility.loadString(json, "DimensionUniqueName"));
        this.setHierarchyUniqueName(JsonUtility.loadString(json, "HierarchyUniqueName"));
        this.setLevelUniqueName(JsonUtility.loadString(json, "LevelUniqueName"));
        this.setMeasureUniqueName(JsonUtility.loadString(json, "MeasureUniqueName"));
    }
    
    public Object clone()
    {
        return new XmlaGlobalFilter(this);
    }
    
    /**
     * The base fields from Id through MetadataId are written here as well. A new field in
     * DataSourceBasedGlobalFilter must be added to this list, or saving drops it.
     */
    public java.util.HashMap toJson()
    {
        java.util.HashMap json = new java.util.HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(json, "Id", this.getId());
        JsonUtility.saveObject(json, "Title", this.getTitle());
        JsonUtility.saveBool(json, "IsDynamic", this.getIsDynamic());
        JsonUtility.saveBool(json, "AllowMultipleSelection", this.getAllowMultipleSelection());
        JsonUtility.saveBool(json, "AllowEmptySelection", this.getAllowEmptySelection());
        JsonUtility.saveBool(json, "SortByLabel", this.getSortByLabel());
        JsonUtility.saveContainer(json, "SelectedItems", this.getSelectedItems());
        JsonUtility.saveObject(json, "MetadataId", this.getMetadataId());
        JsonUtility.saveJsonObject(json, "DataSourceItem", this.getDataSourceItem());
        JsonUtility.saveObject(json, "DimensionUniqueName", this.getDimensionUniqueName());
        JsonUtility.saveObject(json, "HierarchyUniqueName", this.getHierarchyUniqueName());
        JsonUtility.saveObject(json, "LevelUniqueName", this.getLevelUniqueName());
        JsonUtility.saveObject(json, "MeasureUniqueName", this.getMeasureUniqueName());
        return json;
    }
}
