package com.lorvotor.mobile;

/// <summary>
/// Represents a triangulation series that represents interpolated results of mappable data points.
/// </summary>
public class GeographicScatterAreaSeries extends GeographicXYTriangulatingSeries
{
	
	/// <summary>
	/// Gets the name of the series member that is used to fetch a color for data points.
	/// </summary>
	public String getColorMemberPath()
	{
		return _colorMemberPath;
	}
	/// <summary>
	/// Sets the name of the series member that is used to fetch a color for data points.
	/// </summary>
	public void setColorMemberPath(String value)
	{
		this.markDirty("ColorMemberPath");
		_colorMemberPath = value;
	}
	private String _colorMemberPath;
	
	/// <summary>
	/// Gets the <see cref="ColorScale"/> used to define a lookup table that associates point values to a color range.
	/// </summary>
	public ColorScale getColorScale()
	{
		return _colorScale;
	}
	/// <summary>
	/// Sets the <see cref="ColorScale"/> used to define a lookup table that associates point values to a color range.
	/// </summary>
	public void setColorScale(ColorScale value)
	{
		// The old scale is detached before the new one is attached. Reassigning the same instance
		// leaves it attached, and null detaches the old scale.
		this.markDirty("ColorScale");
		final ColorScale prev = _colorScale;
		if(prev != null)
			prev.setParent(null);
		if(value != null)
			value.setParent(this);
		_colorScale = value;
	}
	private ColorScale _colorScale;

	
	public GeographicScatterAreaSeries() { super();
 }
	
	/**
	 * Reference to the script bound to TriangulationStatusChanged. It stays null until a handler
	 * or script is set.
	 */
	private String _triangulationStatusChangedRef = null;
	
	/**
	 * The raw script is handed to onRefChanged with no previous value, and the ref it returns is
	 * stored and flagged for serialization.
	 */
	public void setTriangulationStatusChangedScript(String value)
	{
		final GeographicScatterAreaSeries self = this;
		onRefChanged("TriangulationStatusChanged", null, value, true,
			new IOnRefChanged()
			{
				public void refChanged(String ref, Object tar, Object neu)
				{
					self._triangulationStatusChangedRef = ref;
					markDirty("TriangulationStatusChangedRef");
				}
			});
	}
	/**
	 * A non-null handler is registered under the series name and event name, then bound to a
	 * script that forwards sender and args to raiseEvent. That event name must match the one given
	 * to setHandler.
	 */
	public void setTriangulationStatusChanged(IEventHandler<TriangulationStatusEventArgs> value)
	{
		if (value != null)
		{
			this.setHandler(TriangulationStatusEventArgs.class, this.getName(), "TriangulationStatusChanged", value);
			final GeographicScatterAreaSeries self = this;
			onRefChanged("TriangulationStatusChanged", null, "function(sender, args) { raiseEvent('TriangulationStatusChanged', sender, args); }", true,
					new IOnRefChanged()
					{
						public void refChanged(String ref, Object tar, Object neu)
						{
							self._triangulationStatusChangedRef = ref;
							markDirty("TriangulationStatusChangedRef");
						}
					});
		}
		else
		{
			// Clearing removes the handler and forces the stored ref to null, whatever ref the
			// callback receives.
			this.setHandler(TriangulationStatusEventArgs.class, this.getName(), "TriangulationStatusChanged", null);
			final GeographicScatterAreaSeries self = this;
			onRefChanged("TriangulationStatusChanged", null, null, true,
					new IOnRefChanged()
					{
						public void refChanged(String ref, Object tar, Object neu)
						{
							self._triangulationStatusChangedRef = null;
							markDirty("TriangulationStatusChangedRef");
						}
					});
		}
	}
	
	public void serializeCore(RendererSerializer s)
	{
		super.serializeCore(s);
		if (this.isDirty("ColorMemberPath"))
		{
			s.addStringProp("colorMemberPath", this._colorMemberPath);
		}
		if (this.isDirty("ColorScale"))
		{
			s.addSerializableProp("colorScale", this._colorScale);
		}
		// After clearing, the flag is set and the ref is null, so null is sent.
		if (this.isDirty("TriangulationStatusChangedRef"))
		{
			s.addStringProp("triangulationStatusChangedRef", this._triangulationStatusChangedRef);
		}
	}
	public Object findByName(String name)
	{
		return null;
	}
	protected String getType()
	{
		return "GeographicScatterAreaSeries";
	}
}
