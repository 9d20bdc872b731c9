package com.lorvotor.mobile.controls;

/**
 * Label panel for angle axes. Each label is placed at the point that getGetPoint returns for the
 * label's value.
 */
class AngleAxisLabelPanel extends AxisLabelPanelBase
{
	public AxisLabelPanelBaseView createView()
	{
		return new AngleAxisLabelPanelView(this);
	}
	
	public void onViewCreated(AxisLabelPanelBaseView view)
	{
		super.onViewCreated(view);
		// createBoundsRectangles needs this typed reference to the view.
		this.setAngleView((AngleAxisLabelPanelView)view);
	}
	
	private AngleAxisLabelPanelView _angleView;
	public AngleAxisLabelPanelView setAngleView(AngleAxisLabelPanelView value)
	{
		this._angleView = value;
		return value;
	}
	
	/**
	 * Retrieves the view for this panel
	 */
	public AngleAxisLabelPanelView getAngleView()
	{
		return this._angleView;
	}

	public AngleAxisLabelPanel()
	{

		// The view's onInit changes this to true.
		_clipLabelsToBounds = false;

	}

	private boolean _clipLabelsToBounds;
	/** Determines whether to clip the axis labels to the bounds of the axis. */
	public boolean setClipLabelsToBounds(boolean value)
	{
		_clipLabelsToBounds = value;
		return value;
	}
	
	public boolean getClipLabelsToBounds()
	{
		return this._clipLabelsToBounds;
	}

	private Func__2<Double, Point> _getPoint = null;
	public Func__2<Double, Point> setGetPoint(Func__2<Double, Point> value)
	{
		_getPoint = value;
		return value;
	}
	
	public Func__2<Double, Point> getGetPoint()
	{
		return _getPoint;
	}

	/**
	 * A clip that cannot be plotted hides every label. When the axis has a non-empty viewport,
	 * every label is shown and the base check is skipped.
	 */
	public boolean shouldDisplay(int index, Rect axisClip)
	{
		if (!Extensions.isPlottable(axisClip))
		{
			return false;
		}
		if (this.getAxis() != null && !this.getAxis().getViewportRect().getIsEmpty())
		{
			return true;
		}
		else
		{
			return super.shouldDisplay(index, axisClip);
		}
	}

	private double _largestWidth;
	public double setLargestWidth(double value)
	{
		_largestWidth = value;
		return value;
	}
	
	public double getLargestWidth()
	{
		return _largestWidth;
	}

	private double _largestHeight;
	public double setLargestHeight(double value)
	{
		_largestHeight = value;
		return value;
	}
	
	public double getLargestHeight()
	{
		return _largestHeight;
	}
	
	private double _largestRenderWidth;
	public double setLargestRenderWidth(double value)
	{
		_largestRenderWidth = value;
		return value;
	}
	
	public double getLargestRenderWidth()
	{
		return _largestRenderWidth;
	}

	private double _largestRenderHeight;
	public double setLargestRenderHeight(double value)
	{
		_largestRenderHeight = value;
		return value;
	}
	
	public double getLargestRenderHeight()
	{
		return _largestRenderHeight;
	}
	
