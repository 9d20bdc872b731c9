/*
 * Builds the chart toolbar as a tree of action descriptors and carries out the commands those
 * actions fire against a SeriesViewer. getDesiredToolbarActions assembles zoom, analyze,
 * annotation and copy menus, then walks the whole tree with configureActionState so checkboxes and
 * radios start out matching what the chart already shows. It also pushes context values to every
 * context accessor. onToolCommandExecuting routes each command id to a handler. Most overlay
 * handlers add or remove purpose-tagged requests on the viewer's AutomaticSeriesManager. State
 * kept between calls is the lazily built proxies, the per-axis gridline map and the pending
 * image-capture command.
 */
package com.lorvotor.mobile.controls;

/**
 * Every entry point takes the viewer as a parameter and no viewer is stored, so lookups like the
 * layer searches always read the chart passed in. Only _trackedAxis, the proxies and
 * _pendingCaptureCommand live across calls.
 */
class DataChartToolbarProvider implements IDataChartToolbarProvider
{
	// The icons that the toolbar actions name.
	static { ChartToolbarIcons.register(); }

	/**
	 * These strings serve both as action names and as command ids. configureActionState compares
	 * them with action.getName() and onToolCommandExecuting compares them with cmd.getCommandId(),
	 * so changing one value changes the menu item and which handler runs.
	 */
	private static final String AnalyzeHeader = "AnalyzeHeader";
	private static final String AnalyzeHeaderSeparator = "AnalyzeHeaderSeparator";
	private static final String AnalyzeMenu = "AnalyzeMenu";
	private static final String LinesHeader = "LinesHeader";
	private static final String LinesMenuSeparator = "LinesMenuSeparator";
	private static final String LinesMenu = "LinesMenu";
	private static final String TrendsHeaderSeparator = "TrendsHeaderSeparator";
	private static final String TrendsMenu = "TrendsMenu";
	private static final String TrendsHeader = "TrendsHeader";
	private static final String HelpersHeaderSeparator = "HelpersHeaderSeparator";
	private static final String HelpersHeader = "HelpersHeader";
	private static final String SeriesAverageSeparator = "SeriesAvgSeparator";
	private static final String ValueLabelsMenu = "ValueLabelsMenu";
	private static final String HelpersSectionSeparator = "HelpersSectionSeparator";
	private static final String GridSeparator = "GridSeparator";
	private static final String CopyHeader = "CopyHeader";
	private static final String CopyAsImage = "CopyAsImage";
	private static final String CopyAsTable = "CopyAsTable";
	private static final String CopyMenu = "CopyMenu";
	private static final String AnnotationMenu = "AnnotationMenu";
	private static final String AnnotationHeader = "AnnotationHeader";
	private static final String AnnotationCreate = "CreateAnnotation";
	private static final String AnnotationDelete = "DeleteAnnotation";
	private static final String AnnotationReset = "ResetAnnotation";
	private static final String ZoomMenu = "ZoomMenu";
	private static final String ZoomIn = "ZoomIn";
	private static final String ZoomOut = "ZoomOut";
	private static final String ZoomReset = "ZoomReset";
	private static final String ZoomHeader = "ZoomHeader";
	private static final String ValueLabelsHeader = "ValueLabelsHeader";
	private static final String ShowValueLabels = "ShowValueLabels";
	private static final String ShowLastValueLabel = "ShowLastValueLabel";
	private static final String ShowCrosshairs = "ShowCrosshairs";
	private static final String ShowGridlines = "ShowGridlines";
	/**
	 * Several values differ from their field names, such as "SeriesAvg", "Linear" and "MaxValue".
	 * Matching is by bare string at any depth of the tree, so each value must stay unique across
	 * all menus or two actions would share one handler and one state rule.
	 */
	private static final String SeriesAverage = "SeriesAvg";
	private static final String TrendsLinear = "Linear";
	private static final String TrendsExponential = "Exponential";
	private static final String TrendsLogarithmic = "Logarithmic";
	private static final String TrendsNoTrends = "NoTrends";
	private static final String LinesMaxValue = "MaxValue";
	private static final String LinesMinValue = "MinValue";
	private static final String LinesAverage = "Average";
	/**
	 * All three proxies stay null until their protected getter first runs, so code here reaches
	 * them through the getters and never reads the fields directly.
	 */
	private IHorizontalAnchoredCategorySeriesProxy _horizontalAnchoredCategorySeriesProxy;
	private IFinancialPriceSeriesProxy _financialPriceSeriesProxy;
	private IAnnotationLayerProxy _annotationLayerProxy;
	// the original gridline stroke settings per axis, so that an axis
	// can be returned to that state if the user re-enables gridlines
	// after they were removed
	FastIterationDictionary__2<Axis, AxisStrokeSettings> _trackedAxis;
	/**
	 * Only stored and handed back by the property pair below; nothing else in this class reads it.
	 */
	private Object _container;
	/**
	 * Written by onCopyAsImage and read by onImageCaptured, which adds the captured image to it
	 * and reports it as completed. Only one command is held, so a second copy request before the
	 * image arrives replaces the first.
	 */
	private ToolCommand _pendingCaptureCommand;

	public DataChartToolbarProvider()
	{
		_horizontalAnchoredCategorySeriesProxy = null;
		_financialPriceSeriesProxy = null;
		_annotationLayerProxy = null;
		// The map is built up front with explicit TypeInfo for key and value because the
		// collection types here take runtime type descriptors. onGridCommand calls containsKey on
		// it straight away.
		_trackedAxis = new FastIterationDictionary__2<Axis, AxisStrokeSettings>(new TypeInfo(Axis.class), new TypeInfo(AxisStrokeSettings.class));
	}

	/**
	 * Returns the value it was given, in the style of an assignment expression.
	 */
	@Override
	public Object setContainer(Object value)
	{
		_container = value;
		return value;
	}

	@Override
	public Object getContainer()
	{
		return _container;
	}

	/**
	 * Creates the proxy on the first call and returns that same instance afterwards. Because the
	 * getter is protected, a subclass can override it to supply another implementation.
	 * onShowValueLabels uses it to set marker types.
	 */
	protected IHorizontalAnchoredCategorySeriesProxy getHorizontalAnchoredCategorySeriesProxy()
	{
		if (_horizontalAnchoredCategorySeriesProxy == null)
		{
			_horizontalAnchoredCategorySeriesProxy = new HorizontalAnchoredCategorySeriesProxy();
		}
		return _horizontalAnchoredCategorySeriesProxy;
	}

	protected IFinancialPriceSeriesProxy getFinancialPriceSeriesProxy()
	{
		if (_financialPriceSeriesProxy == null)
		{
			_financialPriceSeriesProxy = new FinancialPriceSeriesProxy();
		}
		return _financialPriceSeriesProxy;
	}

	/**
	 * Every layer lookup (doesChartHave*) and every layer creation in the handlers goes through
	 * this one instance. Replacing it in a subclass therefore changes both what counts as an
	 * existing toolbar layer and what new layers look like.
	 */
	protected IAnnotationLayerProxy getAnnotationLayerProxy()
	{
		if (_annotationLayerProxy == null)
		{
			_annotationLayerProxy = new AnnotationLayerProxy();
		}
		return _annotationLayerProxy;
	}

