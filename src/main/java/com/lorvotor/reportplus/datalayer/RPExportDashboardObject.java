/*
 * Describes a whole dashboard export. It holds the output format, title, created-by and powered-by
 * credits, color, logo, orientation, languages, description, global filters and time zone, plus
 * two lists of RPExportDataObject entries, one for data and one for captures. The positional
 * constructors chain down to the three-argument one, which sets format, title, data, landscape
 * orientation and the include-visualization default. The larger constructors add captures,
 * credits, user language, description, filters and time zone on top. The JSON constructor and
 * toJson convert to and from a map, turning the logo into a base64 string and each list entry into
 * its own map.
 */
package com.lorvotor.reportplus.datalayer;

import android.graphics.Bitmap;

import com.lorvotor.controls.CPStringUtility;

import java.util.ArrayList;
import java.util.HashMap;

/** @hide */
public class RPExportDashboardObject
{
	/**
	 * Int codes stored in _defaultLogo and written under the DefaultLogo key.
	 */
	public static int DEFAULTLOGO_NONE = 0;
	public static int DEFAULTLOGO_REVEAL = 1;
	public static int DEFAULTLOGO_SLINGSHOT = 2;

	private String _format;
	public String setFormat(String value) {
		_format = value;
		return value;
	}
	public String getFormat(){
		return _format;
	}

	/**
	 * List of RPExportDataObject. It is null when built without captures, and toJson then omits
	 * the Captures key.
	 */
	private ArrayList _captures;
	public ArrayList setCaptures(ArrayList value) {
		_captures = value;
		return value;
	}
	public ArrayList getCaptures(){
		return _captures;
	}

	/**
	 * List of RPExportDataObject. toJson casts each element, so any other element type fails with
	 * ClassCastException.
	 */
	private ArrayList _data;
	public ArrayList setData(ArrayList value) {
		_data = value;
		return value;
	}
	public ArrayList getData(){
		return _data;
	}

	private String _title;
	public String setTitle(String value) {
		_title = value;
		return value;
	}
	public String getTitle(){
		return _title;
	}

	private String _poweredBy;
	public String setPoweredBy(String value) {
		_poweredBy = value;
		return value;
	}
	public String getPoweredBy(){
		return _poweredBy;
	}

	private String _createdBy;
	public String setCreatedBy(String value) {
		_createdBy = value;
		return value;
	}
	public String getCreatedBy(){
		return _createdBy;
	}

	private int _color;
	public int setColor(int value) {
		_color = value;
		return value;
	}
	public int getColor(){
		return _color;
	}

	/**
	 * A Bitmap that travels as a base64 string in JSON. It is written only when set and read only
	 * when the Logo key exists.
	 */
	private Bitmap _logo;
	public Bitmap setLogo(Bitmap value) {
		_logo = value;
		return value;
	}
	public Bitmap getLogo(){
		return _logo;
	}

	private int _defaultLogo;
	public int setDefaultLogo(int value) {
		_defaultLogo = value;
		return value;
	}
	public int getDefaultLogo(){
		return _defaultLogo;
	}

	private boolean _isLandscape;
	public boolean setIsLandscape(boolean value) {
		_isLandscape = value;
		return value;
	}
	public boolean getIsLandscape(){
		return _isLandscape;
	}

	/**
	 * These are the values meant for _includeVisualizationExcel; the first constructor defaults to
	 * INCLUDEVISUALIZATION_INCLUDE.
	 */
	public static int INCLUDEVISUALIZATION_INCLUDE = 0;
	public static int INCLUDEVISUALIZATION_DIFFSHEET = 1;
	public static int INCLUDEVISUALIZATION_DONTINCLUDE = 2;

	private int _includeVisualizationExcel;
	public int setIncludeVisualizationExcel(int value) {
		_includeVisualizationExcel = value;
		return value;
	}
	public int getIncludeVisualizationExcel(){
		return _includeVisualizationExcel;
	}

	private String _dataLanguage;
	public String setDataLanguage(String value) {
		_dataLanguage = value;
		return value;
	}
	public String getDataLanguage(){
		return _dataLanguage;
	}

