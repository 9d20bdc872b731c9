/*
 * Adapts a tabular Field, held by the BaseColumnSpec parent as the tabular field, to the
 * column-spec interface. Most getters and setters forward to that Field. When no Field is
 * attached, setters do nothing but still return their argument, and getters fall back to fixed
 * defaults such as NUMBER, NONE, null, false or 0. Aggregation, date aggregation and sort-by
 * settings are not stored at all. The separate _fieldName string is what the HashMap constructor
 * and toJson carry, while the identifier, label and caption come from the attached Field.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class TabularColumnSpec extends BaseColumnSpec implements IDashboardModelObject
{
    public String setFieldName(String value)
    {
        _fieldName = value;
        return value;
    }

    private String _fieldName;

    public String getFieldName()
    {
        return _fieldName;
    }

    public TabularColumnSpec() {
    }

    /**
     * Copies the base state and field name, then copyAdditionalProperties adds the location and a
     * clone() of the tabular field rather than the same reference.
     */
    public TabularColumnSpec(TabularColumnSpec obj) {
        super(obj);
        setFieldName(obj.getFieldName());
        copyAdditionalProperties(obj);
    }

    /**
     * Beyond the base class this reads only FieldName; location and the tabular field are not read
     * here.
     */
    public TabularColumnSpec(final HashMap jsonObj) {
        super(jsonObj);
        setFieldName(JsonUtility.loadString(jsonObj, "FieldName"));
    }

    public Object clone()
    {
        return new TabularColumnSpec(this);
    }

    /**
     * Writes only _type and FieldName, with no call to the base class. Location, the tabular field
     * and every delegated property are left out.
     */
    public HashMap toJson()
    {
        HashMap jsonObj = new HashMap();
        JsonUtility.saveObject(jsonObj, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(jsonObj, "FieldName", getFieldName());
        return jsonObj;
    }

    /**
     * field must not be null, since its name is read to set _fieldName.
     */
    public TabularColumnSpec(String location, Field field)
    {
        setLocation(location);
        setTabularField(field);
        setFieldName(field.getFieldName());
    }

    private void copyAdditionalProperties(TabularColumnSpec other)
    {
        setLocation(other.getLocation());
        setTabularField(other.getTabularField() == null ? null : (Field)other.getTabularField().clone());
    }

    /**
     * Uses the attached Field's name, not _fieldName, so the two can differ after setFieldName.
     * Returns null when no Field is attached.
     */
    @Override
    public String getIdentifier()
    {
        return getTabularField() == null ? null : getTabularField().getFieldName();
    }

    @Override
    public String getName()
    {
        return getIdentifier();
    }

    /**
     * Writes the Field's label, but getLabel reads getFieldDisplayName, so the value read back
     * need not equal the one set.
     */
    @Override
    public String setLabel(String value)
    {
        if (getTabularField() != null)
            getTabularField().setFieldLabel(value);
        return value;
    }

    @Override
    public String getLabel()
    {
        if (getTabularField() != null)
            return DashboardModelUtils.getFieldDisplayName(getTabularField());
        else
            return null;
    }

    @Override
    public String getDescription()
    {
        return getTabularField() == null || getTabularField().getMetadata() == null
            ? null
            : getTabularField().getMetadata().getDescription();
    }

    @Override
    public DashboardDataType setType(DashboardDataType value)
    {
        if (getTabularField() != null)
            getTabularField().setFieldType(value);
        return value;
    }

    /**
     * With no Field attached, both the type and the display type report NUMBER.
     */
    @Override
    public DashboardDataType getType()
    {
        return getTabularField() == null ? DashboardDataType.NUMBER : getTabularField().getFieldType();
    }

    @Override
    public DashboardDataType getDisplayType()
    {
        return getTabularField() == null ? DashboardDataType.NUMBER : getTabularField().getFieldType();
    }

    /**
     * Aggregation is not kept for tabular columns: the setter discards its argument and the getter
     * returns AUTO. Date aggregation likewise reads YEAR.
     */
    @Override
    public DashboardAggregationType setAggregation(DashboardAggregationType value)
    {
        return value;
    }

    @Override
    public DashboardAggregationType getAggregation()
    {
        return DashboardAggregationType.AUTO;
    }

    @Override
    public DashboardDateAggregationType setDateAggregation(DashboardDateAggregationType value)
    {
        return value;
    }

    @Override
    public DashboardDateAggregationType getDateAggregation()
    {
        return DashboardDateAggregationType.YEAR;
    }

    /**
     * Any settings that are not a DateTimeFieldSettings, including null, are replaced by a new
     * DateTimeFieldSettings before the month is stored, so earlier settings of another kind are
     * lost. For example, a Field with no settings given 4 ends with date-time settings whose month
     * is 4, and the getter then returns 4. Without a Field nothing is stored and the getter
     * returns 0.
     */
    @Override
    public int setDateFiscalYearStartMonth(int value)
    {
        if (getTabularField() != null)
        {
            if (!(getTabularField().getSettings() instanceof DateTimeFieldSettings))
                getTabularField().setSettings(new DateTimeFieldSettings());

            ((DateTimeFieldSettings) getTabularField().getSettings()).setDateFiscalYearStartMonth(value);
        }
        return value;
    }

    @Override
    public int getDateFiscalYearStartMonth()
    {
        return getTabularField() != null && getTabularField().getSettings() instanceof DateTimeFieldSettings
            ? ((DateTimeFieldSettings) getTabularField().getSettings()).getDateFiscalYearStartMonth()
            : 0;
    }

    @Override
    public Filter setFilter(Filter value)
    {
        if (getTabularField() != null)
            getTabularField().setFilter(value);

        return value;
    }

    @Override
    public Filter getFilter()
    {
        return getTabularField() == null ? null : getTabularField().getFilter();
    }

    @Override
    public FormattingSpec setFormatting(FormattingSpec value)
    {
        if (getTabularField() != null)
            getTabularField().setFormatting(value);

        return value;
    }

    @Override
    public FormattingSpec getFormatting()
    {
        return getTabularField() == null ? null : getTabularField().getFormatting();
    }

    @Override
    public FormattingSpec getMetadataFormatting()
    {
        return getTabularField() != null && getTabularField().getMetadata() != null
            ? getTabularField().getMetadata().getFormatting() : null;
    }

    @Override
    public ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec value)
    {
        if (getTabularField() != null)
            getTabularField().setConditionalFormatting(value);

        return value;
    }

    @Override
    public ConditionalFormattingSpec getConditionalFormatting()
    {
        return getTabularField() == null ? null : getTabularField().getConditionalFormatting();
    }

    @Override
    public DashboardSortingType setSorting(DashboardSortingType value)
    {
        if (getTabularField() != null)
            getTabularField().setSorting(value);

        return value;
    }

    @Override
    public DashboardSortingType getSorting()
    {
        return getTabularField() == null ? DashboardSortingType.NONE : getTabularField().getSorting();
    }

    /**
     * Sorting by caption or by another field is not supported here. The setters drop their
     * argument and the getters return false and null.
     */
    @Override
    public boolean setSortByCaption(boolean value) { return value; }

    @Override
    public boolean getSortByCaption() { return false; }

    @Override
    public String setSortByField(String value) { return value; }

    @Override
    public String getSortByField() { return null; }

    @Override
    public String setExpression(String value)
    {
        if (getTabularField() != null)
            getTabularField().setExpression(value);

        return value;
    }

    @Override
    public String getExpression()
    {
        return getTabularField() == null ? null : getTabularField().getExpression();
    }

    @Override
    public boolean setIsCalculated(boolean value)
    {
        if (getTabularField() != null)
            getTabularField().setIsCalculated(value);

        return value;
    }

    @Override
    public boolean getIsCalculated()
    {
        return getTabularField() == null ? false : getTabularField().getIsCalculated();
    }

    @Override
    public boolean setIsHidden(boolean value)
    {
        if (getTabularField() != null)
            getTabularField().setIsHidden(value);

        return value;
    }

    @Override
    public boolean getIsHidden()
    {
        return getTabularField() == null ? false : getTabularField().getIsHidden();
    }

    @Override
    public String setUserCaption(String value)
    {
        if (getTabularField() != null)
            getTabularField().setUserCaption(value);

        return value;
    }

    @Override
    public String getUserCaption()
    {
        return getTabularField() == null ? null : getTabularField().getUserCaption();
    }

    /**
     * A user caption that is non-null and not blank wins. Otherwise the Field's display name is
     * used, and with no Field the result is null. For example, a user caption of Revenue is
     * returned as it is, even when the Field has its own label.
     */
    @Override
    public String getDisplayCaption()
    {
        if (getUserCaption() != null && !CPStringUtility.isBlank(getUserCaption()))
            return getUserCaption();

        if (getTabularField() != null)
            return DashboardModelUtils.getFieldDisplayName(getTabularField());
        else
            return null;
    }
}
