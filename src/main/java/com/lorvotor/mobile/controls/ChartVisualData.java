/*
 * Gathers what is needed to draw a chart: axis and series lists, an optional title and subtitle,
 * overall size, three layout rectangles and a DIP scaling ratio. Both conversions pass down the
 * tree to the axes, series, title and subtitle. scaleByViewport turns their geometry into viewport
 * fractions, and scaleFromDevicePixels converts pixel units. serialize writes the whole tree as a
 * brace-delimited text object. getSerializedSeriesPoints collects and writes the points of
 * matching shapes in named series.
 */
package com.lorvotor.mobile.controls;

/**
 * Holds the visual data of a chart: its axes, series, titles and layout areas.
 */
class ChartVisualData 
{
	/**
	 * Starts with a ratio of 1 and empty axis and series lists; title, subtitle, name and the
	 * three areas stay null until they are set.
	 */
	public ChartVisualData()
	{
		setDipScalingRatio(1);

		this.setAxes(new AxisVisualDataList());
		this.setSeries(new SeriesVisualDataList());
	}

	private AxisVisualDataList _axes;
	public AxisVisualDataList setAxes(AxisVisualDataList value)
	{
		_axes = value;
		return value;
	}
	public AxisVisualDataList getAxes()
	{
		return _axes;
	}
	private SeriesVisualDataList _series;
	public SeriesVisualDataList setSeries(SeriesVisualDataList value)
	{
		_series = value;
		return value;
	}
	public SeriesVisualDataList getSeries()
	{
		return _series;
	}
	private ChartTitleVisualData _title;
	public ChartTitleVisualData setTitle(ChartTitleVisualData value)
	{
		_title = value;
		return value;
	}
	public ChartTitleVisualData getTitle()
	{
		return _title;
	}

	private ChartTitleVisualData _subtitle;
	public ChartTitleVisualData setSubtitle(ChartTitleVisualData value)
	{
		_subtitle = value;
		return value;
	}
	public ChartTitleVisualData getSubtitle()
	{
		return _subtitle;
	}

	private double _width;
	public double setWidth(double value)
	{
		_width = value;
		return value;
	}
	public double getWidth()
	{
		return _width;
	}
	private double _height;
	public double setHeight(double value)
	{
		_height = value;
		return value;
	}
	public double getHeight()
	{
		return _height;
	}
	private RectData _contentArea;
	public RectData setContentArea(RectData value)
	{
		_contentArea = value;
		return value;
	}
	public RectData getContentArea()
	{
		return _contentArea;
	}
	private RectData _centralArea;
	public RectData setCentralArea(RectData value)
	{
		_centralArea = value;
		return value;
	}
	public RectData getCentralArea()
	{
		return _centralArea;
	}
	private RectData _plotArea;
	public RectData setPlotArea(RectData value)
	{
		_plotArea = value;
		return value;
	}
	public RectData getPlotArea()
	{
		return _plotArea;
	}

	private String _name;
	public String setName(String value)
	{
		_name = value;
		return value;
	}
	public String getName()
	{
		return _name;
	}

	/**
	 * Stored and written by serialize; neither scaling method here changes it.
	 */
	private boolean _isViewportScaled;
	public boolean setIsViewportScaled(boolean value)
	{
		_isViewportScaled = value;
		return value;
	}
	public boolean getIsViewportScaled()
	{
		return _isViewportScaled;
	}

	/**
	 * Title and subtitle are null-checked, but the axis and series lists are not, so they must not
	 * have been set to null.
	 */
	public void scaleByViewport()
	{
		// Scale axes
		IEnumerator__1<AxisVisualData> iter = getAxes().getEnumerator();
		while (iter.moveNext())
		{
			iter.getCurrent().scaleByViewport();
		}

		IEnumerator__1<SeriesVisualData> iter1 = getSeries().getEnumerator();
		while (iter1.moveNext())
		{
			iter1.getCurrent().scaleByViewport();
		}

		// title
		if (getTitle() != null)
		{
			getTitle().scaleByViewport();
		}

		// subtitle
		if (getSubtitle() != null)
		{
			getSubtitle().scaleByViewport();
		}
	}

	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
	{
		// Overall size goes through DeviceUtils, while each area and child converts itself.
		this.setWidth(DeviceUtils.fromPixelUnits(this.getWidth()));
		this.setHeight(DeviceUtils.fromPixelUnits(this.getHeight()));

		// Each area is replaced by a converted rectangle, and a null area stays null.
		this.setCentralArea(this.getCentralArea() == null ? null : this.getCentralArea().fromPixelUnits());
		this.setPlotArea(this.getPlotArea() == null ? null : this.getPlotArea().fromPixelUnits());
		this.setContentArea(this.getContentArea() == null ? null : this.getContentArea().fromPixelUnits());

		for (int i = 0; i < this.getAxes().getCount(); i++)
		{
			this.getAxes().item(i).scaleFromDevicePixels(options);
		}

		for (int i = 0; i < this.getSeries().getCount(); i++)
		{
			this.getSeries().item(i).scaleFromDevicePixels(options);
		}

		if (this.getTitle() != null)
		{
			this.getTitle().scaleFromDevicePixels(options);
		}
		if (this.getSubtitle() != null)
		{
			this.getSubtitle().scaleFromDevicePixels(options);
		}
	}

