/*
 * Provides the abstract base for a chart axis control: it holds the axis's look, labels,
 * annotations, range state and its link to a series viewer. The constructor builds the view, the
 * pools of label and annotation elements, and the label panel, then wires the annotation
 * collections and the property-updated event. Every property change, whether from a dependency
 * property or a plain setter, goes through raisePropertyChanged into propertyUpdatedOverride,
 * which picks the follow-up work by property name. Drawing and range updates are deferred:
 * renderAxis and updateRange hand the axis to the viewer's chart content manager, which calls
 * doRenderAxis back through the subscription made when a viewer is attached. The tail of the class
 * adds label-interval heuristics, companion-axis cloning and identity helpers.
 */
package com.lorvotor.mobile.controls;

/** @hide */
abstract class Axis extends Control implements INotifyPropertyChanged
{
	private static final String RootCanvasName = "RootCanvas";

	private SRProvider _sr = null;

	/**
	 * Creates the provider on first use and keeps it afterwards. The manager lookups below call it
	 * only from their message callbacks.
	 */
	public SRProvider getSRP()
	{
		if (_sr == null)
		{
			_sr = new SRProvider();
		}
		return _sr;
	}

	private IAxisVisualDataManager _axisVisualDataManager;

	/**
	 * Resolves the manager from the DVContainer singleton on the first call and caches it, so
	 * later calls never go back to the container. The callback passed along gives the container
	 * the visual-data-not-loaded text from the SRP provider.
	 */
	public IAxisVisualDataManager getAxisVisualDataManager()
	{
		if (_axisVisualDataManager == null)
		{
			_axisVisualDataManager = (IAxisVisualDataManager)DVContainer.getInstance().createInstance(
					IAxisVisualDataManager.class, new Func__1<String>() {
						public String invoke() {
							return getSRP().getDataChart_VisualDataNotLoaded();
						}
					});
		}

		return _axisVisualDataManager;
	}


	/**
	 * The order of steps matters. The view must exist and be initialised before the pools are
	 * built, because every pool callback calls getView(). The label panel comes from the abstract
	 * createLabelPanel and onViewCreated is a hook, and both run from this base constructor. Java
	 * runs them before any subclass field initialisers, so overrides must not depend on subclass
	 * fields.
	 */
	protected Axis()
	{
		VisualDataFactoryManager.register();
	
		AnnotationFactoryManager.register();

		// NaN marks "no extent override". hasUserExtent and getUserExtent test it with
		// Double.isNaN and then fall back to the label settings.
		setExtentOverride(Double.NaN);

		setView(createView());
	
		AxisView axisView = getView();
		onViewCreated(axisView);
	
		getView().onInit();

		// Pool for the axis label text blocks. Creation and each lifecycle step are forwarded to
		// the view. Each callback reads getView() when it runs, so it follows whatever view is
		// current at that moment.
		Pool__1<TextBlock> textBlocks = new Pool__1<TextBlock>(new TypeInfo(TextBlock.class));
		textBlocks.setCreate(new Func__1<TextBlock>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.TextBlockCreate")
		{
			public TextBlock invoke()
			{
				return getView().textBlockCreate();
			}
		});
	            
		textBlocks.setActivate(new Action__1<TextBlock>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.TextBlockActivate")
		{
			public void invoke(TextBlock item) 
			{ 
				getView().textBlockActivate(item);
			}
		});

		textBlocks.setDisactivate(new Action__1<TextBlock>(getView(), 
				"Lorvotor.Controls.Charts.AxisView.TextBlockDisactivate")
		{
			public void invoke(TextBlock item)
			{
				getView().textBlockDisactivate(item);
			}
		});

		textBlocks.setDestroy(new Action__1<TextBlock>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.TextBlockDestroy")
		{
			public void invoke(TextBlock item)
			{
				getView().textBlockDestroy(item);
			}
		});

		setTextBlocks(textBlocks);


		// Kept apart from the label pool so annotation text can be counted and recycled on its
		// own. It uses the same view callbacks as the label pool.
		Pool__1<TextBlock> annotationTextBlocks = new Pool__1<TextBlock>(new TypeInfo(TextBlock.class));
		annotationTextBlocks.setCreate(new Func__1<TextBlock>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.TextBlockCreate")
		{
			public TextBlock invoke()
			{
				return getView().textBlockCreate();
			}
		});
	            
		annotationTextBlocks.setActivate(new Action__1<TextBlock>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.TextBlockActivate")
		{
			public void invoke(TextBlock item)
			{
				getView().textBlockActivate(item);
			}
		});

		annotationTextBlocks.setDisactivate(new Action__1<TextBlock>(getView(), 
				"Lorvotor.Controls.Charts.AxisView.TextBlockDisactivate")
		{
			public void invoke(TextBlock item) 
			{
				getView().textBlockDisactivate(item);
			}
		});

		annotationTextBlocks.setDestroy(new Action__1<TextBlock>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.TextBlockDestroy")
		{
			public void invoke(TextBlock item) 
			{
				getView().textBlockDestroy(item);
			}
		});

		setAnnotationTextBlocks(annotationTextBlocks);

		// Pool of backing rectangles drawn behind annotation text. resetLabelPanel and
		// clearAllMarks shrink it to zero together with both text pools.
		Pool__1<Rectangle> annotationBackings = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
		annotationBackings.setCreate(new Func__1<Rectangle>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.AnnotationBackingCreate")
		{
			public Rectangle invoke()
			{
				return getView().annotationBackingCreate();
			}
		});
	            
		annotationBackings.setActivate(new Action__1<Rectangle>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.AnnotationBackingActivate")
		{
			public void invoke(Rectangle item) 
			{
				getView().annotationBackingActivate(item);
			}
		});

		annotationBackings.setDisactivate(new Action__1<Rectangle>(getView(), 
				"Lorvotor.Controls.Charts.AxisView.AnnotationBackingDisactivate")
		{
			public void invoke(Rectangle item)
			{
				getView().annotationBackingDisactivate(item);
			}
		});

		annotationBackings.setDestroy(new Action__1<Rectangle>(getView(), 
			"Lorvotor.Controls.Charts.AxisView.AnnotationBackingDestroy")
		{
			public void invoke(Rectangle item) 
			{
				getView().annotationBackingDestroy(item);
			}
		});

		setAnnotationBackings(annotationBackings);

		// An empty override lets getViewportRect return the real viewport. It also makes
		// _viewportOverride non-null from here on, which getViewportRect depends on.
		setViewportOverride(Rect.getEmpty());
	
		// Both lists are cleared in clearAllMarks. doRenderAxis reads the last label position and
		// the position count to decide whether labels need rearranging.
		setLabelDataContext(new List__1<Object>(new TypeInfo(Object.class)));
        setLabelPositions(new List__1<LabelPosition>(new TypeInfo(LabelPosition.class)));
        // The label settings dependency property defaults to null, so the panel may receive null
        // here. It gets the settings again at the end of the constructor.
        setLabelPanel(createLabelPanel());
        getLabelPanel().setLabelSettings(getLabelSettings());
        getLabelPanel().setAxis(this);
		setSeries(new List__1<Series>(new TypeInfo(Series.class)));

		// The collection fields are set by their declarations, which Java runs before this
		// constructor body, so they already exist. Handlers are combined with any already present
		// instead of replacing them, and each forwards to a private method that calls the
		// annotation manager.
		_annotations.setCollectionResetting(FunctionDelegate.combine(_annotations.getCollectionResetting(), 
			new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.Axis._annotations_CollectionResetting")
		{
			public void invoke(Object sender, EventArgs e)
			{
				_annotations_CollectionResetting(sender, e);
			}
		}));
		_annotations.setCollectionChanged(FunctionDelegate.combine(_annotations.getCollectionChanged(), 
			new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.Axis._annotations_CollectionChanged") 
		{
			public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
			{
				_annotations_CollectionChanged(sender, e);
			}
		}));

		_autoAnnotations.setCollectionResetting(FunctionDelegate.combine(_autoAnnotations.getCollectionResetting(), 
			new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.Axis._autoAnnotations_CollectionResetting")
		{
			public void invoke(Object sender, EventArgs e)
			{
				_autoAnnotations_CollectionResetting(sender, e);
			}
		}));
   	
		_autoAnnotations.setCollectionChanged(FunctionDelegate.combine(_autoAnnotations.getCollectionChanged(), 
			new NotifyCollectionChangedEventHandler(this, 
				"Lorvotor.Controls.Charts.Axis._autoAnnotations_CollectionChanged") 
		{
			public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
			{
				_autoAnnotations_CollectionChanged(sender, e);
			}
		}));

		setDefaultStyleKey(Axis.class);

		// _currentLabelSettings keeps its default instance unless label settings are already set.
		// It is never left null.
		if (getLabelSettings() != null)
		{
			_currentLabelSettings = getLabelSettings();
		}

		/* event wiring for override */
		setPropertyUpdated(FunctionDelegate.combine(getPropertyUpdated(), new PropertyUpdatedEventHandler()
		{
			public void invoke(Object sender, PropertyUpdatedEventArgs args)
			{
				// Every raisePropertyChanged call ends here, whether it comes from a dependency
				// property callback or a plain setter. It passes the name and the old and new
				// values on to propertyUpdatedOverride.
				propertyUpdatedOverride(sender, args.getPropertyName(), args.getOldValue(), args.getNewValue());
			}
		}));

		// Built once here, but attached to a viewer only in the SeriesViewer branch of
		// propertyUpdatedOverride and removed from the old viewer there. Window changes are
		// dropped while the attached viewer says to ignore them.
		seriesViewer_ActualWindowRectChanged = new RectChangedEventHandler() {
			@Override
			public void invoke(Object sender, RectChangedEventArgs args) {
				if (getSeriesViewer() == null || !getSeriesViewer().getIgnoreWindowChanges())
				{
					windowRectChangedOverride(args.getOldRect(), args.getNewRect());
				}
			}
		};

		// The panel style is bound before the defaults are applied. The label settings are then
		// pushed to the panel again so it holds the settings the axis has once construction ends.
		getView().bindLabelPanelStyle();

		applyDefaultSettings();

		getLabelPanel().setLabelSettings(getLabelSettings());
	}

	/**
	 * Public so the SeriesViewer branch can add and remove this same instance.
	 * FunctionDelegate.remove needs the same handler that was combined.
	 */
	public RectChangedEventHandler seriesViewer_ActualWindowRectChanged;

	public Axis resolveCrossingAxis()
	{
		return getCrossingAxis();
	}

	/**
	 * Set from the content manager's subscribe result when a viewer is attached. renderAxis,
	 * updateRange and viewportChangedOverride pass it back to the manager, and overrideViewport
	 * dereferences it, so that call needs a viewer to have been attached first.
	 */
	private ContentInfo _contentInfo;
	public ContentInfo getContentInfo() {
		return _contentInfo;
	}
	public ContentInfo setContentInfo(ContentInfo value) {
		_contentInfo = value;
		return value;
	}

	private Canvas _rootCanvas;
	public Canvas getRootCanvas() {
		return _rootCanvas;
	}
	private Canvas setRootCanvas(Canvas value) {
		_rootCanvas = value;
		return value;
	}

	private SeriesViewer _seriesViewer;
	public SeriesViewer getSeriesViewer() {
		return _seriesViewer;
	}
	/**
	 * Raises the change only when the reference actually differs. propertyUpdatedOverride then
	 * detaches from the old viewer and attaches to the new one.
	 */
	public SeriesViewer setSeriesViewer(SeriesViewer value) {
		if (getSeriesViewer() != value)
		{
			SeriesViewer oldValue = getSeriesViewer();
			_seriesViewer = value;
			raisePropertyChanged(SeriesViewerPropertyName, oldValue, _seriesViewer);
		}
		return value;
	}
	public static final String SeriesViewerPropertyName = "SeriesViewer";

	/**
	 * Returns null when no viewer is set or when the viewer is not the chart type.
	 */
	public XamDataChart getChart() {
		return (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);
	}
	public XamDataChart setChart(XamDataChart value) {
		setSeriesViewer(value);
		return value;
	}

	private IAxisAnnotationManager _axisAnnotationManager;

	/**
	 * Resolved lazily like the visual data manager. The owner is set once, right after creation,
	 * so every later caller sees a manager already bound to this axis.
	 */
	public IAxisAnnotationManager getAxisAnnotationManager()
	{
		if (_axisAnnotationManager == null)
		{
			_axisAnnotationManager = (IAxisAnnotationManager)DVContainer.getInstance().createInstance(
					IAxisAnnotationManager.class, new Func__1<String>() {
						public String invoke() {
							return getSRP().getDataChart_InteractivityNotLoaded();
						}
					});
			_axisAnnotationManager.setOwner(this);
		}
		
		return _axisAnnotationManager;
	}

	/**
	 * Returns true in this class, so the guards in the annotation handlers pass here. An override
	 * returning false makes those handlers and addAnnotations do nothing.
	 */
	public boolean getIsAnnotationLoaded()
	{
		return true;
	}

	public void addAnnotations()
	{
		if (getIsAnnotationLoaded())
		{
			getAxisAnnotationManager().onAddAnnotations(this);
		}
	}


	/**
	 * Each of the four handlers forwards the event to the annotation manager together with the
	 * collection it came from. The CollectionChanged handlers pass the change details, and the
	 * CollectionResetting handlers pass plain event args.
	 */
	private void _autoAnnotations_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		if (!getIsAnnotationLoaded())
			return;
	  
