package com.lorvotor.mobile;

/** Represents a GeographicTileSeries. */
public class GeographicTileSeries extends GeographicShapeSeriesBase
{
    private GeographicMapImagery _tileImagery;
	private String _imageTilesReadyRef = null;
	

	/** Gets or sets the Tile Imagery. */
	public GeographicMapImagery getTileImagery()
	{
		return _tileImagery;
	}
	public void setTileImagery(GeographicMapImagery value)
	{
		this.markDirty("TileImagery");
		// The old imagery is detached before the new one is attached. Setting the same object
		// again still leaves it attached, and setting null only detaches.
		GeographicMapImagery old = this._tileImagery;
		if (old != null)
			old.setParent(null);
		if (value != null)
			value.setParent(this);
		this._tileImagery = value;
	}

	/** Clears the tile cache of the series. */
	public void clearTileCache()
	{
		// Invoked on the renderer side with no arguments.
		this.invokeMethod("clearTileCache", new Object[] { }, new String[] { });
	}
	/** Sets a callback script or callback reference string that will run after tiles have been loaded. */
	public void setImageTilesReadyScript(String value)
	{
		GeographicTileSeries self = this;
		// The previous reference is always passed as null, so each call replaces the callback
		// outright.
		this.onRefChanged("ImageTilesReady", null, value, true, new IOnRefChanged()
		{
			@Override
			public void refChanged(String newRef, Object oper, Object old)
			{
				self._imageTilesReadyRef = newRef;
				self.markDirty("ImageTilesReadyRef");
			}
		});
	}
	/** Sets a handler that will run after tiles have been loaded. */
	public void setImageTilesReady(IEventHandler<ImageTilesReadyEventArgs> handler)
	{
		if (handler != null)
		{
			this.setHandler(ImageTilesReadyEventArgs.class, this.getName(), "ImageTilesReady", handler);
			GeographicTileSeries self = this;
			// The generated script forwards the renderer event back through raiseEvent under the
			// same event name the handler was registered with.
			this.onRefChanged("ImageTilesReady", null, "function(sender, args) { raiseEvent('ImageTilesReady', sender, args); }", true, new IOnRefChanged()
			{
				@Override
				public void refChanged(String newRef, Object oper, Object old)
				{
					self._imageTilesReadyRef = newRef;
					self.markDirty("ImageTilesReadyRef");
				}
			});
		}
		else
		{
			this.setHandler(ImageTilesReadyEventArgs.class, this.getName(), "ImageTilesReady", null);
			GeographicTileSeries self = this;
			this.onRefChanged("ImageTilesReady", null, null, true, new IOnRefChanged()
			{
				@Override
				public void refChanged(String newRef, Object oper, Object old)
				{
					// The reference is forced to null whatever newRef holds, so clearing the
					// handler always serializes an empty reference.
					self._imageTilesReadyRef = null;
					self.markDirty("ImageTilesReadyRef");
				}
			});
		}
	}


	@Override()
    public void serializeCore(RendererSerializer s)
    {
		super.serializeCore(s);
		if (this.isDirty("TileImagery"))
	    	s.addSerializableProp("tileImagery", this._tileImagery);
		if (this.isDirty("ImageTilesReadyRef"))
	    	s.addStringProp("imageTilesReadyRef", this._imageTilesReadyRef);
    }

	/** Returns an object by name reference path */
	@Override()
	public Object findByName(String name)
	{
		return null;
	}

	/** Returns the control type */
	@Override()
	protected String getType()
	{
		return "GeographicTileSeries";
	}
}
