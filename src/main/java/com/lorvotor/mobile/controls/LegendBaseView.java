/*
 * Holds the presentation state of a LegendBase: a reference back to the model, four legend style
 * strings and a LegendBaseViewManager created in the constructor. Attach, detach, container,
 * item-visual and update notifications are forwarded to that manager. Mouse event arguments for a
 * legend item are assembled from the item's ILegendContext through fetchLegendEnvironment. Visual
 * export asks the manager to fill a LegendVisualData and then sets each item's fill from the brush
 * of the matching model child.
 */
package com.lorvotor.mobile.controls;

class LegendBaseView {
	private LegendBase _model;
	private LegendBaseViewManager _viewManager;
	private String _legendItemsListStyle;
	private String _legendItemStyle;
	private String _legendItemBadgeStyle;
	private String _legendItemTextStyle;
	private boolean mouseOver = false;
	
	/**
	 * The model is set before the view manager is built, so getModel already returns it while the
	 * manager is being constructed.
	 */
	public LegendBaseView(LegendBase model) {
		model = setModel(model);
		
		setViewManager(new LegendBaseViewManager(this));
	}
	
	public void onDetachedFromUI() {
		getViewManager().onDetachedFromUI();
	}
	
	public void onAttachedToUI() {
		getViewManager().onAttachedToUI();
	}
	
	public LegendBaseViewManager setViewManager(LegendBaseViewManager value) {
		return (_viewManager = value);
	}
	
	public LegendBaseViewManager getViewManager() {
		return _viewManager;
	}
	
	public LegendBase setModel(LegendBase value) {
		return (_model = value);
	}
	
	public LegendBase getModel() {
		return _model;
	}
	
	public boolean ready() {
		return true;
	}
	
	public void onInit() {
		
	}
	
	public void attachItemEvents(UIElement el) {
		
	}
	
	public void removeItemEvents(UIElement el) {
		
	}
	
	public void onSizeChanged() {
		
	}
	
	public void detachContent() {
		
	}
	
	/**
	 * The ByRefParam holders act as out parameters; fetchLegendEnvironment overwrites all three,
	 * so the initial nulls only seed them. A new MouseButtonEventArgs is created here instead of
	 * being taken from an input event.
	 */
	protected LegendMouseButtonEventArgs createMouseButtonArgs(Object item) {
		ILegendOwner chart = null;
		ILegendSeries series = null;
		Object legendItem = null;
		ByRefParam<ILegendOwner> chartref = new ByRefParam<ILegendOwner>(chart);
		ByRefParam<ILegendSeries> seriesref = new ByRefParam<ILegendSeries>(series);
		ByRefParam<Object> itemref = new ByRefParam<Object>(legendItem);
		fetchLegendEnvironment(item, chartref, seriesref, itemref);
		chart = chartref.value;
		series = seriesref.value;
		legendItem = itemref.value;

		MouseButtonEventArgs mouse = new MouseButtonEventArgs();
		LegendMouseButtonEventArgs args = new LegendMouseButtonEventArgs(chart, series, legendItem, mouse, item);
		return args;
	}
	
	protected LegendMouseEventArgs createMouseArgs(Object item) {
		ILegendOwner chart = null;
		ILegendSeries series = null;
		Object legendItem = null;
		ByRefParam<ILegendOwner> chartref = new ByRefParam<ILegendOwner>(chart);
		ByRefParam<ILegendSeries> seriesref = new ByRefParam<ILegendSeries>(series);
		ByRefParam<Object> itemref = new ByRefParam<Object>(legendItem);
		fetchLegendEnvironment(item, chartref, seriesref, itemref);
		chart = chartref.value;
		series = seriesref.value;
		legendItem = itemref.value;

		MouseEventArgs mouse = new MouseEventArgs();
		LegendMouseEventArgs args = new LegendMouseEventArgs(chart, series, legendItem, mouse, item);
		return args;
	}
	
