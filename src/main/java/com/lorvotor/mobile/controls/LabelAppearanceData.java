/*
 * Holds a label's appearance overrides and turns them into a block of object-literal style text
 * for the visual data output. Values are stored through setters that return the stored value.
 * serialize reads the values back through the getters. It always writes text, both brushes, angle,
 * margins, opacity, visibility and fontSize, and writes each other string only when it is
 * non-null. scaleFromDevicePixels rewrites the margins and the font size in place.
 */
package com.lorvotor.mobile.controls;

//used to contain the appearance overrides that are used for a label
class LabelAppearanceData implements IVisualData 
{
	public LabelAppearanceData() {
		//intentionally empty
	}

	/**
	 * Fields start at Java defaults: null for the strings and brushes, 0 for the doubles and false
	 * for visibility. Each serialized numeric property, opacity included, therefore appears as 0
	 * until it is set.
	 */
	private String _text;
	private String _horizontalAlignment;
	private String _verticalAlignment;
	private String _textAlignment;
	private String _textWrapping;
	private String _textPosition;
	private ColorData _labelBrush;
	private BrushAppearanceData _labelBrushExtended;
	private double _angle;
	private double _opacity;
	private boolean _visibility;
	private String _font;
	private String _fontFamily;
	private double _fontSize;
	private String _fontWeight;
	private String _fontStyle;
	private String _fontStretch;
	private double _marginLeft;
	private double _marginRight;
	private double _marginTop;
	private double _marginBottom;
	
	// Properties:
	
	public String setText(String value) { return _text = value; }
	
	public String getText() { return _text; }
	
	public String setHorizontalAlignment(String value) { return _horizontalAlignment = value; }
	
	public String getHorizontalAlignment() { return _horizontalAlignment; }
	
	public String setVerticalAlignment(String value) { return _verticalAlignment = value; }
	
	public String getVerticalAlignment() { return _verticalAlignment; }
	
	public String setTextAlignment(String value) { return _textAlignment = value; }
	
	public String getTextAlignment() { return _textAlignment; }
	
	public String setTextWrapping(String value) { return _textWrapping = value; }
	
	public String getTextWrapping() { return _textWrapping; }
	
	public String setTextPosition(String value) { return _textPosition = value; }
	
	public String getTextPosition() { return _textPosition; }
	
	public ColorData setLabelBrush(ColorData value) { return _labelBrush = value; }
	
	public ColorData getLabelBrush() { return _labelBrush; }
	
	public BrushAppearanceData setLabelBrushExtended(BrushAppearanceData value) { return _labelBrushExtended = value; }
	
	public BrushAppearanceData getLabelBrushExtended() { return _labelBrushExtended; }
	
	public double setAngle(double value) { return _angle = value; }
	
	public double getAngle() { return _angle; }
	
	public double setOpacity(double value) { return _opacity = value; }
	
	public double getOpacity() { return _opacity; }
	
	public boolean setVisibility(boolean value) { return _visibility = value; }
	
	public boolean getVisibility() { return _visibility; }
	
	public String setFont(String value) { return _font = value; }
	
	public String getFont() { return _font; }
	
	public String setFontFamily(String value) { return _fontFamily = value; }
	
	public String getFontFamily() { return _fontFamily; }
	
	public double setFontSize(double value) { return _fontSize = value; }
	
	public double getFontSize() { return _fontSize; }
	
	public String setFontWeight(String value) { return _fontWeight = value; }
	
	public String getFontWeight() { return _fontWeight; }
	
	public String setFontStyle(String value) { return _fontStyle = value; }
	
	public String getFontStyle() { return _fontStyle; }
	
	public String setFontStretch(String value) { return _fontStretch = value; }
	
	public String getFontStretch() { return _fontStretch; }
	
	public double setMarginLeft(double value) { return _marginLeft = value; }
	
	public double getMarginLeft() { return _marginLeft; }
	
	public double setMarginRight(double value) { return _marginRight = value; }
	
	public double getMarginRight() { return _marginRight; }
	
	public double setMarginTop(double value) { return _marginTop = value; }
	
	public double getMarginTop() { return _marginTop; }
	
	public double setMarginBottom(double value) { return _marginBottom = value; }
	
	public double getMarginBottom() { return _marginBottom; }
	
