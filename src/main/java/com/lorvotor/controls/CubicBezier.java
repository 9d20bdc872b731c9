/*
 * Computes the axis-aligned bounding box of a cubic Bézier curve from four control points.
 * initialize stores the points and collects every t in (0,1) where the x or y derivative is zero,
 * then evaluates each coordinate at those t values and at the endpoints. Pooling x and y roots is
 * harmless, because every evaluated value lies on the curve. The getters hold meaningful values
 * only after initialize.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class CubicBezier {
	private double[] _pointsX, _pointsY;
	private double _minX, _maxX, _minY, _maxY;
	
	public CubicBezier() {
		
	}
	
	public void initialize(double p0x, double p0y, double p1x, double p1y, double p2x, double p2y, double p3x, double p3y) {
		_pointsX = new double[]{p0x, p1x, p2x, p3x};
		_pointsY = new double[]{p0y, p1y, p2y, p3y};
		calculateMinMax();
	}
	
	public double getMinX() {
		return _minX;
	}
	
	public double getMaxX() {
		return _maxX;
	}
	
	public double getMinY() {
		return _minY;
	}
	
	public double getMaxY() {
		return _maxY;
	}
	
	private void calculateMinMax() {
		XPlatList<Double> roots = new XPlatList<Double>(new TypeInfo(Double.class));
		addRoots(_pointsX, roots);
		addRoots(_pointsY, roots);

		double[] resultX = getMinMax(_pointsX, roots);
		double[] resultY = getMinMax(_pointsY, roots);

		_minX = resultX[0];
		_maxX = resultX[1];
		_minY = resultY[0];
		_maxY = resultY[1];
	}
	
	/**
	 * Bernstein form (1-t)^3 P0 + 3(1-t)^2 t P1 + 3(1-t) t^2 P2 + t^3 P3; at t = 0.5 this is (P0 +
	 * 3P1 + 3P2 + P3) / 8.
	 */
	private static double calculate(double t, double[] points) {
		final double t2 = t * t;
		final double _1_t = 1 - t;
		final double _1_t2 = _1_t * _1_t;
		return _1_t2 * _1_t * points[0]
		     + _1_t2 * 3 * t * points[1]
		     + _1_t * 3 * t2 * points[2]
		     + t * t2 * points[3];
	}
	
	private static double[] getMinMax(double[] points, XPlatList<Double> roots) {
	    // The curve passes through P0 and P3, so the endpoints seed the range and interior roots
	    // can only widen it.
	    double min = points[0] < points[3] ? points[0] : points[3];
	    double max = points[0] > points[3] ? points[0] : points[3];
	    for (int i = 0; i < roots.getCount(); ++i) {
	        double values = calculate(roots.getItem(i), points);
	        if (values < min) {
	            min = values;
	        }
	        if (values > max) {
	            max = values;
	        }
	    }
	    return new double[]{min, max};
	}
	
	private void addRoots(double[] points, XPlatList<Double> roots) {
		// The derivative written as a t^2 + b t + c, with a = 3(-P0 + 3P1 - 3P2 + P3), b = 6(P0 -
		// 2P1 + P2) and c = 3(P1 - P0).
		final double a = (-points[0] + 3 * points[1] - 3 * points[2] + points[3]) * 3;
		final double b = (points[0] - 2 * points[1] + points[2]) * 6;
		final double c = (points[1] - points[0]) * 3;
		
		// With a of zero the derivative is linear; if b is also zero it is constant, with no
		// interior extremum. For example, points 0, 1, 2, 3 give a = b = 0, so the bounds are just
		// the endpoints 0 and 3.
		if (a == 0) {
			if (b == 0) {
				return;
			}
			
			// Example: points 0, 1, 1, 0 give a = 0, b = -6, c = 3, so the root is 0.5, where the
			// curve reaches 0.75, becoming the max.
			double root = -c / b;
			if (0 < root && root < 1)
				roots.add(root);
			return;
		}
		
		// A negative discriminant means the derivative never reaches zero, so the extremes are the
		// endpoints. Only roots strictly inside (0,1) are kept, since the endpoints are already
		// covered.
		final double d = b * b - 4 * a * c;
		if (d < 0) {
			return;
		}
		
		final double sqrt = Math.sqrt(d);
		final double _b = -b;
		final double _a = a * 2;
		double x1 = (_b + sqrt) / _a;
		if (0 < x1 && x1 < 1)
			roots.add(x1);
		double x2 = (_b - sqrt) / _a;
		if (0 < x2 && x2 < 1)
			roots.add(x2);
	}
}
