/*
 * Holds the display settings of a chart visualization and moves them between three forms: a fresh
 * object with defaults, a copy of another instance, and a raw HashMap read from or written to
 * JSON. The no-arg constructor fills in defaults through the setters. The copy constructor, which
 * clone also uses, passes the financial settings and the three string lists through clone helpers
 * and copies every other value by reference. The HashMap constructor and toJson use the same key
 * for each field. The base class part goes through super(source) and super(object).
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each of the 33 fields below has one setter and one getter, and a line in the copy constructor,
 * the HashMap constructor and toJson. A new field needs all of these, or it is dropped on clone or
 * on a save and load.
 */
public class ChartVisualizationSettings extends VisualizationSettings implements IDashboardModelObject {
	/**
	 * Defaults to COLUMN in the no-arg constructor. It is saved as a string through
	 * DashboardEnumSerialization.writeChartType and read back through
	 * DashboardEnumDeserialization.readChartType.
	 */
	private DashboardChartType _chartType;
	private boolean _allSeries;
	private boolean _showLegends;
	private DashboardTrendlineType _trendlineType;
	private boolean _singleAxisMode;
	/**
	 * Stays null unless a setter assigns it or the HashMap constructor finds a "Financial" key. No
	 * constructor creates a default FinancialSettings.
	 */
	private FinancialSettings _financial;
	private String _labelField;
	private String _xAxisField;
	private String _yAxisField;
	private String _zAxisField;
	private String _colorAxisField;
	/**
	 * The no-arg constructor and the copy constructor each give this field a new list. The setter,
	 * however, stores whatever list it is handed, so a caller that keeps that list can still
	 * change these settings through it. The same applies to the left and right axis field lists.
	 */
	private ArrayList<String> _series;
	private ArrayList<String> _leftAxisFields;
	private ArrayList<String> _rightAxisFields;
	private boolean _leftAxisLogarithmic;
	private boolean _rightAxisLogarithmic;
	private DashboardLabelDisplayMode _labelDisplayMode;
	/**
	 * A boxed Boolean, so null is a third state besides true and false. It is read and written
	 * with the optional helpers rather than loadBool and saveBool, and the no-arg constructor
	 * leaves it null.
	 */
	private Boolean _isPercentageDistributed;
	/**
	 * The four axis bounds are nullable Numbers that the no-arg constructor leaves null. They are
	 * loaded with loadOptionalDouble, so after a load they hold whatever that helper returns,
	 * including for an absent key.
	 */
	private Number _leftAxisMinValue;
	private Number _leftAxisMaxValue;
	private Number _rightAxisMinValue;
	private Number _rightAxisMaxValue;
	/**
	 * Defaults to -1 in the no-arg constructor, stored as an Integer through autoboxing. It is
	 * read and written as an optional int.
	 */
	private Number _brushOffsetIndex;
	/**
	 * Defaults to 270 in the no-arg constructor, also boxed to Integer. It uses the same optional
	 * int helpers as the brush offset.
	 */
	private Number _pieStartPosition;
	private boolean _showTotalsInTooltip;
	/**
	 * The two composite types default to COLUMN and LINE, and the swapped flag defaults to false.
	 * All three are stored apart from _chartType and are copied and serialized separately from it.
	 */
	private DashboardChartType _compositeChartType1;
	private DashboardChartType _compositeChartType2;
	private boolean _compositeChartTypesSwapped;
	private boolean _showZeroValuesInLegend;
	/**
	 * Defaults to RIGHT in the no-arg constructor. It is stored through the text alignment enum
	 * serializers.
	 */
	private DashboardTextAlignment _yAxisLabelAlignment;
	private boolean _useCompactLabels;
	private boolean _syncAxisVisibleRange;
	private boolean _automaticLabelRotation;
	/**
	 * Chart Type
	 * @param value
	 * @return
	 */
	public DashboardChartType setChartType(DashboardChartType value){
		// Every setter in this class stores the argument as given and returns that same argument,
		// not this, so calls cannot be chained on the object. No setter validates, copies or
		// rejects null.
		this._chartType = value;
		return value;
	}

