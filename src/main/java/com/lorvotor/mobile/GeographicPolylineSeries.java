/*
 * Polyline series that stores shape fill, stroke, stroke thickness, opacity and a style selector,
 * and writes the changed ones after its base-class properties. For the style selector and the
 * StyleShape event, serializeCore writes only the reference name recorded by an onRefChanged
 * callback, never the selector object, script or handler itself. The StyleShape handler setter
 * either registers a Java handler with setHandler plus a script that calls raiseEvent, or clears
 * both when given null.
 */
package com.lorvotor.mobile;

public class GeographicPolylineSeries extends GeographicShapeSeriesBase {
	private Object _shapeStyleSelector;
	/**
	 * Set only by the onRefChanged callbacks; this, not _shapeStyleSelector, is what serializeCore
	 * writes for the selector.
	 */
	private String _shapeStyleSelectorRef;
	private String _shapeFill;
	private String _shapeStroke;
	private double _shapeStrokeThickness;
	private double _shapeOpacity;
	private String _styleShapeRef = null;
	
	public Object getShapeStyleSelector() {
		return _shapeStyleSelector;
	}

	public void setShapeStyleSelector(Object value) {
		// The old value is read before replacement so onRefChanged gets both; false is passed here
		// where the script variant passes true.
		Object oldRefVal = _shapeStyleSelector;
		markDirty("ShapeStyleSelector");
		_shapeStyleSelector = value;
		GeographicPolylineSeries self = this;
		onRefChanged("ShapeStyleSelector", oldRefVal, value, false, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._shapeStyleSelectorRef = refName;
				markDirty("ShapeStyleSelectorRef");
			}
		});
	}
	
	public void setShapeStyleSelectorScript(String script) {
		// Marks ShapeStyleSelector dirty but leaves _shapeStyleSelector unchanged, so
		// getShapeStyleSelector keeps returning the last object set; only the reference name is
		// updated by the callback.
		Object oldRefVal = _shapeStyleSelector;
		markDirty("ShapeStyleSelector");
		GeographicPolylineSeries self = this;
		onRefChanged("ShapeStyleSelector", oldRefVal, script, true, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._shapeStyleSelectorRef = refName;
				markDirty("ShapeStyleSelectorRef");
			}
		});
	}

	public String getShapeFill() {
		return _shapeFill;
	}

	public void setShapeFill(String value) {
		markDirty("ShapeFill");
		_shapeFill = value;
	}

	public String getShapeStroke() {
		return _shapeStroke;
	}

	public void setShapeStroke(String value) {
		markDirty("ShapeStroke");
		_shapeStroke = value;
	}

	public double getShapeStrokeThickness() {
		return _shapeStrokeThickness;
	}

	public void setShapeStrokeThickness(double value) {
		markDirty("ShapeStrokeThickness");
		_shapeStrokeThickness = value;
	}

	public double getShapeOpacity() {
		return _shapeOpacity;
	}

	public void setShapeOpacity(double value) {
		markDirty("ShapeOpacity");
		_shapeOpacity = value;
	}

	/**
	 * Supplies StyleShape script text directly; no Java handler is registered through setHandler.
	 */
	public void setStyleShapeScript(String script) {
		GeographicPolylineSeries self = this;
		onRefChanged("StyleShape", null, script, true, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._styleShapeRef = refName;
				markDirty("StyleShapeRef");
			}
		});
	}
	
	/**
	 * Non-null registers the handler under this series' name plus a script calling raiseEvent with
	 * StyleShape; null unregisters the handler and passes a null script, and the callback then
	 * resets _styleShapeRef to null whatever refName it receives.
	 */
	public void setStyleShape(IEventHandler<StyleShapeEventArgs> value) {
		if (value != null) {
			setHandler(StyleShapeEventArgs.class, getName(), "StyleShape", value);
			GeographicPolylineSeries self = this;
			onRefChanged("StyleShape", null, "function(sender, args) { raiseEvent('StyleShape', sender, args); }", true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._styleShapeRef = refName;
					markDirty("StyleShapeRef");					
				}
			});
		} else {
			setHandler(StyleShapeEventArgs.class, getName(), "StyleShape", null);
			GeographicPolylineSeries self = this;
			onRefChanged("StyleShape", null, null, true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._styleShapeRef = null;
					markDirty("StyleShapeRef");			
				}
			});
		}
	}

	@Override
	public void serializeCore(RendererSerializer writer) {
		// Base-class properties go first. The ShapeStyleSelector key itself is not tested here;
		// the selector reaches the output only as shapeStyleSelectorRef.
		super.serializeCore(writer);
		
		if (isDirty("ShapeStyleSelectorRef"))
			writer.addStringProp("shapeStyleSelectorRef", _shapeStyleSelectorRef);	
		
		if (isDirty("ShapeFill"))
			writer.addStringProp("shapeFill", _shapeFill);	
		
		if (isDirty("ShapeStroke"))
			writer.addStringProp("shapeStroke", _shapeStroke);	
		
		if (isDirty("ShapeStrokeThickness"))
			writer.addNumberProp("shapeStrokeThickness", _shapeStrokeThickness);	
		
		if (isDirty("ShapeOpacity"))
			writer.addNumberProp("shapeOpacity", _shapeOpacity);	
		
		if (isDirty("StyleShapeRef"))
			writer.addStringProp("styleShapeRef", _styleShapeRef);
				
		if (isDirty("StyleShapeRef"))
			writer.addStringProp("styleShapeRef", _styleShapeRef);
	}
	
	@Override
	public Object findByName(String name) {
		Object found = null;
		return found;
	}

	@Override
	protected String getType() {
		return "GeographicPolylineSeries";
	}

}
