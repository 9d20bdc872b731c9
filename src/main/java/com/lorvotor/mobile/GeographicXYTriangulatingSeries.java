package com.lorvotor.mobile;

/** Base class for geographic series built from triangles. */
public abstract class GeographicXYTriangulatingSeries extends GeographicMapSeriesHost
{
	/**
	 * Setters only record values and mark them dirty. serializeCore sends only the dirty ones, so
	 * unset paths are never emitted.
	 */
	private String _longitudeMemberPath;
	private String _latitudeMemberPath;
	private Object _trianglesSource;
	private String _trianglesSourceRef;
	private String _triangleVertexMemberPath1;
	private String _triangleVertexMemberPath2;
	private String _triangleVertexMemberPath3;

	/** Gets the path to the property on the data source that provides coordinate data for longitude. */
	public String getLongitudeMemberPath()
	{
		return _longitudeMemberPath;
	}
	public void setLongitudeMemberPath(String value)
	{
		this.markDirty("LongitudeMemberPath");
		this._longitudeMemberPath = value;
	}
	/** Gets the path to the property on the data source that provides coordinate data for latitude. */
	public String getLatitudeMemberPath()
	{
		return _latitudeMemberPath;
	}
	public void setLatitudeMemberPath(String value)
	{
		this.markDirty("LatitudeMemberPath");
		this._latitudeMemberPath = value;
	}
	/** Gets or sets the Triangles Source of the series. */
	public Object getTrianglesSource()
	{
		return _trianglesSource;
	}
	/** Gets or sets the Triangles Source of the series. */
	public void setTrianglesSource(Object value)
	{
		// The prior source is read before the field changes so onRefChanged can compare or release
		// the old value.
		Object temp = this._trianglesSource;
		GeographicXYTriangulatingSeries self = this;
		this.markDirty("TrianglesSource");
		this._trianglesSource = value;
		// The source object is never serialized. Only the reference name handed to the callback is
		// sent, as trianglesSourceRef.
		this.onRefChanged("TrianglesSource", temp, value, false, new IOnRefChanged()
		{
			@Override
			public void refChanged(String newRef, Object oper, Object old)
			{
				self._trianglesSourceRef = newRef;
				self.markDirty("TrianglesSourceRef");
			}
		});
	}
	/** Gets or sets a string that will be evaluated as a script implementation of the TrianglesSource. */
	public void setTrianglesSourceScript(String value)
	{
		// The script text is not kept in _trianglesSource, and the getter still returns the last
		// object set. The true flag marks the value as script.
		Object temp = this._trianglesSource;
		GeographicXYTriangulatingSeries self = this;
		this.markDirty("TrianglesSource");
		this.onRefChanged("TrianglesSource", temp, value, true, new IOnRefChanged()
		{
			@Override
			public void refChanged(String newRef, Object oper, Object old)
			{
				self._trianglesSourceRef = newRef;
				self.markDirty("TrianglesSourceRef");
			}
		});
	}
	/** Gets the path to the property on the data item that provides the first vertex of the individual triangle to be rendered. */
	public String getTriangleVertexMemberPath1()
	{
		return _triangleVertexMemberPath1;
	}
	/**
	 * Each triangle names its three vertices through these three paths, one per corner.
	 */
	public void setTriangleVertexMemberPath1(String value)
	{
		this.markDirty("TriangleVertexMemberPath1");
		this._triangleVertexMemberPath1 = value;
	}
	/** Gets the path to the property on the data item that provides the second vertex of the individual triangle to be rendered. */
	public String getTriangleVertexMemberPath2()
	{
		return _triangleVertexMemberPath2;
	}
	public void setTriangleVertexMemberPath2(String value)
	{
		this.markDirty("TriangleVertexMemberPath2");
		this._triangleVertexMemberPath2 = value;
	}
	/** Gets the path to the property on the data item that provides the third vertex of the individual triangle to be rendered. */
	public String getTriangleVertexMemberPath3()
	{
		return _triangleVertexMemberPath3;
	}
	public void setTriangleVertexMemberPath3(String value)
	{
		this.markDirty("TriangleVertexMemberPath3");
		this._triangleVertexMemberPath3 = value;
	}




	@Override()
    public void serializeCore(RendererSerializer s)
    {
		// Base properties are written first. Property names here are lower camel case while dirty
		// keys are upper camel case, so the two must be kept in step when renaming.
		super.serializeCore(s);
		if (this.isDirty("LongitudeMemberPath"))
			s.addStringProp("longitudeMemberPath", this._longitudeMemberPath);
		if (this.isDirty("LatitudeMemberPath"))
			s.addStringProp("latitudeMemberPath", this._latitudeMemberPath);
		// The triangles source goes out only as its reference.
		if (this.isDirty("TrianglesSourceRef"))
			s.addStringProp("trianglesSourceRef", this._trianglesSourceRef);
		if (this.isDirty("TriangleVertexMemberPath1"))
			s.addStringProp("triangleVertexMemberPath1", this._triangleVertexMemberPath1);
		if (this.isDirty("TriangleVertexMemberPath2"))
			s.addStringProp("triangleVertexMemberPath2", this._triangleVertexMemberPath2);
		if (this.isDirty("TriangleVertexMemberPath3"))
			s.addStringProp("triangleVertexMemberPath3", this._triangleVertexMemberPath3);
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
		return "GeographicXYTriangulatingSeries";
	}
}
