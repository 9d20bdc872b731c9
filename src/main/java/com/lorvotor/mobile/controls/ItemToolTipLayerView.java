/*
 * Keeps a pool of PointerTooltip containers for an item tooltip layer and drives those tooltips
 * through configuring, measuring, placing, hiding, rendering and export. onInit builds the pool,
 * and its create, deactivate and destroy callbacks set up, collapse and tear down the tooltips.
 * Each tooltip the pool creates is also added to the visible tooltip list, which renderOverride,
 * hideTooltips and onSeriesViewerChanged walk. configureTooltip sets a tooltip's content,
 * getTooltipSize measures that content, and moveTooltip places and shows the tooltip. The pool
 * exists only after onInit, so destroy and exportViewShapes depend on onInit having run first.
 */
package com.lorvotor.mobile.controls;

class ItemToolTipLayerView extends AnnotationLayerView {
    /**
     * Holds the tooltips as plain Objects. It stays null until onInit assigns it.
     */
    private Pool__1<Object> _containerPool;
    /**
     * Despite its name, this list holds every tooltip the pool has created, shown or collapsed.
     * containerCreate adds to it and containerDestroy removes from it.
     */
    private List__1<PointerTooltip> _visibleTooltips;
    private ItemToolTipLayer _itemTooltipModel;
    protected ItemToolTipLayer setItemTooltipModel(ItemToolTipLayer value) {
        this._itemTooltipModel = value;
        return value;
    }
    protected ItemToolTipLayer getItemTooltipModel() {
        return this._itemTooltipModel;
    }
    
    public Pool__1<Object> setContainerPool(
            Pool__1<Object> value) {
        this._containerPool = value;
        return value;
    }
    
    public Pool__1<Object> getContainerPool() {
        return this._containerPool;
    }
    
    /**
     * The list is created here, before onInit builds the pool, so it already exists when the
     * pool's create callback adds to it.
     */
    public ItemToolTipLayerView(ItemToolTipLayer model) {
        super(model);
        this.setItemTooltipModel(model);
        this.setVisibleTooltips(new List__1<PointerTooltip>(new TypeInfo(PointerTooltip.class)));
    }
    
    public void onInit() {
        super.onInit();
        // The anonymous object's invoke runs at once and returns the configured pool. Each
        // callback forwards to the private container method of the same role below.
        this.setContainerPool(new Object() {
                                  public Pool__1<Object> invoke() {
                                      Pool__1<Object> pool = new Pool__1<Object>(new TypeInfo(Object.class));
                                      pool.setCreate(new Func__1<Object>(this, "Lorvotor.Controls.Charts.ItemToolTipLayerView.ContainerCreate") {
                                          public Object invoke() {
                                              return ItemToolTipLayerView.this.containerCreate();
                                          }
                                      });
                                      pool.setActivate(new Action__1<Object>(this, "Lorvotor.Controls.Charts.ItemToolTipLayerView.ContainerActivate") {
                                          public void invoke(Object container) {
                                              ItemToolTipLayerView.this.containerActivate(container);
                                          }
                                      });
                                      pool.setDisactivate(new Action__1<Object>(this, "Lorvotor.Controls.Charts.ItemToolTipLayerView.ContainerDisactivate") {
                                          public void invoke(Object container) {
                                              ItemToolTipLayerView.this.containerDisactivate(container);
                                          }
                                      });
                                      pool.setDestroy(new Action__1<Object>(this, "Lorvotor.Controls.Charts.ItemToolTipLayerView.ContainerDestroy") {
                                          public void invoke(Object container) {
                                              ItemToolTipLayerView.this.containerDestroy(container);
                                          }
                                      });
                                      return pool;
                                  }
                              }.invoke());
    }
    
    /**
     * Destroys every tooltip the pool holds, both active and inactive, and then empties the pool.
     * It needs onInit to have run, because the pool is created there.
     */
    public void destroy() {
        super.destroy();
        for (int i0 = 0;i0 < this.getContainerPool().getActive().getCount();i0++) {
            ((PointerTooltip)this.getContainerPool().getActive().inner[i0]).destroy();
        }
        for (int i1 = 0;i1 < this.getContainerPool().getInactive().getCount();i1++) {
            ((PointerTooltip)this.getContainerPool().getInactive().inner[i1]).destroy();
        }
        this.getContainerPool().clear();
    }
    