	public DashboardChartType getChartType(){
		return _chartType;
	}

	/**
	 * All Series flag
	 * @param value
	 * @return
	 */
	public boolean setAllSeries(boolean value){
		this._allSeries = value;
		return value;
	}

	public boolean getAllSeries(){
		return _allSeries;
	}

	/**
	 * Should show legends?
	 * @param value
	 * @return
	 */
	public boolean setShowLegends(boolean value){
		this._showLegends = value;
		return value;
	}

	public boolean getShowLegends(){
		return _showLegends;
	}

	/**
	 * Trendline type
	 * @param value
	 * @return
	 */
	public DashboardTrendlineType setTrendlineType(DashboardTrendlineType value){
		this._trendlineType = value;
		return value;
	}

	public DashboardTrendlineType getTrendlineType(){
		return _trendlineType;
	}

	/**
	 * Single Axis mode
	 * @param value
	 * @return
	 */
	public boolean setSingleAxisMode(boolean value){
		this._singleAxisMode = value;
		return value;
	}

	public boolean getSingleAxisMode(){
		return _singleAxisMode;
	}

	/**
	 * Financial
	 * @param value
	 * @return
	 */
	public FinancialSettings setFinancial(FinancialSettings  value){
		this._financial = value;
		return value;
	}

	public FinancialSettings getFinancial(){
		return _financial;
	}

	/**
	 * Label Field
	 * @param value
	 * @return
	 */
	public String setLabelField(String value){
		this._labelField = value;
		return value;
	}

	public String getLabelField(){
		return _labelField;
	}

	/**
	 * X Axis Field
	 * @param value
	 * @return
	 */
	public String setXAxisField(String value){
		this._xAxisField = value;
		return value;
	}

	public String getXAxisField(){
		return _xAxisField;
	}

	/**
	 * Y Axis Field
	 * @param value
	 * @return
	 */
	public String setYAxisField(String value){
		this._yAxisField = value;
		return value;
	}

	public String getYAxisField(){
		return _yAxisField;
	}

	/**
	 * Z Axis Field
	 * @param value
	 * @return
	 */
	public String setZAxisField(String value){
		this._zAxisField = value;
		return value;
	}

	public String getZAxisField(){
		return _zAxisField;
	}

	/**
	 * Color Axis Field
	 * @param value
	 * @return
	 */
	public String setColorAxisField(String value){
		this._colorAxisField = value;
		return value;
	}

	public String getColorAxisField(){
		return _colorAxisField;
	}

	/**
	 * Series
	 * @param value
	 * @return
	 */
	public ArrayList<String>   setSeries(ArrayList<String>   value){
		// Keeps a reference to the caller's list. An empty list and null are both stored as is,
		// and nothing here treats them differently.
		this._series = value;
		return value;
	}

	public ArrayList<String>   getSeries(){
		return _series;
	}

	/**
	 * Left Axis Fields
	 * @param value
	 * @return
	 */
	public ArrayList<String>   setLeftAxisFields(ArrayList<String>   value){
		this._leftAxisFields = value;
		return value;
	}

	public ArrayList<String>   getLeftAxisFields(){
		return _leftAxisFields;
	}

	/**
	 * Right Axis Fields
	 * @param value
	 * @return
	 */
	public ArrayList<String>   setRightAxisFields(ArrayList<String>   value){
		this._rightAxisFields = value;
		return value;
	}

	public ArrayList<String>   getRightAxisFields(){
		return _rightAxisFields;
	}

	/**
	 * Left Axis Logarithmic
	 * @param value
	 * @return
	 */
	public boolean setLeftAxisLogarithmic(boolean value){
		this._leftAxisLogarithmic = value;
		return value;
	}

	public boolean getLeftAxisLogarithmic(){
		return _leftAxisLogarithmic;
	}

