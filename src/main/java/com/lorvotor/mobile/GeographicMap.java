/*
 * Wraps a geographic map view whose settings are held locally and sent to a renderer, and whose
 * queries and commands are sent on as named method calls. Property setters mark a name dirty, and
 * serializeCore writes only those names, with the background imagery held as a parented child. The
 * other methods turn rectangles and points into JSON, call invokeMethod with a parallel array of
 * type tags, and turn the reply back into a Rect, Point, double or object. The image tiles ready
 * event is wired through onRefChanged, and its ref is stored and serialized like a property.
 */
package com.lorvotor.mobile;

import android.content.Context;
import android.util.AttributeSet;

public class GeographicMap extends SeriesViewer{
	
	// Private members
	private boolean  _zoomable;
	private MapResizeBehavior  _resizeBehavior;
	private boolean  _useWorldRectForZoomBounds;
	private boolean  _suppressZoomResetOnWorldRectChange;
	private Rect  _worldRect;
	private Rect  _actualWorldRect;
	private GeographicMapImagery  _backgroundContent;
	private double  _windowScale;
	private double  _actualWindowScale;
	private String  _imageTilesReadyRef = null;
	
	// Constructors
	public GeographicMap(Context context) {
		// The three constructors only forward to SeriesViewer, so every field starts at the Java
		// default: false, zero or null until a setter runs.
		super(context);
	}
	
	public GeographicMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GeographicMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Public methods
	public boolean getZoomable() {
		return _zoomable;
	}
	
	public void setZoomable(boolean value) {
		markDirty("Zoomable");
		this._zoomable = value;
	}
	
	public MapResizeBehavior getResizeBehavior() {
		return _resizeBehavior;
	}
	
	public void setResizeBehavior(MapResizeBehavior value) {
		markDirty("ResizeBehavior");
		this._resizeBehavior = value;
	}
	
	public boolean getUseWorldRectForZoomBounds() {
		return _useWorldRectForZoomBounds;
	}
	
	public void setUseWorldRectForZoomBounds(boolean value) {
		markDirty("UseWorldRectForZoomBounds");
		this._useWorldRectForZoomBounds = value;
	}
	
	public boolean getSuppressZoomResetOnWorldRectChange() {
		return _suppressZoomResetOnWorldRectChange;
	}
	
	public void setSuppressZoomResetOnWorldRectChange(boolean value) {
		markDirty("SuppressZoomResetOnWorldRectChange");
		this._suppressZoomResetOnWorldRectChange = value;
	}
	
	public Rect getWorldRect() {
		return _worldRect;
	}
	
	public void setWorldRect(Rect value) {
		// Only the local copy changes here; updateWorldRect is the separate call that asks the
		// renderer directly.
		markDirty("WorldRect");
		this._worldRect = value;
	}
	
	public Rect getActualWorldRect() {
		return _actualWorldRect;
	}
	
	public void setActualWorldRect(Rect value) {
		// The value set here is what getActualWorldRect returns, while getCurrentActualWorldRect
		// asks the renderer each time.
		markDirty("ActualWorldRect");
		this._actualWorldRect = value;
	}
	
	public GeographicMapImagery getBackgroundContent() {
		return _backgroundContent;
	}
	
	public void setBackgroundContent(GeographicMapImagery value) {
		markDirty("BackgroundContent");
		// The previous imagery is unparented before the new one is linked, so only the current
		// background points back to this map; null just detaches.
		if (this._backgroundContent != null) {
			this._backgroundContent.setParent(null);
		}
		if (value != null) {
			value.setParent(this);
		}
		this._backgroundContent = value;
	}
	
	public double getWindowScale() {
		return _windowScale;
	}
	
	public void setWindowScale(double value) {
		markDirty("WindowScale");
		this._windowScale = value;
	}
	
	public double getActualWindowScale() {
		return _actualWindowScale;
	}
	
	public void setActualWindowScale(double value) {
		markDirty("ActualWindowScale");
		this._actualWindowScale = value;
	}
	
