/*
 * Series for geographic maps that keeps a VisibleFromScale number and a coercion-methods object
 * locally, and forwards item lookups, rendering and style refreshes to the renderer through
 * invokeMethod. Setters mark names dirty, and serializeCore adds only visibleFromScale after the
 * base properties, and only when its key is dirty.
 */
package com.lorvotor.mobile;

public abstract class GeographicMapSeriesHost extends Series {
	private double _visibleFromScale;
	private Object _coercionMethods;
	
	public double getVisibleFromScale() {
		return _visibleFromScale;
	}

	public void setVisibleFromScale(double value) {
		markDirty("VisibleFromScale");
		_visibleFromScale = value;
	}
	
	@Override
	public Object getCoercionMethods() {
		return _coercionMethods;
	}
	
	@Override
	public void setCoercionMethods(Object value) {
		// The previous object is read before the field is replaced so onRefChanged receives both
		// old and new values; the callback records the reference name for the new value and marks
		// CoercionMethodsRef dirty.
		Object oldRefVal = _coercionMethods;
		markDirty("CoercionMethods");
		_coercionMethods = value;
		GeographicMapSeriesHost self = this;
		onRefChanged("CoercionMethods", oldRefVal, value, false, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._coercionMethodsRef = refName;
				markDirty("CoercionMethodsRef");
			}
		});
	}
	
	@Override
	public void setCoercionMethodsScript(String script) {
		// Registers script text instead of an object, passing true where setCoercionMethods passes
		// false; _coercionMethods is left as it was, so getCoercionMethods still returns the last
		// object set.
		Object oldRefVal = _coercionMethods;
		markDirty("CoercionMethods");
		GeographicMapSeriesHost self = this;
		onRefChanged("CoercionMethods", oldRefVal, script, true, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._coercionMethodsRef = refName;
				markDirty("CoercionMethodsRef");
			}
		});
	}
	
	@Override
	public Object getItemValue(Object item, String key) {
		// Arguments and type tags are parallel arrays: the item goes as Json and the key as
		// String; a null result stays null, anything else is converted through returnToObject.
		Object result = invokeMethod("getItemValue", new Object[] { objectToParam(item), stringToString(key) }, new String[] { "Json", "String" });
		return result == null ? null : returnToObject(result, Object.class);
	}
	
	@Override
	public Object getItem(Point pt) {
		Object result = invokeMethod("getItem", new Object[] { pointToJson(pt) }, new String[] { "String" });
		return result == null ? null : returnToObject(result, Object.class);
	}
	
	@Override
	public void renderSeries(boolean animate) {
		// The flag is sent as a string tagged Boolean.
		invokeMethod("renderSeries", new Object[] { booleanToString(animate) }, new String[] { "Boolean" });;
	}
	
	@Override
	public void styleUpdated() {
		invokeMethod("styleUpdated", new Object[] { }, new String[] { });;
	}
	
	@Override
	public void serializeCore(RendererSerializer writer) {
		super.serializeCore(writer);
		
		if (isDirty("VisibleFromScale"))
			writer.addNumberProp("visibleFromScale", _visibleFromScale);
	}
	
	@Override
	public Object findByName(String name) {
		Object found = null;
		return found;
	}
	
	@Override
	protected String getType() {
		return "GeographicMapSeriesHost";
	}
}
