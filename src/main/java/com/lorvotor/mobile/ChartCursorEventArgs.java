/*
 * Event arguments bundling an item, a Series and a SeriesViewer for exchange with the renderer.
 * Item is tracked as a reference: its setters report through onRefChanged with a callback that
 * stores a reference string in _itemRef and marks ItemRef, while setSeries makes this object the
 * series' parent. _toEventJson writes dirty fields as parameters and _fromEventJson assigns
 * incoming values through convertReturnValue, and those conversions require an attached parent.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class ChartCursorEventArgs extends BaseRendererElement
{

	private Object _item;

	public Object getItem() {return _item;}
	/**
	 * The old value is captured before assignment so onRefChanged gets both; while detached, the
	 * change waits in the queue until setParent.
	 */
	public void setItem(Object value) {Object oldValue = _item; markDirty("Item"); _item = value; ChartCursorEventArgs self = this; onRefChanged("Item", oldValue, value, false, new IOnRefChanged() { public void refChanged(String ref, Object oldVal, Object newVal){ self._itemRef = ref; markDirty("ItemRef");}});}
	/**
	 * Sends the script string with isScript true but leaves _item as it was, so getItem keeps
	 * returning the earlier object.
	 */
	public void setItemScript(String value) {Object oldValue = _item; markDirty("Item"); ChartCursorEventArgs self = this; onRefChanged("Item", oldValue, value, true, new IOnRefChanged() { public void refChanged(String ref, Object oldVal, Object newVal){ self._itemRef = ref; markDirty("ItemRef");}});}
	private String _itemRef;

	private Series _series;

	public Series getSeries() {return _series;}
	/**
	 * The old series is detached before the new one is attached, and null just detaches; the
	 * viewer setter below leaves the viewer's parent alone.
	 */
	public void setSeries(Series value) {markDirty("Series"); if(_series != null) { _series.setParent(null); }if(value != null) { value.setParent(this); } _series = value;}

	private SeriesViewer _seriesViewer;

	public SeriesViewer getSeriesViewer() {return _seriesViewer;}
	public void setSeriesViewer(SeriesViewer value) {markDirty("SeriesViewer"); _seriesViewer = value;}


	/**
	 * Delegated to the renderer, so even implicit string conversion throws
	 * UnsupportedOperationException while detached.
	 */
	public String toString()
	{
		return returnToString(
			invokeMethod("toString", new Object[] {
		}, new String[] {
		})
		);
	}


	/**
	 * Item is not written here; it travels only through _toEventJson.
	 */
	public void serializeCore(RendererSerializer src)
	{
		super.serializeCore(src);

		if(isDirty("Series"))
		{
			src.addSerializableProp("series", _series);
		}

		if(isDirty("SeriesViewer"))
		{
			src.addSerializableProp("seriesViewer", _seriesViewer);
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

		if(isDirty("SeriesViewer"))
		{
			propertiesJSON.put("seriesViewer", this.objectToParam(this._seriesViewer));
		}

	}

	/**
	 * Direct field assignment skips the setters: no dirty flags, no ref change and no parent
	 * change for the series.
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

		if(propertiesJSON.containsKey("seriesViewer"))
		{
			_seriesViewer = (SeriesViewer)this.convertReturnValue(propertiesJSON.get("seriesViewer"));
		}

	}

	public Object findByName(String name)
	{
		return null;
	}

	protected String getType()
	{
		return "ChartCursorEventArgs";
	}
}
