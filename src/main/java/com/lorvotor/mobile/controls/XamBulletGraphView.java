/*
 * Renders a bullet graph onto a container's rendering context and keeps its default brushes apart
 * from brushes the user sets. onInit applies default brushes to the owning graph and records them
 * per element in _actualBrushes. onBrushChanged records each user override, and updateBrushes
 * later reapplies the defaults to every element not overridden. onContainerProvided wires size and
 * invalidation handlers, builds viewports and schedules an arrange. Each invalidation then runs
 * any pending arrange before render draws the paths and labels from back to front. The create,
 * activate, deactivate and destroy methods keep the pooled paths, labels and titles that the graph
 * reuses across arranges.
 */
package com.lorvotor.mobile.controls;

class XamBulletGraphView
{
	//region Static

	private static final double TEXT_MARGIN = 0.0;
	/**
	 * Returns the default brushes for the Bullet graph ranges.
	 */
	public static BrushCollection getDefaultRangeBrushes()
	{
		// Five solid fills for the ranges; a new collection is built on each call, so callers
		// never share one instance.
		BrushCollection defaultRangeBrushes = new BrushCollection();
		Brush brush0 = new Brush();
		brush0.setFill("#0078C8");
		defaultRangeBrushes.add(brush0);
		Brush brush1 = new Brush();
		brush1.setFill("#0099FF");
		defaultRangeBrushes.add(brush1);
		Brush brush2 = new Brush();
		brush2.setFill("#21A7FF");
		defaultRangeBrushes.add(brush2);
		Brush brush3 = new Brush();
		brush3.setFill("#4FB9FF");
		defaultRangeBrushes.add(brush3);
		Brush brush4 = new Brush();
		brush4.setFill("#79C9FF");
		defaultRangeBrushes.add(brush4);

		return defaultRangeBrushes;
	}

	/**
	 * Returns the default outline for the Bullet graph range
	 */
	public static BrushCollection getDefaultRangeOutlines()
	{
		// A single transparent outline, so ranges are drawn with no visible border unless the user
		// supplies outlines.
		BrushCollection defaultRangeOutlines = new BrushCollection();
		Brush trans_brush = new Brush();
		trans_brush.setFill("Transparent");
		defaultRangeOutlines.add(trans_brush);

		return defaultRangeOutlines;
	}

	private static BrushCollection rangeBrushes;

	private static BrushCollection rangeOutlines;

	private static Dictionary__2<String, Brush> gradientBrushes = new Dictionary__2<String, Brush>(new TypeInfo(String.class), new TypeInfo(Brush.class));
	//endregion

	private XamBulletGraph _bulletGraph;

	public XamBulletGraphView(XamBulletGraph bg)
	{
		// The graph is stored first because onInit and every other method reach the graph through
		// getBulletGraph().
		setBulletGraph(bg);
		// Starting label fill, used by setTextBrush until updateBrushes replaces it with the
		// graph's font brush.
		_labelBrush = new Brush();
		_labelBrush.setFill("black");
		// Maps each element name to a small map of "fill" and "outline" brushes; onInit fills it
		// and updateBrushes reads it.
		_actualBrushes = new Dictionary__2<String, Dictionary__2<String, Brush>>(new TypeInfo(String.class), new TypeInfo(Dictionary__2.class, new TypeInfo[] {}));
		_targetValuePath = new Path();
		_valuePath = new Path();
		_scalePath = new Path();
		_backingPath = new Path();
		_scaleBackgroundPath = new Path();
		setActiveRangePaths(new List__1<Path>(new TypeInfo(Path.class)));
		setActivePaths(new List__1<Path>(new TypeInfo(Path.class)));
		setActiveLabels(new List__1<TextBlock>(new TypeInfo(TextBlock.class)));
		setActiveTitles(new List__1<TextBlock>(new TypeInfo(TextBlock.class)));
	}

	protected XamBulletGraph setBulletGraph(XamBulletGraph value)
	{
		_bulletGraph = value;
		return value;
	}

	protected XamBulletGraph getBulletGraph()
	{
		return _bulletGraph;
	}

	//region ActiveRangePaths

	private List__1<Path> _activeRangePaths;

	List__1<Path> setActiveRangePaths(List__1<Path> value)
	{
		_activeRangePaths = value;
		return value;
	}

	List__1<Path> getActiveRangePaths()
	{
		return _activeRangePaths;
	}

	//endregion

	//region ActivePaths

	private List__1<Path> _activePaths;

	List__1<Path> setActivePaths(List__1<Path> value)
	{
		_activePaths = value;
		return value;
	}

	List__1<Path> getActivePaths()
	{
		return _activePaths;
	}

	//endregion

	//region ActiveLabels

	private List__1<TextBlock> _activeLabels;

	List__1<TextBlock> setActiveLabels(List__1<TextBlock> value)
	{
		_activeLabels = value;
		return value;
	}

	List__1<TextBlock> getActiveLabels()
	{
		return _activeLabels;
	}

