/*
 * Animation frame holding lists of per-tooltip values: requested and actual coordinates, widths,
 * heights, leader brushes, and the tooltip objects, data contexts and containers. interpolate
 * blends the numeric lists and brushes between a previous and a next frame by progress t. The
 * three object lists take their values from the next frame. The constructor creates every list, so
 * frames built through it give interpolate no null lists.
 */
package com.lorvotor.mobile.controls;

class ItemTooltipLayerFrame  extends Frame
{
	// tooltip coordinates to specify the position of the tooltip
	private DoubleList _tooltipYCoords;
	public DoubleList setTooltipYCoords(DoubleList value)
	{
		this._tooltipYCoords = value;
		return value;
	}
	public DoubleList getTooltipYCoords()
	{
		return this._tooltipYCoords;
	}
	/**
	 * The X counterpart of the requested Y coordinates above.
	 */
	private DoubleList _tooltipXCoords;
	public DoubleList setTooltipXCoords(DoubleList value)
	{
		this._tooltipXCoords = value;
		return value;
	}
	public DoubleList getTooltipXCoords()
	{
		return this._tooltipXCoords;
	}
	// actual tooltip coordinates
	private DoubleList _actualTooltipYCoords;
	public DoubleList setActualTooltipYCoords(DoubleList value)
	{
		this._actualTooltipYCoords = value;
		return value;
	}
	public DoubleList getActualTooltipYCoords()
	{
		return this._actualTooltipYCoords;
	}
	private DoubleList _actualTooltipXCoords;
	public DoubleList setActualTooltipXCoords(DoubleList value)
	{
		this._actualTooltipXCoords = value;
		return value;
	}
	public DoubleList getActualTooltipXCoords()
	{
		return this._actualTooltipXCoords;
	}

	// Hold on to references to the tooltip objects
	private List__1<Object> _tooltipObjects;
	public List__1<Object> setTooltipObjects(List__1<Object> value)
	{
		this._tooltipObjects = value;
		return value;
	}
	public List__1<Object> getTooltipObjects()
	{
		return this._tooltipObjects;
	}

	// Hold on to references to the tooltip data context
	private List__1<Object> _tooltipDataContexts;
	public List__1<Object> setTooltipDataContexts(List__1<Object> value)
	{
		this._tooltipDataContexts = value;
		return value;
	}
	public List__1<Object> getTooltipDataContexts()
	{
		return this._tooltipDataContexts;
	}
	private List__1<Object> _tooltipContainers;
	public List__1<Object> setTooltipContainers(List__1<Object> value)
	{
		this._tooltipContainers = value;
		return value;
	}
	public List__1<Object> getTooltipContainers()
	{
		return this._tooltipContainers;
	}
	private DoubleList _tooltipWidths;
	public DoubleList setTooltipWidths(DoubleList value)
	{
		this._tooltipWidths = value;
		return value;
	}
	public DoubleList getTooltipWidths()
	{
		return this._tooltipWidths;
	}
	private DoubleList _tooltipHeights;
	public DoubleList setTooltipHeights(DoubleList value)
	{
		this._tooltipHeights = value;
		return value;
	}
	public DoubleList getTooltipHeights()
	{
		return this._tooltipHeights;
	}

	private List__1<Brush> _leaderBrushes;
	public List__1<Brush> setLeaderBrushes(List__1<Brush> value)
	{
		this._leaderBrushes = value;
		return value;
	}
	public List__1<Brush> getLeaderBrushes()
	{
		return this._leaderBrushes;
	}

	/**
	 * Starts each list empty, so a new frame can serve at once as the target of interpolate.
	 */
	public ItemTooltipLayerFrame()
	{

		this.setTooltipYCoords(new DoubleList());
		this.setTooltipXCoords(new DoubleList());
		this.setActualTooltipYCoords(new DoubleList());
		this.setActualTooltipXCoords(new DoubleList());
		this.setTooltipObjects(new List__1<Object>(new TypeInfo(Object.class)));
		this.setTooltipDataContexts(new List__1<Object>(new TypeInfo(Object.class)));
		this.setTooltipContainers(new List__1<Object>(new TypeInfo(Object.class)));
		this.setTooltipWidths(new DoubleList());
		this.setTooltipHeights(new DoubleList());
		this.setLeaderBrushes(new List__1<Brush>(new TypeInfo(Brush.class)));
	}