	/**
	 * Builds one line per property in a fixed order. Nested brushes are embedded through their own
	 * serialize output, and the block is wrapped in braces on their own lines.
	 */
	public String serialize() {
		IGStringBuilder sb = new IGStringBuilder();
		
		sb.appendLine("{");
		// A null text is written as an empty string rather than left out. Backslashes are doubled
		// before quotes are escaped, so a\"b becomes a\\\"b. In the reverse order the backslash
		// added for the quote would be doubled as well, giving a\\\\"b, and the quote would end
		// the string early.
		sb.appendLine(StringHelper.add(StringHelper.add("text: \"", 
			 getText() != null ? getText().replace("\\", "\\\\").replace("\"", "\\\"") : ""), "\", "));

		// Alignment and wrapping strings are written as given, and the whole line is skipped when
		// the value is null, so a reader sees the key as absent rather than empty.
		if (getTextAlignment() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("textAlignment: \"", 
				 getTextAlignment()), "\", "));
		}

		if (getTextWrapping() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("textWrapping: \"", 
				 getTextWrapping()), "\", "));
		}
		
		// A missing brush is written as the bare literal null instead of being skipped, so the
		// labelBrush key is always present.
		sb.appendLine(StringHelper.add(StringHelper.add("labelBrush: ",
		 getLabelBrush() != null ? getLabelBrush().serialize() : "null"), ", "));

		sb.appendLine(StringHelper.add(StringHelper.add("labelBrushExtended: ",
			 getLabelBrushExtended() != null ? getLabelBrushExtended().serialize() : "null"), ", "));

		// Angle, margins and opacity are written unquoted as numbers, unlike the string
		// properties.
		sb.appendLine(StringHelper.add(StringHelper.add("angle: ", getAngle()), ", "));

		sb.appendLine(StringHelper.add(StringHelper.add("marginLeft: ", getMarginLeft()), ", "));

		sb.appendLine(StringHelper.add(StringHelper.add("marginRight: ", getMarginRight()), ", "));

		sb.appendLine(StringHelper.add(StringHelper.add("marginTop: ", getMarginTop()), ", "));

		sb.appendLine(StringHelper.add(StringHelper.add("marginBottom: ", getMarginBottom()), ", "));

		sb.appendLine(StringHelper.add(StringHelper.add("opacity: ", getOpacity()), ", "));

		// Visibility is written as the unquoted literal true or false.
		sb.appendLine(StringHelper.add(StringHelper.add("visibility: ", getVisibility() ? "true" : "false"), ", "));

		if (getHorizontalAlignment() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("horizontalAlignment: \"", 
				 getHorizontalAlignment()), "\", "));
		}

		if (getVerticalAlignment() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("verticalAlignment: \"", 
				 getVerticalAlignment()), "\", "));
		}

		// The font lines end in a comma with no trailing space, unlike the earlier lines.
		if (getFont() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("font: \"", 
				 getFont()), "\","));
		}
		
		if (getFontFamily() != null) {
			// Double quotes inside a family list are turned into single quotes, so "My Font",
			// serif becomes 'My Font', serif and stays inside the surrounding double-quoted value.
			sb.appendLine(StringHelper.add(StringHelper.add("fontFamily: \"", 
					 getFontFamily().replace("\"", "\'")), "\","));
		}
		
		if (getFontWeight() != null) {
			sb.appendLine(StringHelper.add(StringHelper.add("fontWeight: \"", 
				 getFontWeight()), "\","));
		}
		
		if (getFontStyle() != null) {
			sb.appendLine(StringHelper.add(StringHelper.add("fontStyle: \"", 
				 getFontStyle()), "\","));
		}
		
		if (getFontStretch() != null) {
			sb.appendLine(StringHelper.add(StringHelper.add("fontStretch: \"", 
				 getFontStretch()), "\","));
		}

		// fontSize is the last property and has no trailing comma, so any property added after it
		// needs a comma appended here.
		sb.appendLine(StringHelper.add("fontSize: ", getFontSize()));

		sb.appendLine("}");

		return sb.toString();
	}
	
	/**
	 * Converts the margins with fromPixelUnits and the font size with the separate
	 * fromFontPixelUnits, writing the results back; the inner braces only group the two steps. The
	 * conversion is not idempotent: a second call scales the already converted values again.
	 */
	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
		{
			setMarginLeft(DeviceUtils.fromPixelUnits(getMarginLeft()));
			setMarginTop(DeviceUtils.fromPixelUnits(getMarginTop()));
			setMarginRight(DeviceUtils.fromPixelUnits(getMarginRight()));
			setMarginBottom(DeviceUtils.fromPixelUnits(getMarginBottom()));
		}

		{
			setFontSize(DeviceUtils.fromFontPixelUnits(getFontSize()));
		}
	}
}