	//endregion

	//region Titles

	private List__1<TextBlock> _activeTitles;

	List__1<TextBlock> setActiveTitles(List__1<TextBlock> value)
	{
		_activeTitles = value;
		return value;
	}

	List__1<TextBlock> getActiveTitles()
	{
		return _activeTitles;
	}

	//endregion

	//region Compat View Methods

	/// <summary>
	/// Initializes the view. In this layer, the view is not painted yet - only initialized.
	/// This method should be called before the view has been shown on screen yet.
	/// </summary>

	public void onInit()
	{
		// put initialization logic here that happens before the view paints
		// set up options and brushes
		setToolTipContext(new LinearGraphTooltipDataContext());
		// onInit must run before any brush changes are reported, because it also creates the
		// tooltip context and the _actualBrushes entries that updateBrushes reads.
		_showTooltipTimeout = getBulletGraph().getShowToolTipTimeout();
		// While this flag is set, onBrushChanged ignores any change reported for the defaults set
		// below, so they are not recorded as user overrides.
		_ignoreBrushChanged = true;
		Brush defaultValueBrush = new Brush();
		defaultValueBrush.setFill("#333333");
		getBulletGraph().setValueBrush(defaultValueBrush);
		Brush defaultTargetValueBrush = new Brush();
		defaultTargetValueBrush.setFill("#333333");
		getBulletGraph().setTargetValueBrush(defaultTargetValueBrush);
		Brush defaultTargetValueOutline = new Brush();
		defaultTargetValueOutline.setFill("transparent");
		getBulletGraph().setTargetValueOutline(defaultTargetValueOutline);
		Brush spxdefaultTickBrush = new Brush();
		spxdefaultTickBrush.setFill("rgba(0,0,0,0.23)");
		getBulletGraph().setTickBrush(spxdefaultTickBrush);
		Brush spxdefaultMinorTickBrush = new Brush();
		spxdefaultMinorTickBrush.setFill("rgba(0,0,0,0.13)");
		getBulletGraph().setMinorTickBrush(spxdefaultMinorTickBrush);
		Brush defaultBackingBrush = new Brush();
		defaultBackingBrush.setFill("#FFFFFF");
		getBulletGraph().setBackingBrush(defaultBackingBrush);
		Brush defaultScaleBackgroundBrush = new Brush();
		defaultScaleBackgroundBrush.setFill("transparent");
		getBulletGraph().setScaleBackgroundBrush(defaultScaleBackgroundBrush);
		Brush defaultScaleBackgroundOutline = new Brush();
		defaultScaleBackgroundOutline.setFill("transparent");
		getBulletGraph().setScaleBackgroundOutline(defaultScaleBackgroundOutline);
		getBulletGraph().setFont(FontUtil.toFontInfo(StringHelper.add("Verdana;", DeviceUtils.toFontPixelUnits(11.0))));
		Brush defaultFontBrush = new Brush();
		defaultFontBrush.setFill("#666666");
		getBulletGraph().setFontBrush(defaultFontBrush);
		// Each element gets its default fill and outline recorded here. For "value", "tick",
		// "minortick" and "label", the fill brush also serves as the outline.
		_actualBrushes.add("value", new Dictionary__2<String, Brush>(new TypeInfo(String.class), new TypeInfo(Brush.class)));
		_actualBrushes.getItem("value").add("fill",
				getBulletGraph().getValueBrush());
		_actualBrushes.getItem("value").add("outline",
				getBulletGraph().getValueBrush());
		_actualBrushes.add("targetvalue", new Dictionary__2<String, Brush>(new TypeInfo(String.class), new TypeInfo(Brush.class)));
		_actualBrushes.getItem("targetvalue").add("fill",
				getBulletGraph().getTargetValueBrush());
		_actualBrushes.getItem("targetvalue").add("outline",
				getBulletGraph().getTargetValueOutline());
		_actualBrushes.add("backing", new Dictionary__2<String, Brush>(new TypeInfo(String.class), new TypeInfo(Brush.class)));
		_actualBrushes.getItem("backing").add("fill",
				getBulletGraph().getBackingBrush());
		// The backing outline is read from the graph as it stands, since this method does not set
		// a default backing outline.
		_actualBrushes.getItem("backing").add("outline",
				getBulletGraph().getBackingOutline());
		_actualBrushes.add("scale", new Dictionary__2<String, Brush>(new TypeInfo(String.class), new TypeInfo(Brush.class)));
		_actualBrushes.getItem("scale").add("fill",
				getBulletGraph().getScaleBackgroundBrush());
		_actualBrushes.getItem("scale").add("outline",
				getBulletGraph().getScaleBackgroundOutline());
		_actualBrushes.add("tick", new Dictionary__2<String, Brush>(new TypeInfo(String.class), new TypeInfo(Brush.class)));
		_actualBrushes.getItem("tick").add("fill",
				getBulletGraph().getTickBrush());
		_actualBrushes.getItem("tick").add("outline",
				getBulletGraph().getTickBrush());
		_actualBrushes.add("minortick", new Dictionary__2<String, Brush>(new TypeInfo(String.class), new TypeInfo(Brush.class)));
		_actualBrushes.getItem("minortick").add("fill",
				getBulletGraph().getMinorTickBrush());
		_actualBrushes.getItem("minortick").add("outline",
				getBulletGraph().getMinorTickBrush());
		_actualBrushes.add("label", new Dictionary__2<String, Brush>(new TypeInfo(String.class), new TypeInfo(Brush.class)));
		_actualBrushes.getItem("label").add("fill",
				getBulletGraph().getFontBrush());
		_actualBrushes.getItem("label").add("outline",
				getBulletGraph().getFontBrush());
		// The flag is cleared only after every default is recorded, so later brush changes count
		// as user overrides.
		_ignoreBrushChanged = false;
	}

