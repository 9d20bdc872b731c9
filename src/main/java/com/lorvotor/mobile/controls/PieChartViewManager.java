/*
 * Connects a pie chart view to a component container. When a container is supplied, it takes one
 * rendering context from it, subscribes to the container's invalidation and size events, and wires
 * pointer events from the container's event proxy to the owning view. When null is supplied, it
 * removes those subscriptions and clears every context. Size changes flow from the container
 * through notifyContainerResized and onContainerResized, which record the size and ask the owner
 * to resize; resize then builds the viewport from the recorded values. It also builds default
 * palettes, drives tooltip content and copies the recorded size into exported visual data.
 */
package com.lorvotor.mobile.controls;

// Define pie chart view manager
class PieChartViewManager
{
    /**
     * The owner receives resize, style, model and pointer callbacks; it is assigned only here, so
     * one manager always serves one view.
     */
    public PieChartViewManager( PieChartBaseView view )
    {
        _owner = view;
    }

    private PieChartBaseView _owner;

    /**
     * Returns the stored value so the call can be used as an expression, as the other setters in
     * this class do.
     */
    protected Rect setViewport(Rect value)
    {
        this._viewport = value;
        return value;
    }
    protected Rect getViewport()
    {
        return this._viewport;
    }
    private Rect _viewport;

    /**
     * Set in onContainerProvided to the same context object as the main, label and overlay
     * contexts, and reset to null when the container is removed.
     */
    public RenderingContext setBackgroundContext(RenderingContext value)
    {
        this._backgroundContext = value;
        return value;
    }
    public RenderingContext getBackgroundContext()
    {
        return this._backgroundContext;
    }
    private RenderingContext _backgroundContext;

    /**
     * The main context is the one queueWork hands to the container and the one released back to it
     * on removal.
     */
    public RenderingContext setMainContext(RenderingContext value)
    {
        this._mainContext = value;
        return value;
    }
    public RenderingContext getMainContext()
    {
        return this._mainContext;
    }
    private RenderingContext _mainContext;

    public RenderingContext setLabelContext(RenderingContext value)
    {
        this._labelContext = value;
        return value;
    }
    public RenderingContext getLabelContext()
    {
        return this._labelContext;
    }
    private RenderingContext _labelContext;

    public RenderingContext setOverlayContext(RenderingContext value)
    {
        this._overlayContext = value;
        return value;
    }
    public RenderingContext getOverlayContext()
    {
        return this._overlayContext;
    }
    private RenderingContext _overlayContext;

    /**
     * Assigned only in onContainerProvided. It is null before a container arrives and after one is
     * removed, so notifyContainerResized and getContainerOffsets, which dereference it, need a
     * container attached.
     */
    private ComponentContainer _container;
    public ComponentContainer getContainer()
    {
        return this._container;
    }

    public void ensureCorrectSize(double width, double height)
    {
    }


    /**
     * Re-reads the container's live size rather than trusting a passed-in value. It throws a
     * NullPointerException if no container is attached.
     */
    public void notifyContainerResized()
    {
        this.onContainerResized(this._container.getWidth(), this._container.getHeight());
    }

    /**
     * Needs an event proxy, which is dereferenced without a check. It sets the proxy's viewport to
     * the full container area first, then records the size and finally calls the owner, so the
     * owner's resize runs after the new width and height are stored.
     */
    public void onContainerResized(final double width, final double height)
    {
        EventProxy proxy = this.getEventProxy();
        proxy.setViewport(new Rect(0, 0, width, height));
        // Both sizes start at 0, so the first call with, say, 300 by 200 sets _sizeChanged; a
        // repeat call with 300 by 200 leaves it as it was.
        if (this._containerWidth != width)
        {
            this._sizeChanged = true;
        }
        this._containerWidth = width;
        if (this._containerHeight != height)
        {
            this._sizeChanged = true;
        }
        this._containerHeight = height;
        this._owner.resize();
    }

    /**
     * Builds the viewport at origin 0,0 from the last recorded container size; before any resize
     * notification, this gives a 0 by 0 rectangle.
     */
    public Rect resize()
    {
        this.setViewport(new Rect(0, 0, this._containerWidth, this._containerHeight));
        return this.getViewport();
    }

    public FontInfo getOwnerFont()
    {
        return this._owner.getStyleInfo().getFont();
    }

    /**
     * Dereferences the container without a null check, so this needs one attached.
     */
    public Point getContainerOffsets()
    {
        final Point point;
        ComponentContainer container = this.getContainer();
        point = container.getOffsets();
        return point;
    }

