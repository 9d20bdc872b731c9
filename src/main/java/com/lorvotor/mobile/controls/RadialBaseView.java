package com.lorvotor.mobile.controls;

class RadialBaseView extends MarkerSeriesView
{
	/**
	 * Nothing in this class assigns the calculator, so it stays null unless a subclass sets it.
	 */
	protected RadialBucketCalculator setBucketCalculator( RadialBucketCalculator value )
	{
		this._bucketCalculator = value;
		return value;
	}
	
	private RadialBucketCalculator _bucketCalculator;
	/**
	 * Bucket calculator object which handles clustering
	 */
	public RadialBucketCalculator getBucketCalculator()
	{
		return this._bucketCalculator;
	}
	
	public RadialBase setRadialModel( RadialBase value )
	{
		this._radialModel = value;
		return value;
	}
	
	private RadialBase _radialModel;
	public RadialBase getRadialModel()
	{
		return this._radialModel;
	}
	
	/**
	 * Constructor
	 * @param base 
	 */
	public RadialBaseView(RadialBase base)
	{
		super(base);

		this.setRadialModel(base);
		
		// The marker pool is created and initialised here, so getMarkers is non-null before
		// doToAllMarkers can be called.
		this.setMarkers(new Pool__1<Marker>(new TypeInfo(Marker.class))); 
		this.initMarkers(this.getMarkers());
	}
	
	private Pool__1<Marker> _markers;
	public Pool__1<Marker> setMarkers(Pool__1<Marker> value)
	{
		this._markers = value;
		return value;
	}
	
	public Pool__1<Marker> getMarkers()
	{
		return this._markers;
	}
	
	/**
	 * Performs a method on each Marker in the series
	 * @param method 
	 */
	public void doToAllMarkers(Action__1<Marker> method)
	{
		this.getMarkers().doToAll(method);
	}
	
	private double _radius;
	/**
	 * The total radius of the series view
	 */
	public double setRadius(double value)
	{
		this._radius = value;
		return value;
	}
	public double getRadius()
	{
		return this._radius;
	}
	
	private Point _center;
	/**
	 * The center point of the series view
	 */
	public Point setCenter(Point value)
	{
		this._center = value;
		return value;
	}
	public Point getCenter()
	{
		return this._center;
	}
}
