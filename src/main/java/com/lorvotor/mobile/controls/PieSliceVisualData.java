/*
 * Snapshot of one slice's angles, origins, radii, flags, label and appearance. scaleByViewport
 * turns the pixel positions it handles into fractions of a viewport. serialize writes the label,
 * appearance, paths and label geometry as object-literal text. Angles, origins, radii, flags and
 * the index are not serialized.
 */
package com.lorvotor.mobile.controls;

class PieSliceVisualData
{
	private double _startAngle;
	public double setStartAngle(double value)
	{
		_startAngle = value;
		return value;
	}
	public double getStartAngle()
	{
		return _startAngle;
	}
	private double _endAngle;
	public double setEndAngle(double value)
	{
		_endAngle = value;
		return value;
	}
	public double getEndAngle()
	{
		return _endAngle;
	}
	private PointData _origin;
	public PointData setOrigin(PointData value)
	{
		_origin = value;
		return value;
	}
	public PointData getOrigin()
	{
		return _origin;
	}
	private PointData _explodedOrigin;
	public PointData setExplodedOrigin(PointData value)
	{
		_explodedOrigin = value;
		return value;
	}
	public PointData getExplodedOrigin()
	{
		return _explodedOrigin;
	}
	private double _radius;
	public double setRadius(double value)
	{
		_radius = value;
		return value;
	}
	public double getRadius()
	{
		return _radius;
	}
	private double _explodedRadius;
	public double setExplodedRadius(double value)
	{
		_explodedRadius = value;
		return value;
	}
	public double getExplodedRadius()
	{
		return _explodedRadius;
	}
	private double _innerExtentStart;
	public double setInnerExtentStart(double value)
	{
		_innerExtentStart = value;
		return value;
	}
	public double getInnerExtentStart()
	{
		return _innerExtentStart;
	}
	private double _innerExtentEnd;
	public double setInnerExtentEnd(double value)
	{
		_innerExtentEnd = value;
		return value;
	}
	public double getInnerExtentEnd()
	{
		return _innerExtentEnd;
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
	private boolean _isExploded;
	public boolean setIsExploded(boolean value)
	{
		_isExploded = value;
		return value;
	}
	public boolean getIsExploded()
	{
		return _isExploded;
	}
	private boolean _isOthersSlice;
	public boolean setIsOthersSlice(boolean value)
	{
		_isOthersSlice = value;
		return value;
	}
	public boolean getIsOthersSlice()
	{
		return _isOthersSlice;
	}
	private int _index;
	public int setIndex(int value)
	{
		_index = value;
		return value;
	}
	public int getIndex()
	{
		return _index;
	}
	private String _label;
	public String setLabel(String value)
	{
		_label = value;
		return value;
	}
	public String getLabel()
	{
		return _label;
	}
	private double _labelAngle;
	public double setLabelAngle(double value)
	{
		_labelAngle = value;
		return value;
	}
	public double getLabelAngle()
	{
		return _labelAngle;
	}
	private RectData _labelBounds;
	public RectData setLabelBounds(RectData value)
	{
		_labelBounds = value;
		return value;
	}
	public RectData getLabelBounds()
	{
		return _labelBounds;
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
	private LabelAppearanceData _labelAppearance;
	public LabelAppearanceData setLabelAppearance(LabelAppearanceData value)
	{
		_labelAppearance = value;
		return value;
	}
	public LabelAppearanceData getLabelAppearance()
	{
		return _labelAppearance;
	}
	private PrimitiveAppearanceData _leaderLineAppearance;
	public PrimitiveAppearanceData setLeaderLineAppearance(PrimitiveAppearanceData value)
	{
		_leaderLineAppearance = value;
		return value;
	}
	public PrimitiveAppearanceData getLeaderLineAppearance()
	{
		return _leaderLineAppearance;
	}
	private PathVisualData _slicePath;
	public PathVisualData setSlicePath(PathVisualData value)
	{
		_slicePath = value;
		return value;
	}
	public PathVisualData getSlicePath()
	{
		return _slicePath;
	}
	private PathVisualData _leaderLinePath;
	public PathVisualData setLeaderLinePath(PathVisualData value)
	{
		_leaderLinePath = value;
		return value;
	}
	public PathVisualData getLeaderLinePath()
	{
		return _leaderLinePath;
	}
	public PieSliceVisualData()
	{
		// Label bounds start empty rather than null, so scaling and serializing can read them
		// without a null check. The other reference fields start null.
		setLabelBounds(RectData.getEmpty());
	}
	public void scaleByViewport(RectData viewport)
	{
		// Each path scales itself; a null path is skipped.
		if (getSlicePath() != null)
		{
			getSlicePath().scaleByViewport(viewport);
		}
		if (getLeaderLinePath() != null)
		{
			getLeaderLinePath().scaleByViewport(viewport);
		}
		if (!getLabelBounds().getIsEmpty())
		{
			// Maps each edge to a fraction of the viewport. For example, with the viewport left at
			// 100 and width 200, a label left of 150 and width 50 gives l = 0.25 and r = 0.5. A
			// zero viewport width or height produces infinite or NaN results.
			double l = (getLabelBounds().getLeft() - viewport.getLeft()) / viewport.getWidth();
			double t = (getLabelBounds().getTop() - viewport.getTop()) / viewport.getHeight();
			double r = (getLabelBounds().getLeft() + getLabelBounds().getWidth() - viewport.getLeft()) / viewport.getWidth();
			double b = (getLabelBounds().getTop() + getLabelBounds().getHeight() - viewport.getTop()) / viewport.getHeight();
			setLabelBounds(new RectData(l, t, r - l, b - t));
		}
		if (getOrigin() != null)
		{
			// The origins are replaced with new PointData objects rather than changed in place.
			setOrigin(new PointData((getOrigin().getX() - viewport.getLeft()) / viewport.getWidth(), (getOrigin().getY() - viewport.getTop()) / viewport.getHeight()));
		}
		if (getExplodedOrigin() != null)
		{
			setExplodedOrigin(new PointData((getExplodedOrigin().getX() - viewport.getLeft()) / viewport.getWidth(), (getExplodedOrigin().getY() - viewport.getTop()) / viewport.getHeight()));
		}
	}
	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
	{
		// Scales only the label appearance, which must be non-null here.
		getLabelAppearance().scaleFromDevicePixels(options);
	}
	public String serialize()
	{
		String bb = null;
		String bl = null;
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("{");
		if (getLabel() != null)
		{
			// Backslashes are escaped before quotes so the backslash added for a quote is not
			// doubled again. For example, a"b is written as a\"b.
			sb.appendLine(StringHelper.add(StringHelper.add("label: \"", getLabel().replace("\\", "\\\\").replace("\"", "\\\"")), "\", "));
		}
		if (getAppearance() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("appearance: ", getAppearance().serialize()), ", "));
		}
		if (getLabelAppearance() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("labelAppearance: ", getLabelAppearance().serialize()), ", "));
		}
		if (getLeaderLineAppearance() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("leaderLineAppearance: ", getLeaderLineAppearance().serialize()), ", "));
		}
		if (getSlicePath() != null)
		{
			sb.appendLine(StringHelper.add(StringHelper.add("slicePath: ", getSlicePath().serialize()), ", "));
		}
		if (getLeaderLinePath() != null)
		{
			bl = getLeaderLinePath().serialize();
			// The leader path entry is omitted when its serialization is null. The slice path
			// result is appended without that check.
			if (bl != null)
			{
				sb.appendLine(StringHelper.add(StringHelper.add("leaderLinePath: ", bl), ", "));
			}
		}
		// labelAngle and labelBounds are always written. labelBounds comes last without a trailing
		// comma, so optional entries before it can each end with ", ".
		sb.appendLine(StringHelper.add(StringHelper.add("labelAngle: ", getLabelAngle()), ", "));
		bb = StringHelper.add(StringHelper.add("labelBounds: { left: ", getLabelBounds().getLeft()), ", top: ");
		bb = StringHelper.add(StringHelper.add(bb, getLabelBounds().getTop()), ", width: ");
		bb = StringHelper.add(StringHelper.add(bb, getLabelBounds().getWidth()), ", height: ");
		bb = StringHelper.add(StringHelper.add(bb, getLabelBounds().getHeight()), "}");
		sb.appendLine(bb);
		sb.appendLine("}");
		return sb.toString();
	}
}
