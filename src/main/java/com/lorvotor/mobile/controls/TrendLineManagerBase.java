/*
 * Keeps a trend line's settings and its drawn polyline, and leaves the manager type and the
 * clearing of the trend column to subclasses. Callers pass computed trend points to
 * rasterizeTrendLine, which drops NaN points and fills the polyline either directly or through a
 * Clipper whose target is the polyline's point list. flattenTrendLine thins a point list to a
 * resolution in the same way. attachPolyLine and detach move the polyline on and off a canvas and
 * keep the attached flag in step. Data and property notifications lead into reset, which drops the
 * cached coefficients and clears the trend column.
 */
package com.lorvotor.mobile.controls;

/** @hide  */
abstract class TrendLineManagerBase implements ITrendLineManager
{
	private boolean _isAlternate;
	private TrendLineType _trendLineType;
	private int _trendLinePeriod;
	
	protected double[] setTrendCoefficients(double[] value)
	{
		_trendCoefficients = value;
		return value;
	}
	/**
	 * Cached fit coefficients; reset sets them to null, so null means none are held.
	 */
	private double[] _trendCoefficients;
	protected double[] getTrendCoefficients()
	{
		return _trendCoefficients;
	}
	
	
	private Polyline _trendPolyline;
	private boolean _attached = false;

	/** @hide  */
	public TrendLineManagerBase()
	{
		this._trendPolyline = new Polyline();
		// The polyline starts hidden from hit tests, and rasterizeTrendLine turns hit testing on
		// only once it holds at least one point.
		this._trendPolyline.setIsHitTestVisible(false);
	}
	/** @hide  */
	public Polyline getTrendPolyline()
	{
		return this._trendPolyline;
	}

	/** @hide  */
	public boolean getAttached()
	{
		return this._attached;
	}

	/** @hide  */
	public abstract TrendLineManagerType getManagerType();

	/** @hide  */
	public TrendLineType setTrendLineType(TrendLineType value)
	{
		this._trendLineType = value;
		return value;
	}
	/** @hide  */
	public TrendLineType getTrendLineType()
	{
		return this._trendLineType;
	}

	/** @hide  */
	public int setTrendLinePeriod(int value)
	{
		this._trendLinePeriod = value;
		return value;
	}
	/** @hide  */
	public int getTrendLinePeriod()
	{
		return this._trendLinePeriod;
	}

	/** @hide  */
	public boolean setIsAlternate(boolean value)
	{
		this._isAlternate = value;
		return value;
	}
	/** @hide  */
	public boolean getIsAlternate()
	{
		return this._isAlternate;
	}

	/** @hide  */
	public void rasterizeTrendLine(List__1<Point> pointCollection)
	{
		// Draws without clipping, so the points go straight into the polyline.
		this.rasterizeTrendLine(pointCollection, null);
	}

	protected boolean isFit(TrendLineType trendType)
	{
		// True for the eight regression types, from linear through power-law fits; any other
		// value, null included, gives false.
		return (trendType == TrendLineType.LINEAR_FIT || trendType == TrendLineType.QUADRATIC_FIT || trendType == TrendLineType.CUBIC_FIT || trendType == TrendLineType.QUARTIC_FIT || trendType == TrendLineType.QUINTIC_FIT || trendType == TrendLineType.LOGARITHMIC_FIT || trendType == TrendLineType.EXPONENTIAL_FIT || trendType == TrendLineType.POWER_LAW_FIT);
	}

	protected boolean isAverage(TrendLineType trendType)
	{
		// True for the five average types; no value satisfies both isFit and isAverage.
		return (trendType == TrendLineType.SIMPLE_AVERAGE || trendType == TrendLineType.EXPONENTIAL_AVERAGE || trendType == TrendLineType.MODIFIED_AVERAGE || trendType == TrendLineType.CUMULATIVE_AVERAGE || trendType == TrendLineType.WEIGHTED_AVERAGE);
	}

