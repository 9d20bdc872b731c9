/*
 * Draws a linear gauge onto a container's rendering context and keeps the gauge's brushes, fonts
 * and layout in step with it. The constructor only allocates the needle, scale and backing paths
 * and the pooled lists. onInit pushes default brushes to the gauge and keeps a copy of them.
 * onContainerProvided then wires size, invalidation and touch events, sizes the viewports, applies
 * styles and renders. Brush defaults and user choices share one flag, _ignoreBrushChanged: while
 * it is raised, change callbacks are dropped, so brushes the view pushes itself are not recorded
 * as user values. Layout runs through scheduleArrange/arrange, which is coalesced by _scheduled
 * and drained before each render in handleInvalidated.
 */
package com.lorvotor.mobile.controls;

class XamLinearGaugeView {

    private static BrushCollection rangeBrushes;

    private static BrushCollection rangeOutlines;

    private static final double TEXT_MARGIN = 0;

    private Brush _fontBrush;
    /**
     * Starting font, Verdana at 12 converted by DeviceUtils to font pixel units; updateStyle
     * replaces it with the gauge's font info or the container's font.
     */
    private FontInfo _font = FontUtil.toFontInfo(StringHelper.add("Verdana;", DeviceUtils.toFontPixelUnits(12)));
    /**
     * Gauge model this view serves: it receives the brush setters, viewports and mouse events, and
     * does the actual geometry in arrangeGauge.
     */
    private XamLinearGauge _linearGauge;
    private EventProxy _eventProxy;

    // Context
    private double _currentFontHeight;

    private Number _canvasWidth;

    private Number _canvasHeight;
    private ComponentContainer _container;
    /**
     * Null until onContainerProvided fetches it from the container; render and the measuring
     * methods dereference it.
     */
    private RenderingContext _context;

    // Active
    private List__1<Path> _activeRangePaths;
    private List__1<Path> _activePaths;
    private List__1<TextBlock> _activeLabels;
    private List__1<TextBlock> _activeTitles;

    //tooltips
    private boolean _toolTipVisible;
    private boolean _toolTipShowPending;
    private int _hideTooltipTimeoutId;
    private int _showTooltipTimeoutId;
    private LinearGraphTooltipDataContext _toolTipContext;
    private CustomContent _tooltip;
    /**
     * Copied once from the gauge in onInit, so later changes to the gauge's show delay are not
     * reflected here.
     */
    private int _showTooltipTimeout;

    /**
     * Tooltip point, type and index are copied as they stand into each ToolTipInfo by
     * getToolTipInfo; index -1 and type null are the starting values.
     */
    private Point _tooltipPoint;
    /**
     * Default range colours from the latest getDefaultColors call; tooltips also fall back to them
     * for ranges that have no brush of their own.
     */
    private BrushCollection _rangeBrushes;
    private BrushCollection _rangeOutlines;
    /**
     * Null means the user has not supplied (or has unassigned) range brushes or outlines, and only
     * then are the defaults pushed to the gauge.
     */
    private BrushCollection _userRangeBrushes = null;
    private BrushCollection _userRangeOutlines = null;
    /**
     * Raised around every block where the view itself calls gauge brush setters; brush-change
     * callbacks that arrive while it is true are ignored.
     */
    private boolean _ignoreBrushChanged = false;

    /**
     * A non-null value marks a brush the user set on the gauge; updateBrush leaves that gauge
     * property alone when restoring defaults.
     */
    private Brush _userNeedleOutline;
    private Brush _userNeedleBrush;
    private Brush _userTickBrush;
    private Brush _userMinorTickBrush;
    private Brush _userScaleBrush;
    private Brush _userScaleOutline;
    private Brush _userBackingBrush;
    private Brush _userBackingOutline;

    //Brush mgmt
    private String[] _brushNames = new String[]{"needle", "backing", "scale", "tick", "minortick", "label"};
    private String _tooltipType = null;
    private int _tooltipIndex = -1;
    /**
     * Fallback fill for labels in setTextBrush; updateBrush replaces it with the "label" entry,
     * which is the font brush captured in onInit.
     */
    private Brush _labelBrush = new Object() {
        public Brush invoke() {
            Brush brush = new Brush();
            brush.setFill("black");
            return brush;
        }
    }.invoke();

    /**
     * Range paths in drawing order, stored by reference from setRangeRenderOrder; render draws
     * them after backing and scale, and exportViewShapes exports them in the same order.
     */
    private List__1<Path> _rangesInOrder;

    /**
     * Snapshot of the default brushes: category name maps to a "fill" and an "outline" brush,
     * captured in onInit and replayed by updateBrushes.
     */
    private Dictionary__2<String, Dictionary__2<String, Brush>> _actualBrushes;
    private static Dictionary__2<String, Brush> gradientBrushes = new Dictionary__2(new TypeInfo(String.class), new TypeInfo(Brush.class));
    //#region elements
    Path _needlePath;
    Path _scalePath;
    Path _backingPath;

    //#endregion



    //#region XamLinearGauge
    //#region LinearGauge
    protected XamLinearGauge setLinearGauge(XamLinearGauge value) {
        _linearGauge = value;
        return value;
    }