	public Rect getCurrentActualWorldRect() {
		// Calls the renderer with empty argument and tag arrays and converts the JSON reply with
		// jsonToRect, instead of reading the cached _actualWorldRect field.
		return (jsonToRect(invokeMethod("getCurrentActualWorldRect", new Object[] { }, new String[] {  })));
	}
	
	public Rect getZoomRectFromGeoRect(Rect geoRect) {
		// The value array and the tag array are read in parallel, so one argument needs one tag in
		// the same position; rectangles are tagged "Json".
		return (jsonToRect(invokeMethod("getZoomRectFromGeoRect", new Object[] { rectToJson(geoRect) }, new String[] { "Json" })));
	}
	
	public void updateZoomWindow(Rect zoomRect) {
		invokeMethod("updateZoomWindow", new Object[] { rectToJson(zoomRect) }, new String[] { "Json" });
	}
	
	public void updateWorldRect(Rect geoRect) {
		invokeMethod("updateWorldRect", new Object[] { rectToJson(geoRect) }, new String[] { "Json" });
	}
	
	public Rect getZoomFromGeographicRect(Rect geoRect) {
		return (jsonToRect(invokeMethod("getZoomFromGeographicRect", new Object[] { rectToJson(geoRect) }, new String[] { "Json" })));
	}
	
	public Rect convertGeographicToZoom(Rect geoRect, double windowScale) {
		// Two arguments give two tags: the rectangle as "Json" and the scale double as "Number".
		return (jsonToRect(invokeMethod("convertGeographicToZoom", new Object[] { rectToJson(geoRect), windowScale }, new String[] { "Json", "Number" })));
	}
	
	public Rect getZoomFromGeographicPoints(Point point1, Point point2) {
		// Points are converted with pointToJson but tagged "String", unlike rectangles, which are
		// tagged "Json".
		return (jsonToRect(invokeMethod("getZoomFromGeographicPoints", new Object[] { pointToJson(point1), pointToJson(point2) }, new String[] { "String", "String" })));
	}
	
	public Rect getGeographicFromZoom(Rect rect) {
		return (jsonToRect(invokeMethod("getGeographicFromZoom", new Object[] { rectToJson(rect) }, new String[] { "Json" })));
	}
	
	public Point getGeographicPoint(Point zoomPoint) {
		// The renderer reply is converted back with jsonToPoint; the same pattern serves the pixel
		// and window point queries below.
		return (jsonToPoint(invokeMethod("getGeographicPoint", new Object[] { pointToJson(zoomPoint) }, new String[] { "String" })));
	}
	
	public Point getPixelPoint(Point zoomPoint) {
		return (jsonToPoint(invokeMethod("getPixelPoint", new Object[] { pointToJson(zoomPoint) }, new String[] { "String" })));
	}
	
	public Point getWindowPoint(Point zoomPoint) {
		return (jsonToPoint(invokeMethod("getWindowPoint", new Object[] { pointToJson(zoomPoint) }, new String[] { "String" })));
	}
	
	public void clearTileCache() {
		// A command with no arguments; any reply from invokeMethod is discarded.
		invokeMethod("clearTileCache", new Object[] { }, new String[] {  });
	}
	
	public void styleUpdated() {
		invokeMethod("styleUpdated", new Object[] { }, new String[] {  });
	}
	
	public double getActualWindowScaleHorizontal() {
		// The reply is turned into a primitive by returnToDouble; the vertical scale is fetched by
		// its own call.
		return (returnToDouble(invokeMethod("getActualWindowScaleHorizontal", new Object[] { }, new String[] {  })));
	}
	
	public double getActualWindowScaleVertical() {
		return (returnToDouble(invokeMethod("getActualWindowScaleVertical", new Object[] { }, new String[] {  })));
	}
	
	public void deferredRefresh() {
		invokeMethod("deferredRefresh", new Object[] { }, new String[] {  });
	}
	
