/*
 * Holds the settings of a contour line series drawn over geographic data and passes only the
 * changed ones to a renderer. Each setter records a property name with markDirty, and
 * serializeCore later writes a property only when isDirty reports that same name, so the strings
 * in setter and serializer must match exactly. The fill scale and value resolver are child objects
 * whose parent link moves to this series when set. The triangulation status event travels as a ref
 * string, which a callback stores and marks dirty.
 */
package com.lorvotor.mobile;

public class GeographicContourLineSeries extends GeographicXYTriangulatingSeries{
	
	// Private members
	private String  _valueMemberPath;
	private ValueBrushScale  _fillScale;
	private ContourValueResolver  _valueResolver;
	private String  _triangulationStatusChangedRef = null;
	
	// Public methods
	public String getValueMemberPath() {
		return _valueMemberPath;
	}
	
	public void setValueMemberPath(String value) {
		// The name is marked before any comparison, so setting the same path again still causes it
		// to be sent on the next serialization.
		markDirty("ValueMemberPath");
		this._valueMemberPath = value;
	}
	
	public ValueBrushScale getFillScale() {
		return _fillScale;
	}
	
	public void setFillScale(ValueBrushScale value) {
		markDirty("FillScale");
		// The old scale is unparented first, so after a swap only the new scale points back to
		// this series; passing null detaches the old one and leaves the field null.
		if (this._fillScale != null) {
			this._fillScale.setParent(null);
		}
		if (value != null) {
			value.setParent(this);
		}
		this._fillScale = value;
	}
	
	public ContourValueResolver getValueResolver() {
		return _valueResolver;
	}
	
	public void setValueResolver(ContourValueResolver value) {
		markDirty("ValueResolver");
		// Same parent hand-over as the fill scale: the old resolver is released before the new one
		// is linked to this series.
		if (this._valueResolver != null) {
			this._valueResolver.setParent(null);
		}
		if (value != null) {
			value.setParent(this);
		}
		this._valueResolver = value;
	}
	
	public void setTriangulationStatusChangedScript(String script) {
		final GeographicContourLineSeries self = this;		
		// The callback keeps whatever ref it receives and marks it dirty, so the next
		// serializeCore sends the new ref.
		this.onRefChanged("TriangulationStatusChanged", null, script, true, new IOnRefChanged() {
			public void refChanged(String ref, Object sender, Object args) {
				self._triangulationStatusChangedRef = ref;
				self.markDirty("TriangulationStatusChangedRef");
			}
		});
	}
	
	public void setTriangulationStatusChanged(IEventHandler<TriangulationStatusEventArgs> handler) {
		// A non-null handler is stored under this series' name and the event name, and the script
		// forwards to raiseEvent with that same event name. A null handler clears the
		// registration, and the callback stores null whatever ref arrives.
		if (handler != null) {
			setHandler(TriangulationStatusEventArgs.class, this.getName(), "TriangulationStatusChanged", handler);
			final GeographicContourLineSeries self = this;		
			this.onRefChanged("TriangulationStatusChanged", null, "function(sender, args) { raiseEvent('TriangulationStatusChanged', sender, args); }", true, new IOnRefChanged() {
				public void refChanged(String ref, Object sender, Object args) {
					self._triangulationStatusChangedRef = ref;
					self.markDirty("TriangulationStatusChangedRef");
				}
			});
		} else {
			setHandler(TriangulationStatusEventArgs.class, this.getName(), "TriangulationStatusChanged", null);
			final GeographicContourLineSeries self = this;		
			this.onRefChanged("TriangulationStatusChanged", null, null, true, new IOnRefChanged() {
				public void refChanged(String ref, Object sender, Object args) {
					self._triangulationStatusChangedRef = null;
					self.markDirty("TriangulationStatusChangedRef");
				}
			});
		}
	}
	
	// Overrides
	public void serializeCore(RendererSerializer serializer) {
		// Base class properties are written first, then only the dirty properties of this series,
		// each under a lower-camel key.
		super.serializeCore(serializer);
		if(this.isDirty("ValueMemberPath")) {
			serializer.addStringProp("valueMemberPath", this._valueMemberPath);
		}
		if(this.isDirty("FillScale")) {
			serializer.addSerializableProp("fillScale", this._fillScale);
		}
		if(this.isDirty("ValueResolver")) {
			serializer.addSerializableProp("valueResolver", this._valueResolver);
		}
		if(this.isDirty("TriangulationStatusChangedRef")) {
			serializer.addStringProp("triangulationStatusChangedRef", this._triangulationStatusChangedRef);
		}
	}
	
	protected String getType() {
		return "GeographicContourLineSeries";
	}
		 	
	// Public overrides
	public Object findByName(String name) {
		return null;
	}
}
