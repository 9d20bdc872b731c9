/*
 * Holds the display values for one legend column: text, bounds, text color, font settings and four
 * margins. serialize writes them out as a brace-enclosed block with one "name: value" line per
 * field. Each setter stores its argument and returns that same argument, so assignments can be
 * chained.
 */
package com.lorvotor.mobile.controls;

class DataLegendVisualDataColumn {
	private double _fontSize;
	private String _fontFamily;
	private String _fontStretch;
	private String _fontStyle;
	private String _fontWeight;
	private RectData _bounds;
	private ColorData _textColor;
	private double _marginRight;
	private double _marginLeft;
	private double _marginTop;
	private double _marginBottom;
	private String _text;

	public DataLegendVisualDataColumn() {
		// Bounds start as RectData's empty rectangle. The other reference fields stay null and the
		// doubles stay 0 until they are set.
		setBounds(RectData.getEmpty());
	}

	public String setText(String value) {
				_text = value;
				return value;
			}
	public String getText() {
				return _text;
			}
	public RectData setBounds(RectData value) {
				_bounds = value;
				return value;
			}
	public RectData getBounds() {
				return _bounds;
			}

	public ColorData setTextColor(ColorData value) {
				_textColor = value;
				return value;
			}
	public ColorData getTextColor() {
				return _textColor;
			}
	public String setFontFamily(String value) {
				_fontFamily = value;
				return value;
			}
	public String getFontFamily() {
				return _fontFamily;
			}
	public double setFontSize(double value) {
				_fontSize = value;
				return value;
			}
	public double getFontSize() {
				return _fontSize;
			}
	public String setFontWeight(String value) {
				_fontWeight = value;
				return value;
			}
	public String getFontWeight() {
				return _fontWeight;
			}
	public String setFontStyle(String value) {
				_fontStyle = value;
				return value;
			}
	public String getFontStyle() {
				return _fontStyle;
			}
	public String setFontStretch(String value) {
				_fontStretch = value;
				return value;
			}
	public String getFontStretch() {
				return _fontStretch;
			}
	public double setMarginLeft(double value) {
				_marginLeft = value;
				return value;
			}
	public double getMarginLeft() {
				return _marginLeft;
			}
	public double setMarginRight(double value) {
				_marginRight = value;
				return value;
			}
	public double getMarginRight() {
				return _marginRight;
			}
	public double setMarginTop(double value) {
				_marginTop = value;
				return value;
			}
	public double getMarginTop() {
				return _marginTop;
			}
	public double setMarginBottom(double value) {
				_marginBottom = value;
				return value;
			}
	public double getMarginBottom() {
				return _marginBottom;
			}
	/**
	 * Fields are written in a fixed order: bounds, text, textColor, the margins (top, left, right,
	 * bottom), then fontFamily, fontSize, fontWeight, fontStyle and fontStretch. The opening brace
	 * has no indent, and each field line is indented six spaces. Each value is formatted by
	 * DataLegendVisualData.serialize, except fontFamily, which is quoted here.
	 */
	public String serialize() {
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("{");
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("bounds")), DataLegendVisualData
				.serialize(getBounds())), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("text")), DataLegendVisualData
				.serialize(getText())), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("textColor")),
				DataLegendVisualData.serialize(getTextColor())), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("marginTop")),
				DataLegendVisualData.serialize(getMarginTop())), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("marginLeft")),
				DataLegendVisualData.serialize(getMarginLeft())), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("marginRight")),
				DataLegendVisualData.serialize(getMarginRight())), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("marginBottom")),
				DataLegendVisualData.serialize(getMarginBottom())), ", "));
		// The family is wrapped in double quotes, and any double quote inside it becomes a single
		// quote so it cannot end the string early. For example, Arial "Narrow" becomes "Arial
		// 'Narrow'". A null family is written as the quoted text "null", not as a bare null.
		String fontFamilyText = StringHelper.add(StringHelper.add("\"",
				(getFontFamily() != null ? getFontFamily().replace("\"", "'")
						: "null")), "\"");
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("fontFamily")), fontFamilyText), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("fontSize")),
				DataLegendVisualData.serialize(getFontSize())), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("fontWeight")),
				DataLegendVisualData.serialize(getFontWeight())), ", "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper
					.add("      ", prop("fontStyle")),
				DataLegendVisualData.serialize(getFontStyle())), ", "));
		// The last field has no trailing ", " separator, so this line has one fewer add than the
		// others.
		sb.appendLine(StringHelper.add(StringHelper
					.add("      ", prop("fontStretch")),
				DataLegendVisualData.serialize(getFontStretch())));
		// The closing brace is indented six spaces, unlike the unindented opening brace.
		sb.appendLine(StringHelper.add("      ", "}"));
		return sb.toString();
	}

	/**
	 * Property names are not quoted: prop("text") gives text: followed by a space.
	 */
	public String prop(String name) {
		return StringHelper.add(name, ": ");
	}

}
