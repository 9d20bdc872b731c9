/*
 * Serves as the common base for chart legends: it holds the legend's child elements, its two
 * possible owners and its event handlers. Styling, attach and detach, and visual export are passed
 * to a LegendBaseView that the constructor creates. The constructor builds that view through the
 * overridable createView, stores it through onViewCreated and initializes it before any other
 * member can use getView. Pointer events on legend items go first to the public handler fields and
 * then to the series carried in the event arguments.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

abstract class LegendBase extends ContentControl implements INotifyPropertyChanged, IChartLegend {
	/**
	 * A null handler field means no subscriber, and the matching raise method skips it.
	 */
	public PropertyChangedEventHandler propertyChanged = null;
	public PropertyUpdatedEventHandler propertyUpdated = null;
	public LegendMouseButtonEventHandler legendItemMouseLeftButtonDown = null;
	public LegendMouseButtonEventHandler legendItemMouseLeftButtonUp = null;
	public LegendMouseEventHandler legendItemMouseEnter = null;
	public LegendMouseEventHandler legendItemMouseLeave = null;
	public LegendMouseEventHandler legendItemMouseMove = null;
	
	/**
	 * Holds whatever setExternalObject was given; this class only stores and returns it.
	 */
	private Object _externalObject;
	
	public void onDetachedFromUI() {
		getView().onDetachedFromUI();
	}
	
	public void onAttachedToUI() {
		getView().onAttachedToUI();
	}
    
    public boolean getIsScale() {
        return false;
    }
    
    /**
     * Subclasses override this to supply a specialized view; because the constructor calls it, an
     * override runs before the subclass's own field initializers.
     */
    public LegendBaseView createView() {
        return new LegendBaseView(this);
    }
    
    public void onViewCreated(LegendBaseView view) {
        view = setView(view);
    }
    private LegendBaseView _view;
    public LegendBaseView setView(LegendBaseView value) {
        return (_view = value);
    }
    public LegendBaseView getView() {
        return _view;
    }
    
    /**
     * The view is stored before onInit is called, and the children collection is created only
     * after onInit, so getChildren still returns null during onInit.
     */
    public LegendBase() {
		LegendBaseView view = createView();
        onViewCreated(view);
		view.onInit();
        setChildren(new ObservableCollection__1<UIElement>(new TypeInfo(UIElement.class)));
    }
    
    Object _createExternal(Context context) {
        return null;
    }
    
    /**
     * No-op in the base; subclasses that place items in a particular order override it.
     */
    public void addChildInOrder(UIElement item, ILegendSeries series) {
        return;
    }
    
    /**
     * The cast means any argument that is not a UIElement throws ClassCastException.
     */
    public void addChildInOrder(Object item, ILegendSeries series) {
        addChildInOrder((UIElement)item, series);
    }
    
    public void createItemwiseLegendItemsInternal(List__1<UIElement> addedItems, ILegendSeries series) {
        return;
    }
    
    private ObservableCollection__1<UIElement> _children;
    private ObservableCollection__1<UIElement> setChildren(ObservableCollection__1<UIElement> value) {
        return (_children = value);
    }
    public ObservableCollection__1<UIElement> getChildren() {
        return _children;
    }
    
    public boolean getIsItemwise() {
        return false;
    }
    
    private ILegendOwner _seriesOwner;
    public ILegendOwner setSeriesOwner(ILegendOwner value) {
        return (_seriesOwner = value);
    }
    public ILegendOwner getSeriesOwner() {
        return _seriesOwner;
    }
    
    private ILegendOwner _chartOwner;
    public ILegendOwner setChartOwner(ILegendOwner value) {
        return (_chartOwner = value);
    }
    public ILegendOwner getChartOwner() {
        return _chartOwner;
    }
    
    /**
     * Removes every legend item whose content is an ILegendContext bound to the given series,
     * compared by reference. Matches are gathered into a separate list first and removed
     * afterwards, so the children collection is not changed while its enumerator runs. Example:
     * with children A, B, C where A and C belong to series S, itemsToRemove holds A and C, and
     * only B remains. A null series or a null or empty children collection leaves everything
     * untouched.
     */
    public void clearLegendItemsForSeries(ILegendSeries series) {
        if (series != null && getChildren() != null && getChildren().getCount() != 0) {
			ObservableCollection__1<UIElement> itemsToRemove = new ObservableCollection__1<UIElement>(new TypeInfo(UIElement.class));
			for (IEnumerator__1<UIElement> e = getChildren().getEnumerator(); e.moveNext();) {
      			UIElement item = e.getCurrent();
        		// Items that are not ContentControls, or whose content is null or not an
        		// ILegendContext, are skipped rather than removed.
        		ContentControl c = (ContentControl)Caster.dynamicCast(item, ContentControl.class);
        
        		if (c != null && c.getContent() != null) {
            		ILegendContext b = (ILegendContext)Caster.dynamicCast(c.getContent(), ILegendContext.class);
            
            		if (b != null && b.getSeries() == series) {
                		itemsToRemove.add(item);
                	}
            	}
			}
			
			for (IEnumerator__1<UIElement> e = itemsToRemove.getEnumerator(); e.moveNext();) {
      			UIElement item = e.getCurrent();
        		getChildren().remove(item);
			}
        }
    }
    
    public boolean getIsFinancial() {
        return false;
    }
    
    public boolean containsChild(UIElement child) {
        return getChildren().contains(child);
    }
    
    public boolean containsChild(Object child) {
        return containsChild((UIElement)child);
    }
    
    public void removeChild(UIElement child) {
        getChildren().remove(child);
    }
    
    public void removeChild(Object child) {
        removeChild((UIElement)child);
    }
    
    /**
     * The series owner takes precedence; the chart owner is returned only when no series owner is
     * set, and the result is null when neither is set.
     */
    public ILegendOwner getOwner() {
        if (getSeriesOwner() != null) {
            return getSeriesOwner();
        }
        
        return getChartOwner();
    }
    
    public void setPropertyChanged(PropertyChangedEventHandler value) {
		propertyChanged = value;
    }
    public PropertyChangedEventHandler getPropertyChanged() {
		return propertyChanged;
    }
    
    public void setPropertyUpdated(PropertyUpdatedEventHandler value) {
		propertyUpdated = value;
    }
    public PropertyUpdatedEventHandler getPropertyUpdated() {
		return propertyUpdated;
    }
    
    /**
     * PropertyChanged receives only the name, while PropertyUpdated also receives the old and new
     * values; each handler is called only if it is set.
     */
    protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        if (getPropertyChanged() != null) {
            getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
        
        if (getPropertyUpdated() != null) {
            getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
        }
    }
    public void setLegendItemMouseLeftButtonDown(LegendMouseButtonEventHandler value) {
		 legendItemMouseLeftButtonDown = value;
    }
    public LegendMouseButtonEventHandler getLegendItemMouseLeftButtonDown() {
		 return legendItemMouseLeftButtonDown;
    }
    /**
     * The public handler runs before the series is told of the pointer-down, so a subscriber sees
     * the event before the series reacts; the four other item events below keep the same order.
     */
    public void onLegendItemMouseLeftButtonDown(LegendMouseButtonEventArgs e) {
        if (getLegendItemMouseLeftButtonDown() != null) {
            getLegendItemMouseLeftButtonDown().invoke(this, e);
        }
        
        // Arguments built without a series, as fetchLegendEnvironment produces for items without
        // an ILegendContext, skip the series notification.
        if (e.getInternalSeries() != null) {
            e.getInternalSeries().onLegendItemPointerDown(e.getItem());
        }
    }
    public void setLegendItemMouseLeftButtonUp(LegendMouseButtonEventHandler value) {
		 legendItemMouseLeftButtonUp = value;
    }
    public LegendMouseButtonEventHandler getLegendItemMouseLeftButtonUp() {
		 return legendItemMouseLeftButtonUp;
    }
	public void onLegendItemMouseLeftButtonUp(LegendMouseButtonEventArgs e) {
        if (getLegendItemMouseLeftButtonUp() != null) {
            getLegendItemMouseLeftButtonUp().invoke(this, e);
        }
        
        if (e.getInternalSeries() != null) {
            e.getInternalSeries().onLegendItemPointerUp(e.getItem());
        }
    }
    public void setLegendItemMouseEnter(LegendMouseEventHandler value) {
		 legendItemMouseEnter = value;
    }
    public LegendMouseEventHandler getLegendItemMouseEnter() {
		 return legendItemMouseEnter;
    }
    public void onLegendItemMouseEnter(LegendMouseEventArgs e) {
        if (getLegendItemMouseEnter() != null) {
            getLegendItemMouseEnter().invoke(this, e);
        }
        
        if (e.getInternalSeries() != null) {
            e.getInternalSeries().onLegendItemEnter(e.getItem());
        }
    }
    public void setLegendItemMouseLeave(LegendMouseEventHandler value) {
		 legendItemMouseLeave = value;
    }
    public LegendMouseEventHandler getLegendItemMouseLeave() {
		 return legendItemMouseLeave;
    }
    public void onLegendItemMouseLeave(LegendMouseEventArgs e) {
        if (getLegendItemMouseLeave() != null) {
            getLegendItemMouseLeave().invoke(this, e);
        }
        
        if (e.getInternalSeries() != null) {
            e.getInternalSeries().onLegendItemLeave(e.getItem());
        }
    }
    public void setLegendItemMouseMove(LegendMouseEventHandler value) {
		 legendItemMouseMove = value;
    }
    public LegendMouseEventHandler getLegendItemMouseMove() {
		 return legendItemMouseMove;
    }
    public void onLegendItemMouseMove(LegendMouseEventArgs e) {
        if (getLegendItemMouseMove() != null) {
            getLegendItemMouseMove().invoke(this, e);
        }
        
        if (e.getInternalSeries() != null) {
            e.getInternalSeries().onLegendItemOver(e.getItem());
        }
    }
    
    public void provideContainer(Object el) {
		getView().onContainerProvided(el);
	}
	
	/**
	 * Style values are kept in the view; each setter returns the argument it was given rather than
	 * reading the value back.
	 */
	public String setLegendItemsListStyle(String value) {
		getView().setLegendItemsListStyle(value);
		return value;
	}
	
	public String getLegendItemsListStyle() {
		return getView().getLegendItemsListStyle();
	}
	
	public String setLegendItemStyle(String value) {
		getView().setLegendItemStyle(value);
		return value;
	}
	
	public String getLegendItemStyle() {
		return getView().getLegendItemStyle();
	}
	
	public String setLegendItemBadgeStyle(String value) {
		getView().setLegendItemBadgeStyle(value);
		return value;
	}
	
	public String getLegendItemBadgeStyle() {
		return getView().getLegendItemBadgeStyle();
	}
	
	public String setLegendItemTextStyle(String value) {
		getView().setLegendItemTextStyle(value);
		return value;
	}
	
	public String getLegendItemTextStyle() {
		return getView().getLegendItemTextStyle();
	}
	
	public Object setExternalObject(Object value) {
		_externalObject = value;
		return value;
	}
	public Object getExternalObject() {
		return _externalObject;
	}
	
	public LegendVisualData exportVisualData() {
		return getView().exportVisualData();
	}
	
	/**
	 * Builds the view's visual data and rescales it from device pixels with default scaling
	 * options before serializing it, so the string holds the rescaled values.
	 */
	public String exportSerializedVisualData() {
		LegendVisualData visData = exportVisualData();
   		visData.scaleFromDevicePixels(new VisualDataPixelScalingOptions());
   
   		return visData.serialize();
	}
}