	public Object exportVisualData() {
		Object returnValue = invokeMethod("exportVisualData", new Object[] { }, new String[] {  });
		// A null reply is returned as null without calling returnToObject; anything else is
		// converted to a plain Object.
		return (returnValue == null ? null : returnToObject(returnValue, Object.class));
	}
	
	public void zoomToGeographic(Rect location) {
		invokeMethod("zoomToGeographic", new Object[] { rectToJson(location) }, new String[] { "Json" });
	}
	
	public void setImageTilesReadyScript(String script) {
		final GeographicMap self = this;		
		// The ref received by the callback replaces the stored one and is marked for the next
		// serialization.
		this.onRefChanged("ImageTilesReady", null, script, true, new IOnRefChanged() {
			public void refChanged(String ref, Object sender, Object args) {
				self._imageTilesReadyRef = ref;
				self.markDirty("ImageTilesReadyRef");
			}
		});
	}
	
	public void setImageTilesReady(IEventHandler<ImageTilesReadyEventArgs> handler) {
		// With a handler, it is registered under this map's name and the script forwards to
		// raiseEvent using the same "ImageTilesReady" name. With null, the handler is cleared and
		// the callback stores a null ref.
		if (handler != null) {
			setHandler(ImageTilesReadyEventArgs.class, this.getName(), "ImageTilesReady", handler);
			final GeographicMap self = this;		
			this.onRefChanged("ImageTilesReady", null, "function(sender, args) { raiseEvent('ImageTilesReady', sender, args); }", true, new IOnRefChanged() {
				public void refChanged(String ref, Object sender, Object args) {
					self._imageTilesReadyRef = ref;
					self.markDirty("ImageTilesReadyRef");
				}
			});
		} else {
			setHandler(ImageTilesReadyEventArgs.class, this.getName(), "ImageTilesReady", null);
			final GeographicMap self = this;		
			this.onRefChanged("ImageTilesReady", null, null, true, new IOnRefChanged() {
				public void refChanged(String ref, Object sender, Object args) {
					self._imageTilesReadyRef = null;
					self.markDirty("ImageTilesReadyRef");
				}
			});
		}
	}
	
	// Overrides
	public void serializeCore(RendererSerializer serializer) {
		// Base viewer properties are written first, then each dirty map property with its matching
		// serializer call: booleans, enum, rectangles, child imagery, numbers and the event ref.
		super.serializeCore(serializer);
		if(this.isDirty("Zoomable")) {
			serializer.addBooleanProp("zoomable", this._zoomable);
		}
		if(this.isDirty("ResizeBehavior")) {
			serializer.addEnumProp("resizeBehavior", this._resizeBehavior);
		}
		if(this.isDirty("UseWorldRectForZoomBounds")) {
			serializer.addBooleanProp("useWorldRectForZoomBounds", this._useWorldRectForZoomBounds);
		}
		if(this.isDirty("SuppressZoomResetOnWorldRectChange")) {
			serializer.addBooleanProp("suppressZoomResetOnWorldRectChange", this._suppressZoomResetOnWorldRectChange);
		}
		if(this.isDirty("WorldRect")) {
			serializer.addRectProp("worldRect", this._worldRect);
		}
		if(this.isDirty("ActualWorldRect")) {
			serializer.addRectProp("actualWorldRect", this._actualWorldRect);
		}
		if(this.isDirty("BackgroundContent")) {
			serializer.addSerializableProp("backgroundContent", this._backgroundContent);
		}
		if(this.isDirty("WindowScale")) {
			serializer.addNumberProp("windowScale", this._windowScale);
		}
		if(this.isDirty("ActualWindowScale")) {
			serializer.addNumberProp("actualWindowScale", this._actualWindowScale);
		}
		if(this.isDirty("ImageTilesReadyRef")) {
			// After the handler is cleared this sends a null ref string, once it has been marked
			// dirty.
			serializer.addStringProp("imageTilesReadyRef", this._imageTilesReadyRef);
		}
	}
	
	protected String getType() {
		return "GeographicMap";
	}
		 	
	// Public overrides
	public Object findByName(String name) {
		return null;
	}
}