	/**
	 * Origin-based rectangle covering the whole chart; width 300 and height 200 give (0, 0, 300,
	 * 200).
	 */
	public RectData getBounds()
	{
		return new RectData(0, 0, getWidth(), getHeight());
	}

	public String serialize()
	{
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("{");

		// The name is quoted in single quotes and left out entirely when null.
		if (getName() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("name: '", getName()), "',"));
		}

		sb.appendLine(StringHelper.add(StringHelper.add("width: ", getWidth()), ","));
		sb.appendLine(StringHelper.add(StringHelper.add("height: ", getHeight()), ","));

		// The three areas are not null-checked here, so serializing before they are set fails with
		// a NullPointerException.
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("plotArea: { left: ", getPlotArea().getLeft()), ", top: "), getPlotArea().getTop()), ", width: "), getPlotArea().getWidth()), ", height: "), getPlotArea().getHeight()), "}, "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("contentArea: { left: ", getContentArea().getLeft()), ", top: "), getContentArea().getTop()), ", width: "), getContentArea().getWidth()), ", height: "), getContentArea().getHeight()), "}, "));
		sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("centralArea: { left: ", getCentralArea().getLeft()), ", top: "), getCentralArea().getTop()), ", width: "), getCentralArea().getWidth()), ", height: "), getCentralArea().getHeight()), "}, "));

		sb.appendLine(StringHelper.add(StringHelper.add("isViewportScaled: ", getIsViewportScaled() ? "true" : "false"), ", "));

		sb.appendLine("axes: [");
		// ", " is written before each element except the first, so items are separated without a
		// trailing comma.
		for (int i = 0; i < getAxes().getCount(); i++)
		{
			if (i != 0)
			{
				sb.append(", ");
			}
			sb.append(getAxes().item(i).serialize());
		}
		sb.appendLine("],");

		sb.appendLine("series: [");
		for (int i = 0; i < getSeries().getCount(); i++)
		{
			if (i != 0)
			{
				sb.append(", ");
			}
			sb.append(getSeries().item(i).serialize());
		}
		sb.appendLine("]");

		// Title and subtitle begin with their own comma because the series array closes without
		// one.
		if (getTitle() != null)
		{
			sb.appendLine(StringHelper.add(", title: ", getTitle().serialize()));
		}

		if (getSubtitle() != null)
		{
			sb.appendLine(StringHelper.add(", subtitle: ", getSubtitle().serialize()));
		}

		// dipScalingRatio

		sb.append(StringHelper.add(", dipScalingRatio: ", NumberUtil.doubleToString(getDipScalingRatio())));

		// The closing brace follows the ratio on the same line, since the ratio is written with
		// append rather than appendLine.
		sb.appendLine("}");

		return sb.toString();
	}

	public String getSerializedSeriesPoints(String name, String zindex, GetPointsSettings settings)
	{
		// Filled by the matching shapes through getPointsOverride; each inner list is written as
		// its own bracketed array.
		List__1<List__1<PointData>> result = new List__1<List__1<PointData>>(new TypeInfo(List__1.class, new TypeInfo[0]));

		for (int i = 0; i < getSeries().getCount(); i++)
		{
			// Every series whose name equals the argument contributes, so series with the same
			// name merge their points. Within each, only shapes returned by containingTag for
			// zindex are used.
			if (StringHelper.areEqual(getSeries().item(i).getName(), name))
			{
				PrimitiveVisualDataList shapes = getSeries().item(i).getShapes().containingTag(zindex);
				for (int j = 0; j < shapes.getCount(); j++)
				{
					shapes.item(j).getPointsOverride(result, settings);
				}
			}
		}

		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("[");
		// Example: two inner lists, one holding (1, 2) and one holding (3, 4), give an outer array
		// of two bracketed arrays separated by ", ", each holding one { x, y } entry.
		for (int i = 0; i < result.getCount(); i++)
		{
			List__1<PointData> points = result.item(i);
			if (i != 0)
			{
				sb.append(", ");
			}
			sb.appendLine("[");

			for (int j = 0; j < points.getCount(); j++)
			{
				if (j != 0)
				{
					sb.append(", ");
				}
				sb.append(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ x: ", Double.valueOf(points.item(j).getX())), ", y: "), Double.valueOf(points.item(j).getY())), "}"));
			}

			sb.appendLine("]");
		}
		sb.appendLine("]");

		return sb.toString();
	}

	/**
	 * Set to 1 by the constructor and written at the end of serialize.
	 */
	private double _dipScalingRatio;
	public double setDipScalingRatio(double value)
	{
		_dipScalingRatio = value;
		return value;
	}
	public double getDipScalingRatio()
	{
		return _dipScalingRatio;
	}
}
