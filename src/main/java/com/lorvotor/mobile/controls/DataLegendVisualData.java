/*
 * Holds a data legend's layout: its width, its height, an optional viewport rectangle and a list
 * of rows, and turns them into text. The instance serialize writes a block in braces with width,
 * height and a rows array built from each row's own serialize output. The static serialize
 * overloads render single values and write a null as the word null. scaleFromDevicePixels converts
 * the stored width and height in place, so calling it twice converts them twice.
 */
package com.lorvotor.mobile.controls;

class DataLegendVisualData {
    private DataLegendVisualDataList _rows;

    private RectData _viewport;

    public RectData setViewport(RectData value) {
        return this._viewport = value;
    }
    public RectData getViewport() {
        return this._viewport;
    }

    private double _width;

    public double setWidth(double value) {
        return this._width = value;
    }
    public double getWidth() {
        return this._width;
    }

    private double _height;

    public double setHeight(double value) {
        return this._height = value;
    }
    public double getHeight() {
        return this._height;
    }

    /**
     * The row list starts empty rather than null, so serialize can loop over it on a new instance
     * before any setRows call.
     */
    public DataLegendVisualData() {
        this.setRows(new DataLegendVisualDataList());
    }

    public DataLegendVisualDataList setRows(DataLegendVisualDataList value) {
        return this._rows = value;
    }
    public DataLegendVisualDataList getRows() {
        return this._rows;
    }

    /*
     * Values of the rows and columns as they appear in the serialized text: a missing value as
     * null, text in double quotes (its own double quotes turned into single ones).
     */
    public static String serialize(RectData value) {
        return value == null ? "null" : value.serialize();
    }

    public static String serialize(ColorData value) {
        return value == null ? "null" : value.serialize();
    }

    public static String serialize(String value) {
        return value == null ? "null" : StringHelper.add(StringHelper.add("\"", value.replace("\"", "'")), "\"");
    }

    public static String serialize(double value) {
        return StringHelper.add("", value);
    }

    public String serialize() {
        IGStringBuilder sb;

        sb = new IGStringBuilder();
        sb.appendLine("{");

        sb.appendLine(StringHelper.add(StringHelper.add("width: ", this.getWidth()), ","));
        sb.appendLine(StringHelper.add(StringHelper.add("height: ", this.getHeight()), ","));

        sb.appendLine("rows: [");

        // Rows go on one line, joined by ", " with nothing before the first, so two rows give A,
        // B. The loop reads the list's inner array directly and is bounded by getCount.
        for (int i = 0; i < this.getRows().getCount(); i++)
        {
            if (i != 0)
            {
                sb.append(", ");
            }
            DataLegendVisualDataRow row = this.getRows().inner[i];
            sb.append(row.serialize());
        }

        sb.appendLine("],");

        sb.appendLine("}");

        return sb.toString();
    }

    /**
     * Only width and height are passed through DeviceUtils.fromPixelUnits.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {

        this.setWidth(DeviceUtils.fromPixelUnits(this.getWidth()));
        this.setHeight(DeviceUtils.fromPixelUnits(this.getHeight()));
    }

}