	/**
	 * Right Axis Logarithmic
	 * @param value
	 * @return
	 */
	public boolean setRightAxisLogarithmic(boolean value){
		this._rightAxisLogarithmic = value;
		return value;
	}

	public boolean getRightAxisLogarithmic(){
		return _rightAxisLogarithmic;
	}

	/**
	 * Label Display Mode
	 * @param value
	 * @return
	 */
	public DashboardLabelDisplayMode setLabelDisplayMode(DashboardLabelDisplayMode value){
		this._labelDisplayMode = value;
		return value;
	}

	public DashboardLabelDisplayMode getLabelDisplayMode(){
		return _labelDisplayMode;
	}

	/**
	 * Is Percentage Distributed
	 * @param value
	 * @return
	 */
	public Boolean setIsPercentageDistributed(Boolean value){
		// Accepts null, which the optional save helper in toJson is given as is.
		this._isPercentageDistributed = value;
		return value;
	}

	public Boolean getIsPercentageDistributed(){
		return _isPercentageDistributed;
	}

	/**
	 * Left Axis minimum value
	 * @param value
	 * @return
	 */
	public Number setLeftAxisMinValue(Number value){
		// Any value is stored, null included. Nothing in this class compares a minimum with its
		// matching maximum, so an inverted pair passes through unchanged.
		this._leftAxisMinValue = value;
		return value;
	}

	public Number getLeftAxisMinValue(){
		return _leftAxisMinValue;
	}

	/**
	 * Left Axis maximum value
	 * @param value
	 * @return
	 */
	public Number setLeftAxisMaxValue(Number value){
		this._leftAxisMaxValue = value;
		return value;
	}

	public Number getLeftAxisMaxValue(){
		return _leftAxisMaxValue;
	}

	/**
	 * Right Axis minimum value
	 * @param value
	 * @return
	 */
	public Number setRightAxisMinValue(Number value){
		this._rightAxisMinValue = value;
		return value;
	}

	public Number getRightAxisMinValue(){
		return _rightAxisMinValue;
	}

	/**
	 * Right Axis maximum value
	 * @param value
	 * @return
	 */
	public Number setRightAxisMaxValue(Number value){
		this._rightAxisMaxValue = value;
		return value;
	}

	public Number getRightAxisMaxValue(){
		return _rightAxisMaxValue;
	}

	/**
	 * BrushOffsetIndex
	 * @param value
	 * @return
	 */
	public Number setBrushOffsetIndex(Number value){
		this._brushOffsetIndex = value;
		return value;
	}

	public Number getBrushOffsetIndex(){
		return _brushOffsetIndex;
	}

	/**
	 * Pie start position
	 * @param value
	 * @return
	 */
	public Number setPieStartPosition(Number value){
		this._pieStartPosition = value;
		return value;
	}

	public Number getPieStartPosition(){
		return _pieStartPosition;
	}

	public boolean setShowTotalsInTooltip(boolean value){
		this._showTotalsInTooltip = value;
		return value;
	}

	public boolean getShowTotalsInTooltip(){
		return _showTotalsInTooltip;
	}

	/**
	 * Composite Chart type 1
	 * @param value
	 * @return
	 */
	public DashboardChartType setCompositeChartType1(DashboardChartType value){
		this._compositeChartType1 = value;
		return value;
	}

	public DashboardChartType getCompositeChartType1(){
		return _compositeChartType1;
	}

	/**
	 * Composite Chart type 2
	 * @param value
	 * @return
	 */
	public DashboardChartType setCompositeChartType2(DashboardChartType value){
		this._compositeChartType2 = value;
		return value;
	}

	public DashboardChartType getCompositeChartType2(){
		return _compositeChartType2;
	}

	/**
	 * Composite Chart types swapped
	 * @param value
	 * @return
	 */
	public boolean setCompositeChartTypesSwapped(boolean value){
		this._compositeChartTypesSwapped = value;
		return value;
	}

	public boolean getCompositeChartTypesSwapped(){
		return _compositeChartTypesSwapped;
	}

