/*
 * Extends TableColumn with a source Field that supplies both plain and conditional formatting,
 * overriding the base class getters. The JSON constructor reads "SourceField" only when the key is
 * present, and toJson writes it only when set, so a column without a source field round-trips with
 * no such key.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

import java.util.HashMap;

/**
 * A table column read from a field of the widget's data spec; formatting comes from that field.
 */
public class FieldTableColumn extends TableColumn
{
	/**
	 * Null after the no-argument constructor or after reading JSON without "SourceField"; both
	 * formatting getters then return null.
	 */
	private Field _sourceField;

	public FieldTableColumn()
	{
	}

	public FieldTableColumn(HashMap json)
	{
		super(json);
		if (JsonUtility.containsKey(json, "SourceField"))
			this._sourceField = Field.fromJson(NativeDataLayerUtility.getJsonObject(json.get("SourceField")));
	}

	public Field setSourceField(Field value)
	{
		return this._sourceField = value;
	}

	public Field getSourceField()
	{
		return this._sourceField;
	}

	@Override
	public FormattingSpec getFormatting()
	{
		// A missing source field gives null formatting instead of falling back to the base class.
		return this._sourceField == null ? null : this._sourceField.getFormatting();
	}

	@Override
	public ConditionalFormattingSpec getConditionalFormatting()
	{
		return this._sourceField == null ? null : this._sourceField.getConditionalFormatting();
	}

	/**
	 * Writes the key only when a field is set, which matches the containsKey check in the JSON
	 * constructor.
	 */
	@Override
	public HashMap toJson()
	{
		HashMap result = super.toJson();
		if (this._sourceField != null)
			result.put("SourceField", this._sourceField.toJson());
		return result;
	}
}
