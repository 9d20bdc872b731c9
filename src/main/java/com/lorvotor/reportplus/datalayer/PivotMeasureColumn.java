/*
 * Table column bound to a summarization value field, which supplies its formatting, conditional
 * formatting and sorting in place of the inherited ones. It reads and writes the value field under
 * "ValueField" and a total-column flag under "IsTotalColumn" in a JSON-style HashMap.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;

import java.util.HashMap;

public class PivotMeasureColumn extends FieldTableColumn {
	
	/**
	 * @return the valueField
	 */
	public SummarizationValueField setValueField(
			SummarizationValueField valueField) {

		_valueField = valueField;
		return valueField;
	}

	public SummarizationValueField getValueField() {

		return _valueField;
	}

	private SummarizationValueField _valueField;

	/**
	 * @return the isTotalColumn
	 */
	public boolean setIsTotalColumn(boolean isTotalColumn) {

		_isTotalColumn = isTotalColumn;
		return isTotalColumn;
	}

	public boolean getIsTotalColumn() {

		return _isTotalColumn;
	}

	private boolean _isTotalColumn;

	public PivotMeasureColumn()
	{
		
	}

    public PivotMeasureColumn(HashMap jsonObject)
	{
		super(jsonObject);
		if (JsonUtility.containsKey(jsonObject, "ValueField"))
		{
			HashMap valueFieldObj = NativeDataLayerUtility
					.getJsonObject(jsonObject.get("ValueField"));
			setValueField(new SummarizationValueField(valueFieldObj));

			// Read inside the ValueField branch, so a map without "ValueField" leaves the flag
			// false even when "IsTotalColumn" is present.
			setIsTotalColumn(JsonUtility.loadBool(jsonObject, "IsTotalColumn"));

			
		}
	}

    /**
     * These three overrides read straight from the value field, so formatting, conditional
     * formatting and sorting follow whichever value field is set.
     */
    @Override
    public FormattingSpec getFormatting() {

        return getValueField().getFormatting();
    }
    
    @Override
    public ConditionalFormattingSpec getConditionalFormatting() {

        return getValueField().getConditionalFormatting();
    }
    
    @Override
    public DashboardSortingType getSorting() {
    
        return getValueField().getSorting();
    }
    

	@Override
	public HashMap toJson()
	{
		HashMap result = super.toJson();

		// Writes the flag unconditionally, while the map constructor reads it only alongside
		// ValueField.
		JsonUtility.saveJsonObject(result, "ValueField", getValueField());

		JsonUtility.saveBool(result, "IsTotalColumn", this.getIsTotalColumn());
				
		return result;
	}
}
