package com.lorvotor.mobile.controls;

/**
 * An animation frame made of per-tooltip lists. Each list is interpolated on its own.
 */
class DataToolTipLayerFrame extends Frame
{
	private List__1<Object> _tooltipContainers;
	public List__1<Object> setTooltipContainers(List__1<Object> value)
	{
		_tooltipContainers = value;
		return value;
	}
	public List__1<Object> getTooltipContainers()
	{
		return _tooltipContainers;
	}

	private DoubleList _tooltipYCoords;
	public DoubleList setTooltipYCoords(DoubleList value)
	{
		_tooltipYCoords = value;
		return value;
	}
		/// <summary>
		/// Gets the y coords of the tooltip which represents the top of the tooltip, used to check for collisions.
		/// </summary>
		public DoubleList getTooltipYCoords()
		{
			return _tooltipYCoords;
		}

	private DoubleList _tooltipXCoords;
	public DoubleList setTooltipXCoords(DoubleList value)
	{
		_tooltipXCoords = value;
		return value;
	}
		/// <summary>
		/// Gets the x coords of the tooltip which represents the x position of the point, used to check for collisions.
		/// </summary>
		public DoubleList getTooltipXCoords()
		{
			return _tooltipXCoords;
		}

	private DoubleList _actualTooltipYCoords;
	public DoubleList setActualTooltipYCoords(DoubleList value)
	{
		_actualTooltipYCoords = value;
		return value;
	}
		/// <summary>
		/// Gets the y coords of the tooltip which represents the actual center of the tooltip.
		/// </summary>
		public DoubleList getActualTooltipYCoords()
		{
			return _actualTooltipYCoords;
		}

	private DoubleList _actualTooltipXCoords;
	public DoubleList setActualTooltipXCoords(DoubleList value)
	{
		_actualTooltipXCoords = value;
		return value;
	}
		/// <summary>
		/// Gets the x coords of the actual tooltip framework element position, used to position the canvas and offset the leader lines.
		/// </summary>
		public DoubleList getActualTooltipXCoords()
		{
			return _actualTooltipXCoords;
		}

	private DoubleList _tooltipWidths;
		public DoubleList setTooltipWidths(DoubleList value)
		{
			_tooltipWidths = value;
			return value;
		}
		public DoubleList getTooltipWidths()
		{
			return _tooltipWidths;
		}
	private DoubleList _tooltipHeights;
		public DoubleList setTooltipHeights(DoubleList value)
		{
			_tooltipHeights = value;
			return value;
		}
		public DoubleList getTooltipHeights()
		{
			return _tooltipHeights;
		}
	private List__1<Brush> _leaderBrushes;
		public List__1<Brush> setLeaderBrushes(List__1<Brush> value)
		{
			_leaderBrushes = value;
			return value;
		}
		public List__1<Brush> getLeaderBrushes()
		{
			return _leaderBrushes;
		}

		/**
		 * Every list starts empty rather than null, so interpolating a freshly built frame never
		 * hits a null list.
		 */
		public DataToolTipLayerFrame()
		{
			setTooltipYCoords(new DoubleList());
			setTooltipXCoords(new DoubleList());
			setActualTooltipYCoords(new DoubleList());
			setActualTooltipXCoords(new DoubleList());
			setTooltipContainers(new List__1<Object>(new TypeInfo(Object.class)));
			setTooltipWidths(new DoubleList());
			setTooltipHeights(new DoubleList());
			setLeaderBrushes(new List__1<Brush>(new TypeInfo(Brush.class)));
		}

		@Override
		public void interpolate(float percentComplete, Frame start, Frame end)
		{
			// Both frames must be DataToolTipLayerFrame instances; any other Frame type makes
			// these casts throw ClassCastException.
			DataToolTipLayerFrame from = (DataToolTipLayerFrame) start;
			DataToolTipLayerFrame to = (DataToolTipLayerFrame) end;

			// The results are written into this frame's lists; start and end are only read.
			interpolate(getTooltipYCoords(), percentComplete, from.getTooltipYCoords(), to.getTooltipYCoords());
			interpolate(getTooltipXCoords(), percentComplete, from.getTooltipXCoords(), to.getTooltipXCoords());
			interpolate(getActualTooltipYCoords(), percentComplete, from.getActualTooltipYCoords(), to.getActualTooltipYCoords());
			interpolate(getActualTooltipXCoords(), percentComplete, from.getActualTooltipXCoords(), to.getActualTooltipXCoords());
			interpolate(getTooltipWidths(), percentComplete, from.getTooltipWidths(), to.getTooltipWidths());
			interpolate(getTooltipHeights(), percentComplete, from.getTooltipHeights(), to.getTooltipHeights());
			// Leader brushes are blended colour by colour in RGB mode.
			FrameExtended.interpolate(getLeaderBrushes(), percentComplete, from.getLeaderBrushes(), to.getLeaderBrushes(), com.lorvotor.mobile.controls.InterpolationMode.RGB);

			// Containers are objects and cannot be blended, so the end frame's value is taken
			// whatever percentComplete is. The first function only ever yields null.
			InterpolationUtil.interpolateValues(new TypeInfo(Object.class), getTooltipContainers(), percentComplete, from.getTooltipContainers(), to.getTooltipContainers(), new Func__1<Object>()
					{public Object invoke()

					{
						return null;
					}}
			, new Func__5<Double, Double, Object, Object, Object>()
					{public Object invoke(Double fromIndex, Double
					interpolatedIndex, Object oldValue, Object
					newValue)
					{
						return newValue;	// containers are not interpolated; the end value is used
					}});
		}
}
