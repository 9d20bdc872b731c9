/*
 * Carries one series' row in a tooltip (title, axis label, badge shape and brushes, static text,
 * numeric values and value names) and writes it as object-literal text through serialize. Brush
 * properties are written by their own BrushAppearanceData.serialize call, and
 * ChartDefaultTooltipData joins the results of several instances into one list. scaleByViewport
 * lets both tooltip types be scaled the same way, though it changes nothing here.
 */
package com.lorvotor.mobile.controls;

/**
 * Serializable data structure for the default tooltip series data.
 */
class ChartDefaultTooltipSeriesData 
{
	/**
	 * Like every setter in this class, it stores the value and returns that same value rather than
	 * the previous one.
	 */
	public String setSeriesTitle(String newValue)
	{
		_seriesTitle = newValue;
		return newValue;
	}
	public String getSeriesTitle()
	{
		return _seriesTitle;
	}
	private String _seriesTitle;
	
	public List__1<String> setValueNames(List__1<String> newValue)
	{
		_valueNames = newValue;
		return newValue;
	}
	public List__1<String> getValueNames()
	{
		return _valueNames;
	}
	private List__1<String> _valueNames;
	
	public DoubleList setSeriesValues(DoubleList newValue)
	{
		_seriesValues = newValue;
		return newValue;
	}
	public DoubleList getSeriesValues()
	{
		return _seriesValues;
	}
	private DoubleList _seriesValues;
	
	public String setAxisLabel(String newValue)
	{
		_axisLabel = newValue;
		return newValue;
	}
	public String getAxisLabel()
	{
		return _axisLabel;
	}
	private String _axisLabel;
	
	public String setBadgeShape(String newValue)
	{
		_badgeShape = newValue;
		return newValue;
	}
	public String getBadgeShape()
	{
		return _badgeShape;
	}
	private String _badgeShape;
	
	public BrushAppearanceData setBadgeOutline(BrushAppearanceData newValue)
	{
		_badgeOutline = newValue;
		return newValue;
	}
	public BrushAppearanceData getBadgeOutline()
	{
		return _badgeOutline;
	}
	private BrushAppearanceData _badgeOutline;
	
	public BrushAppearanceData setBadgeBrush(BrushAppearanceData newValue)
	{
		_badgeBrush = newValue;
		return newValue;
	}
	public BrushAppearanceData getBadgeBrush()
	{
		return _badgeBrush;
	}
	private BrushAppearanceData _badgeBrush;
	
	public BrushAppearanceData setBadgeLineBrush(BrushAppearanceData newValue)
	{
		_badgeLineBrush = newValue;
		return newValue;
	}
	public BrushAppearanceData getBadgeLineBrush()
	{
		return _badgeLineBrush;
	}
	private BrushAppearanceData _badgeLineBrush;
	
	public BrushAppearanceData setSeriesTitleBrush(BrushAppearanceData newValue)
	{
		_seriesTitleBrush = newValue;
		return newValue;
	}
	public BrushAppearanceData getSeriesTitleBrush()
	{
		return _seriesTitleBrush;
	}
	private BrushAppearanceData _seriesTitleBrush;
	
	public String setStaticText(String newValue)
	{
		_staticText = newValue;
		return newValue;
	}
	
	public String getStaticText()
	{
		return _staticText;
	}
	private String _staticText;

	public String serialize()
	{
		// Values are pre-built into a bracketed list only when present. Each number is written
		// between double quotes, so a reader of the output sees strings, and an empty list gives
		// "[]".
		String serializedValues = "[";
		if (getSeriesValues() != null) {
			boolean isFirstPoint = true;
			IEnumerator__1<Double> enumerator = getSeriesValues().getEnumerator();
			while (enumerator.moveNext())
			{
				double entryValue = enumerator.getCurrent();
				if (isFirstPoint) {
					isFirstPoint = false;
				}
				else {
					serializedValues += ", ";
				}
				serializedValues += StringHelper.add(StringHelper.add("\"", entryValue), "\"");
			}
			serializedValues += "]";
		}
		
		// Names are handled the same way: names Q1 and Q2 become ["Q1", "Q2"], quoted exactly as
		// given.
		String serializedValueNames = "[";
		if (null != this.getValueNames()) {
			// write out the tooltip point names
			boolean isFirstPoint = true;
			IEnumerator__1<String> enumerator = this.getValueNames().getEnumerator();
			while (enumerator.moveNext())
			{
				String valueName = enumerator.getCurrent();
				// add comma separators between items starting with the second item.
				if (isFirstPoint) {
					isFirstPoint = false;
				}
				else {
					serializedValueNames += ", ";
				}
				serializedValueNames += StringHelper.add(StringHelper.add("\"", valueName), "\"");
			}
			serializedValueNames += "]";
		}
		IGStringBuilder stringBuilder = new IGStringBuilder();
		stringBuilder.appendLine("{");
		// Each non-null property is written in a fixed order and followed by ", "; null properties
		// are left out entirely rather than written as null.
		if (null != this.getSeriesTitle()) {
			stringBuilder.append(StringHelper.add(StringHelper.add("seriesTitle: \"", this.getSeriesTitle()), "\""));
			stringBuilder.appendLine(", ");
		}
		if (null != this.getAxisLabel()) {
			stringBuilder.append(StringHelper.add(StringHelper.add("axisLabel: \"", this.getAxisLabel()), "\""));
			stringBuilder.appendLine(", ");
		}
		if (null != this.getBadgeShape()) {
			stringBuilder.append(StringHelper.add(StringHelper.add("badgeShape: \"", this.getBadgeShape()), "\""));
			stringBuilder.appendLine(", ");
		}
		// Brush-valued properties get no surrounding quotes, because the nested serialize output
		// is inserted as a value of its own.
		if (null != getBadgeBrush()) {
			stringBuilder.append(StringHelper.add("badgeBrush: ", getBadgeBrush().serialize()));
			stringBuilder.appendLine(", ");
		}
		if (null != getSeriesTitleBrush()) {
			stringBuilder.append(StringHelper.add("seriesTitleBrush: ", getSeriesTitleBrush().serialize()));
			stringBuilder.appendLine(", ");
		}
		if (null != getBadgeLineBrush()) {
			stringBuilder.append(StringHelper.add("badgeLineBrush: ", getBadgeLineBrush().serialize()));
			stringBuilder.appendLine(", ");
		}
		if (null != getBadgeOutline()) {
			stringBuilder.append(StringHelper.add("badgeOutline: ", getBadgeOutline().serialize()));
			stringBuilder.appendLine(", ");
		}
		if (null != getStaticText()) {
			stringBuilder.append(StringHelper.add(StringHelper.add("staticText: \"", getStaticText()), "\""));
			stringBuilder.appendLine(", ");
		}
		// Values use the list built at the start, and the comma after them separates them from
		// valueNames, which comes last and gets no trailing comma.
		if (getSeriesValues() != null) {
			stringBuilder.append("seriesValues: ");
			stringBuilder.appendLine(StringHelper.add(serializedValues, ", "));
		}
		if (null != this.getValueNames()) {
			stringBuilder.append("valueNames: ");
			stringBuilder.appendLine(serializedValueNames);
		}
		stringBuilder.appendLine("}");
		
		return stringBuilder.toString();
	}

	/**
	 * scales the points location from pixel units to data units.
	 * @param viewport
	 */
	public void scaleByViewport(RectData viewport)
	{
	    //this is a null-op as ChartDefaultTooltipSeriesData does not
		//contain any items that are explicitly scaled
	}
}