	//endregion

	//region Paths

	Path _targetValuePath;
	Path _valuePath;
	Path _scalePath;
	Path _backingPath;
	Path _scaleBackgroundPath;

	public Path getTargetValuePath()
	{
		return _targetValuePath;
	}

	public Path getValuePath()
	{
		return _valuePath;
	}

	public Path getScalePath()
	{
		return _scalePath;
	}

	public Path getBackingPath()
	{
		return _backingPath;
	}

	public Path getScaleBackgroundPath()
	{
		return _scaleBackgroundPath;
	}

	//endregion

	//region Brushes

	private void getDefaultColors()
	{
		// Both range defaults are rebuilt on each call. The graph receives them only for the
		// brushes or outlines the user has not set, so a user collection survives a style update.
		_ignoreBrushChanged = true;
		_rangeBrushes = getDefaultRangeBrushes();
		_rangeOutlines = getDefaultRangeOutlines();

		if (_userRangeBrushes == null)
		{
			getBulletGraph().setRangeBrushes(_rangeBrushes);
		}
		if (_userRangeOutlines == null)
		{
			getBulletGraph().setRangeOutlines(_rangeOutlines);
		}
		_ignoreBrushChanged = false;
	}

	/**
	 * The _user fields hold brushes the user set explicitly, and a null means "use the default".
	 * onBrushChanged and the range handlers write them, and updateBrush and getDefaultColors read
	 * them.
	 */
	private BrushCollection _userRangeBrushes = null;
	private BrushCollection _userRangeOutlines = null;
	private Brush _userNeedleBrush;
	private Brush _userNeedleOutline;
	private Brush _userBackingBrush;
	private Brush _userBackingOutline;
	private Brush _userTickBrush;
	private Brush _userMinorTickBrush;
	private Brush _userScaleBrush;
	private Brush _userValueBrush = null;
	private Brush _userValueOutline = null;
	BrushCollection _rangeBrushes;
	BrushCollection _rangeOutlines;

	private boolean _ignoreBrushChanged = false;

	/**
	 * Sets the order in which updateBrushes visits the _actualBrushes entries.
	 */
	private String[] _brushNames = new String[]
	{
		"value", "targetvalue", "backing", "scale", "tick",
		"minortick", "label"
	};

	private Dictionary__2<String, Dictionary__2<String, Brush>> _actualBrushes;

	private void updateBrushes()
	{
		// The flag stays set for the whole pass, so reapplying defaults does not make
		// onBrushChanged record them as user brushes.
		_ignoreBrushChanged = true;
		int nameCount = _brushNames.length;

		for (int i = 0; i < nameCount; i++)
		{
			String brushName = _brushNames[i];
			// Names missing from _actualBrushes are skipped, so before onInit runs this loop
			// changes nothing.
			if (_actualBrushes.containsKey(brushName))
			{
				Dictionary__2<String, Brush> brushes = _actualBrushes.getItem(brushName);
				updateBrush(brushName, brushes);
			}
		}

		_ignoreBrushChanged = false;
	}

	private void updateBrush(String brushName,
			Dictionary__2<String, Brush> brushes)
	{
		// A default is pushed only where the matching _user field is null. For example, after the
		// user sets ValueBrush and later clears it, _userValueBrush is null again, so the
		// "#333333" brush recorded in onInit goes back onto the graph.
		Brush fillBrush = brushes.getItem("fill");
		Brush outlineBrush = brushes.getItem("outline");

		switch (brushName)
		{
			case "value":
				if (_userValueBrush == null)
				{
					getBulletGraph().setValueBrush(fillBrush);
				}

				if (_userValueOutline == null)
				{
					getBulletGraph().setValueOutline(outlineBrush);
				}

				break;
			case "targetvalue":
				if (_userNeedleBrush == null)
				{
					getBulletGraph().setTargetValueBrush(fillBrush);
				}
				if (_userNeedleOutline == null)
				{
					getBulletGraph().setTargetValueOutline(outlineBrush);
				}

				break;
			case "backing":
				if (_userBackingBrush == null)
				{
					getBulletGraph().setBackingBrush(fillBrush);
				}
				if (_userBackingOutline == null)
				{
					getBulletGraph().setBackingOutline(outlineBrush);
				}

				break;
			case "tick":
				if (_userTickBrush == null)
				{
					getBulletGraph().setTickBrush(fillBrush);
				}

				break;
			case "minortick":
				if (_userMinorTickBrush == null)
				{
					getBulletGraph().setMinorTickBrush(fillBrush);
				}

				break;
			// The label brush is not checked against a user override. It always takes the recorded
			// fill, which setTextBrush then uses for labels without their own brush.
			case "label":
				_labelBrush = fillBrush;

				break;

		}
	}
	//endregion

