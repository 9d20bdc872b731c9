/*
 * Grid data spec that keeps one ordered list of tabular column specs and exposes it to the editor
 * as a single section. addColumn, insertColumn and removeColumn ignore the section id and work on
 * that list directly. getAllColumns and getSections both use the inherited gridColumnsSection. The
 * map constructor rebuilds the list from the Columns array, and toJson writes it back with the
 * class name under _type.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class GridVisualizationDataSpec extends VisualizationDataSpec implements IDashboardModelObject {
	private ArrayList<TabularColumnSpec> _columns;
	public ArrayList<TabularColumnSpec> setColumns(ArrayList<TabularColumnSpec> value) { return _columns = value; }
	public ArrayList<TabularColumnSpec> getColumns() { return _columns; }

	public GridVisualizationDataSpec() {
		super();
		setColumns(new ArrayList<TabularColumnSpec>());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public GridVisualizationDataSpec(GridVisualizationDataSpec source) {
		super(source);
		setColumns(CloneListUtils.cloneList(source.getColumns(), new ArrayList()));
	}

	@SuppressWarnings("unchecked")
	public GridVisualizationDataSpec(HashMap map) {
		super(map);
		// The list is created before the key check, so a map without Columns yields an empty list
		// rather than null.
		setColumns(new ArrayList<TabularColumnSpec>());
		if (JsonUtility.containsKey(map,"Columns")) {
			ArrayList columns = NativeDataLayerUtility.getJsonList(map, "Columns");
			int columnCount = columns.size();
			for (int i = 0; i < columnCount; i++) {
				getColumns().add(new TabularColumnSpec(NativeDataLayerUtility.getJsonObject(columns.get(i))));
			}
		}
	}

	@Override
	public Object clone() {
		return new GridVisualizationDataSpec(this);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public HashMap toJson() {
		HashMap map = new HashMap();
		JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveContainer(map, "Columns", getColumns());
		return map;
	}

	@Override
	public boolean getIsEmpty() {
		return getColumns() == null || getColumns().size() == 0;
	}

	@Override
	public ArrayList getAllColumns() {
		ArrayList columnSpecs = new ArrayList();
		addTabularColumns(columnSpecs, getColumns(), gridColumnsSection);
		return columnSpecs;
	}

	@Override
	public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings) {
		ArrayList sections = new ArrayList();
		sections.add(new VisualizationEditorSectionInfo(gridColumnsSection, -1, false, false, false, false, dataSpec.getIsXmla()));
		return sections;
	}

	@Override
	public void addColumn(String sectionId, BaseColumnSpec column) {
		// Casts to TabularColumnSpec, so any other column type throws ClassCastException;
		// sectionId is not used.
		getColumns().add((TabularColumnSpec)column);
	}

	@Override
	public void insertColumn(String sectionId, int sectionIndex, BaseColumnSpec column) {
		// sectionIndex is the list position; a value below 0 or above the list size makes
		// ArrayList throw IndexOutOfBoundsException.
		getColumns().add(sectionIndex, (TabularColumnSpec)column);
	}

	@Override
	public int removeColumn(String sectionId, String columnId) {
		// Removes only the first column whose identifier equals columnId and returns its old
		// index, or -1 if none match. For example, with identifiers a, b, c and columnId b it
		// returns 1 and leaves a, c. Returning right after remove keeps the cached count from
		// running past the shrunk list.
		int componentCount = getColumns().size();
		for (int i = 0; i < componentCount; i++) {
			if (getColumns().get(i).getIdentifier().equals(columnId)) {
				getColumns().remove(i);
				return i;
			}
		}

		return -1;
	}

	@Override
	public ArrayList loadFromColumns(ArrayList columns) {
		return removeDuplicatedColumns(columns);
	}
}
