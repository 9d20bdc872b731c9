/*
 * Adapts one dimension column of a summarized view to whichever backing object it has: a tabular
 * Field held through BaseColumnSpec, a summarization-engine dimension field, or an XMLA cube
 * element. Each shared getter and setter forwards to those objects in a fixed priority order,
 * which differs from property to property, and falls back to a default when no source applies.
 * Copying clones all three backing objects and the location. toJson writes only the type tag, the
 * summarization field and the XMLA element. Several setters ignore their value, and the matching
 * getters return constants.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

/**
 * Defines a dimension field in a summarized data view.
 */
public class DimensionColumnSpec extends BaseColumnSpec implements IDashboardModelObject
{
	
	private SummarizationDimensionField _summarizationField;
	/**
	 * Gets or sets the dimension field in the summarization engine.
	 * @property
	 */
	public SummarizationDimensionField setSummarizationField(SummarizationDimensionField value)
	{
		_summarizationField = value;
		return value;
	}
	
	public SummarizationDimensionField getSummarizationField()
	{
		return _summarizationField;
		
	}
	
	private XmlaDimensionElement _xmlaElement;
	/**
	 * Gets or sets the dimension field in the xmla cube.
	 * @property
	 */
	public XmlaDimensionElement setXmlaElement(XmlaDimensionElement value)
	{
		_xmlaElement = value;
		return value;
	}
	
	public XmlaDimensionElement getXmlaElement()
	{
		return _xmlaElement;
		
	}

	/** @ctor */
	public DimensionColumnSpec()
	{

	}


	/** @copy */
	public DimensionColumnSpec(DimensionColumnSpec other)
	{
		// The superclass copy runs first; copyAdditionalProperties then sets the location and a
		// cloned tabular field, so the copy does not share the original's Field.
		super(other);
	setSummarizationField((SummarizationDimensionField)CloneUtils.cloneObject(other.getSummarizationField())); 
	setXmlaElement((XmlaDimensionElement)CloneUtils.cloneObject(other.getXmlaElement())); 
		copyAdditionalProperties(other);
	}

	public Object clone()
	{

		return new DimensionColumnSpec(this);

	}


	public DimensionColumnSpec(HashMap json)
	{
		super(json);
		// Each backing object is read only when its key exists and otherwise stays null; which of
		// them is non-null then decides the branch the shared getters take.
		if (JsonUtility.containsKey(json, "SummarizationField")) 
			setSummarizationField((SummarizationDimensionField)SummarizationDimensionField.fromJson(NativeDataLayerUtility.getJsonObject(json.get("SummarizationField"))));
		if (JsonUtility.containsKey(json, "XmlaElement")) 
			setXmlaElement(XmlaDimensionElement.fromJson(NativeDataLayerUtility.getJsonObject(json.get("XmlaElement"))));
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		// Only the type tag and the two backing objects go into this map; the location and the
		// tabular field are not written here.
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveJsonObject(json, "SummarizationField", getSummarizationField()); 
		JsonUtility.saveJsonObject(json, "XmlaElement", getXmlaElement()); 
		return json;
	}
	
	// ADDITIONAL CONSTRUCTORS
	// --------------------------------
	
	public DimensionColumnSpec(String locationKey, Field tabularField,  SummarizationDimensionField summarizationField)
	{
	    // Tabular-source column: the summarization field is paired with the tabular Field, and the
	    // XMLA element stays null.
	    this.setLocation(locationKey);
	    this.setTabularField(tabularField);
	    this.setSummarizationField(summarizationField);
	}
	
	public DimensionColumnSpec(String locationKey, XmlaDimensionElement xmlaElement)
	{
	    // Cube-source column: only the XMLA element is set, so each shared property that has an
	    // XMLA branch uses it.
	    this.setLocation(locationKey);
	    this.setXmlaElement(xmlaElement);
	}
	
	// ADDITIONAL WRITABLE PROPERTIES
	// -------------------------------
	private void copyAdditionalProperties(DimensionColumnSpec other)
	{
		setLocation(other.getLocation()); 
		// Field.clone gives the copy its own Field; a null field stays null instead of being
		// cloned.
		setTabularField(other.getTabularField() == null ? null : (Field)other.getTabularField().clone()); 
	}
	
