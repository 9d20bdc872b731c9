/*
 * Builds and tracks the legend's item visuals. Each item is a ContentControl holding a
 * DataContext: getVisual asks the item's series (a Series, PieChartBase or XamFunnelChart) for a
 * row content, then runs the item's content template against that row. The item-to-visual pairs
 * live in a dictionary, and the visuals live in the composite container. onContainerProvided
 * creates that composite and hooks the host's size events, so the item, update and scale calls
 * that use getContainer need it to have run first. getScaleContext adds a rendering surface that
 * handleSizeChanged later resizes, and exportVisualData reads the container's children back out as
 * LegendVisualData.
 */
package com.lorvotor.mobile.controls;

class LegendBaseViewManager
{
    /**
     * Host passed to onContainerProvided, or null when that object is not a ComponentContainer;
     * then no size handler is hooked and getScaleContainerSize reports 0×0.
     */
    private ComponentContainer _componentContainer;
    protected ComponentContainer getComponentContainer()
    {
        return this._componentContainer;
    }
    
    /**
     * Factory that getScaleContext invokes to create a new rendering surface on each call.
     */
    private CreateCustomRenderingContainerHandler _createCustomRenderingContainer;
    public CreateCustomRenderingContainerHandler getCreateCustomRenderingContainer()
    {
        return this._createCustomRenderingContainer;
    }
    public CreateCustomRenderingContainerHandler setCreateCustomRenderingContainer(CreateCustomRenderingContainerHandler value)
    {
        this._createCustomRenderingContainer = value;
        return value;
    }
    
    /**
     * Factory invoked by onContainerProvided to create the composite that holds the legend item
     * visuals.
     */
    private CreateCompositeContentHandler _createLegendContainer;
    public CreateCompositeContentHandler getCreateLegendContainer()
    {
        return this._createLegendContainer;
    }
    public CreateCompositeContentHandler setCreateLegendContainer(CreateCompositeContentHandler value)
    {
        this._createLegendContainer = value;
        return value;
    }
    
    
    /**
     * Composite holding the visuals that addItemVisual inserts and any surfaces that
     * getScaleContext inserts at index 0.
     */
    private CompositeCustomContent _container;
    public CompositeCustomContent getContainer()
    {
        return this._container;
    }
    public CompositeCustomContent setContainer(CompositeCustomContent value)
    {
        this._container = value;
        return value;
    }
    
    /**
     * Most recent surface from getScaleContext; handleSizeChanged resizes it and deferActionToView
     * forwards actions to it.
     */
    private CustomRenderingContainer _renderContainer;
    
    /**
     * In discrete mode each DataContext gets its own item from the series. Otherwise one content
     * per series is built by getCreateLegendItemContent and cached on the series, so two calls
     * invoke that factory once and return the same instance.
     */
    protected CustomContent getRow(Series series, DataContext dataContext)
    {
        if (this._owner.getIsDiscrete())
        {
            return series.getDiscreteLegendItem(dataContext);
        }
        else
        {
            if (series.getCurrentLegendItemContent() == null)
            {
                series.setCurrentLegendItemContent(series.getCreateLegendItemContent().invoke());
            }
            return series.getCurrentLegendItemContent();
            
        }
    }
    
    /**
     * Same discrete-or-shared choice as getRow, for pie series.
     */
    protected CustomContent getPieRow(PieChartBase series, DataContext dataContext)
    {
        if (this._owner.getIsDiscrete())
        {
            return series.getDiscreteLegendItem(dataContext);
        }
        else
        {
            if (series.getCurrentLegendItemContent() == null)
            {
                series.setCurrentLegendItemContent(series.getCreateLegendItemContent().invoke());
            }
            return series.getCurrentLegendItemContent();
            
        }
    }
    
    /**
     * Same discrete-or-shared choice as getRow, for funnel charts.
     */
    protected CustomContent getFunnelRow(XamFunnelChart series, DataContext dataContext)
    {
        if (this._owner.getIsDiscrete())
        {
            return series.getDiscreteLegendItem(dataContext);
        }
        else
        {
            if (series.getCurrentLegendItemContent() == null)
            {
                series.setCurrentLegendItemContent(series.getCreateLegendItemContent().invoke());
            }
            return series.getCurrentLegendItemContent();
            
        }
    }