	public void onBrushChanged(String propertyPath, Object oldValue,
			Object newValue)
	{
		// Both values must be Brush or null, or the cast throws ClassCastException.
		Brush oldBrush = (Brush) oldValue;
		Brush newBrush = (Brush) newValue;

		if (!_ignoreBrushChanged)
		{
			// A null property path becomes "" so the switch does not throw. Unknown paths leave
			// every _user field unchanged.
			switch (propertyPath != null ? propertyPath : "")
			{
				case "TargetValueBrush":
					_userNeedleBrush = newBrush;

					break;
				case "TargetValueOutline":
					_userNeedleOutline = newBrush;

					break;
				case "BackingBrush":
					_userBackingBrush = newBrush;

					break;
				case "BackingOutline":
					_userBackingOutline = newBrush;

					break;
				case "ValueBrush":
					_userValueBrush = newBrush;

					break;
				case "ValueOutline":
					_userValueOutline = newBrush;

					break;
				case "TickBrush":
					_userTickBrush = newBrush;

					break;
				case "MinorTickBrush":
					_userMinorTickBrush = newBrush;

					break;
			}

			// A null brush means the user cleared that property, so all defaults are reapplied and
			// the cleared element gets its default brush back. This runs even for paths the switch
			// does not list.
			if (newBrush == null)
			{
				updateBrushes();
			}
		}
	}

	public void onRangeBrushesChanged(BrushCollection oldValue,
			BrushCollection newValue)
	{
		if (!_ignoreBrushChanged)
		{
			// A null collection restores the defaults. _rangeBrushes is only filled by
			// getDefaultColors, so before styleUpdated runs, null is what gets passed back.
			_userRangeBrushes = newValue;

			if (_userRangeBrushes == null)
			{
				getBulletGraph().setRangeBrushes(_rangeBrushes);
			}
		}
	}

	public void onRangeOutlinesChanged(BrushCollection oldValue,
			BrushCollection newValue)
	{
		if (!_ignoreBrushChanged)
		{
			_userRangeOutlines = newValue;

			if (_userRangeOutlines == null)
			{
				getBulletGraph().setRangeOutlines(_rangeOutlines);
			}
		}
	}

	//region Style

	public void styleUpdated()
	{
		// Defaults come first, then the style, so the font and brushes are set before the
		// scheduled arrange measures labels.
		getDefaultColors();
		updateStyle();
		scheduleArrange();
	}

	//endregion

	//region Tooltips

	private boolean _toolTipVisible;

	protected boolean setToolTipVisible(boolean value)
	{
		_toolTipVisible = value;
		return value;
	}

	protected boolean getToolTipVisible()
	{
		return _toolTipVisible;
	}

	private boolean _toolTipShowPending;

	protected boolean setToolTipShowPending(boolean value)
	{
		_toolTipShowPending = value;
		return value;
	}

	protected boolean getToolTipShowPending()
	{
		return _toolTipShowPending;
	}

	private LinearGraphTooltipDataContext _toolTipContext;

	protected LinearGraphTooltipDataContext setToolTipContext(
			LinearGraphTooltipDataContext value)
	{
		_toolTipContext = value;
		return value;
	}

	protected LinearGraphTooltipDataContext getToolTipContext()
	{
		return _toolTipContext;
	}

	private int _tooltipIndex = -1;
	private String _tooltipType = null;
	private Point _tooltipPoint;
	private int _showTooltipTimeoutId;
	private int _hideTooltipTimeoutId;
	private int _showTooltipTimeout;
	private CustomContent _tooltip;

	public Point pointToClent(Point pt)
	{
		// Converts a point into container-local coordinates. For example, point (150, 40) with
		// offsets (100, 10) gives (50, 30). A container must have been provided first.
		Point containerOffsets = this.getContainer().getOffsets();
		return new Point(pt.getX() - containerOffsets.getX(), pt.getY()
				- containerOffsets.getY());
	}

