package com.lorvotor.mobile.controls;

/**
 * Animation frame holding tooltip position, size, leader brush and associated objects. Numbers and
 * the brush are interpolated; object fields go through InterpolationUtil.
 */
class UserAnnotationTooltipLayerFrame extends Frame {

	/**
     * Holds value for TooltipYCoord property
     */
    private double _tooltipYCoord;
    /**
     * Holds the y position of the tooltip.
     */
    public double setTooltipYCoord(double newValue) {
    	_tooltipYCoord = newValue;
    	return newValue;
    }
  
    public double getTooltipYCoord() {
    	return _tooltipYCoord;
    }
    
    
    /**
     * Holds value for TooltipXCoord property
     */
    private double _tooltipXCoord;
    /**
     * Holds the x position of the tooltip.
     */
    public double setTooltipXCoord(double newValue) {
    	_tooltipXCoord = newValue;
    	return newValue;
    }
  
    public double getTooltipXCoord() { 
    	return _tooltipXCoord; 
    }
    
    
    /**
     * Holds value for TooltipObject property
     */
    private Object _tooltipObject;
    /**
     * The object that needs to be configured, this can either be a tooltip object, or a CompositeCustomContent.
     */
    public Object setTooltipObject(Object newValue)
    {
    	_tooltipObject = newValue;
    	return newValue;
    }
    
    public Object getTooltipObject() 
    {
    	return _tooltipObject; 
    }
    
    
    /**
     * Holds value for TooltipDataContext property
     */
    private Object _tooltipDataContext;
    /**
     * The data context associated with the tooltip object
     */
    public Object setTooltipDataContext(Object newValue) { 
    	_tooltipDataContext = newValue;
    	return newValue;
    }
    
    public Object getTooltipDataContext() {
    	return _tooltipDataContext; 
    }
            
    /**
     * Holds value for TooltipContainer property
     */
    private Object _tooltipContainer;
    /**
     * The container in which the tooltip is to be rendered in
     */
    public Object setTooltipContainer(Object newValue) {
    	_tooltipContainer = newValue;
    	return newValue;
    }
    public Object getTooltipContainer() {
    	return _tooltipContainer;
    }
   
    
    /**
     * Holds value for TooltipWidth property
     */
    private double _tooltipWidth;
    /**
     * The width of the tooltip
     */
    public double setTooltipWidth(double newValue) {
    	_tooltipWidth = newValue;
    	return newValue;
    }
    public double getTooltipWidth() {
    	return _tooltipWidth;
    }
   
    
    /**
     * Holds value for TooltipHeight property
     */
    private double _tooltipHeight;
    /**
     * The height of the tooltip
     */
    public double setTooltipHeight(double newValue) {
    	_tooltipHeight = newValue; 
    	return newValue;
    }
    public double getTooltipHeight() {
    	return _tooltipHeight;
    }
   
    
    /**
     * Holds value for LeaderBrush property
     */
    private Brush _leaderBrush;
    /**
     * Holds the brush of the leader trace that will be displayed.
     */
    public Brush setLeaderBrush(Brush brush) {
    	_leaderBrush = brush;
    	return brush;
    }
    public Brush getLeaderBrush() { return _leaderBrush; }
    
    
    /**
     * Initializes a new instance of the UserAnnotationTooltipLayerFrame class
     */
    public UserAnnotationTooltipLayerFrame() 
    {
        // Every field starts at 0 or null.
        super();
        this.setTooltipYCoord(0);
        this.setTooltipXCoord(0);
        this.setTooltipObject(null);
        this.setTooltipDataContext(null);
        this.setTooltipContainer(null);
        this.setTooltipWidth(0);
        this.setTooltipHeight(0);
        this.setLeaderBrush(null);
    }
    
    
    /**
    * Calculates the current tooltip state given the provided from and to frames and the morph progress [0,1]
    * 
    * @param morphProgress The morph progress from [0,1].
    * @param from The frame we are morphing from.
    * @param to The frame we are morphing to.
    */
    @Override
    public void interpolate(float morphProgress, Frame from, Frame to)
    {
        // Both frames must be UserAnnotationTooltipLayerFrame instances, otherwise
        // ClassCastException is thrown.
        UserAnnotationTooltipLayerFrame fromFrame = (UserAnnotationTooltipLayerFrame)from;
        UserAnnotationTooltipLayerFrame toFrame = (UserAnnotationTooltipLayerFrame)to;

        // Each numeric field moves from the from-frame value toward the to-frame value by
        // morphProgress.
        this.setTooltipYCoord(interpolate(morphProgress, fromFrame.getTooltipYCoord(), toFrame.getTooltipYCoord()));
        this.setTooltipXCoord(interpolate(morphProgress, fromFrame.getTooltipXCoord(), toFrame.getTooltipXCoord()));
        this.setTooltipWidth(interpolate(morphProgress, fromFrame.getTooltipWidth(), toFrame.getTooltipWidth()));
        this.setTooltipHeight(interpolate(morphProgress, fromFrame.getTooltipHeight(), toFrame.getTooltipHeight()));

        // The leader brush is blended by RGB channels.
        this.setLeaderBrush(FrameExtended.interpolate(morphProgress, fromFrame.getLeaderBrush(), toFrame.getLeaderBrush(), InterpolationMode.RGB));
        // Object values have no in-between state. The factory yields null, and the blend callback
        // returns its second object argument unchanged.
        this.setTooltipObject(InterpolationUtil.interpolateValue(new TypeInfo(Object.class), this.getTooltipObject(), morphProgress, fromFrame.getTooltipObject(), toFrame.getTooltipObject(), new Func__1<Object>() {
			@Override
			public Object invoke() {
				
				return null;
			}}, new Func__5<Double, Double, Object, Object, Object>() {
				@Override
				public Object invoke(Double arg0, Double arg1, Object a, Object b) {
					return b;
				}
			}));
        this.setTooltipDataContext(InterpolationUtil.interpolateValue(new TypeInfo(Object.class), this.getTooltipDataContext(), morphProgress, fromFrame.getTooltipDataContext(), toFrame.getTooltipDataContext(), new Func__1<Object>() {
			@Override
			public Object invoke() {
				
				return null;
			}}, new Func__5<Double, Double, Object, Object, Object>() {
				@Override
				public Object invoke(Double arg0, Double arg1, Object a, Object b) {
					return b;
				}
			}));
        this.setTooltipContainer(InterpolationUtil.interpolateValue(new TypeInfo(Object.class), this.getTooltipContainer(), morphProgress, fromFrame.getTooltipContainer(), toFrame.getTooltipContainer(), new Func__1<Object>() {
			@Override
			public Object invoke() {
				
				return null;
			}}, new Func__5<Double, Double, Object, Object, Object>() {
				@Override
				public Object invoke(Double arg0, Double arg1, Object a, Object b) {
					return b;
				}
			}));
    }

    
	}