    /**
     * Anything other than a ContentControl gives null with no template pass. The owner is tried as
     * Series, then PieChartBase, then XamFunnelChart; if none matches, visual stays null and the
     * template still runs with a null row.
     */
    protected CustomContent getVisual(Object dc, int index, CompositeCustomContent cc)
    {
        // create content
        CustomContent visual = null;
        
        ContentControl cont = (ContentControl)Caster.dynamicCast(dc, ContentControl.class);
        if (cont != null)
        {
            DataContext context = (DataContext)Caster.dynamicCast(cont.getContent(), DataContext.class);
            Object chartTypeOwner = context.getSeries();
            // get the visuals from renderers registered
            Series s = (Series)Caster.dynamicCast(chartTypeOwner, Series.class);
            if (s != null)
            {
                visual = this.getRow(s, context);
            }
            else
            {
                PieChartBase pie = (PieChartBase)Caster.dynamicCast(chartTypeOwner, PieChartBase.class);
                if (pie != null)
                {
                    visual = this.getPieRow((PieChartBase)chartTypeOwner, context);
                }
                else
                {
                    XamFunnelChart funnel = (XamFunnelChart)Caster.dynamicCast(chartTypeOwner, XamFunnelChart.class);
                    if (funnel != null)
                    {
                        visual = this.getFunnelRow((XamFunnelChart)chartTypeOwner, context);
                    }
                }
            }
            
            // update legend template with this info
            this.updateLegendItem(cont, null, visual);
        }
        
        return visual;
    }
    
    /**
     * Measure runs before render, and render takes its available size from what measure left.
     * Nothing happens when the content is not a DataContext or no template is set; renderer may be
     * null, as getVisual passes.
     */
    public void updateLegendItem(ContentControl content, RenderingContext renderer, Object row)
    {
        DataContext dc = (DataContext)Caster.dynamicCast(content.getContent(), DataContext.class);
        if (dc != null)
        {
            // render the legend template
            if (content.getContentTemplate() != null)
            {
                // The one pass info, tagged "LegendItem", is shared by measure and render so the
                // template sees both as the same pass.
                DataTemplatePassInfo passInfo = new DataTemplatePassInfo();
                passInfo.context = row;
                passInfo.passID = "LegendItem";
                
                DataTemplateMeasureInfo measure = new DataTemplateMeasureInfo();
                measure.passInfo = passInfo;
                // NaN stands for no size yet; if the template has no measure callback, render
                // receives NaN for both available width and height.
                measure.width = Double.NaN;
                measure.height = Double.NaN;
                measure.data = dc;
                measure.context = row;
                measure.renderContext = renderer;
                
                DataTemplateRenderInfo render = new DataTemplateRenderInfo();
                render.passInfo = passInfo;
                
                if (content.getContentTemplate().getMeasure() != null)
                {
                    content.getContentTemplate().getMeasure().invoke(measure);
                }
                
                render.context = row;
                render.availableWidth = measure.width;
                render.availableHeight = measure.height;
                render.data = dc;
                // Rendering starts at the origin of the given rendering context.
                render.xPosition = 0;
                render.yPosition = 0;
                render.renderContext = renderer;
                
                content.getContentTemplate().getRender().invoke(render);
            }
        }
    }
    
    /**
     * The visual is stored under the item so removeItemVisual can find it. index is a position
     * among all container children, including any surface that getScaleContext inserted at 0.
     */
    public void addItemVisual(Object item, int index)
    {
        CustomContent visual = this.getVisual(item, index, this.getContainer());
        this.getItems().add(item, visual);
        this.getContainer().insertChildContentAtIndex(visual, index);
    }
    
    
    /**
     * Item-to-visual map created in the constructor; containsContext scans its keys, which are the
     * objects passed to addItemVisual.
     */
    private Dictionary__2<Object, CustomContent> _items;
    protected Dictionary__2<Object, CustomContent> setItems(Dictionary__2<Object, CustomContent> value)
    {
        this._items = value;
        return value;
    }
    protected Dictionary__2<Object, CustomContent> getItems()
    {
        return this._items;
    }
    