	/**
	 * Show Zero Values In Legend
	 * @param value
	 * @return
	 */
	public boolean setShowZeroValuesInLegend(boolean value){
		this._showZeroValuesInLegend = value;
		return value;
	}

	public boolean getShowZeroValuesInLegend(){
		return _showZeroValuesInLegend;
	}

	/**
	 * Y axis label alignment
	 * @param value
	 * @return
	 */
	public DashboardTextAlignment setYAxisLabelAlignment(DashboardTextAlignment value){
		this._yAxisLabelAlignment = value;
		return value;
	}

	public DashboardTextAlignment getYAxisLabelAlignment(){
		return _yAxisLabelAlignment;
	}

	public boolean setUseCompactLabels(boolean value){
		this._useCompactLabels = value;
		return value;
	}

	public boolean getUseCompactLabels(){
		return _useCompactLabels;
	}

	/**
	 * Sync axis visible range
	 * @param value
	 * @return
	 */
	public boolean setSyncAxisVisibleRange(boolean value){
		this._syncAxisVisibleRange = value;
		return value;
	}

	public boolean getSyncAxisVisibleRange(){
		return _syncAxisVisibleRange;
	}

	/**
	 * Automatic label rotation
	 * @param value
	 * @return
	 */
	public boolean setAutomaticLabelRotation(boolean value){
		this._automaticLabelRotation = value;
		return value;
	}

	public boolean getAutomaticLabelRotation(){
		return _automaticLabelRotation;
	}

	/**
	 * Constructor
	 */
	public ChartVisualizationSettings(){
		// The three lists are created first, so a fresh object never returns null from the list
		// getters. Fields not set here keep the Java defaults: false for allSeries,
		// singleAxisMode, both logarithmic flags and showZeroValuesInLegend, and null for
		// financial, the five field names, isPercentageDistributed and the four axis bounds.
		this.setSeries(new ArrayList<String>());
		this.setLeftAxisFields(new ArrayList<String>());
		this.setRightAxisFields(new ArrayList<String>());
		this.setChartType(DashboardChartType.COLUMN);
		this.setShowLegends(true);
		this.setTrendlineType(DashboardTrendlineType.NONE);
		this.setLabelDisplayMode(DashboardLabelDisplayMode.PERCENTAGE);
		// The int literals -1 here and 270 below are boxed to Integer to fit the Number parameter.
		this.setBrushOffsetIndex(-1);
		this.setPieStartPosition(270);
		this.setShowTotalsInTooltip(true);
		this.setCompositeChartType1(DashboardChartType.COLUMN);
		this.setCompositeChartType2(DashboardChartType.LINE);
		this.setCompositeChartTypesSwapped(false);
		this.setYAxisLabelAlignment(DashboardTextAlignment.RIGHT);
		this.setUseCompactLabels(false);
		this.setSyncAxisVisibleRange(false);
		this.setAutomaticLabelRotation(false);
	}

