/*
 * Holds one funnel slice of a frame and supports two operations on it: blending two frames' slices
 * for animation, and exporting a slice as visual data. interpolate writes into a reusable result,
 * so the same objects can be refilled on each step. exportVisualData adds the slice offset to the
 * corners, points and inner label position, but not to top, bottom, the centre's y or the outer
 * label position.
 */
package com.lorvotor.mobile.controls;

/**
 * One funnel slice in a frame: its appearance (shape, brushes, inner label) and its outer label.
 */
class SliceInfo
{
	/**
	 * Created eagerly so a fresh SliceInfo in interpolate already has an appearance to pass as the
	 * first argument.
	 */
	private SliceAppearance _slice = new SliceAppearance();
	private boolean _hasSlice;
	private boolean _hasOuterLabel;
	private Object _outerLabel;
	private Point _outerLabelPosition = new Point(0.0d, 0.0d);
	private int _index;

	public SliceAppearance setSlice(SliceAppearance value)
	{
		this._slice = value;
		return value;
	}

	public SliceAppearance getSlice()
	{
		return this._slice;
	}

	public boolean setHasSlice(boolean value)
	{
		this._hasSlice = value;
		return value;
	}

	public boolean getHasSlice()
	{
		return this._hasSlice;
	}

	public boolean setHasOuterLabel(boolean value)
	{
		this._hasOuterLabel = value;
		return value;
	}

	public boolean getHasOuterLabel()
	{
		return this._hasOuterLabel;
	}

	public Object setOuterLabel(Object value)
	{
		this._outerLabel = value;
		return value;
	}

	public Object getOuterLabel()
	{
		return this._outerLabel;
	}

	public Point setOuterLabelPosition(Point value)
	{
		this._outerLabelPosition = value;
		return value;
	}

	public Point getOuterLabelPosition()
	{
		return this._outerLabelPosition;
	}

	/**
	 * The index of the slice's value in the value column.
	 */
	public int setIndex(int value)
	{
		this._index = value;
		return value;
	}

	public int getIndex()
	{
		return this._index;
	}

	/**
	 * Blends previous (weighted by pt) into next (weighted by t), reusing result when it is given.
	 * Flags, labels and the index come from next.
	 */
	public static SliceInfo interpolate(SliceInfo result, SliceInfo previous, SliceInfo next, double t, double pt)
	{
		SliceInfo info = result != null ? result : new SliceInfo();
		info.setSlice(SliceAppearance.interpolate(info.getSlice(), previous.getSlice(), next.getSlice(), t, pt));
		// Canvas edges are blended here: previous top 100, next top 200, pt 0.25 and t 0.75 give
		// 25 + 150 = 175.
		info.getSlice().setCanvasTop(previous.getSlice().getCanvasTop() * pt + next.getSlice().getCanvasTop() * t);
		info.getSlice().setCanvasBottom(previous.getSlice().getCanvasBottom() * pt + next.getSlice().getCanvasBottom() * t);
		// Selection, label bounds, flags, label and index snap to next rather than blending.
		info.getSlice().setIsSelected(next.getSlice().getIsSelected());
		info.getSlice().setOuterLabelBounds(next.getSlice().getOuterLabelBounds());
		info.getSlice().setInnerLabelBounds(next.getSlice().getInnerLabelBounds());
		info.setHasSlice(next.getHasSlice());
		info.setHasOuterLabel(next.getHasOuterLabel());
		info.setOuterLabel(next.getOuterLabel());
		info.setIndex(next.getIndex());
		// The position is blended only when both sides have an outer label. Previous (10, 20) and
		// next (30, 40) at pt 0.5 and t 0.5 give (20, 30); otherwise it jumps to next's position.
		if (previous.getHasOuterLabel() && next.getHasOuterLabel())
		{
			info.setOuterLabelPosition(new Point(previous.getOuterLabelPosition().getX() * pt + next.getOuterLabelPosition().getX() * t,
				previous.getOuterLabelPosition().getY() * pt + next.getOuterLabelPosition().getY() * t));
		}
		else
		{
			info.setOuterLabelPosition(next.getOuterLabelPosition());
		}
		return info;
	}

	/**
	 * Slice corners are exported in plot coordinates, that is with the slice offset added.
	 */
	public FunnelSliceVisualData exportVisualData()
	{
		FunnelSliceVisualData vd = new FunnelSliceVisualData();
		SliceAppearance s = this.getSlice();
		// The offset shifts the stored corner coordinates into plot coordinates.
		double x = s.getOffset().getX();
		double y = s.getOffset().getY();
		vd.setIndex(this.getIndex());
		vd.setTop(s.getCanvasTop());
		vd.setBottom(s.getCanvasBottom());
		// Height is derived from the canvas edges: top 50 and bottom 120 give 70.
		vd.setHeight(s.getCanvasBottom() - s.getCanvasTop());
		vd.setUpperLeft(new PointData(s.getUpperLeft().getX() + x, s.getUpperLeft().getY() + y));
		vd.setUpperRight(new PointData(s.getUpperRight().getX() + x, s.getUpperRight().getY() + y));
		vd.setLowerLeft(new PointData(s.getLowerLeft().getX() + x, s.getLowerLeft().getY() + y));
		vd.setLowerRight(new PointData(s.getLowerRight().getX() + x, s.getLowerRight().getY() + y));
		// Widths need no offset because it cancels in the difference.
		vd.setUpperWidth(s.getUpperRight().getX() - s.getUpperLeft().getX());
		vd.setLowerWidth(s.getLowerRight().getX() - s.getLowerLeft().getX());
		// x is the mid-point of the upper edge plus the offset; y is the canvas mid-point with no
		// offset, so top 50 and bottom 120 give 85.
		vd.setSliceCenterPoint(new PointData((s.getUpperLeft().getX() + s.getUpperRight().getX()) / 2 + x,
			(s.getCanvasTop() + s.getCanvasBottom()) / 2));
		if (s.getPoints() != null)
		{
			// The outline points are copied one by one with the offset added; with null points no
			// array is set.
			PointData[] points = new PointData[s.getPoints().getCount()];
			for (int i = 0; i < points.length; i++)
			{
				Point p = s.getPoints().getItem(i);
				points[i] = new PointData(p.getX() + x, p.getY() + y);
			}
			vd.setSlicePoints(points);
		}
		if (s.getInnerLabel() != null)
		{
			vd.setInnerLabel(s.getInnerLabel().toString());
		}
		if (this.getOuterLabel() != null)
		{
			vd.setOuterLabel(this.getOuterLabel().toString());
		}
		// The inner position is exported only when the flag is set and a position exists.
		if (s.getHasInnerLabel() && s.getInnerLabelPosition() != null)
		{
			vd.setInnerLabelPosition(new PointData(s.getInnerLabelPosition().getX() + x, s.getInnerLabelPosition().getY() + y));
		}
		if (this.getHasOuterLabel())
		{
			// The outer label position is copied as stored, without the offset.
			vd.setOuterLabelPosition(new PointData(this.getOuterLabelPosition().getX(), this.getOuterLabelPosition().getY()));
		}
		vd.setSliceBorderBrush(AppearanceHelper.fromBrushExtended(s.getOutline()));
		vd.setSliceBorderThickness(s.getOutlineThickness());
		// Visibility comes from hasSlice, and selection from the appearance.
		vd.setIsVisibile(this.getHasSlice());
		vd.setIsSelected(s.getIsSelected());
		return vd;
	}
}