	/**
	 * p and n are cast to this frame type, so passing any other Frame type throws
	 * ClassCastException. Each numeric list is blended into this frame's own list by the
	 * DoubleList interpolate overload.
	 */
	public void interpolate(float t, Frame p, Frame n)
	{
		ItemTooltipLayerFrame pl = (ItemTooltipLayerFrame)p;
		ItemTooltipLayerFrame nl = (ItemTooltipLayerFrame)n;

		interpolate(this.getTooltipYCoords(), t, pl.getTooltipYCoords(), nl.getTooltipYCoords());
		interpolate(this.getTooltipXCoords(), t, pl.getTooltipXCoords(), nl.getTooltipXCoords());
		interpolate(this.getActualTooltipYCoords(), t, pl.getActualTooltipYCoords(), nl.getActualTooltipYCoords());
		interpolate(this.getActualTooltipXCoords(), t, pl.getActualTooltipXCoords(), nl.getActualTooltipXCoords());

		interpolate(this.getTooltipWidths(), t, pl.getTooltipWidths(), nl.getTooltipWidths());
		interpolate(this.getTooltipHeights(), t, pl.getTooltipHeights(), nl.getTooltipHeights());

		// Leader brushes are blended in RGB color space.
		FrameExtended.interpolate(this.getLeaderBrushes(), t, pl.getLeaderBrushes(), nl.getLeaderBrushes(), InterpolationMode.RGB);

	    // the object lists are not blended; the newer frame's values are taken
	    TypeInfo objectsType = new TypeInfo(Object.class);
	    List__1<Object> tooltipObjects = this.getTooltipObjects();
	    double objectsProgress = t;
	    // The factory for new list entries yields null.
	    Func__1<Object> createObject = new Func__1<Object>() {
	      public Object invoke() {
	        return null;
	      }
	    };
	    {
	      // The merge function ignores progress and the old value and returns the next frame's
	      // value. So even at t = 0.3 the result already holds the next frame's object.
	      InterpolationUtil.interpolateValues(objectsType, tooltipObjects, objectsProgress, pl.getTooltipObjects(), nl.getTooltipObjects(), createObject, new Func__5<Double,Double,Object,Object,Object>(){
	        public Object invoke(Double progressFrom, Double progressTo, Object ol, Object nw)
	        {
	          return nw;
	        }
	      });
	    }
	    // Data contexts follow the same take-the-next-value rule as the tooltip objects.
	    TypeInfo dataContextsType = new TypeInfo(Object.class);
	    List__1<Object> tooltipDataContexts = this.getTooltipDataContexts();
	    double dataContextsProgress = t;
	    Func__1<Object> createDataContext = new Func__1<Object>() {
	      public Object invoke() {
	        return null;
	      }
	    };
	    {
	      InterpolationUtil.interpolateValues(dataContextsType, tooltipDataContexts, dataContextsProgress, pl.getTooltipDataContexts(), nl.getTooltipDataContexts(), createDataContext, new Func__5<Double,Double,Object,Object,Object>(){
	        public Object invoke(Double progressFrom, Double progressTo, Object ol, Object nw)
	        {
	          return nw;
	        }
	      });
	    }
	    // Containers follow the same rule as well.
	    TypeInfo containersType = new TypeInfo(Object.class);
	    List__1<Object> tooltipContainers = this.getTooltipContainers();
	    double containersProgress = t;
	    Func__1<Object> createContainer = new Func__1<Object>() {
	      public Object invoke() {
	        return null;
	      }
	    };
	    {
	      InterpolationUtil.interpolateValues(containersType, tooltipContainers, containersProgress, pl.getTooltipContainers(), nl.getTooltipContainers(), createContainer, new Func__5<Double,Double,Object,Object,Object>(){
	        public Object invoke(Double progressFrom, Double progressTo, Object ol, Object nw)
	        {
	          return nw;
	        }
	      });
	    }
	}
}
