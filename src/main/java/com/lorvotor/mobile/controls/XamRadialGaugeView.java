/*
 * Keeps the drawing state for a radial gauge and paints it on a container's rendering context. It
 * owns fixed paths for the backing, scale, needle, underlay and overlay, plus lists of scale
 * labels, tick paths and range paths that the gauge creates, shows, hides and destroys through the
 * allocation callbacks. Default brushes and fonts are pushed to the gauge while
 * _ignoreBrushChanged is set; brushes the user assigns are remembered so that defaults never
 * overwrite them. After onContainerProvided binds a container, size changes reset the viewport,
 * and invalidation first runs any pending arrange and then render. Render draws the layers in a
 * fixed order, and exportViewShapes copies the visible shapes into a GaugeVisualData.
 */
package com.lorvotor.mobile.controls;

class XamRadialGaugeView {
	
	//Fields
    private List__1<TextBlock> _activeLabels;
    /**
     * Tick paths made by pathCreate. Render draws every entry. exportViewShapes skips entries
     * whose visibility is not VISIBLE.
     */
    private List__1<Path> _activePaths;
    /**
     * Range paths made by rangePathCreate. Only exportViewShapes reads this list; render draws
     * ranges from _rangesInOrder instead.
     */
    private List__1<Path> _activeRangePaths;	
	/**
	 * Null until onContainerProvided runs. getDesiredWidth returns 0 while it is null, and render
	 * dereferences it without a check.
	 */
	RenderingContext _context;
	private XamRadialGauge _gauge;
	/**
	 * Set by setRangeRenderOrder. Render draws ranges in this list's order and draws no ranges
	 * while it is null.
	 */
	private List__1<Path> _rangesInOrder;
	/**
	 * Default range collections, rebuilt on each getDefaultColors call. onRangeBrushesChanged and
	 * onRangeOutlinesChanged fall back to them when the user clears theirs.
	 */
	BrushCollection _rangeBrushes;
	BrushCollection _rangeOutlines;	
	/**
	 * The needle's render transform also applies to the underlay and overlay in render.
	 * exportViewShapes expects it to be a TransformGroup whose first child is a RotateTransform.
	 */
	Path _needlePath;
	Path _scalePath;
	Path _backingPath;
	Path _overlayPath;
	Path _underlayPath;
    /**
     * Group names in the order updateBrushes visits them. They must match the keys onBrushChanged
     * writes into _actualBrushes and the cases in updateBrush.
     */
    private String[] _brushNames;
    /**
     * True while this view itself calls gauge brush setters. The change callbacks then leave the
     * user brush fields and collections untouched.
     */
    private boolean _ignoreBrushChanged;
    /**
     * Maps a group name to a map of style name (FILL_COLOR_NAME or OUTLINE_COLOR_NAME) to color
     * string. onBrushChanged clears it on every call, so it holds at most one group.
     */
    private Dictionary__2<String, Dictionary__2<String, String>> _actualBrushes;
    /**
     * Last brush the gauge reported for each property outside the ignore window. A non-null value
     * stops updateBrush from replacing that gauge property with a default.
     */
    private Brush _userBackingBrush;
    private Brush _userBackingOutline;
    private Brush _userNeedleBrush;
    private Brush _userNeedleOutline;
    private Brush _userNeedlePivotBrush;
    private Brush _userNeedlePivotOutline;
    private Brush _userScaleBrush;
    private Brush _userTickBrush;
    private Brush _userMinorTickBrush;	
    /**
     * User range collections. Null means the defaults in _rangeBrushes and _rangeOutlines are in
     * force, and getDefaultColors may push new defaults.
     */
    private BrushCollection _userRangeBrushes;
    private BrushCollection _userRangeOutlines;
    /**
     * True from scheduleArrange until arrange runs, so at most one arrange action is pending at a
     * time.
     */
    boolean _scheduled;
    /**
     * Font resolved by updateStyle. It is set on the context before each text measure and each
     * label render.
     */
    FontInfo _font;
    Brush _fontBrush;
    private Brush _labelBrush;
	/**
	 * NaN means not yet measured. getLabelSize fills it lazily and updateStyle resets it.
	 */
	private double _currentFontHeight;
    private int _canvasWidth;
    private int _canvasHeight;
    /**
     * Taken from the current container. When a new container arrives, the old proxy's handlers are
     * detached and it is destroyed before the new one is wired.
     */
    EventProxy eventProxy;	
    
    // style names
    private static final String FILL_COLOR_NAME = "background-color";
    /**
     * These style names serve both as keys in the inner maps of _actualBrushes and as case labels
     * in updateBrush.
     */
    private static final String OUTLINE_COLOR_NAME = "border-color";
	
	//Constants
	private static final String NEEDLE_FILL_COLOR_STRING = "#999999";
	private static final String NEEDLE_OUTLINE_COLOR_STRING = "#FFFFFF";
	private static final String NEEDLEPIVOT_FILL_COLOR_STRING = "#999999";
	private static final String NEEDLEPIVOT_OUTLINE_COLOR_STRING = "#FFFFFF";
	private static final String SCALE_FILL_COLOR_STRING = "Transparent";
	private static final String BACKING_FILL_COLOR_STRING = "#FFFFFF";
	private static final String BACKING_OUTLINE_COLOR_STRING = "#CCCCCC";
	private static final String TICK_FILL_COLOR_STRING = "rgba(0,0,0,0.23)";
	private static final String MINORTICK_FILL_COLOR_STRING = "rgba(0,0,0,0.13)";	
	private static final double TEXT_MARGIN = 0;
    
