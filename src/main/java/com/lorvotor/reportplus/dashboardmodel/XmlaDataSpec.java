/*
 * Describes the data behind a cube-style widget as five lists of elements (rows, columns,
 * measures, quick filters and data filters) plus grand-total flags. An instance comes from one of
 * three constructors: empty lists, a copy of another spec, or a JSON map. toJson writes the JSON
 * map form back, tagged with the runtime class name. Lookups by id walk the lists in a fixed order
 * and return the first match. The overridden flags mark the spec as non-tabular, XMLA-style, able
 * to take data filters, and without date or numeric aggregation.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a specification of a data source
 */

public class XmlaDataSpec extends DataSpec implements IDashboardModelObject {
    //region ShowGrandTotals
    private boolean _showGrandTotals;

    /**
     * Whether the grid shows rows, columns/measures and grand totals columns/rows
     */

    public boolean setShowGrandTotals(boolean value) {return _showGrandTotals = value;}
    public boolean getShowGrandTotals() {
        return _showGrandTotals;
    }
    //endregion

    /**
     * Last schema update of the cube this spec reads, as reported by its cube info.
     */
    private java.util.Calendar _schemaVersion;
    public java.util.Calendar setSchemaVersion(java.util.Calendar value) {return _schemaVersion = value;}

    //region Rows
    private ArrayList<XmlaDimensionElement> _rows;

    /**
     * The elements of this grid's rows
     */

    public ArrayList<XmlaDimensionElement> setRows(ArrayList<XmlaDimensionElement> value) {return _rows = value;}
    public ArrayList<XmlaDimensionElement> getRows() {
        return _rows;
    }
    //endregion

    //region Columns
    private ArrayList<XmlaDimensionElement> _columns;

    /**
     * The elements of this grid's columns
     */

    public ArrayList<XmlaDimensionElement> setColumns(ArrayList<XmlaDimensionElement> value) {return _columns = value;}
    public ArrayList<XmlaDimensionElement> getColumns() {
        return _columns;
    }
    //endregion

    //region Measures
    private ArrayList<XmlaMeasure> _measures;

    /**
     * The elements of this grid's measures
     */

    public ArrayList<XmlaMeasure> setMeasures(ArrayList<XmlaMeasure> value) {return _measures = value;}
    public ArrayList<XmlaMeasure> getMeasures() {
        return _measures;
    }
    //endregion

    //region Filters
    private ArrayList<XmlaDimensionElement> _filters;

    /**
     * The elements of quick filters columns
     */

    public ArrayList<XmlaDimensionElement> setFilters(ArrayList<XmlaDimensionElement> value) {return _filters = value;}
    public ArrayList<XmlaDimensionElement> getFilters() {
        return _filters;
    }
    //endregion

    //region DataFilters
    private ArrayList<XmlaDimensionElement> _dataFilters;

    /**
     * The dimensions for data filtering.
     */

    public ArrayList<XmlaDimensionElement> setDataFilters(ArrayList<XmlaDimensionElement> value) {return _dataFilters = value;}
    public ArrayList<XmlaDimensionElement> getDataFilters() {
        return _dataFilters;
    }
    //endregion

    public XmlaDataSpec()
    {
        // Every list starts empty rather than null, so the getters and toJson have a list to work
        // with on a fresh instance.
        setRows(new ArrayList<XmlaDimensionElement>());
        setColumns(new ArrayList<XmlaDimensionElement>());
        setMeasures(new ArrayList<XmlaMeasure>());
        setFilters(new ArrayList<XmlaDimensionElement>());
        setDataFilters(new ArrayList<XmlaDimensionElement>());
    }