    /**
     * Unknown items are ignored. tryGetValue writes the match through the ByRefParam, so the
     * visual is read back from it before it leaves the container and the map.
     */
    public void removeItemVisual(Object item)
    {
        CustomContent visual = null;
        ByRefParam<CustomContent> tempRef_visual = new ByRefParam<CustomContent>(
                visual);
        if (this.getItems().tryGetValue(item, tempRef_visual))
        {
            visual = tempRef_visual.value;
            this.getContainer().removeChildContent(visual);
            this.getItems().removeKey(item);
        }
    }
    
    /**
     * Forwarded to the composite created in onContainerProvided.
     */
    public void notifyBeginUpdate()
    {
        this.getContainer().notifyBeginUpdate();
    }
    
    public void notifyEndUpdate()
    {
        this.getContainer().notifyEndUpdate();
    }
    
    public void refreshLegendItem(int index)
    {
        
    }
    
    public void onAttachedToUI()
    {
    }
    
    public void onDetachedFromUI()
    {
        
    }
    
    /**
     * The composite is created before the host is stored. The new handler is combined with any
     * existing ones rather than replacing them, so each call on the same host adds another call to
     * handleSizeChanged per size change.
     */
    public void onContainerProvided(Object container)
    {
        this.setContainer(this.getCreateLegendContainer().invoke());
        this.setComponentContainer((ComponentContainer)Caster.dynamicCast(container, ComponentContainer.class));
        if (this.getComponentContainer() != null)
        {
            this.getComponentContainer().setSizeChanged(FunctionDelegate.<ContainerSizeChangedEventHandler>combine(this.getComponentContainer().getSizeChanged(), new ContainerSizeChangedEventHandler(this, "Lorvotor.Controls.Charts.LegendBaseViewManager.HandleSizeChanged") { public void invoke(double width, double height) { handleSizeChanged(width, height); } }));
        }
    }
    
    protected ComponentContainer setComponentContainer(ComponentContainer value)
    {
        this._componentContainer = value;
        return value;
    }
    
    private LegendBaseView _owner;
    /**
     * The items map is created here, so getItems is non-null from construction on.
     */
    public LegendBaseViewManager(LegendBaseView legendView)
    {
        this._owner = legendView;
        this.setItems(new Dictionary__2<Object, CustomContent>(new TypeInfo(Object.class), new TypeInfo(CustomContent.class)));
    }
    
