/*
 * Holds the computed geometry, label text and layout, styling and selection state for one funnel
 * slice, and converts it for rendering. Positions start in device pixels. scaleFromDevicePixels
 * converts them back to units in place. scaleByViewport rewrites label rectangles, label positions
 * and slice points as fractions of a viewport. serialize writes part of the fields as
 * object-literal text. Both scaling methods overwrite the stored values, so a second call works on
 * the already converted result rather than the originals.
 */
package com.lorvotor.mobile.controls;

class FunnelSliceVisualData
{
	/**
	 * Seeds the appearance, the inner label appearance, an empty slice-point array and empty label
	 * rectangles, so the scaling and serialize paths find them non-null; the outer label
	 * appearance, corner points, center point and label positions start out null.
	 */
	public FunnelSliceVisualData()
	{
		setAppearance(new PrimitiveAppearanceData());
		setSlicePoints(new PointData[0]);
		setInnerLabelAppearance(new LabelAppearanceData());
		setOuterLabelBounds(RectData.fromRect(Rect.getEmpty()));
		setInnerLabelBounds(RectData.fromRect(Rect.getEmpty()));
	}
	private int _index;
	/**
	 * Every setter in this class returns the value it stored, so an assignment can be used inside
	 * an expression; none of them validate the value or copy it before storing the reference.
	 */
	public int setIndex(int value)
	
	{
		_index = value;
		return value;
	}
	public int getIndex()
	
	{
		return _index;
	}
	private double _top;
	public double setTop(double value)
	
	{
		_top = value;
		return value;
	}
	public double getTop()
	
	{
		return _top;
	}
	private double _bottom;
	public double setBottom(double value)
	
	{
		_bottom = value;
		return value;
	}
	public double getBottom()
	
	{
		return _bottom;
	}
	private PointData _sliceCenterPoint;
	public PointData setSliceCenterPoint(PointData value)
	
	{
		_sliceCenterPoint = value;
		return value;
	}
	public PointData getSliceCenterPoint()
	
	{
		return _sliceCenterPoint;
	}
	private PointData _upperRight;
	public PointData setUpperRight(PointData value)
	
	{
		_upperRight = value;
		return value;
	}
	public PointData getUpperRight()
	
	{
		return _upperRight;
	}
	private PointData _lowerRight;
	public PointData setLowerRight(PointData value)
	
	{
		_lowerRight = value;
		return value;
	}
	public PointData getLowerRight()
	
	{
		return _lowerRight;
	}
	private PointData _upperLeft;
	public PointData setUpperLeft(PointData value)
	
	{
		_upperLeft = value;
		return value;
	}
	public PointData getUpperLeft()
	
	{
		return _upperLeft;
	}
	private PointData _lowerLeft;
	public PointData setLowerLeft(PointData value)
	
	{
		_lowerLeft = value;
		return value;
	}
	public PointData getLowerLeft()
	
