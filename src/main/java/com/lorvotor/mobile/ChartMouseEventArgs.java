/*
 * Event arguments carrying an item, a Series and the SeriesViewer chart, mirrored to the renderer
 * by name. Item setters report changes through onRefChanged, whose callback stores a reference
 * string in _itemRef, and setSeries adopts the series by setting its parent. toString and
 * getPosition are remote calls up the parent chain, and the event map helpers convert values
 * through the parent too, so all of them need the object attached.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class ChartMouseEventArgs extends BaseRendererElement
{

	private Object _item;

	public Object getItem() {return _item;}
	/**
	 * The old value is captured before assignment so onRefChanged gets both; while detached, the
	 * change waits in the queue until setParent.
	 */
	public void setItem(Object value) {Object oldValue = _item; markDirty("Item"); _item = value; ChartMouseEventArgs self = this; onRefChanged("Item", oldValue, value, false, new IOnRefChanged() { public void refChanged(String ref, Object oldVal, Object newVal){ self._itemRef = ref; markDirty("ItemRef");}});}
	/**
	 * isScript is true and _item is not replaced, so getItem still returns the previous object.
	 */
	public void setItemScript(String value) {Object oldValue = _item; markDirty("Item"); ChartMouseEventArgs self = this; onRefChanged("Item", oldValue, value, true, new IOnRefChanged() { public void refChanged(String ref, Object oldVal, Object newVal){ self._itemRef = ref; markDirty("ItemRef");}});}
	private String _itemRef;

	private Series _series;

	public Series getSeries() {return _series;}
	/**
	 * Detaches the previous series before attaching the new one, unlike setChart, which leaves the
	 * viewer's parent unchanged.
	 */
	public void setSeries(Series value) {markDirty("Series"); if(_series != null) { _series.setParent(null); }if(value != null) { value.setParent(this); } _series = value;}

	private SeriesViewer _chart;

	public SeriesViewer getChart() {return _chart;}
	public void setChart(SeriesViewer value) {markDirty("Chart"); _chart = value;}


	public String toString()
	{
		return returnToString(
			invokeMethod("toString", new Object[] {
		}, new String[] {
		})
		);
	}


	/**
	 * relativeTo is sent as a "Json" argument via objectToParam and the reply is parsed into a
	 * Point by jsonToPoint.
	 */
	public Point getPosition(Object relativeTo)
	{
		return jsonToPoint(
			invokeMethod("getPosition", new Object[] {
			objectToParam(relativeTo),
		}, new String[] {
			"Json",
		})
		);
	}


	public void serializeCore(RendererSerializer src)
	{
		super.serializeCore(src);

		if(isDirty("Series"))
		{
			src.addSerializableProp("series", _series);
		}

		if(isDirty("Chart"))
		{
			src.addSerializableProp("chart", _chart);
		}

	}
	void _toEventJson(BaseRendererControl ctrl, HashMap<String, String> propertiesJSON)
	{
		super._toEventJson(ctrl, propertiesJSON);

		if(isDirty("Item"))
		{
			propertiesJSON.put("item", this.objectToParam(this._item));
		}

		if(isDirty("Series"))
		{
			propertiesJSON.put("series", this.objectToParam(this._series));
		}

		if(isDirty("Chart"))
		{
			propertiesJSON.put("chart", this.objectToParam(this._chart));
		}

	}

	/**
	 * Fields are set directly, bypassing the setters, so nothing is marked dirty and the series'
	 * parent is not changed.
	 */
	void _fromEventJson(BaseRendererControl ctrl, HashMap<String, String> propertiesJSON)
	{
		super._fromEventJson(ctrl, propertiesJSON);

		if(propertiesJSON.containsKey("item"))
		{
			_item = this.convertReturnValue(propertiesJSON.get("item"));
		}

		if(propertiesJSON.containsKey("series"))
		{
			_series = (Series)this.convertReturnValue(propertiesJSON.get("series"));
		}

		if(propertiesJSON.containsKey("chart"))
		{
			_chart = (SeriesViewer)this.convertReturnValue(propertiesJSON.get("chart"));
		}

	}

	public Object findByName(String name)
	{
		return null;
	}

	protected String getType()
	{
		return "ChartMouseEventArgs";
	}
}
