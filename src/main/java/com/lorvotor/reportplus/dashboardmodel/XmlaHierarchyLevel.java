/*
 * Models one level of an XMLA hierarchy. On top of the dimension-element state, it records the
 * unique name of the owning hierarchy, the level's number and its cardinality. Instances are built
 * empty, copied, or read from a JSON HashMap, and clone() goes through the copy constructor.
 * toJson() turns a level back into a map, writing the inherited fields followed by the three added
 * ones under the keys the HashMap constructor reads.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class XmlaHierarchyLevel extends XmlaDimensionElement implements IDashboardModelObject {
    
    private String _hierarchyUniqueName;
    
    public String setHierarchyUniqueName(String value) {
        return (this._hierarchyUniqueName = value);
    }
    
    public String getHierarchyUniqueName() {
        return this._hierarchyUniqueName;
    }
    
    /**
     * Level number and cardinality are primitive ints, so an unset value is 0 rather than null and
     * cannot be told apart from a real zero.
     */
    private int _levelNumber;
    
    public int setLevelNumber(int value) {
        return (this._levelNumber = value);
    }
    
    public int getLevelNumber() {
        return this._levelNumber;
    }
    
    private int _cardinality;
    
    public int setCardinality(int value) {
        return (this._cardinality = value);
    }
    
    public int getCardinality() {
        return this._cardinality;
    }

    
    /**
     * All fields keep their Java defaults: a null hierarchy name and 0 for both numbers.
     */
    public XmlaHierarchyLevel() {
    }
    
    /**
     * Passes source to the base copy constructor, then copies the three own fields; they are a
     * string and two ints, so no mutable object of this class is shared with source.
     */
    public XmlaHierarchyLevel(XmlaHierarchyLevel source) {
        super(source);
        this.setHierarchyUniqueName(source.getHierarchyUniqueName());
        this.setLevelNumber(source.getLevelNumber());
        this.setCardinality(source.getCardinality());
    }
    
    /**
     * The base class consumes its keys first; Cardinality here goes through loadInt rather than
     * the optional loader XmlaHierarchy uses, matching the int field.
     */
    public XmlaHierarchyLevel(HashMap json) {
        super(json);
        this.setHierarchyUniqueName(JsonUtility.loadString(json, "HierarchyUniqueName"));
        this.setLevelNumber(JsonUtility.loadInt(json, "LevelNumber"));
        this.setCardinality(JsonUtility.loadInt(json, "Cardinality"));
    }
    
    @Override
    public Object clone() {
        // Clone is a copy-constructor call, so new fields need copying in the constructor above.
        return new XmlaHierarchyLevel(this);
    }
    
    @Override
    public HashMap toJson() {        
        // A new map per call, tagged with getClassTypeName under _type; the inherited keys written
        // next must match what the base-class JSON constructor reads.
        HashMap json = new HashMap();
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
        // Own fields follow, under the same names the HashMap constructor reads them from.
        JsonUtility.saveObject(json, "HierarchyUniqueName", this.getHierarchyUniqueName());
        JsonUtility.saveInt(json, "LevelNumber", this.getLevelNumber());
        JsonUtility.saveInt(json, "Cardinality", this.getCardinality());
        return json;
    }
}
