/*
 * Abstract base for OLAP dimension elements such as dimensions, hierarchies, levels and sets,
 * holding the state they all share. That state covers names and captions, drill-down lists and
 * members, sorting, an optional XmlaFilter, expansion state, date grouping, query and filter
 * flags, metadata and a property dictionary. Subclasses build through one of three protected
 * constructors: default, copy or JSON. Each subclass writes its own toJson. fromJson reads the
 * "_type" string to choose which subclass to construct, and getDisplayCaption picks the text to
 * show from the user caption, the metadata label and the caption, in that order.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public abstract class XmlaDimensionElement implements IJSONSerializable
{
    private String _uniqueName;
    
    /**
     * Last fallback in getDisplayCaption, used when neither the user caption nor the metadata
     * label is usable.
     */
    private String _caption;
    
    /**
     * Caption entered by the user; when it is not blank, it takes priority over the metadata label
     * and the caption in getDisplayCaption.
     */
    private String _userCaption;
    
    private String _dimensionUniqueName;
    
    /** 
     * The dimension type.
     * @type DashboardXmlaDimensionEnumType getter setter
    */
    private DashboardXmlaDimensionEnumType _dimensionType;
    
    /** 
     * List of levels that are drilled down in order of drill down.
     * @type java.util.ArrayList<String> getter setter
    */
    private java.util.ArrayList<String> _drillDownElements;
    
    /** 
     * Sorting for the element.
     * @type DashboardSortingType getter setter
    */
    private DashboardSortingType _sorting;
    
    /** 
     * true to sort by the caption of the set, otherwise false.
     * @type boolean getter setter
    */
    private boolean _fieldSortingByLabel;

    /**
     * Optional filter on this element. It is null unless it is set or read from a JSON map that
     * has an "XmlaFilter" key.
     */
    private XmlaFilter _xmlaFilter;
    
    /** 
     * The number of levels that are fully expanded.
     * @type int getter setter
    */
    private int _fullyExpandedLevels;
    
    /** 
     * The expanded members for this dimension.
     * @type java.util.ArrayList<String> getter setter
    */
    private java.util.ArrayList<String> _expandedItems;
    
    /** 
     * The type of the aggregation when grouping by date.
     * @type DashboardDateAggregationType getter setter
    */
    private DashboardDateAggregationType _dateAggregationType;
    
    /** 
     * The fiscal year start month.
     * @type int getter setter
    */
    private int _dateFiscalYearStartMonth;
    
    /** 
     * true if this dimension cannot be queried, otherwise false.
     * @type boolean getter setter
    */
    private boolean _notQueryable;
    
    /** 
     * true if this dimension cannot be filtered, otherwise false.
     * @type boolean getter setter
    */
    private boolean _notFilterable;
    
    /**
     * Optional field metadata. It is null unless set or loaded, and getDisplayCaption checks it
     * for null before reading its label.
     */
    private FieldMetadata _metadata;
    
    /**
     * Members that have been drilled into. Both the default and JSON constructors start this as an
     * empty list, even when the JSON key is absent.
     */
    private java.util.ArrayList<XmlaMember> _drillDownMembers;
    
    /** 
     * List of properties.
     * @type com.lorvotor.reportplus.datalayer.NativeTypedDictionary getter setter
    */
    private com.lorvotor.reportplus.datalayer.NativeTypedDictionary _properties;
    
    public String getUniqueName() 
    {
        return this._uniqueName;
    }
    public String setUniqueName(String value) 
    {
        return this._uniqueName = value;
    }
    public String getCaption() 
    {
        return this._caption;
    }
    public String setCaption(String value) 
    {
        return this._caption = value;
    }
    public String getUserCaption() 
    {
        return this._userCaption;
    }
    public String setUserCaption(String value) 
    {
        return this._userCaption = value;
    }
    public String getDimensionUniqueName() 
    {
        return this._dimensionUniqueName;
    }
    public String setDimensionUniqueName(String value) 
    {
        return this._dimensionUniqueName = value;
    }
    public DashboardXmlaDimensionEnumType getDimensionType() 
    {
        return this._dimensionType;
    }
    public DashboardXmlaDimensionEnumType setDimensionType(DashboardXmlaDimensionEnumType value) 
    {
        return this._dimensionType = value;
    }
    public java.util.ArrayList<String> getDrillDownElements() 
    {
        return this._drillDownElements;
    }
    public java.util.ArrayList<String> setDrillDownElements(java.util.ArrayList<String> value) 
    {
        return this._drillDownElements = value;
    }
    public DashboardSortingType getSorting() 
    {
        return this._sorting;
    }
    public DashboardSortingType setSorting(DashboardSortingType value) 
    {
        return this._sorting = value;
    }
    public boolean getFieldSortingByLabel() 
    {
        return this._fieldSortingByLabel;
    }
    public boolean setFieldSortingByLabel(boolean value) 
    {
        return this._fieldSortingByLabel = value;
    }
    public XmlaFilter getXmlaFilter() 
    {
        return this._xmlaFilter;
    }
    public XmlaFilter setXmlaFilter(XmlaFilter value) 
    {
        return this._xmlaFilter = value;
    }
    public int getFullyExpandedLevels() 
    {
        return this._fullyExpandedLevels;
    }
    public int setFullyExpandedLevels(int value) 
    {
        return this._fullyExpandedLevels = value;
    }
    public java.util.ArrayList<String> getExpandedItems() 
    {
        return this._expandedItems;
    }
    public java.util.ArrayList<String> setExpandedItems(java.util.ArrayList<String> value) 
    {
        return this._expandedItems = value;
    }
    public DashboardDateAggregationType getDateAggregationType() 
    {
        return this._dateAggregationType;
    }
    public DashboardDateAggregationType setDateAggregationType(DashboardDateAggregationType value) 
    {
        return this._dateAggregationType = value;
    }
    public int getDateFiscalYearStartMonth() 
    {
        return this._dateFiscalYearStartMonth;
    }
    public int setDateFiscalYearStartMonth(int value) 
    {
        return this._dateFiscalYearStartMonth = value;
    }
    public boolean getNotQueryable() 
    {
        return this._notQueryable;
    }
    public boolean setNotQueryable(boolean value) 
    {
        return this._notQueryable = value;
    }
    public boolean getNotFilterable() 
    {
        return this._notFilterable;
    }
    public boolean setNotFilterable(boolean value) 
    {
        return this._notFilterable = value;
    }
    public FieldMetadata getMetadata() 
    {
        return this._metadata;
    }
    public FieldMetadata setMetadata(FieldMetadata value) 
    {
        return this._metadata = value;
    }
    public java.util.ArrayList<XmlaMember> getDrillDownMembers() 
    {
        return this._drillDownMembers;
    }
    public java.util.ArrayList<XmlaMember> setDrillDownMembers(java.util.ArrayList<XmlaMember> value) 
    {
        return this._drillDownMembers = value;
    }
    public com.lorvotor.reportplus.datalayer.NativeTypedDictionary getProperties() 
    {
        return this._properties;
    }
    public com.lorvotor.reportplus.datalayer.NativeTypedDictionary setProperties(com.lorvotor.reportplus.datalayer.NativeTypedDictionary value) 
    {
        return this._properties = value;
    }
    
    /**
     * Starts every list and the property dictionary empty rather than null, so callers can add to
     * them directly. The enum fields get REGULAR, NONE and YEAR. Strings, the filter and the
     * metadata stay null, while the ints and booleans stay at zero and false.
     */
    protected XmlaDimensionElement()
    {
        this.setDrillDownElements(new java.util.ArrayList<String>());
        this.setExpandedItems(new java.util.ArrayList<String>());
        this.setDrillDownMembers(new java.util.ArrayList<XmlaMember>());
        this.setProperties(new com.lorvotor.reportplus.datalayer.NativeTypedDictionary());
        this.setDimensionType(DashboardXmlaDimensionEnumType.REGULAR);
        this.setSorting(DashboardSortingType.NONE);
        this.setDateAggregationType(DashboardDateAggregationType.YEAR);
    }
    
    /**
     * Strings, enums and primitives are assigned directly. The three lists go through
     * CloneListUtils.cloneList with a new ArrayList as target, and the filter, metadata and
     * properties go through CloneUtils.
     */
    protected XmlaDimensionElement(XmlaDimensionElement other)
    {
        this.setUniqueName(other.getUniqueName());
        this.setCaption(other.getCaption());
        this.setUserCaption(other.getUserCaption());
        this.setDimensionUniqueName(other.getDimensionUniqueName());
        this.setDimensionType(other.getDimensionType());
        this.setDrillDownElements(CloneListUtils.cloneList(other.getDrillDownElements(), new java.util.ArrayList()));
        this.setSorting(other.getSorting());
        this.setFieldSortingByLabel(other.getFieldSortingByLabel());
        this.setXmlaFilter((XmlaFilter)CloneUtils.cloneObject(other.getXmlaFilter()));
        this.setFullyExpandedLevels(other.getFullyExpandedLevels());
        this.setExpandedItems(CloneListUtils.cloneList(other.getExpandedItems(), new java.util.ArrayList()));
        this.setDateAggregationType(other.getDateAggregationType());
        this.setDateFiscalYearStartMonth(other.getDateFiscalYearStartMonth());
        this.setNotQueryable(other.getNotQueryable());
        this.setNotFilterable(other.getNotFilterable());
        this.setMetadata((FieldMetadata)CloneUtils.cloneObject(other.getMetadata()));
        this.setDrillDownMembers(CloneListUtils.cloneList(other.getDrillDownMembers(), new java.util.ArrayList()));
        this.setProperties(CloneUtils.cloneDictionary(other.getProperties()));
    }
    
    /**
     * Reads each shared field from its JSON key. Nested objects are built only when their key is
     * present, so a missing "XmlaFilter" or "Metadata" key leaves that field null.
     */
    protected XmlaDimensionElement(java.util.HashMap json)
    {
        this.setUniqueName(JsonUtility.loadString(json, "UniqueName"));
        this.setCaption(JsonUtility.loadString(json, "Caption"));
        this.setUserCaption(JsonUtility.loadString(json, "UserCaption"));
        this.setDimensionUniqueName(JsonUtility.loadString(json, "DimensionUniqueName"));
        this.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(JsonUtility.loadString(json, "DimensionType")));
        this.setDrillDownElements(JsonUtility.loadStringList(json, "DrillDownElements"));
        this.setSorting(DashboardEnumDeserialization.readSortingType(JsonUtility.loadString(json, "Sorting")));
        this.setFieldSortingByLabel(JsonUtility.loadBool(json, "FieldSortingByLabel"));
        if (JsonUtility.containsKey(json, "XmlaFilter"))
            this.setXmlaFilter(new XmlaFilter(NativeDataLayerUtility.getJsonObject(json.get("XmlaFilter"))));
        this.setFullyExpandedLevels(JsonUtility.loadInt(json, "FullyExpandedLevels"));
        this.setExpandedItems(JsonUtility.loadStringList(json, "ExpandedItems"));
        this.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(JsonUtility.loadString(json, "DateAggregationType")));
        this.setDateFiscalYearStartMonth(JsonUtility.loadInt(json, "DateFiscalYearStartMonth"));
        this.setNotQueryable(JsonUtility.loadBool(json, "NotQueryable"));
        this.setNotFilterable(JsonUtility.loadBool(json, "NotFilterable"));
        if (JsonUtility.containsKey(json, "Metadata"))
            this.setMetadata(new FieldMetadata(NativeDataLayerUtility.getJsonObject(json.get("Metadata"))));
        // The list is created before the key check so it exists even when "DrillDownMembers" is
        // absent. Each array entry then becomes an XmlaMember, in array order, and an empty array
        // adds nothing.
        this.setDrillDownMembers(new java.util.ArrayList<XmlaMember>());
        if (JsonUtility.containsKey(json, "DrillDownMembers"))
        {
            java.util.ArrayList jarr = NativeDataLayerUtility.getJsonList(json, "DrillDownMembers");
            int n = jarr.size();
            int i = 0;
            while (i < n)
            {
                this.getDrillDownMembers().add(new XmlaMember(NativeDataLayerUtility.getJsonObject(jarr.get(i))));
                i++;
            }
        }
        this.setProperties(JsonUtility.loadTypedDictionary(json, "Properties"));
    }
    
    /**
     * Chooses the subclass from the "_type" string; for example, "XmlaHierarchyType" yields an
     * XmlaHierarchy. An unrecognised type returns null. A map without "_type" makes type null, so
     * type.equals throws a NullPointerException, which means callers must supply the key.
     */
    public static XmlaDimensionElement fromJson(java.util.HashMap json)
    {
        String type = (String)json.get("_type");
        if (type.equals("XmlaDimensionType"))
            return new XmlaDimension(json);
        if (type.equals("XmlaHierarchyLevelType"))
            return new XmlaHierarchyLevel(json);
        if (type.equals("XmlaHierarchyType"))
            return new XmlaHierarchy(json);
        if (type.equals("XmlaSetType"))
            return new XmlaSet(json);
        return null;
    }
    
    /** 
     * Returns the user caption if present or the metadata label if present or the caption.
    */
    public String getDisplayCaption()
    {
        // Example: with a blank user caption, the metadata label "Revenue" and the caption
        // "Sales", the result is "Revenue". The user caption wins only when it is not blank.
        if (!CPStringUtility.isBlank(this.getUserCaption()))
            return this.getUserCaption();
        // The metadata is checked for null first because it is optional.
        if (this.getMetadata() != null && !CPStringUtility.isBlank(this.getMetadata().getLabel()))
            return this.getMetadata().getLabel();
        // Final fallback; the caption itself is not checked, so the result may still be null or
        // blank.
        return this.getCaption();
    }
    
    /**
     * Subclasses build their own map. XmlaDimension's map carries a "_type" tag, which is what
     * fromJson dispatches on.
     */
    public abstract java.util.HashMap toJson();
}
