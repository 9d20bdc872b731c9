package com.lorvotor.mobile;

import com.lorvotor.mobile.controls.MarkerType;

/// <summary>
/// Represents a renderer of Geographic Shapes.
/// </summary>
public class GeographicShapeSeries extends GeographicShapeSeriesBase
{
	/// <summary>
	/// Gets the callback used to style Shapes used in supported series.
	/// </summary>
	public Object getShapeStyleSelector()
	{
		return _shapeStyleSelector;
	}
	/// <summary>
	/// Sets the callback used to style Shapes used in supported series.
	/// </summary>
	public void setShapeStyleSelector(Object value)
	{
		// The old selector is read before being overwritten so that onRefChanged receives both the
		// previous and the new value.
		final Object prevShapeStyleSelector = _shapeStyleSelector;
		this.markDirty("ShapeStyleSelector");
		_shapeStyleSelector = value;
		final GeographicShapeSeries self = this;
		onRefChanged("ShapeStyleSelector", prevShapeStyleSelector, value, false, new IOnRefChanged()
		{
			public void refChanged(String ref, Object me, Object value)
			{
				// Only the reference string is serialized, as shapeStyleSelectorRef. The
				// ShapeStyleSelector flag is never read by serializeCore.
				self._shapeStyleSelectorRef = ref;
				markDirty("ShapeStyleSelectorRef");
			}
		});
	}
	/**
	 * Script variant: _shapeStyleSelector is left unchanged, so getShapeStyleSelector still
	 * returns the last object set.
	 */
	public void setShapeStyleSelectorScript(String value)
	{
		final Object prevShapeStyleSelector = _shapeStyleSelector;
		this.markDirty("ShapeStyleSelector");
		final GeographicShapeSeries self = this;
		onRefChanged("ShapeStyleSelector", prevShapeStyleSelector, value, true, new IOnRefChanged()
		{
			public void refChanged(String ref, Object me, Object value)
			{
				self._shapeStyleSelectorRef = ref;
				markDirty("ShapeStyleSelectorRef");
			}
		});
	}
	private Object _shapeStyleSelector;
	private String _shapeStyleSelectorRef;
	
	/// <summary>
	/// Used to set the Fill for Shape objects and is used as a fallback property by renderers.
	/// </summary>
	public String getShapeFill()
	{
		return _shapeFill;
	}
	/// <summary>
	/// Used to set the Fill for Shape objects and is used as a fallback property by renderers.
	/// </summary>
	public void setShapeFill(String value)
	{
		// Fill is a plain string sent with addStringProp, unlike markerBrush, which goes through
		// addBrushProp.
		this.markDirty("ShapeFill");
		_shapeFill = value;
	}
	private String _shapeFill;
	
	/// <summary>
	/// Used to set the Stroke for Shape objects.
	/// </summary>
	public String getShapeStroke()
	{
		return _shapeStroke;
	}
	/// <summary>
	/// Used to set the Stroke for Shape objects.
	/// </summary>
	public void setShapeStroke(String value)
	{
		// Stroke is a plain string sent with addStringProp, not as a brush.
		this.markDirty("ShapeStroke");
		_shapeStroke = value;
	}
	private String _shapeStroke;
	
	/// <summary>
	/// Used to set the Thickness for the Stroke on a Shape object.
	/// </summary>
	public double getShapeStrokeThickness()
	{
		return _shapeStrokeThickness;
	}
	/// <summary>
	/// Used to set the Thickness for the Stroke on a Shape object.
	/// </summary>
	public void setShapeStrokeThickness(double value)
	{
		this.markDirty("ShapeStrokeThickness");
		_shapeStrokeThickness = value;
	}
	private double _shapeStrokeThickness;
	
