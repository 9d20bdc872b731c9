/*
 * Holds a pivot's data layout: the inherited rows plus its own column dimensions, measure values
 * and a grand-totals flag. It takes part in the editor's section model by overriding the section,
 * insert, remove and column-listing hooks. The rows section goes to the base class, and the
 * columns and values sections act on this class's two lists. The copy constructor clones both
 * lists element by element. JSON loading rebuilds them from "Columns" and "Values", and toJson
 * writes the inherited keys itself before its own.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class PivotVisualizationDataSpec extends HierarchyVisualizationDataSpec implements IDashboardModelObject {
	private ArrayList<DimensionColumnSpec> _columns;
	public ArrayList<DimensionColumnSpec> setColumns(ArrayList<DimensionColumnSpec> value) { _columns = value; return value; }
	public ArrayList<DimensionColumnSpec> getColumns() { return _columns; }
	private ArrayList<MeasureColumnSpec> _values;
	public ArrayList<MeasureColumnSpec> setValues(ArrayList<MeasureColumnSpec> value) { _values = value; return value; }
	public ArrayList<MeasureColumnSpec> getValues() { return _values; }
	private boolean _showGrandTotals;
	public boolean setShowGrandTotals(boolean value) { _showGrandTotals = value; return value; }
	public boolean getShowGrandTotals() { return _showGrandTotals; }
	public PivotVisualizationDataSpec() {
		super();
		setColumns(new ArrayList<DimensionColumnSpec>());
		setValues(new ArrayList<MeasureColumnSpec>());
	}
	public PivotVisualizationDataSpec(PivotVisualizationDataSpec source) {
		super(source);
		setColumns(CloneListUtils.cloneList(source.getColumns(), new ArrayList<DimensionColumnSpec>()));
		setValues(CloneListUtils.cloneList(source.getValues(), new ArrayList<MeasureColumnSpec>()));
		setShowGrandTotals(source.getShowGrandTotals());
	}
	public PivotVisualizationDataSpec(HashMap json) {
		super(json);
		// Each list is set to empty before its key is checked, so a missing "Columns" or "Values"
		// key leaves an empty list rather than null.
		setColumns(new ArrayList<DimensionColumnSpec>());
		if (JsonUtility.containsKey(json, "Columns")) {
			ArrayList a = NativeDataLayerUtility.getJsonList(json, "Columns");
			int len = a.size();
			for (int i = 0; i < len; i++) getColumns().add(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(a.get(i))));
		}
		setValues(new ArrayList<MeasureColumnSpec>());
		if (JsonUtility.containsKey(json, "Values")) {
			ArrayList a = NativeDataLayerUtility.getJsonList(json, "Values");
			int len = a.size();
			for (int i = 0; i < len; i++) getValues().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(a.get(i))));
		}
		setShowGrandTotals(JsonUtility.loadBool(json, "ShowGrandTotals"));
	}
	public Object clone() { return new PivotVisualizationDataSpec(this); }
	public HashMap toJson() {
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveOptionalInt(json, "AdHocFields", getAdHocFields());
		JsonUtility.saveInt(json, "FormatVersion", getFormatVersion());
		JsonUtility.saveContainer(json, "AdHocExpandedElements", getAdHocExpandedElements());
		JsonUtility.saveContainer(json, "Rows", getRows());
		JsonUtility.saveContainer(json, "Columns", getColumns());
		JsonUtility.saveContainer(json, "Values", getValues());
		JsonUtility.saveBool(json, "ShowGrandTotals", getShowGrandTotals());
		return json;
	}
	public boolean getIsEmpty() {
		// A spec counts as empty only when it has no visible measures and no rows; column
		// dimensions alone do not count. For example, one row dimension with zero visible values
		// is not empty. Rows may be null here, which the check allows for.
		return getVisibleMeasureCount(getValues()) == 0 && (getRows() == null || getRows().size() == 0);
	}
	public ArrayList getAllColumns() {
		// The base class's columns come first, then the values, then the column dimensions, so
		// callers get the entries in that order.
		ArrayList res = super.getAllColumns();
		addMeasureColumns(res, getValues(), valuesSection);
		addDimensionColumns(res, getColumns(), columnsSection);
		return res;
	}
	public ArrayList getSections(DataSpec dataSpec, VisualizationSettings settings) {
		ArrayList result = super.getSections(dataSpec, settings);
		// Both sections are appended after whatever the base returns, values before columns. They
		// differ only in which boolean flags are set, and both take the XMLA answer from the given
		// dataSpec.
		result.add(new VisualizationEditorSectionInfo(valuesSection, -1, true, false, false, false, dataSpec.getIsXmla()));
		result.add(new VisualizationEditorSectionInfo(columnsSection, -1, false, false, false, true, dataSpec.getIsXmla()));
		return result;
	}
	public void addColumn(String sectionName, BaseColumnSpec column) {
		// Passing -1 appends, because insertColumn maps any negative index to the end of the list.
		insertColumn(sectionName, -1, column);
	}
	public void insertColumn(String sectionName, int index, BaseColumnSpec column) {
		// Section names are matched with equals. A name that matches none of the three sections is
		// ignored, and a null sectionName throws NullPointerException.
		if (sectionName.equals(rowsSection)) {
			super.insertColumn(sectionName, index, column);
		}
		else if (sectionName.equals(columnsSection)) {
			// An out-of-range index clamps to the end: with 2 columns, index -1 or 5 inserts at
			// position 2, while index 1 inserts between them. A column that is not a
			// DimensionColumnSpec fails the cast with ClassCastException.
			getColumns().add(index < 0 || index > getColumns().size() ? getColumns().size() : index, (DimensionColumnSpec)column);
		}
		else if (sectionName.equals(valuesSection)) {
			// Same clamping as the columns branch, but the cast is to MeasureColumnSpec.
			getValues().add(index < 0 || index > getValues().size() ? getValues().size() : index, (MeasureColumnSpec)column);
		}
	}
	/**
	 * Returns whatever the matching helper returns, or -1 when the section name matches none of
	 * the three.
	 */
	public int removeColumn(String sectionName, String fieldId) {
		if (sectionName.equals(rowsSection)) return super.removeColumn(sectionName, fieldId);
		if (sectionName.equals(columnsSection)) return removeFromDimensions(getColumns(), fieldId);
		if (sectionName.equals(valuesSection)) return removeFromMeasures(getValues(), fieldId);
		return -1;
	}
	public ArrayList loadFromColumns(ArrayList columns) {
		// The incoming columns pass through three stages in order: addNumericColumns for the
		// values section, then the base loadFromColumns, then addSectionColumns for the columns
		// section. Each stage receives the list returned by the one before, and the last stage's
		// result is returned.
		columns = super.loadFromColumns(addNumericColumns(valuesSection, columns, 3));
		return addSectionColumns(columnsSection, columns, categorySection);
	}
}