	/**
	 * Builds new descriptor objects on every call, so checked states and context values reflect
	 * the viewer at that moment and are not cached. Top-level order is zoom, analyze, annotations
	 * and copy. The annotation menu appears only when the viewer reports the annotation feature
	 * loaded, which is why a growable list is used before converting to an array.
	 */
	@Override
	public ToolActionInfo[] getDesiredToolbarActions(SeriesViewer viewer)
	{
		// zoom menu
		ToolActionIconMenuInfo zoomMenu = new ToolActionIconMenuInfo();
		zoomMenu.setName(ZoomMenu);
		zoomMenu.setIconName("zoomin");
		zoomMenu.setIconCollectionName("ChartToolbarIcons");
		zoomMenu.setIconWidth(24);
		zoomMenu.setIconHeight(25);
		// getZoomActions creates new children each time, including the Reset item whose IsDisabled
		// is bound to "ZoomResetIsDisabled"; configureActionState sets that context value later.
		zoomMenu.setActions(getZoomActions());

		// analyze menu
		// lines group
		ToolActionGroupHeaderInfo analyzeHeader = new ToolActionGroupHeaderInfo();
		analyzeHeader.setName(AnalyzeHeader);
		analyzeHeader.setTitle("Analyze");

		ToolActionSeparatorInfo analyzeHeaderSeparator = new ToolActionSeparatorInfo();
		analyzeHeaderSeparator.setName(AnalyzeHeaderSeparator);
		// Separators that sit directly under a group header get this flag. The plain separators
		// between items, such as linesMenuSeparator below, leave it unset.
		analyzeHeaderSeparator.setIsGroupHeaderSeparator(true);
		// lines submenu
		ToolActionLabelInfo linesMenu = new ToolActionLabelInfo();
		linesMenu.setName(LinesMenu);
		linesMenu.setTitle("Lines");
		linesMenu.setIconName("analyze-lines");
		linesMenu.setIconCollectionName("ChartToolbarIcons");
		linesMenu.setIconWidth(24);
		linesMenu.setIconHeight(25);
		// The Lines submenu's children carry the names LinesMaxValue, LinesMinValue and
		// LinesAverage. configureActionState reaches them through recursion and sets their checks
		// from the global min, max and average value layers.
		linesMenu.setActions(getLinesActions());

		ToolActionSeparatorInfo linesMenuSeparator = new ToolActionSeparatorInfo();
		linesMenuSeparator.setName(LinesMenuSeparator);

		// trends submenu
		ToolActionLabelInfo trendsMenu = new ToolActionLabelInfo();
		trendsMenu.setName(TrendsMenu);
		trendsMenu.setTitle("Trends");
		trendsMenu.setIconName("analyze-trends");
		trendsMenu.setIconCollectionName("ChartToolbarIcons");
		trendsMenu.setIconWidth(24);
		trendsMenu.setIconHeight(25);
		// The four radios returned here get their checked state from the trend-line purposes in
		// the AutomaticSeriesManager, not from any field of this class.
		trendsMenu.setActions(getTrendsActions());

		// helpers group
		ToolActionGroupHeaderInfo helpersHeader = new ToolActionGroupHeaderInfo();
		helpersHeader.setName(HelpersHeader);
		helpersHeader.setTitle("Helpers");

		ToolActionSeparatorInfo helpersHeaderSeparator = new ToolActionSeparatorInfo();
		helpersHeaderSeparator.setName(HelpersHeaderSeparator);
		helpersHeaderSeparator.setIsGroupHeaderSeparator(true);

		// series avg
		ToolActionCheckboxInfo seriesAverage = new ToolActionCheckboxInfo();
		// Unlike LinesAverage, this checkbox maps to per-series AVERAGE value layers:
		// onSeriesAvgCommand adds one per data series. The global-average line is a single
		// GLOBAL_AVERAGE layer.
		seriesAverage.setName(SeriesAverage);
		seriesAverage.setTitle("Series Average");
		seriesAverage.setIconName("analyze-seriesavg");
		seriesAverage.setIconCollectionName("ChartToolbarIcons");
		seriesAverage.setIconWidth(24);
		seriesAverage.setIconHeight(25);

		ToolActionSeparatorInfo seriesAverageSeparator = new ToolActionSeparatorInfo();
		seriesAverageSeparator.setName(SeriesAverageSeparator);

		// value labels
		ToolActionLabelInfo valueLabelsMenu = new ToolActionLabelInfo();
		valueLabelsMenu.setName(ValueLabelsMenu);
		valueLabelsMenu.setTitle("Value Labels");
		valueLabelsMenu.setIconName("analyze-valuelabels");
		valueLabelsMenu.setIconCollectionName("ChartToolbarIcons");
		valueLabelsMenu.setActions(getValueLabelsActions(viewer));
		valueLabelsMenu.setIconWidth(24);
		valueLabelsMenu.setIconHeight(24);

		ToolActionSeparatorInfo helpersSectionSeparator = new ToolActionSeparatorInfo();
		helpersSectionSeparator.setName(HelpersSectionSeparator);
		// This is the only separator given an explicit size: 10 units converted through
		// DeviceUtils.toPixelUnits, so the gap follows the device's pixel scale.
		helpersSectionSeparator.setSize(DeviceUtils.toPixelUnits(10.0));

		// gridlines
		ToolActionCheckboxInfo gridlines = new ToolActionCheckboxInfo();
		// The name ShowGridlines ties this checkbox to areGridlinesVisible for its initial state
		// and to onGridCommand when toggled.
		gridlines.setName(ShowGridlines);
		gridlines.setTitle("Grid");
		gridlines.setIconName("analyze-grid");
		gridlines.setIconCollectionName("ChartToolbarIcons");
		gridlines.setIconWidth(24);
		gridlines.setIconHeight(25);

		ToolActionSeparatorInfo gridSeparator = new ToolActionSeparatorInfo();
		gridSeparator.setName(GridSeparator);

		// crosshairs
		ToolActionCheckboxInfo crosshairs = new ToolActionCheckboxInfo();
		crosshairs.setName(ShowCrosshairs);
		crosshairs.setTitle("Crosshairs");
		crosshairs.setIconName("analyze-crosshairs");
		crosshairs.setIconCollectionName("ChartToolbarIcons");
		crosshairs.setIconWidth(24);
		crosshairs.setIconHeight(25);

		ToolActionIconMenuInfo analyzeMenu = new ToolActionIconMenuInfo();
		analyzeMenu.setName(AnalyzeMenu);
		analyzeMenu.setIconName("analyze");
		analyzeMenu.setIconCollectionName("ChartToolbarIcons");
		analyzeMenu.setIconWidth(24);
		analyzeMenu.setIconHeight(25);
		// The array order is the child order inside the analyze menu. The group headers and their
		// flagged separators are placed before the items they introduce.
		analyzeMenu.setActions(new ToolActionInfo[]
		{
			analyzeHeader, analyzeHeaderSeparator, linesMenu,
			linesMenuSeparator, trendsMenu, helpersHeader,
			helpersHeaderSeparator, seriesAverage,
			seriesAverageSeparator, valueLabelsMenu,
			helpersSectionSeparator, gridlines, gridSeparator,
			crosshairs
		});

		// copy menu
		ToolActionGroupHeaderInfo copyHeader = new ToolActionGroupHeaderInfo();
		copyHeader.setName(CopyHeader);
		copyHeader.setTitle("Copy...");

		ToolActionLabelInfo copyAsImage = new ToolActionLabelInfo();
		copyAsImage.setName(CopyAsImage);
		copyAsImage.setTitle("As Image");
		copyAsImage.setIconName("copy-image");
		copyAsImage.setIconCollectionName("ChartToolbarIcons");
		// Copy-as-image closes the menu when run. onToolCommandExecuting returns PENDING for it
		// because the result only arrives later through onImageCaptured.
		copyAsImage.setCloseOnExecute(true);

		ToolActionLabelInfo copyAsTable = new ToolActionLabelInfo();
		copyAsTable.setName(CopyAsTable);
		copyAsTable.setTitle("Table Data");
		copyAsTable.setIconName("copy-table");
		copyAsTable.setIconCollectionName("ChartToolbarIcons");

		ToolActionIconMenuInfo copyMenu = new ToolActionIconMenuInfo();
		copyMenu.setName(CopyMenu);
		copyMenu.setIconName("copy");
		copyMenu.setIconCollectionName("ChartToolbarIcons");
		copyMenu.setIconWidth(24);
		copyMenu.setIconHeight(24);
		// The copy menu's children are exactly the header and the image item listed here. Any
		// other copy descriptor has to be added to this array to show up.
		copyMenu.setActions(new ToolActionInfo[]
		{
			copyHeader, copyAsImage
		});

		// annotations
		ToolActionGroupHeaderInfo annotationHeader = new ToolActionGroupHeaderInfo();
		annotationHeader.setName(AnnotationHeader);
		annotationHeader.setTitle("Annotations");

		ToolActionLabelInfo createAnnotation = new ToolActionLabelInfo();
		createAnnotation.setName(AnnotationCreate);
		createAnnotation.setTitle("Annotate Chart");
		createAnnotation.setIconName("create-annotation");
		createAnnotation.setIconCollectionName("ChartToolbarIcons");
		createAnnotation.setCloseOnExecute(true);

		ToolActionLabelInfo deleteAnnotation = new ToolActionLabelInfo();
		deleteAnnotation.setName(AnnotationDelete);
		deleteAnnotation.setTitle("Delete Note");
		deleteAnnotation.setIconName("delete-annotation");
		deleteAnnotation.setIconCollectionName("ChartToolbarIcons");
		deleteAnnotation.setCloseOnExecute(true);

		ToolActionLabelInfo reset = new ToolActionLabelInfo();
		reset.setName(AnnotationReset);
		reset.setTitle("Remove All Notes");
		reset.setIconName("reset-annotation");
		reset.setIconCollectionName("ChartToolbarIcons");
		reset.setCloseOnExecute(true);
		// Styled in red text and closes the menu when run. Executing it calls resetAnnotations on
		// the viewer.
		reset.setTextColor("Red");

		ToolActionIconMenuInfo annotationMenu = new ToolActionIconMenuInfo();
		annotationMenu.setName(AnnotationMenu);
		annotationMenu.setIconCollectionName("ChartToolbarIcons");
		annotationMenu.setIconName("create-annotation");
		annotationMenu.setIconWidth(24);
		annotationMenu.setIconHeight(24);
		// The annotation menu's children are the header and the create and delete items. Both
		// items close the menu on execute, since each one starts an interactive mode on the
		// viewer.
		annotationMenu.setActions(new ToolActionInfo[]
		{
			annotationHeader, createAnnotation, deleteAnnotation
		});
		// Binds the menu's Visibility property to the context key "UserAnnotationsEnabled".
		// configureActionState and onTargetPropertyChanged publish that key as the int value of
		// VISIBLE or COLLAPSED. The anonymous object with invoke() builds and returns the binding
		// inside an array initializer.
		annotationMenu.setContextBindings(new ToolContextBindingInfo[] {
			new Object() {
				public ToolContextBindingInfo invoke() {
					ToolContextBindingInfo contextBinding = new ToolContextBindingInfo();
					contextBinding.setContextKey("UserAnnotationsEnabled");
					contextBinding.setPropertyName("Visibility");
					return contextBinding;
					}
				}.invoke() });

		List__1<ToolActionInfo> actionList = new List__1<ToolActionInfo>(new TypeInfo(ToolActionInfo.class));

		actionList.add(zoomMenu);
		actionList.add(analyzeMenu);
		// The menu is left out entirely when the feature is not loaded, so the context binding
		// above only matters when the menu is present.
		if (viewer.getIsAnnotationFeatureLoaded())
		{
			actionList.add(annotationMenu);
		}
		actionList.add(copyMenu);

		// The tree is configured only after the final top-level set is known. Each top-level entry
		// then recurses into its own submenus.
		ToolActionInfo[] toolbarActions = actionList.toArray();

		int i = 0, len = toolbarActions.length;
		for (; i < len; i++)
		{
			// Each call also writes context values to all accessors whenever it meets ZoomReset or
			// AnnotationMenu, so those values are refreshed every time the toolbar is built.
			configureActionState(viewer, toolbarActions[i]);
		}

		return toolbarActions;
	}

