package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data spec for a choropleth map: a location dimension, exactly one value measure, and at most one
 * map color dimension.
 */
public class ChoroplethMapVisualizationDataSpec extends SingleValueLabelsVisualizationDataSpec implements IDashboardModelObject {
	private DimensionColumnSpec _mapColor;
	/**
	 * Map Color
	 * @param value
	 * @return
	 */
	public DimensionColumnSpec setMapColor(DimensionColumnSpec  value){
		this._mapColor = value;
		return value;
	}

	public DimensionColumnSpec getMapColor(){
		return _mapColor;
	}

	/**
	 * Constructor
	 */
	public ChoroplethMapVisualizationDataSpec(){
		super();
	}

	/**
	 * Copy constructor
	 * @param source Source to copy from
	 */
	public ChoroplethMapVisualizationDataSpec(ChoroplethMapVisualizationDataSpec source){
		super(source);
		// The map color column is cloned, so the copy and the source never share it.
		this.setMapColor((DimensionColumnSpec) CloneUtils.cloneObject(source.getMapColor()));
	}

	/**
	 * De-serialize from a JSON
	 * @param object
	 */
	public ChoroplethMapVisualizationDataSpec(HashMap object){
		super(object);
		// MapColor is set only when the key is present; otherwise it stays null, meaning no color
		// dimension.
		if (JsonUtility.containsKey(object,"MapColor")){
			this.setMapColor(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(object.get("MapColor"))));
		}
	}

	/**
	 * Clone copy
	 * @return Clone
	 */
	public Object clone(){
		return new ChoroplethMapVisualizationDataSpec(this);
	}

	/**
	 * Serialize to JSON
	 * @return
	 */
	public HashMap toJson(){
		HashMap result = new HashMap();
		JsonUtility.saveObject(result, "_type", JsonUtility.getClassTypeName(this));
		// Every key in this map is written here; a property that is not listed is not saved.
		JsonUtility.saveOptionalInt(result, "AdHocFields", this.getAdHocFields());
		JsonUtility.saveInt(result, "FormatVersion", this.getFormatVersion());
		JsonUtility.saveContainer(result, "AdHocExpandedElements", this.getAdHocExpandedElements());
		JsonUtility.saveContainer(result, "Rows", this.getRows());
		JsonUtility.saveContainer(result, "Value", this.getValue());
		JsonUtility.saveJsonObject(result, "MapColor", this.getMapColor());
		return result;
	}

	/**
	 * Returns if the data spec lacks a single visible value or any row
	 * @return Result
	 */
	public boolean getIsEmpty(){
		// Empty unless there is exactly one visible measure and at least one row. For example, two
		// visible measures with five rows still count as empty, and so does one measure with no
		// rows.
		return this.getVisibleMeasureCount(this.getValue()) != 1 || this.getRows().size() == 0;
	}

	/**
	 * Returns the data spec's sections
	 * @param model Model
	 * @param settings Settings
	 * @return Result
	 */
	public ArrayList getSections(DataSpec model, VisualizationSettings settings){
		ArrayList result = new ArrayList();
		// The location section is marked string-only on the next line; the map color section is
		// the only other one built here with that fourth flag set.
		VisualizationEditorSectionInfo sectionLocation = new VisualizationEditorSectionInfo(this.locationSection, 1, false, model.getIsTabular(), false, true, model.getIsXmla());
		sectionLocation.setIsStringOnly(true);
		result.add(sectionLocation);
		VisualizationEditorSectionInfo sectionValue = new VisualizationEditorSectionInfo(this.singleValueSection, 1, true, false, false, false, model.getIsXmla());
		result.add(sectionValue);
		VisualizationEditorSectionInfo sectionMapColor = new VisualizationEditorSectionInfo(this.mapColorSection, 1, false, false, false, true, model.getIsXmla());
		result.add(sectionMapColor);
		return result;
	}

	/**
	 * Adds columns to the data spec section
	 * @param sectionId Section id
	 * @param column Column to add
	 */
	public void addColumn(String sectionId, BaseColumnSpec column){
		// The map color section holds a single column, so adding to it replaces the current one.
		// The cast throws if the column is not a DimensionColumnSpec.
		if (sectionId.equals(this.mapColorSection))this.setMapColor((DimensionColumnSpec) column);
		else    super.addColumn(sectionId, column);
	}

	/**
	 * Inserts column to the data spec section
	 * @param sectionId Section id
	 * @param index Index to insert to
	 * @param column Column to insert
	 */
	public void insertColumn(String sectionId, int index, BaseColumnSpec column){
		// For the map color section the index is ignored and the column replaces any existing one.
		if (sectionId.equals(this.mapColorSection))this.setMapColor((DimensionColumnSpec) column);
		else    super.insertColumn(sectionId, index, column);
	}

	/**
	 * Removes column from the data spec section
	 * @param sectionId Section id
	 * @param columnId Column id to remove
	 * @return Index of the removed column
	 */
	public int removeColumn(String sectionId, String columnId){
		if (sectionId.equals(this.mapColorSection)){
			// For map color, columnId is not checked: the single column is always cleared. The
			// result is 0 if there was a column and -1 if there was none.
			int result = this.getMapColor() != null ? 0 : -1;
			this.setMapColor((DimensionColumnSpec)null);
			return result;
		}else return super.removeColumn(sectionId, columnId);
	}

	/**
	 * Returns all columns
	 * @return Result
	 */
	public ArrayList getAllColumns(){
		ArrayList result = new ArrayList();
		this.addDimensionColumns(result, this.getLabels(), this.locationSection);
		this.addMeasureColumns(result, this.getValue(), this.singleValueSection);
		this.addDimensionColumn(result, this.getMapColor(), this.mapColorSection);
		return result;
	}

	/**
	 * Loads data spec from an array of loaded columns
	 * @param columns Columns to load
	 * @return columns which were not loaded
	 */
	public ArrayList loadFromColumns(ArrayList columns){
		// Columns saved under the rows, label or location section all load into the location
		// section. Each step receives only the columns that earlier steps left unloaded.
		columns = this.addSectionColumns(this.locationSection, columns, this.rowsSection);
		columns = this.addSectionColumns(this.locationSection, columns, this.labelSection);
		columns = this.addSectionColumns(this.locationSection, columns, this.locationSection);
		// At most one column is taken into the map color section.
		columns = this.addSectionColumns(this.mapColorSection, columns, this.mapColorSection, 1);
		// The single value takes one numeric column from whatever the earlier steps left.
		columns = this.addNumericColumns(this.singleValueSection, columns, 1);
		return columns;
	}

}