    protected XamLinearGauge getLinearGauge() {
        return _linearGauge;
    }

    //#endregion

    //#region ActiveRangePaths
    List__1<Path> setActiveRangePaths(List__1<Path> value) {
        _activeRangePaths = value;
        return value;
    }

    List__1<Path> getActiveRangePaths() {
        return _activeRangePaths;
    }

    //#endregion

    //#region ActivePaths
    List__1<Path> setActivePaths(List__1<Path> value) {
        _activePaths = value;
        return value;
    }

    List__1<Path> getActivePaths() {
        return _activePaths;
    }

    //#endregion

    //#region ActiveLabels
    List__1<TextBlock> setActiveLabels(List__1<TextBlock> value) {
        _activeLabels = value;
        return value;
    }

    List__1<TextBlock> getActiveLabels() {
        return _activeLabels;
    }

    //#endregion

    //#region ActiveTitles
    List__1<TextBlock> setActiveTitles(List__1<TextBlock> value) {
        _activeTitles = value;
        return value;
    }

    List__1<TextBlock> getActiveTitles() {
        return _activeTitles;
    }
    //#endregion

    //#endregion

    /**
     * Initializes a new instance of the <see cref="XamLinearGaugeView"/> class.
     * @param linearGauge
     */
    public XamLinearGaugeView(XamLinearGauge linearGauge) {
        // Only allocation happens here; brushes need onInit, and drawing needs onContainerProvided
        // to supply container and context.
        setLinearGauge(linearGauge);


        _actualBrushes = new Dictionary__2(new TypeInfo(String.class), new TypeInfo(Dictionary__2.class, new TypeInfo[]{}));
        _needlePath = new Path();
        _scalePath = new Path();
        _backingPath = new Path();

        // Lists start empty and grow only through the pool create methods.
        setActiveRangePaths(new List__1(new TypeInfo(Path.class)));
        setActivePaths(new List__1(new TypeInfo(Path.class)));
        setActiveLabels(new List__1(new TypeInfo(TextBlock.class)));
        setActiveTitles(new List__1(new TypeInfo(TextBlock.class)));

    }

