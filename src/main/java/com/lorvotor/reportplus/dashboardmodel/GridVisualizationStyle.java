/*
 * Alignment and column-pinning options for a grid: a fixed-left-columns flag and separate text,
 * numeric and date alignments. Each alignment is stored in JSON as the string from
 * DashboardEnumSerialization.writeTextAlignment and parsed back with readTextAlignment. toJson and
 * the map constructor use the same four keys. The copy constructor assigns the four values
 * directly, since they are a boolean and enum values.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class GridVisualizationStyle implements IDashboardModelObject {
	private boolean _fixedLeftColumns;
	public boolean setFixedLeftColumns(boolean value) { return _fixedLeftColumns = value; }
	public boolean getFixedLeftColumns() { return _fixedLeftColumns; }
	private DashboardTextAlignment _textAlignment;
	public DashboardTextAlignment setTextAlignment(DashboardTextAlignment value) { return _textAlignment = value; }
	public DashboardTextAlignment getTextAlignment() { return _textAlignment; }
	private DashboardTextAlignment _numericAlignment;
	public DashboardTextAlignment setNumericAlignment(DashboardTextAlignment value) { return _numericAlignment = value; }
	public DashboardTextAlignment getNumericAlignment() { return _numericAlignment; }
	private DashboardTextAlignment _dateAlignment;
	public DashboardTextAlignment setDateAlignment(DashboardTextAlignment value) { return _dateAlignment = value; }
	public DashboardTextAlignment getDateAlignment() { return _dateAlignment; }

	/**
	 * All three alignments start at INHERIT and the fixed-left flag at false.
	 */
	public GridVisualizationStyle() {
		setTextAlignment(DashboardTextAlignment.INHERIT);
		setNumericAlignment(DashboardTextAlignment.INHERIT);
		setDateAlignment(DashboardTextAlignment.INHERIT);
	}

	/**
	 * A null source throws NullPointerException at the first getter.
	 */
	public GridVisualizationStyle(GridVisualizationStyle source) {
		setFixedLeftColumns(source.getFixedLeftColumns());
		setTextAlignment(source.getTextAlignment());
		setNumericAlignment(source.getNumericAlignment());
		setDateAlignment(source.getDateAlignment());
	}

	@SuppressWarnings("unchecked")
	public GridVisualizationStyle(HashMap map) {
		// Each alignment goes through readTextAlignment on the raw string, so the INHERIT default
		// of the no-argument constructor is not applied here; a missing key yields whatever that
		// method returns for the loadString result.
		setFixedLeftColumns(JsonUtility.loadBool(map, "FixedLeftColumns"));
		setTextAlignment(DashboardEnumDeserialization.readTextAlignment(JsonUtility.loadString(map, "TextAlignment")));
		setNumericAlignment(DashboardEnumDeserialization.readTextAlignment(JsonUtility.loadString(map, "NumericAlignment")));
		setDateAlignment(DashboardEnumDeserialization.readTextAlignment(JsonUtility.loadString(map, "DateAlignment")));
	}

	@Override
	public Object clone() {
		return new GridVisualizationStyle(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveBool(map, "FixedLeftColumns", getFixedLeftColumns());
		JsonUtility.saveObject(map, "TextAlignment", DashboardEnumSerialization.writeTextAlignment(getTextAlignment()));
		JsonUtility.saveObject(map, "NumericAlignment", DashboardEnumSerialization.writeTextAlignment(getNumericAlignment()));
		JsonUtility.saveObject(map, "DateAlignment", DashboardEnumSerialization.writeTextAlignment(getDateAlignment()));
		return map;
	}

	@SuppressWarnings("unchecked")
	public static GridVisualizationStyle fromJson(HashMap map) {
		return new GridVisualizationStyle(map);
	}
}