		getAxisAnnotationManager().onAutoAnnotionsChanged(this, _autoAnnotations, e);
	}

	private void _autoAnnotations_CollectionResetting(Object sender, EventArgs e)
	{
	  if (!getIsAnnotationLoaded())
	    return;
	  
	  getAxisAnnotationManager().onAutoAnnotionsReset(this, _autoAnnotations, e);
	}

	private void _annotations_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
	  if (!getIsAnnotationLoaded())
	    return;


	  getAxisAnnotationManager().onAnnotionsChanged(this, _annotations, e);
	}

	private void _annotations_CollectionResetting(Object sender, EventArgs e)
	{
	    if (!getIsAnnotationLoaded())
	        return;
	    getAxisAnnotationManager().onAnnotionsReset(this, _annotations, e);
	}

	public AxisFormatLabelEventHandler formatLabel = null;
	public static final String FormatLabelPropertyName = "FormatLabel";

	public void setFormatLabel(AxisFormatLabelEventHandler value) {
		formatLabel = value;
	}
	public AxisFormatLabelEventHandler getFormatLabel() {
		return formatLabel;
	}

	public boolean hasFormatLabel() {
		return getFormatLabel() != null;
	}

	/**
	 * Returns the handler's text for the item, or null when no handler is set. Callers can tell
	 * "no custom format" from an empty string this way.
	 */
	public String raiseFormatLabel(Object item) {
		if (getFormatLabel() != null)
			return getFormatLabel().invoke(this, item);
		return null;
	}

	private AxisView _view;
	/**
	 * Overridable factory. The constructor calls it exactly once and stores the result with
	 * setView.
	 */
	public AxisView createView()
	{
		return new AxisView(this);
	}
	public AxisView setView(AxisView value) {
		_view = value;
		return value;
	}
	public AxisView getView() {
		return _view;
	}
  
	private IFastItemsSourceProvider _fastItemsSourceProvider;
    /**
     * Raises the change only when the provider reference differs.
     */
    public IFastItemsSourceProvider setFastItemsSourceProvider(IFastItemsSourceProvider value) {
		if (getFastItemsSourceProvider() != value)
		{
			IFastItemsSourceProvider oldValue = getFastItemsSourceProvider();
			_fastItemsSourceProvider = value;
			raisePropertyChanged(FastItemsSourceProviderPropertyName, oldValue, _fastItemsSourceProvider);
		}
		return value;
	}
	public static final String FastItemsSourceProviderPropertyName = "FastItemsSourceProvider";

	public IFastItemsSourceProvider getFastItemsSourceProvider() {
		return _fastItemsSourceProvider;
	}

    private boolean _useSmartAxis = false;

    /** Sets a value indicating whether to use the smart axis.

	 *@param value The Axis as a smartAxis or typical axis.
	 */
    public boolean setUseSmartAxis(boolean value) {
		// Returning early on an unchanged flag avoids rebuilding the label panel for nothing.
		if (_useSmartAxis == value)
			return value;

		_useSmartAxis = value;

		// recreate the label panel as it is set to be a smart axis.
		Rect currentViewPort = null;

		// The label viewport of the old panel is saved so the replacement panel starts with the
		// same area.
		if (getLabelPanel() != null && getLabelPanel().getLabelViewport() != null)
			currentViewPort = getLabelPanel().getLabelViewport();

		// The new panel gets the axis and the settings before the saved viewport is restored,
		// matching the order used in the constructor.
		setLabelPanel(createLabelPanel());
		getLabelPanel().setAxis(this);
		getLabelPanel().setLabelSettings(getLabelSettings());

		if (currentViewPort != null)
			getLabelPanel().setLabelViewport(currentViewPort);

		// initialize label panel
		if (getSeriesViewer() != null && getSeriesViewer().getView() != null)
		{
			// A panel rebuilt after the viewer's view exists must be handed the rendering context
			// here. Otherwise the context arrives later through provideContext. refreshAxis(true)
			// then unlocks the panel and invalidates the labels.
			getLabelPanel().getView().onContextProvided(getSeriesViewer().getView().getMainContext());
			refreshAxis(true);
		}

		return value;
	}
    public boolean getUseSmartAxis() {
		return _useSmartAxis;
	}

    private double _smartAxisExtent = Double.NaN;
    private double _actualSmartAxisExtent = 50.0;

    /** Sets the size of the axis. This defaults to NaN.
	 *@param value The extent.
	 */
    public double setSmartAxisExtent(double value) {

		// The check uses !=, and NaN != NaN is true, so setting NaN again always re-runs the
		// refresh. The actual extent copies the requested value as it is, NaN included, and is not
		// clamped to the minimum or maximum.
		if(_smartAxisExtent != value )
		{
			_smartAxisExtent = value;

			// set actual
			setActualSmartAxisExtent(_smartAxisExtent);
	
			refreshAxis(true);
	        
		}
		return value;
	}
    public double getSmartAxisExtent() {
		return _smartAxisExtent;
	}
    public double setActualSmartAxisExtent(double value) {
		_actualSmartAxisExtent = value;
		return value;
	}
    public double getActualSmartAxisExtent() {
		return _actualSmartAxisExtent;
	}

    private double _smartAxisMinimumExtent = 0.0;

    /**
     * Unlike the extent setter, the minimum and maximum setters have no change check. They always
     * unlock the panel and refresh.
     */
    public double setSmartAxisMinimumExtent(double value) {
		_smartAxisMinimumExtent = value;
		refreshAxis(true);
    	
		return value;
	}
    public double getSmartAxisMinimumExtent() {
		return _smartAxisMinimumExtent;
	}

    private double _smartAxisMaximumExtent = 150.0;

    public double setSmartAxisMaximumExtent(double value) {
		_smartAxisMaximumExtent = value;
		refreshAxis(true);

		return value;
	}
    public double getSmartAxisMaximumExtent() {
		return _smartAxisMaximumExtent;
	}

    private AxisExtentType _smartAxisExtentType = AxisExtentType.PIXEL;

    /**
     * Refreshes with unlock only when the extent type really changes.
     */
    public AxisExtentType setSmartAxisExtentType(AxisExtentType value) {
		if (_smartAxisExtentType != value)
		{
			_smartAxisExtentType = value;

			refreshAxis(true);
		}
		return value;
	}
    public AxisExtentType getSmartAxisExtentType() {
		return _smartAxisExtentType;
	}

    // Axis Angle
    private double _smartAxisAngle = Double.NaN;
    /**
     * The angle, font, stagger, alignment and margin setters below refresh without unlocking the
     * label panel. The extent setters above unlock it.
     */
    public double setSmartAxisAngle(double value) {
		_smartAxisAngle = value;
		refreshAxis();

		return value;
	}
    public double getSmartAxisAngle() {
		return _smartAxisAngle;
	}

    private double _actualSmartAxisAngle;
    public double setActualSmartAxisAngle(double value) {
		_actualSmartAxisAngle = value;
		return value;
	}
    public double getActualSmartAxisAngle() {
		return _actualSmartAxisAngle;
	}

    private double _smartAxisMinimumAngle = 0.0;

    public double setSmartAxisMinimumAngle(double value) {
		_smartAxisMinimumAngle = value;
		refreshAxis();

		return value;
	}
    public double getSmartAxisMinimumAngle() {
		return _smartAxisMinimumAngle;
	}

    private double _smartAxisMaximumAngle = 180.0;

    public double setSmartAxisMaximumAngle(double value) {
		_smartAxisMaximumAngle = value;
		refreshAxis();

		return value;
	}
    public double getSmartAxisMaximumAngle() {
		return _smartAxisMaximumAngle;
	}

    // Labels
    private FontInfo _smartAxisFont = null;
    /**
     * Filled from the view on the first getSmartAxisFont call that finds no explicit font, then
     * reused.
     */
    private FontInfo _smartAxisDefaultFont = null;
    /**
     * The cached font size is read back from the font, so _smartAxisFontSize always matches the
     * font that was last set.
     */
    public FontInfo setSmartAxisFont(FontInfo value) {
		_smartAxisFont = value;
		_smartAxisFontSize = FontUtil.getFontSize(_smartAxisFont);
		refreshAxis();

		return value;
	}
    public FontInfo getSmartAxisFont() {
		// when no font is set, fall back to the view's default font
		if (_smartAxisFont == null)
		{
			// The default font is fetched from the view only once. Later calls return the same
			// object, so changes made to it by setSmartAxisFontName stay.
			if ( _smartAxisDefaultFont == null)
				_smartAxisDefaultFont = getView().getSmartAxisDefaultFont();

			return _smartAxisDefaultFont;
		}
		return _smartAxisFont;
	}

    private String _smartAxisFontName = "Verdana";

    /**
     * Uses 12 when no font size is set. Example: with the size still NaN, setting the name to
     * Arial gives Arial at 12. The font object is changed in place, which may be the cached
     * default font, and the panel's font map is then rebuilt.
     */
    public String setSmartAxisFontName(String value) {
		_smartAxisFontName = value;
		double fontSize = 12.0;
		if(!Double.isNaN(_smartAxisFontSize))
			fontSize = _smartAxisFontSize;

		getSmartAxisFont().setFontFamily(value);
		getSmartAxisFont().setFontSize(fontSize);
    	
		// invoke create font info in labelpanel
		getLabelPanel().createFontInfoMap();

		refreshAxis();

		return value;
	}
    public String getSmartAxisFontName() {
		return _smartAxisFontName;
	}

    private double _smartAxisFontSize = Double.NaN;
    /**
     * A new font with the size is built and passed to setSmartAxisFont. That call sets
     * _smartAxisFontSize again from the font and refreshes, so the axis is refreshed twice.
     */
    public double setSmartAxisFontSize(double value) {
		_smartAxisFontSize = value;

		// update font
		setSmartAxisFont(FontUtil.getFontWithNewFontSize(getSmartAxisFont(), _smartAxisFontSize));
		refreshAxis();


		return value;
	}
    public double getSmartAxisFontSize() {
		return _smartAxisFontSize;
	}

    public double setActualSmartAxisFontSize(double value) {
		_actualSmartAxisFontSize = value;
		return value;
	}
    public double getActualSmartAxisFontSize() {
		return _actualSmartAxisFontSize;
	}
    private double _actualSmartAxisFontSize;

    /**
     * The 8 and 16 bounds are converted to device font pixels when the instance is created.
     */
    private double _smartAxisMinimumFontSize = DeviceUtils.toFontPixelUnits(8.0);

    public double setSmartAxisMinimumFontSize(double value) {
		_smartAxisMinimumFontSize = value;
		refreshAxis();

		return value;
	}
    public double getSmartAxisMinimumFontSize() {
		return _smartAxisMinimumFontSize;
	}

    private double _smartAxisMaximumFontSize = DeviceUtils.toFontPixelUnits(16.0);

    public double setSmartAxisMaximumFontSize(double value) {
		_smartAxisMaximumFontSize = value;
		refreshAxis();

		return value;
	}
    public double getSmartAxisMaximumFontSize() {
		return _smartAxisMaximumFontSize;
	}

    /**
     * -1 here differs from the minimum (1) and maximum (3) stagger levels.
     */
    private int _smartAxisNumberOfStaggerLevels = -1;

    public int setSmartAxisNumberOfStaggerLevels(int value) {
		_smartAxisNumberOfStaggerLevels = value;
		refreshAxis();

		return value;
	}
    public int getSmartAxisNumberOfStaggerLevels() {
		return _smartAxisNumberOfStaggerLevels;
	}

    private int _smartAxisMinimumStaggerLevels = 1;

    public int setSmartAxisMinimumStaggerLevels(int value) {
		_smartAxisMinimumStaggerLevels = value;
		refreshAxis();

		return value;
	}
    public int getSmartAxisMinimumStaggerLevels() {
		return _smartAxisMinimumStaggerLevels;
	}

    private int _smartAxisMaximumStaggerLevels = 3;

    public int setSmartAxisMaximumStaggerLevels(int value) {
		_smartAxisMaximumStaggerLevels = value;
		refreshAxis();

		return value;
	}
    public int getSmartAxisMaximumStaggerLevels() {
		return _smartAxisMaximumStaggerLevels;
	}

    public int setActualSmartAxisNumberOfStaggerLevels(int value) {
		_actualSmartAxisNumberOfStaggerLevels = value;
		return value;
	}
    public int getActualSmartAxisNumberOfStaggerLevels() {
		return _actualSmartAxisNumberOfStaggerLevels;
	}
    private int _actualSmartAxisNumberOfStaggerLevels;

    private VerticalAlignment _smartAxisVerticalAlignment = VerticalAlignment.TOP;

    public VerticalAlignment setSmartAxisVerticalAlignment(VerticalAlignment value) {
		_smartAxisVerticalAlignment = value;
		refreshAxis();

		return value;
	}
    public VerticalAlignment getSmartAxisVerticalAlignment() {
		return _smartAxisVerticalAlignment;
	}

    private double _smartAxisTopMargin = 0.0;

    public double setSmartAxisTopMargin(double value) {
		_smartAxisTopMargin = value;
		refreshAxis();

		return value;
	}
    public double getSmartAxisTopMargin() {
		return _smartAxisTopMargin;
	}

    private double _smartAxisProximityMargin = DeviceUtils.toFontPixelUnits(2.0);

    public double setSmartAxisProximityMargin(double value) {
		_smartAxisProximityMargin = value;
		refreshAxis();

		return value;
	}
    public double getSmartAxisProximityMargin() {
		return _smartAxisProximityMargin;
	}
	
    public void unlockSmartAxisLabelPanel() {
		getLabelPanel().unlockAndRefresh();
	}

    private void refreshAxis() {
		refreshAxis(false);
	}

    /**
     * Sets the flag that makes doRenderAxis rearrange labels, then goes through refresh to
     * renderAxis. With unlock true the label panel is unlocked first.
     */
    private void refreshAxis(boolean unlock) {
		if (unlock)
			getLabelPanel().unlock();

		setMustInvalidateLabels(true);
		refresh();
	}

    private TextBlock _titleTextBlock;
    public TextBlock setTitleTextBlock(TextBlock value) {
		_titleTextBlock = value;
		return value;
	}
    public TextBlock getTitleTextBlock() {
		return _titleTextBlock;
	}

    /**
     * Compares with equals, so a new but identical rect does not trigger an update.
     */
    public void handleRectChanged(Rect oldRect, Rect newRect) {
		if (!oldRect.equals(newRect))
		{
			viewportChangedOverride(oldRect, newRect);
		}
	}

	/** @hide */
	@Override
	public void onApplyTemplate()
	{
		// The view is told about the template only after the base control has applied it.
		super.onApplyTemplate();
		getView().onTemplateProvided();
	}

	public String setTitle(String value) {
		setValue(titleProperty, value);
		return value;
	}
	public String getTitle() {
		return (String)getValue(titleProperty);
	}
	/**
	 * Every dependency property below follows this pattern: its callback casts the owner to Axis
	 * and raises the property change with the old and new values, so all changes reach
	 * propertyUpdatedOverride by name.
	 */
	public static DependencyProperty titleProperty =
		DependencyProperty.register("Title", String.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.TitlePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String TitlePropertyName = "Title";

	public Brush setStroke(Brush value) {
		setValue(strokeProperty, value);
		return value;
	}
	public Brush getStroke() {
		return (Brush)getValue(strokeProperty);
	}
	public static DependencyProperty strokeProperty =
		DependencyProperty.register("Stroke", Brush.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.StrokePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String StrokePropertyName = "Stroke";

	public Brush setActualStroke(Brush value) {
		setValue(actualStrokeProperty, value);
		return value;
	}
	public Brush getActualStroke() {
		return (Brush)getValue(actualStrokeProperty);
	}
	public static DependencyProperty actualStrokeProperty =
		DependencyProperty.register("ActualStroke", Brush.class, 
			Axis.class, 
			new PropertyMetadata(
				new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.ActualStrokePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String ActualStrokePropertyName = "ActualStroke";

	public double setStrokeThickness(double value) {
		setValue(strokeThicknessProperty, value);
		return value;
	}
	public double getStrokeThickness() {
		return (Double)getValue(strokeThicknessProperty);
	}

	/**
	 * Defaults to 2 device pixels. isGridLineColliding ignores axes whose stroke thickness is
	 * below 1.
	 */
	public static DependencyProperty strokeThicknessProperty =
		DependencyProperty.register("StrokeThickness", Double.class, 
			Axis.class, 
			new PropertyMetadata(DeviceUtils.toPixelUnits(2.0), new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.StrokeThicknessPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String StrokeThicknessPropertyName = "StrokeThickness";

	public DoubleCollection setStrokeDashArray(DoubleCollection value) {
		setValue(strokeDashArrayProperty, value);
		return value;
	}
	public DoubleCollection getStrokeDashArray() {
		return (DoubleCollection)getValue(strokeDashArrayProperty);
	}
	public static DependencyProperty strokeDashArrayProperty =

		DependencyProperty.register("StrokeDashArray", DoubleCollection.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.StrokeDashArrayPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String StrokeDashArrayPropertyName = "StrokeDashArray";

	public Brush setStrip(Brush value) {
		setValue(stripProperty, value);
		return value;
	}
	public Brush getStrip() {
		return (Brush)getValue(stripProperty);
	}
	public static DependencyProperty stripProperty =

		DependencyProperty.register("Strip", Brush.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.StripPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String StripPropertyName = "Strip";

	public Brush setMajorStroke(Brush value) {
		setValue(majorStrokeProperty, value);
		return value;
	}
	public Brush getMajorStroke() {
		return (Brush)getValue(majorStrokeProperty);
	}
	public static DependencyProperty majorStrokeProperty =

		DependencyProperty.register("MajorStroke", Brush.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.MajorStrokePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String MajorStrokePropertyName = "MajorStroke";

	public Brush setActualMajorStroke(Brush value) {
		setValue(actualMajorStrokeProperty, value);
		return value;
	}
	public Brush getActualMajorStroke() {
		return (Brush)getValue(actualMajorStrokeProperty);
	}
	public static DependencyProperty actualMajorStrokeProperty =

		DependencyProperty.register("ActualMajorStroke", Brush.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.ActualMajorStrokePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String ActualMajorStrokePropertyName = "ActualMajorStroke";

	public double setMajorStrokeThickness(double value) {
		setValue(majorStrokeThicknessProperty, value);
		return value;
	}
	public double getMajorStrokeThickness() {
		return (Double)getValue(majorStrokeThicknessProperty);
	}
	public static DependencyProperty majorStrokeThicknessProperty =

		DependencyProperty.register("MajorStrokeThickness", Double.class, 
			Axis.class, 
			new PropertyMetadata(DeviceUtils.toPixelUnits(1.0), new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.MajorStrokeThicknessPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String MajorStrokeThicknessPropertyName = "MajorStrokeThickness";

	public DoubleCollection setMajorStrokeDashArray(DoubleCollection value) {
		setValue(majorStrokeDashArrayProperty, value);
		return value;
	}
	public DoubleCollection getMajorStrokeDashArray() {
		return (DoubleCollection)getValue(majorStrokeDashArrayProperty);
	}
	public static DependencyProperty majorStrokeDashArrayProperty =
		DependencyProperty.register("MajorStrokeDashArray", DoubleCollection.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.MajorStrokeDashArrayPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String MajorStrokeDashArrayPropertyName = "MajorStrokeDashArray";

	public Brush setMinorStroke(Brush value) {
		setValue(minorStrokeProperty, value);
		return value;
	}
	public Brush getMinorStroke() {
		return (Brush)getValue(minorStrokeProperty);
	}
	public static DependencyProperty minorStrokeProperty =
		DependencyProperty.register("MinorStroke", Brush.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.MinorStrokePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String MinorStrokePropertyName = "MinorStroke";

	public Brush setActualMinorStroke(Brush value) {
		setValue(actualMinorStrokeProperty, value);
		return value;
	}
	public Brush getActualMinorStroke() {
		return (Brush)getValue(actualMinorStrokeProperty);
	}
	public static DependencyProperty actualMinorStrokeProperty =
		DependencyProperty.register("ActualMinorStroke", Brush.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.ActualMinorStrokePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String ActualMinorStrokePropertyName = "ActualMinorStroke";

	public double setMinorStrokeThickness(double value) {
		setValue(minorStrokeThicknessProperty, value);
		return value;
	}
	public double getMinorStrokeThickness() {
		return (Double)getValue(minorStrokeThicknessProperty);
	}
	public static DependencyProperty minorStrokeThicknessProperty =
		DependencyProperty.register("MinorStrokeThickness", Double.class, 
			Axis.class, 
			new PropertyMetadata(DeviceUtils.toPixelUnits(1.0), new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.MinorStrokeThicknessPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String MinorStrokeThicknessPropertyName = "MinorStrokeThickness";

	public DoubleCollection setMinorStrokeDashArray(DoubleCollection value) {
		setValue(minorStrokeDashArrayProperty, value);
		return value;
	}
	public DoubleCollection getMinorStrokeDashArray() {
		return (DoubleCollection)getValue(minorStrokeDashArrayProperty);
	}
	public static DependencyProperty minorStrokeDashArrayProperty =
		DependencyProperty.register("MinorStrokeDashArray", DoubleCollection.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.MinorStrokeDashArrayPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String MinorStrokeDashArrayPropertyName = "MinorStrokeDashArray";

	public Brush setTickStroke(Brush value) {
		setValue(tickStrokeProperty, value);
		return value;
	}
	public Brush getTickStroke() {
		return (Brush)getValue(tickStrokeProperty);
	}
	public static DependencyProperty tickStrokeProperty =

		DependencyProperty.register("TickStroke", Brush.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.TickStrokePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String TickStrokePropertyName = "TickStroke";

	public double setTickStrokeThickness(double value) {
		setValue(tickStrokeThicknessProperty, value);
		return value;
	}
	public double getTickStrokeThickness() {
		return (Double)getValue(tickStrokeThicknessProperty);
	}
	public static DependencyProperty tickStrokeThicknessProperty =
		DependencyProperty.register("TickStrokeThickness", Double.class, 
			Axis.class, 
			new PropertyMetadata(DeviceUtils.toPixelUnits(2.0), new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.TickStrokeThicknessPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String TickStrokeThicknessPropertyName = "TickStrokeThickness";

	public DoubleCollection setTickStrokeDashArray(DoubleCollection value) {
		setValue(tickStrokeDashArrayProperty, value);
		return value;
	}
	public DoubleCollection getTickStrokeDashArray() {
		return (DoubleCollection)getValue(tickStrokeDashArrayProperty);
	}
	public static DependencyProperty tickStrokeDashArrayProperty =
		DependencyProperty.register("TickStrokeDashArray", DoubleCollection.class, 
			Axis.class, 
			new PropertyMetadata(new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.TickStrokeDashArrayPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String TickStrokeDashArrayPropertyName = "TickStrokeDashArray";

	public double setTickLength(double value) {
		setValue(tickLengthProperty, value);
		return value;
	}
	public double getTickLength() {
		return (Double)getValue(tickLengthProperty);
	}
	/**
	 * NaN is the default and means "not set". updateActualTickLength then decides whether a
	 * category axis gets the chart's default length.
	 */
	public static DependencyProperty tickLengthProperty =
		DependencyProperty.register("TickLength", Double.class, 
			Axis.class, 
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.TickLengthPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String TickLengthPropertyName = "TickLength";

	/* actual Tick Length value to use for the ticks and labels (used when TickLength is NaN because it's a category axis) */
	private double _actualTickLength;
	public double setActualTickLength(double value) {
		_actualTickLength = value;
		return value;
	}
	public double getActualTickLength() {
		return _actualTickLength;
	}

	/**
	 * Example: a tick length of 6 gives 6. NaN on a category axis of a chart, vertical or
	 * horizontal, gives the chart view's default category tick length. NaN on a numeric axis, or
	 * 0, or -3 all give 0.
	 */
	private void updateActualTickLength() {
		// A NaN tick length fails this test, because comparisons with NaN are false, and falls
		// through.
		if (getTickLength() > 0.0)
		{
			setActualTickLength(getTickLength());
			return;
		}

		XamDataChart chart = (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);
		if (chart != null && Double.isNaN(getTickLength()) && getIsCategory()
				&& (getIsVertical() || getOrientation() == AxisOrientation.HORIZONTAL))
		{
			setActualTickLength(chart.getChartView().getDefaultCategoryAxisTickLength());
			return;
		}

		setActualTickLength(0.0);
	}

	public boolean setIsDisabled(boolean value) {
		setValue(isDisabledProperty, value);
		return value;
	}
	public boolean getIsDisabled() {
		return (Boolean)getValue(isDisabledProperty);
	}
	public static DependencyProperty isDisabledProperty =
		DependencyProperty.register("IsDisabled", Boolean.class, 
			Axis.class, new PropertyMetadata(false, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.IsDisabledPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String IsDisabledPropertyName = "IsDisabled";


	// IsInverted
	public boolean setIsInverted(boolean value) {
		setValue(isInvertedProperty, value);
		return value;
	}
	public boolean getIsInverted() {
		return (Boolean)getValue(isInvertedProperty);
	}
	public static DependencyProperty isInvertedProperty =
		DependencyProperty.register("IsInverted", Boolean.class, 
			Axis.class, new PropertyMetadata(false, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.IsInvertedPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String IsInvertedPropertyName = "IsInverted";

	private boolean _isInvertedCached;
	public boolean setIsInvertedCached(boolean value) {
		_isInvertedCached = value;
		return value;
	}
	public boolean getIsInvertedCached() {
		return _isInvertedCached;
	}
	
	public boolean setShouldAvoidAnnotationCollisions(boolean value) {
		setValue(shouldAvoidAnnotationCollisionsProperty, value);
		return value;
	}
	public boolean getShouldAvoidAnnotationCollisions() {
		return (Boolean)getValue(shouldAvoidAnnotationCollisionsProperty);
	}
	public static DependencyProperty shouldAvoidAnnotationCollisionsProperty =
		DependencyProperty.register("ShouldAvoidAnnotationCollisions", Boolean.class, 
			Axis.class, new PropertyMetadata(false, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.ShouldAvoidAnnotationCollisionsPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String ShouldAvoidAnnotationCollisionsPropertyName = "ShouldAvoidAnnotationCollisions";

	public boolean getHasAngleOverride() {
		return _hasAngleOverride;
	}

	public boolean getHasUserAngle() {
		return getLabelSettings() != null && getLabelSettings().hasUserAngle();
	}

	private boolean _hasAngleOverride = false;
	private double _angleOverride = 0;

	/**
	 * The override flag is set on every call. The axis re-renders only when the angle changes, so
	 * a first call with 0 sets the flag without rendering.
	 */
	public void setAngleOverride(double angle) {
		// set angle
		_hasAngleOverride = true;
		if ( _angleOverride != angle )
		{
			_angleOverride = angle;
			renderAxis(false);
		}
	}

	public void resetAngleOverride() {
		_hasAngleOverride = false;
		_angleOverride = 0;
		renderAxis(false);
	}

	/**
	 * Example: with an override of 45 and a user angle of 0, the result is 45. With a user angle
	 * of 30, the user angle wins and the result is 30. With no override and no user angle, the
	 * result is 0.
	 */
	public double getEffectiveAngle() {
		if (getHasAngleOverride())
		{
			if (!getHasUserAngle() || 
					(getHasUserAngle() && getLabelSettings().getAngle() == 0))
				return resolveAngleOverride();
		}
		if (getHasUserAngle())
			return getLabelSettings().getAngle();
		return 0;
	}

	public double resolveAngleOverride() {
		return _angleOverride;
	}

	/**
	 * The *Cached fields copy their dependency property values in propertyUpdatedOverride, so
	 * reading them avoids a property-store lookup.
	 */
	private boolean _shouldAvoidAnnotationCollisionsCached;
	public boolean setShouldAvoidAnnotationCollisionsCached(boolean value) {
		_shouldAvoidAnnotationCollisionsCached = value;
		return value;
	}
	public boolean getShouldAvoidAnnotationCollisionsCached() {
		return _shouldAvoidAnnotationCollisionsCached;
	}
	public boolean setShouldKeepAnnotationsInView(boolean value) {
		setValue(shouldKeepAnnotationsInViewProperty, value);
		return value;
	}
	public boolean getShouldKeepAnnotationsInView() {
		return (Boolean)getValue(shouldKeepAnnotationsInViewProperty);
	}
	public static DependencyProperty shouldKeepAnnotationsInViewProperty =
		DependencyProperty.register("ShouldKeepAnnotationsInView", Boolean.class, 
			Axis.class, new PropertyMetadata(false, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.ShouldKeepAnnotationsInViewPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String ShouldKeepAnnotationsInViewPropertyName = "ShouldKeepAnnotationsInView";

	private boolean _shouldKeepAnnotationsInViewCached;
	public boolean setShouldKeepAnnotationsInViewCached(boolean value) {
		_shouldKeepAnnotationsInViewCached = value;
		return value;
	}
	public boolean getShouldKeepAnnotationsInViewCached() {
		return _shouldKeepAnnotationsInViewCached;
	}

	private boolean _cachedUsePerLabelHeightMeasurement;
	public boolean setCachedUsePerLabelHeightMeasurement(boolean value) {
		_cachedUsePerLabelHeightMeasurement = value;
		return value;
	}
	public boolean getCachedUsePerLabelHeightMeasurement() {
		return _cachedUsePerLabelHeightMeasurement;
	}
	public boolean setUsePerLabelHeightMeasurement(boolean value) {
		setValue(usePerLabelHeightMeasurementProperty, value);
		return value;
	}
	public boolean getUsePerLabelHeightMeasurement() {
		return (Boolean)getValue(usePerLabelHeightMeasurementProperty);
	}
	public static DependencyProperty usePerLabelHeightMeasurementProperty =
		DependencyProperty.register("UsePerLabelHeightMeasurement", Boolean.class, 
			Axis.class, new PropertyMetadata(false, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.UsePerLabelHeightMeasurementPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String UsePerLabelHeightMeasurementPropertyName = "UsePerLabelHeightMeasurement";

	public boolean setUseEnhancedIntervalManagement(boolean value) {
		setValue(useEnhancedIntervalManagementProperty, value);
		return value;
	}
	public boolean getUseEnhancedIntervalManagement() {
		return (Boolean)getValue(useEnhancedIntervalManagementProperty);
	}
	public static DependencyProperty useEnhancedIntervalManagementProperty =
		DependencyProperty.register("UseEnhancedIntervalManagement", Boolean.class, 
			Axis.class, new PropertyMetadata(false, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.UseEnchancedIntervalManagementPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String UseEnchancedIntervalManagementPropertyName = "UseEnhancedIntervalManagement";
	public int setEnhancedIntervalMinimumCharacters(int value) {
		setValue(enhancedIntervalMinimumCharactersProperty, value);
		return value;
	}
	public int getEnhancedIntervalMinimumCharacters() {
		return (Integer)getValue(enhancedIntervalMinimumCharactersProperty);
	}
	public static DependencyProperty enhancedIntervalMinimumCharactersProperty =
		DependencyProperty.register("EnhancedIntervalMinimumCharacters", Integer.class, 
			Axis.class, new PropertyMetadata(-1, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.EnhancedIntervalMinimumCharactersPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String EnhancedIntervalMinimumCharactersPropertyName = "EnhancedIntervalMinimumCharacters";

	public boolean setEnhancedIntervalPreferMoreCategoryLabels(boolean value) {
		setValue(enhancedIntervalPreferMoreCategoryLabelsProperty, value);
		return value;
	}
	public boolean getEnhancedIntervalPreferMoreCategoryLabels() {
		return (Boolean)getValue(enhancedIntervalPreferMoreCategoryLabelsProperty);
	}
	public static DependencyProperty enhancedIntervalPreferMoreCategoryLabelsProperty =
		DependencyProperty.register("EnhancedIntervalPreferMoreCategoryLabels", Boolean.class, 
			Axis.class, new PropertyMetadata(false, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.EnhancedIntervalPreferMoreCategoryLabelsPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String EnhancedIntervalPreferMoreCategoryLabelsPropertyName = "EnhancedIntervalPreferMoreCategoryLabels";

	public AxisLabelSettings setLabelSettings(AxisLabelSettings value) {
		setValue(labelSettingsProperty, value);
		return value;
	}
	public AxisLabelSettings getLabelSettings() {
		return (AxisLabelSettings)getValue(labelSettingsProperty);
	}
	/**
	 * Null by default. The LabelSettings branch of propertyUpdatedOverride keeps a non-null
	 * _currentLabelSettings either way.
	 */
	public static DependencyProperty labelSettingsProperty =
		DependencyProperty.register("LabelSettings", AxisLabelSettings.class, 
			Axis.class, new PropertyMetadata(null, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.LabelSettingsPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String LabelSettingsPropertyName = "LabelSettings";

	/**
	 * The default label and title settings depend only on the kind flags. For example, a vertical
	 * axis gets labels aligned right and placed OUTSIDE_LEFT, and a -90 title angle.
	 */
	public HorizontalAlignment getDefaultLabelSettingsHorizontalAlignment(){
		if (getIsVertical())
		{
			return HorizontalAlignment.RIGHT;
		}
		else
		{
			return HorizontalAlignment.LEFT;
		}
	}

	public VerticalAlignment getDefaultLabelSettingsVerticalAlignment(){
		return VerticalAlignment.CENTER;
	}

	public HorizontalAlignment getDefaultTitleSettingsHorizontalAlignment(){
		return HorizontalAlignment.CENTER;
	}

	public double getDefaultTitleSettingsAngle() {
		if (getIsVertical())
			return -90;
		else
			return 0;
	}

	public double getDefaultLabelSettingsAngle() {
		return 0;
	}

	public VerticalAlignment getDefaultTitleSettingsVerticalAlignment(){
		return VerticalAlignment.CENTER;
	}

	public double getDefaultTitleSettingsLeftMargin(){
		return Double.NaN;
	}

	public double getDefaultTitleSettingsTopMargin(){
		return Double.NaN;
	}

	public double getDefaultTitleSettingsRightMargin(){
		return Double.NaN;
	}

	public double getDefaultTitleSettingsBottomMargin(){
		return Double.NaN;
	}

	/**
	 * Vertical axes get 5 device pixels of margin on the left and right. Horizontal axes that are
	 * not angular get 5 on the top and bottom instead.
	 */
	public double getDefaultLabelSettingsLeftMargin(){
		if (getIsVertical())
			return DeviceUtils.toPixelUnits(5.0);
		else
			return 0.0;
	}

	public double getDefaultLabelSettingsTopMargin(){
		if (!getIsVertical() && !getIsAngular())
			return DeviceUtils.toPixelUnits(5.0);
		else
			return 0.0;
	}

	public double getDefaultLabelSettingsRightMargin(){
		if (getIsVertical())
			return DeviceUtils.toPixelUnits(5.0);
		else
			return 0.0;
	}

	public double getDefaultLabelSettingsBottomMargin(){
		if (!getIsVertical() && !getIsAngular())
			return DeviceUtils.toPixelUnits(5.0);
		else
			return 0.0;
	}

	/**
	 * Vertical is checked first. An axis that is not vertical but is radial gets INSIDE_BOTTOM,
	 * and all others get OUTSIDE_BOTTOM.
	 */
	public AxisLabelsLocation getDefaultLabelSettingsLocation(){
		if (getIsVertical())
		{
			return AxisLabelsLocation.OUTSIDE_LEFT;
		}
		else if (getIsRadial())
		{
			return AxisLabelsLocation.INSIDE_BOTTOM;
		}
		else 
			return AxisLabelsLocation.OUTSIDE_BOTTOM;
	}

	public AxisLabelsLocation getDefaultTitleSettingsLocation(){
		return AxisLabelsLocation.OUTSIDE_BOTTOM;
	}

	public Axis setCrossingAxis(Axis value) {
		setValue(crossingAxisProperty, value);
		return value;
	}
	public Axis getCrossingAxis() {
		return (Axis)getValue(crossingAxisProperty);
	}
	public static DependencyProperty crossingAxisProperty =
		DependencyProperty.register("CrossingAxis", Axis.class, 
			Axis.class, new PropertyMetadata(new PropertyChangedCallback() {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.CrossingAxisPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String CrossingAxisPropertyName = "CrossingAxis";

	public Object setCrossingValue(Object value) {
		setValue(crossingValueProperty, value);
		return value;
	}
	public Object getCrossingValue() {
		return getValue(crossingValueProperty);
	}
	public static DependencyProperty crossingValueProperty =
		DependencyProperty.register("CrossingValue", Object.class, 
			Axis.class, new PropertyMetadata(null, new PropertyChangedCallback() {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.CrossingValuePropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String CrossingValuePropertyName = "CrossingValue";

	/**
	 * A single public handler slot, called by raiseRangeChanged only when set. doRaiseRangeChanged
	 * exposes it publicly.
	 */
	public AxisRangeChangedEventHandler rangeChanged = null;

	public void setRangeChanged(AxisRangeChangedEventHandler value){
		rangeChanged = value;
	}
	public AxisRangeChangedEventHandler getRangeChanged(){
		return rangeChanged;
	}
	protected void raiseRangeChanged(AxisRangeChangedEventArgs args){
		if (getRangeChanged() != null)
			getRangeChanged().invoke(this, args);
	}

	public TitleSettings setTitleSettings(TitleSettings value) {
		setValue(titleSettingsProperty, value);
		return value;
	}
	public TitleSettings getTitleSettings() {
		return (TitleSettings)getValue(titleSettingsProperty);
	}
	public static DependencyProperty titleSettingsProperty =
		DependencyProperty.register("TitleSettings", TitleSettings.class, 
			Axis.class, new PropertyMetadata(null, new PropertyChangedCallback() {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.TitleSettingsPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String TitleSettingsPropertyName = "TitleSettings";

	/**
	 * Set by the declaration so the constructor can wire the collection events before anything
	 * else touches them.
	 */
	private AxisAnnotationCollection _annotations = new AxisAnnotationCollection();
	public AxisAnnotationCollection getAnnotations() { return _annotations; }	
	private AxisAnnotationCollection _autoAnnotations = new AxisAnnotationCollection();
	public AxisAnnotationCollection getAutoAnnotations() { return _autoAnnotations; }
	
	private Rect _viewport = Rect.getEmpty();	
	public Rect setViewportRect(Rect value) {
		_viewport = value;
		return value;
	}
	/**
	 * A non-empty override, set by overrideViewport, wins over the viewport set by
	 * viewportChangedOverride.
	 */
	public Rect getViewportRect() {
		if (getViewportOverride().getIsEmpty())
		{
			return _viewport; 
		}
		else 
		{
			return getViewportOverride(); 
		}
	}

	private Rect _viewportOverride;
	public Rect setViewportOverride(Rect value) {
		_viewportOverride = value;
		return value;
	}
	public Rect getViewportOverride() {
		return _viewportOverride;
	}

	/**
	 * Grid lines collapse only for a chart in GridMode.NONE. The lines stay visible with no viewer
	 * or with a viewer that is not the chart type.
	 */
	public void updateLineVisibility() {
		Visibility updateVis = Visibility.VISIBLE;
		XamDataChart chart = (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);

		if (chart != null)
		{
			if (chart.getGridMode() == GridMode.NONE)
				updateVis = Visibility.COLLAPSED;
		}
		getView().updateLineVisibility(updateVis);
	}

	/**
	 * Base rule: the axis is valid once a viewer is attached. The rect and view arguments are
	 * there for overriding versions.
	 */
	public boolean validateAxis(Rect labelViewport, Rect windowRect, AxisView axisView) {
		// Until the chart is provided, we can't validate the axis
		return getSeriesViewer() != null;
	}

	/**
	 * Uses an empty window rect when no viewer is attached.
	 */
	public boolean isValid() {
		Rect windowRect = Rect.getEmpty();
		if (getSeriesViewer() != null)
			windowRect = getSeriesViewer().getWindowRect();

		return validateAxis(getViewportRect(), windowRect, getView());
	}
    
    private List__1<Object> _labelDataContext;
	public List__1<Object> setLabelDataContext(List__1<Object> value) {
		_labelDataContext = value;
		return value;
	}
	public List__1<Object> getLabelDataContext() {
		return _labelDataContext;
	}

	private List__1<LabelPosition> _labelPositions;
	public List__1<LabelPosition> setLabelPositions(List__1<LabelPosition> value) {
		_labelPositions = value;
		return value;
	}
	public List__1<LabelPosition> getLabelPositions() {
		return _labelPositions;
	}

	private AxisLabelPanelBase _labelPanel;
	public AxisLabelPanelBase setLabelPanel(AxisLabelPanelBase value) {
		_labelPanel = value;

		return value;
	}
	public AxisLabelPanelBase getLabelPanel() {
		return _labelPanel;
	}

	// create a label panel
	public abstract AxisLabelPanelBase createLabelPanel();

	/**
	 * Public flag that viewportChangedOverride clears each time it applies a new viewport.
	 */
	public boolean pendingSizeChange = false;

	/**
	 * The viewport must be stored before updateRange and renderAxis run, because both read it. The
	 * content manager is told last, with the new viewport.
	 */
	protected void viewportChangedOverride(Rect oldViewport, Rect newViewport) {
		pendingSizeChange = false;
		setViewportRect(newViewport);
		setMustInvalidateLabels(true);
		updateRange();
		renderAxis(false);

		if (getSeriesViewer() != null)
			getSeriesViewer().getChartContentManager().viewportChanged(ChartContentType.AXIS, this, getContentInfo(), newViewport);
	}

	private boolean _mustInvalidateLabels = false;
	public boolean setMustInvalidateLabels(boolean value) {
		_mustInvalidateLabels = value;
		return value;
	}
	public boolean getMustInvalidateLabels() {
		return _mustInvalidateLabels;
	}

	/**
	 * Maps the viewer's effective viewport into fractions of this axis's viewport. Example: axis
	 * viewport left 100, top 50, width 400, height 200, and effective rect from (120,60) to
	 * (480,230) give the rect (0.05, 0.05, 0.9, 0.85). A zero width or height gives infinite or
	 * NaN parts, since double division does not throw.
	 */
	protected Rect getEffectiveViewportForUnitViewport() {
		if (getSeriesViewer() != null && 
				!getSeriesViewer().getEffectiveViewport().getIsEmpty()) {
			Rect effectiveViewport = getSeriesViewer().getEffectiveViewport();
	
			Rect currentViewport = getViewportRect();
	
			double leftU = (effectiveViewport._left - currentViewport._left) / currentViewport._width;
			double topU = (effectiveViewport._top - currentViewport._top) / currentViewport._height;
			double rightU = (effectiveViewport._right - currentViewport._left) / currentViewport._width;
			double bottomU = (effectiveViewport._bottom - currentViewport._top) / currentViewport._height;

			return new Rect(leftU, topU, rightU - leftU, bottomU - topU);
		} else {
			return Rect.getEmpty();
		}
	}

    // subclasses may override this function and perform additional work 
    protected void windowRectChangedOverride(Rect prevRect, Rect currentRect) {
    	// Window changes re-render with animation, unlike the viewport and property paths, which
    	// pass false.
    	setMustInvalidateLabels(true);
    	renderAxis(true);
    }

    public void refresh() {
    	renderAxis();
    }

	/**
	 * Built or cleared only in propertyUpdatedOverride, when LabelFormat or LabelFormatSpecifiers
	 * changes.
	 */
	private BindingFormatter _bindingFormatter;
	public BindingFormatter setBindingFormatter(BindingFormatter value) {
		_bindingFormatter = value;
		return value;
	}
	public BindingFormatter getBindingFormatter() {
		return _bindingFormatter;
	}

	public static final String LabelFormatPropertyName = "LabelFormat";
	public static DependencyProperty labelFormatProperty =
			DependencyProperty.register("LabelFormat", String.class,
					Axis.class,
				new PropertyMetadata(null, new PropertyChangedCallback() {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.LabelFormatPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));

	public static final String LabelFormatSpecifiersPropertyName = "LabelFormatSpecifiers";
	public static DependencyProperty labelFormatSpecifiersProperty =
			DependencyProperty.register("LabelFormatSpecifiers", Object[].class,
					Axis.class, 
				new PropertyMetadata(null, new PropertyChangedCallback() {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.LabelFormatSpecifiersPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public Object[] getLabelFormatSpecifiers(){
		return (Object[])getValue(labelFormatSpecifiersProperty);
	}
	public Object[] setLabelFormatSpecifiers(Object[] value){
		setValue(labelFormatSpecifiersProperty, value);
		return value;
	}

	public String getLabelFormat()
	{
		return (String)getValue(labelFormatProperty);
	}
	public String setLabelFormat(String value)
	{
		setValue(labelFormatProperty, value);
		return value;
	}
	
    protected void propertyUpdatedOverride(Object sender, String name, Object oldValue, Object newValue) {
		// Changes raised without a name are ignored.
		if (name == null)
			return;

		if (name.equals(LabelFormatPropertyName)
				|| name.equals(LabelFormatSpecifiersPropertyName)) {
			// A fresh formatter is built on each change of either property, so its format string
			// and specifiers always match the current values. A null format removes it.
			if (getLabelFormat() != null) {
				BindingFormatter bindingFormatter = new BindingFormatter();
				setBindingFormatter(bindingFormatter);
				getBindingFormatter().setFormatString(getLabelFormat());
				getBindingFormatter().setFormatSpecifiers(getLabelFormatSpecifiers());
			} else {
				setBindingFormatter(null);
			}
		}

		else if (name.equals(SeriesViewerPropertyName)) {

			// Detaching undoes the attach steps of the new-viewer branch: the window handler, the
			// content subscription and the view link.
			SeriesViewer oldViewer = (SeriesViewer)Caster.dynamicCast(oldValue, SeriesViewer.class);

			if (oldViewer != null) {
				
				oldViewer.setActualWindowRectChanged(FunctionDelegate.remove(oldViewer.getActualWindowRectChanged(), seriesViewer_ActualWindowRectChanged));
	
				oldViewer.getChartContentManager().unsubscribe(ChartContentType.AXIS, this);

				getView().detachFromChart(oldViewer);
			}

			SeriesViewer newViewer = (SeriesViewer)Caster.dynamicCast(newValue, SeriesViewer.class);

			if (newViewer != null) {

				// The subscribe result becomes this axis's content info. The callback it registers
				// is how the manager later runs doRenderAxis.
				newViewer.setActualWindowRectChanged(FunctionDelegate.combine(newViewer.getActualWindowRectChanged(), seriesViewer_ActualWindowRectChanged));

				setContentInfo(newViewer.getChartContentManager().subscribe(ChartContentType.AXIS, this, new Action__1<Boolean>(this, "Lorvotor.Controls.Charts.Axis.DoRenderAxis") {
					@Override
					public void invoke(Boolean item) {
						doRenderAxis(item);
					}
				}));

				getView().attachToChart(newViewer);

				// A range left dirty under the old viewer is requeued with the new one. Clearing
				// the flag first lets updateRange(false) set it again and notify the new manager.
				// It does not run the update now.
				if (getRangeDirty() && !getContentInfo()
						.getRangeDirty()) {
					setRangeDirty(false);
					updateRange();
				}
				// Brushes and tick length depend on the chart's defaults, so they are worked out
				// only once a viewer exists.
				updateActualBrushes();
	
				updateActualTickLength();
			}
		}

		else if (name.equals(IsDisabledPropertyName)) {
			renderAxis(false);
		}

		else if (name.equals(ShouldKeepAnnotationsInViewPropertyName)) {
			setShouldKeepAnnotationsInViewCached(getShouldKeepAnnotationsInView());
			renderAxis(false);
		}

		else if (name.equals(ShouldAvoidAnnotationCollisionsPropertyName)) {
			setShouldAvoidAnnotationCollisionsCached(getShouldAvoidAnnotationCollisions());
			renderAxis(false);
		}

		else if (name.equals(IsInvertedPropertyName)) {
			// The range event is raised with fixed values (0, 0, 1, 1). Each registered series
			// then invalidates its axes, and only series attached to a viewer are asked to refresh
			// their thumbnail.
			setIsInvertedCached(getIsInverted());

			doRaiseRangeChanged(new AxisRangeChangedEventArgs(0, 0, 1, 1));

			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			while (enumerator.moveNext()) {
				Series cs = enumerator.getCurrent();
				cs.invalidateAxes();
				if (cs.getSeriesViewer() != null)
					cs.notifyThumbnailAppearanceChanged();
			}
		}

		else if (name.equals(LabelPropertyName)) {

			getView().onLabelChanged();

			// A DataTemplate value switches the axis to templated labels. Any other value, such as
			// a member path string, does not.
			Object item = Caster.dynamicCast(newValue , DataTemplate.class);

			if (item != null)
				setUsingTemplate(true);
			else
				setUsingTemplate(false);

			setMustInvalidateLabels(true);

			// The pools are emptied before rendering so labels of the old kind are not reused.
			resetLabelPanel();
	
			renderAxis(false);

		} else if (name.equals(MajorStrokeThicknessPropertyName)
				|| name.equals(MinorStrokeThicknessPropertyName)
				|| name.equals(StrokeThicknessPropertyName)) {

			renderAxis(false);
		} else if (name.equals(LabelSettingsPropertyName)) {

			// A null value is replaced by a fresh default instance in _currentLabelSettings only.
			// The property itself stays null, so getLabelSettings() still returns null.
			AxisLabelSettings labelSettings = (AxisLabelSettings)Caster.dynamicCast(newValue, AxisLabelSettings.class);

			if (labelSettings != null) {
				labelSettings.registerAxis(this);
				_currentLabelSettings = labelSettings;
			} else {
				_currentLabelSettings = new AxisLabelSettings();
			}

			if (getLabelPanel() != null)
				getLabelPanel().setLabelSettings(_currentLabelSettings);

			propagateLabelSettings();

			setMustInvalidateLabels(true);
			renderAxis(false);

		} else if (name.equals(TitlePropertyName)) {

			getView().onTitleChange();

		} else if (name.equals(TitleSettingsPropertyName)) {


			// As with label settings, a null value becomes a fresh TitleSettings used only as the
			// title block's data context.
			TitleSettings titleSettings = (TitleSettings)Caster.dynamicCast(newValue, TitleSettings.class);

			if (titleSettings != null) {
				titleSettings.registerAxis(this);
			} else {
				titleSettings = new TitleSettings();
			}

			if (getTitleTextBlock() != null)
				getTitleTextBlock().setDataContext(titleSettings);

			propagateTitleSettings();

			renderAxis(false);
			}
			else if (name.equals(TickLengthPropertyName))
			{    
				// Labels are invalidated and the tick length resolved again before the view is
				// asked to rearrange, so the rearrange uses the new length.
				setMustInvalidateLabels(true);
				updateActualTickLength();
				getView().labelNeedRearrange();
				renderAxis(false); 
			}
			else if (name.equals(UsePerLabelHeightMeasurementPropertyName)
					|| name.equals(EnhancedIntervalMinimumCharactersPropertyName)
					|| name.equals(UseEnchancedIntervalManagementPropertyName)
					|| name.equals(EnhancedIntervalPreferMoreCategoryLabelsPropertyName)) {
				// All four enhanced-interval settings lead here, which also refreshes the cached
				// per-label-height flag.
				setCachedUsePerLabelHeightMeasurement(getUsePerLabelHeightMeasurement());
				setMustInvalidateLabels(true);
				renderAxis(false);
			}
			else if (name.equals(CrossingAxisPropertyName))
			{
				// The crossing axis changes where this axis is placed, so the viewer's panels are
				// invalidated instead of only this axis being re-rendered.
				if (getSeriesViewer() != null)
					getSeriesViewer().invalidatePanels();
			}
			else if (name.equals(MinorStrokePropertyName)) {

				// Brushes are always updated. Clearing the minor stroke only turns minor lines off
				// and does not re-render here.
				updateActualBrushes();
				if (newValue != null)
				{
					setShouldRenderMinorLines(true);
					renderAxis(false);
				}
				else
					setShouldRenderMinorLines(false);
			}
			else if (name.equals(CrossingValuePropertyName))
			{
				// Re-renders the crossing axis, not this one.
				if ( getCrossingAxis() != null )
					getCrossingAxis().renderAxis();
			}        
			else if (name.equals(StrokePropertyName)
					|| name.equals(MajorStrokePropertyName)){

				updateActualBrushes();
				renderAxis(false);
			}
			else if (name.equals(StrokeDashArrayPropertyName)
					|| name.equals(MajorStrokeDashArrayPropertyName)
					|| name.equals(MinorStrokeDashArrayPropertyName)
					|| name.equals(FormatLabelPropertyName)
					|| name.equals(TickStrokePropertyName)
					|| name.equals(TickStrokeThicknessPropertyName)
					|| name.equals(TickStrokeDashArrayPropertyName)
					|| name.equals(ActualStrokePropertyName)
					|| name.equals(ActualMajorStrokePropertyName)
					|| name.equals(ActualMinorStrokePropertyName)
					|| name.equals(StripPropertyName)){

					renderAxis(false);
			}
			else if (name.equals(MinExtentPropertyName)) {
				// A MinExtent change only rearranges labels, without invalidating or re-rendering
				// them.
				getView().labelNeedRearrange();
			}
	}

	
	/**
	 * Before the view is ready the settings are only kept in _currentLabelSettings.
	 */
	public void propagateLabelSettings() {
		if (getView().ready() == true) {

			getView().changeLabelSettings(_currentLabelSettings);
		}
	}

	public void propagateTitleSettings() {
		getView().onTitleChange();
	}
	
	private Object _coercionMethods;
	public Object setCoercionMethods(Object value) {
		_coercionMethods = value;
		return value;
	}
	public Object getCoercionMethods() {
		return _coercionMethods;
	}
	
	private boolean _expectFunctions = false;
	public boolean setExpectFunctions(boolean value) {
		_expectFunctions = value;
		return value;
	}
	public boolean getExpectFunctions() {
		return _expectFunctions;
	}

	// if this is true, it will render minor lines.
	private boolean _shouldRenderMinorLines;
	public boolean setShouldRenderMinorLines(boolean value) {
		_shouldRenderMinorLines = value;
		return value;
	}
	public boolean getShouldRenderMinorLines() {
		return _shouldRenderMinorLines;
	}

	/**
	 * The pools are emptied even when the view is not ready. Only the view's own panel reset waits
	 * for readiness.
	 */
	private void resetLabelPanel() {
		getTextBlocks().setCount(0);
		getAnnotationTextBlocks().setCount(0);
		getAnnotationBackings().setCount(0);

		if (getView().ready() == true) {
			getView().resetLabelPanel();
		}
	}

	private boolean _usingTemplate;
	public boolean setUsingTemplate(boolean value) {
		_usingTemplate = value;
		return value;
	}
	public boolean getUsingTemplate() {
		return _usingTemplate;
	}

	/**
	 * The ends may come in either order. Example: start 80 and end 40 in a viewport spanning 50 to
	 * 200 give a strip from 40 to 80. It is added because it overlaps the viewport, and it is not
	 * clipped to it.
	 */
	protected void horizontalStrip(GeometryCollection geometry, double start, double end, Rect viewport) {
		double top = Math.min(start, end);
		double bottom = Math.max(start, end);

		if (top < viewport._bottom && bottom > viewport._top)
		{
			RectangleGeometry strip = new RectangleGeometry();
			strip.setRect(new Rect(viewport._left, top, viewport._width, bottom - top));
			geometry.add(strip);
		}
	}

	/**
	 * Both viewport edges count as visible. Unlike verticalLine, there is no rounding tolerance.
	 */
	protected void horizontalLine(GeometryCollection geometry, double position, Rect viewport, PathRenderingInfo info, boolean ignoreCollisions) {
		boolean visible = position <= viewport._bottom && position >= viewport._top;

		// lines covered by an axis line are skipped unless collisions are ignored
		if (visible && !ignoreCollisions)
			visible = !isGridLineColliding(position, info.getStrokeThickness(), viewport, false);

		if (visible)
		{
			if (info.getAlignToPixels())
				position = alignLineToPixels(position, viewport._top, viewport._bottom, info);

			LineGeometry line = new LineGeometry();
			line.setStartPoint(new Point(viewport._left, position));
			line.setEndPoint(new Point(viewport._right, position));
			geometry.add(line);
		}
	}

	protected void verticalStrip(GeometryCollection geometry, double start, double end, Rect viewport) {
		double left = Math.min(start, end);
		double right = Math.max(start, end);

		if (right > viewport._left && left < viewport._right)
		{
			RectangleGeometry strip = new RectangleGeometry();
			strip.setRect(new Rect(left, viewport._top, right - left, viewport._height));
			geometry.add(strip);
		}
	}

	protected void verticalLine(GeometryCollection geometry, double position, Rect viewport, PathRenderingInfo info, boolean ignoreCollisions) {
		boolean visible = position >= viewport._left && position <= viewport._right;

		// allow lines that fall on the edge once rounded to whole pixels
		if (!visible)
		{
			// Example: position 99.6 with the left edge at 100 rounds to 100 and is kept. The
			// unrounded position is still used for drawing.
			int roundedPosition = (int)Math.round(position);
			int roundedLeft = (int)Math.round(viewport._left);
			int roundedRight = (int)Math.round(viewport._right);
			if (roundedPosition >= roundedLeft && roundedPosition <= roundedRight)
				visible = true;
		}

		if (visible && !ignoreCollisions)
			visible = !isGridLineColliding(position, info.getStrokeThickness(), viewport, true);

		if (visible)
		{
			if (info.getAlignToPixels())
				position = alignLineToPixels(position, viewport._left, viewport._right, info);

			LineGeometry line = new LineGeometry();
			line.setStartPoint(new Point(position, viewport._top));
			line.setEndPoint(new Point(position, viewport._bottom));
			geometry.add(line);
		}
	}

	/**
	 * Checks every axis of the chart, this one included, but only when the chart clips gridlines.
	 * Axes that are hidden, thinner than 1 pixel, without a stroke or a visible stroke, or with an
	 * empty viewport are skipped.
	 */
	private boolean isGridLineColliding(double position, double thickness, Rect viewport, boolean isVertical) {
		XamDataChart chart = (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);

		if (chart != null && chart.getShouldClipGridlines() && !viewport.getIsEmpty())
		{
			IEnumerator__1<Axis> enumerator = chart.getAxes().getEnumerator();
			while (enumerator.moveNext())
			{
				Axis axis = enumerator.getCurrent();
				if (axis.getVisibility() != Visibility.VISIBLE || axis.getStrokeThickness() < 1.0
						|| axis.getActualStroke() == null
						|| BrushUtilCore.isFullyTransparent(axis.getActualStroke())
						|| axis.getViewportRect().getIsEmpty())
					continue;

				double axisThickness = axis.getStrokeThickness();
				Rect axisViewport = axis.getViewportRect();
				Rect axisRect = Rect.getEmpty();
				Rect lineRect = Rect.getEmpty();

				if (axis.getCrossingAxis() != null && axis.hasCrossingValue())
				{
					// The start value is replaced inside scaleCrossingValue, which writes the
					// scaled and clamped crossing position into it.
					ByRefParam<Double> crossingValue = new ByRefParam<Double>(getIsVertical() ? viewport._left : viewport._top);
					ByRefParam<Double> relativeCrossingValue = new ByRefParam<Double>(0.0);
					axis.scaleCrossingValue(crossingValue, relativeCrossingValue, axis.getSeriesViewer().getWindowRect(),
							viewport, axis.getCurrentEffectiveViewport(),
							isVertical ? viewport._left : viewport._top,
							isVertical ? viewport._right : viewport._bottom);
					double crossing = crossingValue.value;

					// Only axes parallel to the grid line can collide with it. For the other
					// orientation both rects stay empty.
					if (isVertical && axis.getIsVertical())
					{
						axisRect = new Rect(crossing - axisThickness / 2.0, axisViewport._top, axisThickness, axisViewport._height);
						lineRect = new Rect(position - thickness / 2.0, viewport._top, thickness, viewport._height);
					}
					else if (!isVertical && !axis.getIsVertical())
					{
						axisRect = new Rect(axisViewport._left, crossing - axisThickness / 2.0, axisViewport._width, axisThickness);
						lineRect = new Rect(viewport._left, position - thickness / 2.0, viewport._width, thickness);
					}
				}
				else
				{
					// Without a crossing value, a vertical axis is modelled as a band at its
					// viewport's left edge. A horizontal axis is modelled as a band centred on its
					// viewport's bottom edge.
					if (isVertical && axis.getIsVertical())
					{
						axisRect = new Rect(axisViewport._left, axisViewport._top, axisThickness, axisViewport._height);
						lineRect = new Rect(position - thickness / 2.0, viewport._top, thickness, viewport._height);
					}
					else if (!isVertical && !axis.getIsVertical())
					{
						axisRect = new Rect(axisViewport._left, axisViewport._bottom - axisThickness / 2.0, axisViewport._width, axisThickness);
						lineRect = new Rect(viewport._left, position - thickness / 2.0, viewport._width, thickness);
					}
				}

				// The bounds are inclusive, so rects that only touch count as colliding.
				if (axisRect._left <= lineRect._right && lineRect._left <= axisRect._right
						&& axisRect._top <= lineRect._bottom && lineRect._top <= axisRect._bottom)
					return true;
			}
		}
		return false;
	}

	protected void scaleCrossingValue(ByRefParam<Double> crossingValue, ByRefParam<Double> relativeCrossingValue, Rect windowRect, Rect viewport, Rect effectiveViewport, double minScaledValue, double maxScaledValue)
	{
		double parentBounds = Math.abs(minScaledValue - maxScaledValue);

		crossingValue.value = Convert.toDouble(getCrossingValue());
		crossingValue.value = getCrossingAxis().scaleValue(crossingValue.value.doubleValue());

		CategoryAxisBase crossingCategory = (CategoryAxisBase)Caster.dynamicCast(getCrossingAxis(), CategoryAxisBase.class);

		if (crossingCategory != null && crossingCategory.getCategoryMode() == CategoryMode.MODE2)
		{
			double offset = crossingCategory.getCategorySize(windowRect, viewport, effectiveViewport) * 0.5;
			boolean crossingAxisIsHorizontal = crossingCategory.getOrientation() == AxisOrientation.HORIZONTAL;

			if (crossingCategory.getIsInverted() == crossingAxisIsHorizontal)
				offset = -offset;

			crossingValue.value = crossingValue.value.doubleValue() + offset;
		}

		relativeCrossingValue.value = crossingValue.value.doubleValue() - minScaledValue;

		if (crossingValue.value.doubleValue() < minScaledValue)
			crossingValue.value = minScaledValue;
		else if (crossingValue.value.doubleValue() > maxScaledValue)
			crossingValue.value = maxScaledValue;

		if (relativeCrossingValue.value.doubleValue() < 0.0)
			relativeCrossingValue.value = 0.0;
		else if (relativeCrossingValue.value.doubleValue() > parentBounds)
			relativeCrossingValue.value = parentBounds;
	}

	/**
	 * Example: a thickness of 1 with position 10.3 or 10.8 gives 10.5. A thickness of 2 gives 10
	 * or 11. A result on or past an edge moves 1 pixel inward, so 200 with a max of 200 becomes
	 * 199. A thickness of 1.5 leaves the position unchanged.
	 */
	public double alignLineToPixels(double position, double min, double max, PathRenderingInfo info) {
		if (info != null && info.getStrokeThickness() > 0.0)
		{
			double parity = info.getStrokeThickness() % 2.0;

			// only whole-pixel thicknesses can be aligned
			if (parity == 0.0 || parity == 1.0)
			{
				// The direction records whether the position was rounded down (+1) or up (-1). Odd
				// thicknesses then move half a pixel back toward the original position.
				int direction = 1;
				double aligned = Math.floor(position);
				if (aligned + 0.5 < position)
				{
					direction = -1;
					aligned = Math.ceil(position);
				}

				if (parity == 1.0)
					aligned += direction * 0.5;

				position = aligned >= max ? aligned - 1.0 : aligned <= min ? aligned + 1.0 : aligned;
			}
		}
		return position;
	}

	public boolean updateRange() {
		return updateRange(false);
	}
		
	/**
	 * The range is updated at once when forced or when no viewer is attached. Otherwise the axis
	 * is marked dirty and the manager notified once, so repeated calls before the manager acts add
	 * no further notifications, and the method returns false.
	 */
	public boolean updateRange(boolean forceNow) {
		if (forceNow || getSeriesViewer() == null)
		{

			boolean raiseMustInvalidate = updateRangeOverride();

			if (raiseMustInvalidate)
				setMustInvalidateLabels(true);

			setRangeDirty(false);
			return raiseMustInvalidate;
		}
		else
		{
			// defer the update to the chart content manager
			if (!getRangeDirty())
			{
				setRangeDirty(true);

				getSeriesViewer().getChartContentManager().rangeDirty(this, getContentInfo());
			}

			return false;
		}
	}

	/**
	 * Base version: no range, so labels are never invalidated by a range change.
	 */
	public boolean updateRangeOverride(){
		return false;
	}

	private Pool__1<TextBlock> _textBlocks;
	public Pool__1<TextBlock> setTextBlocks(Pool__1<TextBlock> value) {
		_textBlocks = value;
		return value;
	}
	public Pool__1<TextBlock> getTextBlocks() {
		return _textBlocks;
	}

	private Pool__1<TextBlock> _annotationTextBlocks;
	public Pool__1<TextBlock> setAnnotationTextBlocks(Pool__1<TextBlock> value) {
		_annotationTextBlocks = value;
		return value;
	}
	public Pool__1<TextBlock> getAnnotationTextBlocks() {
		return _annotationTextBlocks;
	}

	private Pool__1<Rectangle> _annotationBackings;
	public Pool__1<Rectangle> setAnnotationBackings(Pool__1<Rectangle> value) {
		_annotationBackings = value;
		return value;
	}
	public Pool__1<Rectangle> getAnnotationBackings() {
		return _annotationBackings;
	}

	/**
	 * Works out default axis, major and minor brushes from the axis kind and its series, using the
	 * chart's defaults. Without a chart it returns before touching the actual brushes.
	 */
	public void updateActualBrushes()
	{
		Brush stroke = null;
		Brush majorStroke = null;
		Brush minorStroke = null;

		XamDataChart chart = (XamDataChart)Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);

		if (chart == null)
			return;

		// A category axis that is not angular always gets the default axis line. It gets grid
		// lines only when a scatter, radial or polar series uses it.
		if (getIsCategory() && !getIsAngular())
		{
			stroke = chart.getDefaultAxisStroke();

			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			while (enumerator.moveNext())
			{
				Series series = enumerator.getCurrent();
				if (series.getIsScatter() 
						|| series.getIsRadial()
						|| series.getIsPolar()
						|| series.getIsRadial())
				{
					majorStroke = chart.getDefaultAxisMajorStroke();
					minorStroke = chart.getDefaultAxisMinorStroke();
					break;
				}
			}
		}
		else if (getIsNumeric() && !getIsAngular())
		{
			// A numeric axis that is not angular always gets grid lines. It gets an axis line only
			// when it has a crossing axis or serves a scatter, radial or polar series.
			majorStroke = chart.getDefaultAxisMajorStroke();
			minorStroke = chart.getDefaultAxisMinorStroke();
	        
			if (getCrossingAxis() != null)
				stroke = chart.getDefaultAxisStroke();

			IEnumerator__1<Series> enumerator = getSeries().getEnumerator();
			while (enumerator.moveNext())
			{
				Series series = enumerator.getCurrent();
				if (series.getIsScatter() 
						|| series.getIsRadial() 
						|| series.getIsPolar() 
						|| series.getIsRadial())
				{
					stroke = chart.getDefaultAxisStroke();
					break;
				}
			}
		}
		else if (getIsAngular() || getOrientation() == AxisOrientation.RADIAL)
		{    		
			// Angular and radial axes get all three defaults. Any other kind gets no defaults, so
			// only the brushes set directly apply.
			stroke = chart.getDefaultAxisStroke();
			majorStroke = chart.getDefaultAxisMajorStroke();
			minorStroke = chart.getDefaultAxisMinorStroke();
		}
		
		// if the axis strokes, etc, are set directly, use those instead
		setActualStroke(getStroke() != null ? getStroke() : stroke);
		setActualMajorStroke(getMajorStroke() != null ? getMajorStroke() : majorStroke);
		setActualMinorStroke(getMinorStroke() != null ? getMinorStroke() : minorStroke);
	}

	
	/**
	 * NaN means "not measured yet". ensurePreciseWidthHeuristic fills it once from the rendered
	 * labels, and resetCachedEnhancedInterval clears it.
	 */
	private double _preciseWidthHeuristic = Double.NaN;

	
	public PropertyChangedEventHandler propertyChanged = null;

	@Override
	public void setPropertyChanged(PropertyChangedEventHandler value){
		propertyChanged = value;
	}
	@Override
	public PropertyChangedEventHandler getPropertyChanged(){
		return propertyChanged;
	}

	public void setPropertyUpdated(PropertyUpdatedEventHandler updatedEventHandler) {
		propertyUpdated = updatedEventHandler;
	}

	public PropertyUpdatedEventHandler getPropertyUpdated() {
		return propertyUpdated;
	}

	public PropertyUpdatedEventHandler propertyUpdated = null;

	/**
	 * PropertyChanged listeners get only the name. The PropertyUpdated chain gets the old and new
	 * values that propertyUpdatedOverride needs. Each slot holds one delegate, so adding listeners
	 * means combining, as the constructor does.
	 */
	protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue){
		if (getPropertyChanged() != null){
			getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
		if (getPropertyUpdated() != null){
			getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
		}
	}

	private List__1<Series> _series;
	public List__1<Series> setSeries(List__1<Series> value) {
		_series = value;
		return value;
	}
	public List__1<Series> getSeries() {
		return _series;
	}

	/**
	 * Returns true only when the series was not registered before. Brushes are recomputed in every
	 * case, because the kinds of series present decide the default grid lines.
	 */
	public boolean registerSeries(Series series) {
		boolean exists = getSeries().contains(series);

		if (!exists)
			getSeries().add(series);

		updateActualBrushes();
		return !exists;
	}

	public boolean deregisterSeries(Series series) {
		boolean exists = getSeries().contains(series);

		if (exists)
			getSeries().remove(series);

		updateActualBrushes();
		return exists;
	}

	private boolean _rangeDirty;
	public boolean setRangeDirty(boolean value){
		_rangeDirty = value;
		return value;
	}
    public boolean getRangeDirty(){
		return _rangeDirty;
	}

	public Object setLabel(Object value) {
		setValue(labelProperty, value);
		return value;
	}
	public Object getLabel() {
		return getValue(labelProperty);
		
	}
	public static DependencyProperty labelProperty =
		DependencyProperty.register("Label", Object.class, 
			Axis.class, 
			new PropertyMetadata(null, new PropertyChangedCallback () {
					public void invoke(DependencyObject xO, DependencyPropertyChangedEventArgs xE)
					{
						((Axis)xO).raisePropertyChanged(Axis.LabelPropertyName, xE.getOldValue(), xE.getNewValue());
					}
		}));
	public static final String LabelPropertyName = "Label";

	/**
	 * Both maps are per-instance caches keyed by member path name and filled on first use.
	 */
	private Dictionary__2<String, String> _memberPathMap = new Dictionary__2<String, String>(new TypeInfo(String.class),
			new TypeInfo(String.class));
	private Dictionary__2<String, FastReflectionHelper> _helpers = new Dictionary__2<String, FastReflectionHelper>(new TypeInfo(String.class),
			new TypeInfo(FastReflectionHelper.class));

	/**
	 * Only a name that resolves to "Label", such as "label", is supported. The value of the Label
	 * property is used as the member path, or null when that value is not a String. Every other
	 * name returns null.
	 */
	public Object getItemValue(Object item, String memberPathName) {
		if (StringHelper.areEqual(resolveMemberPath(memberPathName), "Label"))
			return getItemValueByMemberPath(item, memberPathName, (String)Caster.dynamicCast(getLabel(), String.class));

		return null;
	}

	/**
	 * Needs a non-empty name, since it reads the first character. Example: "label" maps to "Label"
	 * and is cached for later calls.
	 */
	protected String resolveMemberPath(String memberPathName) {
		// member path names map to their capitalized property names
		if (!_memberPathMap.containsKey(memberPathName))
		{
			String propertyName = StringHelper.add(CharHelper.toUpper(memberPathName.charAt(0)), memberPathName.substring(1));
			_memberPathMap.add(memberPathName, propertyName);
		}
		return _memberPathMap.getItem(memberPathName);
	}

	/**
	 * One reflection helper is kept per member path name, but its property name is reset on every
	 * call, so a changed Label path takes effect.
	 */
	protected Object getItemValueByMemberPath(Object item, String memberPathName, String memberPath) {
		FastReflectionHelper helper;
		if (!_helpers.containsKey(memberPathName))
		{
			helper = new FastReflectionHelper(false, memberPath);
			_helpers.add(memberPathName, helper);
		}
		else
		{
			helper = _helpers.getItem(memberPathName);
		}
		helper.setPropertyName(memberPath);
		return helper.getPropertyValue(item);
	}

    /** @hide */
    private CultureInfo _culture;
    private CultureInfo setCulture(CultureInfo value) {
		_culture = value;
		return value;
	}
    public CultureInfo getCulture() {
		return _culture;
	}

	/**
	 * The scaling methods here return 0 or do nothing. Concrete axes supply real mapping by
	 * overriding them.
	 */
	public void getScaledValueList(IList__1<Double> inputPoints, int inputStartIndex,
			int length, ScalerParams scalerParams) {
	}

	public double getScaledValue(double value, ScalerParams scalerParams, CategoryMode categoryMode)
	{
		return 0d;
	}

	public double getScaledValue(double value, ScalerParams scalerParams){
		return 0d;
	}

	public Object resolveActualMaximumValue() {
		return null;
	}
	public Object resolveActualMinimumValue() {
		return null;
	}
	
	/**
	 * The kind flags below default to false, except getIsContinuous, which defaults to true.
	 */
	public abstract AxisOrientation getOrientation();
	public boolean getIsContinuous() {
		return true;
	}

	public boolean getIsSorting() {
		return false;
	}
  
	public boolean getIsCategory() {
		return false;
	}
	
	public boolean getIsAngular() {
		return false;
	}
	
	public boolean getIsRadial() {
		return false;
	}

	public boolean getIsCategoryDateTime() {
		return false;
	}

	public boolean getIsDateTime() {
		return false;
	}

	public boolean getIsNumeric() {
		return false;
	}

	public boolean getIsPiecewise() {
		return false;
	}

	public boolean getIsVertical() {
		return false;
	}

	public void getScaledBucketValueList(IList__1<double[]> inputPoints, IList__1<Integer> outBucketCounts,
			int inputStartIndex, int length, ScalerParams scalerParams) {
		
	}
	
	public Object getLabel(Object value) {
		return getView().getLabelValue(value);
	}
	
	public String getValueLabel(double value) {
		return getView().getValueLabel(value);
	}

	public double getAxisInterval() {
		return Double.NaN;
	}
	public double resolveActualInterval(){
		return Double.NaN;
	}

	/**
	 * The viewer's effective viewport applies only to this axis's own viewport. Any other
	 * viewport, or no viewer, gives an empty rect.
	 */
	public Rect getCurrentEffectiveViewportForViewport(Rect viewport) {
		if (getSeriesViewer() == null)
			return Rect.getEmpty();
	
		if (viewport.equals(getViewportRect()))
			return getSeriesViewer().getEffectiveViewport();
	
		return Rect.getEmpty();
	}

	public Rect getCurrentEffectiveViewport() {
		if (getSeriesViewer() == null)
			return Rect.getEmpty();
	
		return getSeriesViewer().getEffectiveViewport();
	}

	/**
	 * Falls back to the axis viewport when no viewer is attached or when its content viewport is
	 * empty.
	 */
	public Rect getContentViewport() {
		if (getSeriesViewer() == null|| 
				getSeriesViewer().getContentViewport().getIsEmpty())
			return getViewportRect();
	
		return getSeriesViewer().getContentViewport();
	}

	protected Rect getInitialSafeViewport(Rect currentViewport, Rect givenViewport) {
		if (givenViewport.getIsEmpty())
			return currentViewport;
	
		return givenViewport;
	}

	/**
	 * Adds the inversion flag and the matching effective viewport to the window rect and viewport.
	 */
	public double getScaledValue(double value, Rect windowRect, Rect viewport) {
		Rect sourceEffectiveViewport = getCurrentEffectiveViewportForViewport(viewport);
		return getScaledValue(value, new ScalerParams(windowRect, viewport, getIsInverted(), sourceEffectiveViewport));
	}

	public double getUnscaledValue(double value, Rect windowRect, Rect viewport)
	{
		Rect sourceEffectiveViewport = getCurrentEffectiveViewportForViewport(viewport);
		return getUnscaledValue(value, new ScalerParams(windowRect, viewport, getIsInverted(), sourceEffectiveViewport));
	}
	public double getUnscaledValue(double value, ScalerParams scalerParams, CategoryMode categoryMode) {
		return 0d;
	}
	
	/**
	 * Uses the viewer's actual window rect, so it needs an attached viewer. isGridLineColliding
	 * reaches it through scaleCrossingValue.
	 */
	public double scaleValue(double value) {
		Rect effectiveViewport = getCurrentEffectiveViewport();
		return getScaledValue(value, new ScalerParams(getSeriesViewer().getActualWindowRect(), getViewportRect(), getIsInverted(), effectiveViewport));
	}

	public double getUnscaledValue(double value, ScalerParams scalerParams) {
		return 0d;
	}

	public void getUnscaledValueList(IList__1<Double> inputPoints, int inputStartIndex,
			int length, ScalerParams scalerParams) {
	}

	protected double getLabelSpacingForInterval(double interval, Rect windowRect, Rect viewport, Rect effectiveViewport) {
		return Double.NaN;
	}

	// Property to handle layout 
    /** @hide */
    private Size _measuredSize;
    public Size setMeasuredSize(Size value) {
		_measuredSize = value;
		return value;
	}
    public Size getMeasuredSize() {
    	return _measuredSize;
	}

    /**
     * The measured size wins only when both its width and height are non-zero. Example: measured
     * 300x0 falls back to the passed size and triggers no refresh. Measured 300x200 sets the
     * override, marks the content dirty and forces the range update at once.
     */
    public void overrideViewport(Size passedSize) {

		boolean alteredContentInfo = false;

		if (getMeasuredSize().getWidth() != 0 && getMeasuredSize().getHeight() != 0)
		{
			setViewportOverride(new Rect(0, 0, getMeasuredSize().getWidth(), getMeasuredSize().getHeight()));
			alteredContentInfo = true;
		}
		else
			setViewportOverride(new Rect(0, 0, passedSize.getWidth(), passedSize.getHeight()));
    	
		// only a measured size marks the content dirty and refreshes the range
		if (alteredContentInfo)
		{

			// Needs the content info, and so an attached viewer. The range update is forced so it
			// runs now instead of being deferred.
			getContentInfo().setIsDirty(true);

			setMustInvalidateLabels(true);
			getLabelPanel().overrideViewport();

			updateRange(true);
            
		}
	}
	
	public void unOverrideViewport() {
		setViewportOverride(Rect.getEmpty());
		getLabelPanel().unOverrideViewport();
	}

	public AxisComponentsForView _axisComponentsForView = new AxisComponentsForView();

    /**
     * Returns the same holder every time, with the current label panel copied in, because
     * setUseSmartAxis can replace the panel.
     */
    public AxisComponentsForView getAxisComponentsForView() {
		_axisComponentsForView.setLabelPanel(getLabelPanel());

		return _axisComponentsForView;
	}

	private double _extentOverride;
	public double setExtentOverride(double value) {
		_extentOverride = value;
		return value;
	}
	public double getExtentOverride() {
		return _extentOverride;
	}

	private static final String MinExtentPropertyName = "MinExtent";
	private double _minExtent;
	/**
	 * Raises only on change; NaN always counts as changed. The MinExtent branch of
	 * propertyUpdatedOverride then rearranges labels.
	 */
	public double setMinExtent(double value) {
		double oldValue = getMinExtent();
		if (value != oldValue)
		{
			_minExtent = value;
			raisePropertyChanged(MinExtentPropertyName, oldValue, getMinExtent());
		}
		return value;
	}
	public double getMinExtent() {
		return _minExtent;
	}

	/**
	 * An explicit extent override wins. Otherwise the label settings decide, and with none there
	 * is no user extent.
	 */
	public boolean hasUserExtent() {
		if (!Double.isNaN(getExtentOverride()))
			return true;

		if (getLabelSettings() == null)
			return false;

		return getLabelSettings().hasUserExtent();
	}

	/**
	 * Falls back to 50 when neither an override nor label settings exist.
	 */
	public double getUserExtent() {
		if (!Double.isNaN(getExtentOverride()))
			return getExtentOverride();

		if (getLabelSettings() == null)
			return 50.0;

		return getLabelSettings().getExtent();
	}

	protected void applyDefaultSettings() {
		getView().applyDefaultSettings();
	}

	public void doRaiseRangeChanged(AxisRangeChangedEventArgs args) {
		raiseRangeChanged(args);
	}

	public void clearMarks(GeometryCollection clippingGeometry)
	{
		getView().clearMarks(clippingGeometry);
	}

	/**
	 * Empties the pools, the view marks and both label lists, so the next doRenderAxis starts from
	 * no label positions.
	 */
	protected void clearAllMarks() {
		getTextBlocks().setCount(0);
		getAnnotationTextBlocks().setCount(0);
		getAnnotationBackings().setCount(0);
		getView().clearAllMarks();
		this.getLabelDataContext().clear();
		this.getLabelPositions().clear();
	}

	public void onViewCreated(AxisView view) {
	}

	public void provideDateTimeMemberPath(String memberPath) {
	}

	public void provideValidRangeMaximum(Object value) {
	}

	public void provideValidRangeMinimum(Object value) {
	}

	public void renderAxis() {
		renderAxis(false);
	}

	/**
	 * Does nothing without a viewer. The manager is asked to refresh, then RenderRequested
	 * listeners are told whether the refresh was animated.
	 */
	public void renderAxis(boolean animated) {
		if (getSeriesViewer() != null)
		{
			getSeriesViewer().getChartContentManager().refresh(
				ChartContentType.AXIS, 
				this, 
				getContentInfo(), 
				animated);

			if (getRenderRequested() != null) {
				RenderRequestedEventArgs args = new RenderRequestedEventArgs();
				args.setAnimate(animated);
				getRenderRequested().invoke(this, args);
				animated = args.getAnimate();
			}
		}
	}

	public void doRenderAxis(boolean animated)
	{
		// A disabled view skips all rendering, including the extent check.
		if (getView().isDisabled())
			return;

		double previousPos = 0;
		int previousNumPos = 0;
		
		// The last position and the count are taken before rendering, so changes caused by this
		// render can be detected.
		if (getLabelPositions() !=null && getLabelPositions().getCount() > 0)
		{
			previousPos = getLabelPositions().inner[getLabelPositions().getCount()-1].getValue();
			previousNumPos = getLabelPositions().getCount();
		}
		
		boolean requestRearrangement = true;
		// Font heuristics are refreshed only when labels must be rebuilt with enhanced intervals
		// on.
		if (getMustInvalidateLabels() && getUseEnhancedIntervalManagement()) 
			setLabelFontHeuristics(gatherLabelFontHeuristics());

		// render labels
		renderAxisOverride(animated);
		
		// horizontal enhanced interval management needs a precise width heuristic,
		// which is measured from the rendered labels; render again once it is available.
		if (!getIsVertical() && getMustInvalidateLabels() 
				&& getUseEnhancedIntervalManagement() 
				&& getShouldUsePreciseWidthHeuristic())
			if (ensurePreciseWidthHeuristic())
				renderAxisOverride(animated);

		// The default differs from the previous default of 0. Example: no labels before or after
		// gives 0 against 1, which still requests a rearrange.
		double currentPos = 1d;
		int currentNumPos = 0;

		if (getLabelPositions() != null && getLabelPositions().getCount() > 0)
		{
			currentPos = getLabelPositions().inner[getLabelPositions().getCount()-1].getValue();
			currentNumPos = getLabelPositions().getCount();
		}

		// A smart axis rearranges its labels on every render.
		if (getUseSmartAxis())
			setMustInvalidateLabels(true);

		if (currentPos != previousPos || currentNumPos != previousNumPos || getMustInvalidateLabels())
		{
			setMustInvalidateLabels(false);

			// The flag is cleared only here. If the view is not ready the labels count as handled,
			// and the extent check below also waits for readiness.
			if (getView().ready())
				getView().labelNeedRearrange();
			else
				requestRearrangement = false;
		}
		else
			requestRearrangement = false; // if the labels did not need to be invalidated, we do not need to measure and rearrange

		getView().ensureRender();

		// if no requests to rearrange, check extent
		if (!requestRearrangement)
			ensureExtentUpdated();
	}

	/**
	 * The automatic extent is recomputed only when the view is ready and no user extent is set.
	 */
	private void ensureExtentUpdated() {
			if(getView().ready())
			{
				if(hasUserExtent() == false)
				{
					getView().ensureAutoExtent();
				}
			}
	}

	public RenderRequestedEventHandler renderRequested = null;

	public void setRenderRequested(RenderRequestedEventHandler value){
		renderRequested = value;
	}
	public RenderRequestedEventHandler getRenderRequested(){
		return renderRequested;
	}

	/**
	 * Base rendering only sets the title's visibility. The title is hidden when the title settings
	 * are not visible, when label settings exist and are not visible, or when there is no title.
	 * Otherwise it is shown.
	 */
	protected void renderAxisOverride(boolean animated) {

		if (getTitleTextBlock() != null)
		{
			if ((getTitleSettings() != null 
					&& getTitleSettings().getVisibility() != Visibility.VISIBLE)
					|| (getLabelSettings() != null 
					&& getLabelSettings().getVisibility() != Visibility.VISIBLE
					|| getTitle() == null))
			{
				getTitleTextBlock().setVisibility(Visibility.COLLAPSED);
			}
			else
			{
				getTitleTextBlock().setVisibility(Visibility.VISIBLE);
			}
		}
	}

	private LabelFontHeuristics _labelFontHeuristics;
	public LabelFontHeuristics setLabelFontHeuristics(LabelFontHeuristics value) {
		_labelFontHeuristics = value;
		return value;
	}
	public LabelFontHeuristics getLabelFontHeuristics() {
		return _labelFontHeuristics;
	}

	/**
	 * -1 means "no usable resolution": no heuristics, an unknown label height, or rotated labels.
	 * Example: height 14 with margins 5 and 5 gives 24, and the result is never below
	 * minHeuristicResolution.
	 */
	public double resolveHeuristicVerticalResolution() {
    	
		if (getLabelFontHeuristics() == null)
			return -1d;
	
		if (Double.isNaN(getLabelFontHeuristics().getLabelHeight()))
		{
			return -1;
		}
		else if (getEffectiveAngle() != 0)
		{
			return -1;
		}
		else
		{
			double boundingRectangle = 0;
	
			boundingRectangle = getLabelFontHeuristics().getLabelHeight() + resolveLabelTopMargin() + resolveLabelBottomMargin();
			return Math.max(minHeuristicResolution, boundingRectangle);
		}
	}



	/**
	 * The four margin resolvers give 0 when no label settings exist.
	 */
	public double resolveLabelTopMargin() {
    	
		return  (getLabelSettings() == null) ? 0d :
			getLabelSettings().getTopMargin();
	}

	public double resolveLabelLeftMargin() {
    	
		return (getLabelSettings() == null) ? 0d :
			getLabelSettings().getLeftMargin();
	}

	public double resolveLabelRightMargin() {
    	
		return (getLabelSettings() == null) ? 0d :
			getLabelSettings().getRightMargin();
	}

	public double resolveLabelBottomMargin() {
    	
		return (getLabelSettings() == null) ? 0d :
			getLabelSettings().getBottomMargin();
	}

	/**
	 * 7 device pixels, the lower bound for both heuristic resolutions.
	 */
	public static double minHeuristicResolution = DeviceUtils.toPixelUnits(7.0);

	/**
	 * -1 when there are no heuristics, no width heuristic of either kind, or a non-zero label
	 * angle. The measured precise width is used as it is only while the minimum character count is
	 * -1. Otherwise the minimum width, floored at minHeuristicResolution, is used.
	 */
	public double resolveHeuristicHorizontalResolution() {
    	
		if (getLabelFontHeuristics() == null)
			return -1d;
	
		if (Double.isNaN(getLabelFontHeuristics().getLabelMinimumWidth()) && Double.isNaN(_preciseWidthHeuristic))
		{
			return -1d;
		}
		else
		{
			if (getLabelSettings() != null && getLabelSettings().getAngle() != 0)
			{
				return -1d;
			}
			else
			{
				double labelMinimumWidth = getLabelFontHeuristics().getLabelMinimumWidth();

				if (!Double.isNaN(_preciseWidthHeuristic) && getEnhancedIntervalMinimumCharacters() == -1)
					return _preciseWidthHeuristic;
				else
					return Math.max(minHeuristicResolution, labelMinimumWidth);
			}
		}
	}


	/** Consider a lower interval to make more labels visible.
	 * @param bestInterval The best interval to start with.
	 * @param reducedInterval Whether the interval was reduced.
	 * @param windowRect The window rect.
	 * @param viewport The viewport.
	 * @param effectiveViewport The effective viewport.
	 * @return The interval to use.
	 */
	public double considerLowerInterval(double bestInterval, boolean reducedInterval, Rect windowRect, Rect viewport, Rect effectiveViewport) 
	{
		// Example: starting from 8, a guess of 5 whose next lower interval (4) still fits gives 4.
		// The loop then keeps stepping down while the next lower interval still fits, at most 9
		// more times.
		if (bestInterval == 1)
			return 1;
		if (reducedInterval == true)
			return bestInterval;
	
		double lowerInterval = guessLowerInterval(bestInterval, reducedInterval, windowRect, viewport, effectiveViewport);
	
		if (!reducedInterval && shouldUseLowerInterval(lowerInterval, windowRect, viewport, effectiveViewport))
		{
			bestInterval = lowerInterval - 1;
	
			int counter = 1;
			while (!reducedInterval && counter < 10 && shouldUseLowerInterval(bestInterval, windowRect, viewport, effectiveViewport))
			{
				bestInterval--;
				counter++;
			}
		}
	
		return bestInterval;
	}

	/**
	 * Example: labels 60 pixels apart at interval 8 with a target of 20 give ceil(8 × 20/60) = 3,
	 * returned as 4. Without the needed heuristics, with unknown spacing, or with spacing already
	 * at or below the target, the input comes back unchanged.
	 */
	private double guessLowerInterval(double guessedBest, boolean reducedInterval, Rect windowRect, Rect viewport, Rect effectiveViewport)
	{
		boolean canGuess = getIsVertical()
				? getIsCategory() && getEnhancedIntervalPreferMoreCategoryLabels() && getLabelFontHeuristics() != null
				: getIsCategory() && getEnhancedIntervalPreferMoreCategoryLabels() && hasPreceiceWidthHeuristic();

		if (canGuess)
		{
			double width = getLabelSpacingForInterval(guessedBest, windowRect, viewport, effectiveViewport);

			if (Double.isNaN(width))
				return guessedBest;

			double target = getLabelTargetSpacing(guessedBest, windowRect, viewport, effectiveViewport);

			if (width <= target)
				return guessedBest;

			double exponent = target / width;

			guessedBest = Math.ceil(exponent * guessedBest);

			// start one above the guess so the caller iterates downwards from it
			guessedBest++;
		}
		return guessedBest;
	}

	/**
	 * Vertical axes use the label height. Horizontal axes use the measured label width, or the
	 * label height when the viewer must consider auto-rotation.
	 */
	private double getLabelTargetSpacing(double interval, Rect windowRect, Rect viewport, Rect effectiveViewport) {
		if (getIsVertical())
			return getLabelFontHeuristics().getLabelHeight();
	
		// horizontal
		double targetSize = _preciseWidthHeuristic;

		if (getSeriesViewer() != null && getSeriesViewer().getMustConsiderAutoRotation())
			targetSize = getLabelFontHeuristics().getLabelHeight();

		return targetSize;
	}

	/**
	 * Answers whether interval bestInterval - 1 still leaves more room than one label needs. Both
	 * branches need a category axis that prefers more labels, and an interval of 1 or less always
	 * gives false.
	 */
	public boolean shouldUseLowerInterval(double bestInterval, Rect windowRect, Rect viewport, Rect effectiveViewport) {
		if (getIsVertical() && getIsCategory() && getEnhancedIntervalPreferMoreCategoryLabels() && getLabelFontHeuristics() != null)
		{
			double targetHeight = getLabelFontHeuristics().getLabelHeight();
			if (bestInterval > 1)
			{
				double nextLowerInterval = bestInterval - 1;

				if (nextLowerInterval < 1)
					return false;

				double nextLowerLabelSpacing = getLabelSpacingForInterval(nextLowerInterval, windowRect, viewport, effectiveViewport);

				if (Double.isNaN(nextLowerLabelSpacing))
					return false;

				// the lower interval still leaves room for a label
				if (nextLowerLabelSpacing > targetHeight)
					return true;
			}
		}
		else
		{
			if (!getIsVertical() && getIsCategory() && getEnhancedIntervalPreferMoreCategoryLabels() && hasPreceiceWidthHeuristic())
			{
				if (bestInterval > 1)
				{
					double nextLowerInterval = bestInterval - 1;

					if (nextLowerInterval < 1)
						return false;

					double nextLowerLabelSpacing = getLabelSpacingForInterval(nextLowerInterval, windowRect, viewport, effectiveViewport);
	        	
					if (Double.isNaN(nextLowerLabelSpacing))
						return false;

					double targetSpacing = _preciseWidthHeuristic;
	        	    
					if (getSeriesViewer() != null && getSeriesViewer().getMustConsiderAutoRotation())
						targetSpacing = getLabelFontHeuristics().getLabelHeight();

					if (nextLowerLabelSpacing > targetSpacing)
						return true;

				}
			}
		}
		return false;
	}

	/**
	 * The orientation picks which heuristic applies.
	 */
	public double resolveHeuristicResolution() {
    	
		if (getIsVertical())
			return resolveHeuristicVerticalResolution();
		else
			return resolveHeuristicHorizontalResolution();
	}

	protected boolean getShouldUsePreciseWidthHeuristic() {
		return getEnhancedIntervalMinimumCharacters() == -1;
	}


	/**
	 * Returns true only the first time it measures, which is how doRenderAxis knows to render a
	 * second time. Only String labels are measured. Example: widths 30 and 42 with margins 5 and 5
	 * give 42 + 5 + 10 = 57.
	 */
	private boolean ensurePreciseWidthHeuristic() {
		if (!Double.isNaN(_preciseWidthHeuristic) || getLabelDataContext() == null || getLabelDataContext().getCount() == 0)
			return false;

		FontInfo font = getFontInfo();

		if (font == null)
			return false;

		double max = -Double.MAX_VALUE;

		for(int i = 0; i < getLabelDataContext().getCount(); i++)
		{
			Object labelObject = getLabelDataContext().inner[i];
			String label;

			if (labelObject instanceof String)
				label = (String)labelObject;
			else
				continue;

			double width = FontUtil.measureStringWidth(label, font);
			max = Math.max(width, max);
		}

		max += 5;
		max = max + ((getLabelSettings() != null) ? getLabelSettings().getLeftMargin() + getLabelSettings().getRightMargin() : 0);

		_preciseWidthHeuristic = max;
	
		return true;
	}

	public void resetCachedEnhancedInterval() {
			// reset the cached enhanced interval
			_preciseWidthHeuristic = Double.NaN;
		// Clearing the width makes the next enhanced-interval render measure it again.
		renderAxis(false);
	}

	protected boolean hasPreceiceWidthHeuristic() {
		return !Double.isNaN(_preciseWidthHeuristic) && getEnhancedIntervalMinimumCharacters() == -1;
	}

	protected void resetPreciseWidthHeuristic() {
		_preciseWidthHeuristic = Double.NaN;
	}

	private double _priorHeuristicLength = -1d;

	/**
	 * The width of "W" is the cache key, so the heuristics are rebuilt only when the measured font
	 * changes or none exist yet. Example: "W" at 9 pixels and a minimum of 6 characters give a
	 * minimum label width of 54. The same object is updated, not replaced.
	 */
	public LabelFontHeuristics gatherLabelFontHeuristics() {

		FontInfo font = getFontInfo();

		if (font == null)
			return null;
    	
		double widestCharacterWidth = FontUtil.measureStringWidth("W", font);

		// recompute only when the measured character width changed
		if (_priorHeuristicLength != widestCharacterWidth || getLabelFontHeuristics() == null)
		{
			_priorHeuristicLength = widestCharacterWidth;

			double fontHeight = FontUtil.getCurrentFontHeight(font);

			if (getLabelFontHeuristics() == null)
			{
				setLabelFontHeuristics(new LabelFontHeuristics());
			}

			LabelFontHeuristics labelFontHeuristics = getLabelFontHeuristics();
			labelFontHeuristics.setLabelHeight(fontHeight);
			labelFontHeuristics.setLabelMinimumDesiredCharacters(getEnhancedIntervalMinimumCharacters());
			labelFontHeuristics.setPreferMoreCategoryLabels(getEnhancedIntervalPreferMoreCategoryLabels());

			labelFontHeuristics.setLabelWidestCharacterGuess(widestCharacterWidth);
			labelFontHeuristics.setLabelMinimumWidth(labelFontHeuristics.getLabelWidestCharacterGuess() *
					labelFontHeuristics.getLabelMinimumDesiredCharacters()); 
		}

		return getLabelFontHeuristics();
	}

	/**
	 * Label settings that carry font info override the viewer's font.
	 */
	public FontInfo getFontInfo() {
		SeriesViewer sViewer = getSeriesViewer();

		FontInfo font = sViewer != null ? sViewer.getFontInfo() : null;

		if (getLabelSettings() != null && getLabelSettings().getHasFontInfo())
			font = getLabelSettings().getFontInfo();
		return font;
	}

	public double getResolutionExtent() {

		return getContentViewport()._width;
	}

	/**
	 * The line and strip paths come from the view's components.
	 */
	public Path getAxisLines() {
		return getAxisComponentsFromView().getAxisLines();
	}

	public Path getMajorLines() {
		return getAxisComponentsFromView().getMajorLines();
	}

	public Path getStrips() {
		return getView().getAxisComponentsFromView().getStrips();
	}

	public Path getMinorLines() {
		return getAxisComponentsFromView().getMinorLines();
	}

	public SyncSettings getSyncSettings() {
		return SyncManager.getSyncSettings(_seriesViewer);
	}

	public AxisComponentsFromView getAxisComponentsFromView() {
		return getView().getAxisComponentsFromView();
	}

	/**
	 * Never null: the LabelSettings branch swaps in a fresh instance when the property is cleared.
	 */
	private AxisLabelSettings _currentLabelSettings = new AxisLabelSettings();
	public AxisLabelSettings getCurrentLabelSettings() {
		return _currentLabelSettings;
	}

	/**
	 * The label panel gets the main context before the view does.
	 */
	public void provideContext(RenderingContext context, RenderingContext overlayContext) {
		if (getLabelPanel() != null)
			getLabelPanel().provideContext(context);

		getView().onContextProvided(context, overlayContext);
	}

	public boolean hasCrossingValue() {
		return getCrossingValue() != null;
	}

	public AxisVisualData exportVisualData() {
		return (AxisVisualData)getAxisVisualDataManager().exportVisualData(this);
	}

	/**
	 * Each getEnumerator call gives a new enumerator that reads the live series list by index.
	 * Once it runs past the end it keeps returning false.
	 */
	public IEnumerable__1<Series> directSeries() {
		return new EnumerableImpl__1<Series>(new TypeInfo(Series.class)) {
			@Override
			public IEnumerator getEnumeratorObject() {
				return getEnumerator();
			}

			@Override
			public IEnumerator__1<Series> getEnumerator() {
				return new EnumeratorImpl__1<Series>(new TypeInfo(Series.class)) {
					private Series _current;
					private int _index = -1;
					private boolean _finished = false;

					@Override
					public Object getCurrentObject() {
						return _current;
					}

					@Override
					public Series getCurrent() {
						return _current;
					}

					@Override
					public boolean moveNext() {
						if (_finished)
							return false;

						_index++;
						if (_index < Axis.this.getSeries().getCount())
						{
							_current = Axis.this.getSeries().inner[_index];
							return true;
						}

						_finished = true;
						return false;
					}
				};
			}
		};
	}

	private Object _externalObject;
	public Object setExternalObject(Object value) {
		_externalObject = value;
		return value;
	}
	public Object getExternalObject() {
		return _externalObject;
	}

	/**
	 * A vertical axis gets a horizontal line across the viewport at the value. Every other kind
	 * gets a vertical line from bottom to top.
	 */
	public Geometry getOverlayGeometry(double value, Rect windowRect, Rect viewport, Object parameter1, Object parameter2) {
		if (getIsVertical())
		{
			LineGeometry line = new LineGeometry();
			line.setStartPoint(new Point(viewport._left, value));
			line.setEndPoint(new Point(viewport._right, value));
			return line;
		}

		LineGeometry line = new LineGeometry();
		line.setStartPoint(new Point(value, viewport._bottom));
		line.setEndPoint(new Point(value, viewport._top));
		return line;
	}

	Object _createExternal() {
		return null;
	}

	/**
	 * Base version returns the value unclamped.
	 */
	public double clampValue(double value, ScalerParams scalerParams) {
		return value;
	}

	// region Identity, companion axes and cloning

	private static int _nextUniqueID = 0;
	/**
	 * The static counter is shared by all axes. IDs follow the order of first getUniqueID calls,
	 * not the order of creation: "axis0", then "axis1".
	 */
	private String _uniqueID;

	/**
	 * An ID no other axis of this process has ("axis3"), made on first use.
	 */
	public String getUniqueID()
	{
		if (_uniqueID == null)
		{
			_uniqueID = "axis" + (_nextUniqueID++);
		}
		return _uniqueID;
	}

	public boolean getIsHorizontal()
	{
		// Angular and radial axes count as neither horizontal nor vertical.
		return !getIsVertical() && !getIsAngular() && !getIsRadial();
	}

	private Axis _primaryAxis;
	/**
	 * The axis that an automatic (companion) axis was made for.
	 */
	public Axis setPrimaryAxis(Axis value)
	{
		_primaryAxis = value;
		return value;
	}
	public Axis getPrimaryAxis()
	{
		return _primaryAxis;
	}

	/**
	 * Axes that the chart adds by itself are linked to the axis they were made for.
	 */
	public boolean getIsAutomaticAxis()
	{
		// True exactly when a primary axis is linked, which setCompanionAxisEnabled sets on the
		// companion.
		return _primaryAxis != null;
	}

	private boolean _isCompanionAxis;
	public boolean setIsCompanionAxis(boolean value)
	{
		_isCompanionAxis = value;
		return value;
	}
	public boolean getIsCompanionAxis()
	{
		return _isCompanionAxis;
	}

	private boolean _companionAxisLabelOpposite;
	/**
	 * Whether this axis's companion shows its labels on the other side of the plot area.
	 */
	public boolean setCompanionAxisLabelOpposite(boolean value)
	{
		_companionAxisLabelOpposite = value;
		return value;
	}

	private boolean _companionAxisSynchronizedWithPrimaryAxis;
	public boolean setCompanionAxisSyncronizedWithPrimaryAxis(boolean value)
	{
		_companionAxisSynchronizedWithPrimaryAxis = value;
		return value;
	}
	public boolean getCompanionAxisSyncronizedWithPrimaryAxis()
	{
		return _companionAxisSynchronizedWithPrimaryAxis;
	}

	private Brush _companionAxisLabelColor;
	private Brush _companionAxisTickStroke;
	private double _companionAxisTickLength = Double.NaN;

	/**
	 * These three setters store their value and apply it at once when a companion exists.
	 * Otherwise the values wait for setCompanionAxisEnabled, which ends by applying them.
	 */
	public Brush setCompanionAxisLabelColor(Brush value)
	{
		_companionAxisLabelColor = value;
		applyToCompanionAxis();
		return value;
	}

	public Brush setCompanionAxisTickStroke(Brush value)
	{
		_companionAxisTickStroke = value;
		applyToCompanionAxis();
		return value;
	}

	public int setCompanionAxisTickLength(int value)
	{
		// The int is stored as a double so NaN can stand for "not set".
		_companionAxisTickLength = value;
		applyToCompanionAxis();
		return value;
	}

	/**
	 * Enabled, the chart gets a companion of this axis: a copy kept in step with it, that shows
	 * its labels on the other side (with the companion label color, tick stroke and length).
	 * Disabled, the companion leaves the chart.
	 */
	public boolean setCompanionAxisEnabled(boolean value)
	{
		// Does nothing without a chart, and does nothing on a companion axis, so companions never
		// get companions of their own.
		XamDataChart chart = getChart();
		if (chart == null || getIsCompanionAxis())
		{
			return value;
		}
		Axis companion = findCompanionAxis(chart);
		if (value && companion == null)
		{
			// The primary link and companion flag are set before the companion joins the chart, so
			// findCompanionAxis can find it. Label placement is flipped before properties are
			// synchronised.
			companion = cloneAxis();
			companion.setPrimaryAxis(this);
			companion.setIsCompanionAxis(true);
			setCompanionAxisSyncronizedWithPrimaryAxis(true);
			if (_companionAxisLabelOpposite && companion.getLabelSettings() != null)
			{
				companion.getLabelSettings().setLocation(oppositeLocation(companion.getLabelSettings().getLocation()));
			}
			AxisSynchronizer.syncProperties(this, companion);
			chart.getAxes().add(companion);
			applyToCompanionAxis();
		}
		else if (!value && companion != null)
		{
			// Disabling undoes the link in reverse: stop syncing, clear the link, then remove the
			// axis from the chart.
			AxisSynchronizer.desyncProperties(this, companion);
			companion.setPrimaryAxis(null);
			chart.getAxes().remove(companion);
		}
		return value;
	}

	private Axis findCompanionAxis(XamDataChart chart)
	{
		// Returns the first companion in the chart's axes that links back to this axis.
		for (int i = 0; i < chart.getAxes().getCount(); i++)
		{
			Axis candidate = chart.getAxes().inner[i];
			if (candidate.getIsCompanionAxis() && candidate.getPrimaryAxis() == this)
			{
				return candidate;
			}
		}
		return null;
	}

	private void applyToCompanionAxis()
	{
		// Only values that were set are pushed. A null colour or stroke, or a NaN length, leaves
		// the companion's own value alone. The companion gets label settings when it has none, so
		// a colour can be set.
		Axis companion = getChart() == null ? null : findCompanionAxis(getChart());
		if (companion == null)
		{
			return;
		}
		if (_companionAxisLabelColor != null)
		{
			if (companion.getLabelSettings() == null)
			{
				companion.setLabelSettings(new AxisLabelSettings());
			}
			companion.getLabelSettings().setTextColor(_companionAxisLabelColor);
		}
		if (_companionAxisTickStroke != null)
		{
			companion.setTickStroke(_companionAxisTickStroke);
		}
		if (!Double.isNaN(_companionAxisTickLength))
		{
			companion.setTickLength(_companionAxisTickLength);
		}
	}

	private static AxisLabelsLocation oppositeLocation(AxisLabelsLocation location)
	{
		// Null passes through unchanged. INSIDE_RIGHT and any location not listed map to
		// INSIDE_LEFT.
		if (location == null)
		{
			return null;
		}
		switch (location)
		{
			case OUTSIDE_TOP: return AxisLabelsLocation.OUTSIDE_BOTTOM;
			case OUTSIDE_BOTTOM: return AxisLabelsLocation.OUTSIDE_TOP;
			case OUTSIDE_LEFT: return AxisLabelsLocation.OUTSIDE_RIGHT;
			case OUTSIDE_RIGHT: return AxisLabelsLocation.OUTSIDE_LEFT;
			case INSIDE_TOP: return AxisLabelsLocation.INSIDE_BOTTOM;
			case INSIDE_BOTTOM: return AxisLabelsLocation.INSIDE_TOP;
			case INSIDE_LEFT: return AxisLabelsLocation.INSIDE_RIGHT;
			default: return AxisLabelsLocation.INSIDE_LEFT;
		}
	}

	/**
	 * The properties that a copy of an axis takes from it (those of its kind that it has).
	 */
	private static final String[] ClonedPropertyNames = new String[] {
		"ItemsSource", "Label", "LabelSettings", "Title", "TitleSettings", "IsInverted", "CrossingAxis", "CrossingValue",
		"MinimumValue", "MaximumValue", "Interval", "MinorInterval", "IsLogarithmic", "LogarithmBase", "ReferenceValue",
		"Gap", "Overlap", "DateTimeMemberPath", "Stroke", "StrokeThickness", "MajorStroke", "MinorStroke", "Strip",
		"TickStroke", "TickStrokeThickness", "TickLength", "FormatLabel", "Visibility" };

	/**
	 * A new axis of the same kind, with this axis's data, range, labels and look.
	 */
	public Axis cloneAxis()
	{
		// The concrete class must have a no-argument constructor, which is reached by reflection
		// even if private. Any failure becomes an IllegalStateException. The copy then takes each
		// listed property that both axes have.
		Axis copy;
		try
		{
			java.lang.reflect.Constructor<? extends Axis> constructor = getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			copy = constructor.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The axis " + getClass().getSimpleName() + " cannot be copied.", e);
		}
		for (String name : ClonedPropertyNames)
		{
			cloneAxisProperty(copy, name);
		}
		return copy;
	}

	/**
	 * Gives the target this axis's value of the named property, where both have it; the label
	 * settings are copied, not shared.
	 */
	public void cloneAxisProperty(Axis target, String propertyName)
	{
		// Label settings are copied field by field instead of shared. A dependency property is
		// copied only when both classes resolve to the same property and this axis holds a local
		// value. Otherwise a reflected getter and setter are used, and a name neither path knows
		// is skipped.
		if (target == null || propertyName == null)
		{
			return;
		}
		if (LabelSettingsPropertyName.equals(propertyName))
		{
			cloneAxisLabelSettings(target);
			return;
		}
		DependencyProperty source = DependencyProperty.queryRegisteredProperty(propertyName, getClass());
		DependencyProperty destination = DependencyProperty.queryRegisteredProperty(propertyName, target.getClass());
		if (source != null && source == destination)
		{
			if (readLocalValue(source) != DependencyProperty.unsetValue)
			{
				target.setValue(source, getValue(source));
			}
			return;
		}
		PropertyInfo from = ReflectionUtil.getProperty(getClass(), propertyName);
		PropertyInfo to = ReflectionUtil.getProperty(target.getClass(), propertyName);
		if (from != null && to != null && from.getGetMethod() != null && to.getSetMethod() != null)
		{
			to.setValue(target, from.getValue(this, null));
		}
	}

	private static final String[] LabelSettingsNames = new String[] {
		AxisLabelSettings.TextStylePropertyName, AxisLabelSettings.TextColorPropertyName, AxisLabelSettings.LocationPropertyName,
		AxisLabelSettings.VisibilityPropertyName, AxisLabelSettings.ShowFirstLabelPropertyName, AxisLabelSettings.AnglePropertyName,
		AxisLabelSettings.ExtentPropertyName, AxisLabelSettings.LeftMarginPropertyName, AxisLabelSettings.RightMarginPropertyName,
		AxisLabelSettings.TopMarginPropertyName, AxisLabelSettings.BottomMarginPropertyName,
		AxisLabelSettings.HorizontalAlignmentPropertyName, AxisLabelSettings.VerticalAlignmentPropertyName };

	/**
	 * Gives the target label settings of its own with the values of this axis's.
	 */
	public void cloneAxisLabelSettings(Axis target)
	{
		// The target gets its own new settings when it has none or shares this axis's instance, so
		// changes to the copy never reach the original.
		if (target == null || getLabelSettings() == null)
		{
			return;
		}
		if (target.getLabelSettings() == null || target.getLabelSettings() == getLabelSettings())
		{
			target.setLabelSettings(new AxisLabelSettings());
		}
		for (String name : LabelSettingsNames)
		{
			cloneAxisLabelProperty(target, name);
		}
	}

	/**
	 * Gives the target's label settings the value of the named one of this axis's label settings.
	 */
	public void cloneAxisLabelProperty(Axis target, String propertyName)
	{
		// Copies one named value by reflection. Names with no getter or setter on the settings
		// type are skipped.
		if (target == null || getLabelSettings() == null || target.getLabelSettings() == null)
		{
			return;
		}
		PropertyInfo property = ReflectionUtil.getProperty(AxisLabelSettings.class, propertyName);
		if (property != null && property.getGetMethod() != null && property.getSetMethod() != null)
		{
			property.setValue(target.getLabelSettings(), property.getValue(getLabelSettings(), null));
		}
	}

	/**
	 * The member path that the named property of this axis holds ("Label" for a category axis's
	 * label path); null where it has none.
	 */
	public String getMemberPathValue(String pathType)
	{
		// Returns null when the class has no such property or when its value is not a String.
		PropertyInfo property = ReflectionUtil.getProperty(getClass(), pathType);
		if (property == null)
		{
			return null;
		}
		Object value = property.getValue(this, null);
		return value instanceof String ? (String)value : null;
	}

	/**
	 * A matcher that finds this axis again: by name, else by title, else by its place among the
	 * chart's axes that are no companions.
	 */
	public AxisMatcher resolveValidMatcher()
	{
		// Example: with full axes [A, companion of A, B], B gets index 1, because companions are
		// not counted. A name is used first, then a title, and with neither and no chart the
		// matcher stays empty.
		AxisMatcher matcher = new AxisMatcher();
		if (getName() != null && getName().length() > 0)
		{
			matcher.setName(getName());
		}
		else if (getTitle() != null && getTitle().length() > 0)
		{
			matcher.setTitle(getTitle());
		}
		else if (getChart() != null)
		{
			int index = 0;
			for (int i = 0; i < getChart().getFullAxes().getCount(); i++)
			{
				Axis axis = getChart().getFullAxes().inner[i];
				if (axis == this)
				{
					matcher.setIndex(index);
					break;
				}
				if (!axis.getIsCompanionAxis())
				{
					index++;
				}
			}
		}
		return matcher;
	}

	/**
	 * -1 means nothing is hovered.
	 */
	private int _lastHoveredLabel = -1;
	private int _lastHoveredAnnotation = -1;
	/**
	 * Final lists handed out directly, so callers fill and clear them in place.
	 */
	private final List__1<AnnotationBadge> _annotationBadges = new List__1<AnnotationBadge>(new TypeInfo(AnnotationBadge.class));
	private final List__1<AnnotationBackingArrangedSize> _annotationBackingArrangedBounds = new List__1<AnnotationBackingArrangedSize>(new TypeInfo(AnnotationBackingArrangedSize.class));

	/**
	 * The index of the label text block last under the pointer; -1 for none.
	 */
	public int getLastHoveredLabel()
	{
		return _lastHoveredLabel;
	}

	public int getLastHoveredAnnotation()
	{
		return _lastHoveredAnnotation;
	}

	/**
	 * The badges and the arranged backing bounds of the axis annotations, by annotation index.
	 */
	public List__1<AnnotationBadge> getAnnotationBadges()
	{
		return _annotationBadges;
	}

	public List__1<AnnotationBackingArrangedSize> getAnnotationBackingArrangedBounds()
	{
		return _annotationBackingArrangedBounds;
	}

	// endregion
}