    //Constructors
	public XamRadialGaugeView(XamRadialGauge newGauge) {
        // The fixed layer paths are created once and kept for the view's lifetime. Getters hand
        // these same instances to the gauge, which fills in their geometry.
        this._needlePath = new Path();
        this._scalePath = new Path();
        this._backingPath = new Path();
        this._overlayPath = new Path();
        this._underlayPath = new Path();
        // The order here is the order updateBrushes reapplies groups in.
        this._brushNames = new String[] {"needle",  "needlePivot", "backing", "scale", "tick", "minorTick", "label"};
        this._ignoreBrushChanged = false;
        this._scheduled = false;
        this._font = null;
        this._fontBrush = new Brush();
        // Fallback fill for labels that setTextBrush receives with no brush. The "label" case in
        // updateBrush can replace it.
        this._labelBrush = new Object() 
        						{ 	
        							public Brush invoke()
        							{ 
            							Brush o = new Brush(); 
            							o.setFill("#666666"); 
            							return o; 
        							} 
        						}.invoke();
        // NaN forces the first getLabelSize call to measure the font height.
        this._currentFontHeight = Double.NaN;
        this._canvasWidth = -1;
        this._canvasHeight = -1;
        this._userRangeBrushes = null;
        this._userRangeOutlines = null;
    	
    	// Only the reference is stored here. No gauge method is called until onInit or container
    	// setup.
    	this.setGauge(newGauge); 
        this._actualBrushes = new Dictionary__2<String, Dictionary__2<String, String>>(new TypeInfo(String.class),new TypeInfo(Dictionary__2.class, new TypeInfo[0]));
        // All three lists start empty and are filled only through the create callbacks.
        this.setActiveLabels(new List__1(new TypeInfo(TextBlock.class)));
        this.setActivePaths(new List__1(new TypeInfo(Path.class)));
        this.setActiveRangePaths(new List__1(new TypeInfo(Path.class)));
    }
	
    protected XamRadialGauge setGauge(XamRadialGauge radialGauge) {
    	this._gauge = radialGauge;
    	return this._gauge;
    }
    
    protected XamRadialGauge getGauge() {
    	return this._gauge;
    }	
	
    // Label allocation logic for scale labels
    public void labelActivate(TextBlock label) {
        // Activate and deactivate only toggle visibility. The label stays in _activeLabels, so a
        // hidden label can be shown again without creating a new one.
        label.setVisibility(Visibility.VISIBLE);
    }

    public void labelDeactivate(TextBlock label) {
        // A collapsed label remains in the list and is skipped by exportViewShapes.
        label.setVisibility(Visibility.COLLAPSED);
    }

    public void labelDestroy(TextBlock label) {
        // Removing the label from the list is what stops render and exportViewShapes from visiting
        // it.
        this.getActiveLabels().remove(label);
    }

    public TextBlock labelCreate() {
        // The label joins the list at once, so the next render pass draws it.
        TextBlock label = new TextBlock();
        this.getActiveLabels().add(label);
        return label;
    }	
    
    // Path allocation logic for tickmarks
    public void pathActivate(Path path) {
        // Same scheme as the label callbacks, applied to tickmark paths in _activePaths.
        path.setVisibility(Visibility.VISIBLE);
    }

    public void pathDeactivate(Path path) {
        // The path is hidden but kept in the list for reuse.
        path.setVisibility(Visibility.COLLAPSED);
    }

    public void pathDestroy(Path path) {
        // Removal from _activePaths drops the path from render and export.
        this.getActivePaths().remove(path);
    }

    public Path pathCreate() {
        // New tick paths are appended, so render draws them after the earlier ticks.
        Path path = new Path();
        this.getActivePaths().add(path);
        return path;
    }

    // Path allocation logic for ranges
    public void rangePathActivate(Path path) {
        // Same scheme for range paths. Their draw order comes from setRangeRenderOrder, not from
        // this list.
        path.setVisibility(Visibility.VISIBLE);
    }

    public void rangePathDeactivate(Path path) {
        // Hidden range paths stay in _activeRangePaths and are skipped by exportViewShapes.
        path.setVisibility(Visibility.COLLAPSED);
    }

    public void rangePathDestroy(Path path) {
        // Removal only affects this list. A path that is still in _rangesInOrder would still be
        // drawn.
        this.getActiveRangePaths().remove(path);
    }

    public Path rangePathCreate() {
        // The new path is tracked for export only; render draws it once the gauge includes it in
        // the range render order.
        Path path = new Path();
        this.getActiveRangePaths().add(path);
        return path;
    }	
    
    /**
     * Like the other setters here, it returns the assigned value.
     */
    List__1<Path> setActiveRangePaths(List__1<Path> value) {
        _activeRangePaths = value;
        return value;
    }

    List__1<Path> getActiveRangePaths() {
        return _activeRangePaths;
    }

    List__1<Path> setActivePaths(List__1<Path> value) {
        _activePaths = value;
        return value;
    }

    List__1<Path> getActivePaths() {
        return _activePaths;
    }

    List__1<TextBlock> setActiveLabels(List__1<TextBlock> value) {
        _activeLabels = value;
        return value;
    }