    protected List__1<PointerTooltip> setVisibleTooltips(
            List__1<PointerTooltip> value) {
        this._visibleTooltips = value;
        return value;
    }
    
    protected List__1<PointerTooltip> getVisibleTooltips() {
        return this._visibleTooltips;
    }
    
    /**
     * A new tooltip takes the viewer's container factories and event proxy, so the model must
     * already have a series viewer. It starts collapsed, so it stays hidden until moveTooltip
     * shows it, and it is registered in the list so rendering and hiding reach it.
     */
    private Object containerCreate() {
        PointerTooltip t = new PointerTooltip();
        t.getView().setCreateCustomRenderingContainer(this.getModel().getSeriesViewer().getView().getViewManager().getCreateCustomRenderingContainer());
        t.getView().setCreateRelativeToolTipContainer(this.getModel().getSeriesViewer().getView().getViewManager().getCreateRelativeToolTipContainer());
        t.setVisibility(Visibility.COLLAPSED);
        t.setEventSink(this.getModel().getSeriesViewer().getView().getEventProxy());
        this.getVisibleTooltips().add(t);
        return t;
    }
    
    private void containerActivate(Object container) {
        PointerTooltip ptt = (PointerTooltip) container;
    }
    
    /**
     * Collapses a tooltip as it returns to the pool, so a released tooltip does not stay on
     * screen.
     */
    private void containerDisactivate(Object container) {
        PointerTooltip ptt = (PointerTooltip) container;
        ptt.setVisibility(Visibility.COLLAPSED);
    }
    
    /**
     * Detaches the tooltip's factory, bindings and content before destroying it. It then drops the
     * tooltip from the list so that renderOverride no longer draws it.
     */
    private void containerDestroy(Object container) {
        PointerTooltip ptt = (PointerTooltip) container;
        ptt.getView().setCreateCustomRenderingContainer(null);
        ptt.unbind();
        ptt.setContent(null);
        ptt.destroy();
        this.getVisibleTooltips().remove(ptt);
    }
    
    private Object _htmlTest;
    protected Object setHtmlTest(Object value) {
        this._htmlTest = value;
        return value;
    }
    
    protected Object getHtmlTest() {
        return this._htmlTest;
    }
    
    /**
     * When content is non-null, it is refreshed from the external form of the data context, so the
     * data context must then be non-null. If the series' current tooltip parent differs from this
     * tooltip's holding container, the tooltip is first removed from the old parent, and then the
     * new parent is recorded. Null content skips the refresh and clears the tooltip's content. The
     * method returns true in every case.
     */
    public boolean configureTooltip(Series series, Object tooltip,
            Object content, DataContext dataContext_Keep) {
        PointerTooltip t = (PointerTooltip)tooltip;
        CustomContent customContent = (CustomContent)content;
        
        if (customContent != null) {
            customContent.updateContent(dataContext_Keep.toExternalContext(), _updateInfo);
        }
        if (t.getHoldingContainer() != series.getCurrentToolTipParent()) { series.removeToolTipFromCurrentParent(); }

        series.setCurrentToolTipParent(t.getHoldingContainer());
        t.setContent(customContent);

        return true;
    }

