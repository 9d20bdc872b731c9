/*
 * Holds the exported picture of one chart axis: its two viewports, optional label plot area, tick
 * length, five line or strip primitives, labels, title and optional annotation backings. The
 * constructor starts it with a zero tick length, an empty label list and a blank title, and each
 * setter returns the value it stored. scaleByViewport and scaleFromDevicePixels push their
 * rescaling down to the child records. serialize turns the same state into a brace-delimited text
 * record with unquoted keys.
 */
package com.lorvotor.mobile.controls;

class AxisVisualData
{
    /**
     * Optional; serialize writes a name entry only when this is non-null.
     */
    private String _name;
    /**
     * scaleByViewport compares this with three Y-axis names, and serialize writes it verbatim, so
     * it must be set before either call.
     */
    private String _type;
    /**
     * Plot-area rectangle used to rescale the major lines, minor lines and strips.
     */
    private RectData _viewport;
    /**
     * Label-panel rectangle used to rescale the labels, tick marks, axis line, title and
     * annotation backings.
     */
    private RectData _labelsViewport;
    /**
     * Optional; serialize skips it when null and scaleFromDevicePixels leaves a null value null.
     */
    private RectData _labelsPlotArea;
    /**
     * Stays 0 until something sets it, so an axis with fewer than two ticks reports a zero length.
     */
    private double _tickMarksLength;
    private PrimitiveVisualData _axisLine;
    private PrimitiveVisualData _minorLines;
    private PrimitiveVisualData _majorLines;
    private PrimitiveVisualData _strips;
    private PrimitiveVisualData _tickMarks;
    private AxisLabelVisualDataList _labels;
    private ChartTitleVisualData _title;
    /**
     * Null when the axis has no active backings; both scaling methods and serialize then skip it.
     */
    private List__1<RectangleVisualData> _annotationBackings;

    public AxisVisualData()
    {
        // Sets the zero tick length explicitly so a serialized record always carries a number.
        this.setTickMarksLength(0);
        this.setLabels(new AxisLabelVisualDataList());
        this.setTitle(new ChartTitleVisualData());
    }

    public String setName(String value)
    {
        this._name = value;
        return value;
    }

    public String getName()
    {
        return this._name;
    }

    public String setType(String value)
    {
        this._type = value;
        return value;
    }

    public String getType()
    {
        return this._type;
    }

    public RectData setViewport(RectData value)
    {
        this._viewport = value;
        return value;
    }

    public RectData getViewport()
    {
        return this._viewport;
    }

    public double setTickMarksLength(double value)
    {
        this._tickMarksLength = value;
        return value;
    }

    public double getTickMarksLength()
    {
        return this._tickMarksLength;
    }

    public PrimitiveVisualData setTickMarks(PrimitiveVisualData value)
    {
        this._tickMarks = value;
        return value;
    }

    public PrimitiveVisualData getTickMarks()
    {
        return this._tickMarks;
    }

    public AxisLabelVisualDataList setLabels(AxisLabelVisualDataList value)
    {
        this._labels = value;
        return value;
    }

    public AxisLabelVisualDataList getLabels()
    {
        return this._labels;
    }

    public PrimitiveVisualData setAxisLine(PrimitiveVisualData value)
    {
        this._axisLine = value;
        return value;
    }

    public PrimitiveVisualData getAxisLine()
    {
        return this._axisLine;
    }

    public PrimitiveVisualData setMajorLines(PrimitiveVisualData value)
    {
        this._majorLines = value;
        return value;
    }

    public PrimitiveVisualData getMajorLines()
    {
        return this._majorLines;
    }

    public PrimitiveVisualData setMinorLines(PrimitiveVisualData value)
    {
        this._minorLines = value;
        return value;
    }

    public PrimitiveVisualData getMinorLines()
    {
        return this._minorLines;
    }

    public PrimitiveVisualData setStrips(PrimitiveVisualData value)
    {
        this._strips = value;
        return value;
    }

    public PrimitiveVisualData getStrips()
    {
        return this._strips;
    }

    public RectData setLabelsPlotArea(RectData value)
    {
        this._labelsPlotArea = value;
        return value;
    }

    public RectData getLabelsPlotArea()
    {
        return this._labelsPlotArea;
    }

    public RectData setLabelsViewport(RectData value)
    {
        this._labelsViewport = value;
        return value;
    }

    public RectData getLabelsViewport()
    {
        return this._labelsViewport;
    }

    public ChartTitleVisualData setTitle(ChartTitleVisualData value)
    {
        this._title = value;
        return value;
    }

    public ChartTitleVisualData getTitle()
    {
        return this._title;
    }

    public List__1<RectangleVisualData> setAnnotationBackings(List__1<RectangleVisualData> value)
    {
        this._annotationBackings = value;
        return value;
    }

    public List__1<RectangleVisualData> getAnnotationBackings()
    {
        return this._annotationBackings;
    }