	/**
	 * The chart defaults to the model's owner and is replaced by the series' container only when
	 * the item's content yields an ILegendSeries. Example: an item whose content is an
	 * ILegendContext with series S gives chart = S.getContainer(), series = S and legendItem = the
	 * context's item. A null item, or one that is not a ContentControl, keeps the model's owner
	 * with a null series and a null item.
	 */
	public void fetchLegendEnvironment(Object item, ByRefParam<ILegendOwner> chart, ByRefParam<ILegendSeries> series, ByRefParam<Object> legendItem) {
		chart.value = getModel().getOwner();
        series.value = null;
        legendItem.value = null;
        
        if (item != null) {
            ContentControl c = (ContentControl)Caster.dynamicCast(item, ContentControl.class);
            
            if (c != null && c.getContent() != null && Caster.dynamicCast(c.getContent(), ILegendContext.class) != null) {
                ILegendContext b = (ILegendContext)Caster.dynamicCast(c.getContent(), ILegendContext.class);
                
                series.value = (ILegendSeries)Caster.dynamicCast(b.getSeries(), ILegendSeries.class);
                
                if (series.value != null) {
                    chart.value = series.value.getContainer();
                }
                
                legendItem.value = b.getItem();
            }
        }
	}
    
    public void onContainerProvided(Object el) {
        getViewManager().onContainerProvided(el);
    }
	
	public boolean getIsDiscrete() {
		return false;
	}
	
	public void removeItemVisual(Object child) {
		getViewManager().removeItemVisual(child);
	}
	
	/**
	 * The index comes from the model's children, so visual order follows collection order, and the
	 * child must be added there before its position can be found.
	 */
	public void addItemVisual(Object child) {
		int index = getModel().getChildren().indexOf((UIElement)child);
        
        getViewManager().addItemVisual(child, index);
	}
	
	public void notifyBeginUpdate() {
		getViewManager().notifyBeginUpdate();
	}
	
	public void notifyEndUpate() {
		getViewManager().notifyEndUpdate();
	}
	
	public String setLegendItemsListStyle(String value) {
		_legendItemsListStyle = value;
		return value;
	}
	
	public String getLegendItemsListStyle() {
		return _legendItemsListStyle;
	}
	
	public String setLegendItemStyle(String value) {
		_legendItemStyle = value;
		return value;
	}
	public String getLegendItemStyle() {
		return _legendItemStyle;
	}
	
	public String setLegendItemBadgeStyle(String value) {
		_legendItemBadgeStyle = value;
		return value;
	}
	public String getLegendItemBadgeStyle() {
		return _legendItemBadgeStyle;
	}
	
	public String setLegendItemTextStyle(String value) {
		_legendItemTextStyle = value;
		return value;
	}
	
	public String getLegendItemTextStyle() {
		return _legendItemTextStyle;
	}
	
	/**
	 * Picks an item's brush in this order: the actual item brush, then the item brush, then the
	 * actual brush of the item's series when that series is a Series. An index at or past the
	 * child count returns null; for example, with 3 children, index 3 gives null. A null slot or
	 * null content also gives null. The slot is read from the collection's inner array and cast
	 * straight to ContentControl.
	 */
	public ColorData getItemFill(int index) {
        if (getModel() == null || getModel().getChildren() == null || getModel().getChildren().getCount() <= index) {
            return null;
        }
        else {
            ContentControl cc = (ContentControl)(getModel().getChildren().inner)[index];
            if (cc == null) {
                return null;
            }
            
            ILegendContext lic = (ILegendContext)cc.getContent();
            if (lic == null) {
                return null;
            }
            
            Brush b = null;
            
            if (lic.getActualItemBrush() != null) {
                b = lic.getActualItemBrush();
            }
            else {
                b = lic.getItemBrush();
            }
            
            if (b == null) {
                Series s = (Series)Caster.dynamicCast(lic.getSeries(), Series.class);
                if (s != null) {
                    b = s.getActualBrush();
                }
            }
            
            ColorData c = AppearanceHelper.fromBrush(b);
            return c;
            
        }
    }
    
    /**
     * The view manager fills vd first, and the loop then sets item i's fill from child i. This
     * means vd must hold at least as many items as the model has children.
     */
    public LegendVisualData exportVisualData() {
        LegendVisualData vd = new LegendVisualData();
        getViewManager().exportVisualData(vd);
        
        for (int i = 0; i < getModel().getChildren().getCount(); i++) {
            vd.getItems().inner[i].getAppearance().setFill(getItemFill(i));
        }
        return vd;
    }
}
