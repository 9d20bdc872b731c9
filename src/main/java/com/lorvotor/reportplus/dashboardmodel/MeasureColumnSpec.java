/*
 * Describes a measure column backed by up to three objects: an XmlaMeasure, a
 * SummarizationValueField and the inherited tabular Field. Most overridden accessors forward to
 * whichever backing object exists, checking them in a fixed order and falling back to a constant
 * when none is set. The class stores no label, caption, filter or formatting of its own. The order
 * is not the same everywhere: label, caption, formatting, hidden, calculated and expression check
 * the XmlaMeasure first, but sorting and the identifier check the SummarizationValueField first.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class MeasureColumnSpec extends BaseColumnSpec implements IDashboardModelObject
{
    public SummarizationValueField setSummarizationField(SummarizationValueField value) {
        this._summarizationField = value;
        return value;
    }
    private SummarizationValueField _summarizationField;
    public SummarizationValueField getSummarizationField() { return this._summarizationField; }

    public XmlaMeasure setXmlaMeasure(XmlaMeasure value) {
        this._xmlaMeasure = value;
        return value;
    }
    private XmlaMeasure _xmlaMeasure;
    public XmlaMeasure getXmlaMeasure() { return this._xmlaMeasure; }

    
    /**
     * Initializes a new instance of <code>MeasureColumnSpec</code> class.
     */
    public MeasureColumnSpec()
    {
    }

    public Object clone()
    {
        return new MeasureColumnSpec(this);
    }

    /**
     * Initializes a new instance of <code>MeasureColumnSpec</code> class with the provided other instance.
     * @param other The other instance.
     */
    public MeasureColumnSpec(MeasureColumnSpec other)
    {
        super(other);
        this.setSummarizationField((SummarizationValueField)CloneUtils.cloneObject(other.getSummarizationField()));
        this.setXmlaMeasure((XmlaMeasure)CloneUtils.cloneObject(other.getXmlaMeasure()));
        copyAdditionalProperties(other);
    }
    
    public MeasureColumnSpec(java.util.HashMap json)
    {
        super(json);
        // Each backing object is built only when its key is present, so a JSON map without
        // SummarizationField or XmlaMeasure leaves that property null and the accessors below fall
        // through to the next source.
        if (JsonUtility.containsKey(json, "SummarizationField"))
        {
            this.setSummarizationField(new SummarizationValueField(NativeDataLayerUtility.getJsonObject(json.get("SummarizationField"))));
        }
        if (JsonUtility.containsKey(json, "XmlaMeasure"))
        {
            this.setXmlaMeasure(new XmlaMeasure(NativeDataLayerUtility.getJsonObject(json.get("XmlaMeasure"))));
        }
    }
    
    /**
     * Writes the _type entry plus the two backing objects, under the same keys the JSON
     * constructor checks for.
     */
    public java.util.HashMap toJson()
    {
        java.util.HashMap map = new java.util.HashMap();
        JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveJsonObject(map, "SummarizationField", this.getSummarizationField());
        JsonUtility.saveJsonObject(map, "XmlaMeasure", this.getXmlaMeasure());
        return map;
    }

    /**
     * Builds an XmlaMeasure-backed spec; the summarization field and tabular field stay null, so
     * every forwarding accessor resolves to the XmlaMeasure.
     */
    public MeasureColumnSpec(String location, XmlaMeasure xmlaMeasure)
    {
        this.setLocation(location);
        this.setXmlaMeasure(xmlaMeasure);
    }

    /**
     * Builds a summarization-backed spec together with its tabular field. With no XmlaMeasure,
     * accessors resolve to the SummarizationValueField first and to the Field only where they
     * consult it.
     */
    public MeasureColumnSpec(String location, Field field, SummarizationValueField summarizationValueField)
    {
        this.setLocation(location);
        this.setTabularField(field);
        this.setSummarizationField(summarizationValueField);
    }
    
    private void copyAdditionalProperties(MeasureColumnSpec other)
    {
        this.setLocation(other.getLocation());
        // The tabular field is cloned only when present, since calling clone on a null field would
        // throw.
        this.setTabularField(other.getTabularField() == null ? null : (Field)other.getTabularField().clone());
    }
    
    /**
     * Writes the label to the first backing object found in XmlaMeasure, summarization, tabular
     * order; when none exists the value is discarded but still returned.
     */
    @Override
    public String setLabel(String value) {
        if (getXmlaMeasure() != null) {
            getXmlaMeasure().setUserCaption(value);
        }
        else if (getSummarizationField() != null) {
            getSummarizationField().setFieldLabel(value);
        }
        else if (getTabularField() != null) {
            getTabularField().setFieldLabel(value);
        }
        return value;
    }
    
    /**
     * Reads in the same order setLabel writes to; for a tabular field the label goes through
     * DashboardModelUtils.getFieldDisplayName rather than the field's own label.
     */
    @Override
    public String getLabel() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getDisplayCaption();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getFieldLabel();
        }
        else if (getTabularField() != null) {
            return DashboardModelUtils.getFieldDisplayName(getTabularField());
        }
        return null;
    }

    /**
     * Example: with both an XmlaMeasure and a SummarizationValueField set, the name is the
     * measure's caption, while getIdentifier below returns the summarization field's name.
     */
    @Override
    public String getName() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getCaption();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getFieldName();
        }
        else if (getTabularField() != null) {
            return getTabularField().getFieldName();
        }
        return null;
    }
    
    @Override
    public String getDescription() {
        if (getXmlaMeasure() != null) {
            // A non-blank description from the measure's metadata wins over the measure's own
            // description; a spec backed only by a tabular field has no description and returns
            // null.
            if (getXmlaMeasure().getMetadata() != null && !CPStringUtility.isBlank(getXmlaMeasure().getMetadata().getDescription())) {
                return getXmlaMeasure().getMetadata().getDescription();
            }
            return getXmlaMeasure().getDescription();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getDescription();
        }
        return null;
    }

    /**
     * The type is fixed at NUMBER; setType below accepts a value but stores nothing.
     */
    @Override
    public com.lorvotor.reportplus.dashboardmodel.DashboardDataType getType() {
        return com.lorvotor.reportplus.dashboardmodel.DashboardDataType.NUMBER;
    }

    @Override
    public com.lorvotor.reportplus.dashboardmodel.DashboardDataType setType(com.lorvotor.reportplus.dashboardmodel.DashboardDataType value) {
        return value;
    }

    @Override
    public com.lorvotor.reportplus.dashboardmodel.DashboardDataType getDisplayType() {
        // Unlike getType, the display type follows the tabular field's type when one exists. For
        // example, a measure over a date field reports NUMBER as its type but the field's type for
        // display.
        return getTabularField() == null ? com.lorvotor.reportplus.dashboardmodel.DashboardDataType.NUMBER : getTabularField().getFieldType();
    }

    /**
     * Checks the summarization field first and only then the XmlaMeasure's unique name; with
     * neither present it returns null even if a tabular field exists.
     */
    @Override
    public String getIdentifier() {
        if (getSummarizationField() == null) {
            return getXmlaMeasure() == null ? null : getXmlaMeasure().getUniqueName();
        }
        return getSummarizationField().getFieldName();
    }

    /**
     * Aggregation lives only on the summarization field; without one the value is dropped and
     * getAggregation reports AUTO.
     */
    @Override
    public DashboardAggregationType setAggregation(DashboardAggregationType value) {
        if (getSummarizationField() != null) {
            getSummarizationField().setAggregationType(value);
        }
        return value;
    }
    
    @Override
    public DashboardAggregationType getAggregation() {
        return getSummarizationField() == null ? DashboardAggregationType.AUTO : getSummarizationField().getAggregationType();
    }

    /**
     * Date aggregation and fiscal year start month are not tracked: the getters return YEAR and 0,
     * and the setters just return their argument.
     */
    @Override
    public DashboardDateAggregationType getDateAggregation() {
        return DashboardDateAggregationType.YEAR;
    }

    @Override
    public DashboardDateAggregationType setDateAggregation(DashboardDateAggregationType value) {
        return value;
    }

    @Override
    public int getDateFiscalYearStartMonth() {
        return 0;
    }

    @Override
    public int setDateFiscalYearStartMonth(int value) {
        return value;
    }

    /**
     * Filters are kept only on the summarization field; for an XmlaMeasure-only or tabular-only
     * spec the setter has no effect and getFilter returns null.
     */
    @Override
    public Filter setFilter(Filter value) {
        if (getSummarizationField() != null) {
            getSummarizationField().setFilter(value);
        }
        return value;
    }
    
    @Override
    public Filter getFilter() {
        if (getSummarizationField() != null) {
            return getSummarizationField().getFilter();
        }
        return null;
    }

    /**
     * Sort-by-caption and sort-by-field are fixed at false and null; their setters keep nothing.
     */
    @Override
    public boolean getSortByCaption() {
        return false;
    }

    @Override
    public boolean setSortByCaption(boolean value) {
        return value;
    }

    @Override
    public String getSortByField() {
        return null;
    }

    @Override
    public String setSortByField(String value) {
        return value;
    }

    /**
     * Sorting reverses the usual order and prefers the summarization field over the XmlaMeasure;
     * when neither exists, getSorting returns NONE.
     */
    @Override
    public DashboardSortingType setSorting(DashboardSortingType value) {
        if (getSummarizationField() != null) {
            getSummarizationField().setSorting(value);
        }
        else if (getXmlaMeasure() != null) {
            getXmlaMeasure().setSorting(value);
        }
        return value;
    }
    
    @Override
    public DashboardSortingType getSorting() {
        if (getSummarizationField() != null) {
            return getSummarizationField().getSorting();
        }
        else if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getSorting();
        }
        return DashboardSortingType.NONE;
    }

    /**
     * Formatting, conditional formatting, hidden, calculated, expression and user caption all
     * follow XmlaMeasure-then-summarization order and ignore the tabular field. On a tabular-only
     * spec their setters keep nothing and their getters return null or false.
     */
    @Override
    public FormattingSpec setFormatting(FormattingSpec value) {
        if (getXmlaMeasure() != null) {
            getXmlaMeasure().setFormatting(value);
        }
        else if (getSummarizationField() != null) {
            getSummarizationField().setFormatting(value);
        }
        return value;
    }

    @Override
    public FormattingSpec getFormatting() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getFormatting();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getFormatting();
        }
        return null;
    }

    /**
     * For an XmlaMeasure the formatting is read from its metadata object, guarded against missing
     * metadata; a summarization field supplies its own.
     */
    @Override
    public FormattingSpec getMetadataFormatting() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getMetadata() != null ? getXmlaMeasure().getMetadata().getFormatting() : null;
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getMetadataFormatting();
        }
        return null;
    }

    @Override
    public ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec value) {
        if (getXmlaMeasure() != null) {
            getXmlaMeasure().setConditionalFormatting(value);
        }
        else if (getSummarizationField() != null) {
            getSummarizationField().setConditionalFormatting(value);
        }
        return value;
    }
    
    @Override
    public ConditionalFormattingSpec getConditionalFormatting() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getConditionalFormatting();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getConditionalFormatting();
        }
        return null;
    }

    @Override
    public boolean setIsHidden(boolean value) {
        if (getXmlaMeasure() != null) {
            getXmlaMeasure().setIsHidden(value);
        }
        else if (getSummarizationField() != null) {
            getSummarizationField().setIsHidden(value);
        }        
        return value;
    }
    
    @Override
    public boolean getIsHidden() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getIsHidden();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getIsHidden();
        }
        return false;
    }

    @Override
    public boolean setIsCalculated(boolean value) {
        if (getXmlaMeasure() != null) {
            getXmlaMeasure().setIsCalculated(value);
        }
        else if (getSummarizationField() != null) {
            getSummarizationField().setIsCalculated(value);
        }
        return value;
    }
    
    @Override
    public boolean getIsCalculated() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getIsCalculated();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getIsCalculated();
        }
        return false;
    }

    @Override
    public String setExpression(String value) {
        if (getXmlaMeasure() != null) {
            getXmlaMeasure().setExpression(value);
        }
        else if (getSummarizationField() != null) {
            getSummarizationField().setExpression(value);
        }
        return value;
    }
    
    @Override
    public String getExpression() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getExpression();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getExpression();
        }
        return null;
    }

    @Override
    public String setUserCaption(String value) {
        if (getXmlaMeasure() != null) {
            getXmlaMeasure().setUserCaption(value);
        }
        else if (getSummarizationField() != null) {
            getSummarizationField().setUserCaption(value);
        }
        return value;
    }
    
    @Override
    public String getUserCaption() {
        if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getUserCaption();
        }
        else if (getSummarizationField() != null) {
            return getSummarizationField().getUserCaption();
        }
        return null;
    }
    
    /**
     * Resolution order: a non-blank user caption wins, then an XmlaMeasure's display caption, then
     * a non-blank summarization label, then the tabular field's display name, otherwise null.
     */
    @Override
    public String getDisplayCaption() {
        if (getUserCaption() != null && !CPStringUtility.isBlank(getUserCaption())) {
            return getUserCaption();
        }
        else if (getXmlaMeasure() != null) {
            return getXmlaMeasure().getDisplayCaption();
        }
        else if (getSummarizationField() != null && !CPStringUtility.isBlank(getSummarizationField().getFieldLabel())) {
            return getSummarizationField().getFieldLabel();
        }
        else if (getTabularField() != null) {
            return DashboardModelUtils.getFieldDisplayName(getTabularField());
        }
        return null;
    }

}
