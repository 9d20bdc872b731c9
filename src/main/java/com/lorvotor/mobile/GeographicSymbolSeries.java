package com.lorvotor.mobile;

import com.lorvotor.mobile.controls.MarkerType;

/** Represents a Series for displaying geographic symbols. */
public class GeographicSymbolSeries extends GeographicMapSeriesHost
{
	/**
	 * Each setter marks its property dirty. serializeCore sends only dirty properties, so a
	 * property that was never set is left out rather than sent as null or 0.
	 */
	private String _latitudeMemberPath;
	private String _longitudeMemberPath;
	private MarkerType _markerType;
	private CollisionAvoidanceType _markerCollisionAvoidance;
	private Object _markerTemplate;
	private String _markerTemplateRef;
	private Brush _markerBrush;
	private Brush _markerOutline;
	private int _maximumMarkers;
	private double _markerThickness;

	/** Gets or sets the path to the property on the DataSource that provides latitude data points. */
	public String getLatitudeMemberPath()
	{
		return _latitudeMemberPath;
	}
	public void setLatitudeMemberPath(String value)
	{
		this.markDirty("LatitudeMemberPath");
		this._latitudeMemberPath = value;
	}
	/** Gets or sets the path to the property on the DataSource that provides longitude data points. */
	public String getLongitudeMemberPath()
	{
		return _longitudeMemberPath;
	}
	public void setLongitudeMemberPath(String value)
	{
		this.markDirty("LongitudeMemberPath");
		this._longitudeMemberPath = value;
	}
	/** Gets or sets the MarkerType used for geographic plotting. */
	public MarkerType getMarkerType()
	{
		return _markerType;
	}
	public void setMarkerType(MarkerType value)
	{
		this.markDirty("MarkerType");
		this._markerType = value;
	}
	/** Gets or sets the collision avoidance mode used for the markers. */
	public CollisionAvoidanceType getMarkerCollisionAvoidance()
	{
		return _markerCollisionAvoidance;
	}
	public void setMarkerCollisionAvoidance(CollisionAvoidanceType value)
	{
		this.markDirty("MarkerCollisionAvoidance");
		this._markerCollisionAvoidance = value;
	}
	/** Gets or sets the MarkerTemplate. */
	public Object getMarkerTemplate()
	{
		return _markerTemplate;
	}
	/** Gets or sets the MarkerTemplate. */
	public void setMarkerTemplate(Object value)
	{
		// The previous template is captured before the field is overwritten so onRefChanged
		// receives the old value along with the new one.
		Object temp = this._markerTemplate;
		GeographicSymbolSeries self = this;
		this.markDirty("MarkerTemplate");
		this._markerTemplate = value;
		// The template object is never serialized itself. The callback stores the reference name
		// it is given and marks MarkerTemplateRef dirty, which is what serializeCore emits.
		this.onRefChanged("MarkerTemplate", temp, value, false, new IOnRefChanged()
		{
			@Override
			public void refChanged(String newRef, Object oper, Object old)
			{
				self._markerTemplateRef = newRef;
				self.markDirty("MarkerTemplateRef");
			}
		});
	}
	/** Gets or sets a string whose value will be evaluated and used as a script implementation of the MarkerTemplate. */
	public void setMarkerTemplateScript(String value)
	{
		// The script string is not stored in _markerTemplate, so getMarkerTemplate keeps returning
		// the last object set. Only the reference produced by onRefChanged reaches the serializer.
		Object temp = this._markerTemplate;
		GeographicSymbolSeries self = this;
		this.markDirty("MarkerTemplate");
		// Passing true marks the value as script text, where setMarkerTemplate passes false for an
		// object.
		this.onRefChanged("MarkerTemplate", temp, value, true, new IOnRefChanged()
		{
			@Override
			public void refChanged(String newRef, Object oper, Object old)
			{
				self._markerTemplateRef = newRef;
				self.markDirty("MarkerTemplateRef");
			}
		});
	}
	/** Gets or sets the brush used to fill the symbols. */
	public Brush getMarkerBrush()
	{
		return _markerBrush;
	}
	public void setMarkerBrush(Brush value)
	{
		this.markDirty("MarkerBrush");
		this._markerBrush = value;
	}
	/** Gets or sets the brush used to outline the symbols */
	public Brush getMarkerOutline()
	{
		return _markerOutline;
	}
	public void setMarkerOutline(Brush value)
	{
		this.markDirty("MarkerOutline");
		this._markerOutline = value;
	}
	/** Gets or sets the maximum number of series markers to render. */
	public int getMaximumMarkers()
	{
		return _maximumMarkers;
	}
	public void setMaximumMarkers(int value)
	{
		this.markDirty("MaximumMarkers");
		this._maximumMarkers = value;
	}
	/** Gets or sets the thickness of symbol outline. */
	public double getMarkerThickness()
	{
		return _markerThickness;
	}
	public void setMarkerThickness(double value)
	{
		this.markDirty("MarkerThickness");
		this._markerThickness = value;
	}



	@Override()
    public void serializeCore(RendererSerializer s)
    {
		// Base properties are written first, then only the properties of this series that are
		// dirty.
		super.serializeCore(s);
		if (this.isDirty("LatitudeMemberPath"))
			s.addStringProp("latitudeMemberPath", this._latitudeMemberPath);
		if (this.isDirty("LongitudeMemberPath"))
			s.addStringProp("longitudeMemberPath", this._longitudeMemberPath);
		if (this.isDirty("MarkerType"))
			s.addEnumProp("markerType", this._markerType);
		if (this.isDirty("MarkerCollisionAvoidance"))
			s.addEnumProp("markerCollisionAvoidance", this._markerCollisionAvoidance);
		// The template goes out under its reference name, not as the object.
		if (this.isDirty("MarkerTemplateRef"))
			s.addStringProp("markerTemplateRef", this._markerTemplateRef);
		if (this.isDirty("MarkerBrush"))
			s.addBrushProp("markerBrush", this._markerBrush);
		if (this.isDirty("MarkerOutline"))
			s.addBrushProp("markerOutline", this._markerOutline);
		if (this.isDirty("MaximumMarkers"))
			s.addNumberProp("maximumMarkers", this._maximumMarkers);
		if (this.isDirty("MarkerThickness"))
			s.addNumberProp("markerThickness", this._markerThickness);
    }

	/** Returns an object by name reference path */
	@Override()
	public Object findByName(String name)
	{
		// No child objects can be found by name from this series.
		return null;
	}

	/** Returns the control type */
	@Override()
	protected String getType()
	{
		return "GeographicSymbolSeries";
	}
}
