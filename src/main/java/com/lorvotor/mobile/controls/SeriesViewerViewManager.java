/*
 * Binds a chart view owner to a rendering container and keeps both in step. When a container is
 * provided, it points the owner's schedulers at it, builds the background, main, overlay and hit
 * rendering contexts, subscribes to the container's invalidation and size events, and hands the
 * contexts back to the owner. The hit context switches between a container-made context and a bare
 * placeholder as the hit-test mode changes, and the container-made one is cached for reuse. It
 * also reconciles tooltip content into a lazily built info box, caches one canvas per zoom tile,
 * runs restartable timers, and supplies default palette, font, margin and colour values. Several
 * methods dereference the container with no null check, so they need onContainerProvided to have
 * run with a non-null container first.
 */
package com.lorvotor.mobile.controls;

/**
 * Holds one owner view for its whole life and reaches the chart model only through that owner.
 */
class SeriesViewerViewManager {

	/**
	 * Assigned only when the owner reports that it requires a background; otherwise it stays at
	 * its previous value.
	 */
	private RenderingContext _backgroundContext;
	public RenderingContext setBackgroundContext(RenderingContext value)
	{
		return this._backgroundContext = value;
	}
	public RenderingContext getBackgroundContext()
	{
		return this._backgroundContext;
	}
	/**
	 * When the owner merges overlay content, this is the same object as the main context rather
	 * than a separate one.
	 */
	private RenderingContext _overlayContext;
	public RenderingContext setOverlayContext(RenderingContext value)
	{
		return this._overlayContext = value;
	}
	public RenderingContext getOverlayContext()
	{
		return this._overlayContext;
	}
	private RenderingContext _mainContext;
	public RenderingContext setMainContext(RenderingContext value)
	{
		return this._mainContext = value;
	}
	public RenderingContext getMainContext()
	{
		return this._mainContext;
	}
	/**
	 * This is either a container context requested with the flag true or a placeholder built from
	 * two nulls when hit testing is computational.
	 */
	private RenderingContext _hitContext;
	public RenderingContext setHitContext(RenderingContext value)
	{
		return this._hitContext = value;
	}
	public RenderingContext getHitContext()
	{
		return this._hitContext;
	}
	private EventProxy _eventProxy;
	public EventProxy setEventProxy(EventProxy value)
	{
		return this._eventProxy = value;
	}
	public EventProxy getEventProxy()
	{
		return this._eventProxy;
	}
	private RenderingContext _shadowContext;
	public RenderingContext setShadowContext(RenderingContext value)
	{
		return this._shadowContext = value;
	}
	public RenderingContext getShadowContext()
	{
		return this._shadowContext;
	}
	private Object[] _shadowCanvas;
	public Object[] setShadowCanvas(Object[] value)
	{
		return this._shadowCanvas = value;
	}
	public Object[] getShadowCanvas()
	{
		return this._shadowCanvas;
	}
	private SeriesViewerView _owner;
	/**
	 * Remembers the container-made hit context, so that switching back from computational mode
	 * reuses it instead of requesting a new one from the container.
	 */
	private RenderingContext _cachedHitContext =  null;
	/**
	 * Turns on delta zoom on the owner as soon as the manager is built, before any container
	 * exists.
	 */
	public SeriesViewerViewManager(SeriesViewerView owner)
	{
		this._owner = owner;
		this._owner.setUseDeltaZoom(true);
	}

	/**
	 * Builds a fresh Brush on every call, so no two callers share an instance, and a change made
	 * to one default brush cannot leak into another.
	 */
	private static Brush createBrush(String fill)
	{
		Brush brush = new Brush();
		brush.setFill(fill);
		return brush;
	}

