package com.lorvotor.mobile;

import com.lorvotor.mobile.controls.MarkerType;

/**
 * Every setter here records a dirty flag under the property's name, and serializeCore sends only
 * flagged properties, so a property that was never set is never sent and its Java default (null, 0
 * or false) never reaches the serializer.
 */
public class GeographicProportionalSymbolSeries extends GeographicMapSeriesHost
{
	
	/// <summary>
	/// Retrieves the name of the latitude member.
	/// </summary>
	public String getLatitudeMemberPath()
	{
		return _latitudeMemberPath;
	}
	/// <summary>
	/// Sets the name of the latitude member.
	/// </summary>
	public void setLatitudeMemberPath(String value)
	{
		// The key passed to markDirty must match the string checked in serializeCore exactly; with
		// a mismatched key the value is stored but never serialized.
		this.markDirty("LatitudeMemberPath");
		_latitudeMemberPath = value;
	}
	private String _latitudeMemberPath;
	
	/// <summary>
	/// Retrieves the name of the longitude member.
	/// </summary>
	public String getLongitudeMemberPath()
	{
		return _longitudeMemberPath;
	}
	/// <summary>
	/// Sets the name of the longitude member.
	/// </summary>
	public void setLongitudeMemberPath(String value)
	{
		this.markDirty("LongitudeMemberPath");
		_longitudeMemberPath = value;
	}
	private String _longitudeMemberPath;
	
	/// <summary>
	/// Gets the type of marker to use.
	/// </summary>
	/// <para>When a marker type is explicitly specified, the <c>MarkerTemplate</c> is ignored.</para>
	public MarkerType getMarkerType()
	{
		return _markerType;
	}
	/// <summary>
	/// Sets the type of marker to use.
	/// </summary>
	/// <para>When a marker type is explicitly specified, the <c>MarkerTemplate</c> is ignored.</para>
	public void setMarkerType(MarkerType value)
	{
		this.markDirty("MarkerType");
		_markerType = value;
	}
	private MarkerType _markerType;
	
	/// <summary>
	/// Gets the template to use for the markers.
	/// </summary>
	public Object getMarkerTemplate()
	{
		return _markerTemplate;
	}
	/// <summary>
	/// Sets the template to use for the markers.
	/// </summary>
	public void setMarkerTemplate(Object value)
	{
		// The old template is read before the field is overwritten so that onRefChanged receives
		// both the previous and the new value.
		final Object prevMarkerTemplate = _markerTemplate;
		this.markDirty("MarkerTemplate");
		_markerTemplate = value;
		// self captures the outer series, because inside the callback "this" is the callback
		// object, not the series.
		final GeographicProportionalSymbolSeries self = this;
		// Passes false where setMarkerTemplateScript passes true for script text.
		onRefChanged("MarkerTemplate", prevMarkerTemplate, value, false, new IOnRefChanged()
		{
			public void refChanged(String ref, Object me, Object value)
			{
				// Only the reference string is serialized, as markerTemplateRef. serializeCore
				// never reads the MarkerTemplate flag itself, so the ref has to be stored and
				// flagged here.
				self._markerTemplateRef = ref;
				markDirty("MarkerTemplateRef");
			}
		});
	}
	/**
	 * Script variant: _markerTemplate is left unchanged, so getMarkerTemplate still returns the
	 * last object passed to setMarkerTemplate.
	 */
	public void setMarkerTemplateScript(String value)
	{
		final Object prevMarkerTemplate = _markerTemplate;
		markDirty("MarkerTemplate");
		final GeographicProportionalSymbolSeries self = this;
		onRefChanged("MarkerTemplate", prevMarkerTemplate, value, true, new IOnRefChanged()
		{
			public void refChanged(String ref, Object me, Object value)
			{
				self._markerTemplateRef = ref;
				markDirty("MarkerTemplateRef");
			}
		});
	}
	private Object _markerTemplate;
	private String _markerTemplateRef;
	
