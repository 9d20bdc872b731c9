/*
 * Represents a dimension element that adds a default hierarchy name to the fields it shares with
 * other XmlaDimensionElement subclasses. Its copy and JSON constructors let the base class fill
 * every shared field and then set DefaultHierarchy. toJson writes all the base fields plus
 * DefaultHierarchy into one map tagged with "_type". XmlaDimensionElement.fromJson dispatches on
 * that tag when it rebuilds elements.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

/** 
 * Represents an instance of Olap dimension.
*/
public class XmlaDimension extends XmlaDimensionElement implements IDashboardModelObject
{
    private String _defaultHierarchy;
    
    /** 
     * Default hierarchy unique name.
     * @type String getter setter
    */
    public String getDefaultHierarchy() 
    {
        return this._defaultHierarchy;
    }
    public String setDefaultHierarchy(String value) 
    {
        return this._defaultHierarchy = value;
    }
    
    /**
     * Relies on the base constructor for the empty lists and the REGULAR, NONE and YEAR defaults;
     * the default hierarchy stays null.
     */
    public XmlaDimension()
    {
    }
    
    public XmlaDimension(XmlaDimension other)
    {
        super(other);
        this.setDefaultHierarchy(other.getDefaultHierarchy());
    }
    
    /**
     * The base constructor consumes all shared keys first, so only DefaultHierarchy is read here.
     */
    public XmlaDimension(java.util.HashMap json)
    {
        super(json);
        this.setDefaultHierarchy(JsonUtility.loadString(json, "DefaultHierarchy"));
    }
    
    public Object clone()
    {
        return new XmlaDimension(this);
    }
    
    /**
     * The key list mirrors what XmlaDimensionElement's JSON constructor reads. A field added to
     * the base class must also be written here, or it is lost on a save and reload. Enum-typed
     * fields are turned into strings with DashboardEnumSerialization so the matching readers can
     * parse them back.
     */
    public java.util.HashMap toJson()
    {
        java.util.HashMap json = new java.util.HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(json, "UniqueName", this.getUniqueName());
        JsonUtility.saveObject(json, "Caption", this.getCaption());
        JsonUtility.saveObject(json, "UserCaption", this.getUserCaption());
        JsonUtility.saveObject(json, "DimensionUniqueName", this.getDimensionUniqueName());
        JsonUtility.saveObject(json, "DimensionType", DashboardEnumSerialization.writeXmlaDimensionEnumType(this.getDimensionType()));
        JsonUtility.saveStringList(json, "DrillDownElements", this.getDrillDownElements());
        JsonUtility.saveObject(json, "Sorting", DashboardEnumSerialization.writeSortingType(this.getSorting()));
        JsonUtility.saveBool(json, "FieldSortingByLabel", this.getFieldSortingByLabel());
        JsonUtility.saveJsonObject(json, "XmlaFilter", this.getXmlaFilter());
        JsonUtility.saveInt(json, "FullyExpandedLevels", this.getFullyExpandedLevels());
        JsonUtility.saveStringList(json, "ExpandedItems", this.getExpandedItems());
        JsonUtility.saveObject(json, "DateAggregationType", DashboardEnumSerialization.writeDateAggregationType(this.getDateAggregationType()));
        JsonUtility.saveInt(json, "DateFiscalYearStartMonth", this.getDateFiscalYearStartMonth());
        JsonUtility.saveBool(json, "NotQueryable", this.getNotQueryable());
        JsonUtility.saveBool(json, "NotFilterable", this.getNotFilterable());
        JsonUtility.saveJsonObject(json, "Metadata", this.getMetadata());
        JsonUtility.saveContainer(json, "DrillDownMembers", this.getDrillDownMembers());
        JsonUtility.saveContainer(json, "Properties", this.getProperties());
        JsonUtility.saveObject(json, "DefaultHierarchy", this.getDefaultHierarchy());
        return json;
    }
}
