/*
 * Table column bound to a summarization dimension field, which it reads from and writes to a
 * JSON-style HashMap under "DimensionField". The map constructor picks the field class by the
 * nested "_type" string, the hierarchy name is the field's name, and formatting prefers a date
 * field's own date formatting over the inherited one.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;

import java.util.HashMap;

public class PivotDimensionColumn extends FieldTableColumn implements IHierarchyColumn {

	/**
	 * @return the dimensionField
	 */
	public SummarizationDimensionField setDimensionField(
			SummarizationDimensionField dimensionField) {

		_dimensionField = dimensionField;
		return dimensionField;
	}

	public SummarizationDimensionField getDimensionField() {

		return _dimensionField;
	}

	private SummarizationDimensionField _dimensionField;

	public PivotDimensionColumn()
	{

	}

	@Override
	public String getHierarchyName() {
        
        // Returns null when no dimension field is set rather than throwing.
        return getDimensionField() == null ? null : getDimensionField().getFieldName();
    }

	public PivotDimensionColumn(HashMap jsonObject)
	{
		super(jsonObject);

		if (JsonUtility.containsKey(jsonObject, "DimensionField"))
		{
			HashMap dimensionFieldObj = NativeDataLayerUtility
					.getJsonObject(jsonObject.get("DimensionField"));
			String dimensionFieldType = JsonUtility.loadString(dimensionFieldObj,
					"_type");

			// Only "SummarizationDateFieldType" and "SummarizationRegularFieldType" are
			// recognized; any other type string leaves the dimension field null.
			if (dimensionFieldType.equals("SummarizationDateFieldType"))
				setDimensionField(new SummarizationDateField(dimensionFieldObj));
			else if (dimensionFieldType.equals("SummarizationRegularFieldType"))
				setDimensionField(new SummarizationRegularField(dimensionFieldObj));
		}

	}

	@Override
	public HashMap toJson()
	{
		HashMap result = super.toJson();

		JsonUtility.saveJsonObject(result, "DimensionField", getDimensionField());

		return result;
	}

	@Override
	public FormattingSpec getFormatting()
	{
		// Date formatting wins only when the field is a date field and its formatting is non-null;
		// otherwise FieldTableColumn's formatting applies.
		if ((getDimensionField() instanceof SummarizationDateField)
				&& (((SummarizationDateField) getDimensionField())
						.getDateFormatting() != null))
			return ((SummarizationDateField) getDimensionField()).getDateFormatting();

		return super.getFormatting();
	}
}