	/**
	 * Copy constructor
	 * @param source The source
	 */
	public ChartVisualizationSettings(ChartVisualizationSettings source){
		// Java requires the superclass constructor call to come first. It hands the base-class
		// part of source to the superclass copy constructor before any field below is set.
		super(source);
		this.setChartType(source.getChartType());
		this.setAllSeries(source.getAllSeries());
		this.setShowLegends(source.getShowLegends());
		this.setTrendlineType(source.getTrendlineType());
		this.setSingleAxisMode(source.getSingleAxisMode());
		// Goes through CloneUtils.cloneObject and casts back, unlike the strings, enums and
		// Numbers around it, which are assigned directly. Whatever cloneObject returns for a null
		// source is what ends up here.
		this.setFinancial((FinancialSettings)CloneUtils.cloneObject(source.getFinancial()));
		this.setLabelField(source.getLabelField());
		this.setXAxisField(source.getXAxisField());
		this.setYAxisField(source.getYAxisField());
		this.setZAxisField(source.getZAxisField());
		this.setColorAxisField(source.getColorAxisField());
		// Each list is passed to CloneListUtils.cloneList with a new empty ArrayList as the
		// target. This gives the copy its own list object instead of the source's.
		this.setSeries(CloneListUtils.cloneList(source.getSeries(),new ArrayList<String>()));
		this.setLeftAxisFields(CloneListUtils.cloneList(source.getLeftAxisFields(),new ArrayList<String>()));
		this.setRightAxisFields(CloneListUtils.cloneList(source.getRightAxisFields(),new ArrayList<String>()));
		this.setLeftAxisLogarithmic(source.getLeftAxisLogarithmic());
		this.setRightAxisLogarithmic(source.getRightAxisLogarithmic());
		this.setLabelDisplayMode(source.getLabelDisplayMode());
		this.setIsPercentageDistributed(source.getIsPercentageDistributed());
		// Number values are assigned by reference. This is the same object, not a new one.
		this.setLeftAxisMinValue(source.getLeftAxisMinValue());
		this.setLeftAxisMaxValue(source.getLeftAxisMaxValue());
		this.setRightAxisMinValue(source.getRightAxisMinValue());
		this.setRightAxisMaxValue(source.getRightAxisMaxValue());
		this.setBrushOffsetIndex(source.getBrushOffsetIndex());
		this.setPieStartPosition(source.getPieStartPosition());
		this.setShowTotalsInTooltip(source.getShowTotalsInTooltip());
		this.setCompositeChartType1(source.getCompositeChartType1());
		this.setCompositeChartType2(source.getCompositeChartType2());
		this.setCompositeChartTypesSwapped(source.getCompositeChartTypesSwapped());
		this.setShowZeroValuesInLegend(source.getShowZeroValuesInLegend());
		this.setYAxisLabelAlignment(source.getYAxisLabelAlignment());
		this.setUseCompactLabels(source.getUseCompactLabels());
		this.setSyncAxisVisibleRange(source.getSyncAxisVisibleRange());
		this.setAutomaticLabelRotation(source.getAutomaticLabelRotation());
	}