	private LinearGraphTooltipDataContext resolveTooltipContext(String type,
			int index)
	{
		LinearGraphTooltipDataContext context = new LinearGraphTooltipDataContext();

		// Builds a fresh context for each call. A null or unknown type returns an empty context
		// with nothing set.
		switch (type != null ? type : "")
		{
			case "targetvalue":

				context.setItem(getBulletGraph().getTargetValue());
				context.setItemName(getBulletGraph().getTargetValueName());
				// The label is "name: value" when a name is set, else just the value. For example,
				// target name "Goal" with value 80 gives "Goal: " followed by
				// NumberUtil.doubleToString(80).
				context
						.setLabel(getBulletGraph().getTargetValueName() != null
								? StringHelper.add(StringHelper.add(
										getBulletGraph().getTargetValueName(),
										": "), NumberUtil
										.doubleToString(getBulletGraph().getTargetValue()))
								: NumberUtil.doubleToString(getBulletGraph()
										.getTargetValue()));
				context.setBrush(getBulletGraph().getTargetValueBrush());
				context.setOutline(getBulletGraph().getTargetValueOutline());
				context.setThickness(getBulletGraph()
						.getTargetValueStrokeThickness());

				break;
			case "value":

				context.setItem(getBulletGraph().getValue());
				context.setItemName(getBulletGraph().getValueName());
				context.setLabel(getBulletGraph().getValueName() != null
						? StringHelper.add(StringHelper.add(getBulletGraph()
								.getValueName(), ": "), NumberUtil
								.doubleToString(getBulletGraph().getValue()))
						: NumberUtil.doubleToString(getBulletGraph().getValue()));
				context.setBrush(getBulletGraph().getValueBrush());
				context.setOutline(getBulletGraph().getValueOutline());
				context.setThickness(getBulletGraph()
						.getValueStrokeThickness());

				break;
			case "range":

				// index must address an existing range in the graph's range list.
				XamLinearGraphRange range = getBulletGraph().getRanges().inner[index];
				context.setItem(range);
				context.setItemName(range.getName());
				// The range label has the form "name: start-end", so a range named "Low" from 0 to
				// 40 reads "Low: 0-40", with each number formatted by NumberUtil.doubleToString.
				context
						.setLabel(StringHelper
								.add(StringHelper.add(StringHelper.add(StringHelper
										.add(range.getName(), ": "), NumberUtil
										.doubleToString(range
												.getStartValue())),
										"-"), NumberUtil
										.doubleToString(range
												.getEndValue())));

				Brush rangeBrush = range.getBrush();
				Brush rangeOutline = range.getOutline();
				// A range without its own brush or outline takes the one at its index from the
				// default collections, via the graph's getBrushByIndex.
				context
						.setBrush((rangeBrush == null) ? getBulletGraph()
								.getBrushByIndex(
										index,
										_rangeBrushes) : rangeBrush);
				context
						.setOutline((rangeOutline == null) ? getBulletGraph()
								.getBrushByIndex(
										index,
										_rangeOutlines) : rangeOutline);

				context.setThickness(range.getStrokeThickness());
		}

		return context;
	}

	public void showTooltip(Point touchPoint, Object showContext, int index,
			String type)
	{
	}

	public void hideTooltip()
	{
	}

	public ToolTipInfo getToolTipInfo()
	{
		// onInit sets a context, so null here means onInit has not run yet.
		if (this.getToolTipContext() == null)
		{
			return null;
		}
		ToolTipInfo info = new ToolTipInfo();
		// Reports the stored index, point and type. The index starts at -1 and the type at null.
		info.setIndex(_tooltipIndex);
		info.setPoint(_tooltipPoint);
		info.setType(_tooltipType);
		info.setDataContext(this.getToolTipContext());
		return info;
	}

	private void resetTooltip()
	{
	}

	private void updateTooltip()
	{
	}

	public void onAttachedToUI()
	{
	}

	public void onDetachedFromUI()
	{
	}

	//endregion

	private ComponentContainer _container;
	private Number _canvasHeight;
	private Number _canvasWidth;

	protected ComponentContainer getContainer()
	{
		return _container;
	}

	//region Methods

	/**
	  The RenderingContext used to render the scale to the data viewport.
	 */
	private RenderingContext _context;

	public RenderingContext getContext()
	{
		return _context;
	}

	/*
	  Called when the container is provided to the view.
	 */
	public void onContainerProvided(Object container)
	{
		ComponentContainer cont = (ComponentContainer) container;
		// The scaling ratio is applied before the rendering context is fetched, so the context is
		// created at the graph's current ratio.
		cont.setPixelScalingRatio(getBulletGraph().getActualPixelScalingRatio());
		_container = cont;
		_context = _container.getRenderingContext(false);

		// FunctionDelegate.combine adds these handlers to any already on the container instead of
		// replacing them.
		cont.setSizeChanged(FunctionDelegate.combine(cont.getSizeChanged(),
				new ContainerSizeChangedEventHandler(this,
						"Lorvotor.Controls.Gauges.XamBulletGraphView.HandleSizeChanged")
				{
					@Override
					public void invoke(double width, double height)
					{
						handleSizeChanged(width, height);
					}
				}));

		cont.setInvalidated(FunctionDelegate.combine(cont.getInvalidated(),
				new ContainerInvalidatedEventHandler(this,
						"Lorvotor.Controls.Gauges.XamBulletGraphView.HandleInvalidated")
				{
					@Override
					public void invoke(IRenderer renderer)
					{
						handleInvalidated(renderer);
					}
				}));
		// An earlier proxy has its interaction callback cleared and is destroyed before the
		// container's proxy takes its place.
		if (getEventProxy() != null)
		{
			this.getEventProxy().setShouldInteract(null);
			this.getEventProxy().destroy();
		}
		this.setEventProxy(_container.getEventProxy());
		// The predicate returns false for every point, so the proxy never treats a point as
		// interactive.
		this.getEventProxy().setShouldInteract(new Func__2<Point, Boolean>()
		{
			@Override
			public Boolean invoke(Point point)
			{
				return false;
			}
		});
		this.getEventProxy().setViewport(getBulletGraph().getViewport());
		// Resize must come first, since it builds the viewport that render clears and draws in.
		// styleUpdated then needs _container, already stored, for its font fallback and for
		// makePending.
		onContainerResized();
		styleUpdated();
		getContext().setFontInfo(_font);
		getContainer().invalidate();
	}

