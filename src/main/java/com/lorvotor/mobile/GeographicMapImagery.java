/*
 * Holds the settings of a map imagery element on the Java side and sends only the changed ones to
 * the renderer. Each setter marks a property name dirty with markDirty, and serializeCore writes a
 * property only when isDirty reports that same name, so the two strings must match. The four event
 * setters keep no handler or script in a field; they register it through setHandler and
 * onRefChanged, and the callback keeps only the reference name that serializeCore later writes.
 * clearTileCache is the one operation forwarded straight to the renderer by invokeMethod.
 */
package com.lorvotor.mobile;

public abstract class GeographicMapImagery extends BaseRendererElement {
	private Rect _windowRect;
	private GeographicMap _geographicMap;
	private String _referer;
	private String _userAgent;
	private double _opacity;
	/**
	 * Reference names for the four event scripts; each stays null until an onRefChanged callback
	 * stores a name, and the null branch of the matching handler setter sets it back to null.
	 */
	private String _imageTilesReadyRef = null;
	private String _imagesChangedRef = null;
	private String _cancellingImageRef = null;
	private String _downloadingImageRef = null;
	
	public Rect getWindowRect() {
		return _windowRect;
	}

	public void setWindowRect(Rect value) {
		// The dirty key must equal the string tested in serializeCore; a key that differs would
		// change the field without the value ever being written.
		markDirty("WindowRect");
		_windowRect = value;
	}

	public GeographicMap getGeographicMap() {
		return _geographicMap;
	}

	public void setGeographicMap(GeographicMap value) {
		markDirty("GeographicMap");
		_geographicMap = value;
	}

	public String getReferer() {
		return _referer;
	}

	public void setReferer(String value) {
		markDirty("Referer");
		_referer = value;
	}

	public String getUserAgent() {
		return _userAgent;
	}

	public void setUserAgent(String value) {
		markDirty("UserAgent");
		_userAgent = value;
	}

	public double getOpacity() {
		return _opacity;
	}

	public void setOpacity(double value) {
		markDirty("Opacity");
		_opacity = value;
	}
	
	public void clearTileCache() {
		// Takes no arguments, so both the value array and its parallel array of type names are
		// empty.
		invokeMethod("clearTileCache", new Object[] {}, new String[] {});
	}
	
