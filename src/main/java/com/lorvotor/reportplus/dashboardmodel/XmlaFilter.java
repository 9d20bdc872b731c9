/*
 * Wraps a Filter together with what is needed to apply it to an XMLA element: the element's unique
 * name, its data type, its element type and a dynamic flag. It supports a default state, a copy
 * that passes the inner filter through CloneUtils.cloneObject, and a JSON round trip in which
 * Filter.fromJson builds the inner filter. No "_type" key is written. XmlaDimensionElement's JSON
 * constructor creates this class directly with new XmlaFilter instead of dispatching on a type.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class XmlaFilter implements IDashboardModelObject
{
    /**
     * Inner filter; it stays null unless set or present under the "Filter" key in JSON.
     */
    private Filter _filter;
    
    /** 
     * The unique name of the filtered element.
     * @type String getter setter
    */
    private String _uniqueName;
    
    /** 
     * The element data type.
     * @type DashboardDataType getter setter
    */
    private DashboardDataType _dataType;
    
    /** 
     * The type of the filtered element.
     * @type DashboardXmlaElementType getter setter
    */
    private DashboardXmlaElementType _elementType;
    
    /** 
     * true if the filter is dynamic, otherwise false.
     * @type boolean getter setter
    */
    private boolean _isDynamic;
    
    public Filter getFilter() 
    {
        return this._filter;
    }
    public Filter setFilter(Filter value) 
    {
        return this._filter = value;
    }
    public String getUniqueName() 
    {
        return this._uniqueName;
    }
    public String setUniqueName(String value) 
    {
        return this._uniqueName = value;
    }
    public DashboardDataType getDataType() 
    {
        return this._dataType;
    }
    public DashboardDataType setDataType(DashboardDataType value) 
    {
        return this._dataType = value;
    }
    public DashboardXmlaElementType getElementType() 
    {
        return this._elementType;
    }
    public DashboardXmlaElementType setElementType(DashboardXmlaElementType value) 
    {
        return this._elementType = value;
    }
    public boolean getIsDynamic() 
    {
        return this._isDynamic;
    }
    public boolean setIsDynamic(boolean value) 
    {
        return this._isDynamic = value;
    }
    
    /**
     * Defaults to a DashboardDataType.STRING1 dimension element. The inner filter and the unique
     * name stay null, and the flag stays false.
     */
    public XmlaFilter()
    {
        this.setDataType(DashboardDataType.STRING1);
        this.setElementType(DashboardXmlaElementType.DIMENSION);
    }
    
    public XmlaFilter(XmlaFilter other)
    {
        this.setFilter((Filter)CloneUtils.cloneObject(other.getFilter()));
        this.setUniqueName(other.getUniqueName());
        this.setDataType(other.getDataType());
        this.setElementType(other.getElementType());
        this.setIsDynamic(other.getIsDynamic());
    }
    
    /**
     * The nested filter is read only when the "Filter" key exists, so without that key getFilter
     * returns null.
     */
    public XmlaFilter(java.util.HashMap json)
    {
        if (JsonUtility.containsKey(json, "Filter"))
            this.setFilter(Filter.fromJson(NativeDataLayerUtility.getJsonObject(json.get("Filter"))));
        this.setUniqueName(JsonUtility.loadString(json, "UniqueName"));
        this.setDataType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(json, "DataType")));
        this.setElementType(DashboardEnumDeserialization.readXmlaElementType(JsonUtility.loadString(json, "ElementType")));
        this.setIsDynamic(JsonUtility.loadBool(json, "IsDynamic"));
    }
    
    public Object clone()
    {
        return new XmlaFilter(this);
    }
    
    /**
     * Writes the same five keys that the JSON constructor reads. Enum values are turned into
     * strings by DashboardEnumSerialization so that DashboardEnumDeserialization can parse them
     * back.
     */
    public java.util.HashMap toJson()
    {
        java.util.HashMap json = new java.util.HashMap();
        JsonUtility.saveJsonObject(json, "Filter", this.getFilter());
        JsonUtility.saveObject(json, "UniqueName", this.getUniqueName());
        JsonUtility.saveObject(json, "DataType", DashboardEnumSerialization.writeDataType(this.getDataType()));
        JsonUtility.saveObject(json, "ElementType", DashboardEnumSerialization.writeXmlaElementType(this.getElementType()));
        JsonUtility.saveBool(json, "IsDynamic", this.getIsDynamic());
        return json;
    }
    
    /**
     * Only delegates to the JSON constructor, so it never returns null.
     */
    public static XmlaFilter fromJson(java.util.HashMap json)
    {
        return new XmlaFilter(json);
    }
}