    /**
     * Rescales children against one of two viewports. Tick marks, axis line, major lines, minor
     * lines and strips are called without null checks, so all five and the labels list must be set
     * first; the title and backings are skipped when null.
     */
    public void scaleByViewport()
    {
        // Labels are flipped for every type except the three Y-axis names: "NumericXAxis" gives
        // true, "CategoryYAxis" gives false.
        boolean flipXY = !getType().equals("NumericYAxis") && !getType().equals("CategoryYAxis") && !getType().equals("PercentChangeYAxis");
        IEnumerator__1<AxisLabelVisualData> labelsEnumerator = getLabels().getEnumerator();
        while (labelsEnumerator.moveNext())
        {
            labelsEnumerator.getCurrent().scaleByViewport(getLabelsViewport(), flipXY);
        }

        // Elements drawn in the label panel take the labels viewport.
        getTickMarks().scaleByViewport(getLabelsViewport());
        getAxisLine().scaleByViewport(getLabelsViewport());

        if (getTitle() != null)
        {
            getTitle().scaleByViewport(getLabelsViewport());
        }

        // Grid lines and strips belong to the plot area, so they take the main viewport instead.
        getMajorLines().scaleByViewport(getViewport());
        getMinorLines().scaleByViewport(getViewport());
        getStrips().scaleByViewport(getViewport());

        if (getAnnotationBackings() != null)
        {
            IEnumerator__1<RectangleVisualData> backingsEnumerator = getAnnotationBackings().getEnumerator();
            while (backingsEnumerator.moveNext())
            {
                backingsEnumerator.getCurrent().scaleByViewport(getLabelsViewport());
            }
        }
    }

    /**
     * Emits entries in a fixed order: name, type, tickMarksLength, viewport, labelsViewport,
     * labelsPlotArea, labels, title, axisLine, tickMarks, annotationBackings, then the three grid
     * entries. Viewport and labelsViewport are serialized without null checks, so both must be
     * set.
     */
    public String serialize()
    {
        IGStringBuilder sb = new IGStringBuilder();
        sb.appendLine("{");

        if (getName() != null)
        {
            sb.appendLine(StringHelper.add(StringHelper.add("name: \"", getName()), "\","));
        }

        sb.appendLine(StringHelper.add(StringHelper.add("type: \"", getType()), "\", "));
        // The length is written inside quotes, so a reader receives it as a string, for example
        // "6".
        sb.appendLine(StringHelper.add(StringHelper.add("tickMarksLength: \"", NumberUtil.doubleToString(getTickMarksLength())), "\", "));
        sb.appendLine(StringHelper.add(StringHelper.add("viewport: ", getViewport().serialize()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("labelsViewport: ", getLabelsViewport().serialize()), ", "));

        if (getLabelsPlotArea() != null)
        {
            sb.appendLine(StringHelper.add(StringHelper.add("labelsPlotArea: ", getLabelsPlotArea().serialize()), ", "));
        }

        sb.appendLine("labels: [");

        // Labels are joined by ", " on one line, and the closing bracket starts a new line; an
        // empty list gives "labels: [" followed by "],".
        for (int i = 0; i < getLabels().getCount(); i++)
        {
            if (i != 0)
            {
                sb.append(", ");
            }

            sb.append(getLabels().inner[i].serialize());
        }

        sb.appendLine("],");

        if (getTitle() != null)
        {
            // The title entry appears only when a title exists; with no title, the key is absent
            // rather than null.
            sb.appendLine(StringHelper.add(StringHelper.add("title: ", getTitle() != null ? getTitle().serialize() : "null"), ", "));
        }

        sb.appendLine(StringHelper.add(StringHelper.add("axisLine: ", getAxisLine() != null ? getAxisLine().serialize() : "null"), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("tickMarks: ", getTickMarks() != null ? getTickMarks().serialize() : "null"), ", "));

        if (getAnnotationBackings() != null)
        {
            sb.appendLine("annotationBackings: [");

            for (int i = 0; i < getAnnotationBackings().getCount(); i++)
            {
                if (i != 0)
                {
                    sb.append(", ");
                }

                sb.append(getAnnotationBackings().inner[i].serialize());
            }

            sb.appendLine("],");
        }

        // The three grid entries are written only when an axis line exists, and strips closes the
        // record without a trailing comma.
        if (getAxisLine() != null)
        {
            sb.appendLine(StringHelper.add(StringHelper.add("majorLines: ", getMajorLines() != null ? getMajorLines().serialize() : "null"), ", "));
            sb.appendLine(StringHelper.add(StringHelper.add("minorLines: ", getMinorLines() != null ? getMinorLines().serialize() : "null"), ", "));
            sb.appendLine(StringHelper.add("strips: ", getStrips() != null ? getStrips().serialize() : "null"));
        }

        sb.appendLine("}");
        return sb.toString();
    }

    /**
     * Converts the viewport, labels viewport, label plot area and tick length out of device pixel
     * units, keeping null rectangles null. It then passes the options to each label, the title and
     * each of the five primitives that is non-null.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
    {
        setViewport(getViewport() == null ? null : getViewport().fromPixelUnits());
        setTickMarksLength(DeviceUtils.fromPixelUnits(getTickMarksLength()));
        setLabelsViewport(getLabelsViewport() == null ? null : getLabelsViewport().fromPixelUnits());
        setLabelsPlotArea(getLabelsPlotArea() == null ? null : getLabelsPlotArea().fromPixelUnits());

        // The labels list is dereferenced directly; it is non-null unless setLabels was given
        // null.
        for (int i = 0; i < getLabels().getCount(); i++)
        {
            getLabels().inner[i].scaleFromDevicePixels(options);
        }

        if (getTitle() != null)
        {
            getTitle().scaleFromDevicePixels(options);
        }

        if (getAxisLine() != null)
        {
            getAxisLine().scaleFromDevicePixels(options);
        }

        if (getTickMarks() != null)
        {
            getTickMarks().scaleFromDevicePixels(options);
        }

        if (getMajorLines() != null)
        {
            getMajorLines().scaleFromDevicePixels(options);
        }

        if (getMinorLines() != null)
        {
            getMinorLines().scaleFromDevicePixels(options);
        }

        if (getStrips() != null)
        {
            getStrips().scaleFromDevicePixels(options);
        }
    }
}