	/**
	 * Lets the caller supply the handler script text itself; unlike setImageTilesReady it does not
	 * call setHandler, so no Java handler is registered for this event.
	 */
	public void setImageTilesReadyScript(String script) {
		// Captured because this, inside the anonymous callback, names the callback object rather
		// than this imagery.
		GeographicMapImagery self = this;
		// The callback stores the reference name it is given and marks ImageTilesReadyRef dirty,
		// so the next serializeCore sends that name rather than the script text.
		onRefChanged("ImageTilesReady", null, script, true, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._imageTilesReadyRef = refName;
				markDirty("ImageTilesReadyRef");
			}
		});
	}
	
	/**
	 * A non-null handler is registered with setHandler under this element's name and the event
	 * name, and a script whose only action is calling raiseEvent with that same event name is
	 * registered alongside it; null unregisters the handler and passes a null script.
	 */
	public void setImageTilesReady(IEventHandler<ImageTilesReadyEventArgs> value) {
		if (value != null) {
			setHandler(ImageTilesReadyEventArgs.class, getName(), "ImageTilesReady", value);
			GeographicMapImagery self = this;
			// The event name inside this script is the same string given to setHandler just above,
			// so the two must be changed together.
			onRefChanged("ImageTilesReady", null, "function(sender, args) { raiseEvent('ImageTilesReady', sender, args); }", true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._imageTilesReadyRef = refName;
					markDirty("ImageTilesReadyRef");					
				}
			});
		} else {
			setHandler(ImageTilesReadyEventArgs.class, getName(), "ImageTilesReady", null);
			GeographicMapImagery self = this;
			onRefChanged("ImageTilesReady", null, null, true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					// refName is ignored here: clearing always leaves the reference null, which
					// serializeCore then writes as imageTilesReadyRef once the key is dirty.
					self._imageTilesReadyRef = null;
					markDirty("ImageTilesReadyRef");			
				}
			});
		}
	}
	
	/**
	 * Same pattern as setImageTilesReadyScript, keyed by ImagesChanged and storing into
	 * _imagesChangedRef.
	 */
	public void setImagesChangedScript(String script) {
		GeographicMapImagery self = this;
		onRefChanged("ImagesChanged", null, script, true, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._imagesChangedRef = refName;
				markDirty("ImagesChangedRef");
			}
		});
	}
	
	/**
	 * Mirrors setImageTilesReady for ImagesChanged, with ImagesChangedEventArgs as the handler
	 * type.
	 */
	public void setImagesChanged(IEventHandler<ImagesChangedEventArgs> value) {
		if (value != null) {
			setHandler(ImagesChangedEventArgs.class, getName(), "ImagesChanged", value);
			GeographicMapImagery self = this;
			onRefChanged("ImagesChanged", null, "function(sender, args) { raiseEvent('ImagesChanged', sender, args); }", true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._imagesChangedRef = refName;
					markDirty("ImagesChangedRef");					
				}
			});
		} else {
			setHandler(ImagesChangedEventArgs.class, getName(), "ImagesChanged", null);
			GeographicMapImagery self = this;
			onRefChanged("ImagesChanged", null, null, true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._imagesChangedRef = null;
					markDirty("ImagesChangedRef");			
				}
			});
		}
	}
	
	/**
	 * Same script-only pattern, keyed by CancellingImage and storing into _cancellingImageRef.
	 */
	public void setCancellingImageScript(String script) {
		GeographicMapImagery self = this;
		onRefChanged("CancellingImage", null, script, true, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._cancellingImageRef = refName;
				markDirty("CancellingImageRef");
			}
		});
	}
	
	/**
	 * Mirrors setImageTilesReady for CancellingImage, with CancellingMultiScaleImageEventArgs as
	 * the handler type.
	 */
	public void setCancellingImage(IEventHandler<CancellingMultiScaleImageEventArgs> value) {
		if (value != null) {
			setHandler(CancellingMultiScaleImageEventArgs.class, getName(), "CancellingImage", value);
			GeographicMapImagery self = this;
			onRefChanged("CancellingImage", null, "function(sender, args) { raiseEvent('CancellingImage', sender, args); }", true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._cancellingImageRef = refName;
					markDirty("CancellingImageRef");					
				}
			});
		} else {
			setHandler(CancellingMultiScaleImageEventArgs.class, getName(), "CancellingImage", null);
			GeographicMapImagery self = this;
			onRefChanged("CancellingImage", null, null, true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._cancellingImageRef = null;
					markDirty("CancellingImageRef");			
				}
			});
		}
	}
	
	/**
	 * Same script-only pattern, keyed by DownloadingImage and storing into _downloadingImageRef.
	 */
	public void setDownloadingImageScript(String script) {
		GeographicMapImagery self = this;
		onRefChanged("DownloadingImage", null, script, true, new IOnRefChanged() {			
			@Override
			public void refChanged(String refName, Object oldRefVal,
					Object newRefVal) {
				self._downloadingImageRef = refName;
				markDirty("DownloadingImageRef");
			}
		});
	}
	
	/**
	 * Mirrors setImageTilesReady for DownloadingImage, with DownloadingMultiScaleImageEventArgs as
	 * the handler type.
	 */
	public void setDownloadingImage(IEventHandler<DownloadingMultiScaleImageEventArgs> value) {
		if (value != null) {
			setHandler(DownloadingMultiScaleImageEventArgs.class, getName(), "DownloadingImage", value);
			GeographicMapImagery self = this;
			onRefChanged("DownloadingImage", null, "function(sender, args) { raiseEvent('DownloadingImage', sender, args); }", true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._downloadingImageRef = refName;
					markDirty("DownloadingImageRef");					
				}
			});
		} else {
			setHandler(DownloadingMultiScaleImageEventArgs.class, getName(), "DownloadingImage", null);
			GeographicMapImagery self = this;
			onRefChanged("DownloadingImage", null, null, true, new IOnRefChanged() {				
				@Override
				public void refChanged(String refName, Object oldRefVal,
						Object newRefVal) {
					self._downloadingImageRef = null;
					markDirty("DownloadingImageRef");			
				}
			});
		}
	}
	
	@Override
	public void serializeCore(RendererSerializer writer) {
		// Base properties are written first; each block below adds one property only if its dirty
		// key was marked, so with no changes this method writes nothing beyond the base output.
		super.serializeCore(writer);
		
		if (isDirty("WindowRect"))
			writer.addRectProp("windowRect", _windowRect);
		
		if (isDirty("GeographicMap"))
			writer.addSerializableProp("geographicMap", _geographicMap);
			
		if (isDirty("Referer"))
			writer.addStringProp("referer", _referer);
			
		if (isDirty("UserAgent"))
			writer.addStringProp("userAgent", _userAgent);
			
		if (isDirty("Opacity"))
			writer.addNumberProp("opacity", _opacity);

		// The event reference names are sent, not the scripts or handlers; a cleared handler sends
		// null.
		if (isDirty("ImageTilesReadyRef"))
			writer.addStringProp("imageTilesReadyRef", _imageTilesReadyRef);
		
		if (isDirty("ImagesChangedRef"))
			writer.addStringProp("imagesChangedRef", _imagesChangedRef);
			
		if (isDirty("CancellingImageRef"))
			writer.addStringProp("cancellingImageRef", _cancellingImageRef);
			
		if (isDirty("DownloadingImageRef"))
			writer.addStringProp("downloadingImageRef", _downloadingImageRef);

	}
	
	public Object findByName(String name) {
		Object found = null;
		return found;
	}
	
	protected String getType() {
		return "GeographicMapImagery";
	}

}