	/// <summary>
	/// Gets the <see cref="Brush"/> used to paint the markers.
	/// </summary>
	public Brush getMarkerBrush()
	{
		return _markerBrush;
	}
	/// <summary>
	/// Sets the <see cref="Brush"/> used to paint the markers.
	/// </summary>
	public void setMarkerBrush(Brush value)
	{
		this.markDirty("MarkerBrush");
		_markerBrush = value;
	}
	private Brush _markerBrush;
	
	/// <summary>
	/// Gets the <see cref="Brush"/> that paints any outlines drawn around the markers.
	/// </summary>
	public Brush getMarkerOutline()
	{
		return _markerOutline;
	}
	/// <summary>
	/// Sets the <see cref="Brush"/> that paints any outlines drawn around the markers.
	/// </summary>
	public void setMarkerOutline(Brush value)
	{
		this.markDirty("MarkerOutline");
		_markerOutline = value;
	}
	private Brush _markerOutline;
	
	/// <summary>
	/// Gets the maximum number of markers that the series displays.
	/// </summary>
	/// <para>This property can be used to throttle the number of markers that are visible in a series.</para>
	public int getMaximumMarkers()
	{
		return _maximumMarkers;
	}
	/// <summary>
	/// Sets the maximum number of markers that the series displays.
	/// </summary>
	/// <para>This property can be used to throttle the number of markers that are visible in a series.</para>
	public void setMaximumMarkers(int value)
	{
		// No range check: zero or negative counts are stored and sent unchanged.
		this.markDirty("MaximumMarkers");
		_maximumMarkers = value;
	}
	private int _maximumMarkers;
	
	/// <summary>
	/// Gets the name of the series member that provides bubble sizing.
	/// </summary>
	public String getRadiusMemberPath()
	{
		return _radiusMemberPath;
	}
	/// <summary>
	/// Sets the name of the series member that provides bubble sizing.
	/// </summary>
	public void setRadiusMemberPath(String value)
	{
		this.markDirty("RadiusMemberPath");
		_radiusMemberPath = value;
	}
	private String _radiusMemberPath;
	
	/// <summary>
	/// Gets the <see cref="SizeScale"/> object that controls the dimensions used to represent the underlying values.
	/// </summary>
	public SizeScale getRadiusScale()
	{
		return _radiusScale;
	}
	/// <summary>
	/// Sets the <see cref="SizeScale"/> object that controls the dimensions used to represent the underlying values.
	/// </summary>
	public void setRadiusScale(SizeScale value)
	{
		// The old scale is detached before the new one is attached, so a scale held here is
		// parented only to this series. Setting the same instance again detaches it and then
		// reattaches it, so it ends attached. Passing null detaches the old scale and leaves none.
		this.markDirty("RadiusScale");
		final SizeScale prev = _radiusScale;
		if(prev != null)
			prev.setParent(null);
		if(value != null)
			value.setParent(this);
		_radiusScale = value;
	}
	private SizeScale _radiusScale;
	
	/// <summary>
	/// Gets the name of the series member that provides label text.
	/// </summary>
	// 
	//              <remarks>Optional: unspecified by default.<div class="remarks"> 
	//              <para>
	//              Use this property to specify the name of the item field that provides text for the <see cref="TextBlock"/>
	//              element rendered with the marker shape. This is useful in bubble charts, where the user may wish to display
	//              a label within the bubble.
	//              </para>
	//              </div></remarks>
	public String getLabelMemberPath()
	{
		return _labelMemberPath;
	}
	/// <summary>
	/// Sets the name of the series member that provides label text.
	/// </summary>
	public void setLabelMemberPath(String value)
	{
		this.markDirty("LabelMemberPath");
		_labelMemberPath = value;
	}
	private String _labelMemberPath;
	
