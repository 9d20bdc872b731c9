/*
 * Describes one legend row: title, value and units texts, the rectangle and label appearance of
 * each, a series index, an actual number, a badge's size, margins and shape, and the row's own
 * margins. serialize writes the fields as name: value entries inside braces, each entry followed
 * by ", ". Null texts and null appearances are left out, while bounds and numbers are always
 * written. scaleFromDevicePixels replaces each non-null bounds rectangle with its fromPixelUnits
 * result and leaves every other field as it was.
 */
package com.lorvotor.mobile.controls;

class DataLegendVisualDataRow {
    /**
     * Null means serialize leaves out the titleText entry; valueText and unitsText follow the same
     * rule.
     */
    private String _titleText;
    public String setTitleText(String value) {
        return this._titleText = value;
    }
    public String getTitleText() {
        return this._titleText;
    }

    private String _valueText;
    public String setValueText(String value) {
        return this._valueText = value;
    }
    public String getValueText() {
        return this._valueText;
    }

    private String _unitsText;
    public String setUnitsText(String value) {
        return this._unitsText = value;
    }
    public String getUnitsText() {
        return this._unitsText;
    }

    /**
     * Starts as RectData.getEmpty() rather than null. If it is set to null, serialize writes null
     * and scaleFromDevicePixels skips it.
     */
    private RectData _titleBounds;

    public RectData setTitleBounds(RectData value) {
        return this._titleBounds = value;
    }
    public RectData getTitleBounds() {
        return this._titleBounds;
    }

    private RectData _valueBounds;

    public RectData setValueBounds(RectData value) {
        return this._valueBounds = value;
    }
    public RectData getValueBounds() {
        return this._valueBounds;
    }

    private RectData _unitsBounds;

    public RectData setUnitsBounds(RectData value) {
        return this._unitsBounds = value;
    }
    public RectData getUnitsBounds() {
        return this._unitsBounds;
    }

    /**
     * Starts as a new LabelAppearanceData. serialize writes its serialize text inside quotes, or
     * leaves out the entry when it is null.
     */
    private LabelAppearanceData _titleAppearance;

    public LabelAppearanceData setTitleAppearance(LabelAppearanceData value) {
        return this._titleAppearance = value;
    }
    public LabelAppearanceData getTitleAppearance() {
        return this._titleAppearance;
    }

    private LabelAppearanceData _valueAppearance;

    public LabelAppearanceData setValueAppearance(LabelAppearanceData value) {
        return this._valueAppearance = value;
    }
    public LabelAppearanceData getValueAppearance() {
        return this._valueAppearance;
    }

    private LabelAppearanceData _unitsAppearance;

    public LabelAppearanceData setUnitsAppearance(LabelAppearanceData value) {
        return this._unitsAppearance = value;
    }
    public LabelAppearanceData getUnitsAppearance() {
        return this._unitsAppearance;
    }

    private int _seriesIndex;
    public int setSeriesIndex(int value) {
        return this._seriesIndex = value;
    }
    public int getSeriesIndex() {
        return this._seriesIndex;
    }

    private double _actualValue;
    public double setActualValue(double value) {
        return this._actualValue = value;
    }
    public double getActualValue() {
        return this._actualValue;
    }

    /**
     * serialize writes the badge size and the four badge margins as plain numbers, and
     * scaleFromDevicePixels does not touch them.
     */
    private double _badgeWidth;
    public double setBadgeWidth(double value) {
        return this._badgeWidth = value;
    }
    public double getBadgeWidth() {
        return this._badgeWidth;
    }

    private double _badgeHeight;
    public double setBadgeHeight(double value) {
        return this._badgeHeight = value;
    }
    public double getBadgeHeight() {
        return this._badgeHeight;
    }
    private double _badgeMarginLeft;
    public double setBadgeMarginLeft(double value) {
        return this._badgeMarginLeft = value;
    }
    public double getBadgeMarginLeft() {
        return this._badgeMarginLeft;
    }
    private double _badgeMarginTop;
    public double setBadgeMarginTop(double value) {
        return this._badgeMarginTop = value;
    }
    public double getBadgeMarginTop() {
        return this._badgeMarginTop;
    }
    private double _badgeMarginRight;
    public double setBadgeMarginRight(double value) {
        return this._badgeMarginRight = value;
    }
    public double getBadgeMarginRight() {
        return this._badgeMarginRight;
    }
    private double _badgeMarginBottom;
    public double setBadgeMarginBottom(double value) {
        return this._badgeMarginBottom = value;
    }
    public double getBadgeMarginBottom() {
        return this._badgeMarginBottom;
    }
    /**
     * Set to the text None by the constructor.
     */
    private String _badgeShape;
    public String setBadgeShape(String value) {
        return this._badgeShape = value;
    }
    public String getBadgeShape() {
        return this._badgeShape;
    }

    /**
     * serialize writes the four row margins after the badge margins, also as plain numbers that
     * scaleFromDevicePixels leaves unscaled.
     */
    private double _rowMarginLeft;
    public double setRowMarginLeft(double value) {
        return this._rowMarginLeft = value;
    }
    public double getRowMarginLeft() {
        return this._rowMarginLeft;
    }
    private double _rowMarginTop;
    public double setRowMarginTop(double value) {
        return this._rowMarginTop = value;
    }
    public double getRowMarginTop() {
        return this._rowMarginTop;
    }
    private double _rowMarginRight;
    public double setRowMarginRight(double value) {
        return this._rowMarginRight = value;
    }
    public double getRowMarginRight() {
        return this._rowMarginRight;
    }
    private double _rowMarginBottom;
    public double setRowMarginBottom(double value) {
        return this._rowMarginBottom = value;
    }
    public double getRowMarginBottom() {
        return this._rowMarginBottom;
    }

