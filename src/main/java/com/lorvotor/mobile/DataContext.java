package com.lorvotor.mobile;

/**
Base class for all elements that provide additional information about DataContext such as colors, thicknesses and label.
*/
public class DataContext extends BaseRendererElement {
    private Brush _actualItemBrush;
    private Object _item;
    @SuppressWarnings("unused")
    private String _itemRef;
    private Object _itemLabel;
    @SuppressWarnings("unused")
    private String _itemLabelRef;
    private Brush _itemBrush;
    private Brush _outline;
    private double _thickness;
    private Object _legendLabel;
    @SuppressWarnings("unused")
    private String _legendLabelRef;

    /**
    Property that gets the actual brush used by the item.
    @return Brush object.
    */
    public Brush getActualItemBrush() {
        return _actualItemBrush;
    }
    /**
    Property that sets the actual brush used by the item.
    @param value Brush object.
    */
    public void setActualItemBrush(Brush value) {
        markDirty("ActualItemBrush");
        _actualItemBrush = value;
    }
    /**
    Property that gets the data item associated with the DataContext.
    @return JSON string containing information related to the data item.  This is up to the user to format properly.
    */
    public Object getItem() {
        return _item;
    }
    /**
    Property that sets the data item associated with the DataContext.
    @param value JSON string containing information related to the data item.  This is up to the user to format properly.
    */
    public void setItem(Object value) {
        // The previous item is handed to onRefChanged together with the new one.
        Object old = _item;
        markDirty("Item");
        _item = value;
        final DataContext self = this;
        // Passes false here, where setItemScript passes true for a script string.
        onRefChanged("Item", old, value, false, new IOnRefChanged() {
            public void refChanged(String refId, Object oldVal, Object newVal){
                self._itemRef = refId;
                markDirty("ItemRef");
            }
        });
    }
    /**
    Property that sets the data item associated with the DataContext.
    @param value JavaScript function in string format.
    */
    public void setItemScript(final String value) {
        // This leaves _item unchanged. Only the ref id follows the script, so getItem keeps
        // returning the earlier item.
        Object old = _item;
        markDirty("Item");
        final DataContext self = this;
        onRefChanged("Item", old, value, true, new IOnRefChanged() {
            public void refChanged(String refId, Object oldVal, Object newVal){
                self._itemRef = refId;
                markDirty("ItemRef");
            }
        });
    }
    /**
    Property that gets the label for the item.
    @return JSON string containing information related to the label.  This is up to the user to format properly.
    */
    public Object getItemLabel() {
        return _itemLabel;
    }
    /**
    Property that sets the label for the item.
    @param value JSON string containing information related to the label.  This is up to the user to format properly.
    */
    public void setItemLabel(Object value) {
        // The previous label is handed to onRefChanged together with the new one.
        Object old = _itemLabel;
        markDirty("ItemLabel");
        _itemLabel = value;
        final DataContext self = this;
        // Passes false here, where setItemLabelScript passes true for a script string.
        onRefChanged("ItemLabel", old, value, false, new IOnRefChanged() {
            public void refChanged(String refId, Object oldVal, Object newVal){
                self._itemLabelRef = refId;
                markDirty("ItemLabelRef");
            }
        });
    }
    /**
    Property that sets the label for the item.
    @param value JavaScript function in string format.
    */
    public void setItemLabelScript(final String value) {
        // This leaves _itemLabel unchanged. Only the ref id follows the script, so getItemLabel
        // keeps returning the earlier label.
        Object old = _itemLabel;
        markDirty("ItemLabel");
        final DataContext self = this;
        onRefChanged("ItemLabel", old, value, true, new IOnRefChanged() {
            public void refChanged(String refId, Object oldVal, Object newVal){
                self._itemLabelRef = refId;
                markDirty("ItemLabelRef");
            }
        });
    }
    /**
    Property that gets the brush for the item.
    @return Brush object.
    */
    public Brush getItemBrush() {
        return _itemBrush;
    }
    /**
    Property that sets the brush for the item.
    @param value Brush object.
    */
    public void setItemBrush(Brush value) {
        markDirty("ItemBrush");
        _itemBrush = value;
    }
    /**
    Property that gets the thickness for the item.
    @return Numeric value.
    */
    public double getThickness() {
        return _thickness;
    }
    /**
    Property that sets the thickness for the item.
    @param value Numeric value.
    */
    public void setThickness(double value) {
        markDirty("Thickness");
        _thickness = value;
    }
    /**
    Property that gets the desired outline for the current data context.
    @return The brush that indicates the outline to use for this series.
    */
    public Brush getOutline() {
        return _outline;
    }
    /**
    Property that sets the desired outline for the current data context.
    @param value The brush that indicates the outline to use for this series.
    */
    public void setOutline(Brush value) {
        markDirty("Outline");
        _outline = value;
    }
    /**
    Property that gets the legend label for the item.
    @return JSON string containing information related to the legend label.  This is up to the user to format properly.
    */
    public Object getLegendLabel() {
        return _legendLabel;
    }
    /**
    Property that sets the legend label for the item.
    @param value JSON string containing information related to the legend label.  This is up to the user to format properly.
    */
    public void setLegendLabel(Object value) {
        // The previous legend label is handed to onRefChanged together with the new one.
        Object old = _legendLabel;
        markDirty("LegendLabel");
        _legendLabel = value;
        final DataContext self = this;
        // Passes false here, where setLegendLabelScript passes true for a script string.
        onRefChanged("LegendLabel", old, value, false, new IOnRefChanged() {
            public void refChanged(String refId, Object oldVal, Object newVal){
                self._legendLabelRef = refId;
                markDirty("LegendLabelRef");
            }
        });
    }
    /**
    Property that sets the legend label for the item.
    @param value JavaScript function in string format.
    */
    public void setLegendLabelScript(final String value) {
        // This leaves _legendLabel unchanged. Only the ref id follows the script, so
        // getLegendLabel keeps returning the earlier label.
        Object old = _legendLabel;
        markDirty("LegendLabel");
        final DataContext self = this;
        onRefChanged("LegendLabel", old, value, true, new IOnRefChanged() {
            public void refChanged(String refId, Object oldVal, Object newVal){
                self._legendLabelRef = refId;
                markDirty("LegendLabelRef");
            }
        });
    }

	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
		// Item, ItemLabel and LegendLabel are not serialized here; only the brushes and the
		// thickness are.
		if (isDirty("ActualItemBrush")) serializer.addBrushProp("actualItemBrush", _actualItemBrush);
		if (isDirty("Outline")) serializer.addBrushProp("outline", _outline);
		if (isDirty("ItemBrush")) serializer.addBrushProp("itemBrush", _itemBrush);
		// Thickness starts at 0 and is sent only after setThickness has run.
		if (isDirty("Thickness")) serializer.addNumberProp("thickness", _thickness);
	}

	public Object findByName(String name) {
	    return null;
	}

	protected String getType() {
	    return "DataContext";
	}
}