	private String _userLanguage;
	public String setUserLanguage(String value) {
		_userLanguage = value;
		return value;
	}
	public String getUserLanguage(){
		return _userLanguage;
	}

	/**
	 * Defaults are landscape with visualization included. Color and DefaultLogo stay 0, which
	 * equals DEFAULTLOGO_NONE.
	 */
	public static int CSV_USE_FORMATTED_VALUES = 0;
	public static int CSV_USE_RAW_VALUES = 1;

	/**
	 * Starts true and no constructor changes it, so only setUseFormattedValuesForCsv can make
	 * toJson write false.
	 */
	private boolean _useFormattedValuesForCsv = true;
	public boolean setUseFormattedValuesForCsv(boolean value) {
		_useFormattedValuesForCsv = value;
		return value;
	}
	public boolean getUseFormattedValuesForCsv(){
		return _useFormattedValuesForCsv;
	}

	private String _description;
	public String setDescription(String value) {
		_description = value;
		return value;
	}
	public String getDescription(){
		return _description;
	}

	/**
	 * Passed to saveContainer under the key Filters rather than GlobalFilters.
	 */
	private ArrayList _globalFilters;
	public ArrayList setGlobalFilters(ArrayList value) {
		_globalFilters = value;
		return value;
	}
	public ArrayList getGlobalFilters(){
		return _globalFilters;
	}

	/**
	 * Time zone id the exported date ranges are read in; null for none.
	 */
	private String _timeZone;
	public String setTimeZone(String value) {
		_timeZone = value;
		return value;
	}
	public String getTimeZone(){
		return _timeZone;
	}

	/**
	 * Runs the three-argument constructor first, so format, title, data and the defaults are in
	 * place before description, filters and time zone are added.
	 */
	public RPExportDashboardObject(String format, String title, String description, ArrayList data, ArrayList globalFilters, String timeZone) {
		this(format, title, data);
		setDescription(description);
		setGlobalFilters(globalFilters);
		setTimeZone(timeZone);
	}

	/**
	 * Chains through the seven-argument constructor, whose parameter order differs: poweredBy,
	 * createdBy and userLanguage come first, then captures and data.
	 */
	public RPExportDashboardObject(String format, String title, String description, ArrayList data, ArrayList globalFilters, ArrayList captures, String poweredBy, String createdBy, String userLanguage, String timeZone) {
		this(format, title, poweredBy, createdBy, userLanguage, captures, data);
		setDescription(description);
		setGlobalFilters(globalFilters);
		setTimeZone(timeZone);
	}

	/**
	 * Base of the constructor chain. Captures, credits, languages, description, filters, time
	 * zone, color, logo and DefaultLogo stay unset here.
	 */
	public RPExportDashboardObject(String format, String title, ArrayList data) {
		setData(data);
		setFormat(format);
		setTitle(title);
		setIncludeVisualizationExcel(INCLUDEVISUALIZATION_INCLUDE);
		setIsLandscape(true);
	}

	public RPExportDashboardObject(String format, String title, String poweredBy, String createdBy, String userLanguage, ArrayList captures, ArrayList data) {
		this(format, title, data);

		setCaptures(captures);
		setPoweredBy(poweredBy);
		setCreatedBy(createdBy);
		setUserLanguage(userLanguage);
	}