    /**
     * When no container is attached, the work is dropped rather than queued or run; otherwise it
     * is queued against the main context.
     */
    public void queueWork( final Action work )
    {
        final Action w;
        w = work;
        ComponentContainer c = this._container;
        if (c != null)
        {
            c.makePending(w, this.getMainContext());
        }
    }

    /**
     * Last size passed to onContainerResized, read by resize and exportViewData.
     */
    private double _containerWidth = 0;
    private double _containerHeight = 0;
    private boolean _sizeChanged = false;

    public void initializeScalingRatio()
    {
    }

    /**
     * Starts from the non-editor theme palette with the model's font brush, then adds selection
     * styling: an outline thickness of 6 converted to pixel units, a fixed outline fill and an
     * opacity of 1.
     */
    public PieChartStyleInfo getDefaultStyle()
    {
        ComponentContainer container = this.getContainer();
        PieChartStyleInfo style = PieChartViewManager.getThemeBrushes(container, this._owner.getModel().getFontBrush(), false);
        style.setSelectedOutlineThickness(DeviceUtils.toPixelUnits(6));
        // Each anonymous object here exists only so its invoke() can build and return a configured
        // Brush inside one expression.
        style.setSelectedOutlineBrush(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#33000000");
            return b;
        }}.invoke());
        style.setSelectedOpacity(1);
        return style;
    }

    /**
     * Returns a new style with ten slice fills in fixed order. In editor mode, the outlines hold
     * one fill. Otherwise the outlines repeat the ten slice fills in the same order, so outline i
     * and brush i share a fill value. Both font brushes start as black.
     */
    static public PieChartStyleInfo getDefaultBrushes(boolean isEditor)
    {
        PieChartStyleInfo style = new PieChartStyleInfo();
        style.setBrushes(new BrushCollection());
        style.setOutlines(new BrushCollection());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#8BDC5C");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#8961A9");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#6DB1FF");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#82E9D9");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#EA3C63");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#735656");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#F8CE4F");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#A8A8B7");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#E051A9");
            return b;
        }}.invoke());
        style.getBrushes().add(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#FF903B");
            return b;
        }}.invoke());
        // The editor branch gives one outline entry; the other branch gives ten.
        if (isEditor)
        {
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#FFFFFF");
                return b;
            }}.invoke());
        }
        else
        {
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#8BDC5C");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#8961A9");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#6DB1FF");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#82E9D9");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#EA3C63");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#735656");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#F8CE4F");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#A8A8B7");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#E051A9");
                return b;
            }}.invoke());
            style.getOutlines().add(new Object()
            {public Brush invoke()
            {
                Brush b = new Brush();
                b.setFill("#FF903B");
                return b;
            }}.invoke());
        }
        // These black defaults stay only when getThemeBrushes receives a null font brush.
        style.setInnerFontBrush(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("black");
            return b;
        }}.invoke());
        style.setOuterFontBrush(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("black");
            return b;
        }}.invoke());
        return style;
    }

    /**
     * A null fontBrush keeps the black defaults. A null container falls back to the default font
     * instead of the container's font, so this can run before a container is attached.
     */
    static public PieChartStyleInfo getThemeBrushes(ComponentContainer container, Brush fontBrush, boolean isEditor)
    {
        PieChartStyleInfo style = PieChartViewManager.getDefaultBrushes(isEditor);
        if (fontBrush != null)
        {
            style.setInnerFontBrush(fontBrush);
            style.setOuterFontBrush(fontBrush);
        }
        style.setFont(container != null ? FontUtil.getFont(container) : FontUtil.getDefaultFont());
        return style;
    }

    /**
     * Creates new stroke and fill Brush objects on every call, so paths styled here do not share
     * brush instances.
     */
    public void setDefaultSliceBrushes(Path path)
    {
        path.setStroke(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#000000");
            return b;
        }}.invoke());
        path.setFill(new Object()
        {public Brush invoke()
        {
            Brush b = new Brush();
            b.setFill("#222222");
            return b;
        }}.invoke());
    }

    public EventProxy setEventProxy(EventProxy value)
    {
        this._eventProxy = value;
        return value;
    }

    public EventProxy getEventProxy()
    {
        return this._eventProxy;
    }

    /**
     * Taken from the container when one is provided, then destroyed and set to null when the
     * container is removed.
     */
    private EventProxy _eventProxy;

    /**
     * Takes an Object so null can signal removal. Any non-null value must be a ComponentContainer,
     * or the cast below throws.
     */
    public void onContainerProvided( Object c )
    {
        ComponentContainer container;

        // With null passed in, the container to leave is recovered from the first context that
        // still references one, checked in the order main, background, label, overlay.
        if (c == null)
        {
            container = null;
            RenderingContext[] contexts = new RenderingContext[]{ this.getMainContext(), this.getBackgroundContext(), this.getLabelContext(), this.getOverlayContext() };
            for (RenderingContext context : contexts)
            {
                if (context != null && context.getContainer() != null)
                {
                    container = context.getContainer();
                    break;
                }
            }

            // unhook events on the container.
            if (container != null)
            {
                container.releaseRenderingContext(this.getMainContext());
                // The handler given to remove is built with the same target and name string as the
                // one combined in on attach.
                container.setInvalidated(FunctionDelegate.remove(container.getInvalidated(), new ContainerInvalidatedEventHandler(this, "Lorvotor.Controls.Charts.PieChartViewManager.container_Invalidated") {public void invoke(IRenderer renderer)
                {
                    PieChartViewManager.this.container_Invalidated(renderer);
                }}));
                container.setSizeChanged(FunctionDelegate.remove(container.getSizeChanged(), new ContainerSizeChangedEventHandler(this, "Lorvotor.Controls.Charts.PieChartViewManager.container_SizeChanged") {public void invoke(double width, double height)
                {
                    PieChartViewManager.this.container_SizeChanged(width, height);
                }}));
            }

            // The proxy is destroyed after the container's handlers are removed, and all context
            // fields are cleared afterwards, so later calls see no container.
            if (this.getEventProxy() != null)
            {
                this.getEventProxy().destroy();
            }

            this.setBackgroundContext(null);
            this.setMainContext(null);
            this.setLabelContext(null);
            this.setOverlayContext(null);
            this.setEventProxy(null);
            this._container = null;
        }
        else
        {
            container = (ComponentContainer)c;

            // The model's pixel scaling ratio is applied before the container is stored or used
            // for anything else.
            container.setPixelScalingRatio(this._owner.getModel().getActualPixelScalingRatio());

            this._container = container;

            // The container is assigned before the owner refreshes brushes and font height, so any
            // call back into getContainer from those sees the new container.
            this._owner.setDefaultBrushes();

            this._owner.updateCurrentFontHeight();

            this.setEventProxy(this._container.getEventProxy());
            this._container.setInvalidated(FunctionDelegate.combine(this._container.getInvalidated(), new ContainerInvalidatedEventHandler(this, "Lorvotor.Controls.Charts.PieChartViewManager.container_Invalidated") {public void invoke(IRenderer renderer)
            {
                PieChartViewManager.this.container_Invalidated(renderer);
            }}));
            this._container.setSizeChanged(FunctionDelegate.combine(this._container.getSizeChanged(), new ContainerSizeChangedEventHandler(this, "Lorvotor.Controls.Charts.PieChartViewManager.container_SizeChanged") {public void invoke(double width, double height)
            {
                PieChartViewManager.this.container_SizeChanged(width, height);
            }}));

            // One context object serves all four layers. The ensure-dirty action is set once, but
            // because the four fields hold the same object, it applies to each of them.
            RenderingContext context = this._container.getRenderingContext(false);
            this.setMainContext(context);
            context.setEnsureDirty(new Action(this._owner, "Lorvotor.Controls.Charts.PieChartBaseView.MakeDirty") {public void invoke()
            {
                PieChartViewManager.this._owner.makeDirty();
            }});
            this.setBackgroundContext(context);
            this.setLabelContext(context);
            this.setOverlayContext(context);

            // hook up to mouse events
            this.getEventProxy().setOnContactMoved(FunctionDelegate.combine(this.getEventProxy().getOnContactMoved(), new ContactHandler(this, "Lorvotor.Controls.Charts.PieChartViewManager.EventProxy_OnContactMoved") {public void invoke(Point point, boolean event)
            {
                // Only moves with contact reach the owner; see eventProxy_OnContactMoved.
                PieChartViewManager.this.eventProxy_OnContactMoved(point, event);
            }}));
            this.getEventProxy().setOnFlingStarted(FunctionDelegate.combine(this.getEventProxy().getOnFlingStarted(), new FlingGestureHandler(this, "Lorvotor.Controls.Charts.PieChartViewManager.EventProxy_OnFlingStarted") {public boolean invoke(Point point, double angle, double speed)
            {
                 // Every fling reports false.
                 return PieChartViewManager.this.eventProxy_OnFlingStarted(point, angle, speed);
            }}));

            // Over, leave, down and up events go straight to the owner's canvas handlers without
            // offsetting the point.
            this.getEventProxy().setOnMouseOver(FunctionDelegate.combine(this.getEventProxy().getOnMouseOver(), new MouseOverHandler(this._owner, "Lorvotor.Controls.Charts.PieChartBaseView.CanvasMouseMove") {public void invoke( Point p, boolean value1, boolean value2)
            {
                PieChartViewManager.this._owner.canvasMouseMove(p, value1, value2);
            }}));
            this.getEventProxy().setOnMouseLeave(FunctionDelegate.combine(this.getEventProxy().getOnMouseLeave(), new TouchHandler(this._owner, "Lorvotor.Controls.Charts.PieChartBaseView.CanvasMouseLeave") {public void invoke( Point point)
            {
                PieChartViewManager.this._owner.canvasMouseLeave(point);
            }}));
            this.getEventProxy().setOnMouseDown(FunctionDelegate.combine(this.getEventProxy().getOnMouseDown(), new MouseHandler(this._owner, "Lorvotor.Controls.Charts.PieChartBaseView.CanvasMouseDown") {public void invoke( Point point1)
            {
                PieChartViewManager.this._owner.canvasMouseDown(point1);
            }}));
            this.getEventProxy().setOnMouseUp(FunctionDelegate.combine(this.getEventProxy().getOnMouseUp(), new MouseHandler(this._owner, "Lorvotor.Controls.Charts.PieChartBaseView.CanvasMouseUp") {public void invoke( Point point1)
            {
                PieChartViewManager.this._owner.canvasMouseUp(point1);
            }}));
            this.getEventProxy().setShouldInteract(new Func__2<Point, Boolean>() {public Boolean invoke( Point p)
            {
              // The proxy interacts at a point only when the owner reports a label or slice there.
              return PieChartViewManager.this._owner.isOverLabelOrSlice(p);
            }});
            this.getEventProxy().setShouldInteractForDirection(new Func__2<Point, Boolean>() {public Boolean invoke( Point p)
            {
             // Ignores the point and reads the model's drag flag on each call, so later changes to
             // that flag take effect without rewiring.
             return PieChartViewManager.this._owner.getModel().getIsDragInteractionEnabled();
            }});
            // This sets the starting state; later changes arrive through
            // onIsSurfaceInteractionDisabledChanged.
            this.getEventProxy().setIsInteractionDisabled(this._owner.getModel().getIsSurfaceInteractionDisabled());

            // Runs the resize path once with the container's current size; this depends on the
            // event proxy being set above.
            this.notifyContainerResized();

        }
    }

    private boolean eventProxy_OnFlingStarted(Point point, double angle, double speed)
    {
        return false;
    }

    private void eventProxy_OnDragDelta(Point point)
    {
        // Shifts the point by the proxy viewport's left and top before passing it on as a contact
        // move; for example, (10,5) with left 20 and top 30 becomes (30,35).
        Point position = new Point(point.getX() + this.getEventProxy().getViewport()._left, point.getY() + this.getEventProxy().getViewport()._top);
        this._owner.canvasMouseMove(position, false, true);
    }

    private void eventProxy_OnContactMoved(Point point, boolean isContact)
    {
        // Moves without contact are ignored here; hover reaches the owner through the mouse-over
        // handler instead.
        if (isContact)
        {
            Point position = new Point(point.getX() + this.getEventProxy().getViewport()._left, point.getY() + this.getEventProxy().getViewport()._top);
            this._owner.canvasMouseMove(position, false, isContact);
        }
    }

    void container_Invalidated(IRenderer arg)
    {
    }

    void container_SizeChanged(double width, double height)
    {
        // Ignores the passed width and height and re-reads the container's size through
        // notifyContainerResized.
        this.notifyContainerResized();
    }
    public void onIsSurfaceInteractionDisabledChanged(boolean isSurfaceInteractionDisabled)
    {
        EventProxy eventProxy = this.getEventProxy();
        // Returning early lets this be called before a container is attached; attaching applies
        // the model's value anyway.
        if (eventProxy == null)
        {
            return;
        }
        eventProxy.setIsInteractionDisabled(isSurfaceInteractionDisabled);
    }

    public Object fetchContainer()
    {
        return this.getContainer();
    }

    public void exportViewData(final PieChartVisualData data)
    {
        // Copies the size last recorded by onContainerResized, which is 0 by 0 before the first
        // notification.
        data.setWidth(this._containerWidth);
        data.setHeight(this._containerHeight);
    }

    /**
     * Set by updateTooltipValue; tooltipContent is taken from child 0 of this container.
     */
    CompositeCustomContent tooltipContainer = null;
    CustomContent tooltipContent = null;
    /**
     * Created on the first position update and reused on later updates.
     */
    CustomContentUpdateInfo updateInfo = null;


    public void hideTooltip(PieSliceDataContext sdc)
    {
        // The slice context is not read; hiding depends only on whether the tooltip container is
        // open.
        if (tooltipContainer != null && tooltipContainer.getIsOpen())
        {
            tooltipContainer.ensureHidden();
        }
    }

    public void updateTooltipValue(final Object obj)
    {
        final Object __tempObject = obj;
        // A null argument clears both tooltip fields; a non-null argument must be a
        // CompositeCustomContent.
        tooltipContainer = (CompositeCustomContent)__tempObject;
        tooltipContent = tooltipContainer != null ? (CustomContent)tooltipContainer.getChildContentAtIndex(0) : null;
    }


    public void updateTooltipPosition(Point pos, PieSliceDataContext sdc)
    {
        // Nothing happens until updateTooltipValue has supplied both fields.
        if (tooltipContent != null && tooltipContainer != null)
        {
            if(updateInfo == null)
            {
                updateInfo = new CustomContentUpdateInfo();
            }
            // The slice context gets the owner's actual fill and outline for its slice before the
            // content is updated from it.
            sdc.setItemBrush(_owner.getActualBackground(sdc.getSlice()));
            sdc.setOutline(_owner.getActualOutline(sdc.getSlice()));
            sdc.setIsOthersSlice(sdc.getSlice().getIsOthersSlice());

            // The content update runs between the container's before and after hooks.
            tooltipContainer.onBeforeUpdateChildContent(tooltipContent);
            tooltipContent.updateContent(sdc, updateInfo);
            // When the update produced new native content, child 0 is replaced by the updated
            // content before the container is shown.
            if (tooltipContent.getIsNewNativeContent())
            {
                tooltipContainer.removeChildContentAtIndex(0);
                tooltipContainer.addChildContent(tooltipContent);

            }
            tooltipContainer.onAfterUpdateChildContent(tooltipContent);
            // The tooltip is shown first and then moved to pos.
            tooltipContainer.ensureShown();
            tooltipContainer.updatePosition(pos.getX(), pos.getY());
        }
    }

    /**
     * A null style gives null here.
     */
    public Brush getStyleBackground(Style style)
    {
        if (style != null)
        {
            return style.getFill();
        }
        return null;
    }
    public Brush getStyleOutline(Style style)
    {
        if (style != null)
        {
            return style.getStroke();
        }
        return null;

    }
    public double getStyleOutlineThickness(Style style)
    {
        if (style != null)
        {
            return style.getStrokeThickness();
        }
        // Returning NaN rather than 0 lets callers tell a missing style apart from a zero
        // thickness.
        return Double.NaN;
    }

    private CreateCustomRenderingContainerHandler _createCustomRenderingContainer;

    /**
     * Kept with a plain setter and getter; nothing in this class calls the handler.
     */
    public CreateCustomRenderingContainerHandler setCreateCustomRenderingContainer(CreateCustomRenderingContainerHandler value)
    {
        this._createCustomRenderingContainer = value;
        return value;
    }


    public CreateCustomRenderingContainerHandler getCreateCustomRenderingContainer()
    {
        return this._createCustomRenderingContainer;
    }

    private CreateCustomRenderingContainerHandler _createLegendBadgeContainer;

    public CreateCustomRenderingContainerHandler setCreateLegendBadgeContainer(CreateCustomRenderingContainerHandler value)
    {
        this._createLegendBadgeContainer = value;
        return value;
    }


    public CreateCustomRenderingContainerHandler getCreateLegendBadgeContainer()
    {
        return this._createLegendBadgeContainer;
    }

    
    public void onAttachedToUI()
    {
    }
    
    public void onDetachedFromUI()
    {
    }    

    public void pixelScalingRatioChanged()
    {
        // Does nothing without a container; onContainerProvided applies the ratio when one is
        // attached.
        if (this.getContainer() != null)
        {
            this.getContainer().setPixelScalingRatio(this._owner.getModel().getActualPixelScalingRatio());
        }
    }

}