	/**
	  Sets the event proxy of the container.
	 */
	private EventProxy setEventProxy(EventProxy value)
	{
		_eventProxy = value;
		return value;
	}

	private EventProxy _eventProxy;

	private EventProxy getEventProxy()
	{
		return _eventProxy;
	}

	private void handleInvalidated(IRenderer renderer)
	{
		// Any pending arrange runs before drawing, so a frame never shows geometry older than the
		// latest scheduled change.
		if (_scheduled)
		{
			arrange();
		}

		render();
	}

	/**
	  Handles size changes of the container.
	 */
	private void handleSizeChanged(double width, double height)
	{
		onContainerResized();
	}

	/**
	  Called when the container size changes.
	 */
	public void onContainerResized()
	{
		// Sizes are rounded to whole pixels, so 200.6 by 50.4 gives a 201 by 50 viewport. Both
		// viewports use the same rectangle at the origin.
		double realWidth = (double) Math.round(getContainer().getWidth());
		double realHeight = (double) Math.round(getContainer().getHeight());

		// Viewport where we can draw ranges, labels, scales, tickmarks.
		getBulletGraph().setViewport(new Rect(0.0, 0.0, realWidth, realHeight));

		// Viewport where we can draw the backing fill.
		getBulletGraph().setBackingViewport(
				new Rect(0.0, 0.0, realWidth, realHeight));
	}

	//endregion

	//region Arranging and Rendering
	public void arrangeComplete()
	{
		ComponentContainer container = _container;
		if (container != null)
		{
			container.invalidate();
		}
	}

	private List__1<Path> _rangesInOrder;

	public void setRangeRenderOrder(List__1<Path> rangesInOrder)
	{
		_rangesInOrder = rangesInOrder;
	}

	/**
	  Renders the paths and labels of the view to the rendering context.
	 */
	private void render()
	{
		// The rendering context can veto drawing, and then nothing is cleared or drawn.
		if (!_context.getShouldRender())
		{
			return;
		}

		// When the ratio is 1.0 the save, scale and restore steps are skipped. With another ratio
		// the restore at the end undoes the scale, so it does not compound across frames.
		boolean scalingRatio = getBulletGraph() != null && getBulletGraph().getActualPixelScalingRatio() != 1.0;
		if (scalingRatio)
		{
			_context.save();
			_context.scale(getBulletGraph().getActualPixelScalingRatio(),
					getBulletGraph().getActualPixelScalingRatio());
		}
		// Clears only the graph viewport, in unscaled units, before redrawing.
		getContext().clearRectangle(
				getBulletGraph().getViewport()._left,
				getBulletGraph().getViewport()._top,
				getBulletGraph().getViewport()._width,
				getBulletGraph().getViewport()._height);

		// zIndex
		getContext().renderPath(_backingPath);
		getContext().renderPath(_scaleBackgroundPath);
		// Ranges come from the list set through setRangeRenderOrder, not from the active range
		// paths. No ranges are drawn until that list is supplied.
		if (_rangesInOrder != null)
		{
			for (int i = 0; i < _rangesInOrder.getCount(); i++)
			{
				getContext().renderPath(_rangesInOrder.inner[i]);
			}
		}
		for (int i = 0; i < getActiveLabels().getCount(); i++)
		{
			// The font is reset before each label, so a label draws in the view font even if the
			// context's font changed in between.
			getContext().setFontInfo(_font);
			getContext().renderTextBlock(getActiveLabels().inner[i]);
		}

		for (int i = 0; i < getActivePaths().getCount(); i++)
		{
			getContext().renderPath(getActivePaths().inner[i]);
		}

		getContext().renderPath(_valuePath);
		getContext().renderPath(_targetValuePath);
		if (scalingRatio)
		{
			this._context.restore();
		}
	}

	private FontInfo _font = null;

