/*
 * Models a named set of an XMLA dimension by adding a hierarchy unique name and a display folder
 * to the inherited dimension element fields. An instance is built empty, copied from another set,
 * or read from a JSON map. toJson writes the inherited and own fields into a new map tagged with a
 * _type entry, using the same two own keys the map constructor reads, so a set can be saved and
 * loaded again.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class XmlaSet extends XmlaDimensionElement implements IDashboardModelObject {

    private String _displayFolder;

    /**
     * The name of the attribute hierarchy that contains the named set.
     */
    private String _hierarchyUniqueName;

    /**
     * Like every setter here, returns the value it just stored so an assignment can be used as an
     * expression.
     */
    public String setHierarchyUniqueName(String value) {
        return this._hierarchyUniqueName = value;
    }

    public String getHierarchyUniqueName() {
        return this._hierarchyUniqueName;
    }

    public String setDisplayFolder(String value) {
        return this._displayFolder = value;
    }

    public String getDisplayFolder() {
        return this._displayFolder;
    }

    /**
     * Leaves both own fields null; inherited fields keep whatever the base default constructor
     * sets.
     */
    public XmlaSet() {

    }

    public XmlaSet(XmlaSet other) {
        super(other);
        setHierarchyUniqueName(other.getHierarchyUniqueName());
        setDisplayFolder(other.getDisplayFolder());
    }

    /**
     * The base constructor consumes the map first, then the two own fields are read under the keys
     * toJson writes.
     */
    public XmlaSet(HashMap json) {
        super(json);
        setHierarchyUniqueName(JsonUtility.loadString(json, "HierarchyUniqueName"));
        setDisplayFolder(JsonUtility.loadString(json, "DisplayFolder"));
    }

    /**
     * Builds a new XmlaSet through the copy constructor instead of Object.clone.
     */
    public Object clone() {
        return new XmlaSet(this);
    }

    /**
     * Writes each inherited field itself instead of delegating to the base, turning enums into
     * their stored form through DashboardEnumSerialization.
     */
    @Override
    public HashMap toJson() {
        HashMap map = new HashMap();

        JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveObject(map, "UniqueName", getUniqueName());
        JsonUtility.saveObject(map, "Caption", getCaption());
        JsonUtility.saveObject(map, "UserCaption", getUserCaption());
        JsonUtility.saveObject(map, "DimensionUniqueName", getDimensionUniqueName());
        JsonUtility.saveObject(map, "DimensionType", DashboardEnumSerialization.writeXmlaDimensionEnumType(getDimensionType()));
        JsonUtility.saveStringList(map, "DrillDownElements", getDrillDownElements());
        JsonUtility.saveObject(map, "Sorting", DashboardEnumSerialization.writeSortingType(getSorting()));
        JsonUtility.saveBool(map, "FieldSortingByLabel", getFieldSortingByLabel());
        JsonUtility.saveJsonObject(map, "XmlaFilter", getXmlaFilter());
        JsonUtility.saveInt(map, "FullyExpandedLevels", getFullyExpandedLevels());
        JsonUtility.saveStringList(map, "ExpandedItems", getExpandedItems());
        JsonUtility.saveObject(map, "DateAggregationType", DashboardEnumSerialization.writeDateAggregationType(getDateAggregationType()));
        JsonUtility.saveInt(map, "DateFiscalYearStartMonth", getDateFiscalYearStartMonth());
        JsonUtility.saveBool(map, "NotQueryable", getNotQueryable());
        JsonUtility.saveBool(map, "NotFilterable", getNotFilterable());
        JsonUtility.saveJsonObject(map, "Metadata", getMetadata());
        JsonUtility.saveContainer(map, "DrillDownMembers", getDrillDownMembers());
        JsonUtility.saveContainer(map, "Properties", getProperties());
        JsonUtility.saveObject(map, "HierarchyUniqueName", getHierarchyUniqueName());
        JsonUtility.saveObject(map, "DisplayFolder", getDisplayFolder());

        return map;
    }
}
