package com.lorvotor.mobile.controls;

/**
 * Provides encapsulated information about the items' frame.
 */
class ItemHighlightFrameRect
{
	/**
	 * Gets and sets the time stamp value.
	 */
	private long _timeStamp;
	/**
	 * Setters return the value just assigned.
	 */
	public long setTimeStamp( long value) { return _timeStamp = value; }
	public long getTimeStamp() { return _timeStamp; }

	/**
	 * Gets and sets the top value.
	 */
	private double _top;
	public double setTop( double value) { return _top = value; }
	public double getTop() { return _top; }

	/**
	 * Gets and sets the left value.
	 */
	private double _left;
	public double setLeft( double value) { return _left = value; }
	public double getLeft() { return _left; }

	/**
	 * Gets and sets the right value.
	 */
	private double _right;
	public double setRight( double value) { return _right = value; }
	public double getRight() { return _right; }

	/**
	 * Gets and sets the bottom value.
	 */
	private double _bottom;
	public double setBottom( double value) { return _bottom = value; }
	public double getBottom() { return _bottom; }

	/**
	 * Gets and sets the Brush value.
	 */
	private Brush _brush;
	public Brush setBrush( Brush value) { return _brush = value; }
	public Brush getBrush() { return _brush; }

	/**
	 * Gets and sets the Outline value.
	 */
	private Brush _outline;
	public Brush setOutline( Brush value) { return _outline = value; }
	public Brush getOutline() { return _outline; }

	/**
	 * Gets and sets the MarkerTemplate.
	 */
	private DataTemplate _markerTemplate;
	public DataTemplate setMarkerTemplate( DataTemplate value) { return _markerTemplate = value; }
	public DataTemplate getMarkerTemplate() { return _markerTemplate; }

	/**
	 * Gets and sets the Data Item value.
	 */
	private Object _dataItem;
	public Object setDataItem( Object value) { return _dataItem = value; }
	public Object getDataItem() { return _dataItem; }

	/**
	 * Gets and sets the Stroke Thickness value.
	 */
	private double _strokeThickness;
	public double setStrokeThickness( double value) { return _strokeThickness = value; }
	public double getStrokeThickness() { return _strokeThickness; }

	/**
	 * NaN marks each coordinate and the stroke thickness as not yet set. The time stamp starts at
	 * 0, and brushes, template and data item start null.
	 */
	public ItemHighlightFrameRect()
	{
		setTimeStamp( 0);
		setTop( Double.NaN);
		setLeft( Double.NaN);
		setRight( Double.NaN);
		setLeft( Double.NaN);
		setBottom( Double.NaN);
		setStrokeThickness( Double.NaN);
	}
};