	/**
	 * Sets its fields from the map alone, so orientation and include-visualization take the stored
	 * values instead of the positional defaults.
	 */
	public RPExportDashboardObject(HashMap json) {
		setTitle(JsonUtility.loadString(json, "Title"));

		// CreatedBy and PoweredBy are optional keys, matching toJson, which omits them when null
		// or empty. Absent keys leave the fields null.
		if (JsonUtility.containsKey(json, "CreatedBy")) {
			setCreatedBy(JsonUtility.loadString(json, "CreatedBy"));
		}
		if (JsonUtility.containsKey(json, "PoweredBy")) {
			setPoweredBy(JsonUtility.loadString(json, "PoweredBy"));
		}

		setFormat(JsonUtility.loadString(json, "Format"));
		setColor(JsonUtility.loadInt(json, "Color"));

		if (JsonUtility.containsKey(json, "Logo")) {
			setLogo(NativeDataLayerImageUtility.convertBase64StringToImage(JsonUtility.loadString(json, "Logo")));
		}

		setDefaultLogo(JsonUtility.loadInt(json, "DefaultLogo"));
		setIsLandscape(JsonUtility.loadBool(json, "IsLandscape"));
		setIncludeVisualizationExcel(JsonUtility.loadInt(json, "IncludeVisualizationExcel"));
		setDataLanguage(JsonUtility.loadString(json, "DataLanguage"));
		setUserLanguage(JsonUtility.loadString(json, "UserLanguage"));

		// Captures is rebuilt only when the key exists, so a dashboard saved without captures
		// reloads with a null list.
		if (JsonUtility.containsKey(json, "Captures"))
		{
			setCaptures(new ArrayList());

			ArrayList capturesJson = (ArrayList)JsonUtility.loadObject(json, "Captures");

			for (int i = 0; i < capturesJson.size(); i++)
			{
				getCaptures().add(new RPExportDataObject((HashMap)capturesJson.get(i)));
			}
		}

		// Data, by contrast, always gets a fresh list, and the Data key is read without a presence
		// check, so the map is expected to hold a list of maps there.
		setData(new ArrayList());

		ArrayList dataJson = (ArrayList)JsonUtility.loadObject(json, "Data");

		for (int i = 0; i < dataJson.size(); i++)
		{
			getData().add(new RPExportDataObject((HashMap)dataJson.get(i)));
		}
	}

	public HashMap toJson()
	{
		HashMap result = new HashMap();

		// Tags the map with this object's class type name under _type, as
		// RPExportDataObject.toJson also does for each entry.
		JsonUtility.saveObject(result, "_type", JsonUtility.getClassTypeName(this));

		JsonUtility.saveObject(result, "Format", getFormat());
		JsonUtility.saveObject(result, "Title", getTitle());

		// Empty strings are treated like null here, so an empty credit is dropped from the output
		// entirely.
		if (!CPStringUtility.isNullOrEmpty(getCreatedBy()))
		{
			JsonUtility.saveObject(result, "CreatedBy", getCreatedBy());
		}

		if (!CPStringUtility.isNullOrEmpty(getPoweredBy()))
		{
			JsonUtility.saveObject(result, "PoweredBy", getPoweredBy());
		}

		JsonUtility.saveInt(result, "Color", getColor());

		if (getLogo() != null)
		{
			JsonUtility.saveObject(result, "Logo", NativeDataLayerImageUtility.getBase64ImageData(getLogo()));
		}

		JsonUtility.saveInt(result, "DefaultLogo", getDefaultLogo());
		JsonUtility.saveBool(result, "IsLandscape", getIsLandscape());
		JsonUtility.saveInt(result, "IncludeVisualizationExcel", getIncludeVisualizationExcel());
		JsonUtility.saveObject(result, "DataLanguage", getDataLanguage());
		JsonUtility.saveObject(result, "UserLanguage", getUserLanguage());
		JsonUtility.saveObject(result, "Description", getDescription());
		JsonUtility.saveContainer(result, "Filters", getGlobalFilters());
		JsonUtility.saveObject(result, "UserTimeZone", getTimeZone());
		JsonUtility.saveBool(result, "UseFormattedValuesForCsv", getUseFormattedValuesForCsv());

		// Each entry is serialized through its own toJson into a new list, leaving the stored list
		// untouched. A null list omits the key.
		if (getData() != null)
		{
			ArrayList data = new ArrayList();
			for (int i = 0; i < getData().size(); i++)
			{
				data.add(((RPExportDataObject)getData().get(i)).toJson());
			}
			JsonUtility.saveObject(result, "Data", data);
		}

		if (getCaptures() != null)
		{
			ArrayList captures = new ArrayList();
			for (int i = 0; i < getCaptures().size(); i++)
			{
				captures.add(((RPExportDataObject)getCaptures().get(i)).toJson());
			}
			JsonUtility.saveObject(result, "Captures", captures);
		}

		return result;
	}
}