	// ADDITIONAL SHARED PROPERTIES
	// -------------------------------
	public String getName()
	{
	    // The XMLA caption wins over both field names; with no backing object the name is null.
	    if (this.getXmlaElement() != null) {
	        return this.getXmlaElement().getCaption();
	    } else if (this.getTabularField() != null) {
	        return this.getTabularField().getFieldName();
	    } else if (this.getSummarizationField() != null) {
	        return this.getSummarizationField().getFieldName();
	    }
	    return null;
	}
	public String setLabel(String value)
	{
	    // The label goes to the tabular field first, else to the XMLA user caption; a column with
	    // only a summarization field stores the value nowhere.
	    if (this.getTabularField() != null) {
	        this.getTabularField().setFieldLabel(value);
	    } else if (this.getXmlaElement() != null) {
	        this.getXmlaElement().setUserCaption(value);
	    }
	    return value;
	}
	public String getLabel()
	{
	    if (this.getXmlaElement() != null) {
	        // A null or empty user caption falls back to the cube caption; for example, a null
	        // user caption with caption Region returns Region.
	        return stringIsNullOrEmpty(this.getXmlaElement().getUserCaption()) ? 
	                this.getXmlaElement().getCaption() : 
	                this.getXmlaElement().getUserCaption();
	    } else if (this.getTabularField() != null) {
	        return DashboardModelUtils.getFieldDisplayName(this.getTabularField());
	    } else if (this.getSummarizationField() != null) {
	        return this.getSummarizationField().getFieldName();
	    }
	    return null;
	}
	public String getDescription()
	{
	    if (this.getTabularField() != null) {
	        // The tabular branch returns the metadata description, or null when there is no
	        // metadata, and never consults the other sources.
	        return this.getTabularField().getMetadata() != null ? this.getTabularField().getMetadata().getDescription() : null;
	    }
	    else if (this.getXmlaElement() != null) {
	        // A blank metadata description falls through to the hierarchy's own description; an
	        // XMLA element that is not an XmlaHierarchy then yields null.
	        if (this.getXmlaElement().getMetadata() != null
	            && !CPStringUtility.isBlank(this.getXmlaElement().getMetadata().getDescription())) {
	            return this.getXmlaElement().getMetadata().getDescription();
	        } else if (this.getXmlaElement() instanceof XmlaHierarchy){
	            return ((XmlaHierarchy)this.getXmlaElement()).getDescription();
	        }
	    } else if (this.getSummarizationField() != null) {
	        return this.getSummarizationField().getDescription();
	    }
	    return null;
	}
	public DashboardDataType setType(DashboardDataType value)
	{
	    // The type is derived from the backing objects, so the value passed in is returned but not
	    // stored.
	    return value;
	}
	public DashboardDataType getType()
	{
	    if (this.getTabularField() != null) {
	        return this.getTabularField().getFieldType();
	    }
	    else if (this.getXmlaElement() != null) {
	        // An XMLA dimension maps to DATE only when its dimension type is DATE; every other
	        // cube dimension, and a column with no tabular or XMLA source, reports STRING1.
	        return this.getXmlaElement().getDimensionType() == DashboardXmlaDimensionEnumType.DATE ? DashboardDataType.DATE : DashboardDataType.STRING1;
	    }
	    return DashboardDataType.STRING1;
	}
	public DashboardDataType getDisplayType()
	{
	    return this.getType();
	}
	public String getIdentifier()
	{
	    // The identifier prefers the summarization field name, then the XMLA unique name, and is
	    // null when neither exists; the tabular field is not consulted.
	    return this.getSummarizationField() == null ? (this.getXmlaElement() == null ? null : this.getXmlaElement().getUniqueName()) : this.getSummarizationField().getFieldName();
	}
	public DashboardAggregationType setAggregation(DashboardAggregationType value)
	{
	    return value;
	}
	public DashboardAggregationType getAggregation()
	{
	    // AUTO is always returned, and setAggregation stores nothing.
	    return DashboardAggregationType.AUTO;
	}
	
