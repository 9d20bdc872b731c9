/*
 * Maps values on a numeric angle axis and a numeric radius axis to viewport positions, and back,
 * around a pole fixed at (0.5, 0.5) in data-window space. For the forward direction,
 * getScaledPoint and getScaledPoints have each axis scale its value to an angle or a radius. They
 * then turn the polar pair into an offset from the pole and map that point linearly from the data
 * window to the viewport. getUnscaledValues goes the other way: it turns a viewport position into
 * a radius and an angle around the pole, then has the axes unscale them. The scaling and unscaling
 * methods read both axes through their getters, so both must be set first.
 */
package com.lorvotor.mobile.controls;

class PolarAxes
{
    private NumericRadiusAxis _radiusAxis;

    public NumericRadiusAxis setRadiusAxis(NumericRadiusAxis value)
    {
        this._radiusAxis = value;
        return value;
    }
    public NumericRadiusAxis getRadiusAxis()
    {
        return this._radiusAxis;
    }

    private NumericAngleAxis _angleAxis;

    public NumericAngleAxis setAngleAxis(NumericAngleAxis value)
    {
        this._angleAxis = value;
        return value;
    }
    public NumericAngleAxis getAngleAxis()
    {
        return this._angleAxis;
    }

    /**
     * Pole of the polar system in data-window coordinates, set once in the constructor to the
     * middle of the unit square and not reassigned in this class.
     */
    private Point center;

    public PolarAxes(NumericRadiusAxis radiusAxis, NumericAngleAxis angleAxis)
    {
        this.center = new Point(0.5, 0.5);
        this.setRadiusAxis(radiusAxis);
        this.setAngleAxis(angleAxis);
    }

    /**
     * Offsets the pole's x by radiusScale times the value toAngleFunc returns, then maps the
     * result into the viewport. Example: pole x 0.5, radiusScale 0.4 and a function result of 0.5
     * give data x 0.7 before the viewport mapping.
     */
    public double getXValue(double value, double radiusScale, Rect dataWindow, Rect viewport, Func__2<Double,Double> toAngleFunc)
    {
        double angle = toAngleFunc.invoke(value);
        double retX = this.center.getX() + (radiusScale * angle);       
        retX = ViewportUtils.transformXToViewport(retX, dataWindow, viewport);

        return retX;
    }

    /**
     * Same as getXValue but along y, using the pole's y and the vertical viewport transform.
     */
    public double getYValue(double value, double radiusScale, Rect dataWindow, Rect viewport, Func__2<Double, Double> toAngleFunc)
    {        
        double angle = toAngleFunc.invoke(value);
        double retY = this.center.getY() + (radiusScale * angle);        
        retY = ViewportUtils.transformYToViewport(retY, dataWindow, viewport);

        return retY;
    }

    /**
     * Turns one (angle, radius) pair into a viewport point. The log, inverted and extent-scale
     * settings come in as arguments rather than being read from the axes.
     */
    public Point getScaledPoint(
        double angleVal,
        double radiusVal,
        Rect dataWindow,
        Rect viewport,
        boolean angleLogarithmic, boolean angleInverted,
        boolean radiusLogarithmic, boolean radiusInverted, double radiusExtentScale, double innerRadiusExtentScale)

    {
        double scaledAngle = this.getAngleAxis().getScaledAngle(angleVal, angleLogarithmic, angleInverted);
        double scaledRadius = this.getRadiusAxis().getScaledValue(radiusVal, radiusLogarithmic, radiusInverted, radiusExtentScale, innerRadiusExtentScale);

        double retX = this.center.getX();
        double retY = this.center.getY();
        // Polar to Cartesian around the pole: scaledAngle 0 and scaledRadius 0.25 place the point
        // at (0.75, 0.5).
        retX = retX + (Math.cos(scaledAngle) * scaledRadius);
        retY = retY + (Math.sin(scaledAngle) * scaledRadius);

        // Inline linear map from data window to viewport. With data left 0, width 1 and viewport
        // left 10, width 200, x 0.75 maps to 10 + 200 * 0.75 = 160. A data window of zero width or
        // height yields infinite or NaN coordinates.
        double ret1 = viewport._left + (viewport._width * (retX - dataWindow._left) / dataWindow._width);
        double ret2 = viewport._top + (viewport._height * (retY - dataWindow._top) / dataWindow._height);

        Point ret = new Point(ret1, ret2);

        return ret;
    }

