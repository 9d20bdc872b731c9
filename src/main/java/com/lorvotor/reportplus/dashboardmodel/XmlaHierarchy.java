/*
 * Models an XMLA hierarchy as a dashboard object. It adds descriptive values such as origin,
 * cardinality and the all and default member names to the state inherited from
 * XmlaDimensionElement. Instances are built empty, as a copy of another hierarchy, or from a
 * HashMap of JSON values, and clone() goes through the copy constructor. toJson() writes the
 * inherited fields first and then this class's own fields. It uses the same key names the HashMap
 * constructor reads, so a hierarchy can be saved to a map and rebuilt from it.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class XmlaHierarchy extends XmlaDimensionElement implements IDashboardModelObject {
    
    private int _origin;
    
    /**
     * Each setter stores the value and returns it, so an assignment can also be used inside a
     * larger expression.
     */
    public int setOrigin(int value) {
        return (this._origin = value);
    }
    
    public int getOrigin() {
        return this._origin;
    }
    
    private String _description;
    
    public String setDescription(String value) {
        return (this._description = value);
    }
    
    public String getDescription() {
        return this._description;
    }
    
    /**
     * Held as a Number rather than an int so it can be null, unlike the primitive cardinality in
     * XmlaHierarchyLevel; it is read and written through the optional-int helpers to match.
     */
    private Number _cardinality;
    
    public Number setCardinality(Number value) {
        return (this._cardinality = value);
    }
    
    public Number getCardinality() {
        return this._cardinality;
    }
    
    private String _displayFolder;
    
    public String setDisplayFolder(String value) {
        return (this._displayFolder = value);
    }
    
    public String getDisplayFolder() {
        return this._displayFolder;
    }
    
    private String _allMember;
    
    public String setAllMember(String value) {
        return (this._allMember = value);
    }
    
    public String getAllMember() {
        return this._allMember;
    }
    
    private String _defaultMember;
    
    public String setDefaultMember(String value) {
        return (this._defaultMember = value);
    }
    
    public String getDefaultMember() {
        return this._defaultMember;
    }

    
    /**
     * Leaves every field at its Java default: null for the strings and cardinality, and 0 for
     * origin.
     */
    public XmlaHierarchy() {
    }
    
    /**
     * Hands source to the base-class copy constructor for the inherited state, then copies the six
     * fields of this class; the strings are immutable, so sharing their references is harmless.
     */
    public XmlaHierarchy(XmlaHierarchy source) {
        super(source);
        this.setOrigin(source.getOrigin());
        this.setDescription(source.getDescription());
        this.setCardinality(source.getCardinality());
        this.setDisplayFolder(source.getDisplayFolder());
        this.setAllMember(source.getAllMember());
        this.setDefaultMember(source.getDefaultMember());
    }
    
    /**
     * The base class reads its own keys from the map first, then the six keys that toJson writes
     * for this class are read; renaming a key on only one side breaks the round trip.
     */
    public XmlaHierarchy(HashMap json) {
        super(json);
        this.setOrigin(JsonUtility.loadInt(json, "Origin"));
        this.setDescription(JsonUtility.loadString(json, "Description"));
        this.setCardinality(JsonUtility.loadOptionalInt(json, "Cardinality"));
        this.setDisplayFolder(JsonUtility.loadString(json, "DisplayFolder"));
        this.setAllMember(JsonUtility.loadString(json, "AllMember"));
        this.setDefaultMember(JsonUtility.loadString(json, "DefaultMember"));
    }
    
    @Override
    public Object clone() {
        // Delegates to the copy constructor, so any field added later must also be copied there
        // for clones to carry it.
        return new XmlaHierarchy(this);
    }
    
    @Override
    public HashMap toJson() {        
        // Builds a new map on each call; the _type entry holds getClassTypeName for this object,
        // so the map records which model class produced it.
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        // The inherited fields are written here key by key, with enums turned into strings by
        // DashboardEnumSerialization, so these names must stay in step with the keys the
        // base-class JSON constructor reads.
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
        // Own fields come last; Cardinality uses the optional-int writer to match its Number type
        // and the optional read in the HashMap constructor.
        JsonUtility.saveInt(json, "Origin", this.getOrigin());
        JsonUtility.saveObject(json, "Description", this.getDescription());
        JsonUtility.saveOptionalInt(json, "Cardinality", this.getCardinality());
        JsonUtility.saveObject(json, "DisplayFolder", this.getDisplayFolder());
        JsonUtility.saveObject(json, "AllMember", this.getAllMember());
        JsonUtility.saveObject(json, "DefaultMember", this.getDefaultMember());
        return json;
    }
}
