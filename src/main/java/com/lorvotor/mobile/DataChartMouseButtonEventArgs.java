package com.lorvotor.mobile;

import java.util.HashMap;

/**
This event argument is used with events raised by the chart when a series is clicked.
*/
public class DataChartMouseButtonEventArgs extends BaseRendererElement {
    private SeriesViewer _chart;
    private boolean _handled;
    private Object _item;
    @SuppressWarnings("unused")
    private String _itemRef;
    private Series _series;

    /**
    Property that gets a value indicating whether the event is handled.
    @return Boolean value.
    */
    public boolean getHandled() {
        return _handled;
    }
    /**
    Property that sets a value indicating whether the event is handled.
    @param value Boolean value.
    */
    public void setHandled(boolean value) {
        markDirty("Handled");
        _handled = value;
    }
    /**
    Property that gets the item that was clicked.
    @return JSON string containing information related to the data item.  This is up to the user to format properly.
    */
    public Object getItem() {
        return _item;
    }
    /**
    Property that sets the item that was clicked.
    @param value JSON string containing information related to the data item.  This is up to the user to format properly.
    */
    public void setItem(Object value) {
        // The previous item is handed to onRefChanged together with the new one.
        Object old = _item;
        markDirty("Item");
        _item = value;
        final DataChartMouseButtonEventArgs self = this;
        // Passes false here, where setItemScript passes true for a script string.
        onRefChanged("Item", old, value, false, new IOnRefChanged() {
            public void refChanged(String refId, Object oldVal, Object newVal){
                self._itemRef = refId;
                markDirty("ItemRef");
            }
        });
    }
    /**
    Property that sets the item that was clicked.
    @param value JavaScript function in string format.
    */
    public void setItemScript(final String value) {
        // Unlike setItem, this leaves _item unchanged. Only the ref id follows the script, so
        // getItem keeps returning the earlier item.
        Object old = _item;
        markDirty("Item");
        final DataChartMouseButtonEventArgs self = this;
        onRefChanged("Item", old, value, true, new IOnRefChanged() {
            public void refChanged(String refId, Object oldVal, Object newVal){
                self._itemRef = refId;
                markDirty("ItemRef");
            }
        });
    }
    /**
    Property that gets the Series that the item is from.
    The series is of type {@link Series}.
    @return Series.
    */
    public Series getSeries() {
        return _series;
    }
    /**
    Property that sets the Series that the item is from.
    The series is of type {@link Series}.
    @param value Series.
    */
    public void setSeries(Series value) {
        // Ownership moves: the old series is detached from this object and the new one attached
        // before the field changes. A null value just detaches.
        markDirty("Series");
        Series old = _series;
        if (old != null) {
            old.setParent(null);
        }
        if (value != null) {
            value.setParent(this);
        }
        _series = value;
    }
    /**
    Property that gets the chart where the data was clicked.
    @return SeriesViewer
    */
    public SeriesViewer getChart() {
        return _chart;
    }
    /**
    Property that sets the chart where the data was clicked.
    @param value value of SeriesViewer
    */
    public void setChart(SeriesViewer value) {
        markDirty("Chart");
        _chart = value;
    }

    @Override
    public String toString() {
        // The text comes from invokeMethod, not from the fields of this object.
        return returnToString(invokeMethod("toString", new Object[0], new String[0]));
    }

	/**
	Gets the position for a clicked item.
	@param item Item associated with the clicked position.
	*/
    public Point getPosition(Object item) {
        // The item is sent as Json, and the result is parsed into a Point.
        return jsonToPoint(invokeMethod("getPosition", new Object[]{objectToParam(item)}, new String[]{"Json"}));
    }

	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
		// Item is not serialized here; it travels only in the event props below.
		if (isDirty("Handled")) serializer.addBooleanProp("handled", _handled);
		if (isDirty("Series")) serializer.addSerializableProp("series", _series);
		if (isDirty("Chart")) serializer.addSerializableProp("chart", _chart);
	}

	@Override
	void _toEventJson(BaseRendererControl control, HashMap<String, String> props) {
		super._toEventJson(control, props);
		// Written as the text true or false.
		if (isDirty("Handled")) props.put("handled", Boolean.valueOf(_handled).toString().toLowerCase());
		if (isDirty("Item")) props.put("item", objectToParam(_item));
		if (isDirty("Series")) props.put("series", objectToParam(_series));
		if (isDirty("Chart")) props.put("chart", objectToParam(_chart));
	}
	
	@Override
	void _fromEventJson(BaseRendererControl control, HashMap<String, String> props) {
		super._fromEventJson(control, props);
		// Fields are assigned directly, bypassing the setters. Received values are not marked
		// dirty, and the series is not given this object as parent.
		if (props.containsKey("handled")) _handled = returnToBoolean(props.get("handled"));
		if (props.containsKey("item")) _item = convertReturnValue(props.get("item"));
		// The casts expect a Series and a SeriesViewer. Any other converted type throws
		// ClassCastException.
		if (props.containsKey("series")) _series = (Series)convertReturnValue(props.get("series"));
		if (props.containsKey("chart")) _chart = (SeriesViewer)convertReturnValue(props.get("chart"));
	}

	public Object findByName(String name) {
	    return null;
	}

	protected String getType() {
	    return "DataChartMouseButtonEventArgs";
	}
}