	public int setDateFiscalYearStartMonth(int value)
	{
	    if (this.getTabularField() != null)
	    {
	        // Settings that are not DateTimeFieldSettings are replaced by a new
	        // DateTimeFieldSettings, discarding the previous settings object, before the month is
	        // stored.
	        if (!(this.getTabularField().getSettings() instanceof DateTimeFieldSettings))
	        {
	            this.getTabularField().setSettings(new DateTimeFieldSettings());
	        }
	        ((DateTimeFieldSettings)this.getTabularField().getSettings()).setDateFiscalYearStartMonth(value);
	    }
	    else if (this.getXmlaElement() != null)
	    {
	        this.getXmlaElement().setDateFiscalYearStartMonth(value);
	    }
	    return value;
	}
	public int getDateFiscalYearStartMonth()
	{
	    // This reads XMLA first, although the setter writes the tabular field first; with no
	    // source, or with non-date settings, the month is 0.
	    if (this.getXmlaElement() != null)
	    {
	        return this.getXmlaElement().getDateFiscalYearStartMonth();
	    }
	    return this.getTabularField() != null && this.getTabularField().getSettings() instanceof DateTimeFieldSettings ? 
	        ((DateTimeFieldSettings)this.getTabularField().getSettings()).getDateFiscalYearStartMonth() : 0;
	}
	public DashboardDateAggregationType setDateAggregation(DashboardDateAggregationType value)
	{
	    // Only a SummarizationDateField holds a date aggregation; a column whose summarization
	    // field is of another kind falls to the XMLA branch.
	    if (this.getSummarizationField() instanceof SummarizationDateField)
	    {
	        ((SummarizationDateField)this.getSummarizationField()).setDateAggregationType(value);
	    }
	    else if (this.getXmlaElement() != null)
	    {
	        this.getXmlaElement().setDateAggregationType(value);
	    }
	    return value;
	}
	public DashboardDateAggregationType getDateAggregation()
	{
	    if (this.getSummarizationField() instanceof SummarizationDateField) {
	        return ((SummarizationDateField)this.getSummarizationField()).getDateAggregationType();
	    }
	    else if (this.getXmlaElement() != null){
	        return this.getXmlaElement().getDateAggregationType();
	    }
	    // YEAR is the fallback when there is neither a date summarization field nor an XMLA
	    // element.
	    return DashboardDateAggregationType.YEAR;
	}
	public Filter setFilter(Filter value)
	{
	    if (this.getTabularField() != null)
	    {
	        this.getTabularField().setFilter(value);
	    }
	    else if (this.getXmlaElement() != null)
	    {
	        // The XMLA filter wrapper is created on first use, taking its data type from the
	        // dimension type (DATE or STRING1) and its unique name from the element.
	        if (this.getXmlaElement().getXmlaFilter() == null)
	        {
	            this.getXmlaElement().setXmlaFilter(new XmlaFilter());
	            this.getXmlaElement().getXmlaFilter().setDataType(this.getXmlaElement().getDimensionType() == DashboardXmlaDimensionEnumType.DATE ? DashboardDataType.DATE : DashboardDataType.STRING1);
	            this.getXmlaElement().getXmlaFilter().setUniqueName(this.getXmlaElement().getUniqueName());
	        }
	        this.getXmlaElement().getXmlaFilter().setFilter(value);
	    }
	    return value;
	}
	public Filter getFilter()
	{
	    if (this.getTabularField() != null) return this.getTabularField().getFilter();
	    // XMLA columns report null until setFilter has created the filter wrapper.
	    return this.getXmlaElement() != null && this.getXmlaElement().getXmlaFilter() != null ? 
	        this.getXmlaElement().getXmlaFilter().getFilter() : null;
	}
	/**
	 * Expression, calculated and hidden are fixed for dimensions: these setters return their input
	 * without storing it, and the getters return null or false.
	 */
	public String setExpression(String value)
	{
	    return value;
	}
	public String getExpression()
	{
	    return null;
	}
	public boolean setIsCalculated(boolean value)
	{
	    return value;
	}
	public boolean getIsCalculated()
	{
	    return false;
	}
	public boolean setIsHidden(boolean value)
	{
	    return value;
	}
	public boolean getIsHidden()
	{
	    return false;
	}
	public FormattingSpec setFormatting(FormattingSpec value)
	{
	    // Date formatting on a SummarizationDateField takes priority; any other spec, or a column
	    // without a date summarization field, goes to the tabular field, and XMLA-only columns
	    // keep nothing.
	    if (this.getSummarizationField() instanceof SummarizationDateField && value instanceof DateFormattingSpec)
	    {
	        ((SummarizationDateField)this.getSummarizationField()).setDateFormatting((DateFormattingSpec)value);
	    }
	    else if (this.getTabularField() != null)
	    {
	        this.getTabularField().setFormatting(value);
	    }
	    return value;
	}
	public FormattingSpec getFormatting()
	{
	    // A date summarization field returns its date formatting even when the tabular field has
	    // its own.
	    if (this.getSummarizationField() instanceof SummarizationDateField) {
	        return ((SummarizationDateField)this.getSummarizationField()).getDateFormatting();
	    }
	    if (this.getTabularField() != null) {
	        return this.getTabularField().getFormatting();
	    }
	    return null;
	}
	public ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec value)
	{
	    if (this.getTabularField() != null){
	        this.getTabularField().setConditionalFormatting(value);
	    }
	    return value;
	}
	public ConditionalFormattingSpec getConditionalFormatting()
	{
	    if (this.getTabularField() != null){
	        return this.getTabularField().getConditionalFormatting();
	    }
	    return null;
	}
	public DashboardSortingType setSorting(DashboardSortingType value)
	{
	    if (this.getTabularField() != null)
	    {
	        this.getTabularField().setSorting(value);
	    }
	    else if (this.getXmlaElement() != null)
	    {
	        this.getXmlaElement().setSorting(value);
	    }
	    return value;
	}
	public DashboardSortingType getSorting()
	{
	    // Tabular sorting wins over XMLA sorting; NONE is returned when neither source exists.
	    if (this.getTabularField() != null){
	        return this.getTabularField().getSorting();
	    }
	    else if (this.getXmlaElement() != null){
	        return this.getXmlaElement().getSorting();
	    }
	    return DashboardSortingType.NONE;
	}
	public String setSortByField(String value)
	{
	    // The sort-by field lives only on the summarization field, and sort-by-caption only on the
	    // XMLA element.
	    if (this.getSummarizationField() != null){
	        this.getSummarizationField().setSortByField(value);
	    }
	    return value;
	}
	public String getSortByField()
	{
	    return this.getSummarizationField() == null ? null : this.getSummarizationField().getSortByField();
	}
	public boolean setSortByCaption(boolean value)
	{
	    if (this.getXmlaElement() != null){
	        this.getXmlaElement().setFieldSortingByLabel(value);
	    }
	    return value;
	}
	public boolean getSortByCaption()
	{
	    return this.getXmlaElement() == null ? false : this.getXmlaElement().getFieldSortingByLabel();
	}
	public String setUserCaption(String value)
	{
	    if (this.getTabularField() != null){
	        this.getTabularField().setUserCaption(value);
	    }
	    else if (this.getXmlaElement() != null){
	        this.getXmlaElement().setUserCaption(value);
	    }
	    return value;
	}
	public String getUserCaption()
	{
	    // Reads XMLA before tabular, the reverse of the setter's order.
	    if (this.getXmlaElement() != null){
	        return this.getXmlaElement().getUserCaption();
	    }
	    else if (this.getTabularField() != null){
	        return this.getTabularField().getUserCaption();
	    }
	    return null;
	}
	public String getDisplayCaption()
	{
	    // A null or blank user caption falls back to the tabular display name, then to the XMLA
	    // display caption.
	    if (this.getUserCaption() != null && !CPStringUtility.isBlank(this.getUserCaption()))
	    {
	        return this.getUserCaption();
	    }
	    else if (this.getTabularField() != null){
	        return DashboardModelUtils.getFieldDisplayName(this.getTabularField());
	    }
	    else if (this.getXmlaElement() != null){
	        return this.getXmlaElement().getDisplayCaption();
	    }
	    return null;
	}
}
