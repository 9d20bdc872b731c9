package com.lorvotor.mobile.controls;

/**
 * Represents the association between radius and angular axes for a radial chart
 */
class RadialAxes
{
	public NumericRadiusAxis setRadiusAxis( NumericRadiusAxis value )
	{
		this._radiusAxis = value;
		return value;
	}
	
	private NumericRadiusAxis _radiusAxis;
	/**
	 * Radius axis for the chart (response axis)
	 */
	public NumericRadiusAxis getRadiusAxis()
	{
		return this._radiusAxis;
	}
	
	public CategoryAngleAxis setAngleAxis( CategoryAngleAxis value )
	{
		this._angleAxis = value;
		return value;
	}
	
	private CategoryAngleAxis _angleAxis;
	/**
	 * Angle axis for the chart (category axis)
	 */
	public CategoryAngleAxis getAngleAxis()
	{
		return this._angleAxis;
	}
	
	/**
	 * The chart center in window coordinates is the middle of the unit window space.
	 */
	private Point center = new Point(0.5d, 0.5d);
	
	public RadialAxes(NumericRadiusAxis radiusAxis, CategoryAngleAxis angleAxis)
	{
		this.setRadiusAxis(radiusAxis);
		this.setAngleAxis(angleAxis);
	}
	
	/**
	 * Get the screen X for the given angle (in radians) and value
	 * @param angleInRadians 
	 * @param value 
	 * @param windowRect 
	 * @param viewportRect 
	 * @return 
	 */
	public double getXValue( double angleInRadians, double value, Rect windowRect, Rect viewportRect)
	{
		// value is a radius in window units. For example, angle 0 and value 0.25 give window x
		// 0.75 before mapping to the viewport.
		double xTheoretical = this.center.getX() + value * Math.cos(angleInRadians);
		double xClientTheoretical  = ViewportUtils.transformXToViewport(xTheoretical, windowRect, viewportRect);

		return xClientTheoretical;
	}

	/**
	 * Get the screen Y for the given angle (in radians) and value
	 * @param angleInRadians 
	 * @param value 
	 * @param windowRect 
	 * @param viewportRect 
	 * @return 
	 */
	public double getYValue( double angleInRadians, double value, Rect windowRect, Rect viewportRect)
	{
		double yTheoretical = this.center.getY() + value * Math.sin(angleInRadians);
		double yClientTheoretical  = ViewportUtils.transformYToViewport(yTheoretical, windowRect, viewportRect);

		return yClientTheoretical;
	}

	/**
	 * Gets an array of scaled window points based on the list of unscaled angles and values
	 * @param windowPoints 
	 * @param angles 
	 * @param values 
	 * @param windowRect 
	 * @param viewportRect 
	 * @param scaleX 
	 * @param scaleY 
	 */
	public void getScaledPoints(IList__1<Point> windowPoints, IList__1<Double> angles, IList__1<Double> values, Rect windowRect, Rect viewportRect, Func__3<Integer, Double, Double> scaleX, Func__3<Integer, Double, Double> scaleY)
	{
		// Only as many points as the shorter list holds are produced. A null list counts as zero.
		int numPoints = Math.min(angles != null ? angles.getCount() : 0, values != null ? values.getCount() : 0);

		// Existing entries are overwritten only when the count already matches. Otherwise points
		// are appended, so the list is expected to arrive empty in that case.
		boolean itemCountChanged = (windowPoints.getCount() != numPoints);
		
		double viewportOffsetX = this.center.getX();
		double viewportOffsetY = this.center.getY();

		for (int n = 0; n < numPoints; n++)
		{
			double angle = this.getAngleAxis().getScaledAngle(angles.getItem(n));
			double value = this.getRadiusAxis().getScaledValue(values.getItem(n));

			// polar to cartesian coordinates in the window
			double theoreticalCartesianX = viewportOffsetX + value * scaleX.invoke(n, angle);
			double theoreticalCartesianY = viewportOffsetY + value * scaleY.invoke(n, angle);

			double windowPointX = theoreticalCartesianX;
			double windowPointY = theoreticalCartesianY;

			// this projects the window point to the viewport
			double unclippedPointX = viewportRect.getLeft() + viewportRect.getWidth() * (windowPointX - windowRect.getLeft()) / windowRect.getWidth();
			double unclippedPointY = viewportRect.getTop() + viewportRect.getHeight() * (windowPointY - windowRect.getTop()) / windowRect.getHeight();

			if (!itemCountChanged)
				windowPoints.setItem(n, new Point(unclippedPointX, unclippedPointY));
			else
				windowPoints.add(new Point(unclippedPointX, unclippedPointY));
		}
	}

	/**
	 * Get the axis values associated with the given client coordinates
	 * @param newX 
	 * @param newY 
	 * @param windowRect 
	 * @param viewportRect 
	 * @param angleValue 
	 * @param value 
	 */
	public void getUnscaledValues(double newX, double newY, Rect windowRect, Rect viewportRect, ByRefParam<Double> angleValue, ByRefParam<Double> value) 
	{
		double windowX = ViewportUtils.transformXFromViewport(newX, windowRect, viewportRect);
		double windowY = ViewportUtils.transformYFromViewport(newY, windowRect, viewportRect);

		// The distance from the center gives the radius. At the exact center this is 0, and the
		// acos argument becomes 0/0, giving NaN.
		double valueRaw = Math.sqrt(Math.pow(windowX - this.center.getX(), 2) + Math.pow(windowY - this.center.getY(), 2));
		double angleRaw = Math.acos((windowX - this.center.getX()) / valueRaw);
		double valueDouble = this.getRadiusAxis().getUnscaledValue(valueRaw);

		// acos only returns 0..π, so points with a negative y offset are mirrored to 2π − angle.
		// An offset of (0, −0.25) gives π/2, then 3π/2.
		if (windowY - this.center.getY() < 0)
			angleRaw = Math.PI * 2 - angleRaw;

		double angleValueDouble = this.getAngleAxis().getUnscaledAngle(angleRaw);

		angleValue.value = angleValueDouble;

		value.value = valueDouble;
	}

	/**
	 * Gets the radian equivalent of the given cartesian point, relative to the radial chart center
	 * @param point 
	 * @return 
	 */
	public double getAngleTo(Point point)
	{
		// Same conversion as getUnscaledValues, without axis unscaling.
		double valueRaw = Math.sqrt(Math.pow(point.getX() - this.center.getX(), 2) + Math.pow(point.getY() - this.center.getY(), 2));
		double angleRaw = Math.acos((point.getX() - this.center.getX()) / valueRaw);

		if (point.getY() - this.center.getY() < 0)
			angleRaw = Math.PI * 2 - angleRaw;

		return angleRaw;
	}
}
