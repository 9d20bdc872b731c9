/*
 * Holds the layout of a pivot-style summary: the dimension fields placed on rows and columns, the
 * value fields to aggregate, ad hoc expansion entries and a few display flags. A spec is built
 * empty, copied from another spec, or read from a JSON-like HashMap, and toJson writes the same
 * keys back. The copy constructor also carries two extra flags, keep-original-name and optional
 * totals, through copyAdditionalProperties. Neither the HashMap constructor nor toJson touches
 * those two flags, so they survive clone() but not a JSON round trip. Helper queries split value
 * fields by calculated status and detect sort-by-field use and value filtering.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.pivot.PivotTableBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class SummarizationSpec implements IDashboardModelObject
{
    /**
     * Setters here and below store the value and return it, so a call can sit inside an
     * expression. The list setters keep the caller's list itself instead of copying it.
     */
    public boolean setHideGrandTotalRow(boolean value)
    {
        _hideGrandTotalRow = value;
        return value;
    }
    private boolean _hideGrandTotalRow;
    public boolean getHideGrandTotalRow()
    {
        return _hideGrandTotalRow;
    }
    public boolean setHideGrandTotalCol(boolean value)
    {
        _hideGrandTotalCol = value;
        return value;
    }
    private boolean _hideGrandTotalCol;
    public boolean getHideGrandTotalCol()
    {
        return _hideGrandTotalCol;
    }
    public Number setAdHocFields(Number value)
    {
        _adHocFields = value;
        return _adHocFields;
    }
    /**
     * Held as a Number rather than a primitive so it can be null; the no-argument constructor
     * never sets it, and the HashMap constructor fills it through loadOptionalInt.
     */
    private Number _adHocFields;
    public Number getAdHocFields()
    {
        return _adHocFields;
    }
    public ArrayList<SummarizationDimensionField> setRows(ArrayList<SummarizationDimensionField> value)
    {
        _rows = value;
        return _rows;
    }
    private ArrayList<SummarizationDimensionField> _rows;
    public ArrayList<SummarizationDimensionField> getRows()
    {
        return _rows;
    }
    public ArrayList<SummarizationDimensionField> setColumns(ArrayList<SummarizationDimensionField> value)
    {
        _columns = value;
        return _columns;
    }
    private ArrayList<SummarizationDimensionField> _columns;
    public ArrayList<SummarizationDimensionField> getColumns()
    {
        return _columns;
    }
    public ArrayList<SummarizationValueField> setValues(ArrayList<SummarizationValueField> value)
    {
        _values = value;
        return _values;
    }
    private ArrayList<SummarizationValueField> _values;
    public ArrayList<SummarizationValueField> getValues()
    {
        return _values;
    }
    public ArrayList<AdHocExpandedElement> setAdHocExpandedElements(ArrayList<AdHocExpandedElement> value)
    {
        _adHocExpandedElements = value;
        return _adHocExpandedElements;
    }
    private ArrayList<AdHocExpandedElement> _adHocExpandedElements;
    public ArrayList<AdHocExpandedElement> getAdHocExpandedElements()
    {
        return _adHocExpandedElements;
    }

    /**
     * Starts with four empty lists so the getters can be iterated or added to without null checks.
     * The boolean flags start false and AdHocFields stays null.
     */
    public SummarizationSpec() {
        setRows(new ArrayList<SummarizationDimensionField>());
        setColumns(new ArrayList<SummarizationDimensionField>());
        setValues(new ArrayList<SummarizationValueField>());
        setAdHocExpandedElements(new ArrayList<AdHocExpandedElement>());
    }

    /**
     * Rebuilds each list with CloneListUtils.cloneList into a new ArrayList, so adding or removing
     * items here leaves obj's lists unchanged. copyAdditionalProperties runs last to bring over
     * the two flags declared further down.
     */
    public SummarizationSpec(SummarizationSpec obj) {
        setHideGrandTotalRow(obj.getHideGrandTotalRow());
        setHideGrandTotalCol(obj.getHideGrandTotalCol());
        setAdHocFields(obj.getAdHocFields());
        setRows(CloneListUtils.cloneList(obj.getRows(), new ArrayList<SummarizationDimensionField>()));
        setColumns(CloneListUtils.cloneList(obj.getColumns(), new ArrayList<SummarizationDimensionField>()));
        setValues(CloneListUtils.cloneList(obj.getValues(), new ArrayList<SummarizationValueField>()));
        setAdHocExpandedElements(CloneListUtils.cloneList(obj.getAdHocExpandedElements(), new ArrayList<AdHocExpandedElement>()));
        copyAdditionalProperties(obj);
    }

    /**
     * A list key that is absent leaves its list empty rather than null.
     * KeepOriginalNameForAggregatedFields and OptionalTotals are not read, so they stay false.
     */
    public SummarizationSpec(final HashMap jsonObj) {
        setHideGrandTotalRow(JsonUtility.loadBool(jsonObj, "HideGrandTotalRow"));
        setHideGrandTotalCol(JsonUtility.loadBool(jsonObj, "HideGrandTotalCol"));
        setAdHocFields(JsonUtility.loadOptionalInt(jsonObj, "AdHocFields"));
        setRows(new ArrayList<SummarizationDimensionField>());
        if (JsonUtility.containsKey(jsonObj, "Rows"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonObj, "Rows");
            int len = list.size();
            for (int i = 0; i < len; i++)
            {
                // Entries for which fromJson returns null are skipped, so a Rows list of three
                // entries where one yields null produces two rows.
                SummarizationDimensionField item = (SummarizationDimensionField)SummarizationDimensionField.fromJson(NativeDataLayerUtility.getJsonObject(list.get(i)));
                if (item != null)
                    getRows().add(item);
            }
        }
        setColumns(new ArrayList<SummarizationDimensionField>());
        if (JsonUtility.containsKey(jsonObj, "Columns"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonObj, "Columns");
            int len = list.size();
            for (int i = 0; i < len; i++)
            {
                SummarizationDimensionField item = (SummarizationDimensionField)SummarizationDimensionField.fromJson(NativeDataLayerUtility.getJsonObject(list.get(i)));
                if (item != null)
                    getColumns().add(item);
            }
        }
        setValues(new ArrayList<SummarizationValueField>());
        if (JsonUtility.containsKey(jsonObj, "Values"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonObj, "Values");
            int len = list.size();
            for (int i = 0; i < len; i++)
                getValues().add(new SummarizationValueField(NativeDataLayerUtility.getJsonObject(list.get(i))));

        }
        setAdHocExpandedElements(new ArrayList<AdHocExpandedElement>());
        if (JsonUtility.containsKey(jsonObj, "AdHocExpandedElements"))
        {
            ArrayList list = NativeDataLayerUtility.getJsonList(jsonObj, "AdHocExpandedElements");
            int len = list.size();
            for (int i = 0; i < len; i++)
                getAdHocExpandedElements().add(new AdHocExpandedElement(NativeDataLayerUtility.getJsonObject(list.get(i))));

        }
    }

    /**
     * Returns a copy built by the copy constructor, including the two flags that JSON does not
     * carry.
     */
    public Object clone()
    {
        return new SummarizationSpec(this);
    }

    /**
     * Writes the same keys, in the same order, that the HashMap constructor reads; the two extra
     * flags are not written.
     */
    public HashMap toJson()
    {
        HashMap jsonObj = new HashMap();
        JsonUtility.saveBool(jsonObj, "HideGrandTotalRow", getHideGrandTotalRow());
        JsonUtility.saveBool(jsonObj, "HideGrandTotalCol", getHideGrandTotalCol());
        JsonUtility.saveOptionalInt(jsonObj, "AdHocFields", getAdHocFields());
        JsonUtility.saveContainer(jsonObj, "Rows", getRows());
        JsonUtility.saveContainer(jsonObj, "Columns", getColumns());
        JsonUtility.saveContainer(jsonObj, "Values", getValues());
        JsonUtility.saveContainer(jsonObj, "AdHocExpandedElements", getAdHocExpandedElements());
        return jsonObj;
    }

    public static SummarizationSpec fromJson(HashMap jsonObj)
    {
        return new SummarizationSpec(jsonObj);
    }

    public boolean setKeepOriginalNameForAggregatedFields(boolean value)
    {
        _keepOriginalNameForAggregatedFields = value;
        return value;
    }
    private boolean _keepOriginalNameForAggregatedFields;
    public boolean getKeepOriginalNameForAggregatedFields()
    {
        return _keepOriginalNameForAggregatedFields;
    }
    public boolean setOptionalTotals(boolean value)
    {
        _optionalTotals = value;
        return value;
    }
    private boolean _optionalTotals;
    public boolean getOptionalTotals()
    {
        return _optionalTotals;
    }

    public SummarizationValueField valueField(String fieldName)
    {
        return DashboardModelUtils.getValueField(getValues(), fieldName);
    }

    /**
     * Returns a new list of the value fields whose IsCalculated is false, in their original order.
     * Together with getCalculatedValueFields it splits the values so each field lands in exactly
     * one list: values A (plain), B (calculated), C (plain) give [A, C] here and [B] there.
     */
    public ArrayList<SummarizationValueField> getNonCalculatedValueFields()
    {
        ArrayList<SummarizationValueField> result = new ArrayList<SummarizationValueField>();
        for (SummarizationValueField valueField : getValues())
        {
            if (!valueField.getIsCalculated())
                result.add(valueField);
        }
        return result;
    }

    public ArrayList<SummarizationValueField> getCalculatedValueFields()
    {
        ArrayList<SummarizationValueField> result = new ArrayList<SummarizationValueField>();
        for (SummarizationValueField valueField : getValues())
        {
            if (valueField.getIsCalculated())
                result.add(valueField);
        }
        return result;
    }

    /**
     * Maps each field to its name in input order, keeping duplicates and null names; an empty
     * input gives an empty list.
     */
    public static ArrayList<String> getValueFieldNames(ArrayList<SummarizationValueField> valueFields)
    {
        ArrayList<String> names = new ArrayList<String>();
        for (SummarizationValueField vf : valueFields)
        {
            names.add(vf.getFieldName());
        }
        return names;
    }

    /**
     * True when a row or column field is sorted by another field.
     */
    public boolean isSortByFieldUsed()
    {
        // Only null counts as unused, so any non-null sort-by field name makes this return true.
        // Rows are scanned before columns and the first hit ends the search; two empty lists give
        // false.
        for (SummarizationDimensionField field : getRows())
        {
            if (field.getSortByField() != null)
                return true;
        }
        for (SummarizationDimensionField field : getColumns())
        {
            if (field.getSortByField() != null)
                return true;
        }
        return false;
    }

    /**
     * True when a value field carries a filter that actually filters.
     */
    public boolean hasFilteringInValues()
    {
        return PivotTableBuilder.hasFilteringInValues(getValues());
    }

    /**
     * Copies the flags that sit outside the JSON format; only the copy constructor calls it.
     */
    private void copyAdditionalProperties(SummarizationSpec other)
    {
        setKeepOriginalNameForAggregatedFields(other.getKeepOriginalNameForAggregatedFields());
        setOptionalTotals(other.getOptionalTotals());
    }

    /**
     * Appends to the end of rows a SummarizationRegularField with only its field name set. No
     * check is made for an existing row with the same name.
     */
    public void addRegularRow(String fieldName)
    {
        SummarizationRegularField row = new SummarizationRegularField();
        row.setFieldName(fieldName);
        getRows().add(row);
    }
}