	/// <summary>
	/// Gets the name of the series member that provides bubble coloring.
	/// </summary>
	public String getFillMemberPath()
	{
		return _fillMemberPath;
	}
	/// <summary>
	/// Sets the name of the series member that provides bubble coloring.
	/// </summary>
	public void setFillMemberPath(String value)
	{
		this.markDirty("FillMemberPath");
		_fillMemberPath = value;
	}
	private String _fillMemberPath;
	
	/// <summary>
	/// Gets the <see cref="BrushScale"/> object that controls the color used to represent the underlying values.
	/// </summary>
	public BrushScale getFillScale()
	{
		return _fillScale;
	}
	/// <summary>
	/// Sets the <see cref="BrushScale"/> object that controls the color used to represent the underlying values.
	/// </summary>
	public void setFillScale(BrushScale value)
	{
		this.markDirty("FillScale");
		final BrushScale prev = _fillScale;
		if(prev != null)
			prev.setParent(null);
		if(value != null)
			value.setParent(this);
		_fillScale = value;
	}
	private BrushScale _fillScale;
	
	/// <summary>
	/// Gets whether the sets an explicit series value scope unto the fill scale.
	/// </summary>
	public boolean getFillScaleUseGlobalValues()
	{
		return _fillScaleUseGlobalValues;
	}
	/// <summary>
	/// Sets whether the sets an explicit series value scope unto the fill scale.
	/// </summary>
	public void setFillScaleUseGlobalValues(boolean value)
	{
		this.markDirty("FillScaleUseGlobalValues");
		_fillScaleUseGlobalValues = value;
	}
	private boolean _fillScaleUseGlobalValues;
	
	/// <summary>
	/// Gets whether the marker outline is determined by the fill scale.
	/// </summary>
	public boolean getMarkerOutlineUsesFillScale()
	{
		return _markerOutlineUsesFillScale;
	}
	/// <summary>
	/// Sets whether the marker outline is determined by the fill scale.
	/// </summary>
	public void setMarkerOutlineUsesFillScale(boolean value)
	{
		this.markDirty("MarkerOutlineUsesFillScale");
		_markerOutlineUsesFillScale = value;
	}
	private boolean _markerOutlineUsesFillScale;
	
	/// <summary>
	/// Gets the brightness of the strokes used to draw the bubbles, this value represents a percentage in the range 0 - 1.
	/// </summary>
	public double getMarkerOutlineBrightness()
	{
		return _markerOutlineBrightness;
	}
	/// <summary>
	/// Sets the brightness of the strokes used to draw the bubbles, this value represents a percentage in the range 0 - 1.
	/// </summary>
	public void setMarkerOutlineBrightness(double value)
	{
		// Not clamped: values outside 0-1 are stored and sent as given.
		this.markDirty("MarkerOutlineBrightness");
		_markerOutlineBrightness = value;
	}
	private double _markerOutlineBrightness;
	
	/// <summary>
	/// Gets the brightness of the brush(fill) used to draw the bubbles, this value represents a percentage in the range 0 - 1.
	/// </summary>
	public double getMarkerBrushBrightness()
	{
		return _markerBrushBrightness;
	}
	/// <summary>
	/// Sets the brightness of the brush(fill) used to draw the bubbles, this value represents a percentage in the range 0 - 1.
	/// </summary>
	public void setMarkerBrushBrightness(double value)
	{
		// Not clamped: values outside 0-1 are stored and sent as given.
		this.markDirty("MarkerBrushBrightness");
		_markerBrushBrightness = value;
	}
	private double _markerBrushBrightness;
	
	/**
	 * Returns the outline thickness; it stays 0.0 and is not sent until setMarkerThickness runs.
	 */
	public double getMarkerThickness()
	{
		return _markerThickness;
	}
	/// <summary>
	/// Sets the thickness(outline) used to draw the bubbles.
	/// </summary>
	public void setMarkerThickness(double value)
	{
		this.markDirty("MarkerThickness");
		_markerThickness = value;
	}
	private double _markerThickness;
	
