/*
 * Models one column of a dashboard data source: its name, label, data type, visibility,
 * calculation expression and sorting, optional nested filter, formatting, conditional formatting,
 * settings and metadata objects, and a dictionary of extra properties. Instances are built empty,
 * copied from another Field, or read from a JSON-style HashMap, and toJson writes back the same
 * keys that the HashMap constructor reads. Enum values travel as strings through
 * DashboardEnumSerialization and DashboardEnumDeserialization. Nested objects are serialized
 * through their own toJson and rebuilt through their fromJson or HashMap constructors.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.HashMap;

public class Field implements IDashboardModelObject {

	private String _fieldName;
	public String setFieldName(String value) {
		_fieldName = value;
		return value;
	}
	public String getFieldName() {
		return _fieldName;
	}

	private String _fieldLabel;
	public String setFieldLabel(String value) {
		_fieldLabel = value;
		return value;
	}
	public String getFieldLabel() {
		return _fieldLabel;
	}

	private DashboardDataType _fieldType;
	public DashboardDataType setFieldType(DashboardDataType value) {
		_fieldType = value;
		return value;
	}
	public DashboardDataType getFieldType() {
		return _fieldType;
	}

	private boolean _isHidden;
	public boolean setIsHidden(boolean value) {
		_isHidden = value;
		return value;
	}
	public boolean getIsHidden() {
		return _isHidden;
	}

	private boolean _isCalculated;
	public boolean setIsCalculated(boolean value) {
		_isCalculated = value;
		return value;
	}
	public boolean getIsCalculated() {
		return _isCalculated;
	}

	private String _expression;
	public String setExpression(String value) {
		_expression = value;
		return value;
	}
	public String getExpression() {
		return _expression;
	}

	private DashboardSortingType _sorting;
	public DashboardSortingType setSorting(DashboardSortingType value) {
		_sorting = value;
		return value;
	}
	public DashboardSortingType getSorting() {
		return _sorting;
	}

	private Filter _filter;
	public Filter setFilter(Filter value) {
		_filter = value;
		return value;
	}
	public Filter getFilter() {
		return _filter;
	}

	private FormattingSpec _formatting;
	public FormattingSpec setFormatting(FormattingSpec value) {
		_formatting = value;
		return value;
	}
	public FormattingSpec getFormatting() {
		return _formatting;
	}

	private ConditionalFormattingSpec _conditionalFormatting;
	public ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec value) {
		_conditionalFormatting = value;
		return value;
	}
	public ConditionalFormattingSpec getConditionalFormatting() {
		return _conditionalFormatting;
	}

	private FieldSettings _settings;
	public FieldSettings setSettings(FieldSettings value) {
		_settings = value;
		return value;
	}
	public FieldSettings getSettings() {
		return _settings;
	}

	private String _tableAlias;
	public String setTableAlias(String value) {
		_tableAlias = value;
		return value;
	}
	public String getTableAlias() {
		return _tableAlias;
	}

	private FieldMetadata _metadata;
	public FieldMetadata setMetadata(FieldMetadata value) {
		_metadata = value;
		return value;
	}
	public FieldMetadata getMetadata() {
		return _metadata;
	}

	private String _userCaption;
	public String setUserCaption(String value) {
		_userCaption = value;
		return value;
	}
	public String getUserCaption() {
		return _userCaption;
	}

	private NativeTypedDictionary _properties;
	public NativeTypedDictionary setProperties(NativeTypedDictionary value) {
		_properties = value;
		return value;
	}
	public NativeTypedDictionary getProperties() {
		return _properties;
	}

	/**
	 * Gives every new field a non-null properties dictionary, the STRING1 data type and no
	 * sorting; the two name-based constructors call this first and then override the type.
	 */
	public Field() {
		this.setProperties(new NativeTypedDictionary());
		this.setFieldType(DashboardDataType.STRING1);
		this.setSorting(DashboardSortingType.NONE);
	}

	/**
	 * Strings, booleans and enums are assigned directly. Each nested object is passed through
	 * CloneUtils.cloneObject and the properties dictionary through CloneUtils.cloneDictionary
	 * instead of being assigned directly.
	 */
	public Field(Field obj) {
		this.setFieldName(obj.getFieldName());
		this.setFieldLabel(obj.getFieldLabel());
		this.setFieldType(obj.getFieldType());
		this.setIsHidden(obj.getIsHidden());
		this.setIsCalculated(obj.getIsCalculated());
		this.setExpression(obj.getExpression());
		this.setSorting(obj.getSorting());
		this.setFilter((Filter)CloneUtils.cloneObject(obj.getFilter()));
		this.setFormatting((FormattingSpec)CloneUtils.cloneObject(obj.getFormatting()));
		this.setConditionalFormatting((ConditionalFormattingSpec)CloneUtils.cloneObject(obj.getConditionalFormatting()));
		this.setSettings((FieldSettings)CloneUtils.cloneObject(obj.getSettings()));
		this.setTableAlias(obj.getTableAlias());
		this.setMetadata((FieldMetadata)CloneUtils.cloneObject(obj.getMetadata()));
		this.setUserCaption(obj.getUserCaption());
		this.setProperties(CloneUtils.cloneDictionary(obj.getProperties()));
	}

	/**
	 * Does not call the no-argument constructor, so the defaults set there do not apply; type and
	 * sorting come from the strings read for FieldType and Sorting, and properties from
	 * loadTypedDictionary.
	 */
	public Field(HashMap obj) {
		this.setFieldName(JsonUtility.loadString(obj, "FieldName"));
		this.setFieldLabel(JsonUtility.loadString(obj, "FieldLabel"));
		this.setFieldType(DashboardEnumDeserialization.readDataType(JsonUtility.loadString(obj, "FieldType")));
		this.setIsHidden(JsonUtility.loadBool(obj, "IsHidden"));
		this.setIsCalculated(JsonUtility.loadBool(obj, "IsCalculated"));
		this.setExpression(JsonUtility.loadString(obj, "Expression"));
		this.setSorting(DashboardEnumDeserialization.readSortingType(JsonUtility.loadString(obj, "Sorting")));
		// Each nested object is built only when its key is present; a missing key leaves the field
		// null, as it is for a brand-new Field. Filter, FormattingSpec and FieldSettings go
		// through fromJson, where the abstract Filter and FieldSettings pick a subclass from the
		// nested _type entry.
		if (JsonUtility.containsKey(obj, "Filter")) {
			this.setFilter(Filter.fromJson(NativeDataLayerUtility.getJsonObject(obj.get("Filter"))));
		}
		if (JsonUtility.containsKey(obj, "Formatting")) {
			this.setFormatting(FormattingSpec.fromJson(NativeDataLayerUtility.getJsonObject(obj.get("Formatting"))));
		}
		if (JsonUtility.containsKey(obj, "ConditionalFormatting")) {
			// ConditionalFormattingSpec is built directly from its HashMap constructor rather than
			// through a fromJson factory.
			this.setConditionalFormatting(new ConditionalFormattingSpec(NativeDataLayerUtility.getJsonObject(obj.get("ConditionalFormatting"))));
		}
		if (JsonUtility.containsKey(obj, "Settings")) {
			this.setSettings(FieldSettings.fromJson(NativeDataLayerUtility.getJsonObject(obj.get("Settings"))));
		}
		this.setTableAlias(JsonUtility.loadString(obj, "TableAlias"));
		if (JsonUtility.containsKey(obj, "Metadata")) {
			this.setMetadata(new FieldMetadata(NativeDataLayerUtility.getJsonObject(obj.get("Metadata"))));
		}
		this.setUserCaption(JsonUtility.loadString(obj, "UserCaption"));
		this.setProperties(JsonUtility.loadTypedDictionary(obj, "Properties"));
	}

	public Object clone() {
		return new Field(this);
	}

	/**
	 * Key names here must stay identical to those in the HashMap constructor for a field to
	 * survive a toJson and reload round trip.
	 */
	public HashMap toJson() {
		HashMap obj = new HashMap();

		JsonUtility.saveObject(obj, "FieldName", this.getFieldName());
		JsonUtility.saveObject(obj, "FieldLabel", this.getFieldLabel());
		// The data type and sorting are stored as strings produced by DashboardEnumSerialization,
		// matching what DashboardEnumDeserialization reads back.
		JsonUtility.saveObject(obj, "FieldType", DashboardEnumSerialization.writeDataType(this.getFieldType()));
		JsonUtility.saveBool(obj, "IsHidden", this.getIsHidden());
		JsonUtility.saveBool(obj, "IsCalculated", this.getIsCalculated());
		JsonUtility.saveObject(obj, "Expression", this.getExpression());
		JsonUtility.saveObject(obj, "Sorting", DashboardEnumSerialization.writeSortingType(this.getSorting()));
		// Nested objects are handed to saveJsonObject, and the properties dictionary is handed to
		// saveContainer.
		JsonUtility.saveJsonObject(obj, "Filter", this.getFilter());
		JsonUtility.saveJsonObject(obj, "Formatting", this.getFormatting());
		JsonUtility.saveJsonObject(obj, "ConditionalFormatting", this.getConditionalFormatting());
		JsonUtility.saveJsonObject(obj, "Settings", this.getSettings());
		JsonUtility.saveObject(obj, "TableAlias", this.getTableAlias());
		JsonUtility.saveJsonObject(obj, "Metadata", this.getMetadata());
		JsonUtility.saveObject(obj, "UserCaption", this.getUserCaption());
		JsonUtility.saveContainer(obj, "Properties", this.getProperties());

		return obj;
	}

	public static Field fromJson(HashMap obj) {
		return new Field(obj);
	}

	/**
	 * Chaining to this() first means a field created by name still gets its properties dictionary
	 * and NONE sorting before the given type replaces STRING1.
	 */
	public Field(String fieldName, DashboardDataType dataType) {
		this();
		this.setFieldName(fieldName);
		this.setFieldType(dataType);
	}
	/**
	 * Same as the two-argument form, but it also sets the label.
	 */
	public Field(String fieldName, String fieldLabel, DashboardDataType dataType) {
		this();
		this.setFieldName(fieldName);
		this.setFieldLabel(fieldLabel);
		this.setFieldType(dataType);
	}
}
