/*
 * Describes one drawn annotation shape: its start, center and end coordinates, brushes, thickness,
 * closed flag, bounding edges and two lists of DataAnnotationInfo entries for label and shape
 * points. Point and Rect views are derived from the stored coordinates on each call, and width and
 * height come from subtracting opposite edges. Setters store their argument and return it.
 */
package com.lorvotor.mobile.controls;

public class DataAnnotationItem
{
	/**
	 * Start, center and end coordinates and the thickness start as NaN. The four bounds fields are
	 * not set here and start at 0.0. A new shape is closed, and its data index starts at 0.
	 */
	public DataAnnotationItem()
	{
		// initialize member variables
		setShapeStartX(Double.NaN);
		setShapeStartY(Double.NaN);
		setShapeCenterX(Double.NaN);
		setShapeCenterY(Double.NaN);
		setShapeEndX(Double.NaN);
		setShapeEndY(Double.NaN);
		setShapeThickness(Double.NaN);
		setIsShapeClosed(true);
		// Each item gets its own two empty lists, so items share no label or shape point storage
		// unless a caller assigns one list to several items.
		setLabelPoints(new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class)));
		setShapePoints(new List__1<DataAnnotationInfo>(new TypeInfo(DataAnnotationInfo.class)));
		setDataIndex(0);
	}
	private java.lang.Object _externalObject = null;

	/**
	 * Kept as an int here, while DataAnnotationInfo stores its data index as a double.
	 */
	private int _dataIndex;

	public int setDataIndex(int value)
	{
		_dataIndex = value;
		return value;
	}

	public int getDataIndex()
	{
		return _dataIndex;
	}

	private String _startLabelX;

	public String setStartLabelX(String value)
	{
		_startLabelX = value;
		return value;
	}

	public String getStartLabelX()
	{
		return _startLabelX;
	}

	private String _startLabelY;

	public String setStartLabelY(String value)
	{
		_startLabelY = value;
		return value;
	}

	public String getStartLabelY()
	{
		return _startLabelY;
	}

	private String _endLabelX;

	public String setEndLabelX(String value)
	{
		_endLabelX = value;
		return value;
	}

	public String getEndLabelX()
	{
		return _endLabelX;
	}

	private String _endLabelY;

	public String setEndLabelY(String value)
	{
		_endLabelY = value;
		return value;
	}

	public String getEndLabelY()
	{
		return _endLabelY;
	}

	private String _centerLabelY;

	public String setCenterLabelY(String value)
	{
		_centerLabelY = value;
		return value;
	}

	public String getCenterLabelY()
	{
		return _centerLabelY;
	}

	private String _centerLabelX;

	public String setCenterLabelX(String value)
	{
		_centerLabelX = value;
		return value;
	}

	public String getCenterLabelX()
	{
		return _centerLabelX;
	}

	private double _shapeStartX;

	public double setShapeStartX(double value)
	{
		_shapeStartX = value;
		return value;
	}

	public double getShapeStartX()
	{
		return _shapeStartX;
	}

	private double _shapeStartY;

	public double setShapeStartY(double value)
	{
		_shapeStartY = value;
		return value;
	}

	public double getShapeStartY()
	{
		return _shapeStartY;
	}

	private double _shapeEndX;

	public double setShapeEndX(double value)
	{
		_shapeEndX = value;
		return value;
	}

	public double getShapeEndX()
	{
		return _shapeEndX;
	}

	private double _shapeEndY;

	public double setShapeEndY(double value)
	{
		_shapeEndY = value;
		return value;
	}

	public double getShapeEndY()
	{
		return _shapeEndY;
	}

	private double _shapeCenterX;

	public double setShapeCenterX(double value)
	{
		_shapeCenterX = value;
		return value;
	}

	public double getShapeCenterX()
	{
		return _shapeCenterX;
	}

	private double _shapeCenterY;

	public double setShapeCenterY(double value)
	{
		_shapeCenterY = value;
		return value;
	}

	public double getShapeCenterY()
	{
		return _shapeCenterY;
	}

	public Point getShapeCenter()
	{
		// Each of the three Point getters builds a new Point from two stored coordinates. Before
		// those coordinates are set, the Point holds NaN in both places.
		return new Point(getShapeCenterX(), getShapeCenterY());
	}

	public Point getShapeStart()
	{
		return new Point(getShapeStartX(), getShapeStartY());
	}

	public Point getShapeEnd()
	{
		return new Point(getShapeEndX(), getShapeEndY());
	}

	private Brush _shapeBrush;

	public Brush setShapeBrush(Brush value)
	{
		_shapeBrush = value;
		return value;
	}

	public Brush getShapeBrush()
	{
		return _shapeBrush;
	}

	private Brush _shapeOutline;

	public Brush setShapeOutline(Brush value)
	{
		_shapeOutline = value;
		return value;
	}

	public Brush getShapeOutline()
	{
		return _shapeOutline;
	}

	private double _shapeThickness;

	public double setShapeThickness(double value)
	{
		_shapeThickness = value;
		return value;
	}

	public double getShapeThickness()
	{
		return _shapeThickness;
	}

	private boolean _isShapeClosed;

	public boolean setIsShapeClosed(boolean value)
	{
		_isShapeClosed = value;
		return value;
	}

	public boolean getIsShapeClosed()
	{
		return _isShapeClosed;
	}

	/**
	 * The getter returns this same list reference, so adding to what it returns changes the item's
	 * list. setLabelPoints replaces the list outright, and passing null makes later getLabelPoints
	 * calls return null.
	 */
	private List__1<DataAnnotationInfo> _labelPoints;

	public List__1<DataAnnotationInfo> setLabelPoints(List__1<DataAnnotationInfo> value)
	{
		_labelPoints = value;
		return value;
	}

	public List__1<DataAnnotationInfo> getLabelPoints()
	{
		return _labelPoints;
	}

	private List__1<DataAnnotationInfo> _shapePoints;

	public List__1<DataAnnotationInfo> setShapePoints(List__1<DataAnnotationInfo> value)
	{
		_shapePoints = value;
		return value;
	}

	public List__1<DataAnnotationInfo> getShapePoints()
	{
		return _shapePoints;
	}

	/**
	 * The edges are stored independently, with no check that left is at most right or that top is
	 * at most bottom.
	 */
	private double _shapeBoundsT;

	public double setShapeBoundsT(double value)
	{
		_shapeBoundsT = value;
		return value;
	}

	public double getShapeBoundsT()
	{
		return _shapeBoundsT;
	}

	private double _shapeBoundsL;

	public double setShapeBoundsL(double value)
	{
		_shapeBoundsL = value;
		return value;
	}

	public double getShapeBoundsL()
	{
		return _shapeBoundsL;
	}

	private double _shapeBoundsR;

	public double setShapeBoundsR(double value)
	{
		_shapeBoundsR = value;
		return value;
	}

	public double getShapeBoundsR()
	{
		return _shapeBoundsR;
	}

	private double _shapeBoundsB;

	public double setShapeBoundsB(double value)
	{
		_shapeBoundsB = value;
		return value;
	}

	public double getShapeBoundsB()
	{
		return _shapeBoundsB;
	}

	public double getShapeBoundsW()
	{
		// Width is right minus left. With L = 10 and R = 50 it is 40, and if R is below L the
		// result is negative.
		return getShapeBoundsR() - getShapeBoundsL();
	}

	public double getShapeBoundsH()
	{
		// Height is bottom minus top. With T = 5 and B = 25 it is 20.
		return getShapeBoundsB() - getShapeBoundsT();
	}

	public Rect getShapeBounds()
	{
		// Passes left, top, width and height in that order. For L = 10, T = 5, R = 50 and B = 25
		// the Rect gets (10, 5, 40, 20).
		return new Rect(getShapeBoundsL(), getShapeBoundsT(), getShapeBoundsW(), getShapeBoundsH());
	}

	public java.lang.Object setExternalObject(java.lang.Object value)
	{
		_externalObject = value;
		return value;
	}

	public java.lang.Object getExternalObject()
	{
		return _externalObject;
	}

	java.lang.Object _createExternal()
	{
		// Creates a new object on each call without storing it in _externalObject.
		return new IgaDataAnnotationItem();
	}
}
