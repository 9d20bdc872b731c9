/*
 * Holds the per-item state a series gives to a legend entry or item template: item, brushes,
 * opacity, thickness and labels. Most setters raise a property-changed notice through one handler,
 * but only when the new value differs from the stored one. External conversion is passed to
 * DataContextExternalConversions.
 */
package com.lorvotor.mobile.controls;

class DataContext implements IExternalizable, ILegendContext, INotifyPropertyChanged
{
    /**
     * The cached index and the series are stored without any notice.
     */
    private int _cachedIndex;
    
    private Object _series;
    private Object _item;
    
    Brush _actualItemBrush = null;
    
    Brush _outline = null;
    /**
     * Opacity starts as NaN. Because NaN != NaN holds in Java, setting NaN again still raises a
     * notice.
     */
    double _opacity = Double.NaN;
    Object _itemLabel = null;
    Brush _itemBrush = null;
    double _thickness = 0.0;
    Object _legendLabel = null;
        
    public int setCachedIndex(int value)
    {
        _cachedIndex = value;
        return value;        
    }
    public int getCachedIndex()
    {
        return _cachedIndex;
    }
    
    public Object setSeries(Object value)
    {
        _series = value;
        return value;        
    }
    public Object getSeries()
    {
        return _series;
    }
    public Object setItem(Object value)
    {
        // Object values are compared with !=, which checks reference identity, so an equal but
        // distinct object still raises a notice.
        if (value != _item)
        {
            _item = value;
            onPropetyChanged("Item");
        }
        return value;        
    }
    public Object getItem()
    {
        return _item;
    }
    public Brush setActualItemBrush(Brush value)
    {
        if (value != _actualItemBrush)
        {
            _actualItemBrush = value;
            onPropetyChanged("ActualItemBrush");
        }
        return value;        
    }
    public Brush getActualItemBrush()
    {
        return _actualItemBrush;
    }
    public Brush setOutline(Brush value)
    {
        if (value != _outline)
        {
            _outline = value;
            onPropetyChanged("Outline");
        }
        return value;
    }
    public Brush getOutline()
    {
        return _outline;
    }
    public double setOpacity(double value)
    {
        if (value != _opacity)
        {
            _opacity = value;
            onPropetyChanged("Opacity");
        }
        return value;                
    }
    public double getOpacity()
    {
        return _opacity;
    }
    public Object setItemLabel(Object value)
    {
        if (value != _itemLabel)
        {
            _itemLabel = value;
            onPropetyChanged("ItemLabel");
        }
        return value;                
    }
    public Object getItemLabel()
    {
        return _itemLabel;
    }
    public Brush setItemBrush(Brush value)
    {
        if (value != _itemBrush)
        {
            _itemBrush = value;
            onPropetyChanged("ItemBrush");
        }
        return value;        
    }
    public Brush getItemBrush()
    {
        return _itemBrush;
    }
    public double setThickness(double value)
    {
        if (value != _thickness)
        {
            _thickness = value;
            onPropetyChanged("Thickness");
        }
        return value;
    }
    public double getThickness()
    {
        return _thickness;
    }
    public Object setLegendLabel(Object value)
    {
        if (value != _legendLabel)
        {
            _legendLabel = value;
            onPropetyChanged("LegendLabel");
        }
        return value;                
    }
    public Object getLegendLabel()
    {
        return _legendLabel;
    }
    
    /**
     * Only one handler is held at a time, and setPropertyChanged replaces it rather than adding to
     * it.
     */
    public PropertyChangedEventHandler propertyChanged = null;
    
    public void setPropertyChanged(PropertyChangedEventHandler propertyChanged)
    {
        this.propertyChanged = propertyChanged;
    }
    
    public PropertyChangedEventHandler getPropertyChanged()
    {
        return propertyChanged;
    }        
    
    /**
     * With no handler set, changes are stored silently.
     */
    protected void onPropetyChanged(String propertyName)
    {
        if (getPropertyChanged() != null)
        {
            getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
    }    
    
    
    // IExternalizable
    
    public Object toExternalObject()
    {
        return toExternalContext();
    }
    
    public Object toExternalContext()
    {
        // Relies on an implementation having been registered with
        // DataContextExternalConversions.setImplementation beforehand.
        return DataContextExternalConversions.getExternalDataContext(this);                
    }    
    
    private Object _externalObject = null;
    public Object setExternalObject(Object externalObject)
    {
        _externalObject = externalObject;
        return externalObject;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }
    
    Object _createExternal()
    {
        return new IgaDataContext();
    }    
}