    List__1<TextBlock> getActiveLabels() {
        return _activeLabels;
    }    
    
    public Path getNeedlePath() {
        return _needlePath;
    }
    
    public Path getScalePath() {
        return _scalePath;
    }   
   
	public double getDesiredWidth(Object label) {
		double result = 0;
		
		// The label arrives as Object. A null cast result, null text or a missing context all give
		// a width of 0.
		TextBlock localTextBlock = (TextBlock)Caster.dynamicCast( label, TextBlock.class );
		if( localTextBlock != null && localTextBlock.getText() != null && this._context != null ) 
		{
			// The context holds a single current font, and render also changes it, so the view
			// font is set again before every measure.
			this._context.setFontInfo( this._font ); 
			result = this._context.measureTextBlockWidth(localTextBlock); 
		}
		return result;
	}
	
	public Size getLabelSize(TextBlock label) {
		// Width is measured on each call, while the height comes from the cache.
		double width = this.getDesiredWidth(label);
		// The label height is the measured height of the current font, cached until reset
		if( Double.isNaN(this._currentFontHeight) )
		{
			// Uses the gauge's font info. A null font makes getCurrentFontHeight ask the container
			// instead.
			this._currentFontHeight = getCurrentFontHeight(this.getGauge().getFontInfo());
		}
		double height = this._currentFontHeight; 
		return new Size( width, height );
	}
	
    private void getDefaultColors()
    {
    	// The gauge setters below would call back into onRangeBrushesChanged and
    	// onRangeOutlinesChanged. With the flag set, those defaults are not taken as user
    	// collections. Each call hands the gauge new default collections, except where the user
    	// has assigned range brushes or outlines of their own.
    	this._ignoreBrushChanged = true;

        // Fresh default collections are built on each call, so _rangeBrushes always holds the
        // instances last offered to the gauge.
        this._rangeBrushes = getDefaultRangeBrushes();
        this._rangeOutlines = getDefaultRangeOutlines();
        if (this._userRangeBrushes == null)
            this.getGauge().setRangeBrushes(this._rangeBrushes);
        if (this._userRangeOutlines == null)
            this.getGauge().setRangeOutlines(this._rangeOutlines);
        this._ignoreBrushChanged = false;
    }
    
    public static BrushCollection getDefaultRangeBrushes() {
        // Five fill brushes in a fixed order, built as new instances on every call.
        BrushCollection brushes = new BrushCollection();
        brushes.add(new Object() 
        				{ 	
        					public Brush invoke()
        					{ 
        						Brush o = new Brush();
        						o.setFill("#005E9C"); 
        						return o; 
        					} 
        				}.invoke());
        brushes.add(new Object() 
        				{ 	
        					public Brush invoke()
        					{ 
        						Brush o = new Brush();
        						o.setFill("#0078C8"); 
        						return o; 
        					} 
        				}.invoke());
        brushes.add(new Object() 
        				{ 	
        					public Brush invoke()
        					{ 
        						Brush o = new Brush();
        						o.setFill("#0092F4"); 
        						return o; 
        					} 
        				}.invoke());
        brushes.add(new Object() 
        				{ 	
        					public Brush invoke()
        					{ 
        						Brush o = new Brush();
        						o.setFill("#21A7FF"); 
        						return o; 
        					} 
        				}.invoke());
        brushes.add(new Object() 
        				{ 	
        					public Brush invoke()
        					{ 
        						Brush o = new Brush();
        						o.setFill("#4FB9FF"); 
        						return o; 
        					} 
        				}.invoke());
        return brushes;
    }    
    
    public static BrushCollection getDefaultRangeOutlines() {
        // A single transparent brush, built as a new instance on every call.
        BrushCollection outlines = new BrushCollection();
        outlines.add(new Object() 
        				{ 	
        					public Brush invoke()
        					{ 
        						Brush o = new Brush();
        						o.setFill("transparent"); 
        						return o; 
        					} 
        				}.invoke());
        return outlines;
    }     
    
    private void updateBrushes()
    {
    	// Raising the flag stops the gauge setter callbacks from recording these defaults as user
    	// brushes.
    	this._ignoreBrushChanged = true;

        // every brush group that has actual values is updated, 
        // not just the one that was changed
        int l=this._brushNames.length;
        for(int n = 0; n < l; n++)
        {
        	String brushName = this._brushNames[n];
        	// Groups missing from the map are skipped. Because onBrushChanged clears the map
        	// first, at most one group is reapplied per call.
        	if(this._actualBrushes.containsKey(brushName))
        	{
        		Dictionary__2<String, String> brush = this._actualBrushes.getItem(brushName);
        		updateBrush(brushName, brush);
        	}
        }

    	this._ignoreBrushChanged = false;
    }    
    