    /**
     * Must run before brushes can be restored, because the _actualBrushes snapshot it builds is
     * the only source updateBrushes uses.
     */
    public void onInit() {
        setToolTipContext(new LinearGraphTooltipDataContext());

        //  Initialize state
        _showTooltipTimeout = getLinearGauge().getShowToolTipTimeout();

        // Raised so the default setters below are not recorded as user brushes by onBrushChanged.
        _ignoreBrushChanged = true;

        getLinearGauge().setNeedleBrush(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#999999");
                return brush;
            }
        }.invoke());
        getLinearGauge().setNeedleOutline(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#FFFFFF");
                return brush;
            }
        }.invoke());

        getLinearGauge().setTickBrush(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("rgba(0,0,0,0.23)");
                return brush;
            }
        }.invoke());
        getLinearGauge().setMinorTickBrush(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("rgba(0,0,0,0.13)");
                return brush;
            }
        }.invoke());

        getLinearGauge().setScaleBrush(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("transparent");
                return brush;
            }
        }.invoke());

        getLinearGauge().setBackingBrush(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#FFFFFF");
                return brush;
            }
        }.invoke());
        getLinearGauge().setBackingOutline(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#FFFFFF");
                return brush;
            }
        }.invoke());

        // Same font string as the _font field default, so gauge and view start out agreeing.
        getLinearGauge().setFont(FontUtil.toFontInfo(StringHelper.add("Verdana;", DeviceUtils.toFontPixelUnits(12))));
        getLinearGauge().setFontBrush(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#666666");
                return brush;
            }
        }.invoke());

        // Reads the brushes back from the gauge after setting them, so the snapshot holds whatever
        // the gauge kept; tick, minortick and label store one brush as both fill and outline.
        _actualBrushes.add("needle", new Dictionary__2(new TypeInfo(String.class), new TypeInfo(Brush.class)));
        _actualBrushes.getItem("needle").add("fill", getLinearGauge().getNeedleBrush());
        _actualBrushes.getItem("needle").add("outline", getLinearGauge().getNeedleOutline());

        _actualBrushes.add("backing", new Dictionary__2(new TypeInfo(String.class), new TypeInfo(Brush.class)));
        _actualBrushes.getItem("backing").add("fill", getLinearGauge().getBackingBrush());
        _actualBrushes.getItem("backing").add("outline", getLinearGauge().getBackingOutline());

        _actualBrushes.add("scale", new Dictionary__2(new TypeInfo(String.class), new TypeInfo(Brush.class)));
        _actualBrushes.getItem("scale").add("fill", getLinearGauge().getScaleBrush());
        // The scale's outline entry is the scale fill brush, so restoring defaults sets
        // ScaleOutline to that same brush.
        _actualBrushes.getItem("scale").add("outline", getLinearGauge().getScaleBrush());

        _actualBrushes.add("tick", new Dictionary__2(new TypeInfo(String.class), new TypeInfo(Brush.class)));
        _actualBrushes.getItem("tick").add("fill", getLinearGauge().getTickBrush());
        _actualBrushes.getItem("tick").add("outline", getLinearGauge().getTickBrush());

        _actualBrushes.add("minortick", new Dictionary__2(new TypeInfo(String.class), new TypeInfo(Brush.class)));
        _actualBrushes.getItem("minortick").add("fill", getLinearGauge().getMinorTickBrush());
        _actualBrushes.getItem("minortick").add("outline", getLinearGauge().getMinorTickBrush());

        _actualBrushes.add("label", new Dictionary__2(new TypeInfo(String.class), new TypeInfo(Brush.class)));
        _actualBrushes.getItem("label").add("fill", getLinearGauge().getFontBrush());
        _actualBrushes.getItem("label").add("outline", getLinearGauge().getFontBrush());

        // Lowered only after the snapshot, so any callback from the reads above is ignored as
        // well.
        _ignoreBrushChanged = false;
    }

    public Path getNeedlePath() {
        return _needlePath;
    }

    public Path getScalePath() {
        return _scalePath;
    }

    public Path getBackingPath() {
        return _backingPath;
    }

    /**
     * Stores fresh default range brushes and outlines and pushes those the user has not set to the
     * gauge with change tracking off, so they are not taken for user values.
     */
    private void getDefaultColors() {
        this._ignoreBrushChanged = true;
        _rangeBrushes = getDefaultRangeBrushes();
        _rangeOutlines = getDefaultRangeOutlines();

        // Defaults reach the gauge only for collections the user has not set; a user's range
        // brushes survive every styleUpdated.
        if (_userRangeBrushes == null) {
            getLinearGauge().setRangeBrushes(_rangeBrushes);
        }
        if (_userRangeOutlines == null) {
            getLinearGauge().setRangeOutlines(_rangeOutlines);
        }

        this._ignoreBrushChanged = false;
    }

    /**
     * Builds a new collection of five solid fills on each call, so no two calls return the same
     * Brush instances.
     */
    public static BrushCollection getDefaultRangeBrushes() {
        BrushCollection defaultRangeColors = new BrushCollection();

        defaultRangeColors.add(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#0078C8");
                return brush;
            }
        }.invoke());
        defaultRangeColors.add(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#0099FF");
                return brush;
            }
        }.invoke());
        defaultRangeColors.add(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#21A7FF");
                return brush;
            }
        }.invoke());
        defaultRangeColors.add(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#4FB9FF");
                return brush;
            }
        }.invoke());
        defaultRangeColors.add(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("#79C9FF");
                return brush;
            }
        }.invoke());


        return defaultRangeColors;
    }

    /**
     * A single transparent outline; ranges beyond the first get their outline through
     * getBrushByIndex on this one-item collection.
     */
    public static BrushCollection getDefaultRangeOutlines() {
        BrushCollection defaultRangeOutlineColors = new BrushCollection();
        defaultRangeOutlineColors.add(new Object() {
            public Brush invoke() {
                Brush brush = new Brush();
                brush.setFill("transparent");
                return brush;
            }
        }.invoke());
        return defaultRangeOutlineColors;
    }

    /**
     * Restores the onInit defaults for every category the user has not overridden. Example: the
     * user sets NeedleBrush, then sets it to null; onBrushChanged clears _userNeedleBrush and
     * calls this, so the needle fill returns to the captured default.
     */
    private void updateBrushes() {
        _ignoreBrushChanged = true;

        int len = _brushNames.length;

        for (int i = 0; i < len; i++) {
            String name = _brushNames[i];
            // Before onInit the map is empty, so this loop changes nothing.
            if (_actualBrushes.containsKey(name)) {
                Dictionary__2<String, Brush> brushes = _actualBrushes.getItem(name);
                updateBrush(name, brushes);
            }
        }

        _ignoreBrushChanged = false;

    }

    /**
     * Applies one category's snapshot: needle, backing and scale set both fill and outline; tick
     * and minortick set only the fill; label changes only the view's own _labelBrush. Other names
     * do nothing.
     */
    private void updateBrush(String name, Dictionary__2<String, Brush> brushes) {
        Brush fillBrush = brushes.getItem("fill");
        Brush outlineBrush = brushes.getItem("outline");

        // an unknown or null name matches no case
        switch (name == null ? "" : name) {
            case "needle":
                if (_userNeedleBrush == null) {
                    getLinearGauge().setNeedleBrush(fillBrush);
                }
                if (_userNeedleOutline == null) {
                    getLinearGauge().setNeedleOutline(outlineBrush);
                }
                break;
            case "backing":
                if (_userBackingBrush == null) {
                    getLinearGauge().setBackingBrush(fillBrush);
                }
                if (_userBackingOutline == null) {
                    getLinearGauge().setBackingOutline(outlineBrush);
                }
                break;
            case "scale":
                if (_userScaleBrush == null) {
                    getLinearGauge().setScaleBrush(fillBrush);
                }
                if (_userScaleOutline == null) {
                    getLinearGauge().setScaleOutline(outlineBrush);
                }
                break;
            case "tick":
                if (_userTickBrush == null) {
                    getLinearGauge().setTickBrush(fillBrush);
                }
                break;
            case "minortick":
                if (_userMinorTickBrush == null) {
                    getLinearGauge().setMinorTickBrush(fillBrush);
                }
                break;
            case "label":
                _labelBrush = fillBrush;
                break;
        }

    }

    /**
     * Records brushes the user assigns on the gauge by property name. A non-Brush argument throws
     * ClassCastException at the cast; oldBrush is not otherwise used.
     */
    public void onBrushChanged(String property, Object oldBrush, Object newBrush) {
        Brush _oldBrush = (Brush) oldBrush;
        Brush _newBrush = (Brush) newBrush;
        if (!_ignoreBrushChanged) {
            // An unknown property name records nothing, but a null newBrush still triggers
            // updateBrushes below.
            switch (property == null ? "" : property) {
                case "NeedleBrush":
                    _userNeedleBrush = _newBrush;
                    break;
                case "NeedleOutline":
                    _userNeedleOutline = _newBrush;
                    break;
                case "BackingBrush":
                    _userBackingBrush = _newBrush;
                    break;
                case "BackingOutline":
                    _userBackingOutline = _newBrush;
                    break;
                case "ScaleBrush":
                    _userScaleBrush = _newBrush;
                    break;
                case "ScaleOutline":
                    _userScaleOutline = _newBrush;
                    break;
                case "TickBrush":
                    _userTickBrush = _newBrush;
                    break;
                case "MinorTickBrush":
                    _userMinorTickBrush = _newBrush;
                    break;
            }

            // reset brush to default colors if user unassigns
            // otherwise we might keep the last set color
            if (_newBrush == null) {
                this.updateBrushes();
            }
        }
    }

    /**
     * Stores the user's range brush collection; when it becomes null, the view's current defaults
     * are pushed back to the gauge.
     */
    public void onRangeBrushesChanged(BrushCollection oldBrushes, BrushCollection newBrushes) {
        if (!_ignoreBrushChanged) {
            _userRangeBrushes = newBrushes;
            // With the flag lowered, this setter is not shielded, so any callback it causes
            // reaches this method again.
            if (_userRangeBrushes == null) {
                // reset brush to default colors if user unassigns
                // otherwise we might keep the last set color
                getLinearGauge().setRangeBrushes(_rangeBrushes);
            }
        }
    }

    /**
     * Same flow as onRangeBrushesChanged, for range outlines.
     */
    public void onRangeOutlinesChanged(BrushCollection oldBrushes, BrushCollection newBrushes) {
        if (!_ignoreBrushChanged) {
            _userRangeOutlines = newBrushes;
            if (_userRangeOutlines == null) {
                // reset brush to default colors if user unassigns
                // otherwise we might keep the last set color
                getLinearGauge().setRangeOutlines(_rangeOutlines);

            }
        }
    }

    /**
     * Order matters: defaults and user state settle first, then fonts and font height, then
     * arrange is queued so the layout uses the new styles.
     */
    public void styleUpdated() {
        //set and reset brushes
        getDefaultColors();
        updateStyle();

        this.scheduleArrange();
    }

    //#region ToolTip
    private void resetTooltip() {
    }

    private void updateTooltip() {
    }

    protected boolean setToolTipVisible(boolean value) {
        _toolTipVisible = value;
        return value;
    }

    protected boolean getToolTipVisible() {
        return _toolTipVisible;
    }

    protected boolean setToolTipShowPending(boolean value) {
        _toolTipShowPending = value;
        return value;
    }

    protected boolean getToolTipShowPending() {
        return _toolTipShowPending;
    }

    protected LinearGraphTooltipDataContext setToolTipContext(LinearGraphTooltipDataContext value) {
        _toolTipContext = value;
        return value;
    }

    protected LinearGraphTooltipDataContext getToolTipContext() {
        return _toolTipContext;
    }
    //#endregion

    public Point pointToClent(Point point) {
        Point offset = getContainer().getOffsets();

        return new Point(point.getX() - offset.getX(), point.getY() - offset.getY());
    }

    /**
     * Builds a fresh tooltip context for "range" or "needle"; any other type, including null,
     * returns an empty context.
     */
    private LinearGraphTooltipDataContext resolveTooltipContext(String type, int index) {
        Brush brush;
        Brush outline;
        LinearGraphTooltipDataContext tooltip = new LinearGraphTooltipDataContext();
        switch (type == null ? "" : type) {
            case "range":
                // index must be a valid position in the gauge's range list.
                XamLinearGraphRange range = getLinearGauge().getRanges().inner[index];
                tooltip.setItem(range);
                tooltip.setItemName(range.getName());
                // Label has the form name, ": ", start value, "-", end value, with each number
                // formatted by NumberUtil.doubleToString.
                tooltip.setLabel(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(range.getName(), ": "), NumberUtil.doubleToString(range.getStartValue())), "-"), NumberUtil.doubleToString(range.getEndValue())));
                brush = range.getBrush();
                outline = range.getOutline();
                // A range's own brush and outline win; otherwise the colour comes from the view's
                // default collections by index, not from user range brushes.
                tooltip.setBrush(brush == null ? getLinearGauge().getBrushByIndex(index, _rangeBrushes) : brush);
                tooltip.setOutline(outline == null ? getLinearGauge().getBrushByIndex(index, _rangeOutlines) : outline);
                tooltip.setThickness(range.getStrokeThickness());
                break;
            case "needle":
                tooltip.setItem(getLinearGauge().getValue());
                tooltip.setItemName(getLinearGauge().getNeedleName());
                // Without a needle name the label is just the formatted value.
                tooltip.setLabel(getLinearGauge().getNeedleName() != null ? StringHelper.add(StringHelper.add(getLinearGauge().getNeedleName(), ": "), NumberUtil.doubleToString(getLinearGauge().getValue())) : NumberUtil.doubleToString(getLinearGauge().getValue()));
                tooltip.setBrush(getLinearGauge().getNeedleBrush());
                tooltip.setOutline(getLinearGauge().getNeedleOutline());
                tooltip.setThickness(getLinearGauge().getNeedleStrokeThickness());
                break;
        }

        return tooltip;
    }

    public void showTooltip(Point point, Object label, int index, String type) {
    }

    public void hideTooltip() {
    }

    protected ComponentContainer getContainer() {
        return _container;
    }

    public RenderingContext getContext() {
        return _context;
    }

    /**
     * Attaches the view to its container and must run before any rendering, because it supplies
     * _container, _context and the event proxy. It ends by sizing, styling and drawing once.
     */
    public void onContainerProvided(Object containerObj) {
        ComponentContainer container = (ComponentContainer) containerObj;
        // The pixel ratio is given to the container before the rendering context is fetched from
        // it.
        container.setPixelScalingRatio(getLinearGauge().getActualPixelScalingRatio());
        this._container = container;
        this._context = this._container.getRenderingContext(false);

        // combine keeps any handlers already on the container and adds this view's handler
        // alongside them.
        container.setSizeChanged(FunctionDelegate.combine(container.getSizeChanged(), new ContainerSizeChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.HandleSizeChanged") {
            public void invoke(double oldWidth, double oldHeight) {
                XamLinearGaugeView.this.handleSizeChanged(oldWidth, oldHeight);
            }
        }));

        container.setInvalidated(FunctionDelegate.combine(container.getInvalidated(), new ContainerInvalidatedEventHandler(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.HandleInvalidated") {
            public void invoke(IRenderer item) {
                XamLinearGaugeView.this.handleInvalidated(item);
            }
        }));

        // detach from the previous event proxy before attaching to the new one
        if (getEventProxy() != null) {
            // Each removal passes a handler built the same way, with the same target and name, as
            // the one added below, so it can match the earlier registration.
            getEventProxy().setOnContactStarted(FunctionDelegate.remove(getEventProxy().getOnContactStarted(), new ContactHandler(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.EventProxy_OnContactStarted") {
                public void invoke(Point touch, boolean isMouse) {
                    XamLinearGaugeView.this.eventProxy_OnContactStarted(touch, isMouse);
                }
            }));

            getEventProxy().setOnContactMoved(FunctionDelegate.remove(getEventProxy().getOnContactMoved(), new ContactHandler(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.EventProxy_OnContactMoved") {
                public void invoke(Point touch, boolean isMouse) {
                    XamLinearGaugeView.this.eventProxy_OnContactMoved(touch, isMouse);
                }
            }));

            getEventProxy().setOnContactCompleted(FunctionDelegate.remove(getEventProxy().getOnContactCompleted(), new ContactHandler(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.EventProxy_OnContactCompleted") {
                public void invoke(Point touch, boolean isMouse) {
                    XamLinearGaugeView.this.eventProxy_OnContactCompleted(touch, isMouse);
                }
            }));

            // The old proxy loses its interaction hook and is destroyed before the new one is
            // wired.
            getEventProxy().setShouldInteract(null);
            getEventProxy().destroy();
        }
        // The proxy is always taken from the current container, so touch input follows the newest
        // container.
        setEventProxy(_container.getEventProxy());

        getEventProxy().setOnContactStarted(FunctionDelegate.combine(getEventProxy().getOnContactStarted(), new ContactHandler(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.EventProxy_OnContactStarted") {
            public void invoke(Point touch, boolean isMouse) {
                XamLinearGaugeView.this.eventProxy_OnContactStarted(touch, isMouse);
            }
        }));

        getEventProxy().setOnContactMoved(FunctionDelegate.combine(getEventProxy().getOnContactMoved(), new ContactHandler(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.EventProxy_OnContactMoved") {
            public void invoke(Point touch, boolean isMouse) {
                XamLinearGaugeView.this.eventProxy_OnContactMoved(touch, isMouse);
            }
        }));

        getEventProxy().setOnContactCompleted(FunctionDelegate.combine(getEventProxy().getOnContactCompleted(), new ContactHandler(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.EventProxy_OnContactCompleted") {
            public void invoke(Point touch, boolean isMouse) {
                XamLinearGaugeView.this.eventProxy_OnContactCompleted(touch, isMouse);
            }
        }));

        // Setup the shouldInteract hook
        getEventProxy().setShouldInteract(new Func__2<Point, Boolean>() {
            // Interaction is claimed only when needle dragging is enabled and either a drag is
            // already running or the touch lands on the needle; e.g. dragging enabled, no drag
            // running, touch off the needle gives false.
            public Boolean invoke(Point touch) {
                return getLinearGauge().getIsNeedleDraggingEnabled() && (getLinearGauge().getIsDragging()
 || getLinearGauge().needleContainsPoint(touch));
            }
        });

        // Viewports are set before styleUpdated queues arrange; the context font is set just
        // before the first render.
        this.onContainerResized();
        this.styleUpdated();
        this.getContext().setFontInfo(this._font);
        this.render();
    }

    /**
     * Forwards a touch end to the gauge; the isMouse flag is not passed on, and a null gauge
     * ignores the event.
     */
    void eventProxy_OnContactCompleted(Point touch, boolean isMouse) {
        if (getLinearGauge() != null) {
            this.getLinearGauge().onMouseUp(touch);
        }
    }

    /**
     * Forwards touch movement together with the isMouse flag.
     */
    void eventProxy_OnContactMoved(Point touch, boolean isMouse) {
        if (getLinearGauge() != null) {
            this.getLinearGauge().onMouseMove(touch, isMouse);
        }
    }

    /**
     * Forwards a touch start; the gauge decides whether a needle drag begins.
     */
    void eventProxy_OnContactStarted(Point touch, boolean isMouse) {
        if (getLinearGauge() != null) {
            this.getLinearGauge().onMouseDown(touch, isMouse);
        }
    }

    /**
     * Runs a pending arrange right away and clears _scheduled, so the queued arrange action later
     * finds the flag false and does nothing.
     */
    private void handleInvalidated(IRenderer sender) {
        if (_scheduled) {
            this.arrange();
        }
        // Arrangement needs to happen before render
        this.render();
    }

    /**
     * The old size is ignored; the current container size is read again.
     */
    private void handleSizeChanged(double oldWidth, double oldHeight) {
        this.onContainerResized();
    }

    /**
     * Rounds the container size, e.g. 300.6 x 99.4 becomes 301 x 99, and gives the same rectangle
     * to the gauge viewport, the backing viewport and the event proxy. Needs container and event
     * proxy set.
     */
    public void onContainerResized() {
        double width = Math.round(getContainer().getWidth());
        double height = Math.round(getContainer().getHeight());
        this.getLinearGauge().setViewport(new Rect(0, 0, width, height));
        this.getLinearGauge().setBackingViewport(new Rect(0, 0, width, height));
        this.getEventProxy().setViewport(this.getLinearGauge().getViewport());
    }

    /**
     * Requests a redraw from the container once the gauge has finished arranging; nothing happens
     * without a container.
     */
    public void arrangeComplete() {
        //invalidate the visual drawing
        if (_container != null) {
            _container.invalidate();
        }
    }

    /**
     * Stores the list itself, so later changes the caller makes to it show up in the next render.
     */
    public void setRangeRenderOrder(List__1<Path> paths) {
        _rangesInOrder = paths;
    }

    /**
     * Draws one frame in a fixed order: clear, backing, scale, ranges, labels, tick paths, needle.
     * Later items are drawn over earlier ones.
     */
    private void render() {
        if (!_context.getShouldRender()) {
            return;
        }

        // A ratio of 1 skips save and scale; with a ratio of 2, a 100-unit viewport covers 200
        // device pixels.
        boolean needsScaling = getLinearGauge() != null && getLinearGauge().getActualPixelScalingRatio() != 1;

        if (needsScaling) {
            // save and restore bracket the scale, so the transform does not build up from frame to
            // frame.
            this._context.save();
            this._context.scale(getLinearGauge().getActualPixelScalingRatio(), getLinearGauge().getActualPixelScalingRatio());
        }

        double left = getLinearGauge().getViewport()._left;
        double top = getLinearGauge().getViewport()._top;
        double width = getLinearGauge().getViewport()._width;
        double height = getLinearGauge().getViewport()._height;

        // Cleared in viewport units under the current scale, so the whole scaled area is wiped.
        getContext().clearRectangle(left, top, width, height);
        getContext().renderPath(_backingPath);
        getContext().renderPath(_scalePath);

        if (_rangesInOrder != null) {
            for (int i = 0; i < _rangesInOrder.getCount(); i++) {
                getContext().renderPath(_rangesInOrder.inner[i]);
            }
        }

        //RenderLabelsAndTicks

        for (int i = 0; i < getActiveLabels().getCount(); i++) {
            // Set before each label so every label is drawn with the view's font.
            getContext().setFontInfo(_font);
            getContext().renderTextBlock(getActiveLabels().inner[i]);
        }

        for (int i = 0; i < getActivePaths().getCount(); i++) {
            getContext().renderPath(getActivePaths().inner[i]);
        }

        // Drawn last so the needle sits on top of ranges and ticks.
        getContext().renderPath(_needlePath);

        if (needsScaling) {
            this._context.restore();
        }
    }

    /**
     * Picks the font (the gauge's font info if a font is set, otherwise the container's), pushes
     * it to the context if one exists, and caches its height for getLabelSize.
     */
    public void updateStyle() {
        if (getLinearGauge().getFont() != null) {
            // Checks getFont but takes getFontInfo, as the gauge supplies them.
            this._font = getLinearGauge().getFontInfo();
        } else {
            this._font = FontUtil.getFont(getContainer());
        }

        if (this.getContext() != null) {
            this.getContext().setFontInfo(this._font);
        }

        this._currentFontHeight = this.getCurrentFontHeight(_font);

        // A gauge without a font brush gets a new black brush, which is also kept in _fontBrush.
        if (this.getLinearGauge().getFontBrush() == null) {
            this._fontBrush = new Brush();
            this._fontBrush.setFill("black");
            this.getLinearGauge().setFontBrush(this._fontBrush);
        }
    }

    /**
     * Measures label width with the view font, setting it first so the measure matches render; a
     * non-TextBlock or a label with null text gives 0.
     */
    public double getDesiredWidth(Object layoutObj) {
        TextBlock obj = (TextBlock) Caster.dynamicCast(layoutObj, TextBlock.class);
        if (obj != null && obj.getText() != null) {
            this.getContext().setFontInfo(_font);
            return 0 + this.getContext().measureTextBlockWidth(obj);
        }
        return 0;
    }

    public Size getLabelSize(TextBlock field) {
        // A NaN cached height is replaced by the container's font height before use.
        if (Double.isNaN(this._currentFontHeight)) {
            this._currentFontHeight = this.getCurrentFontHeight(null);
        }

        // Width is measured each time, while height is the cached font height shared by all
        // labels.
        double width = this.getDesiredWidth(field);
        double height = this._currentFontHeight;

        return new Size(width, height);
    }

    /**
     * A null brush falls back to _labelBrush, the captured font brush once updateBrushes has run.
     */
    public void setTextBrush(TextBlock label, Brush brush) {
        if (brush != null) {
            label.setFill(brush);
        } else {
            label.setFill(this._labelBrush);
        }
    }

    public void positionLabel(TextBlock label, double x, double y) {
        label.setCanvasLeft(x);
        label.setCanvasTop(y);
    }

    /**
     * A null fontInfo means using the container's font height; otherwise FontUtil computes it.
     */
    public double getCurrentFontHeight(FontInfo fontInfo) {
        if (fontInfo == null) { // null means use the container's font info
            return this._container.getCurrentFontHeight();
        }

        return FontUtil.getCurrentFontHeight(fontInfo);
    }

    /**
     * True from scheduleArrange until arrange runs; it merges requests, so three calls before the
     * pending action runs queue one action and give one arrangeGauge.
     */
    boolean _scheduled = false;

    public void scheduleArrange() {
        if (!this._scheduled) {
            this._scheduled = true;

            // Without a container the flag is still set but nothing is queued, so the next
            // handleInvalidated or direct arrange call consumes it, and later scheduleArrange
            // calls do not queue anything.
            if (this._container != null) {
                
                this._container.makePending(new Action(this, "Lorvotor.Controls.Gauges.XamLinearGaugeView.Arrange") {
                    public void invoke() {
                        XamLinearGaugeView.this.arrange();
                    }
                }, null);

            }
        }
    }

    /**
     * Does work only when a request is outstanding, which makes the queued action and
     * handleInvalidated safe to call in either order.
     */
    public void arrange() {
        if (this._scheduled) {
            this._scheduled = false;
            this.getLinearGauge().arrangeGauge();
        }
    }

    /**
     * Needs a container; forces a redraw through the container.
     */
    public void flush() {
        this._container.forceInvalidate();
    }

    public boolean ready() {
        return true;
    }

    //#region visualdata

    public void exportViewShapes(LinearGaugeVisualData data) {
        // Export Scale Path(s)
        data.setScalePath(new PathVisualData("Scale", this._scalePath));
    
        // Export Needle Path
        data.setNeedlePath(new PathVisualData("Needle", this._needlePath));
    
        // Export Backing Path
        data.setBackingPath(new PathVisualData("Backing", this._backingPath));

        // Export Scale Labels
        FontInfo scaleFont = this._font;
        IEnumerator__1<TextBlock> activeLabelsItem = this.getActiveLabels().getEnumerator();
        while (activeLabelsItem.moveNext()) {
            TextBlock label = activeLabelsItem.getCurrent();
            if (label.getVisibility() == Visibility.VISIBLE) {
                // Each label's own font info, with the view font as fallback, feeds its appearance
                // data.
                FontInfo itemFontInfo = FontUtil.getFontInfo(label, scaleFont);
            
                // Export Component to Visual Data
                LinearGraphScaleLabelVisualData labelObj = new LinearGraphScaleLabelVisualData();
                labelObj.setLabelValue(label.getText());
                labelObj.setLabelPosition(new PointData(label.getCanvasLeft(), label.getCanvasTop()));
                // The exported size uses getLabelSize, so it reflects the view font and cached
                // height, not itemFontInfo.
                labelObj.setLabelSize(SizeData.fromSize(this.getLabelSize(label)));
                labelObj.setAppearance(AppearanceHelper.fromTextElement(label, itemFontInfo));
                data.getScaleLabels().add(labelObj);
            }
        }
    
        // Export Scale Ticks
        IEnumerator__1<Path> paths = this.getActivePaths().getEnumerator();
        while (paths.moveNext()) {
            Path tick = paths.getCurrent();
            if (tick.getVisibility() == Visibility.VISIBLE) {
                // Export Component to Visual Data
                LinearGraphScaleTickmarkVisualData tickObj = new LinearGraphScaleTickmarkVisualData();
                tickObj.setTickPath(new PathVisualData("tickmarks", tick));
                data.getScaleTickmarks().add(tickObj);
            }
        }
    
        // Export Ranges
        IEnumerator__1<Path> ranges = this._rangesInOrder.getEnumerator();
        while (ranges.moveNext()) {
            Path range = ranges.getCurrent();
            if (range.getVisibility() == Visibility.VISIBLE) {
                // Export Component to Visual Data
                LinearGraphRangeVisualData rangeObj = new LinearGraphRangeVisualData();
                rangeObj.setRangePath(new PathVisualData("range", range));
                data.getRanges().add(rangeObj);
            }
        }
    }

    //#endregion


    //#region PathPool


    //#region _activeRangePaths
    public void rangePathActivate(Path rangePath) {
        // Activate and deactivate only toggle visibility; deactivated paths stay in their list for
        // reuse, and exportViewShapes skips them.
        rangePath.setVisibility(Visibility.VISIBLE);
    }

    public void rangePathDeactivate(Path rangePath) {
        rangePath.setVisibility(Visibility.COLLAPSED);
    }

    /**
     * Only removal from the list; the path object is not otherwise touched.
     */
    public void rangePathDestroy(Path rangePath) {
        //  remove the destroyed path from our active list
        this.getActiveRangePaths().remove(rangePath);
    }

    /**
     * Each created range path is tracked in the active range list, but it is drawn only if it also
     * appears in _rangesInOrder.
     */
    public Path rangePathCreate() {
        //  create a new path and track it as active
        Path newPath = new Path();
        
        this.getActiveRangePaths().add(newPath);
    
        return newPath;
    }

    //#endregion


    //#region _activeTitles
    public void titleActivate(TextBlock title) {
        // Titles follow the same pool pattern, but render does not draw the titles list.
        title.setVisibility(Visibility.VISIBLE);
    }

    public void titleDeactivate(TextBlock title) {
        title.setVisibility(Visibility.COLLAPSED);
    }

    public void titleDestroy(TextBlock title) {
        //  remove the destroyed title from our active list
        this.getActiveTitles().remove(title);
    }

    public TextBlock titleCreate() {
        //  create a new title and track it as active
        TextBlock newTitle = new TextBlock();
        
        this.getActiveTitles().add(newTitle);
    
        return newTitle;
    }

    //#endregion


    //#region _activePaths
    public void pathActivate(Path path) {
        // Tick and other scale paths; render draws every entry of this list.
        path.setVisibility(Visibility.VISIBLE);
    }

    public void pathDeactivate(Path path) {
        path.setVisibility(Visibility.COLLAPSED);
    }

    public void pathDestroy(Path path) {
        //  remove the destroyed path from our active list
        this.getActivePaths().remove(path);
    }

    public Path pathCreate() {
        //  create a new path and track it as active
        Path newPath = new Path();
        
        this.getActivePaths().add(newPath);
    
        return newPath;
    }

    //#endregion


    //#region _activeLabels
    public void labelActivate(TextBlock label) {
        // Labels in this list are drawn by render and, when visible, exported.
        label.setVisibility(Visibility.VISIBLE);
    }

    public void labelDeactivate(TextBlock label) {
        label.setVisibility(Visibility.COLLAPSED);
    }

    public void labelDestroy(TextBlock label) {
        //  remove the destroyed label from our active list
        this.getActiveLabels().remove(label);
    }

    public TextBlock labelCreate() {
        //  create a new label and track it as active
        TextBlock newLabel = new TextBlock();
        
        this.getActiveLabels().add(newLabel);
    
        return newLabel;
    }

    //#endregion


    //#endregion

    //#region Tooltip Stuff
    public ToolTipInfo getToolTipInfo() {
        // Null before onInit has created a context; otherwise a new info object holds the current
        // tooltip fields.
        if (getToolTipContext() == null) {
            return null;
        }
        return new Object() {
            public ToolTipInfo invoke() {
                ToolTipInfo info = new ToolTipInfo();
                info.setIndex(_tooltipIndex);
                info.setPoint(_tooltipPoint);
                info.setType(_tooltipType);
                info.setDataContext(getToolTipContext());
                return info;
            }
        }.invoke();
    }
    //#endregion

    public void onAttachedToUI() {
    }

    public void onDetachedFromUI() {
    }

    /**
     * Only stores the proxy; handlers are wired in onContainerProvided, which calls this.
     */
    public EventProxy setEventProxy(EventProxy value) {
        _eventProxy = value;
        return value;
    }

    public EventProxy getEventProxy() {
        return _eventProxy;
    }

    /**
     * Ignored until both container and gauge exist; otherwise the container gets the new ratio and
     * a layout pass is queued.
     */
    public void pixelScalingRatioChanged() {
        if (_container != null && getLinearGauge() != null) {
            this._container.setPixelScalingRatio(getLinearGauge().getActualPixelScalingRatio());
            this.scheduleArrange();
        }
    }

    public void positionDrawingCanvas(double left, double top) {
    }

    public void positionTitlesCanvas(double left, double top) {
    }

}