	/**
	  Updates the styles of any of the layer views.
	 */
	public void updateStyle()
	{
		// The graph's font wins; with none set, the container's font is used. The cached height
		// follows whichever is chosen.
		if (getBulletGraph().getFont() != null)
		{
			_font = getBulletGraph().getFontInfo();
		}
		else
		{
			_font = FontUtil.getFont(getContainer());
		}

		if (_context != null && _font != null)
		{
			_context.setFontInfo(_font);
		}
		_currentFontHeight = getCurrentFontHeight(_font);
		// apply a default brush to the text elements

		if (getBulletGraph().getFontBrush() == null)
		{
			_fontBrush = new Brush();
			_fontBrush.setFill("black");
			getBulletGraph().setFontBrush(_fontBrush);
		}

		if (getContext() != null)
		{
			getContext().setFontInfo(_font);
		}
	}

	private double _currentFontHeight;
	private Brush _fontBrush;

	public double getDesiredWidth(Object labelSize)
	{
		double width = 0;
		// Anything that is not a TextBlock, or a block with null text, measures 0. Otherwise the
		// width is the measured text width plus TEXT_MARGIN, which is 0.0.
		TextBlock block = (TextBlock) Caster.dynamicCast(labelSize, TextBlock.class);
		if (block != null && block.getText() != null)
		{
			getContext().setFontInfo(_font);
			width = getContext().measureTextBlockWidth(block) + TEXT_MARGIN;
		}
		return width;
	}

	public Size getLabelSize(TextBlock block)
	{
		// The field starts at 0.0, so NaN here comes only from an earlier height lookup. The
		// container's font height is used then.
		if (Double.isNaN(_currentFontHeight))
		{
			_currentFontHeight = getCurrentFontHeight(null);
		}
		return new Size(getDesiredWidth(block), _currentFontHeight);
	}

	public void setTextBrush(TextBlock block, Brush textBrush)
	{
		if (textBrush != null)
		{
			block.setFill(textBrush);
		}
		else
		{
			// A null brush falls back to _labelBrush, which starts black and later follows the
			// "label" fill.
			block.setFill(_labelBrush);
		}
	}

	public void positionLabel(TextBlock block, double right, double bottom)
	{
		// The right and bottom arguments are written as the block's canvas left and top.
		block.setCanvasLeft(right);
		block.setCanvasTop(bottom);
	}

	public double getCurrentFontHeight(FontInfo font)
	{
		// A null font asks the container, so _container must already be set. Otherwise FontUtil
		// measures the given font.
		if (font == null)
		{
			// requesting current font height for beginning container font
			return _container.getCurrentFontHeight();
		}
		else
		{
			// requesting current font height for custom font info
			return FontUtil.getCurrentFontHeight(font);
		}
	}

	private Brush _labelBrush;

	//endregion

	//region Animation

	boolean _scheduled = false;

	/**
	  Marks the view as scheduled to arrange asynchronously.
	 */
	public void scheduleArrange()
	{
		// Repeated calls before an arrange queue only one pending action. When _container is null
		// the flag is still set, and the arrange then runs only through handleInvalidated or
		// flush.
		if (!_scheduled)
		{
			_scheduled = true;
			if (_container != null)
			{
				_container.makePending(
						new Action(this,
								"Lorvotor.Controls.Gauges.XamBulletGraphView.Arrange")
						{
							@Override
							public void invoke()
							{
								arrange();
							}
						}, null);
			}
		}
	}

	/**
	  Performs a scheduled arrangement of the gauge.
	 */
	public void arrange()
	{
		if (_scheduled)
		{
			// The flag is cleared before arrangeGauge runs, so a scheduleArrange made during
			// arranging queues a new pass instead of being dropped.
			_scheduled = false;
			getBulletGraph().arrangeGauge();
		}
	}

	/**
	  If there is a delayed arrangement pending, it is flushed and completed.
	 */
	public void flush()
	{
		if (_scheduled)
		{
			arrange();
		}
	}

