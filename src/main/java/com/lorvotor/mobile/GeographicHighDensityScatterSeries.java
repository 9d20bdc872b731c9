/*
 * Holds the settings of a geographic scatter series that places points by latitude and longitude
 * member paths and colors them by heat. It also carries a progressive load status event and passes
 * only changed values on to a renderer. Every setter marks its property name dirty before storing
 * the value, and serializeCore emits each property only when isDirty reports that name, so setter
 * and serializer strings must stay identical. The event is wired through onRefChanged, whose
 * callback keeps the returned ref and marks it dirty so that the ref is sent on the next
 * serialization.
 */
package com.lorvotor.mobile;

public class GeographicHighDensityScatterSeries extends GeographicMapSeriesHost{
	
	// Private members
	private String  _latitudeMemberPath;
	private String  _longitudeMemberPath;
	private boolean  _useBruteForce;
	private boolean  _progressiveLoad;
	private double  _heatMinimum;
	private double  _heatMaximum;
	private int  _heatMinimumColor;
	private int  _heatMaximumColor;
	private int  _pointExtent;
	private int  _progressiveStatus;
	private String  _progressiveLoadStatusChangedRef = null;
	
	// Public methods
	public String getLatitudeMemberPath() {
		return _latitudeMemberPath;
	}
	
	public void setLatitudeMemberPath(String value) {
		// No equality check is made, so any call, even with the current path, marks the property
		// for sending.
		markDirty("LatitudeMemberPath");
		this._latitudeMemberPath = value;
	}
	
	public String getLongitudeMemberPath() {
		return _longitudeMemberPath;
	}
	
	public void setLongitudeMemberPath(String value) {
		markDirty("LongitudeMemberPath");
		this._longitudeMemberPath = value;
	}
	
	public boolean getUseBruteForce() {
		return _useBruteForce;
	}
	
	public void setUseBruteForce(boolean value) {
		markDirty("UseBruteForce");
		this._useBruteForce = value;
	}
	
	public boolean getProgressiveLoad() {
		return _progressiveLoad;
	}
	
	public void setProgressiveLoad(boolean value) {
		markDirty("ProgressiveLoad");
		this._progressiveLoad = value;
	}
	
	public double getHeatMinimum() {
		return _heatMinimum;
	}
	
	public void setHeatMinimum(double value) {
		// Minimum and maximum are stored independently with no check that the minimum is below the
		// maximum; each goes out as its own number.
		markDirty("HeatMinimum");
		this._heatMinimum = value;
	}
	
	public double getHeatMaximum() {
		return _heatMaximum;
	}
	
	public void setHeatMaximum(double value) {
		markDirty("HeatMaximum");
		this._heatMaximum = value;
	}
	
	public int getHeatMinimumColor() {
		return _heatMinimumColor;
	}
	
	public void setHeatMinimumColor(int value) {
		// The color is kept as a plain int and is written with addColorProp, not as a number.
		markDirty("HeatMinimumColor");
		this._heatMinimumColor = value;
	}
	
	public int getHeatMaximumColor() {
		return _heatMaximumColor;
	}
	
	public void setHeatMaximumColor(int value) {
		markDirty("HeatMaximumColor");
		this._heatMaximumColor = value;
	}
	
	public int getPointExtent() {
		return _pointExtent;
	}
	
	public void setPointExtent(int value) {
		// Stored as an int but serialized through addNumberProp, like the double heat bounds.
		markDirty("PointExtent");
		this._pointExtent = value;
	}
	
	public int getProgressiveStatus() {
		return _progressiveStatus;
	}
	
	public void setProgressiveStatus(int value) {
		markDirty("ProgressiveStatus");
		this._progressiveStatus = value;
	}
	
	public void setProgressiveLoadStatusChangedScript(String script) {
		final GeographicHighDensityScatterSeries self = this;		
		// The caller's script is handed on unchanged, and the ref the callback receives replaces
		// any earlier one.
		this.onRefChanged("ProgressiveLoadStatusChanged", null, script, true, new IOnRefChanged() {
			public void refChanged(String ref, Object sender, Object args) {
				self._progressiveLoadStatusChangedRef = ref;
				self.markDirty("ProgressiveLoadStatusChangedRef");
			}
		});
	}
	