	{
		return _lowerLeft;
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
	private double _upperWidth;
	public double setUpperWidth(double value)
	
	{
		_upperWidth = value;
		return value;
	}
	public double getUpperWidth()
	
	{
		return _upperWidth;
	}
	private double _lowerWidth;
	public double setLowerWidth(double value)
	
	{
		_lowerWidth = value;
		return value;
	}
	public double getLowerWidth()
	
	{
		return _lowerWidth;
	}
	private String _innerLabel;
	public String setInnerLabel(String value)
	
	{
		_innerLabel = value;
		return value;
	}
	public String getInnerLabel()
	
	{
		return _innerLabel;
	}
	private String _outerLabel;
	public String setOuterLabel(String value)
	
	{
		_outerLabel = value;
		return value;
	}
	public String getOuterLabel()
	
	{
		return _outerLabel;
	}
	private BrushAppearanceData _sliceBorderBrush;
	public BrushAppearanceData setSliceBorderBrush(BrushAppearanceData value)
	
	{
		_sliceBorderBrush = value;
		return value;
	}
	public BrushAppearanceData getSliceBorderBrush()
	
	{
		return _sliceBorderBrush;
	}
	private double _sliceBorderThickness;
	public double setSliceBorderThickness(double value)
	
	{
		_sliceBorderThickness = value;
		return value;
	}
	public double getSliceBorderThickness()
	
	{
		return _sliceBorderThickness;
	}
	private PrimitiveAppearanceData _appearance;
	public PrimitiveAppearanceData setAppearance(PrimitiveAppearanceData value)
	
	{
		_appearance = value;
		return value;
	}
	public PrimitiveAppearanceData getAppearance()
	
	{
		return _appearance;
	}
	private LabelAppearanceData _innerLabelAppearance;
	public LabelAppearanceData setInnerLabelAppearance(LabelAppearanceData value)
	
	{
		_innerLabelAppearance = value;
		return value;
	}
	public LabelAppearanceData getInnerLabelAppearance()
	
	{
		return _innerLabelAppearance;
	}
	private LabelAppearanceData _outerLabelAppearance;
	public LabelAppearanceData setOuterLabelAppearance(LabelAppearanceData value)
	
	{
		_outerLabelAppearance = value;
		return value;
	}
	public LabelAppearanceData getOuterLabelAppearance()
	
	{
		return _outerLabelAppearance;
	}
	/**
	 * Outline points of the slice; both scaling methods read its length without a null check, so
	 * it must stay non-null, though an empty array is fine and simply yields no points.
	 */
	private PointData[] _slicePoints;
	public PointData[] setSlicePoints(PointData[] value)
	
	{
		_slicePoints = value;
		return value;
	}
	public PointData[] getSlicePoints()
	
	{
		return _slicePoints;
	}
	private PointData _innerLabelPosition;
	public PointData setInnerLabelPosition(PointData value)
	
	{
		_innerLabelPosition = value;
		return value;
	}
	public PointData getInnerLabelPosition()
	
	{
		return _innerLabelPosition;
	}
	private PointData _outerLabelPosition;
	public PointData setOuterLabelPosition(PointData value)
	
	{
		_outerLabelPosition = value;
		return value;
	}
	public PointData getOuterLabelPosition()
	
	{
		return _outerLabelPosition;
	}
	private RectData _outerLabelBounds;
	public RectData setOuterLabelBounds(RectData value)
	
	{
		_outerLabelBounds = value;
		return value;
	}
	public RectData getOuterLabelBounds()
	
	{
		return _outerLabelBounds;
	}
	private RectData _innerLabelBounds;
	public RectData setInnerLabelBounds(RectData value)
	
	{
		_innerLabelBounds = value;
		return value;
	}
	public RectData getInnerLabelBounds()
	
	{
		return _innerLabelBounds;
	}
	/**
	 * Not written by serialize, unlike the selection flag.
	 */
	private boolean _isVisible;
	public boolean setIsVisibile(boolean value)
	
	{
		_isVisible = value;
		return value;
	}
	public boolean getIsVisibile()
	
	{
		return _isVisible;
	}
	private boolean _isSelected;
	public boolean setIsSelected(boolean value)
	
	{
		_isSelected = value;
		return value;
	}
	public boolean getIsSelected()
	
	{
		return _isSelected;
	}


	// scale to viewport
	public void scaleByViewport(RectData viewport)
	{
		// The appearance scales itself; the corner points, widths, top, bottom and center point
		// are not touched by this method.
		if (this.getAppearance() != null)
		{
			this.getAppearance().scaleByViewport(viewport);
		}

		if (this.getOuterLabelBounds() != null)
		{
			// Each edge maps to (edge minus viewport left or top) divided by viewport width or
			// height, and the size is rebuilt as far edge minus near edge. Example: bounds at left
			// 120 with width 40, in a viewport at left 100 with width 200, give left 0.1, right
			// 0.3, width 0.2. A zero viewport width or height gives infinite or NaN values, since
			// this is double division.
			double leftPoint = (this.getOuterLabelBounds().getLeft() - viewport.getLeft()) / viewport.getWidth();
			double rightPoint = (this.getOuterLabelBounds().getLeft() + this.getOuterLabelBounds().getWidth() - viewport.getLeft()) / viewport.getWidth();
			double topPoint = (this.getOuterLabelBounds().getTop() - viewport.getTop()) / viewport.getHeight();
			double bottomPoint = (this.getOuterLabelBounds().getTop() + this.getOuterLabelBounds().getHeight() - viewport.getTop()) / viewport.getHeight();

			// The old rectangle is replaced by a new RectData rather than changed field by field.
			this.setOuterLabelBounds(new RectData(leftPoint, topPoint, rightPoint - leftPoint, bottomPoint - topPoint));
		}

		if (this.getOuterLabelPosition() != null)
		{
			// Same mapping for a single point: x 150 in a viewport at left 100 with width 200
			// becomes 0.25.
			double x = (this.getOuterLabelPosition().getX() - viewport.getLeft()) / viewport.getWidth();
			double y = (this.getOuterLabelPosition().getY() - viewport.getTop()) / viewport.getHeight();

			this.setOuterLabelPosition(new PointData(x, y));
		}

		if (this.getInnerLabelBounds() != null)
		{
			double leftPoint = (this.getInnerLabelBounds().getLeft() - viewport.getLeft()) / viewport.getWidth();
			double rightPoint = (this.getInnerLabelBounds().getLeft() + this.getInnerLabelBounds().getWidth() - viewport.getLeft()) / viewport.getWidth();
			double topPoint = (this.getInnerLabelBounds().getTop() - viewport.getTop()) / viewport.getHeight();
			double bottomPoint = (this.getInnerLabelBounds().getTop() + this.getInnerLabelBounds().getHeight() - viewport.getTop()) / viewport.getHeight();

			this.setInnerLabelBounds(new RectData(leftPoint, topPoint, rightPoint - leftPoint, bottomPoint - topPoint));
		}

		if (this.getInnerLabelPosition() != null)
		{
			double x = (this.getInnerLabelPosition().getX() - viewport.getLeft()) / viewport.getWidth();
			double y = (this.getInnerLabelPosition().getY() - viewport.getTop()) / viewport.getHeight();

			this.setInnerLabelPosition(new PointData(x, y));
		}

		// Builds a new array instead of overwriting points in place; newIndex always equals i, so
		// the result keeps the input order and length.
		PointData[] scaledPoints = new PointData[this.getSlicePoints().length];
		int newIndex = 0;
		for (int i = 0; i < this.getSlicePoints().length; i++)
		{
			PointData p = this.getSlicePoints()[i];
			double x = (p.getX() - viewport.getLeft()) / viewport.getWidth();
			double y = (p.getY() - viewport.getTop()) / viewport.getHeight();

			scaledPoints[newIndex] = new PointData(x, y);
			newIndex++;
		}

		this.setSlicePoints(scaledPoints);
	}


	// Converts device pixel values back to units on each property that needs it.
	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
	{
		// The four corner points are dereferenced without null checks, so they must be set before
		// this is called, because the constructor leaves them null. Points and appearances are
		// converted in place through their own scaleFromDevicePixels.
		this.getLowerLeft().scaleFromDevicePixels(options);
		this.getLowerRight().scaleFromDevicePixels(options);
		this.getUpperLeft().scaleFromDevicePixels(options);
		this.getUpperRight().scaleFromDevicePixels(options);

		// Plain lengths go through DeviceUtils and are written back, so calling this method twice
		// converts them twice.
		this.setLowerWidth(DeviceUtils.fromPixelUnits(this.getLowerWidth()));
		this.setUpperWidth(DeviceUtils.fromPixelUnits(this.getUpperWidth()));

		if (this.getInnerLabelBounds() != null)
		{
			// Label rectangles are replaced by the RectData that fromPixelUnits returns, while
			// label points are converted in place.
			this.setInnerLabelBounds(this.getInnerLabelBounds().fromPixelUnits());
		}

		if (this.getInnerLabelAppearance() != null)
		{
			this.getInnerLabelAppearance().scaleFromDevicePixels(options);
		}

		if (this.getInnerLabelPosition() != null)
		{
			this.getInnerLabelPosition().scaleFromDevicePixels(options);
		}

		if (this.getOuterLabelBounds() != null)
		{
			this.setOuterLabelBounds(this.getOuterLabelBounds().fromPixelUnits());
		}

		if (this.getOuterLabelAppearance() != null)
		{
			this.getOuterLabelAppearance().scaleFromDevicePixels(options);
		}

		if (this.getOuterLabelPosition() != null)
		{
			this.getOuterLabelPosition().scaleFromDevicePixels(options);
		}

		this.setHeight(DeviceUtils.fromPixelUnits(this.getHeight()));
		this.setTop(DeviceUtils.fromPixelUnits(this.getTop()));
		this.setBottom(DeviceUtils.fromPixelUnits(this.getBottom()));

		if (this.getSliceCenterPoint() != null)
		{
			this.getSliceCenterPoint().scaleFromDevicePixels(options);
		}

		// Border thickness uses the font-pixel conversion rather than fromPixelUnits like the
		// other lengths.
		this.setSliceBorderThickness(DeviceUtils.fromFontPixelUnits(this.getSliceBorderThickness()));

		if (this.getAppearance() != null)
		{
			this.getAppearance().scaleFromDevicePixels(options);
		}

		// Each slice point is converted in place; a null element would throw here.
		for (int i = 0; i < this.getSlicePoints().length; i++)
		{
			this.getSlicePoints()[i].scaleFromDevicePixels(options);
		}
	}


	/**
	 * Escapes a label for a double-quoted string. Backslashes are replaced first so the
	 * backslashes added for quotes and line breaks are not doubled afterwards: a"b becomes a\"b,
	 * while escaping the quote first would give a\\"b. A null value throws, so callers check for
	 * null before calling.
	 */
	private static String escapeLabel(String value)
	{
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	// Returns a JSON String to serialize the data described in this object.
	public String serialize()
	{
		// Keys are written bare, as in a script object literal. Each entry line ends with ", " so
		// the isSelected entry, which is always present, can close the object without a trailing
		// comma.
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("{");
		// The index is always written; top, bottom, corners, widths, center point, border and
		// visibility are never written by this method.
		sb.appendLine(StringHelper.add(StringHelper.add("index: ", this.getIndex()), ", "));

		// Label text goes through escapeLabel so a quote or line break inside it cannot end the
		// quoted string early.
		if (this.getInnerLabel() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("innerLabel: \"", escapeLabel(this.getInnerLabel())), "\", "));
		}

		if (this.getOuterLabel() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("outerLabel: \"", escapeLabel(this.getOuterLabel())), "\", "));
		}

		if (this.getAppearance() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("appearance: ", this.getAppearance().serialize()), ", "));
		}

		if (this.getInnerLabelAppearance() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("innerLabelAppearance: ", this.getInnerLabelAppearance().serialize()), ", "));
		}

		if (this.getOuterLabelAppearance() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("outerLabelAppearance: ", this.getOuterLabelAppearance().serialize()), ", "));
		}

		if (this.getSlicePoints() != null)
		{
			sb.appendLine("slicePoints: [");
			// A comma follows every point except the last; with no points this writes an empty
			// array.
			for (int i = 0; i < this.getSlicePoints().length; i++)
			{
				sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ x: ", this.getSlicePoints()[i].getX()), ", y: "), this.getSlicePoints()[i].getY()), " }"));
				if (i < this.getSlicePoints().length - 1)
				{
					sb.append(",");
				}
			}

			sb.appendLine("], ");
		}

		if (this.getInnerLabelBounds() != null)
		{
			// Bounds and positions are written one field at a time rather than through a serialize
			// method on RectData or PointData.
			sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("innerLabelBounds: { left: ", this.getInnerLabelBounds().getLeft()), ", top: "), this.getInnerLabelBounds().getTop()), ", width: "), this.getInnerLabelBounds().getWidth()), ", height: "), this.getInnerLabelBounds().getHeight()), "}, "));
		}

		if (this.getOuterLabelBounds() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("outerLabelBounds: { left: ", this.getOuterLabelBounds().getLeft()), ", top: "), this.getOuterLabelBounds().getTop()), ", width: "), this.getOuterLabelBounds().getWidth()), ", height: "), this.getOuterLabelBounds().getHeight()), "}, "));
		}

		if (this.getInnerLabelPosition() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("innerLabelPosition: { x: ", this.getInnerLabelPosition().getX()), ", y: "), this.getInnerLabelPosition().getY()), "}, "));
		}

		if (this.getOuterLabelPosition() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("outerLabelPosition: { x: ", this.getOuterLabelPosition().getX()), ", y: "), this.getOuterLabelPosition().getY()), "}, "));
		}

		// Written last with no trailing separator, which closes the entry list.
		sb.appendLine(StringHelper.add("isSelected: ", this.getIsSelected() ? "true" : "false"));

		sb.appendLine("}");
		return sb.toString();
	}
}