	public List__1<Rect> createBoundsRectangles()
	{
		List__1<Rect> boundsRects = new List__1<Rect>(new TypeInfo(Rect.class));
		List__1<Boolean> isOverlay = new List__1<Boolean>(new TypeInfo(Boolean.class));

		// Text blocks and label positions are indexed in parallel. If their counts differ, the
		// method returns an empty list and skips collision detection and the extent update.
		if (this.getTextBlocks().getCount() != this.getLabelPositions().getCount())
		{
			return boundsRects;
		}

		// Fills boundsRects and isOverlay in label order and sets the largest sizes read below.
		this.getAngleView().determineLargestLabels(boundsRects, isOverlay);

		this.setFoundCollisions(this.detectCollisions(boundsRects, isOverlay));

		// now bind the range to the model
		if (!this.getAxis().hasUserExtent())
		{
			// Half of the widest label, including margins, plus the offset needed to stack with
			// other angle label panels.
			this.setExtent(this.getLargestWidth() / 2);

			// now we need to account for any other one that may be anchored in a rectangle
			this.setExtent(this.getExtent() + this.otherExtentValues());
		}
		else
		{
			this.getAngleView().bindExtentToSettings();
		}

		for (int i = 0; i < boundsRects.getCount(); i++)
		{
			FrameworkElement labelBlock = this.getTextBlocks().inner[i];

			// give the bounds a real position
			LabelPosition labelPos = this.getLabelPositions().inner[i];
			Rect bounds = boundsRects.inner[i];
			// getGetPoint must be set before this call. The label is centered on its point using
			// the desired size without margins, while the width and height keep the margins.
			Point pt = this.getGetPoint().invoke(labelPos.getValue());
			double xDiff = pt.getX() - this.getDesiredWidth(labelBlock) / 2;
			double yDiff = pt.getY() - this.getDesiredHeight(labelBlock) / 2;
			bounds.setX(xDiff);
			bounds.setY(yDiff);
			boundsRects.inner[i] = bounds;
		}

		return boundsRects;
	}
	
	/**
	 * Only angle axes whose angle label panel has labels, with no user extent and no crossing
	 * value, are counted. When both axes have crossing axes, their radius extent scales must also
	 * match. Crossing axes are cast to NumericRadiusAxis.
	 */
	private double otherExtentValues()
	{
		// the logic here is to find out if any other label panel that uses a rectangle is present, and
		// for each one we find, add the threshold, labelPanel.Extent*2 and 5 to the return value
		double ret = 0;

		Axis myAxis = this.getAxis();

		XamDataChart angularSeriesHost = myAxis != null ? (XamDataChart)Caster.dynamicCast(myAxis.getSeriesViewer(), XamDataChart.class) : null;
		if (angularSeriesHost == null || myAxis == null)
		{
			return 0;
		}

		// count up all of the attached axes that have an angle axis label panel attached to them,
		// that should be bound to the same edge as the labelPanel
		List__1<Axis> radialAxes = new List__1<Axis>(new TypeInfo(Axis.class));
		for (int i = 0; i < angularSeriesHost.getAxes().getCount(); i++)
		{
			Axis axis = angularSeriesHost.getAxes().inner[i];
			if ((Caster.dynamicCast(axis, NumericAngleAxis.class) != null || Caster.dynamicCast(axis, CategoryAngleAxis.class) != null) && Caster.dynamicCast(axis.getLabelPanel(), AngleAxisLabelPanel.class) != null && ((AngleAxisLabelPanel)axis.getLabelPanel()).getTextBlocks().getCount() > 0 && !axis.hasUserExtent() && !axis.hasCrossingValue() && (axis.getCrossingAxis() == null || this.getAxis().getCrossingAxis() == null || ((NumericRadiusAxis)axis.getCrossingAxis()).getActualRadiusExtentScale() == ((NumericRadiusAxis)myAxis.getCrossingAxis()).getActualRadiusExtentScale()))
			{
				radialAxes.add(axis);
			}
		}

		// Position in the host's axis order. The first qualifying axis gets 5. A later one gets 5
		// + 2 * its own extent + the previous axis's extent, so extents of 10 and 20 give 45.
		int labelPanelIndex = radialAxes.indexOf(myAxis);
		// Axes that were filtered out, for example those with a user extent, get no extra offset.
		if (labelPanelIndex == -1)
		{
			return 0;
		}

		if (labelPanelIndex != 0)
		{
			ret += 5 + 2 * (radialAxes.inner[labelPanelIndex].getLabelPanel().getExtent()) + radialAxes.inner[labelPanelIndex - 1].getLabelPanel().getExtent();
		}
		else
		{
			ret += 5;
		}

		return ret;
	}

	public AxisLabelsLocation getDefaultLabelsLocation()
	{
		return AxisLabelsLocation.INSIDE_TOP;
	}

	/**
	 * Angle axis labels can only be placed inside, at the top or the bottom.
	 */
	public boolean validLocation(AxisLabelsLocation location)
	{
		return location == AxisLabelsLocation.INSIDE_TOP || location == AxisLabelsLocation.INSIDE_BOTTOM;
	}
}