	/**
	 * Builds the settings from a raw map parsed from JSON. It calls super(object), not this(), so
	 * none of the no-arg defaults apply. Each field takes the map's value or the fallback of the
	 * JsonUtility helper. Where a call passes an explicit fallback, as for ShowLegends,
	 * ShowTotalsInTooltip and the later flags, that fallback matches the no-arg default.
	 */
	public ChartVisualizationSettings(HashMap object){
		super(object);
		// Enum fields arrive as strings and are converted by DashboardEnumDeserialization. What a
		// missing or unknown string turns into is decided there.
		this.setChartType(DashboardEnumDeserialization.readChartType(JsonUtility.loadString(object, "ChartType")));
		this.setAllSeries(JsonUtility.loadBool(object, "AllSeries"));
		this.setShowLegends(JsonUtility.loadBool(object, "ShowLegends", true));
		this.setTrendlineType(DashboardEnumDeserialization.readTrendlineType(JsonUtility.loadString(object, "TrendlineType")));
		this.setSingleAxisMode(JsonUtility.loadBool(object, "SingleAxisMode"));
		// Financial is read only when the key is present, so an absent key leaves the field null.
		// The nested value is turned into a map by NativeDataLayerUtility.getJsonObject before
		// FinancialSettings parses it.
		if (JsonUtility.containsKey(object,"Financial")){
			this.setFinancial(new FinancialSettings(NativeDataLayerUtility.getJsonObject(object.get("Financial"))));
		}
		this.setLabelField(JsonUtility.loadString(object, "LabelField"));
		this.setXAxisField(JsonUtility.loadString(object, "XAxisField"));
		this.setYAxisField(JsonUtility.loadString(object, "YAxisField"));
		this.setZAxisField(JsonUtility.loadString(object, "ZAxisField"));
		this.setColorAxisField(JsonUtility.loadString(object, "ColorAxisField"));
		// The three lists come straight from loadStringList. This constructor does not create
		// empty lists the way the no-arg constructor does.
		this.setSeries(JsonUtility.loadStringList(object, "Series"));
		this.setLeftAxisFields(JsonUtility.loadStringList(object, "LeftAxisFields"));
		this.setRightAxisFields(JsonUtility.loadStringList(object, "RightAxisFields"));
		this.setLeftAxisLogarithmic(JsonUtility.loadBool(object, "LeftAxisLogarithmic"));
		this.setRightAxisLogarithmic(JsonUtility.loadBool(object, "RightAxisLogarithmic"));
		this.setLabelDisplayMode(DashboardEnumDeserialization.readLabelDisplayMode(JsonUtility.loadString(object, "LabelDisplayMode")));
		// The optional loaders feed the nullable Boolean and Number fields, so an absent key does
		// not have to become false or zero.
		this.setIsPercentageDistributed(JsonUtility.loadOptionalBool(object, "IsPercentageDistributed"));
		this.setLeftAxisMinValue(JsonUtility.loadOptionalDouble(object, "LeftAxisMinValue"));
		this.setLeftAxisMaxValue(JsonUtility.loadOptionalDouble(object, "LeftAxisMaxValue"));
		this.setRightAxisMinValue(JsonUtility.loadOptionalDouble(object, "RightAxisMinValue"));
		this.setRightAxisMaxValue(JsonUtility.loadOptionalDouble(object, "RightAxisMaxValue"));
		// The no-arg defaults of -1 and 270 are not applied here. An absent key gives whatever
		// loadOptionalInt returns for it.
		this.setBrushOffsetIndex(JsonUtility.loadOptionalInt(object, "BrushOffsetIndex"));
		this.setPieStartPosition(JsonUtility.loadOptionalInt(object, "PieStartPosition"));
		this.setShowTotalsInTooltip(JsonUtility.loadBool(object, "ShowTotalsInTooltip", true));
		this.setCompositeChartType1(DashboardEnumDeserialization.readChartType(JsonUtility.loadString(object, "CompositeChartType1")));
		this.setCompositeChartType2(DashboardEnumDeserialization.readChartType(JsonUtility.loadString(object, "CompositeChartType2")));
		// The explicit false fallbacks here and on the last three flags repeat the no-arg
		// defaults. The no-arg constructor is not run on this path.
		this.setCompositeChartTypesSwapped(JsonUtility.loadBool(object, "CompositeChartTypesSwapped", false));
		this.setShowZeroValuesInLegend(JsonUtility.loadBool(object, "ShowZeroValuesInLegend"));
		this.setYAxisLabelAlignment(DashboardEnumDeserialization.readTextAlignment(JsonUtility.loadString(object, "YAxisLabelAlignment")));
		this.setUseCompactLabels(JsonUtility.loadBool(object, "UseCompactLabels", false));
		this.setSyncAxisVisibleRange(JsonUtility.loadBool(object, "SyncAxisVisibleRange", false));
		this.setAutomaticLabelRotation(JsonUtility.loadBool(object, "AutomaticLabelRotation", false));
	}

	/**
	 * Delegates to the copy constructor, so a clone shares and clones exactly the same fields. The
	 * return type is Object, so callers must cast.
	 */
	public Object clone(){
		return new ChartVisualizationSettings(this);
	}