	/**
	 * Recurses depth-first, handling children before the action itself. It then matches the
	 * action's name against the known names. Casts to ToolActionCheckboxInfo or
	 * ToolActionRadioInfo assume the kind each name was given in this class, so reusing a name on
	 * another descriptor kind throws ClassCastException. Unknown names, including unnamed
	 * separators, match nothing and are left unchanged.
	 */
	private void configureActionState(SeriesViewer viewer, ToolActionInfo action)
	{
		// Configure initial states of the actions on the toolbar

		if (action.getActions() != null && action.getActions().length > 0)
		{
			int j = 0, len2 = action.getActions().length;
			for (; j < len2; j++)
			{
				configureActionState(viewer, action.getActions()[j]);
			}
		}

		String s = action.getName();

		if (StringHelper.areEqual(s,ZoomReset))
		{
			// Since && binds tighter than ||, the value is null-rect || empty-rect || (width >=
			// 1.0 && height >= 1.0). A 0.5 by 0.5 window yields false, so Reset is enabled. A 1.0
			// by 1.0 window yields true, so Reset is disabled. Every accessor receives the same
			// value.
			IEnumerator__1<IToolbarContextAccessor> contextEnumerator = viewer.getContextAccessors().getEnumerator();
			while (contextEnumerator.moveNext())
			{
				IToolbarContextAccessor contextValue = contextEnumerator.getCurrent();
				contextValue.setContextValue(
					"ZoomResetIsDisabled",
					ToolContextValueType.BOOL_VALUE,
					viewer.getWindowRect() == null || viewer.getWindowRect().getIsEmpty() ||
					viewer.getWindowRect()._width >= 1.0 &&
					viewer.getWindowRect()._height >= 1.0);

			}
		}
		else if (StringHelper.areEqual(s,AnnotationMenu))
		{
			IEnumerator__1<IToolbarContextAccessor> contextEnumerator = viewer.getContextAccessors().getEnumerator();
			while (contextEnumerator.moveNext())
			{
				IToolbarContextAccessor contextValue = contextEnumerator.getCurrent();
				// The int form of the Visibility enum is sent because the annotation menu's
				// binding targets its Visibility property. True maps to VISIBLE and false to
				// COLLAPSED.
				contextValue.setContextValue(
					"UserAnnotationsEnabled",
					ToolContextValueType.INT_VALUE,
					(viewer.getIsUserAnnotationsEnabled() ? com.lorvotor.mobile.controls.Visibility.VISIBLE : com.lorvotor.mobile.controls.Visibility.COLLAPSED).getValue());

			}
		}
		else if (StringHelper.areEqual(s,ShowValueLabels))
		{
			ToolActionCheckboxInfo checkbox = (ToolActionCheckboxInfo) action;
			Series calloutLayer = doesChartHaveCalloutLayer(viewer);
			// Checked only when a callout layer with auto-callout behavior exists and is currently
			// VISIBLE. A collapsed layer leaves the box unchecked even though the layer still
			// exists.
			checkbox.setIsChecked(calloutLayer != null && calloutLayer.getVisibility() == com.lorvotor.mobile.controls.Visibility.VISIBLE);
		}
		else if (StringHelper.areEqual(s,ShowLastValueLabel))
		{
			ToolActionCheckboxInfo checkbox = (ToolActionCheckboxInfo) action;
			Series finalValueLayer = doesChartHaveFinalValueLayer(viewer);
			checkbox.setIsChecked(finalValueLayer != null && finalValueLayer.getVisibility() == com.lorvotor.mobile.controls.Visibility.VISIBLE);
		}
		else if (StringHelper.areEqual(s,TrendsLinear))
		{
			ToolActionRadioInfo radioAction = (ToolActionRadioInfo) action;
			// Each trend radio reflects whether the manager holds any request with its purpose.
			// Since the trend handlers clear the other two purposes before adding one, at most one
			// of these is true after those handlers run.
			radioAction.setIsChecked(viewer.getAutomaticSeriesManager(viewer).hasPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LINEAR));
		}
		else if (StringHelper.areEqual(s,TrendsExponential))
		{
			ToolActionRadioInfo radioAction = (ToolActionRadioInfo) action;
			radioAction.setIsChecked(viewer.getAutomaticSeriesManager(viewer).hasPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_EXPONENTIAL));
		}
		else if (StringHelper.areEqual(s,TrendsLogarithmic))
		{
			ToolActionRadioInfo radioAction = (ToolActionRadioInfo) action;
			radioAction.setIsChecked(viewer.getAutomaticSeriesManager(viewer).hasPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LOGARITHMIC));
		}
		else if (StringHelper.areEqual(s,TrendsNoTrends))
		{
			ToolActionRadioInfo radioAction = (ToolActionRadioInfo) action;
			AutomaticSeriesManager autoSeriesManager = viewer.getAutomaticSeriesManager(viewer);
			// "None" is checked only when none of the three trend purposes is present. The four
			// radios therefore start with exactly one checked whenever at most one purpose exists.
			radioAction.setIsChecked(!autoSeriesManager.hasPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LINEAR) &&
									 !autoSeriesManager.hasPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_EXPONENTIAL) &&
									 !autoSeriesManager.hasPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LOGARITHMIC));
		}
		else if (StringHelper.areEqual(s,LinesMinValue))
		{
			ToolActionCheckboxInfo checkbox = (ToolActionCheckboxInfo) action;
			// The Lines checkboxes look for chart-wide value layers by mode (GLOBAL_MINIMUM,
			// GLOBAL_MAXIMUM, GLOBAL_AVERAGE). A matching layer the user added, not only one from
			// this toolbar, also checks the box if it is visible.
			Series minLayer = doesChartHaveValueLayer(viewer, ValueLayerValueMode.GLOBAL_MINIMUM);
			checkbox.setIsChecked(minLayer != null && minLayer.getVisibility() == com.lorvotor.mobile.controls.Visibility.VISIBLE);

		}
		else if (StringHelper.areEqual(s,LinesMaxValue))
		{
			ToolActionCheckboxInfo checkbox = (ToolActionCheckboxInfo) action;
			Series maxLayer = doesChartHaveValueLayer(viewer, ValueLayerValueMode.GLOBAL_MAXIMUM);
			checkbox.setIsChecked(maxLayer != null && maxLayer.getVisibility() == com.lorvotor.mobile.controls.Visibility.VISIBLE);
		}
		else if (StringHelper.areEqual(s,LinesAverage))
		{
			ToolActionCheckboxInfo checkbox = (ToolActionCheckboxInfo) action;
			Series avgLayer = doesChartHaveValueLayer(viewer, ValueLayerValueMode.GLOBAL_AVERAGE);
			checkbox.setIsChecked(avgLayer != null && avgLayer.getVisibility() == com.lorvotor.mobile.controls.Visibility.VISIBLE);
		}
		else if (StringHelper.areEqual(s,ShowCrosshairs))
		{
			ToolActionCheckboxInfo checkbox = (ToolActionCheckboxInfo) action;
			Series chlayer = doesChartHaveCrosshairLayer(viewer);
			checkbox.setIsChecked(chlayer != null && chlayer.getVisibility() == com.lorvotor.mobile.controls.Visibility.VISIBLE);
		}
		else if (StringHelper.areEqual(s,ShowGridlines))
		{
			ToolActionCheckboxInfo checkbox = (ToolActionCheckboxInfo) action;
			// Gridline state comes from the axes' actual strokes rather than from a series layer,
			// so the box reflects styling the app applied outside the toolbar too.
			checkbox.setIsChecked(areGridlinesVisible(viewer));
		}
		else if (StringHelper.areEqual(s,SeriesAverage))
		{
			ToolActionCheckboxInfo checkbox = (ToolActionCheckboxInfo) action;
			// Uses the per-series AVERAGE mode, so only the first such layer found decides the
			// state even when several series each have one.
			Series avgLayer = doesChartHaveValueLayer(viewer, ValueLayerValueMode.AVERAGE);
			checkbox.setIsChecked(avgLayer != null && avgLayer.getVisibility() == com.lorvotor.mobile.controls.Visibility.VISIBLE);
		}
	}

	/**
	 * Returns the header followed by Zoom In, Zoom Out and Reset. The ZoomIn, ZoomOut and
	 * ZoomReset names route to onZoomInCommand, onZoomOutCommand and onZoomResetCommand.
	 */
	private ToolActionInfo[] getZoomActions()
	{
		ToolActionGroupHeaderInfo zoomHeader = new ToolActionGroupHeaderInfo();
		zoomHeader.setName(ZoomHeader);
		zoomHeader.setTitle("Zoom");

		ToolActionLabelInfo zoomIn = new ToolActionLabelInfo();
		zoomIn.setName(ZoomIn);
		zoomIn.setIconName("zoomin");
		zoomIn.setIconCollectionName("ChartToolbarIcons");
		zoomIn.setIconWidth(24);
		zoomIn.setIconHeight(25);

		zoomIn.setTitle("Zoom In");

		ToolActionLabelInfo zoomOut = new ToolActionLabelInfo();
		zoomOut.setName(ZoomOut);
		zoomOut.setIconName("zoomout");
		zoomOut.setIconCollectionName("ChartToolbarIcons");
		zoomOut.setIconWidth(24);
		zoomOut.setIconHeight(25);

		zoomOut.setTitle("Zoom Out");

		ToolActionLabelInfo zoomReset = new ToolActionLabelInfo();
		zoomReset.setName(ZoomReset);
		zoomReset.setIconName("reset");
		zoomReset.setIconCollectionName("ChartToolbarIcons");
		zoomReset.setIconWidth(24);
		zoomReset.setIconHeight(24);

		zoomReset.setTitle("Reset");
		// Reset's IsDisabled property follows the "ZoomResetIsDisabled" context value. That value
		// is recomputed whenever the toolbar is built and whenever WindowRect changes with a
		// non-empty rect.
		zoomReset.setContextBindings(new ToolContextBindingInfo[] {
			new Object() {
				public ToolContextBindingInfo invoke() {
					ToolContextBindingInfo contextBinding = new ToolContextBindingInfo();
					contextBinding.setContextKey("ZoomResetIsDisabled");
					contextBinding.setPropertyName("IsDisabled");
					return contextBinding;
					}
				}.invoke() });

		return new ToolActionInfo[] { zoomHeader, zoomIn, zoomOut, zoomReset };
	}

	/**
	 * The group separator here is given no name, so configureActionState matches nothing for it.
	 * The three checkboxes carry the names that onMaxValueCommand, onMinValueCommand and
	 * onAvgValueCommand handle.
	 */
	private ToolActionInfo[] getLinesActions()
	{
		ToolActionGroupHeaderInfo linesHeader = new ToolActionGroupHeaderInfo();
		linesHeader.setName(LinesHeader);
		linesHeader.setTitle("Lines");

		ToolActionSeparatorInfo linesSeparator = new ToolActionSeparatorInfo();
		linesSeparator.setIsGroupHeaderSeparator(true);

		ToolActionCheckboxInfo maxValue = new ToolActionCheckboxInfo();
		maxValue.setName(LinesMaxValue);
		maxValue.setTitle("Max value");
		maxValue.setIconName("analyze-lines-maxvalue");
		maxValue.setIconCollectionName("ChartToolbarIcons");
		maxValue.setIconWidth(24);
		maxValue.setIconHeight(25);

		ToolActionCheckboxInfo minValue = new ToolActionCheckboxInfo();
		minValue.setName(LinesMinValue);
		minValue.setTitle("Min value");
		minValue.setIconName("analyze-lines-minvalue");
		minValue.setIconCollectionName("ChartToolbarIcons");
		minValue.setIconWidth(24);
		minValue.setIconHeight(25);

		ToolActionCheckboxInfo average = new ToolActionCheckboxInfo();
		average.setName(LinesAverage);
		average.setTitle("Average");
		average.setIconName("analyze-seriesavg");
		average.setIconCollectionName("ChartToolbarIcons");
		average.setIconWidth(24);
		average.setIconHeight(25);

		return new ToolActionInfo[] { linesHeader, linesSeparator, maxValue, minValue, average };
	}

	/**
	 * All four radios are given the same channel, "trends". The None option has an icon name but
	 * no icon width or height set, unlike the other three.
	 */
	private ToolActionInfo[] getTrendsActions()
	{
		ToolActionGroupHeaderInfo trendsHeader = new ToolActionGroupHeaderInfo();
		trendsHeader.setName(TrendsHeader);
		trendsHeader.setTitle("Trends");

		ToolActionSeparatorInfo trendsSeparator = new ToolActionSeparatorInfo();
		trendsSeparator.setName(TrendsHeaderSeparator);
		trendsSeparator.setIsGroupHeaderSeparator(true);

		ToolActionRadioInfo exponential = new ToolActionRadioInfo();
		exponential.setName(TrendsExponential);
		exponential.setTitle("Exponential");
		exponential.setIconName("analyze-trends-exp");
		exponential.setIconCollectionName("ChartToolbarIcons");
		exponential.setChannel("trends");
		exponential.setIconWidth(24);
		exponential.setIconHeight(25);

		ToolActionRadioInfo linear = new ToolActionRadioInfo();
		linear.setName(TrendsLinear);
		linear.setTitle("Linear");
		linear.setIconName("analyze-trends-trendline");
		linear.setIconCollectionName("ChartToolbarIcons");
		linear.setChannel("trends");
		linear.setIconWidth(24);
		linear.setIconHeight(25);

		ToolActionRadioInfo logarithmic = new ToolActionRadioInfo();
		logarithmic.setName(TrendsLogarithmic);
		logarithmic.setTitle("Logarithmic");
		logarithmic.setIconName("analyze-trends-log");
		logarithmic.setIconCollectionName("ChartToolbarIcons");
		logarithmic.setChannel("trends");
		logarithmic.setIconWidth(24);
		logarithmic.setIconHeight(25);

		ToolActionRadioInfo noTrends = new ToolActionRadioInfo();
		noTrends.setName(TrendsNoTrends);
		noTrends.setTitle("None");
		noTrends.setChannel("trends");
		noTrends.setIconName("ig-NoIcon");

		return new ToolActionInfo[] {trendsHeader, trendsSeparator, exponential, linear, logarithmic, noTrends };
	}

	/**
	 * Builds a header, a flagged group separator and four radios that share the channel "time".
	 * The radios have no icons, and none of these names appears in configureActionState or in the
	 * dispatcher.
	 */
	private ToolActionInfo[] getTPHActions()
	{
		ToolActionGroupHeaderInfo tphHeader = new ToolActionGroupHeaderInfo();
		tphHeader.setName("TimePeriodHighlightHeader");
		tphHeader.setTitle("TIME HIGHLIGHT");

		ToolActionSeparatorInfo tphSeparator = new ToolActionSeparatorInfo();
		tphSeparator.setIsGroupHeaderSeparator(true);

		ToolActionRadioInfo quarters = new ToolActionRadioInfo();
		quarters.setName("Quarters");
		quarters.setTitle("Quarters");
		quarters.setChannel("time");

		ToolActionRadioInfo seasons = new ToolActionRadioInfo();
		seasons.setName("Seasons");
		seasons.setTitle("Seasons");
		seasons.setChannel("time");

		ToolActionRadioInfo weekends = new ToolActionRadioInfo();
		weekends.setName("Weekends");
		weekends.setTitle("Weekends");
		weekends.setChannel("time");

		ToolActionRadioInfo workDays = new ToolActionRadioInfo();
		workDays.setName("WorkDays");
		workDays.setTitle("Work days");
		workDays.setChannel("time");

		return new ToolActionInfo[] { tphHeader, tphSeparator, quarters, seasons, weekends, workDays };
	}

	/**
	 * The returned names, ShowValueLabels and ShowLastValueLabel, route to onShowValueLabels and
	 * onShowLastValueLabel. Only the first checkbox sets explicit icon dimensions.
	 */
	private ToolActionInfo[] getValueLabelsActions(SeriesViewer chart)
	{
		ToolActionGroupHeaderInfo valueLabelsHeader = new ToolActionGroupHeaderInfo();
		valueLabelsHeader.setName(ValueLabelsHeader);
		valueLabelsHeader.setTitle("Value Labels");

		ToolActionSeparatorInfo valueLabelsSeparator = new ToolActionSeparatorInfo();
		valueLabelsSeparator.setIsGroupHeaderSeparator(true);

		ToolActionCheckboxInfo showValueLabels = new ToolActionCheckboxInfo();
		showValueLabels.setName(ShowValueLabels);
		showValueLabels.setTitle("Show Value Labels");
		showValueLabels.setIconName("analyze-valuelabels");
		showValueLabels.setIconCollectionName("ChartToolbarIcons");
		showValueLabels.setIconWidth(24);
		showValueLabels.setIconHeight(24);

		ToolActionCheckboxInfo showLastValueLabel = new ToolActionCheckboxInfo();
		showLastValueLabel.setName(ShowLastValueLabel);
		showLastValueLabel.setTitle("Show Last Value Label");
		showLastValueLabel.setIconName("analyze-valuelabels-showlast");
		showLastValueLabel.setIconCollectionName("ChartToolbarIcons");

		return new ToolActionInfo[] { valueLabelsHeader, valueLabelsSeparator, showValueLabels, showLastValueLabel };
	}

	/**
	 * Returns the first series in the full series list that is a callout layer and also has
	 * auto-callout behavior enabled, or null if there is none. Plain callout layers without that
	 * flag are skipped, so they never drive the Value Labels checkbox or get toggled by it.
	 */
	private Series doesChartHaveCalloutLayer(SeriesViewer chart)
	{
		IEnumerator__1<Series> en = chart.getFullSeries().getEnumerator();
		while (en.moveNext())
		{
			Series s = en.getCurrent();

			if (getAnnotationLayerProxy().isCalloutLayer(s))
			{
				// make sure it's configured to be our toolbar layer!
				if (getAnnotationLayerProxy().getIsAutoCalloutBehaviorEnabled(s))
				{
					return s;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first final-value layer of any configuration, or null. Unlike the callout
	 * search, no extra flag is required.
	 */
	private Series doesChartHaveFinalValueLayer(SeriesViewer chart)
	{
		IEnumerator__1<Series> en = chart.getFullSeries().getEnumerator();
		while (en.moveNext())
		{
			Series s = en.getCurrent();

			if (getAnnotationLayerProxy().isFinalValueLayer(s))
			{
				return s;
			}
		}

		return null;
	}

	/**
	 * Returns the first value layer whose mode equals mode. For example, on a chart holding a
	 * GLOBAL_MAXIMUM layer and two AVERAGE layers, asking for GLOBAL_AVERAGE returns null, and
	 * asking for AVERAGE returns whichever AVERAGE layer comes first.
	 */
	private Series doesChartHaveValueLayer(SeriesViewer chart, ValueLayerValueMode mode)
	{
		IEnumerator__1<Series> en = chart.getFullSeries().getEnumerator();
		while (en.moveNext())
		{
			Series s = en.getCurrent();

			if (getAnnotationLayerProxy().isValueLayer(s))
			{
				if (getAnnotationLayerProxy().getValueMode(s) == mode)
				{
					return s;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first crosshair layer or null. onCrosshairsCommand uses the result to decide
	 * between toggling an existing layer and going through the automatic-series path.
	 */
	private Series doesChartHaveCrosshairLayer(SeriesViewer chart)
	{
		IEnumerator__1<Series> en = chart.getFullSeries().getEnumerator();
		while (en.moveNext())
		{
			Series s = en.getCurrent();

			if (getAnnotationLayerProxy().isCrosshairLayer(s))
			{
				return s;
			}
		}

		return null;
	}

	/**
	 * Only XamDataChart viewers are inspected; when dynamicCast yields null the result is false.
	 * One axis is enough: true as soon as any axis has a non-null, not fully transparent actual
	 * major stroke with a thickness other than 0.0. A NaN thickness also passes, since NaN != 0.0
	 * is true.
	 */
	private boolean areGridlinesVisible(SeriesViewer viewer)
	{
		XamDataChart chart = (XamDataChart) Caster.dynamicCast(viewer, XamDataChart.class);
		if (chart != null)
		{
			for (int i = 0; i < chart.getFullAxes().getCount(); i++)
			{
				// Reads the backing array directly, with getCount as the bound, so slots past the
				// count are never touched.
				Axis axis = chart.getFullAxes().inner[i];

				if (axis.getActualMajorStroke() != null &&
					!BrushUtilCore.isFullyTransparent(axis.getActualMajorStroke()) &&
					axis.getMajorStrokeThickness() != 0.0)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Unknown command ids fall through with nothing done and still return COMPLETED. CopyAsImage
	 * alone returns PENDING, because its completion is reported later through the viewer's
	 * CommandCompleted callback in onImageCaptured.
	 */
	@Override
	public ToolCommandExecutionState onToolCommandExecuting(SeriesViewer viewer, ToolCommand cmd)
	{
		if (StringHelper.areEqual(cmd.getCommandId(),ZoomReset))
		{
			onZoomResetCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),ZoomIn))
		{
			onZoomInCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),ZoomOut))
		{
			onZoomOutCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),ShowCrosshairs))
		{
			onCrosshairsCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),ShowGridlines))
		{
			onGridCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),LinesMaxValue))
		{
			onMaxValueCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),LinesMinValue))
		{
			onMinValueCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),LinesAverage))
		{
			onAvgValueCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),TrendsExponential))
		{
			onExponentialCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),TrendsLinear))
		{
			onLinearCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),TrendsLogarithmic))
		{
			onLogarithmicCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),TrendsNoTrends))
		{
			onNoTrendsCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),SeriesAverage))
		{
			onSeriesAvgCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),ShowValueLabels))
		{
			onShowValueLabels(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),ShowLastValueLabel))
		{
			onShowLastValueLabel(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),CopyAsImage))
		{
			onCopyAsImage(viewer, cmd);
			return ToolCommandExecutionState.PENDING;
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),AnnotationCreate))
		{
			onCreateAnnotationCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),AnnotationDelete))
		{
			onDeleteAnnotationCommand(viewer, cmd);
		}
		else if (StringHelper.areEqual(cmd.getCommandId(),AnnotationReset))
		{
			onResetAnnotationCommand(viewer, cmd);
		}

		return ToolCommandExecutionState.COMPLETED;
	}

	/**
	 * The three annotation handlers only forward to the viewer. The null guard makes a command
	 * with no viewer a no-op, and the command itself carries nothing they read.
	 */
	private void onCreateAnnotationCommand(SeriesViewer chart, ToolCommand command)
	{
		if (chart != null)
		{
			chart.startCreatingAnnotation();
		}
	}

	private void onDeleteAnnotationCommand(SeriesViewer chart, ToolCommand command)
	{
		if (chart != null)
		{
			chart.startDeletingAnnotation();
		}
	}

	private void onResetAnnotationCommand(SeriesViewer chart, ToolCommand command)
	{
		if (chart != null)
		{
			chart.resetAnnotations();
		}
	}

	@Override
	public void onTargetPropertyChanged(SeriesViewer viewer, String propertyName, Object oldValue, Object newValue)
	{
		// WindowRect changes refresh only the zoom-reset context. Other property names fall
		// through with no effect unless they are IsUserAnnotationsEnabled.
		if (StringHelper.areEqual(propertyName,"WindowRect"))
		{
			// Because this guard already rules out a null or empty rect, the expression below
			// reduces to width >= 1.0 && height >= 1.0. A rect 0.8 wide and 1.0 high sends false,
			// which enables Reset.
			if (viewer.getWindowRect() != null && !viewer.getWindowRect().getIsEmpty())
			{
				// refresh the state of the actions
				if (viewer.getContextAccessors() != null)
				{
					IEnumerator__1<IToolbarContextAccessor> contextEnumerator = viewer.getContextAccessors().getEnumerator();
					while (contextEnumerator.moveNext())
					{
						IToolbarContextAccessor contextValue = contextEnumerator.getCurrent();
						contextValue.setContextValue(
							"ZoomResetIsDisabled",
							ToolContextValueType.BOOL_VALUE,
							viewer.getWindowRect() == null || viewer.getWindowRect().getIsEmpty() ||
							viewer.getWindowRect()._width >= 1.0 &&
							viewer.getWindowRect()._height >= 1.0);

					}
				}
			}
		}
		else if (StringHelper.areEqual(propertyName,"IsUserAnnotationsEnabled"))
		{
			// Republishes the same int Visibility value that configureActionState sets, so the
			// annotation menu shows or collapses as the viewer's flag changes after the toolbar is
			// built.
			IEnumerator__1<IToolbarContextAccessor> contextEnumerator = viewer.getContextAccessors().getEnumerator();
			while (contextEnumerator.moveNext())
			{
				IToolbarContextAccessor contextValue = contextEnumerator.getCurrent();
				contextValue.setContextValue(
					"UserAnnotationsEnabled",
					ToolContextValueType.INT_VALUE,
					(viewer.getIsUserAnnotationsEnabled() ? com.lorvotor.mobile.controls.Visibility.VISIBLE : com.lorvotor.mobile.controls.Visibility.COLLAPSED).getValue());

			}
		}
	}

	/**
	 * Returns false when the command id is not commandName or when no argument is named
	 * "IsChecked". Otherwise it returns the first such argument's value. That value is unboxed
	 * from Boolean, so a null value throws NullPointerException and a non-Boolean value throws
	 * ClassCastException.
	 */
	private boolean isCommandEnabled(ToolCommand command, String commandName)
	{
		boolean result = false;

		if (StringHelper.areEqual(command.getCommandId(),commandName))
		{
			int x = 0;

			for (; x < command.getArgumentsList().length; x++)
			{
				ToolCommandArgument arg = command.getArgumentsList()[x];

				if (StringHelper.areEqual(arg.getArgumentName(), "IsChecked"))
				{
					result = (Boolean) arg.getValue();
					break;
				}
			}
		}

		return result;
	}

	/**
	 * A mutable holder for what the anonymous factory creates. Locals captured by the inner class
	 * must be effectively final, so the holder reference is final while its fields are written
	 * inside invoke().
	 */
	class CrosshairsCommandState
	{
		public AutomaticSeriesRequest autoSeries;
		public Series crosshairs;
	}

	/**
	 * An existing crosshair layer that no automatic request owns has its visibility flipped, and
	 * the command's IsChecked value is then ignored. Otherwise toggleAutomaticSeries adds or
	 * removes the toolbar's own crosshair layer according to IsChecked.
	 */
	private void onCrosshairsCommand(final SeriesViewer viewer, ToolCommand command)
	{
		final CrosshairsCommandState state = new CrosshairsCommandState();

		// special hidden checkbox behavior.  see if they want us to show/hide one of our charts.
		if (toggleSeriesIfNotAutomaticSeries(viewer, this.doesChartHaveCrosshairLayer(viewer)))
		{
			return;
		}

		// The factory runs only when the box is checked and no TOOLBAR_CROSSHAIRS request exists
		// yet. It creates a crosshair layer with on-axes crosshairs turned on and wraps it in an
		// overlay request.
		toggleAutomaticSeries(viewer, command, ShowCrosshairs, AutomaticSeriesPurpose.TOOLBAR_CROSSHAIRS, new Func__1<AutomaticSeriesRequest>() {
			public AutomaticSeriesRequest invoke() {
				state.crosshairs = getAnnotationLayerProxy().createCrosshairLayer();
				getAnnotationLayerProxy().setCrosshairOnAxesEnabled(state.crosshairs, true);
				state.autoSeries = new AutomaticSeriesRequest();
				state.autoSeries.setPurpose(com.lorvotor.mobile.controls.AutomaticSeriesPurpose.TOOLBAR_CROSSHAIRS);
				state.autoSeries.setIsOverlay(true);
				state.autoSeries.setSeries(state.crosshairs);
				return state.autoSeries;
			}
		});

	}

	/**
	 * Color is the axis's own major stroke when set and not fully transparent, else the chart
	 * default. Thickness is the axis's own when it is neither NaN nor 0.0, else toPixelUnits(1.0).
	 * For example, an axis with null stroke and NaN thickness records the default brush and one
	 * pixel unit. Any earlier entry for the axis is overwritten.
	 */
	private AxisStrokeSettings trackAxisSettings(Axis axis, Brush defaultGridlineColor)
	{
		AxisStrokeSettings settings = new AxisStrokeSettings();
		// if they've assigned custom gridlines thicknesses/colors,
		// use those instead of chart defaults.
		settings.setColor(axis.getMajorStroke() != null && !BrushUtilCore.isFullyTransparent(axis.getMajorStroke())
						  ? axis.getMajorStroke()
						  : defaultGridlineColor);
		settings.setThickness(!Double.isNaN(axis.getMajorStrokeThickness()) && axis.getMajorStrokeThickness() != 0.0
							  ? axis.getMajorStrokeThickness()
							  : DeviceUtils.toPixelUnits(1.0));

		_trackedAxis.setItem(axis, settings);

		return settings;
	}

	/**
	 * Hiding sets each axis's thickness to 0.0 but leaves its stroke, so the stroke still matches
	 * the tracked color when gridlines are shown again. Showing restores the tracked values only
	 * when the axis looks untouched since hiding. Otherwise it re-records from the current state
	 * and applies that.
	 */
	private void onGridCommand(SeriesViewer viewer, ToolCommand command)
	{
		if (!isCommandEnabled(command, ShowGridlines))
		{
			XamDataChart chart = (XamDataChart) Caster.dynamicCast(viewer, XamDataChart.class);
			if (chart != null)
			{
				for (int i = 0; i < chart.getFullAxes().getCount(); i++)
				{
					Axis axis = chart.getFullAxes().inner[i];

					// Settings are recorded only the first time an axis is hidden. A second hide
					// therefore keeps the original thickness instead of recording the 0.0 set
					// here.
					if (!_trackedAxis.containsKey(axis))
					{
						trackAxisSettings(axis, chart.getDefaultAxisMajorStroke());
					}

					axis.setMajorStrokeThickness(0.0);
				}
			}
		}
		else
		{
			XamDataChart chart = (XamDataChart) Caster.dynamicCast(viewer, XamDataChart.class);
			if (chart != null)
			{
				for (int i = 0; i < chart.getFullAxes().getCount(); i++)
				{
					Axis axis = chart.getFullAxes().inner[i];
					// Re-tracking happens when the axis was never hidden, when its stroke is no
					// longer the same brush object as the tracked color, or when its thickness is
					// no longer 0.0. If the app set brush D while hidden, the re-track records D
					// and, with thickness still 0.0, falls back to one pixel unit.
					if (!_trackedAxis.containsKey(axis) ||
						_trackedAxis.getItem(axis).getColor() != axis.getMajorStroke() ||
						axis.getMajorStrokeThickness() != 0.0)
					{
						AxisStrokeSettings settings = trackAxisSettings(axis, chart.getDefaultAxisMajorStroke());

						// apply the current (or default) gridline settings
						axis.setMajorStroke(settings.getColor());
						axis.setMajorStrokeThickness(settings.getThickness());

					}
					else
					{
						// restore the settings they had before
						axis.setMajorStroke(_trackedAxis.getItem(axis).getColor());
						// The untouched case: tracked {C, 2} with stroke still C and thickness 0.0
						// gets C and 2 back.
						axis.setMajorStrokeThickness(_trackedAxis.getItem(axis).getThickness());
					}
				}
			}
		}
	}

	/**
	 * Clears this purpose first, so choosing the same fit twice replaces the lines rather than
	 * stacking them. One trend layer is made for each category, financial, radial, polar or
	 * scatter series, and all share the purpose so a single removeRequestsWithPurpose drops them
	 * together. Candidates are gathered into a separate list before any layer is created.
	 */
	private void addTrendLines(SeriesViewer chart, TrendLineType type, AutomaticSeriesPurpose purpose, String fitType)
	{
		// manage our layers
		AutomaticSeriesManager mgr = chart.getAutomaticSeriesManager(chart);
		mgr.removeRequestsWithPurpose(purpose);

		List__1<Series> list = new List__1<Series>(new TypeInfo(Series.class));

		IEnumerator__1<Series> en = chart.getFullSeries().getEnumerator();
		while (en.moveNext())
		{
			Series s = en.getCurrent();
			if (s.getIsCategory() || s.getIsFinancialSeries() || s.getIsRadial() || s.getIsPolar() || s.getIsScatter())
			{
				// we want to add trend lines on top of these series types
				list.add(s);
			}
		}

		en = list.getEnumerator();
		while (en.moveNext())
		{
			Series seriesToAnnotate = en.getCurrent();

			Series trendline = getAnnotationLayerProxy().createTrendLineLayer();
			getAnnotationLayerProxy().setTrendLineTarget(trendline, seriesToAnnotate);
			getAnnotationLayerProxy().setTrendLineType(trendline, type);
			getAnnotationLayerProxy().setUseLegend(trendline, true);
			getAnnotationLayerProxy().setLegendItemBadgeShape(trendline, LegendItemBadgeShape.LINE);
			// Only string titles are used. A series titled "Sales" with fitType "Linear Fit" gives
			// a trend layer titled "Sales Linear Fit". A non-string or null title leaves the trend
			// layer untitled.
			if (seriesToAnnotate.getTitle() != null &&
				seriesToAnnotate.getTitle() instanceof String)
			{
				String title = (String) seriesToAnnotate.getTitle();
				getAnnotationLayerProxy().setTitle(trendline,
											  StringHelper.add(StringHelper.add(title, " "), fitType));
			}
			AutomaticSeriesRequest manageTrendLine = new AutomaticSeriesRequest();

			manageTrendLine.setPurpose(purpose);
			// Each request is tied to its target series through setBeforeSeries, and unlike the
			// other toolbar requests it is not flagged as an overlay.
			manageTrendLine.setBeforeSeries(seriesToAnnotate);
			manageTrendLine.setSeries(trendline);
			mgr.getAutomaticSeries().add(manageTrendLine);
		}
	}

	private void onExponentialCommand(SeriesViewer viewer, ToolCommand command)
	{
		// An unchecked trend radio does nothing, since the radio being checked does the switching.
		// The other two fits are removed here and addTrendLines removes this fit's own earlier
		// requests, so only one fit remains.
		if (isCommandEnabled(command, TrendsExponential))
		{
			AutomaticSeriesManager mgr = viewer.getAutomaticSeriesManager(viewer);
			mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LOGARITHMIC);
			mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LINEAR);
			addTrendLines(viewer, TrendLineType.EXPONENTIAL_FIT, AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_EXPONENTIAL, "Exponential Fit");
		}
	}

	private void onLinearCommand(SeriesViewer viewer, ToolCommand command)
	{
		if (isCommandEnabled(command, TrendsLinear))
		{
			AutomaticSeriesManager mgr = viewer.getAutomaticSeriesManager(viewer);
			mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LOGARITHMIC);
			mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_EXPONENTIAL);
			addTrendLines(viewer, TrendLineType.LINEAR_FIT, AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LINEAR, "Linear Fit");
		}
	}

	private void onLogarithmicCommand(SeriesViewer viewer, ToolCommand command)
	{
		if (isCommandEnabled(command, TrendsLogarithmic))
		{
			AutomaticSeriesManager mgr = viewer.getAutomaticSeriesManager(viewer);
			mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LINEAR);
			mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_EXPONENTIAL);
			addTrendLines(viewer, TrendLineType.LOGARITHMIC_FIT, AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LOGARITHMIC, "Logarithmic Fit");
		}
	}

	/**
	 * Does not read IsChecked: any command with this id clears all three trend purposes.
	 */
	private void onNoTrendsCommand(SeriesViewer viewer, ToolCommand command)
	{
		AutomaticSeriesManager mgr = viewer.getAutomaticSeriesManager(viewer);
		mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_EXPONENTIAL);
		mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LINEAR);
		mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_TREND_LINE_LAYER_LOGARITHMIC);
	}

	/**
	 * Checked with no request for purpose adds the factory's request. Unchecked with one present
	 * removes every request with that purpose. The other two combinations do nothing, so repeating
	 * a command is harmless. The factory is only invoked in the add case.
	 */
	private void toggleAutomaticSeries(SeriesViewer viewer, ToolCommand command, String commandName, AutomaticSeriesPurpose purpose, Func__1<AutomaticSeriesRequest> createRequest)
	{
		boolean isChecked = isCommandEnabled(command, commandName);

		AutomaticSeriesManager mgr = viewer.getAutomaticSeriesManager(viewer);
		if (isChecked && !mgr.hasPurpose(purpose))
		{
			if (getHasAnnotationLayerProxy() && createRequest != null)
			{
				mgr.getAutomaticSeries().add(createRequest.invoke());
			}
		}

		if (!isChecked && mgr.hasPurpose(purpose))
		{
			mgr.removeRequestsWithPurpose(purpose);
		}
	}

	private void onMaxValueCommand(SeriesViewer chart, ToolCommand command)
	{
		final MaxValueCommandState state = new MaxValueCommandState();

		// special hidden checkbox behavior.  see if they want us to show/hide one of our charts.
		Series maxValueLayer = doesChartHaveValueLayer(chart, ValueLayerValueMode.GLOBAL_MAXIMUM);
		// A global-maximum layer not owned by an automatic request has its visibility flipped and
		// the command ends there. A layer that the manager owns falls through to
		// toggleAutomaticSeries, which follows IsChecked.
		if (maxValueLayer != null && getAnnotationLayerProxy().getValueMode(maxValueLayer) == ValueLayerValueMode.GLOBAL_MAXIMUM)
		{
			if (toggleSeriesIfNotAutomaticSeries(chart, maxValueLayer))
			{
				return;
			}
		}

		// The created layer shows the chart-wide maximum, annotates it on the value axis, and
		// appears in the legend as "Maximum" with a line badge.
		toggleAutomaticSeries(chart, command, LinesMaxValue, AutomaticSeriesPurpose.TOOLBAR_MAX_VALUE_LAYER, new Func__1<AutomaticSeriesRequest>() {
			public AutomaticSeriesRequest invoke() {
				state.overlay = getAnnotationLayerProxy().createValueLayer();
				getAnnotationLayerProxy().setValueMode(state.overlay, ValueLayerValueMode.GLOBAL_MAXIMUM);
				getAnnotationLayerProxy().setValueAxisAnnotationEnabled(state.overlay, true);
				getAnnotationLayerProxy().setUseLegend(state.overlay, true);
				getAnnotationLayerProxy().setTitle(state.overlay, "Maximum");
				getAnnotationLayerProxy().setLegendItemBadgeShape(state.overlay, LegendItemBadgeShape.LINE);
				state.autoSeries = new AutomaticSeriesRequest();
				state.autoSeries.setPurpose(com.lorvotor.mobile.controls.AutomaticSeriesPurpose.TOOLBAR_MAX_VALUE_LAYER);
				state.autoSeries.setIsOverlay(true);
				state.autoSeries.setSeries(state.overlay);
				return state.autoSeries;
			}
		});

	}

	private void onMinValueCommand(SeriesViewer chart, ToolCommand command)
	{
		final MinValueCommandState state = new MinValueCommandState();

		// special hidden min value checkbox behavior.  see if they want us to show/hide one of our charts.
		Series minValueLayer = doesChartHaveValueLayer(chart, ValueLayerValueMode.GLOBAL_MINIMUM);
		// Same ownership rule as the maximum case: only a minimum layer that no automatic request
		// owns is flipped directly.
		if (minValueLayer != null)
		{
			if (toggleSeriesIfNotAutomaticSeries(chart, minValueLayer))
			{
				return;
			}
		}

		toggleAutomaticSeries(chart, command, LinesMinValue, AutomaticSeriesPurpose.TOOLBAR_MIN_VALUE_LAYER, new Func__1<AutomaticSeriesRequest>() {
			public AutomaticSeriesRequest invoke() {
				state.overlay = getAnnotationLayerProxy().createValueLayer();
				getAnnotationLayerProxy().setValueMode(state.overlay, ValueLayerValueMode.GLOBAL_MINIMUM);
				getAnnotationLayerProxy().setValueAxisAnnotationEnabled(state.overlay, true);
				getAnnotationLayerProxy().setUseLegend(state.overlay, true);
				getAnnotationLayerProxy().setTitle(state.overlay, "Minimum");
				getAnnotationLayerProxy().setLegendItemBadgeShape(state.overlay, LegendItemBadgeShape.LINE);
				state.autoSeries = new AutomaticSeriesRequest();
				state.autoSeries.setPurpose(com.lorvotor.mobile.controls.AutomaticSeriesPurpose.TOOLBAR_MIN_VALUE_LAYER);
				state.autoSeries.setIsOverlay(true);
				state.autoSeries.setSeries(state.overlay);
				return state.autoSeries;
			}
		});

	}

	private void onAvgValueCommand(SeriesViewer chart, ToolCommand command)
	{
		final AverageCommandState state = new AverageCommandState();

		// special hidden checkbox behavior.  see if they want us to show/hide one of our charts.
		Series avgLayer = doesChartHaveValueLayer(chart, ValueLayerValueMode.GLOBAL_AVERAGE);
		// Same ownership rule for the GLOBAL_AVERAGE layer. This is the single chart-wide average,
		// unlike the per-series layers built by onSeriesAvgCommand.
		if (avgLayer != null)
		{
			if (toggleSeriesIfNotAutomaticSeries(chart, avgLayer))
			{
				return;
			}
		}

		toggleAutomaticSeries(chart, command, LinesAverage, AutomaticSeriesPurpose.TOOLBAR_AVG_VALUE_LAYER, new Func__1<AutomaticSeriesRequest>() {
			public AutomaticSeriesRequest invoke() {
				state.overlay = getAnnotationLayerProxy().createValueLayer();
				getAnnotationLayerProxy().setValueMode(state.overlay, ValueLayerValueMode.GLOBAL_AVERAGE);
				getAnnotationLayerProxy().setValueAxisAnnotationEnabled(state.overlay, true);
				getAnnotationLayerProxy().setUseLegend(state.overlay, true);
				getAnnotationLayerProxy().setTitle(state.overlay, "Average");
				getAnnotationLayerProxy().setLegendItemBadgeShape(state.overlay, LegendItemBadgeShape.LINE);
				state.autoSeries = new AutomaticSeriesRequest();
				state.autoSeries.setPurpose(com.lorvotor.mobile.controls.AutomaticSeriesPurpose.TOOLBAR_AVG_VALUE_LAYER);
				state.autoSeries.setIsOverlay(true);
				state.autoSeries.setSeries(state.overlay);
				return state.autoSeries;
			}
		});

	}

	/**
	 * Ignores IsChecked and toggles on existence: if any AVERAGE value layer is found, even one
	 * the app added, every TOOLBAR_SERIES_AVG_LAYER request is removed. Otherwise one AVERAGE
	 * layer is added per series that is not an annotation layer. A chart with two data series and
	 * a crosshair layer gets two requests.
	 */
	private void onSeriesAvgCommand(SeriesViewer chart, ToolCommand command)
	{
		Series overlay;
		AutomaticSeriesManager mgr = chart.getAutomaticSeriesManager(chart);
		if (doesChartHaveValueLayer(chart, ValueLayerValueMode.AVERAGE) != null)
		{
			// clean up our series
			mgr.removeRequestsWithPurpose(AutomaticSeriesPurpose.TOOLBAR_SERIES_AVG_LAYER);
		}
		else
		{
			if (getHasAnnotationLayerProxy())
			{
				// add an average value layer for each series that isn't an annotation layer
				int count = chart.getFullSeries().getCount();
				for (int i = 0; i < count; i++)
				{
					Series s = chart.getFullSeries().inner[i];
					if (s.getIsAnnotationLayer())
					{
						continue;
					}

					// draw overlay

					overlay = getAnnotationLayerProxy().createValueLayer();
					getAnnotationLayerProxy().setValueMode(overlay, ValueLayerValueMode.AVERAGE);
					getAnnotationLayerProxy().setValueAxisAnnotationEnabled(overlay, true);
					// Legend use follows the chart's SeriesValueLayerUseLegend setting, whereas
					// the global min, max and average layers always use the legend.
					getAnnotationLayerProxy().setUseLegend(overlay, chart.getSeriesValueLayerUseLegend());

					if (s.getTitle() != null &&
						s.getTitle() instanceof String)
					{
						String title = (String) s.getTitle();
						// A series titled "Revenue" gives "Revenue Avg"; a non-string title leaves
						// the layer untitled. The layer also takes the target series' actual
						// brush, so its line matches that series' color.
						getAnnotationLayerProxy().setTitle(overlay, StringHelper.add(title, " Avg"));
					}

					getAnnotationLayerProxy().setLegendItemBadgeShape(overlay, LegendItemBadgeShape.LINE);
					getAnnotationLayerProxy().setTargetSeries(overlay, s);
					getAnnotationLayerProxy().setBrush(overlay, s.getActualBrush());

					AutomaticSeriesRequest manageOverlay = new AutomaticSeriesRequest();
					manageOverlay.setPurpose(AutomaticSeriesPurpose.TOOLBAR_SERIES_AVG_LAYER);
					manageOverlay.setIsOverlay(true);
					manageOverlay.setSeries(overlay);
					mgr.getAutomaticSeries().add(manageOverlay);
				}
			}
		}
	}

	// hidden special value layer support
	private boolean toggleSeriesIfNotAutomaticSeries(SeriesViewer chart, Series s)
	{
		// Returns false for null, or when s is the series of any automatic request, because those
		// belong to the manager and toggleAutomaticSeries handles them. Otherwise it flips VISIBLE
		// to COLLAPSED or COLLAPSED to VISIBLE and returns true. Any other visibility value is
		// left alone and returns false, which lets the caller go on to the automatic path.
		if (s != null)
		{
			IEnumerator__1<AutomaticSeriesRequest> en = chart.getAutomaticSeriesManager(chart).getAutomaticSeries().getEnumerator();

			while (en.moveNext())
			{
				AutomaticSeriesRequest request = en.getCurrent();
				if (request.getSeries() == s)
				{
					return false;
				}
			}

			// if not one of ours, we'll manage its visibility
			if (s.getVisibility() == com.lorvotor.mobile.controls.Visibility.VISIBLE)
			{
				s.setVisibility(com.lorvotor.mobile.controls.Visibility.COLLAPSED);
				return true;
			}

			if (s.getVisibility() == com.lorvotor.mobile.controls.Visibility.COLLAPSED)
			{
				s.setVisibility(com.lorvotor.mobile.controls.Visibility.VISIBLE);
				return true;
			}
		}

		return false;
	}

	/**
	 * Holder written by the maximum factory. The minimum and average holders below have the same
	 * two fields and serve the same captured-variable role.
	 */
	class MaxValueCommandState
	{
		public AutomaticSeriesRequest autoSeries;
		public Series overlay;
	}

	class MinValueCommandState
	{
		public AutomaticSeriesRequest autoSeries;
		public Series overlay;
	}

	class AverageCommandState
	{
		public AutomaticSeriesRequest autoSeries;
		public Series overlay;
	}

	/**
	 * Holds the viewer and the loop variables used inside the callout factory, so the anonymous
	 * class can write them despite Java's effectively-final capture rule.
	 */
	class ShowValueLabelsState
	{
		public MarkerType markerType;
		public Series overlay;
		public Series series;
		public AutomaticSeriesRequest autoSeries;
		public SeriesViewer target;
	}

	private void onShowValueLabels(SeriesViewer target, ToolCommand command)
	{
		final ShowValueLabelsState state = new ShowValueLabelsState();
		state.target = target;
		// special hidden checkbox behavior.  see if they want us to show/hide one of our charts.
		Series calloutChart = doesChartHaveCalloutLayer(state.target);
		// A callout layer qualifies only if doesChartHaveCalloutLayer found one with auto-callout
		// behavior. If it is not owned by the manager it is just shown or collapsed, and no marker
		// changes are made.
		if (toggleSeriesIfNotAutomaticSeries(state.target, calloutChart))
		{
			return;
		}

		toggleAutomaticSeries(state.target, command, ShowValueLabels, AutomaticSeriesPurpose.TOOLBAR_CALLOUTS, new Func__1<AutomaticSeriesRequest>() {
			public AutomaticSeriesRequest invoke() {
				IEnumerator__1<Series> en = state.target.getFullSeries().getEnumerator();
				while (en.moveNext())
				{
					state.series = en.getCurrent();

					// make sure our markers are visible
					if (state.series.getIsCategory() &&
						getHasHorizontalAnchoredCategorySeriesProxy() &&
						getHorizontalAnchoredCategorySeriesProxy().matchesType(state.series))
					{

						state.markerType = getHorizontalAnchoredCategorySeriesProxy().getMarkerType(state.series);
						if (state.markerType == MarkerType.NONE)
						{
							getHorizontalAnchoredCategorySeriesProxy().setMarkerType(state.series, MarkerType.HIDDEN);
						}
					}
				}

				// make callout layer
				state.overlay = getAnnotationLayerProxy().createCalloutLayer();
				// Auto-callout behavior is turned on here, and it is the flag
				// doesChartHaveCalloutLayer requires. Without it, the new layer would not be
				// recognized later for the checkbox state.
				getAnnotationLayerProxy().setIsAutoCalloutBehaviorEnabled(state.overlay, true);
				state.autoSeries = new AutomaticSeriesRequest();
				state.autoSeries.setPurpose(com.lorvotor.mobile.controls.AutomaticSeriesPurpose.TOOLBAR_CALLOUTS);
				state.autoSeries.setIsOverlay(true);
				state.autoSeries.setSeries(state.overlay);
				return state.autoSeries;
			}
		});

	}

	class ShowLastValueLabelState
	{
		public Axis[] axes;
		Axis axis;
		public AutomaticSeriesRequest autoSeries;
		public Series overlay;
		public Series series;
		public SeriesViewer target;
	}

	/**
	 * An unowned final-value layer is flipped. Otherwise, when checked and absent, the factory
	 * marks every numeric axis of every series to avoid annotation collisions, then adds one
	 * final-value overlay.
	 */
	private void onShowLastValueLabel(SeriesViewer target, ToolCommand command)
	{
		final ShowLastValueLabelState state = new ShowLastValueLabelState();
		state.target = target;
		// special hidden checkbox behavior.  see if they want us to show/hide one of our charts.
		Series finalValueChart = doesChartHaveFinalValueLayer(state.target);
		if (toggleSeriesIfNotAutomaticSeries(state.target, finalValueChart))
		{
			return;
		}

		toggleAutomaticSeries(state.target, command, ShowLastValueLabel, AutomaticSeriesPurpose.TOOLBAR_FINAL_VALUE, new Func__1<AutomaticSeriesRequest>() {
			public AutomaticSeriesRequest invoke() {
				IEnumerator__1<Series> en = state.target.getFullSeries().getEnumerator();
				while (en.moveNext())
				{
					state.series = en.getCurrent();
					state.axes = state.series.getAxes();
					if (state.axes != null)
					{
						for (int i = 0; i < state.axes.length; i++)
						{
							state.axis = state.axes[i];
							// Axes shared by several series are visited once per series, and each
							// visit sets the same value.
							if (state.axis.getIsNumeric())
							{
								// numeric axes must avoid collisions with the value annotations
								state.axis.setShouldAvoidAnnotationCollisions(true);
							}
						}
					}
				}

				// make final value layer
				state.overlay = getAnnotationLayerProxy().createFinalValueLayer();
				state.autoSeries = new AutomaticSeriesRequest();
				state.autoSeries.setPurpose(com.lorvotor.mobile.controls.AutomaticSeriesPurpose.TOOLBAR_FINAL_VALUE);
				state.autoSeries.setIsOverlay(true);
				state.autoSeries.setSeries(state.overlay);
				return state.autoSeries;
			}
		});

	}

	/**
	 * Stores the command for onImageCaptured and prepares PNG settings with AddToClipboard set.
	 * The dispatcher returns PENDING for this id, so completion is reported through the viewer's
	 * CommandCompleted callback.
	 */
	private void onCopyAsImage(SeriesViewer viewer, ToolCommand command)
	{
		_pendingCaptureCommand = command;
		CaptureImageSettings settings = new CaptureImageSettings();
		settings.setAddToClipboard(true);
		settings.setFormat(CaptureImageFormat.PNG);
	}

	class ImageCapturedState
	{
		public ImageCapturedEventArgs args;
	}

	/**
	 * Requires onCopyAsImage to have set _pendingCaptureCommand first and sender to be a
	 * SeriesViewer; otherwise the call throws. The command's argument list is replaced by a single
	 * "Image" argument holding the base64 data, and CommandCompleted is then invoked only when the
	 * viewer has one.
	 */
	private void /* Handler */ onImageCaptured(Object sender, ImageCapturedEventArgs e)
	{
		final ImageCapturedState state = new ImageCapturedState();
		state.args = e;
		_pendingCaptureCommand.setArgumentsList(new ToolCommandArgument[] { new Object() {
									  public ToolCommandArgument invoke() {
										  ToolCommandArgument argument = new ToolCommandArgument();
										  argument.setArgumentName("Image");
										  argument.setValue(state.args.getBase64Data());
										  return argument;
									  }
								  }.invoke() });
		SeriesViewer viewer = (SeriesViewer) sender;

		if (viewer.getCommandCompleted() != null)
		{
			viewer.getCommandCompleted().invoke(_pendingCaptureCommand);
		}
	}

	private void onZoomInCommand(SeriesViewer viewer, ToolCommand command)
	{
		// Both zoom handlers pass the same fixed step, 0.05, and ignore the command's arguments.
		viewer.zoomIn(0.05);
	}

	private void onZoomOutCommand(SeriesViewer viewer, ToolCommand command)
	{
		viewer.zoomOut(0.05);
	}

	private void onZoomResetCommand(SeriesViewer viewer, ToolCommand command)
	{
		// Reset delegates entirely to the viewer. The Reset item's disabled state is refreshed by
		// onTargetPropertyChanged when WindowRect changes.
		viewer.resetZoom();
	}

	// the proxies are always available
	private boolean getHasAnnotationLayerProxy()
	{
		// Because these return the constant true, the getHasAnnotationLayerProxy check in
		// toggleAutomaticSeries and onSeriesAvgCommand always passes. The same holds for the
		// getHasHorizontalAnchoredCategorySeriesProxy check in onShowValueLabels.
		return true;
	}

	private boolean getHasFinancialPriceSeriesProxy()
	{
		return true;
	}

	private boolean getHasHorizontalAnchoredCategorySeriesProxy()
	{
		return true;
	}
}
