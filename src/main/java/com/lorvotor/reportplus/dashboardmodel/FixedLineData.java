/*
 * Fixed line of type DATA that also carries a measure column spec as its data field, read from and
 * written to the DataField key.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class FixedLineData  extends FixedLine
{

	private MeasureColumnSpec _dataField;

	public MeasureColumnSpec setDataField(MeasureColumnSpec value)
	{
			_dataField = value;
		return value;
	}
	public MeasureColumnSpec getDataField()
	{
		return _dataField;
	}

	public FixedLineData()
	{
		setDataField(null);
	}

	/**
	 * Accepts any fixed line, but copies the data field only from another FixedLineData; otherwise
	 * the field stays null.
	 */
	public FixedLineData(FixedLine other)
	{
		super(other);
		if (other instanceof FixedLineData)
		{
			setDataField(((FixedLineData)other).getDataField());
		}
	}

	public FixedLineData(HashMap json)
	{
		super(json);
		if (JsonUtility.containsKey(json, "DataField"))
			setDataField((MeasureColumnSpec)MeasureColumnSpec.fromJson(NativeDataLayerUtility.getJsonObject(json.get("DataField"))));
	}

	public HashMap toJson()
	{
		// Starts from the base map so LineType comes out as DATA, then adds DataField only when it
		// is set.
		HashMap json = super.toJson();

		if (getDataField() != null) {
			JsonUtility.saveObject(json, "DataField", getDataField().toJson());
		}
		return json;
	}
	public Object clone()
	{
		return new FixedLineData(this);
	}
	public DashboardChartLineType getLineType()
	{
		return DashboardChartLineType.DATA;
	}
}