    /**
     * Gives each bounds an empty rectangle and each label a fresh appearance object. Until a
     * setter runs, a new row therefore serializes all three appearances and writes no null bounds.
     */
    public DataLegendVisualDataRow() {
        this.setTitleBounds(RectData.getEmpty());
        this.setValueBounds(RectData.getEmpty());
        this.setUnitsBounds(RectData.getEmpty());
        this.setTitleAppearance(new LabelAppearanceData());
        this.setValueAppearance(new LabelAppearanceData());
        this.setUnitsAppearance(new LabelAppearanceData());
        this.setBadgeShape("None");
    }

    /**
     * Entries come in a fixed order: texts, then appearances, bounds, badge numbers and row
     * margins. Every entry, the last one included, ends with ", " before the closing brace.
     */
    public String serialize() {
        IGStringBuilder sb;

        sb = new IGStringBuilder();
        sb.appendLine("{");

        // Each text field is written only when it is non-null. The text goes between quotes, with
        // backslashes and double quotes escaped.
        if (this.getTitleText() != null) {
            // Backslashes are doubled before quotes are escaped; in the other order, the backslash
            // just added before each quote would be doubled too. For example, the text a\b"c is
            // written as a\\b\"c.
            sb.appendLine(StringHelper.add(StringHelper.add("titleText: \"", this.getTitleText().replace("\\", "\\\\").replace("\"", "\\\"")), "\", "));
        }

        if (this.getValueText() != null) {
            sb.appendLine(StringHelper.add(StringHelper.add("valueText: \"", this.getValueText().replace("\\", "\\\\").replace("\"", "\\\"")), "\", "));
        }

        if (this.getUnitsText() != null) {
            sb.appendLine(StringHelper.add(StringHelper.add("unitsText: \"", this.getUnitsText().replace("\\", "\\\\").replace("\"", "\\\"")), "\", "));
        }

        // The appearance's serialize result is wrapped in double quotes exactly as returned. On a
        // new row all three appearance entries appear, since the constructor sets them.
        if (this.getTitleAppearance() != null) {
            sb.appendLine(StringHelper.add(StringHelper.add("titleAppearance: \"", this.getTitleAppearance().serialize()), "\", "));
        }

        if (this.getValueAppearance() != null) {
            sb.appendLine(StringHelper.add(StringHelper.add("valueAppearance: \"", this.getValueAppearance().serialize()), "\", "));
        }

        if (this.getUnitsAppearance() != null) {
            sb.appendLine(StringHelper.add(StringHelper.add("unitsAppearance: \"", this.getUnitsAppearance().serialize()), "\", "));
        }

        // Writes a rectangle as { left: L, top: T, width: W, height: H} from its four getters, or
        // as the word null when the rectangle is null. The three bounds entries below all use it.
        Func__2<RectData, String> formatBounds = new Func__2<RectData, String>() {
            @Override
            public String invoke(RectData bounds) {
                return bounds != null
                        ? StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ left: ", Double.valueOf(bounds.getLeft())), ", top: "), Double.valueOf(bounds.getTop())), ", width: "), Double.valueOf(bounds.getWidth())), ", height: "), Double.valueOf(bounds.getHeight())), "}")
                        : "null";
            }
        };
        // No null check guards the bounds, so all three entries always appear, holding null when a
        // bounds is null.
        sb.appendLine(StringHelper.add(StringHelper.add("titleBounds: ", formatBounds.invoke(this.getTitleBounds())), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("valueBounds: ", formatBounds.invoke(this.getValueBounds())), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("unitsBounds: ", formatBounds.invoke(this.getUnitsBounds())), ", "));
        // StringHelper.add joins each number to its name with no quotes.
        sb.appendLine(StringHelper.add(StringHelper.add("badgeWidth: ", this.getBadgeWidth()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("badgeHeight: ", this.getBadgeHeight()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("badgeMarginLeft: ", this.getBadgeMarginLeft()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("badgeMarginTop: ", this.getBadgeMarginTop()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("badgeMarginRight: ", this.getBadgeMarginRight()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("badgeMarginBottom: ", this.getBadgeMarginBottom()), ", "));

        sb.appendLine(StringHelper.add(StringHelper.add("rowMarginLeft: ", this.getRowMarginLeft()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("rowMarginTop: ", this.getRowMarginTop()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("rowMarginRight: ", this.getRowMarginRight()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("rowMarginBottom: ", this.getRowMarginBottom()), ", "));

        sb.appendLine("}");

        return sb.toString();
    }

    /**
     * Each bounds field is reassigned to whatever fromPixelUnits returns, so a repeat call
     * converts it again.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {

        // Null bounds are skipped, so a row whose bounds were set to null keeps null instead of
        // failing here.
        if (this.getTitleBounds() != null)
            this.setTitleBounds(this.getTitleBounds().fromPixelUnits());

        if (this.getValueBounds() != null)
            this.setValueBounds(this.getValueBounds().fromPixelUnits());

        if (this.getUnitsBounds() != null)
            this.setUnitsBounds(this.getUnitsBounds().fromPixelUnits());
    }

}