    /**
     * Refills scaledPoints with one entry per index, up to the shorter of the two value lists; a
     * null list counts as empty. toAngleFuncX and toAngleFuncY receive the index and the scaled
     * angle and return the x and y multipliers for the radius.
     */
    public void getScaledPoints(IList__1<Point> scaledPoints, 
        IList__1<Double> anglesPoints, 
        IList__1<Double> radiiAngles, 
        Rect dataWindow, 
        Rect viewport, 
        Func__3<Integer, Double, Double> toAngleFuncX, 
        Func__3<Integer, Double, Double> toAngleFuncY,
        boolean isMapSeries)
    {
        int angleCount = (anglesPoints != null) ? anglesPoints.getCount() : 0;
        int radiiCount = (radiiAngles != null) ? radiiAngles.getCount() : 0;
        int minCount = Math.min(angleCount, radiiCount);

        // Clearing first means old contents never survive, even when minCount is 0 and nothing is
        // added.
        scaledPoints.clear();

        // cache local variables
        double centerX = this.center.getX();
        double centerY = this.center.getY();
        // Taking min and max of the actual limits keeps the range test correct whichever limit is
        // the larger one.
        double localAngleMin = Math.min(this.getAngleAxis().getActualMinimumValue(), this.getAngleAxis().getActualMaximumValue());
        double localAngleMax = Math.max(this.getAngleAxis().getActualMinimumValue(), this.getAngleAxis().getActualMaximumValue());
        double localRadiusMin = Math.min(this.getRadiusAxis().getActualMaximumValue(), this.getRadiusAxis().getActualMinimumValue());
        double localRadiusMax = Math.max(this.getRadiusAxis().getActualMaximumValue(), this.getRadiusAxis().getActualMinimumValue());
        // Flags and extent scales are read once here instead of on every iteration of the loop.
        boolean localAngleLogarithmic = this.getAngleAxis().getIsReallyLogarithmic();
        boolean localAngleInverted = this.getAngleAxis().getIsInverted();
        boolean localRadiusLogarithmic = this.getRadiusAxis().getIsReallyLogarithmic();
        boolean localRadiusInverted = this.getRadiusAxis().getIsInverted();

        double localRadiusExtentScale = this.getRadiusAxis().getActualRadiusExtentScale();
        double localInnerRadiusExtentScale = this.getRadiusAxis().getActualInnerRadiusExtentScale();

        for (int i = 0; i < minCount; i++)
        {           
            // In-range pairs are projected, and so is any pair with a NaN angle or radius, so a
            // NaN reaches the output through the scaling. Any other pair gets a (NaN, NaN) point,
            // for example radius 12 against a 0 to 10 range, which keeps output indices aligned
            // with input indices.
            if ((anglesPoints.getItem(i) <= localAngleMax && anglesPoints.getItem(i) >= localAngleMin && radiiAngles.getItem(i) <= localRadiusMax && radiiAngles.getItem(i) >= localRadiusMin) ||
                Double.isNaN(anglesPoints.getItem(i)) || Double.isNaN(radiiAngles.getItem(i)))
            {
                double scaledAngle = this.getAngleAxis().getScaledAngle(anglesPoints.getItem(i), localAngleLogarithmic, localAngleInverted);
                double scaledRadius = this.getRadiusAxis().getScaledValue(radiiAngles.getItem(i), localRadiusLogarithmic, localRadiusInverted, localRadiusExtentScale, localInnerRadiusExtentScale);

                double retX = toAngleFuncX.invoke(i, scaledAngle);
                double retY = toAngleFuncY.invoke(i, scaledAngle);

                // The callback results are multiplied by the scaled radius and offset from the
                // pole.
                retX = centerX + (retX * scaledRadius);
                retY = centerY + (retY * scaledRadius);

                double ret1 = viewport._left + (viewport._width * (retX - dataWindow._left) / dataWindow._width);
                double ret2 = viewport._top + (viewport._height * (retY - dataWindow._top) / dataWindow._height);
                Point ret = new Point(ret1, ret2);
                scaledPoints.add(ret);
            }
            else
            {
                Point ret = new Point(Double.NaN, Double.NaN);
                scaledPoints.add(ret);
            }
        }
    }

    /**
     * Reverses the forward mapping. It moves the viewport position into data-window space, derives
     * the radius and angle around the pole, and writes the axes' unscaled results into the two
     * by-ref holders.
     */
    public void getUnscaledValues(
        double xToTransform,
        double yToTransform,
        Rect dataWindow,
        Rect viewport,
        ByRefParam<Double> unscaledAngleVal,
        ByRefParam<Double> unscaledRadiusVal)
    {
        // Example: with the pole at (0.5, 0.5), the data point (0.5, 0.25) has radius 0.25 and
        // acos(0) = π/2. That angle becomes 2π − π/2 = 3π/2 because y lies below the pole. A point
        // exactly on the pole gives 0/0 inside acos, so the angle is NaN.
        double transformedX = ViewportUtils.transformXFromViewport(xToTransform, dataWindow, viewport);
        double transformedY = ViewportUtils.transformYFromViewport(yToTransform, dataWindow, viewport);

        // calculate the radius from the polar coordinate
        double radius = Math.sqrt(Math.pow(transformedX - this.center.getX(), 2.0) + Math.pow(transformedY - this.center.getY(), 2.0));

        // calculate the angle of our point, store into retAngle - use x postiive and negative ranges
        double radiansAngle =
            Math.acos(
                (transformedX - this.center.getX()) /
                    radius);

        // if the y is less than the center, we need to swap the angle so that we use the 0 to 2*Pi range
        radiansAngle = (transformedY - this.center.getY() < 0) ?
            (2 * Math.PI) - radiansAngle :
            radiansAngle;
        // now nail down the value by unscaling the angle

        unscaledAngleVal.value = this.getAngleAxis().getUnscaledAngle(radiansAngle);
        unscaledRadiusVal.value = this.getRadiusAxis().getUnscaledValue(radius);
    }
}