	public void setProgressiveLoadStatusChanged(IEventHandler<ProgressiveLoadStatusEventArgs> handler) {
		// With a handler, the handler is registered under this series' name and the script
		// forwards to raiseEvent using the same "ProgressiveLoadStatusChanged" name, so a renaming
		// must change both strings together.
		if (handler != null) {
			setHandler(ProgressiveLoadStatusEventArgs.class, this.getName(), "ProgressiveLoadStatusChanged", handler);
			final GeographicHighDensityScatterSeries self = this;		
			this.onRefChanged("ProgressiveLoadStatusChanged", null, "function(sender, args) { raiseEvent('ProgressiveLoadStatusChanged', sender, args); }", true, new IOnRefChanged() {
				public void refChanged(String ref, Object sender, Object args) {
					self._progressiveLoadStatusChangedRef = ref;
					self.markDirty("ProgressiveLoadStatusChangedRef");
				}
			});
		} else {
			setHandler(ProgressiveLoadStatusEventArgs.class, this.getName(), "ProgressiveLoadStatusChanged", null);
			final GeographicHighDensityScatterSeries self = this;		
			// Clearing passes a null script, and the callback forces the stored ref to null rather
			// than using the ref it is given.
			this.onRefChanged("ProgressiveLoadStatusChanged", null, null, true, new IOnRefChanged() {
				public void refChanged(String ref, Object sender, Object args) {
					self._progressiveLoadStatusChangedRef = null;
					self.markDirty("ProgressiveLoadStatusChangedRef");
				}
			});
		}
	}
	
	// Overrides
	public void serializeCore(RendererSerializer serializer) {
		// The superclass writes its own dirty properties first; the checks below then add this
		// series' properties in declaration order, and clean properties are left out entirely.
		super.serializeCore(serializer);
		if(this.isDirty("LatitudeMemberPath")) {
			serializer.addStringProp("latitudeMemberPath", this._latitudeMemberPath);
		}
		if(this.isDirty("LongitudeMemberPath")) {
			serializer.addStringProp("longitudeMemberPath", this._longitudeMemberPath);
		}
		if(this.isDirty("UseBruteForce")) {
			serializer.addBooleanProp("useBruteForce", this._useBruteForce);
		}
		if(this.isDirty("ProgressiveLoad")) {
			serializer.addBooleanProp("progressiveLoad", this._progressiveLoad);
		}
		if(this.isDirty("HeatMinimum")) {
			serializer.addNumberProp("heatMinimum", this._heatMinimum);
		}
		if(this.isDirty("HeatMaximum")) {
			serializer.addNumberProp("heatMaximum", this._heatMaximum);
		}
		if(this.isDirty("HeatMinimumColor")) {
			// The two color ints go through addColorProp while pointExtent and progressiveStatus,
			// also ints, go through addNumberProp.
			serializer.addColorProp("heatMinimumColor", this._heatMinimumColor);
		}
		if(this.isDirty("HeatMaximumColor")) {
			serializer.addColorProp("heatMaximumColor", this._heatMaximumColor);
		}
		if(this.isDirty("PointExtent")) {
			serializer.addNumberProp("pointExtent", this._pointExtent);
		}
		if(this.isDirty("ProgressiveStatus")) {
			serializer.addNumberProp("progressiveStatus", this._progressiveStatus);
		}
		if(this.isDirty("ProgressiveLoadStatusChangedRef")) {
			// The ref may be null after the handler is cleared; it is still written once marked
			// dirty.
			serializer.addStringProp("progressiveLoadStatusChangedRef", this._progressiveLoadStatusChangedRef);
		}
	}
	
	protected String getType() {
		return "GeographicHighDensityScatterSeries";
	}
		 	
	// Public overrides
	public Object findByName(String name) {
		return null;
	}
}