	/**
	 * Writes one entry for each field, using the same keys the HashMap constructor reads. The
	 * entry "_type" holds the class name from JsonUtility.getClassTypeName, and
	 * "VisualizationType" comes from the inherited getter.
	 */
	public HashMap toJson(){
		HashMap result = new HashMap();
		JsonUtility.saveObject(result,"_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(result,"VisualizationType", this.getVisualizationType());
		// Each enum is written as a string through DashboardEnumSerialization, the reverse of the
		// readers used on load.
		JsonUtility.saveObject(result, "ChartType", DashboardEnumSerialization.writeChartType(this.getChartType()));
		JsonUtility.saveBool(result, "AllSeries", this.getAllSeries());
		JsonUtility.saveBool(result, "ShowLegends", this.getShowLegends());
		JsonUtility.saveObject(result, "TrendlineType", DashboardEnumSerialization.writeTrendlineType(this.getTrendlineType()));
		JsonUtility.saveBool(result, "SingleAxisMode", this.getSingleAxisMode());
		// The financial settings are written as a nested object by saveJsonObject. The "Financial"
		// branch of the HashMap constructor reads that nested object back.
		JsonUtility.saveJsonObject(result, "Financial", this.getFinancial());
		JsonUtility.saveObject(result, "LabelField", this.getLabelField());
		JsonUtility.saveObject(result, "XAxisField", this.getXAxisField());
		JsonUtility.saveObject(result, "YAxisField", this.getYAxisField());
		JsonUtility.saveObject(result, "ZAxisField", this.getZAxisField());
		JsonUtility.saveObject(result, "ColorAxisField", this.getColorAxisField());
		JsonUtility.saveStringList(result, "Series", this.getSeries());
		JsonUtility.saveStringList(result, "LeftAxisFields", this.getLeftAxisFields());
		JsonUtility.saveStringList(result, "RightAxisFields", this.getRightAxisFields());
		JsonUtility.saveBool(result, "LeftAxisLogarithmic", this.getLeftAxisLogarithmic());
		JsonUtility.saveBool(result, "RightAxisLogarithmic", this.getRightAxisLogarithmic());
		JsonUtility.saveObject(result, "LabelDisplayMode", DashboardEnumSerialization.writeLabelDisplayMode(this.getLabelDisplayMode()));
		// The optional saver handles the nullable Boolean, in step with loadOptionalBool on the
		// way in.
		JsonUtility.saveOptionalBool(result, "IsPercentageDistributed", this.getIsPercentageDistributed());
		// The four axis bounds are written with the plain saveObject but read with
		// loadOptionalDouble. Anyone changing one side should check how the other treats null.
		JsonUtility.saveObject(result, "LeftAxisMinValue", this.getLeftAxisMinValue());
		JsonUtility.saveObject(result, "LeftAxisMaxValue", this.getLeftAxisMaxValue());
		JsonUtility.saveObject(result, "RightAxisMinValue", this.getRightAxisMinValue());
		JsonUtility.saveObject(result, "RightAxisMaxValue", this.getRightAxisMaxValue());
		// Both ints use saveOptionalInt, matching the loadOptionalInt calls in the HashMap
		// constructor.
		JsonUtility.saveOptionalInt(result, "BrushOffsetIndex", this.getBrushOffsetIndex());
		JsonUtility.saveOptionalInt(result, "PieStartPosition", this.getPieStartPosition());
		JsonUtility.saveBool(result, "ShowTotalsInTooltip", this.getShowTotalsInTooltip());
		JsonUtility.saveObject(result, "CompositeChartType1", DashboardEnumSerialization.writeChartType(this.getCompositeChartType1()));
		JsonUtility.saveObject(result, "CompositeChartType2", DashboardEnumSerialization.writeChartType(this.getCompositeChartType2()));
		JsonUtility.saveBool(result, "CompositeChartTypesSwapped", this.getCompositeChartTypesSwapped());
		JsonUtility.saveBool(result, "ShowZeroValuesInLegend", this.getShowZeroValuesInLegend());
		JsonUtility.saveObject(result, "YAxisLabelAlignment", DashboardEnumSerialization.writeTextAlignment(this.getYAxisLabelAlignment()));
		JsonUtility.saveBool(result, "UseCompactLabels", this.getUseCompactLabels());
		JsonUtility.saveBool(result, "SyncAxisVisibleRange", this.getSyncAxisVisibleRange());
		JsonUtility.saveBool(result, "AutomaticLabelRotation", this.getAutomaticLabelRotation());
		return result;
	}

}