	/// <summary>
	/// Gets whether the sets an explicit series value scope unto the radius scale.
	/// </summary>
	public boolean getRadiusScaleUseGlobalValues()
	{
		return _radiusScaleUseGlobalValues;
	}
	/// <summary>
	/// Sets whether the sets an explicit series value scope unto the radius scale.
	/// </summary>
	public void setRadiusScaleUseGlobalValues(boolean value)
	{
		this.markDirty("RadiusScaleUseGlobalValues");
		_radiusScaleUseGlobalValues = value;
	}
	private boolean _radiusScaleUseGlobalValues;

	
	public GeographicProportionalSymbolSeries() { super();
 }
	
	public void serializeCore(RendererSerializer s)
	{
		// The base class writes its properties first, then this series adds its own flagged ones.
		super.serializeCore(s);
		if (this.isDirty("LatitudeMemberPath"))
		{
			s.addStringProp("latitudeMemberPath", this._latitudeMemberPath);
		}
		if (this.isDirty("LongitudeMemberPath"))
		{
			s.addStringProp("longitudeMemberPath", this._longitudeMemberPath);
		}
		if (this.isDirty("MarkerType"))
		{
			s.addEnumProp("markerType", this._markerType);
		}
		// The template goes out as its reference string, not as the template object.
		if (this.isDirty("MarkerTemplateRef"))
		{
			s.addStringProp("markerTemplateRef", this._markerTemplateRef);
		}
		if (this.isDirty("MarkerBrush"))
		{
			s.addBrushProp("markerBrush", this._markerBrush);
		}
		if (this.isDirty("MarkerOutline"))
		{
			s.addBrushProp("markerOutline", this._markerOutline);
		}
		if (this.isDirty("MaximumMarkers"))
		{
			s.addNumberProp("maximumMarkers", this._maximumMarkers);
		}
		if (this.isDirty("RadiusMemberPath"))
		{
			s.addStringProp("radiusMemberPath", this._radiusMemberPath);
		}
		if (this.isDirty("RadiusScale"))
		{
			// If the scale was cleared with null, the flag is still set, so null is passed here.
			s.addSerializableProp("radiusScale", this._radiusScale);
		}
		if (this.isDirty("LabelMemberPath"))
		{
			s.addStringProp("labelMemberPath", this._labelMemberPath);
		}
		if (this.isDirty("FillMemberPath"))
		{
			s.addStringProp("fillMemberPath", this._fillMemberPath);
		}
		if (this.isDirty("FillScale"))
		{
			s.addSerializableProp("fillScale", this._fillScale);
		}
		if (this.isDirty("FillScaleUseGlobalValues"))
		{
			s.addBooleanProp("fillScaleUseGlobalValues", this._fillScaleUseGlobalValues);
		}
		if (this.isDirty("MarkerOutlineUsesFillScale"))
		{
			s.addBooleanProp("markerOutlineUsesFillScale", this._markerOutlineUsesFillScale);
		}
		if (this.isDirty("MarkerOutlineBrightness"))
		{
			s.addNumberProp("markerOutlineBrightness", this._markerOutlineBrightness);
		}
		if (this.isDirty("MarkerBrushBrightness"))
		{
			s.addNumberProp("markerBrushBrightness", this._markerBrushBrightness);
		}
		if (this.isDirty("MarkerThickness"))
		{
			s.addNumberProp("markerThickness", this._markerThickness);
		}
		if (this.isDirty("RadiusScaleUseGlobalValues"))
		{
			s.addBooleanProp("radiusScaleUseGlobalValues", this._radiusScaleUseGlobalValues);
		}
	}
	public Object findByName(String name)
	{
		// Always returns null; this series resolves no children by name.
		return null;
	}
	protected String getType()
	{
		// Type name reported for this series. It matches the class name, and each subclass returns
		// its own.
		return "GeographicProportionalSymbolSeries";
	}
}
