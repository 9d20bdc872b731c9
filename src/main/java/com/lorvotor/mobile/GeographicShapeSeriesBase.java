package com.lorvotor.mobile;

/// <summary>
/// Renders, as a series, support for Shapes.
/// </summary>
public abstract class GeographicShapeSeriesBase extends GeographicMapSeriesHost
{
	
	/// <summary>
	/// Gets the member path of a data record to extract a string of Shape Geometry in Wkt format.
	/// </summary>
	public String getShapeMemberPath()
	{
		return _shapeMemberPath;
	}
	/// <summary>
	/// Sets the member path of a data record to extract a string of Shape Geometry in Wkt format.
	/// </summary>
	public void setShapeMemberPath(String value)
	{
		this.markDirty("ShapeMemberPath");
		_shapeMemberPath = value;
	}
	private String _shapeMemberPath;
	
	/// <summary>
	/// Gets the Shape data source that will provide the data for the series to plot.
	/// </summary>
	/// <para>This property should be set when <c>ShapeMemberPath</c> is not set.</para>
	public ShapeDataSource getShapefileDataSource()
	{
		// The series does not enforce a choice between this and ShapeMemberPath; each is sent if
		// it was set.
		return _shapefileDataSource;
	}
	/// <summary>
	/// Sets the Shape data source that will provide the data for the series to plot.
	/// </summary>
	/// <para>This property should be set when <c>ShapeMemberPath</c> is not set.</para>
	public void setShapefileDataSource(ShapeDataSource value)
	{
		// The old data source is detached before the new one is attached, so it is parented only
		// to this series. Null detaches and clears it.
		this.markDirty("ShapefileDataSource");
		final ShapeDataSource prev = _shapefileDataSource;
		if(prev != null)
			prev.setParent(null);
		if(value != null)
			value.setParent(this);
		_shapefileDataSource = value;
	}
	private ShapeDataSource _shapefileDataSource;
	
	/// <summary>
	/// Gets the area below which Shapes will be filtered out of the chart.
	/// </summary>
	public double getShapeFilterResolution()
	{
		return _shapeFilterResolution;
	}
	/// <summary>
	/// Sets the area below which Shapes will be filtered out of the chart.
	/// </summary>
	public void setShapeFilterResolution(double value)
	{
		// No range check: zero or negative values are stored and sent unchanged.
		this.markDirty("ShapeFilterResolution");
		_shapeFilterResolution = value;
	}
	private double _shapeFilterResolution;

	
	public GeographicShapeSeriesBase() { super();
 }
	
	public void serializeCore(RendererSerializer s)
	{
		// Base properties go first, then the shape source and filter resolution, each only if
		// flagged.
		super.serializeCore(s);
		if (this.isDirty("ShapeMemberPath"))
		{
			s.addStringProp("shapeMemberPath", this._shapeMemberPath);
		}
		if (this.isDirty("ShapefileDataSource"))
		{
			s.addSerializableProp("shapefileDataSource", this._shapefileDataSource);
		}
		if (this.isDirty("ShapeFilterResolution"))
		{
			s.addNumberProp("shapeFilterResolution", this._shapeFilterResolution);
		}
	}
	public Object findByName(String name)
	{
		return null;
	}
	protected String getType()
	{
		return "GeographicShapeSeriesBase";
	}
}