	/// <summary>
	/// Used to set the Opacity for a Shape.
	/// </summary>
	public double getShapeOpacity()
	{
		return _shapeOpacity;
	}
	/// <summary>
	/// Used to set the Opacity for a Shape.
	/// </summary>
	public void setShapeOpacity(double value)
	{
		this.markDirty("ShapeOpacity");
		_shapeOpacity = value;
	}
	private double _shapeOpacity;
	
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
		// The old template is captured before the overwrite so that onRefChanged gets both values.
		// Only the resulting ref is serialized.
		final Object prevMarkerTemplate = _markerTemplate;
		this.markDirty("MarkerTemplate");
		_markerTemplate = value;
		final GeographicShapeSeries self = this;
		onRefChanged("MarkerTemplate", prevMarkerTemplate, value, false, new IOnRefChanged()
		{
			public void refChanged(String ref, Object me, Object value)
			{
				self._markerTemplateRef = ref;
				markDirty("MarkerTemplateRef");
			}
		});
	}
	/**
	 * Script variant: _markerTemplate is left unchanged, so getMarkerTemplate returns the last
	 * object set.
	 */
	public void setMarkerTemplateScript(String value)
	{
		final Object prevMarkerTemplate = _markerTemplate;
		this.markDirty("MarkerTemplate");
		final GeographicShapeSeries self = this;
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
	
	public double getMarkerThickness()
	{
		return _markerThickness;
	}
	/// <summary>
	/// Sets the thickness(outline) used to draw the markers.
	/// </summary>
	public void setMarkerThickness(double value)
	{
		this.markDirty("MarkerThickness");
		_markerThickness = value;
	}
	private double _markerThickness;
	
	/// <summary>
	/// Gets the type of marker collision avoidance to use.
	/// </summary>
	/// <para>When <c>NONE</c> is specified, no marker collision avoidance will be used.</para>
	public CollisionAvoidanceType getMarkerCollisionAvoidance()
	{
		return _markerCollisionAvoidance;
	}
	/// <summary>
	/// Sets the type of marker collision avoidance to use.
	/// </summary>
	/// <para>When <c>NONE</c> is specified, no marker collision avoidance will be used.</para>
	public void setMarkerCollisionAvoidance(CollisionAvoidanceType value)
	{
		this.markDirty("MarkerCollisionAvoidance");
		_markerCollisionAvoidance = value;
	}
	private CollisionAvoidanceType _markerCollisionAvoidance;

	
	public GeographicShapeSeries() { super();
 }
	
	/**
	 * Reference to the script bound to the StyleShape event. It stays null until a handler or
	 * script is set.
	 */
	private String _styleShapeRef = null;
	
	public void setStyleShapeScript(String value)
	{
		final GeographicShapeSeries self = this;
		onRefChanged("StyleShape", null, value, true,
			new IOnRefChanged()
			{
				public void refChanged(String ref, Object tar, Object neu)
				{
					self._styleShapeRef = ref;
					markDirty("StyleShapeRef");
				}
			});
	}
	/**
	 * A non-null handler is registered under the series name and "StyleShape", then bound to a
	 * script that forwards sender and args to raiseEvent under the same name. With null, the
	 * handler is removed and the ref is forced to null.
	 */
	public void setStyleShape(IEventHandler<StyleShapeEventArgs> value)
	{
		if (value != null)
		{
			this.setHandler(StyleShapeEventArgs.class, this.getName(), "StyleShape", value);
			final GeographicShapeSeries self = this;
			onRefChanged("StyleShape", null, "function(sender, args) { raiseEvent('StyleShape', sender, args); }", true,
					new IOnRefChanged()
					{
						public void refChanged(String ref, Object tar, Object neu)
						{
							self._styleShapeRef = ref;
							markDirty("StyleShapeRef");
						}
					});
		}
		else
		{
			this.setHandler(StyleShapeEventArgs.class, this.getName(), "StyleShape", null);
			final GeographicShapeSeries self = this;
			onRefChanged("StyleShape", null, null, true,
					new IOnRefChanged()
					{
						public void refChanged(String ref, Object tar, Object neu)
						{
							self._styleShapeRef = null;
							markDirty("StyleShapeRef");
						}
					});
		}
	}
	
	public void serializeCore(RendererSerializer s)
	{
		// GeographicShapeSeriesBase writes the shape source properties first, then this series
		// adds styling and marker properties.
		super.serializeCore(s);
		if (this.isDirty("ShapeStyleSelectorRef"))
		{
			s.addStringProp("shapeStyleSelectorRef", this._shapeStyleSelectorRef);
		}
		if (this.isDirty("ShapeFill"))
		{
			s.addStringProp("shapeFill", this._shapeFill);
		}
		if (this.isDirty("ShapeStroke"))
		{
			s.addStringProp("shapeStroke", this._shapeStroke);
		}
		if (this.isDirty("ShapeStrokeThickness"))
		{
			s.addNumberProp("shapeStrokeThickness", this._shapeStrokeThickness);
		}
		if (this.isDirty("ShapeOpacity"))
		{
			s.addNumberProp("shapeOpacity", this._shapeOpacity);
		}
		if (this.isDirty("StyleShapeRef"))
		{
			s.addStringProp("styleShapeRef", this._styleShapeRef);
		}
		if (this.isDirty("MarkerType"))
		{
			s.addEnumProp("markerType", this._markerType);
		}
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
		if (this.isDirty("MarkerThickness"))
		{
			s.addNumberProp("markerThickness", this._markerThickness);
		}
		if (this.isDirty("MarkerCollisionAvoidance"))
		{
			s.addEnumProp("markerCollisionAvoidance", this._markerCollisionAvoidance);
		}
		if (this.isDirty("StyleShapeRef"))
		{
			s.addStringProp("styleShapeRef", this._styleShapeRef);
		}
	}
	public Object findByName(String name)
	{
		// Always returns null; this series resolves no children by name.
		return null;
	}
	protected String getType()
	{
		return "GeographicShapeSeries";
	}
}