    public XmlaDataSpec(XmlaDataSpec dataSpec)
    {
        // Base-class state is handed to DataSpec's copy constructor before the subclass fields are
        // set.
        super(dataSpec);

        setShowGrandTotals(dataSpec.getShowGrandTotals());
        // Each list goes through CloneListUtils.cloneList with a new ArrayList as its target, so
        // the copy does not share list objects with the source.
        setRows(CloneListUtils.cloneList(dataSpec.getRows(), new ArrayList<XmlaDimensionElement>()));
        setColumns(CloneListUtils.cloneList(dataSpec.getColumns(), new ArrayList<XmlaDimensionElement>()));
        setMeasures(CloneListUtils.cloneList(dataSpec.getMeasures(), new ArrayList<XmlaMeasure>()));
        setFilters(CloneListUtils.cloneList(dataSpec.getFilters(), new ArrayList<XmlaDimensionElement>()));
        setDataFilters(CloneListUtils.cloneList(dataSpec.getDataFilters(), new ArrayList<XmlaDimensionElement>()));

        // OptionalTotals reaches the copy only through this call. The JSON constructor and toJson
        // do not read or write that flag, so a JSON round trip leaves it false.
        copyAdditionalProperties(dataSpec);
    }

    /**
     * Creates an instance of XmlaDataSpec from the specified JSON map
     */