    /**
     * Scans the item keys for a ContentControl whose content is an ILegendContext with the same
     * label, series and brush compared by reference (==). Equal but distinct label strings
     * therefore do not match. Other keys are skipped, and an empty map gives false.
     */
    public boolean containsContext(ILegendContext context)
    {
        IEnumerator__1<Object> e = this.getItems().getKeys().getEnumerator();
        while (e.moveNext())
        {
            ContentControl legendItem = (ContentControl)Caster.dynamicCast(e.getCurrent(), ContentControl.class);
            if (legendItem != null)
            {
                if (legendItem.getContent() != null)
                {
                    ILegendContext legendContext = (ILegendContext)Caster.dynamicCast(legendItem.getContent(), ILegendContext.class);
                    if (legendContext != null)
                    {
                        if (legendContext.getItemLabel() == context.getItemLabel() && legendContext.getSeries() == context.getSeries() && legendContext.getItemBrush() == context.getItemBrush())
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Each call creates a new surface and puts it first among the container's children, sized to
     * the host with fractions truncated to int. Only the newest one is remembered in
     * _renderContainer; earlier ones stay in the container.
     */
    public RenderingContext getScaleContext(Object scale)
    {
        CustomRenderingContainer container = this.getCreateCustomRenderingContainer().invoke();
        Size sizeChartContainer = this.getScaleContainerSize();
        
        this.getContainer().insertChildContentAtIndex(container, 0);
        container.setSize((int)(sizeChartContainer.getWidth()), (int)(sizeChartContainer.getHeight()));
        this._renderContainer = container;
        return container.getRenderingContext();
    }
    
    /**
     * 15 units of height are held back with a floor of 10: a 200×100 host gives 200×85, and one 20
     * high gives 10, since 20−15=5 is below 10.
     */
    public Size getScaleContainerSize()
    {
        if (this.getComponentContainer() == null)
        {
            return new Size(0,0);
        }
        
        double width = this.getComponentContainer().getWidth();
        double height = this.getComponentContainer().getHeight();
        return new Size(width, Math.max(10, height - 15));
    }
    
    /**
     * The work is queued through makePending instead of running at once. It uses the width and
     * height captured from the event, resizes the remembered surface if there is one, then calls
     * the owner's onSizeChanged.
     */
    void handleSizeChanged(final double width, final double height)
    {
        this.getComponentContainer().makePending(new Action() { public void invoke() { 
            if (_renderContainer != null)
            {
                _renderContainer.setSize((int)(width), (int)(height));
            }
            _owner.onSizeChanged(); } }, null);

    }

    /**
     * Forwards to the surface from the last getScaleContext call, so that call has to come first.
     */
    public void deferActionToView(Action action, RenderingContext context)
    {
        this._renderContainer.deferAction(action, context);        
    }
    
    /**
     * The shape takes its position and size from the bounds. Its fill copies each stop's brush
     * color and offset in order, running from (0,0) to (0,1), a vertical direction, before the
     * polygon is drawn.
     */
    public void renderGradientShape(RenderingContext context, Polygon shape, GradientData gradient, Rect polygonShapeBounds)
    {
        shape.setCanvasLeft(polygonShapeBounds._x);
        shape.setCanvasTop(polygonShapeBounds._y);
        shape.setWidth(polygonShapeBounds._width);
        shape.setHeight(polygonShapeBounds._height);
    
        LinearGradientBrush brush = new LinearGradientBrush();
        brush.gradientStops = new GradientStop[gradient.getGradientStops().getCount()];
        for (int i = 0; i < gradient.getGradientStops().getCount(); i++)
        {
            GradientStopData stopData = gradient.getGradientStops().inner[i];
    
            GradientStop stop = new GradientStop();
            stop.setColor(stopData.getBrush().getColor());
            stop.offset = stopData.getOffset();
            brush.gradientStops[i] = stop;
        }
        brush.useCustomDirection = true;
        brush.startX = 0;
        brush.startY = 0;
        brush.endX = 0;
        brush.endY = 1;
    
        shape.setFill(brush);
    
        context.renderPolygon(shape);
    }
    
    /**
     * One LegendItemVisualData per container child, in child order, including any rendering
     * surface, added before its fields are filled. Null keys are skipped, unknown keys are ignored
     * and missing rects become RectData.getEmpty(). Every child with "Bounds" overwrites the
     * legend's width and height, so the last one wins: children 100×20 then 80×20 leave width 80.
     */
    public void exportVisualData(LegendVisualData visualData)
    {
        for (int i = 0; i < this.getContainer().getChildContentCount(); i++)
        {
            LegendItemVisualData legendItemVisualData = new LegendItemVisualData();
            visualData.getItems().add(legendItemVisualData);
            BaseCustomContent content = this.getContainer().getChildContentAtIndex(i);
            String[] keys = content.getVisualDataKeys();
            if (keys != null)
            {
                for (int j = 0; j < keys.length; j++)
                {
                    String key = keys[j];
                    if (key == null)
                    {
                        continue;
                    }
                    switch(key)
                    {
                        case "LabelBounds":
                            Object labelBounds = content.getVisualDataForKey("LabelBounds");
                            legendItemVisualData.setLabelBounds((labelBounds!= null ? new RectData(((Rect)labelBounds)._left, ((Rect)labelBounds)._top, ((Rect)labelBounds)._width, ((Rect)labelBounds)._height) : RectData.getEmpty()));
                            break;
                        case "BadgeBounds":
                            Object badgeBounds = content.getVisualDataForKey("BadgeBounds");
                            legendItemVisualData.setBadgeBounds( (badgeBounds!= null ? new RectData(((Rect)badgeBounds)._left, ((Rect)badgeBounds)._top, ((Rect)badgeBounds)._width, ((Rect)badgeBounds)._height) : RectData.getEmpty()));
                            break;
                        case "Bounds":
                            Object bounds = content.getVisualDataForKey("Bounds");
                            legendItemVisualData.setBounds((bounds!= null ? new RectData(((Rect)bounds)._left, ((Rect)bounds)._top, ((Rect)bounds)._width, ((Rect)bounds)._height) : RectData.getEmpty()));
                            visualData.setWidth(legendItemVisualData.getBounds().getWidth());
                            visualData.setHeight(legendItemVisualData.getBounds().getHeight());
                            break;
                        case "Label":
                            legendItemVisualData.setLabel((String)content.getVisualDataForKey("Label"));
                            break;
                    }
                }
            }
        }
    }
}