    /**
     * Builds one Brush per style key found in the group. A style missing from the group leaves its
     * brush null, and that null is what gets passed to the gauge setter. For example, "scale"
     * carries only a fill.
     */
    private void updateBrush(String brushName, Dictionary__2<String, String> brush)
    {
        // FillColor 
        Brush fillColor = null;
        // OutlineColor 
        Brush outlineColor = null ;

        brush.getCount();
        // Key order does not matter, because each style key sets its own variable.
        for (IEnumerator__1<String> it = brush.getKeys().getEnumerator(); it.moveNext(); ) {
            String key = it.getCurrent();
            switch (key)
            {
                // case FILL_COLOR_NAME
                case FILL_COLOR_NAME:
                    fillColor = new Brush();
                    // A null color leaves the new Brush without a fill, but the brush is still
                    // applied.
                    if (brush.getItem(key) != null) {
                        fillColor.setFill(brush.getItem(key));
                    }
                    break;
                    // case OUTLINE_COLOR_NAME
                case OUTLINE_COLOR_NAME:
                    outlineColor = new Brush();
                    if (brush.getItem(key) != null) {
                        outlineColor.setFill(brush.getItem(key));
                    }
                    break;
                default: 
                	break; 
            }
        }
        // Each gauge property is replaced only when the matching user brush is null. For example,
        // clearing NeedleBrush restores the default needle fill, while a user needle outline is
        // left as is.
        switch (brushName) {
            case "needle":
                // These should be updated if the needle specific brushes are NOT set.
                if (this._userNeedleBrush == null) {
                    this.getGauge().setNeedleBrush(fillColor);
                } 
                if (this._userNeedleOutline == null) {
                    this.getGauge().setNeedleOutline(outlineColor);
                }     
                break;
            case "needlePivot":
                if (this._userNeedlePivotBrush == null) {
                    this.getGauge().setNeedlePivotBrush(fillColor);
                }   
                if (this._userNeedlePivotOutline == null) {
                    this.getGauge().setNeedlePivotOutline(outlineColor);
                }   
                break;
            case "backing":
                if (this._userBackingBrush == null) {
                    this.getGauge().setBackingBrush(fillColor);
                }  
                if (this._userBackingOutline == null) {
                    this.getGauge().setBackingOutline(outlineColor);
                } 
                break;
            case "scale":
                if (this._userScaleBrush == null) {
                    this.getGauge().setScaleBrush(fillColor);
                } 
                break;
            case "tick":
                if (this._userTickBrush == null) {
                    this.getGauge().setTickBrush(fillColor);
                } 
                break;
            case "minorTick":
                if (this._userMinorTickBrush == null) {
                    this.getGauge().setMinorTickBrush(fillColor);
                }   
                break;
            case "label":
            	// The label brush is kept here rather than on the gauge, and no user value is
            	// checked.
            	this._labelBrush = fillColor;
            	break;
        	default: 
        		break; 
        }
    }    
    
    
	public void onInit() {
    	// The flag makes the callbacks triggered by these setters skip recording user brushes, so
    	// onInit's defaults never count as user choices.
    	this._ignoreBrushChanged = true;    	
    	
        // So Needle has always two brushes BackgroundColor and BorderColor
        this.getGauge().setNeedleBrush(new Object() 
											{ 	
												public Brush invoke()
												{ 
													Brush o = new Brush(); 
													o.setFill(NEEDLE_FILL_COLOR_STRING); 
													return o; 
												} 
											}.invoke());
        this.getGauge().setNeedleOutline(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill(NEEDLE_OUTLINE_COLOR_STRING); 
				return o; 
			} 
		}.invoke());
        this.getGauge().setTickBrush(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill(TICK_FILL_COLOR_STRING); 
				return o; 
			} 
		}.invoke());
        this.getGauge().setScaleBrush(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill(SCALE_FILL_COLOR_STRING); 
				return o; 
			} 
		}.invoke());
        this.getGauge().setBackingBrush(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill(BACKING_FILL_COLOR_STRING); 
				return o; 
			} 
		}.invoke());
        this.getGauge().setBackingOutline(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill(BACKING_OUTLINE_COLOR_STRING); 
				return o; 
			} 
		}.invoke());
        this.getGauge().setNeedlePivotBrush(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill(NEEDLEPIVOT_FILL_COLOR_STRING); 
				return o; 
			} 
		}.invoke());
        this.getGauge().setNeedlePivotOutline(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill(NEEDLEPIVOT_OUTLINE_COLOR_STRING); 
				return o; 
			} 
		}.invoke());
        this.getGauge().setMinorTickBrush(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill(MINORTICK_FILL_COLOR_STRING); 
				return o; 
			} 
		}.invoke());
        // The backing stroke is 12 units, converted to device pixels.
        this.getGauge().setBackingStrokeThickness(DeviceUtils.toPixelUnits(12.0));        

        
        // Set the default font
        this.getGauge().setFont(FontUtil.toFontInfo(StringHelper.add("Verdana;", DeviceUtils.toFontPixelUnits(12.0))));
        
        // Default font color. The same color is used for the fallback label brush built in the
        // constructor.
        this.getGauge().setFontBrush(new Object() 
		{ 	
			public Brush invoke()
			{ 
				Brush o = new Brush(); 
				o.setFill("#666666"); 
				return o; 
			} 
		}.invoke());

    	this._ignoreBrushChanged = false;
    }	
	
    public void scheduleArrange() {
        // Does nothing until a container exists or while an arrange is already pending. The queued
        // action calls arrange later.
        if (!this._scheduled && this._container != null) {
            this._scheduled = true;
            if ( this._container != null )
                this._container.makePending(new Action(this, "Lorvotor.Controls.Gauges.XamRadialGaugeView.Arrange")
                {
                	@Override
                	public void invoke()
                	{
                		arrange();
                	}              	
                },
                null);
        }
    }

    public void arrange() {
        // The flag is cleared before arrangeGauge runs, so a scheduleArrange issued during
        // arranging queues a new pass.
        if (this._scheduled) {
            this._scheduled = false;
            this.getGauge().arrangeGauge();
        }
    }
    
    public void flush() {
        // Needs a container; this throws if onContainerProvided has not run.
        this._container.forceInvalidate();
    }

    public void positionLabel(TextBlock textBlock, double x, double y)
    {
        textBlock.setCanvasLeft(x);
        textBlock.setCanvasTop(y);
    }
    
	public RenderingContext getContext() {
		return this._context;
	}
    
    //Members
    ComponentContainer _container;    
    
    /**
	 * Takes the provided component container and hooks up rendering and contact events.
	 */
	public void onContainerProvided(Object containerObject){
		// The argument must be a ComponentContainer, or the cast throws.
		ComponentContainer container = (ComponentContainer)containerObject;
		
		// The pixel ratio is passed on before the rendering context is fetched.
		container.setPixelScalingRatio(this.getGauge().getActualPixelScalingRatio());
		this._container = container;

        this._context = this._container.getRenderingContext(false);

        // The handlers are combined with any already attached, not substituted for them.
        container.setSizeChanged( FunctionDelegate.combine(container.getSizeChanged(), new ContainerSizeChangedEventHandler(this,"Lorvotor.Controls.Gauges.XamRadialGaugeView.HandleSizeChanged")
        {
        	public void invoke(double width, double height)
        	{
        		handleSizeChanged(width, height);
        	}        	
        }));
        container.setInvalidated( FunctionDelegate.combine(container.getInvalidated(), new ContainerInvalidatedEventHandler(this,"Lorvotor.Controls.Gauges.XamRadialGaugeView.HandleInvalidated")
        {
			public void invoke(IRenderer renderer)
        	{
        		handleInvalidated(renderer);
        	}        	
        }));        

         // When a proxy already exists, its contact handlers and interaction test are removed and
         // the proxy is destroyed before the new one is wired.
         if (this.eventProxy != null) {
             this.eventProxy.setOnContactStarted(FunctionDelegate.remove(this.eventProxy.getOnContactStarted(), new ContactHandler(this,"Lorvotor.Controls.Gauges.XamRadialGaugeView.EventProxy_OnContactStarted")
             {
               	public void invoke(Point point, boolean primaryContact)
               	{
               		eventProxy_OnContactStarted(point, primaryContact);
               	}             	
             }));
             this.eventProxy.setOnContactMoved(FunctionDelegate.remove(this.eventProxy.getOnContactMoved(), new ContactHandler(this,"Lorvotor.Controls.Gauges.XamRadialGaugeView.EventProxy_OnContactMoved")
             {
               	public void invoke(Point point, boolean primaryContact)
               	{
               		eventProxy_OnContactMoved(point, primaryContact);
               	}             	
             }));
             this.eventProxy.setOnContactCompleted(FunctionDelegate.remove(this.eventProxy.getOnContactCompleted(), new ContactHandler(this,"Lorvotor.Controls.Gauges.XamRadialGaugeView.EventProxy_OnContactCompleted")
             {
               	public void invoke(Point point, boolean primaryContact)
               	{
               		eventProxy_OnContactCompleted(point, primaryContact);
               	}             	
             }));
             this.eventProxy.setShouldInteract(null);
             this.eventProxy.destroy();
         }
         // The new proxy comes from the current container, and all three contact events are
         // forwarded to the gauge mouse handlers.
         this.eventProxy = this._container.getEventProxy();
         this.eventProxy.setOnContactStarted(FunctionDelegate.combine(this.eventProxy.getOnContactStarted(), new ContactHandler(this,"Lorvotor.Controls.Gauges.XamRadialGaugeView.EventProxy_OnContactStarted")
         { 
             public void invoke(Point point, boolean primaryContact)
             {
                 eventProxy_OnContactStarted(point, primaryContact);
             }              	
         }));
         this.eventProxy.setOnContactMoved(FunctionDelegate.combine(this.eventProxy.getOnContactMoved(), new ContactHandler(this,"Lorvotor.Controls.Gauges.XamRadialGaugeView.EventProxy_OnContactMoved")
         { 
             public void invoke(Point point, boolean primaryContact)
             {
                 eventProxy_OnContactMoved(point, primaryContact);
             }              	
         }));
         this.eventProxy.setOnContactCompleted(FunctionDelegate.combine(this.eventProxy.getOnContactCompleted(), new ContactHandler(this,"Lorvotor.Controls.Gauges.XamRadialGaugeView.EventProxy_OnContactCompleted")
         { 
             public void invoke(Point point, boolean primaryContact)
             {
                 eventProxy_OnContactCompleted(point, primaryContact);
             }              	
         }));

         // Decides whether the proxy claims a contact. It returns true only when needle dragging
         // is enabled and either a drag is in progress or the point lies on the needle.
         this.eventProxy.setShouldInteract(new Func__2<Point, Boolean>()
         {
        	 public Boolean invoke(Point param1)
        	 {
        		 // if the gauge if set so that the needle CAN be dragged,
        			// we will claim handling.  Otherwise we won't.
        			if (getGauge().getIsNeedleDraggingEnabled())
        			{
        				// if needle dragging CAN occur, we might need claim handling
        				// based on where the contact is
        				return getGauge().getIsDragging() || getGauge().needleContainsPoint(param1);
        			}
        			else 
        			{
        				// With dragging disabled the gauge never claims contacts, so they pass
        				// through.
        				return false;
        			}
        	 }
         });

        // The viewport is set first. styleUpdated then resolves fonts and brushes and schedules an
        // arrange, which needs the container that has just been set.
        this.onContainerResized();
        this.styleUpdated();
    }
    
    void eventProxy_OnContactCompleted(Point point, boolean primaryContact)
    {
    	// Each contact handler does nothing without a gauge. The primaryContact value is dropped
    	// on contact completion.
    	if (this.getGauge() != null)
    	{
    		this.getGauge().onMouseUp(point);	    	
    	}
    }
    
    void eventProxy_OnContactMoved(Point point, boolean primaryContact)
    {
    	if (this.getGauge() != null)
    	{
    		this.getGauge().onMouseMove(point, primaryContact);	    	
    	}
    }
    
    void eventProxy_OnContactStarted(Point point, boolean primaryContact)
    {
    	if (this.getGauge() != null)
    	{
    		this.getGauge().onMouseDown(point, primaryContact);	    	
    	}
    }        
    
    void handleSizeChanged(double width,double height)
    {
    	// The event's width and height are not used; onContainerResized reads the size from the
    	// container instead.
    	this.onContainerResized();
    }
    
    void handleInvalidated(IRenderer renderer)
    {  
    	// A pending arrange runs before drawing so the paths reflect current values.
    	if (this._scheduled)
    	{
    		this.arrange();
    	}
    		
    	this.render();
    }
    
    public void setTextBrush(TextBlock item, Brush brush)
    {
        // A null brush falls back to _labelBrush, so a label always ends up with a fill assigned.
        if (brush != null)
        {
            item.setFill(brush);
        }
        else
        {

            item.setFill(this._labelBrush);
        }
    } 
    
    public void styleUpdated()
    {
        // Defaults are refreshed first, then the font, and then a layout pass is queued.
        getDefaultColors();
        this.updateStyle();
        this.scheduleArrange();
    }
    
    public void updateStyle()
    {
		// The gauge font wins. Without one, the container's font is used.
		if (this.getGauge().getFont() != null)
		{
			this._font = this.getGauge().getFontInfo();				
		}
		else
		{
			this._font = FontUtil.getFont( this._container);
		}
		// The cached height may belong to the old font, so it is cleared and remeasured on the
		// next getLabelSize call.
		this._currentFontHeight = Double.NaN;

        if (this._context != null && this._font != null)
        {
            this._context.setFontInfo( this._font ); 
        }
    }
    
    public void arrangeComplete()
    {
        // Invalidating the container triggers handleInvalidated, which calls render.
        if (this._container != null)
        {
            this._container.invalidate();
        }
    }
    
    private void render()
    {                                   
    	// Drawing happens only when the context reports that it should render. Each save below is
    	// paired with a restore in the same pass.
    	if(this._context.getShouldRender()) 
    	{            	
            // With a ratio other than 1, everything is drawn scaled by it in both axes. For
            // example, a ratio of 2 doubles every coordinate.
            if (this.getGauge() != null && this.getGauge().getActualPixelScalingRatio() != 1.0)
            {
                this._context.save();
                this._context.scale(this.getGauge().getActualPixelScalingRatio(), this.getGauge().getActualPixelScalingRatio());
            }
        
            // Clear the gauge viewport to get rid of stuff
            this._context.clearRectangle(this.getGauge().getViewport()._left,this.getGauge().getViewport()._top,this.getGauge().getViewport()._width,this.getGauge().getViewport()._height);
    		
    		// 1. need to draw backing path first
    		this._context.renderPath(this._backingPath);	            	
    	
    		// 2. need to draw the ScalePath
    		this._context.renderPath(this._scalePath);	            	
    		
    		// 3. Draw ranges in the "RangeRenderOrder"
    		if( this._rangesInOrder != null )            		
    		{
    			// Ranges are drawn after the scale and before the labels, in the order the gauge
    			// supplied.
    			for( int i = 0; i < this._rangesInOrder.getCount(); i++)
    			{
    				this._context.renderPath(this._rangesInOrder.inner[i]);				
    			}
    		}
    		// 4.  Render the ScaleLabels
    		for( int i = 0; i < this.getActiveLabels().getCount(); i++)
    		{
    			// The font is set for each label because renderPath calls may change the context
    			// state.
    			this._context.setFontInfo( this._font ); 
    			TextBlock tb = this.getActiveLabels().inner[i];
    			this._context.renderTextBlock(this.getActiveLabels().inner[i]);       
    		}
    		
    		// 5. Then the tickmarks
    		for( int i = 0; i < this.getActivePaths().getCount(); i++)
    		{
    			this._context.renderPath(this.getActivePaths().inner[i]);				
    		}
    		
    		// 6.  now draw needle, first underlay, then needle, then overlay		
    		if( this._needlePath.getRenderTransform() != null )
            {
                // The needle's transform is applied once to the underlay, needle and overlay, and
                // is restored afterwards so it never affects the earlier layers.
                this._context.save();

                this._context.applyTransform(this._needlePath.getRenderTransform());	                		
            }        		
    		this._context.renderPath(this._underlayPath);
    		this._context.renderPath(this._needlePath);
    		this._context.renderPath(this._overlayPath);	            		

    		if( this._needlePath.getRenderTransform() != null )
            {
                this._context.restore();
            }       
            
            // Undoes the pixel-ratio save; the condition mirrors the one above so save and restore
            // stay paired.
            if (this.getGauge() != null && this.getGauge().getActualPixelScalingRatio() != 1.0)
            {
                this._context.restore();
            }
        }
    }
    
    public double getCurrentFontHeight(FontInfo font) {
        // A null font falls back to the container's current font height.
        if (font == null) {
            return this._container.getCurrentFontHeight();
        } else {
            return FontUtil.getCurrentFontHeight(font);
        }
    }
    
    public void setRangeRenderOrder(List__1<Path> rangePaths) {
        // The list reference is kept, not copied, so later changes to it show up in the next
        // render.
        this._rangesInOrder = rangePaths;
    }
    
    public Path getBackingPath() {
        return this._backingPath;
    }
    
    public Path getUnderlayPath() {
        return this._underlayPath;
    }
    
    public Path getOverlayPath() {
        return this._overlayPath;
    }
    
    public void onAttachedToUI() {}
    
    public void onDetachedFromUI() {}
    
    public boolean ready() {
        // The view always reports itself ready.
        return true;
    }     
    
    public void onContainerResized()
    {
    	// The viewport is anchored at the origin and takes the container size. For example, 300 by
    	// 200 gives Rect(0, 0, 300, 200).
    	double tempWidth = this._container.getWidth();
        
        double tempHeight = this._container.getHeight();
        
        this.getGauge().setViewport(new Rect( 0, 0, tempWidth, tempHeight ));
    	
    	// The proxy gets the same viewport, which keeps hit tests aligned with drawing.
    	if (this.eventProxy != null)
    	{
            this.eventProxy.setViewport(this.getGauge().getViewport());
    	}        
    }
    
    public void exportViewShapes(GaugeVisualData visualData)
    {
        // Scale path
        visualData.setScalePath(new PathVisualData("Scale", this._scalePath));

        // Needle path
        visualData.setNeedlePath(new PathVisualData("Needle", this._needlePath));
        // Angle
        double needleAngle = ((RotateTransform)((TransformGroup)this._needlePath.getRenderTransform()).getChildren().inner[0]).getAngle();
        // The angle comes from the first child of the needle's transform group, which must be a
        // RotateTransform or the cast throws.
        visualData.getNeedle().setAngle(needleAngle);

        // Backing path
        visualData.setBackingPath(new PathVisualData("Backing", this._backingPath));

        // Overlay path
        visualData.setOverlayPath(new PathVisualData("Overlay", this._overlayPath));

        // Underlay path
        visualData.setUnderlayPath(new PathVisualData("Underlay", this._underlayPath));

        // Scale labels
        for (IEnumerator__1<TextBlock> it = this.getActiveLabels().getEnumerator() ; it.moveNext() ;)
        {
            TextBlock label = it.getCurrent();

            // Only visible labels are exported, so labels hidden by labelDeactivate are left out.
            if (label.getVisibility() == Visibility.VISIBLE)
            {
                // The label's own font is combined with the view font as a fallback.
                FontInfo font = FontUtil.getFontInfo(label, this._font);

                ScaleLabelVisualData slvd = new ScaleLabelVisualData();
                slvd.setLabelValue(label.getText());
                slvd.setLabelPosition(new PointData(label.getCanvasLeft(), label.getCanvasTop()));
                // The size comes from getLabelSize, so the height is the cached font height, not a
                // per-label measure.
                slvd.setLabelSize(SizeData.fromSize(this.getLabelSize(label)));
                slvd.setAppearance(AppearanceHelper.fromTextElement(label, font));
                visualData.getScaleLabels().add(slvd);
            }
        }

        // Scale tickmarks
        for (IEnumerator__1<Path> it = this.getActivePaths().getEnumerator() ; it.moveNext() ;)
        {
            Path tick = it.getCurrent();

            // Collapsed tick paths are skipped.
            if (tick.getVisibility() == Visibility.VISIBLE)
            {
                ScaleTickmarkVisualData stv = new ScaleTickmarkVisualData();
                stv.setTickPath(new PathVisualData("tickmarks", tick));
                visualData.getScaleTickmarks().add(stv);
            }
        }

        // Range visuals
        for (IEnumerator__1<Path> it = this.getActiveRangePaths().getEnumerator() ; it.moveNext() ;)
        {
            Path range = it.getCurrent();

            // Collapsed range paths are skipped. Ranges come from _activeRangePaths, not from the
            // render order.
            if (range.getVisibility() == Visibility.VISIBLE)
            {
                RangeVisualData rvd = new RangeVisualData();
                rvd.setRangePath(new PathVisualData("range", range));
                visualData.getRanges().add(rvd);
            }
        }
    }    
    
    public void onBrushChanged(String property, Object oldValue, Object newValue)
    {
    	// Both values must be Brush or null, or the casts throw.
    	Brush oldVal = (Brush)oldValue;
    	Brush newVal = (Brush)newValue;
    	
        // The map is cleared on every call, even inside the ignore window, so an ignored change
        // discards any pending group.
        this._actualBrushes.clear();

        if (!this._ignoreBrushChanged)
        {
        	// a null property name matches no case
        	switch(String.valueOf(property)){
		    	// Each case records the new brush as the user's choice and stores that group's
		    	// default colors for a possible restore. Property names with no case change
		    	// nothing.
		    	case "NeedleBrush":{
		                this._userNeedleBrush = newVal;
		                this._actualBrushes.add("needle", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                this._actualBrushes.getItem("needle").add(FILL_COLOR_NAME, NEEDLE_FILL_COLOR_STRING);
		                this._actualBrushes.getItem("needle").add(OUTLINE_COLOR_NAME, NEEDLE_OUTLINE_COLOR_STRING);
		    		break;
		    	}
		    	case "NeedleOutline":{
		                this._userNeedleOutline = newVal;
		                this._actualBrushes.add("needle", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                this._actualBrushes.getItem("needle").add(FILL_COLOR_NAME, NEEDLE_FILL_COLOR_STRING);
		                this._actualBrushes.getItem("needle").add(OUTLINE_COLOR_NAME, NEEDLE_OUTLINE_COLOR_STRING);		    		
		    		break;
		    	}
		    	case "NeedlePivotBrush":{
		                this._userNeedlePivotBrush = newVal;
		                this._actualBrushes.add("needlePivot", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                this._actualBrushes.getItem("needlePivot").add(FILL_COLOR_NAME, NEEDLEPIVOT_FILL_COLOR_STRING);
		                this._actualBrushes.getItem("needlePivot").add(OUTLINE_COLOR_NAME, NEEDLEPIVOT_OUTLINE_COLOR_STRING);		    		
		    		break;
		    	}
		    	case "NeedlePivotOutline":{
		                this._userNeedlePivotOutline = newVal;
		                this._actualBrushes.add("needlePivot", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                this._actualBrushes.getItem("needlePivot").add(FILL_COLOR_NAME, NEEDLEPIVOT_FILL_COLOR_STRING);
		                this._actualBrushes.getItem("needlePivot").add(OUTLINE_COLOR_NAME, NEEDLEPIVOT_OUTLINE_COLOR_STRING);	
		    		break;
		    	}
		    	case "BackingBrush":{
		                this._userBackingBrush = newVal;
		                this._actualBrushes.add("backing", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                // The key order differs from the other cases, but updateBrush does not
		                // depend on it.
		                this._actualBrushes.getItem("backing").add(OUTLINE_COLOR_NAME, BACKING_OUTLINE_COLOR_STRING);
		                this._actualBrushes.getItem("backing").add(FILL_COLOR_NAME, BACKING_FILL_COLOR_STRING);
		    		break;
		    	}
		    	case "BackingOutline":{
		                this._userBackingOutline = newVal;
		                this._actualBrushes.add("backing", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                this._actualBrushes.getItem("backing").add(FILL_COLOR_NAME, BACKING_FILL_COLOR_STRING);
		                this._actualBrushes.getItem("backing").add(OUTLINE_COLOR_NAME, BACKING_OUTLINE_COLOR_STRING);		    		
		    		break;
		    	}
		    	case "ScaleBrush":{
		                this._userScaleBrush = newVal;
		                this._actualBrushes.add("scale", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                this._actualBrushes.getItem("scale").add(FILL_COLOR_NAME, SCALE_FILL_COLOR_STRING);		    		
		    		break;
		    	}
		    	case "TickBrush":{
		                this._userTickBrush = newVal;
		                this._actualBrushes.add("tick", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                this._actualBrushes.getItem("tick").add(FILL_COLOR_NAME, TICK_FILL_COLOR_STRING);		    		
		    		break;
		    	}
		    	case "MinorTickBrush":{
		                this._userMinorTickBrush = newVal;
		                this._actualBrushes.add("minorTick", new Dictionary__2<String, String>(new TypeInfo(String.class),new TypeInfo(String.class)));
		                this._actualBrushes.getItem("minorTick").add(FILL_COLOR_NAME, MINORTICK_FILL_COLOR_STRING);		    		
			    		break;
			    }  			    	
        	}

            // When the user brush was cleared, restore the brushes from the default values
            if (newVal == null)
            {
                // Only a cleared brush triggers a restore. For example, clearing NeedleBrush makes
                // updateBrushes reapply the "needle" group, which sets the default fill and leaves
                // a user needle outline in place.
                updateBrushes();
            }
        }
    }  
    
    public void onRangeBrushesChanged(BrushCollection oldCol, BrushCollection newCol)
    {
        // Changes made by getDefaultColors arrive while the flag is set, so they are not stored as
        // user collections.
        if (!this._ignoreBrushChanged)
        {
            this._userRangeBrushes = newCol;

            // Clearing the user collection hands the gauge the stored defaults again. That setter
            // fires this callback once more with the defaults as the user collection.
            if (this._userRangeBrushes == null)
            {
                // undo it all
                this.getGauge().setRangeBrushes(this._rangeBrushes);
            }
        }
    }  
    
    public void onRangeOutlinesChanged(BrushCollection oldCol, BrushCollection newCol)
    {
        // Same scheme as onRangeBrushesChanged, applied to outlines.
        if (!this._ignoreBrushChanged)
        {
            this._userRangeOutlines = newCol;

            if (this._userRangeOutlines == null)
            {
                // undo it all
                this.getGauge().setRangeOutlines(this._rangeOutlines);
            }
        }
    }
    
    public void pixelScalingRatioChanged()
    {
        // Without a container or gauge the change is ignored. The container's ratio is refreshed
        // when onContainerProvided runs.
        if (this._container != null && this.getGauge() != null)
        {
            this._container.setPixelScalingRatio(this.getGauge().getActualPixelScalingRatio());
            this.scheduleArrange();
        }
    }
}