    public XmlaDataSpec(HashMap jsonMap)
    {
        // Base-class fields are loaded from the same map first.
        super(jsonMap);

        setShowGrandTotals(JsonUtility.loadBool(jsonMap, "ShowGrandTotals"));

        // Each list is reset before its key is checked, so a missing key leaves an empty list
        // instead of null.
        setRows(new ArrayList<XmlaDimensionElement>());
        if (JsonUtility.containsKey(jsonMap, "Rows")) {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonMap, "Rows");
            int count = list.size();
            for (int i = 0; i < count; i++) {
                // An entry that XmlaDimensionElement.fromJson returns as null is dropped. For
                // example, three JSON rows with one unparsable entry give a Rows list of two.
                XmlaDimensionElement element = XmlaDimensionElement.fromJson(NativeDataLayerUtility.getJsonObject(list.get(i)));
                if (element != null) {
                    getRows().add(element);
                }
            }
        }
        setColumns(new ArrayList<XmlaDimensionElement>());
        if (JsonUtility.containsKey(jsonMap, "Columns"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonMap, "Columns");
            int count = list.size();
            for (int i = 0; i < count; i++) {
                XmlaDimensionElement element = XmlaDimensionElement.fromJson(NativeDataLayerUtility.getJsonObject(list.get(i)));
                if (element != null) {
                    getColumns().add(element);
                }
            }
        }
        setMeasures(new ArrayList<XmlaMeasure>());
        if (JsonUtility.containsKey(jsonMap, "Measures"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonMap, "Measures");
            int count = list.size();
            for (int i = 0; i < count; i++) {
                // Measures are built directly with no null check, so every JSON entry adds one
                // measure and the list length matches the JSON array.
                getMeasures().add(new XmlaMeasure(NativeDataLayerUtility.getJsonObject(list.get(i))));
            }
        }
        // Filters and data filters are parsed the same way as rows and columns, with null results
        // skipped.
        setFilters(new ArrayList<XmlaDimensionElement>());
        if (JsonUtility.containsKey(jsonMap, "Filters"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonMap, "Filters");
            int count = list.size();
            for (int i = 0; i < count; i++) {
                XmlaDimensionElement element = XmlaDimensionElement.fromJson(NativeDataLayerUtility.getJsonObject(list.get(i)));
                if (element != null) {
                    getFilters().add(element);
                }
            }
        }
        setDataFilters(new ArrayList<XmlaDimensionElement>());
        if (JsonUtility.containsKey(jsonMap, "DataFilters"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonMap, "DataFilters");
            int count = list.size();
            for (int i = 0; i < count; i++) {
                XmlaDimensionElement element = XmlaDimensionElement.fromJson(NativeDataLayerUtility.getJsonObject(list.get(i)));
                if (element != null) {
                    getDataFilters().add(element);
                }
            }
        }
    }

    /**
     * Creates a clone of this object.
     */
    @Override
    public Object clone() {
        return new XmlaDataSpec(this);
    }

    /**
     * Returns the JSON representation of this instance
     */

    @Override
    public HashMap toJson() {
        HashMap jsonMap = new HashMap();

        // The "_type" entry records the runtime class type name through
        // JsonUtility.getClassTypeName, so a subclass instance is tagged with its own name.
        JsonUtility.saveObject(jsonMap, "_type", JsonUtility.getClassTypeName(this));

        // These three base-class values are written here explicitly, ahead of the XMLA-specific
        // fields.
        JsonUtility.saveJsonObject(jsonMap, "DataSourceItem", getDataSourceItem());
        JsonUtility.saveInt(jsonMap, "Expiration", getExpiration());
        JsonUtility.saveJsonObject(jsonMap, "Bindings", getBindings());

        JsonUtility.saveBool(jsonMap, "ShowGrandTotals", getShowGrandTotals());
        // The five lists are saved with saveContainer, under the same keys the JSON constructor
        // reads.
        JsonUtility.saveContainer(jsonMap, "Rows", getRows());
        JsonUtility.saveContainer(jsonMap, "Columns", getColumns());
        JsonUtility.saveContainer(jsonMap, "Measures", getMeasures());
        JsonUtility.saveContainer(jsonMap, "Filters", getFilters());
        JsonUtility.saveContainer(jsonMap, "DataFilters", getDataFilters());

        return jsonMap;
    }

    /**
     * These three flags are constants for every instance and do not depend on the lists' contents.
     */
    @Override
    public boolean getIsTabular() {
        return false;
    }

    @Override
    public boolean getIsXmla() {
        return true;
    }

    @Override
    public boolean getSupportsDataFilters() {
        return true;
    }

    /**
     * Gets the DimensionElement with the specified dimensionId of this XmlaDataSpec,
     * looking in the filters first and then in the data filters
     */
    public XmlaDimensionElement getXmlaQuickFilter(String dimensionId) {
        // A null id returns null at once, before any list is searched.
        if(dimensionId == null)
            return null;
        XmlaDimensionElement element = DashboardModelUtils.getXmlaElement(getFilters(), dimensionId);

        // Data filters are searched only when the filters list has no match. If the same id sits
        // in both lists, the Filters element is returned.
        return element == null ? DashboardModelUtils.getXmlaElement(getDataFilters(), dimensionId) : element;
    }

    /**
     * Gets a dimension element from this XmlaDataSpec
     */
    public XmlaDimensionElement getXmlaDimensionElement(String id) {
        // Search order is rows, then columns, then filters, then data filters, and the first hit
        // wins. For example, an id present in both Columns and Filters resolves to the Columns
        // element.
        XmlaDimensionElement element = DashboardModelUtils.getXmlaElement(getRows(), id);
        if (element != null) {
            return element;
        }

        element = DashboardModelUtils.getXmlaElement(getColumns(), id);
        if (element != null) {
            return element;
        }

        // The last two lists are searched through the quick-filter lookup.
        return getXmlaQuickFilter(id);
    }

    /*
      Gets whether this instance supports date aggregation
     */

    @Override
    public boolean getSupportsDateAggregation()
    {
        // Always false for this spec type, whatever elements it holds.
        return false;
    }

    /*
      Gets whether this instance supports numeric aggregation
     */

    @Override
    public boolean getSupportsNumericAggregation()
    {
        // Always false, like date aggregation above.
        return false;
    }

    //region OptionalTotals
    private boolean _optionalTotals;

    /*
     * Whether the totals are formatted in the optional method or as rolled up items.
     * False by default.
     */
    public boolean setOptionalTotals(boolean value) {return _optionalTotals = value;}
    /**
     * False unless set, since the field is a plain boolean with no initializer and only the setter
     * or the copy constructor changes it.
     */
    public boolean getOptionalTotals() {
        return _optionalTotals;
    }
    //endregion

    private void copyAdditionalProperties(XmlaDataSpec source)
    {
        setOptionalTotals(source.getOptionalTotals());
    }
}
