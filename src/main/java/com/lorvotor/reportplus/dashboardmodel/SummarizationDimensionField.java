/*
 * Adds drill-down elements, expanded items and a sort field to the base field. The no-argument
 * constructor creates empty lists, the copy constructor gives the copy its own lists, and the JSON
 * constructor takes whatever loadStringList returns. toJson stays abstract, so each concrete
 * subclass must write these three fields itself.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SummarizationDimensionField
    extends SummarizationBaseField
{
    private ArrayList<String> _drillDownElements;

    public ArrayList<String> setDrillDownElements(ArrayList<String> value)
    {
        _drillDownElements = value;
        return value;
    }

    public ArrayList<String> getDrillDownElements()
    {
        return _drillDownElements;
    }

    private ArrayList<String> _expandedItems;

    public ArrayList<String> setExpandedItems(ArrayList<String> value)
    {
        _expandedItems = value;
        return value;
    }

    public ArrayList<String> getExpandedItems()
    {
        return _expandedItems;
    }

    private String _sortByField;

    public String setSortByField(String value)
    {
        _sortByField = value;
        return value;
    }

    public String getSortByField()
    {
        return _sortByField;
    }

    protected SummarizationDimensionField()
    {
        // The lists are created up front so a new field can be filled without null checks.
        setDrillDownElements(new ArrayList<String>());
        setExpandedItems(new ArrayList<String>());
    }

    protected SummarizationDimensionField(SummarizationDimensionField sourceObj)
    {
        super(sourceObj);

        // New list instances keep drill-down or expansion changes on the copy from reaching the
        // source, and strings are immutable, so the elements can be shared.
        setDrillDownElements(CloneListUtils.cloneList(sourceObj.getDrillDownElements(), new ArrayList<String>()));
        setExpandedItems(CloneListUtils.cloneList(sourceObj.getExpandedItems(), new ArrayList<String>()));
        setSortByField(sourceObj.getSortByField());
    }

    protected SummarizationDimensionField(HashMap json)
    {
        super(json);

        // These lists are not created beforehand here, so for a missing key their state is
        // whatever loadStringList returns.
        setDrillDownElements(JsonUtility.loadStringList(json, "DrillDownElements"));
        setExpandedItems(JsonUtility.loadStringList(json, "ExpandedItems"));
        setSortByField(JsonUtility.loadString(json, "SortByField"));
    }

    public abstract HashMap toJson();
}