	/** @hide  */
	public void rasterizeTrendLine(List__1<Point> pointCollection, Clipper clipper)
	{
		// Old points are cleared first, so a null collection leaves an empty polyline.
		this.getTrendPolyline().getPoints().clear();
		if (clipper != null)
		{
			// Pointing the clipper at the polyline's own list makes clipper.add write the clipped
			// points there instead of this method adding them.
			clipper.setTarget(this.getTrendPolyline().getPoints());
		}
		if (pointCollection != null)
		{
			// points with a NaN coordinate are skipped
			IEnumerator__1<Point> enumerator = pointCollection.getEnumerator();
			while (enumerator.moveNext())
			{
				Point p = enumerator.getCurrent();
				// A point is kept only when both X and Y are numbers; for example (3, NaN) is
				// dropped.
				if (!(Double.isNaN(p.getX())) && !(Double.isNaN(p.getY())))
				{
					if (clipper != null)
					{
						clipper.add(p);
					}
					else
					{
						this.getTrendPolyline().getPoints().add(p);
					}
				}
			}
		}
		if (clipper != null)
		{
			// The target is released so that later use of the clipper does not write into this
			// polyline.
			clipper.setTarget(null);
		}
		// An empty polyline, for example after all-NaN input, stays out of hit testing.
		this.getTrendPolyline().setIsHitTestVisible(this.getTrendPolyline().getPoints().getCount() > 0);
	}

	protected void flattenTrendLine(final IList__1<Point> trend, TrendResolutionParams resolutionParams, final List__1<Point> output)
	{
		this.flattenTrendLine(trend, resolutionParams, output, null);
	}

	protected void flattenTrendLine(final IList__1<Point> trend, TrendResolutionParams resolutionParams, final List__1<Point> output, Clipper clipper)
	{
		// Output is not cleared; the kept points are appended after whatever it already holds.
		if (clipper != null)
		{
			clipper.setTarget(output);
		}
		// Flattener.flatten gets the point count, accessors for X and Y by index and the
		// resolution, and yields the indices of the points to keep; resolutionParams must not be
		// null.
		IEnumerator__1<Integer> enumerator = Flattener.flatten(trend.getCount(), new Func__2<Integer, Double>(){public Double invoke(Integer i){
			return trend.getItem(i).getX();}}, new Func__2<Integer, Double>(){

				public Double invoke(Integer i) {
					return trend.getItem(i).getY();}}, resolutionParams.getResolution()).getEnumerator();
		while (enumerator.moveNext())
		{
			int index = enumerator.getCurrent().intValue();
			if (clipper != null)
			{
				clipper.add(trend.getItem(index));
			}
			else
			{
				output.add(trend.getItem(index));
			}
		}
		if (clipper != null)
		{
			clipper.setTarget(null);
		}
	}

	/** @hide  */
	public void attachPolyLine(Canvas canvas, Series parent)
	{
		// When either argument is null nothing happens and the attached flag keeps its value.
		if (canvas != null && parent != null)
		{
			// A polyline that still has a parent is taken out of it first, so it is never added to
			// two containers.
			if (this.getTrendPolyline().getParent() != null)
			{
				this.detach();
			}
			canvas.getChildren().add(this.getTrendPolyline());
			this._attached = true;
		}
	}

	/** @hide  */
	public void detach()
	{
		if (this.getTrendPolyline() != null)
		{
			// The attached flag is cleared only when the parent is a Panel; with no parent, or a
			// parent of another type, it stays unchanged.
			Panel p = (Panel) Caster.dynamicCast(this.getTrendPolyline().getParent(), Panel.class);
			if (p != null)
			{
				p.getChildren().remove(this.getTrendPolyline());
				this._attached = false;
			}
		}
	}

	/** @hide  */
	public void clearPoints()
	{
		this.getTrendPolyline().getPoints().clear();
	}

	/** @hide  */
	public abstract void clearTrendColumn();

	/** @hide  */
	public void reset()
	{
		// The coefficients are dropped before the subclass clears its trend column.
		this.setTrendCoefficients(null);
		this.clearTrendColumn();
	}

	/** @hide  */
	public void dataUpdated(FastItemsSourceEventAction action, int position, int count, String tag)
	{
		// Every listed action resets in the same way; any other action is ignored.
		switch (action)
		{
		case RESET:
			this.reset();
			break;
		case REMOVE:
			this.reset();
			break;
		case INSERT:
			this.reset();
			break;
		case REPLACE:
			this.reset();
			break;
		case CHANGE:
			this.reset();
			break;
		}
	}

	/** @hide  */
	public boolean propertyUpdated(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// A null name is reported as unhandled.
		if (propertyName == null)
		{
			return false;
		}
		boolean propertyHandled = true;
		switch (propertyName)
		{
		case "FastItemsSource":
			this.reset();
			break;
		case "TrendLineType":
			this.reset();
			break;
		case "TrendLinePeriod":
			this.reset();
			break;
		// Thickness counts as handled but keeps the cached coefficients, since no reset is made.
		case "TrendLineThickness":
			propertyHandled = true;
			break;
		// Any other property name returns false.
		default:
			propertyHandled = false;
			break;
		}
		return propertyHandled;
	}
}
