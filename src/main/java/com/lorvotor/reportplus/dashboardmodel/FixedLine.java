/*
 * Abstract base for reference lines drawn on a chart, holding color, number formatting,
 * identifier, line style, thickness and title. Each subclass supplies clone and overrides
 * getLineType, and toJson records that type under LineType so the concrete kind is kept in the
 * JSON map. The three constructors are alternatives: defaults, a field-by-field copy of any other
 * fixed line, or loading from JSON. containsFixedLinePrefix is a static check of identifier
 * strings against five reserved prefixes.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public abstract class FixedLine  implements IFixedLine 
{

	/**
	 * containsFixedLinePrefix recognises identifiers that start with any of these five prefixes.
	 */
	public static  String FIXED_LINE_AVERAGE_PREFIX = "_rp_fla_";

	public static  String FIXED_LINE_DATA_PREFIX = "_rp_fld_";

	public static  String FIXED_LINE_FIXEDVALUE_PREFIX = "_rp_flfv_";

	public static  String FIXED_LINE_HIGHEST_PREFIX = "_rp_flh_";

	public static  String FIXED_LINE_LOWEST_PREFIX = "_rp_fll_";

	public static  double THICKNESS_DEFAULT = 2;

	/**
	 * Boxed so a line can have no color; the JSON constructor fills it through loadOptionalInt.
	 */
	private Number _color;

	public Number setColor(Number value)
	{
			_color = value;
		return value;
	}
	public Number getColor()
	{
		return _color;
	}
	private NumberFormattingSpec _formatting;

	public NumberFormattingSpec setFormatting(NumberFormattingSpec value)
	{
			_formatting = value;
		return value;
	}
	public NumberFormattingSpec getFormatting()
	{
		return _formatting;
	}
	private String _identifier;

	public String setIdentifier(String value)
	{
			_identifier = value;
		return value;
	}
	public String getIdentifier()
	{
		return _identifier;
	}

	/**
	 * Every constructor overwrites this initializer: the default one sets SOLID, the copy takes
	 * the other's style, and the JSON one reads LineStyle.
	 */
	private DashboardChartLineStyle _lineStyle = DashboardChartLineStyle.__DEFAULT;
	private double _thickness;
	private String _title;

	public FixedLine()
	{
		setLineStyle(DashboardChartLineStyle.SOLID);
		setThickness(THICKNESS_DEFAULT);
	}

	/**
	 * References are copied as they are, so both lines hold the same formatting spec object.
	 */
	public FixedLine(FixedLine other)
	{
		setColor(other.getColor());
		setFormatting(other.getFormatting());
		setIdentifier(other.getIdentifier());
		setLineStyle(other.getLineStyle());
		setThickness(other.getThickness());
		setTitle(other.getTitle());
	}

	/**
	 * Formatting and Title stay null when their keys are absent. Thickness falls back to 2, and
	 * LineStyle, Color and Identifier are read whether present or not.
	 */
	public FixedLine(HashMap json)
	{
		if (JsonUtility.containsKey(json, "Formatting"))
			setFormatting((NumberFormattingSpec)NumberFormattingSpec.fromJson(NativeDataLayerUtility.getJsonObject(json.get("Formatting"))));
		setLineStyle(DashboardEnumDeserialization.readDashboardChartLineStyle(JsonUtility.loadString(json, "LineStyle")));
		setThickness(JsonUtility.loadDouble(json, "Thickness", THICKNESS_DEFAULT));
		if (JsonUtility.containsKey(json, "Title"))
			setTitle(JsonUtility.loadString(json, "Title"));
		setColor(JsonUtility.loadOptionalInt(json, "Color"));
		setIdentifier(JsonUtility.loadString(json, "Identifier"));
	}

	public abstract Object clone();
	public DashboardChartLineStyle setLineStyle(DashboardChartLineStyle value)
	{
		this._lineStyle = value;
		return value;
	}
	public DashboardChartLineStyle getLineStyle()
	{
		return _lineStyle;
	}
	public double setThickness(double value)
	{
		_thickness = value;
		return value;
	}
	public double getThickness()
	{
		return _thickness;
	}
	public String setTitle(String value)
	{
		_title = value;
		return value;
	}
	public String getTitle()
	{
		return _title;
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		// Formatting and Title are left out when null, but LineStyle, Thickness, Color, LineType
		// and Identifier are always written.
		if (getFormatting() != null)
			JsonUtility.saveObject(json, "Formatting", getFormatting().toJson());
		JsonUtility.saveObject(json, "LineStyle", DashboardEnumSerialization.writeDashboardChartLineStyle(getLineStyle()));
		JsonUtility.saveDouble(json, "Thickness", getThickness());
		if (getTitle() != null)
			JsonUtility.saveObject(json, "Title", getTitle());
		JsonUtility.saveOptionalInt(json, "Color", getColor());
		// Add line type according to class
		JsonUtility.saveObject(json, "LineType", DashboardEnumSerialization.writeDashboardChartLineType(getLineType()));
		JsonUtility.saveObject(json, "Identifier", getIdentifier());
		return json;
	}
	public DashboardChartLineType getLineType()
	{
		return DashboardChartLineType.NONE;
	}
	/**
	 * Returns false for null; otherwise it is true when the identifier starts with any reserved
	 * prefix, e.g. "_rp_fll_7" matches the lowest prefix.
	 */
	public static boolean containsFixedLinePrefix(String identifier)
	{
		if (identifier == null)
		{
			return false;
		}

		return 
			NativeStringUtility.startsWith(identifier, FIXED_LINE_AVERAGE_PREFIX) || 
			NativeStringUtility.startsWith(identifier, FIXED_LINE_DATA_PREFIX) || 
			NativeStringUtility.startsWith(identifier, FIXED_LINE_FIXEDVALUE_PREFIX) || 
			NativeStringUtility.startsWith(identifier, FIXED_LINE_HIGHEST_PREFIX) || 
			NativeStringUtility.startsWith(identifier, FIXED_LINE_LOWEST_PREFIX);
	}
}