	/**
	  Exports the shapes for the view as visual data.
	 */
	public void exportViewShapes(BulletGraphVisualData data)
	{
		// The five fixed paths are always exported. Labels, tickmarks and ranges below are
		// exported only while VISIBLE.
		data.setScalePath(new PathVisualData("Scale", _scalePath));
		data.setTargetValuePath(new PathVisualData("TargetValue",
				_targetValuePath));
		data.setValuePath(new PathVisualData("Value", _valuePath));
		data.setBackingPath(new PathVisualData("Backing", _backingPath));
		data.setScaleBackgroundPath(new PathVisualData("ScaleBackground",
				_scaleBackgroundPath));

		FontInfo font = _font;

		// labels
		IEnumerator__1<TextBlock> labelEnumerator = getActiveLabels().getEnumerator();
		while (labelEnumerator.moveNext())
		{
			TextBlock lbl = labelEnumerator.getCurrent();
			if (lbl.getVisibility() == Visibility.VISIBLE)
			{
				FontInfo labelFont = FontUtil.getFontInfo(lbl, font);

				LinearGraphScaleLabelVisualData labelVisualData = new LinearGraphScaleLabelVisualData();
				labelVisualData.setLabelValue(lbl.getText());
				labelVisualData.setLabelPosition(new PointData(lbl
						.getCanvasLeft(), lbl.getCanvasTop()));
				// Label size comes from getLabelSize, which uses the cached font height rather
				// than a per-label height.
				labelVisualData.setLabelSize(SizeData.fromSize(getLabelSize(lbl)));
				labelVisualData.setAppearance(AppearanceHelper
						.fromTextElement(lbl, labelFont));
				data.getScaleLabels().add(labelVisualData);
			}
		}

		// tickmarks
		IEnumerator__1<Path> pathEnumerator = getActivePaths().getEnumerator();
		while (pathEnumerator.moveNext())
		{
			Path tr = pathEnumerator.getCurrent();
			if (tr.getVisibility() == Visibility.VISIBLE)
			{
				LinearGraphScaleTickmarkVisualData trVisualData = new LinearGraphScaleTickmarkVisualData();
				trVisualData.setTickPath(new PathVisualData("tickmarks", tr));
				data.getScaleTickmarks().add(trVisualData);
			}
		}

		// ranges
		IEnumerator__1<Path> rangeEnumerator = _rangesInOrder.getEnumerator();
		while (rangeEnumerator.moveNext())
		{
			Path rg = rangeEnumerator.getCurrent();
			if (rg.getVisibility() == Visibility.VISIBLE)
			{
				LinearGraphRangeVisualData rgVisualData = new LinearGraphRangeVisualData();
				rgVisualData.setRangePath(new PathVisualData("range", rg));
				data.getRanges().add(rgVisualData);
			}
		}
	}

	public boolean ready()
	{
		return true;
	}

	//endregion

	/**
	  Makes the given range path visible.
	 */
	public void rangePathActivate(Path path)
	{
		// Activate and deactivate toggle visibility while the path stays pooled. Render draws
		// ranges from the list given to setRangeRenderOrder, not from the active range paths.
		path.setVisibility(Visibility.VISIBLE);
	}

	/**
	  Collapses the given range path.
	 */
	public void rangePathDeactivate(Path path)
	{
		path.setVisibility(Visibility.COLLAPSED);
	}

	/**
	  Removes the given range path from the active range paths.
	 */
	public void rangePathDestroy(Path path)
	{
		// Destroy removes the path from the pool list only. Callers must stop using it themselves.
		getActiveRangePaths().remove(path);
	}

	/**
	  Creates a new path for drawing a range and adds it to the active range paths.
	 */
	public Path rangePathCreate()
	{
		// Each created path joins the active range paths at once, with its default visibility.
		Path p = new Path();
		getActiveRangePaths().add(p);
		return p;
	}

	public void titleActivate(TextBlock txt)
	{
		txt.setVisibility(Visibility.VISIBLE);
	}

	public void titleDeactivate(TextBlock txt)
	{
		txt.setVisibility(Visibility.COLLAPSED);
	}

	public void titleDestroy(TextBlock txt)
	{
		getActiveTitles().remove(txt);
	}

	public TextBlock titleCreate()
	{
		// Titles are kept in the pool list but are not drawn by render or exported by
		// exportViewShapes.
		TextBlock b = new TextBlock();
		getActiveTitles().add(b);
		return b;
	}

	public void pathActivate(Path path)
	{
		path.setVisibility(Visibility.VISIBLE);
	}

	public void pathDeactivate(Path path)
	{
		path.setVisibility(Visibility.COLLAPSED);
	}

	public void pathDestroy(Path path)
	{
		getActivePaths().remove(path);
	}

	public Path pathCreate()
	{
		// Paths created here are the ones render draws after the labels and exportViewShapes
		// reports as tickmarks.
		Path p = new Path();
		getActivePaths().add(p);
		return p;
	}

	public void labelActivate(TextBlock textBlock)
	{
		textBlock.setVisibility(Visibility.VISIBLE);
	}

	public void labelDeactivate(TextBlock textBlock)
	{
		textBlock.setVisibility(Visibility.COLLAPSED);
	}

	public void labelDestroy(TextBlock textBlock)
	{
		getActiveLabels().remove(textBlock);
	}

	public TextBlock labelCreate()
	{
		// Labels created here are drawn by render and exported when VISIBLE.
		TextBlock b = new TextBlock();
		getActiveLabels().add(b);
		return b;
	}

	public void pixelScalingRatioChanged()
	{
		// Without a container or graph there is nothing to rescale. Otherwise the new ratio goes
		// to the container, and an arrange is scheduled so the next invalidation redraws at that
		// ratio.
		if (_container != null && getBulletGraph() != null)
		{
			_container.setPixelScalingRatio(getBulletGraph().getActualPixelScalingRatio());

			// rerender when ratio changes
			this.scheduleArrange();
		}
	}

	public void positionDrawingCanvas(double left, double top)
	{
	}

	public void positionTitlesCanvas(double left, double top)
	{
	}

}