    /**
     * Measures against unbounded space with the pointer collapsed, so the returned size leaves out
     * the pointer. The pointer is made visible again before returning.
     */
    public Size getTooltipSize(Object tooltip,
            Object parentContainer, DataContext dataContext_Keep) {
        PointerTooltip t = (PointerTooltip)tooltip;
        CustomContent customContent = (CustomContent)t.getContent();
        Size avSize  = new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        Size tSize;
        t.setPointerVisibility(Visibility.COLLAPSED);
        tSize = t.measureCore(new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
        t.setPointerVisibility(Visibility.VISIBLE);

        return tSize;
    }

    /**
     * The pointer points at the requested position, while the tooltip body goes to the actual
     * position through its canvas left and top. The pointer style is cleared and the tooltip is
     * made visible.
     */
    public void moveTooltip(Object tooltip, double actualPositionX, double actualPositionY, double positionX, double positionY) {
        PointerTooltip t = (PointerTooltip)tooltip;
        this.getModel().getSeriesViewer();
        t.setPointerTooltipStyle(null);
        t.setPointerPosition(new Point(positionX, positionY));
        t.setVisibility(Visibility.VISIBLE);
        t.setCanvasLeft(actualPositionX);
        t.setCanvasTop(actualPositionY);
    }
    
    /**
     * A null container is ignored.
     */
    public void hideContainer(Object container) {
        if (container != null) {
            ((PointerTooltip)container).setVisibility(Visibility.COLLAPSED);
        }
    }

    /**
     * Only when the model has lost its series viewer does this hide every tooltip in the list.
     * When a viewer is present it does nothing.
     */
    public void onSeriesViewerChanged() {
        if (this.getModel().getSeriesViewer() == null) {
            List__1<PointerTooltip> ptts = this.getVisibleTooltips();
            IEnumerator__1<PointerTooltip> enumerator = ptts.getEnumerator();
            while (enumerator.moveNext()) {
                enumerator.getCurrent().hide();
            }
        }
    }
    
    /**
     * One update-info instance is shared by every configureTooltip call.
     */
    private CustomContentUpdateInfo _updateInfo = new CustomContentUpdateInfo();
    
    /**
     * When the layer is disabled, this returns right after the base render and draws no tooltips.
     * Otherwise each tooltip is drawn at its canvas position shifted by the container offsets. For
     * example, a canvas left of 40 with an x offset of 10 draws at 50. With no viewer, both
     * offsets stay 0.
     */
    protected void renderOverride(RenderingContext context, boolean isLayerDisabled) {
        super.renderOverride(context, isLayerDisabled);
        if (isLayerDisabled) {
            return;
        }

        double dlX = 0;
        double dlY = 0;
        SeriesViewer viewer = this.getModel().getSeriesViewer();
        if (viewer != null) {
            Point lStartPoint = null;
            lStartPoint = viewer.getView().getViewManager().getContainerOffsets();
            dlX += lStartPoint.getX();
            dlY += lStartPoint.getY();
        }
        for (int i = 0; i < this.getVisibleTooltips().getCount(); i++) {
            this.getVisibleTooltips().inner[i].render(
                             this.getVisibleTooltips().inner[i].getCanvasLeft()+dlX, 
                             this.getVisibleTooltips().inner[i].getCanvasTop()+dlY
                         );
        }
    }
    
    /**
     * Exports only those active pool items whose visibility is VISIBLE. Category names stay an
     * empty list unless the content casts to BaseCustomContent.
     */
    public void exportViewShapes(Object poolsData) {
        super.exportViewShapes(poolsData);
        
        IEnumerator__1<Object> enumerator = this.getContainerPool().getActive().getEnumerator();
        while (enumerator.moveNext()) {
            Object current = enumerator.getCurrent();
            if (((FrameworkElement)current).getVisibility() == Visibility.VISIBLE) {
                PointerTooltip pt = (PointerTooltip)current;
                Object data = pt.exportVisualData();
                double offsetX = pt.getCanvasLeft();
                double offsetY = pt.getCanvasTop();
                List__1<String> categoryNames = new List__1<String>(new TypeInfo(String.class));
                BaseCustomContent ccontent = (BaseCustomContent)Caster.dynamicCast(pt.getContent(), BaseCustomContent.class);
                if (ccontent != null) {
                    categoryNames = ccontent.getCategoryNames();
                }
                this.getModel().getSeriesVisualDataManager().addPointerTooltipData(poolsData, data, offsetX, offsetY, categoryNames);
            }
        }
    }
    
    /**
     * Collapses every tooltip in the list through hideContainer, without returning any of them to
     * the pool.
     */
    public void hideTooltips() {
        for (int i = 0; i < this.getVisibleTooltips().getCount(); i++) {
            {
                Object container = this.getVisibleTooltips().inner[i];
                this.hideContainer(container);
            }
        }
    }
}
