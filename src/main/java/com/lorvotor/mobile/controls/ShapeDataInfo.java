/*
 * Carries shape and point counts for a shape-based scatter analysis on top of ScatterDataInfo,
 * plus two flags. The constructor builds the base from the run context, then sets all four counts
 * to zero; the flags start false by default. Each setter returns the value it stored, so an
 * assignment can be used as an expression.
 */
package com.lorvotor.mobile.controls;

class ShapeDataInfo extends ScatterDataInfo
{
	public ShapeDataInfo(DataSeriesAdapterRunContext context)
	{
		super(context);

		setShapesTotal(0);
		setShapesPerRecord(0);
		setPointsPerShape(0);
		setPointsTotal(0);
	}

	private int _shapesTotal;
	public int setShapesTotal(int value)
	{
			_shapesTotal = value;
			return value;
	}
	public int getShapesTotal()
	{
			return _shapesTotal;
	}

	private int _shapesPerRecord;
	public int setShapesPerRecord(int value)
	{
			_shapesPerRecord = value;
			return value;
	}
	public int getShapesPerRecord()
	{
			return _shapesPerRecord;
	}

	private int _pointsPerShape;
	public int setPointsPerShape(int value)
	{
			_pointsPerShape = value;
			return value;
	}
	public int getPointsPerShape()
	{
			return _pointsPerShape;
	}

	private int _pointsTotal;
	public int setPointsTotal(int value)
	{
			_pointsTotal = value;
			return value;
	}
	public int getPointsTotal()
	{
			return _pointsTotal;
	}

	private boolean _adjustPrioritiesBasedOnFitness;
	public boolean setAdjustPrioritiesBasedOnFitness(boolean value)
	{
			_adjustPrioritiesBasedOnFitness = value;
			return value;
	}
	public boolean getAdjustPrioritiesBasedOnFitness()
	{
			return _adjustPrioritiesBasedOnFitness;
	}

	private boolean _possiblyGeo;
	public boolean setPossiblyGeo(boolean value)
	{
			_possiblyGeo = value;
			return value;
	}
	public boolean getPossiblyGeo()
	{
			return _possiblyGeo;
	}
}