	/**
	 * A ratio provider, when set, supplies the value, which is clamped before it is stored.
	 * Without a provider the ratio is reset to 1, and the setter is skipped when it is already 1.
	 * The interaction ratio is only written when its own provider is set; otherwise it keeps
	 * whatever value it had.
	 */
	public void initializeScalingRatio()
	{
		if (this.getGetInitialScalingRatio() != null)
		{
			this._owner.getModel().setActualPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(this.getGetInitialScalingRatio().invoke()));
		}
		else if (this._owner.getModel().getActualPixelScalingRatio() != 1)
		{
			this._owner.getModel().setActualPixelScalingRatio(1);
		}
		if (this.getGetInitialInteractionScalingRatio() != null)
		{
			this._owner.getModel().setActualInteractionPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(this.getGetInitialInteractionScalingRatio().invoke()));
		}
	}

	/**
	 * Optional supplier of the starting pixel scaling ratio; it is read only by
	 * initializeScalingRatio.
	 */
	private Func__1<Double> _getInitialScalingRatio;
	public Func__1<Double> setGetInitialScalingRatio(Func__1<Double> value)
	{
		return this._getInitialScalingRatio = value;
	}
	public Func__1<Double> getGetInitialScalingRatio()
	{
		return this._getInitialScalingRatio;
	}
	private Func__1<Double> _getInitialInteractionScalingRatio;
	public Func__1<Double> setGetInitialInteractionScalingRatio(Func__1<Double> value)
	{
		return this._getInitialInteractionScalingRatio = value;
	}
	public Func__1<Double> getGetInitialInteractionScalingRatio()
	{
		return this._getInitialInteractionScalingRatio;
	}
	private ComponentContainer _container;
	public ComponentContainer getContainer()
	{
		return this._container;
	}
	/**
	 * Passing null detaches: the event proxy is destroyed first, while it can still be reached,
	 * and then the four contexts and the proxy reference are cleared.
	 */
	public void onContainerProvided(Object providedContainer)
	{
		if (providedContainer == null)
		{
			if (this.getEventProxy() != null)
			{
				this.getEventProxy().destroy();
			}
			this.setBackgroundContext((RenderingContext)null);
			this.setOverlayContext((RenderingContext)null);
			this.setMainContext((RenderingContext)null);
			this.setHitContext((RenderingContext)null);
			this.setEventProxy((EventProxy)null);
			return;
		}
		ComponentContainer container = (ComponentContainer)providedContainer;
		// The container gets the current pixel ratio before any context is requested from it.
		container.setPixelScalingRatio(this._owner.getModel().getActualPixelScalingRatio());
		this._owner.getModel().getCanvasRenderScheduler().setContainer(container);
		this._owner.getModel().getAlternateViewRenderScheduler().setContainer(container);
		this._owner.getOverlayScheduler().setContainer(container);
		this._owner.getModel().getChartContentManager().setContainer(container);
		// The field must be set here, because the context requests below go through
		// this._container.
		this._container = container;
		if (this.getRequiresBackground())
		{
			this.setBackgroundContext(this._container.getRenderingContext(false));
		}
		// The main context is handed to the chart content manager before the owner sets its
		// default brushes and measures its font height.
		this.setMainContext(this._container.getRenderingContext(false));
		this._owner.getModel().getChartContentManager().setMainContext(this.getMainContext());
		this._owner.setDefaultBrushes();
		this._owner.updateCurrentFontHeight();
		// The proxy from the container is dereferenced a few lines below, so the container must
		// return a non-null one.
		this.setEventProxy(container.getEventProxy());
		// Each handler is combined with the delegate already on the container rather than
		// replacing it, so other subscribers stay attached.
		container.setInvalidated(FunctionDelegate.combine(container.getInvalidated(), new ContainerInvalidatedEventHandler(SeriesViewerViewManager.this, "Lorvotor.Controls.Charts.SeriesViewerViewManager.HandleInvalidated") {
			public void invoke(IRenderer sender)
			{
				SeriesViewerViewManager.this.handleInvalidated(sender);
			}
		}));
		container.setAfterInvalidated(FunctionDelegate.combine(container.getAfterInvalidated(), new ContainerInvalidatedEventHandler(SeriesViewerViewManager.this, "Lorvotor.Controls.Charts.SeriesViewerViewManager.container_AfterInvalidated") {
			public void invoke(IRenderer sender)
			{
				SeriesViewerViewManager.this.container_AfterInvalidated(sender);
			}
		}));
		container.setSizeChanged(FunctionDelegate.combine(container.getSizeChanged(), new ContainerSizeChangedEventHandler(SeriesViewerViewManager.this, "Lorvotor.Controls.Charts.SeriesViewerViewManager.HandleSizeChanged") {
			public void invoke(double width, double height)
			{
				SeriesViewerViewManager.this.handleSizeChanged(width, height);
			}
		}));
		// The owner decides, for each pointer point, whether the gesture direction should be
		// handled as chart interaction.
		this.getEventProxy().setShouldInteractForDirection(new Func__2<Point, Boolean>(this._owner, "Lorvotor.Controls.SeriesViewerView.ShouldInteractForDirection") {
			public Boolean invoke(Point p)
			{
				return SeriesViewerViewManager.this._owner.shouldInteractForDirection(p);
			}
		});
		// Marking the main context dirty schedules the main and hit contexts together on the
		// canvas scheduler.
		this.getMainContext().setEnsureDirty(new Action() {
			public void invoke()
			{
				SeriesViewerViewManager.this._owner.getModel().getCanvasRenderScheduler().schedule(SeriesViewerViewManager.this.getMainContext(), SeriesViewerViewManager.this.getHitContext());
			}
		});
		// With a merged overlay, each scheduler gets the other's schedule call as a linked
		// schedule, so scheduling either surface also schedules the other.
		if (this._owner.getShouldMergeOverlayContext())
		{
			this.setOverlayContext(this.getMainContext());
			this._owner.getOverlayScheduler().getLinkedSchedules().add(new Action(SeriesViewerViewManager.this, "Lorvotor.Controls.Charts.SeriesViewerViewManager.ScheduleMain") {
				public void invoke()
				{
					SeriesViewerViewManager.this.scheduleMain();
				}
			});
			this._owner.getModel().getCanvasRenderScheduler().getLinkedSchedules().add(new Action(SeriesViewerViewManager.this, "Lorvotor.Controls.Charts.SeriesViewerViewManager.ScheduleOverlay") {
				public void invoke()
				{
					SeriesViewerViewManager.this.scheduleOverlay();
				}
			});
			// Overlay and main are the same object here, so this replaces the callback set above:
			// marking that context dirty now goes through the overlay scheduler, and the linked
			// schedule then brings in the main one.
			this.getOverlayContext().setEnsureDirty(new Action() {
				public void invoke()
				{
					SeriesViewerViewManager.this._owner.getOverlayScheduler().schedule(SeriesViewerViewManager.this.getOverlayContext(), null);
				}
			});
		}
		else
		{
			this.setOverlayContext(this._container.getRenderingContext(false));
		}
		// A placeholder is installed first and is kept only when the hit-test mode is
		// computational.
		this.setHitContext(new RenderingContext(null, null));
		if (this._owner.getModel().getActualContentHitTestMode() != ChartHitTestMode.COMPUTATIONAL)
		{
			this.setHitContext(this._container.getRenderingContext(true));
			this.getHitContext().setEnsureDirty(new Action() {
				public void invoke()
				{
					SeriesViewerViewManager.this._owner.getModel().getCanvasRenderScheduler().schedule(SeriesViewerViewManager.this.getMainContext(), SeriesViewerViewManager.this.getHitContext());
				}
			});
			// The container-made hit context is cached so that onActualHitTestModeChanged can
			// restore it later.
			this._cachedHitContext = this.getHitContext();
		}
		// The hit context is never shown on screen, whether it is the placeholder or the
		// container-made one.
		this.getHitContext().setDisplayed(false);
		if (this.getRequiresBackground())
		{
			this._owner.provideBackgroundContext(this.getBackgroundContext());
		}
		// The owner receives the contexts, then the current container size, and is made dirty
		// last, so its first render sees both.
		this._owner.setMainContext(this.getMainContext());
		this._owner.setHitContext(this.getHitContext());
		this._owner.onContainerResized(container.getWidth(), container.getHeight());
		this._owner.makeDirty();
	}

	/**
	 * In a non-computational mode, the container is asked for a context only when none is cached,
	 * for example on the first switch away from computational. Later switches reuse the cache,
	 * while each switch to computational builds a new placeholder. This method uses _container
	 * unchecked when the cache is empty. The result is always pushed to the owner.
	 */
	public void onActualHitTestModeChanged()
	{
		if (this._owner.getModel().getActualContentHitTestMode() != ChartHitTestMode.COMPUTATIONAL)
		{
			if (this._cachedHitContext == null)
			{
				this.setHitContext(this._container.getRenderingContext(true));
				this.getHitContext().setDisplayed(false);
				this._cachedHitContext = this.getHitContext();
			}
			else
			{
				this.setHitContext(this._cachedHitContext);
			}
		}
		else
		{
			this.setHitContext(new RenderingContext(null, null));
		}
		this._owner.propagateHitContext(this.getHitContext());
	}

	/**
	 * Registered as a linked schedule of the overlay scheduler when contexts are merged.
	 */
	private void scheduleMain()
	{
		this._owner.getModel().getCanvasRenderScheduler().schedule(this.getMainContext(), this.getHitContext());
	}

	/**
	 * Registered as a linked schedule of the canvas scheduler when contexts are merged; it passes
	 * no hit context.
	 */
	private void scheduleOverlay()
	{
		this._owner.getOverlayScheduler().schedule(this.getOverlayContext(), null);
	}

	/**
	 * Has an empty body, as do the other cursor, attach, panning, size, tooltip and style hooks
	 * that follow.
	 */
	public void setHandCursor()
	{
	}

	public void setDefaultCursor()
	{
	}

	public void onDetachedFromUI()
	{
	}

	public void onAttachedToUI()
	{
	}

	public void isPagePanningAllowedChanged(boolean value)
	{
	}

	public void ensureCorrectSize(double width, double height)
	{
	}

	public void containerSizeChanging(double width, double height)
	{
	}

	public void addTooltipToView(Object tooltip)
	{
	}

	public void removeTooltipFromView(Object tooltip)
	{
	}

	public void styleUpdated()
	{
	}

	/**
	 * Reads the owner's setting on every call, so onContainerProvided sees its current value each
	 * time.
	 */
	protected boolean getRequiresBackground()
	{
		return this._owner.getRequiresBackground();
	}

	/**
	 * After each invalidation, it invalidates again while any animation is active, which keeps
	 * frames coming until every animator and series has stopped.
	 */
	void container_AfterInvalidated(IRenderer sender)
	{
		if (this.checkAnimation())
		{
			this.getContainer().invalidate();
		}
	}

	/**
	 * The width and height from the event are ignored; the size is reread from the container
	 * instead.
	 */
	void handleSizeChanged(double newW, double newH)
	{
		this.notifyContainerResized();
	}

	/**
	 * Nothing is done while the main context still needs to render. Otherwise a font height of NaN
	 * or 0 is treated as not yet measured: it is measured again and the container size is reported
	 * to the owner again.
	 */
	void handleInvalidated(IRenderer sender)
	{
		if (this.getMainContext().getShouldRender())
		{
			return;
		}
		if (Double.isNaN(this._owner.getFontHeight()) || this._owner.getFontHeight() == 0)
		{
			this._owner.updateCurrentFontHeight();
			this.notifyContainerResized();
		}
	}

	/**
	 * Every series is checked with no early exit, and the highlighting and scrollbar animators are
	 * then ORed in. The result is true if any one of them is animating.
	 */
	private boolean checkAnimation()
	{
		boolean shouldAnimate = false;
		IEnumerator__1<Series> seriesEnumerator = this._owner.getModel().getSeries().getEnumerator();
		while (seriesEnumerator.moveNext())
		{
			if (seriesEnumerator.getCurrent().animationActive())
			{
				shouldAnimate = true;
			}
		}
		shouldAnimate = this._owner.getModel().getHighlightingAnimator().animationActive() || shouldAnimate;
		shouldAnimate = this._owner.getModel().getScrollbarAnimator().animationActive() || shouldAnimate;
		return shouldAnimate;
	}

	/**
	 * Builds a new brush on each call rather than returning a shared one.
	 */
	public Brush getBlackBrush()
	{
		return createBrush("#000000");
	}

	/**
	 * Needs a container to be present; there is no null check.
	 */
	public Point getContainerOffsets()
	{
		return this.getContainer().getOffsets();
	}

	/**
	 * Used with the same-named setter below as a property pair over the container's flag.
	 */
	public boolean mustHandleRectChanged()
	{
		return this.getContainer().getForceHandleRectChanged();
	}

	public void mustHandleRectChanged(boolean value)
	{
		this.getContainer().setForceHandleRectChanged(value);
	}

	/**
	 * Copies five values from a freshly built default palette into the output holders. The marker,
	 * negative, trend-line and crosshair entries are not passed out.
	 */
	public void getDefaultPalette(ByRefParam<BrushCollection> brushes, ByRefParam<BrushCollection> outlines, ByRefParam<Brush> fontBrush, ByRefParam<FontInfo> font, ByRefParam<Brush> axisLineBrush)
	{
		DefaultPaletteInfo defaultPalette = getDefaultPalette();
		brushes.value = defaultPalette.getBrushes();
		outlines.value = defaultPalette.getOutlines();
		fontBrush.value = defaultPalette.getFontBrush();
		font.value = defaultPalette.getFont();
		axisLineBrush.value = defaultPalette.getAxisLineBrush();
	}

	/**
	 * Builds a new palette on every call, so callers may change it freely. Brushes, outlines and
	 * marker outlines each get the same ten colours in the same order. Marker brushes get a single
	 * white fill, the negative sets one colour each, and trend lines stay empty.
	 */
	public static DefaultPaletteInfo getDefaultPalette()
	{
		DefaultPaletteInfo defaultPalette = new DefaultPaletteInfo();
		defaultPalette.setBrushes(new BrushCollection());
		defaultPalette.setOutlines(new BrushCollection());
		defaultPalette.setMarkerBrushes(new BrushCollection());
		defaultPalette.setMarkerOutlines(new BrushCollection());
		defaultPalette.setNegativeBrushes(new BrushCollection());
		defaultPalette.setNegativeOutlines(new BrushCollection());
		defaultPalette.setTrendLineBrushes(new BrushCollection());
		defaultPalette.getBrushes().add(createBrush("#8BDC5C"));
		defaultPalette.getBrushes().add(createBrush("#8961A9"));
		defaultPalette.getBrushes().add(createBrush("#6DB1FF"));
		defaultPalette.getBrushes().add(createBrush("#82E9D9"));
		defaultPalette.getBrushes().add(createBrush("#EA3C63"));
		defaultPalette.getBrushes().add(createBrush("#735656"));
		defaultPalette.getBrushes().add(createBrush("#F8CE4F"));
		defaultPalette.getBrushes().add(createBrush("#A8A8B7"));
		defaultPalette.getBrushes().add(createBrush("#E051A9"));
		defaultPalette.getBrushes().add(createBrush("#FF903B"));
		defaultPalette.getOutlines().add(createBrush("#8BDC5C"));
		defaultPalette.getOutlines().add(createBrush("#8961A9"));
		defaultPalette.getOutlines().add(createBrush("#6DB1FF"));
		defaultPalette.getOutlines().add(createBrush("#82E9D9"));
		defaultPalette.getOutlines().add(createBrush("#EA3C63"));
		defaultPalette.getOutlines().add(createBrush("#735656"));
		defaultPalette.getOutlines().add(createBrush("#F8CE4F"));
		defaultPalette.getOutlines().add(createBrush("#A8A8B7"));
		defaultPalette.getOutlines().add(createBrush("#E051A9"));
		defaultPalette.getOutlines().add(createBrush("#FF903B"));
		defaultPalette.getMarkerBrushes().add(createBrush("#FFFFFF"));
		defaultPalette.getMarkerOutlines().add(createBrush("#8BDC5C"));
		defaultPalette.getMarkerOutlines().add(createBrush("#8961A9"));
		defaultPalette.getMarkerOutlines().add(createBrush("#6DB1FF"));
		defaultPalette.getMarkerOutlines().add(createBrush("#82E9D9"));
		defaultPalette.getMarkerOutlines().add(createBrush("#EA3C63"));
		defaultPalette.getMarkerOutlines().add(createBrush("#735656"));
		defaultPalette.getMarkerOutlines().add(createBrush("#F8CE4F"));
		defaultPalette.getMarkerOutlines().add(createBrush("#A8A8B7"));
		defaultPalette.getMarkerOutlines().add(createBrush("#E051A9"));
		defaultPalette.getMarkerOutlines().add(createBrush("#FF903B"));
		defaultPalette.getNegativeBrushes().add(createBrush("#ee5879"));
		defaultPalette.getNegativeOutlines().add(createBrush("#ee5879"));
		// Dirty flags are cleared only on these four collections after filling; the negative and
		// trend-line collections keep whatever flag their adds left.
		defaultPalette.getBrushes().setIsDirty(false);
		defaultPalette.getOutlines().setIsDirty(false);
		defaultPalette.getMarkerBrushes().setIsDirty(false);
		defaultPalette.getMarkerOutlines().setIsDirty(false);
		defaultPalette.setAxisLineBrush(AxisDefaults.axis_LineBrush);
		defaultPalette.setFontBrush(createBrush("#666666"));
		defaultPalette.setCrosshairBrush(Defaults.crosshairLineBrush);
		// The font specification is the family name followed by the size of 11 converted through
		// toFontPixelUnits.
		defaultPalette.setFont(FontUtil.toFontInfo(StringHelper.add("Verdana;", SeriesViewerViewManager.toFontPixelUnits(11))));
		return defaultPalette;
	}

	/**
	 * Builds the box from the factory only once. It returns false while there is no factory and no
	 * box, and changing the factory later does not replace a box that already exists.
	 */
	private boolean ensureInfoBox()
	{
		if (this._infoBox == null && this.getCreateCompositeToolTipContent() != null)
		{
			this._infoBox = this.getCreateCompositeToolTipContent().invoke();
		}
		return this._infoBox != null;
	}

	/**
	 * Pending tooltip content, filled by addToInfoBox and cleared by clearInfoBox; showInfoBox
	 * applies it to the box's children.
	 */
	private List__1<CustomContent> _infoBoxContent = new List__1<CustomContent>(new TypeInfo(CustomContent.class));
	private CompositeCustomContent _infoBox = null;
	/**
	 * Only the pending list is emptied. The box's children stay until the next showInfoBox removes
	 * those that are no longer pending.
	 */
	public void clearInfoBox()
	{
		if (!this.ensureInfoBox())
		{
			return;
		}
		this._infoBoxContent.clear();
	}

	private Func__1<IDataLegend> _createDataLegend;
	public Func__1<IDataLegend> setCreateDataLegend(Func__1<IDataLegend> value)
	{
		return this._createDataLegend = value;
	}
	public Func__1<IDataLegend> getCreateDataLegend()
	{
		return this._createDataLegend;
	}
	private CreateCompositeContentHandler _createCompositeToolTipContent;
	public CreateCompositeContentHandler setCreateCompositeToolTipContent(CreateCompositeContentHandler value)
	{
		return this._createCompositeToolTipContent = value;
	}
	public CreateCompositeContentHandler getCreateCompositeToolTipContent()
	{
		return this._createCompositeToolTipContent;
	}
	/**
	 * The x position is xPos plus the container's x offset plus the viewport's left edge, and y
	 * never goes above the container's top offset. For example, xPos 10, offsets (5, 20), viewport
	 * left 30 and a previous y of 12 give the position (45, 20).
	 */
	public void updateInfoBoxXTranslation(double xPos)
	{
		if (!this.ensureInfoBox())
		{
			return;
		}
		Point prevPos = this._infoBox.getCurrentPosition();
		Point containerOffsets = this.getContainerOffsets();
		this._infoBox.updatePosition(xPos + containerOffsets.getX() + this._owner.getModel().getViewportRect()._left, Math.max(prevPos.getY(), containerOffsets.getY()));
	}

	/**
	 * The y position is yPos plus the container's y offset plus the viewport's top edge, and the
	 * previous x is kept. For example, yPos 8, offset y 20 and viewport top 4 give y 32.
	 */
	public void updateInfoBoxYTranslation(double yPos)
	{
		if (!this.ensureInfoBox())
		{
			return;
		}
		Point prevPos = this._infoBox.getCurrentPosition();
		Point containerOffsets = this.getContainerOffsets();
		this._infoBox.updatePosition(prevPos.getX(), yPos + containerOffsets.getY() + this._owner.getModel().getViewportRect()._top);
	}

	public CompositeCustomContent getInfoBox()
	{
		return this._infoBox;
	}

	/**
	 * The argument is cast to CustomContent, so any other type throws ClassCastException.
	 */
	public void addToInfoBox(Object data)
	{
		if (!this.ensureInfoBox())
		{
			return;
		}
		this._infoBoxContent.add((CustomContent)data);
	}

	public void hideInfoBox()
	{
		if (!this.ensureInfoBox())
		{
			return;
		}
		this._infoBox.ensureHidden();
	}

	/**
	 * Brings the box's children in line with the pending list. The dictionaries map each item to
	 * itself and act as sets. The current children are first copied to toDelete, so removals do
	 * not disturb the child indexes being read. For example, children {A, B} and pending {B, C}
	 * lead to A being removed, C added, and B and C shown.
	 */
	public void showInfoBox()
	{
		if (!this.ensureInfoBox())
		{
			return;
		}
		Dictionary__2<BaseCustomContent, BaseCustomContent> currentBoxContent = new Dictionary__2<BaseCustomContent, BaseCustomContent>(new TypeInfo(BaseCustomContent.class), new TypeInfo(BaseCustomContent.class));
		Dictionary__2<BaseCustomContent, BaseCustomContent> newContentSet = new Dictionary__2<BaseCustomContent, BaseCustomContent>(new TypeInfo(BaseCustomContent.class), new TypeInfo(BaseCustomContent.class));
		List__1<BaseCustomContent> toDelete = new List__1<BaseCustomContent>(new TypeInfo(BaseCustomContent.class));
		int i = 0;
		for (i = 0; i < this._infoBox.getChildContentCount(); i++)
		{
			currentBoxContent.setItem(this._infoBox.getChildContentAtIndex(i), this._infoBox.getChildContentAtIndex(i));
			toDelete.add(this._infoBox.getChildContentAtIndex(i));
		}
		for (i = 0; i < this._infoBoxContent.getCount(); i++)
		{
			newContentSet.setItem(this._infoBoxContent.inner[i], this._infoBoxContent.inner[i]);
		}
		for (i = 0; i < toDelete.getCount(); i++)
		{
			if (!newContentSet.containsKey(toDelete.inner[i]))
			{
				this._infoBox.removeChildContent(toDelete.inner[i]);
			}
		}
		for (i = 0; i < this._infoBoxContent.getCount(); i++)
		{
			if (!currentBoxContent.containsKey((BaseCustomContent)this._infoBoxContent.inner[i]))
			{
				this._infoBox.addChildContent(this._infoBoxContent.inner[i]);
			}
			this._infoBoxContent.inner[i].ensureShown();
		}
		this._infoBox.ensureShown();
	}

	/**
	 * Reads the container's own size, so it needs a container to be present.
	 */
	public void notifyContainerResized()
	{
		this._owner.onContainerResized(this._container.getWidth(), this._container.getHeight());
	}
	/**
	 * Like the other default fields below, this is computed once for each manager when it is
	 * built.
	 */
	private FontInfo _defaultChartTitleFont =  FontUtil.toFontInfo(StringHelper.add("Verdana;", SeriesViewerViewManager.toFontPixelUnits(16)));
	public FontInfo getDefaultChartTitleFont()
	{
		return this._defaultChartTitleFont;
	}
	/**
	 * Delegates to the same DeviceUtils conversion as toFontPixelUnits, so both give equal results
	 * for equal input.
	 */
	public static double toPixelUnits(double pt)
	{
		return DeviceUtils.toPixelUnits(pt);
	}
	public static double toFontPixelUnits(double point)
	{
		return DeviceUtils.toPixelUnits(point);
	}
	/**
	 * Margins are given in converted pixel units, with 5 on the second and fourth sides and 0 on
	 * the other two.
	 */
	private Thickness _defaultChartTitleMargin = new Thickness(SeriesViewerViewManager.toPixelUnits(0), SeriesViewerViewManager.toPixelUnits(5), SeriesViewerViewManager.toPixelUnits(0), SeriesViewerViewManager.toPixelUnits(5));
	public Thickness getDefaultChartTitleMargin()
	{
		return this._defaultChartTitleMargin;
	}
	private String _defaultChartTitleTextAlign = "center";
	public String getDefaultChartTitleTextAlign()
	{
		return this._defaultChartTitleTextAlign;
	}
	private String _defaultChartSubTitleTextAlign = "center";
	public String getDefaultChartSubTitleTextAlign()
	{
		return this._defaultChartSubTitleTextAlign;
	}
	private Thickness _defaultChartSubTitleMargin = new Thickness(SeriesViewerViewManager.toPixelUnits(0), SeriesViewerViewManager.toPixelUnits(0), SeriesViewerViewManager.toPixelUnits(0), SeriesViewerViewManager.toPixelUnits(5));
	public Thickness getDefaultChartSubTitleMargin()
	{
		return this._defaultChartSubTitleMargin;
	}
	private Brush _defaultChartTitleColor = createBrush("#666666");
	public Brush getDefaultChartTitleColor()
	{
		return this._defaultChartTitleColor;
	}
	private Brush _defaultChartSubTitleColor = createBrush("#666666");
	public Brush getDefaultChartSubTitleColor()
	{
		return this._defaultChartSubTitleColor;
	}
	private FontInfo _defaultChartSubTitleFont =  FontUtil.toFontInfo(StringHelper.add("Verdana;", SeriesViewerViewManager.toFontPixelUnits(11)));
	public FontInfo getDefaultChartSubTitleFont()
	{
		return this._defaultChartSubTitleFont;
	}
	private AxisTitlePosition _defaultAxisTitlePosition = AxisTitlePosition.AUTO;
	/**
	 * Reads _defaultAxisTitlePosition, which is a separate field from the vertical one below.
	 */
	public AxisTitlePosition getDefaultHorizontalAxisTitlePosition()
	{
		return this._defaultAxisTitlePosition;
	}
	private AxisTitlePosition _defaultVerticalAxisTitlePosition = AxisTitlePosition.AUTO;
	public AxisTitlePosition getDefaultVerticalAxisTitlePosition()
	{
		return this._defaultVerticalAxisTitlePosition;
	}
	private FontInfo _defaultVerticalAxisFont =  FontUtil.toFontInfo(StringHelper.add("Verdana;", SeriesViewerViewManager.toFontPixelUnits(11)));
	public FontInfo getDefaultVerticalAxisFont()
	{
		return this._defaultVerticalAxisFont;
	}
	private Brush _defaultVerticalAxisColor = createBrush("#666666");
	public Brush getDefaultVerticalAxisColor()
	{
		return this._defaultVerticalAxisColor;
	}
	private FontInfo _defaultHorizontalAxisFont =  FontUtil.toFontInfo(StringHelper.add("Verdana;", SeriesViewerViewManager.toFontPixelUnits(11)));
	public FontInfo getDefaultHorizontalAxisFont()
	{
		return this._defaultHorizontalAxisFont;
	}
	private Brush _defaultHorizontalAxisColor = createBrush("#666666");
	public Brush getDefaultHorizontalAxisColor()
	{
		return this._defaultHorizontalAxisColor;
	}
	private Thickness _defaultHorizontalAxisTitleMargin = new Thickness(SeriesViewerViewManager.toPixelUnits(0), SeriesViewerViewManager.toPixelUnits(5), SeriesViewerViewManager.toPixelUnits(0), SeriesViewerViewManager.toPixelUnits(5));
	public Thickness getDefaultHorizontalAxisTitleMargin()
	{
		return this._defaultHorizontalAxisTitleMargin;
	}
	private Thickness _defaultVerticalAxisTitleMargin = new Thickness(SeriesViewerViewManager.toPixelUnits(5), SeriesViewerViewManager.toPixelUnits(0), SeriesViewerViewManager.toPixelUnits(5), SeriesViewerViewManager.toPixelUnits(0));
	public Thickness getDefaultVerticalAxisTitleMargin()
	{
		return this._defaultVerticalAxisTitleMargin;
	}
	/**
	 * Always writes 0.7, the same opacity that getChartSpecificDefaults writes.
	 */
	public void getDefaultAreaFillOpacity(ByRefParam<Double> value)
	{
		value.value = 0.7;
	}

	/**
	 * The missing-value output is a new array of four NaN values on each call. The caret length
	 * comes from the category axis tick length.
	 */
	public void getChartSpecificDefaults(ByRefParam<Double> opacity, ByRefParam<double[]> missingValue, ByRefParam<Brush> stroke, ByRefParam<Brush> gridLines, ByRefParam<Double> caretLength, ByRefParam<Boolean> showTicks)
	{
		opacity.value = 0.7;
		missingValue.value = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN};
		showTicks.value = true;
		stroke.value = AxisDefaults.axis_LineBrush;
		gridLines.value = AxisDefaults.axis_MajorBrush;
		caretLength.value = AxisDefaults.categoryAxis_TickLength;
	}

	private CreateCustomRenderingContainerHandler _createCustomRenderingContainer;
	public CreateCustomRenderingContainerHandler setCreateCustomRenderingContainer(CreateCustomRenderingContainerHandler value)
	{
		return this._createCustomRenderingContainer = value;
	}
	public CreateCustomRenderingContainerHandler getCreateCustomRenderingContainer()
	{
		return this._createCustomRenderingContainer;
	}
	private CreateCustomRenderingContainerHandler _createLegendBadgeContainer;
	public CreateCustomRenderingContainerHandler setCreateLegendBadgeContainer(CreateCustomRenderingContainerHandler value)
	{
		return this._createLegendBadgeContainer = value;
	}
	public CreateCustomRenderingContainerHandler getCreateLegendBadgeContainer()
	{
		return this._createLegendBadgeContainer;
	}
	private CreateCompositeContentHandler _createRelativeToolTipContainer;
	public CreateCompositeContentHandler setCreateRelativeToolTipContainer(CreateCompositeContentHandler value)
	{
		return this._createRelativeToolTipContainer = value;
	}
	public CreateCompositeContentHandler getCreateRelativeToolTipContainer()
	{
		return this._createRelativeToolTipContainer;
	}
	private GetPointerTooltipStyleHandler _getPointerTooltipStyle;
	public GetPointerTooltipStyleHandler setGetPointerTooltipStyle(GetPointerTooltipStyleHandler value)
	{
		return this._getPointerTooltipStyle = value;
	}
	public GetPointerTooltipStyleHandler getGetPointerTooltipStyle()
	{
		return this._getPointerTooltipStyle;
	}
	/**
	 * Holds the tile and its canvas together while acquireTileContent runs; it is an inner class,
	 * so each instance also refers to its manager.
	 */
	class AcquireTileContentClosure
	{
		public ITileZoomTile tile;
		public RenderingContext canvas;
	}

	/**
	 * Maps each tile's ID, converted to a string, to the hidden canvas kept for that tile.
	 */
	private Dictionary__2<String, RenderingContext> _tileMap = new Dictionary__2<String, RenderingContext>(new TypeInfo(String.class), new TypeInfo(RenderingContext.class));
	/**
	 * It looks up the tile's canvas by ID and, on a miss, creates a hidden non-hit context and
	 * stores it. If the container returns no context, it returns null and stores nothing. The
	 * target rect is a square at the origin with zoomLevel as its side. Every series renders its
	 * alternate view into the canvas, even a reused one, and the alternate-view scheduler is
	 * flushed before the canvas is returned.
	 */
	public Object acquireTileContent(Rect source, ITileZoomTile tile, int zoomLevel)
	{
		AcquireTileContentClosure acquireTileContentClosure = new AcquireTileContentClosure();
		acquireTileContentClosure.tile = tile;
		acquireTileContentClosure.canvas = null;
		ByRefParam<RenderingContext> canvasRef = new ByRefParam<RenderingContext>(acquireTileContentClosure.canvas);
		boolean found = _tileMap.tryGetValue(NumberUtil.intToString(acquireTileContentClosure.tile.getID()), canvasRef);
		acquireTileContentClosure.canvas = canvasRef.value;
		if (!found)
		{
			acquireTileContentClosure.canvas = this.getContainer().getRenderingContext(false);
			if (acquireTileContentClosure.canvas == null)
			{
				return null;
			}
			acquireTileContentClosure.canvas.setDisplayed(false);
			this._tileMap.add(NumberUtil.intToString(acquireTileContentClosure.tile.getID()), acquireTileContentClosure.canvas);
		}
		Rect tileRect = new Rect(0, 0, zoomLevel, zoomLevel);
		RenderSurface surface = new RenderSurface();
		surface.setSurface(acquireTileContentClosure.canvas);

		int i = 0;
		for (i = 0; i < this._owner.getModel().getSeries().getCount(); i++)
		{
			this._owner.getModel().getSeries().inner[i].renderAlternateView(tileRect, source, surface, "tile", 1);
		}
		this._owner.getModel().getAlternateViewRenderScheduler().flush();
		return acquireTileContentClosure.canvas;
	}
	/**
	 * Removes only the map entry for the tile and does nothing else to the canvas.
	 */
	public void destroyTileContent(ITileZoomTile tile)
	{
		this._tileMap.removeKey(NumberUtil.intToString(tile.getID()));
	}
	public void destroyAllTileContent()
	{
		this._tileMap.clear();
	}
	/**
	 * Each tile's content is cast to RenderingContext, as returned by acquireTileContent, and its
	 * bitmap is drawn on the owner's overlay at the tile position shifted by the viewport's left
	 * and top.
	 */
	public void renderTiles(List__1<ITileZoomTile> tiles)
	{
		int i = 0;
		for (i = 0; i < tiles.getCount(); i++)
		{
			ITileZoomTile tile = tiles.inner[i];
			this._owner.getOverlayContext().drawImage(((RenderingContext)tile.getContent()).getBitmap(), 1, tile.getXPosition() + this._owner.getModel().getViewportRect()._left, tile.getYPosition() + this._owner.getModel().getViewportRect()._top, tile.getWidth(), tile.getHeight());
		}
	}
	/**
	 * The value -1 means no clear is pending; any other value is the container's timeout ID.
	 */
	private int _cacheClearID =  -1;
	/**
	 * A pending timeout is cancelled before a new one is started, so repeated calls push the clear
	 * back by 5000 each time instead of stacking timeouts.
	 */
	public void deferCacheClear()
	{
		if (this._cacheClearID != -1)
		{
			this.cancelDeferredCacheClear();
		}
		this._cacheClearID = this.getContainer().setTimeout(new Action() {
			public void invoke()
			{
				SeriesViewerViewManager.this._owner.getModel().getSeriesViewerInteractionManager().deferredClearOfTileZoomCache(SeriesViewerViewManager.this._owner.getModel());
			}
		}, 5000);
	}
	public void cancelDeferredCacheClear()
	{
		if (this._cacheClearID != -1)
		{
			this.getContainer().clearTimeout(this._cacheClearID);
			this._cacheClearID =  -1;
		}
	}
	private int _endTileID =  -1;
	/**
	 * Follows the same cancel-then-restart pattern as deferCacheClear, with the delay given by the
	 * caller.
	 */
	public void deferEndToTiledZoom(int time)
	{
		if (this._endTileID != -1)
		{
			this.cancelEndToTiledZoom();
		}
		this._endTileID = this.getContainer().setTimeout(new Action() {
			public void invoke()
			{
				SeriesViewerViewManager.this._owner.getModel().onZoomPanInteractionEnding();
			}
		}, time);
	}
	public void cancelEndToTiledZoom()
	{
		if (this._endTileID != -1)
		{
			this.getContainer().clearTimeout(this._endTileID);
			this._endTileID =  -1;
		}
	}
	/**
	 * Unlike most container users here, it checks for null, so it can be called before a container
	 * is provided; onContainerProvided applies the ratio itself.
	 */
	public void pixelScalingRatioChanged()
	{
		if (this.getContainer() != null)
		{
			this.getContainer().setPixelScalingRatio(this._owner.getModel().getActualPixelScalingRatio());
		}
	}
	/**
	 * Needs a container to be present, as does enableAntiAliasingIfPossible.
	 */
	public void disableAntiAliasingIfPossible()
	{
		this.getContainer().disableAntiAliasingIfPossible();
	}
	public void enableAntiAliasingIfPossible()
	{
		this.getContainer().enableAntiAliasingIfPossible();
	}

}
