/*
 * Stateless static helpers for chart geometry and scales: rotation and translation in radians, hit
 * tests, and tests of a degree against an arc that may wrap past 360. calculateRoundRange widens
 * axis bounds to rounded values or to whole log exponents, and niceNumber snaps a step to 1, 2, 5
 * or 10 times a power of ten. The transition methods interpolate as from + (to - from) * fraction,
 * applied field by field for points, rects and sizes.
 */
package com.lorvotor.controls;

public class CPMathUtility{

	public static boolean rectsIntersect(CPRect rect1, CPRect rect2){
		return rectsIntersect((double)rect1.x, (double)rect1.y, (double)rect1.width, (double)rect1.height, (double)rect2.x, (double)rect2.y, (double)rect2.width, (double)rect2.height);
	}
	public static float translateX(float X, float length, float angle){
		return (X) + length * (float) Math.cos(angle);
	}
	public static float translateY(float Y, float length, float angle){
		return (Y) + length * (float) Math.sin(angle);
	}
	/**
	 * Standard 2D rotation about (Originx, Originy); rotateY is its pair and needs the same
	 * arguments for the same point, e.g. (1, 0) about (0, 0) by PI/2 gives about (0, 1).
	 */
	public static float rotateX(float x, float y, float angle, float Originx, float Originy){
		return (float) Math.cos(angle) * ((x) - Originx) - (float) Math.sin(angle) * ((y) - Originy) + Originx;
	}
	public static float rotateY(float x, float y, float angle, float Originx, float Originy){
		return (float) Math.sin(angle) * ((x) - Originx) + (float) Math.cos(angle) * ((y) - Originy) + Originy;
	}
	/**
	 * Uses the change-of-base ratio; zero and negative values give 0 rather than NaN or negative
	 * infinity, e.g. 1000 in base 10 gives about 3 and -5 gives 0.
	 */
	public static double convertToLogarithmic(double value, float base){
		double logValue = !(value <= 0) ? (Math.log(value)/Math.log(base)) : 0;
		return logValue;
	}
	 public static CPPoint transitionPoint(CPPoint from, CPPoint to, double fraction) {
		 return new CPPoint(transitionNativeNumber(from.x, to.x, fraction), transitionNativeNumber(from.y, to.y, fraction));
	  }
	 public static CPRect transitionRect(CPRect from, CPRect to, double fraction) {
		 return new CPRect(transitionNativeNumber(from.x, to.x, fraction), transitionNativeNumber(from.y, to.y, fraction),
				   transitionNativeNumber(from.width, to.width, fraction), transitionNativeNumber(from.height, to.height, fraction));
	 }
	 public static CPSize transitionSize(CPSize from, CPSize to, double fraction) {
		 return new CPSize(transitionNativeNumber(from.width, to.width, fraction), transitionNativeNumber(from.height, to.height, fraction));
	 }
	 public static double[] calculateRoundRange(double min, double max, boolean isValueMinIncluded, boolean isValueMaxIncluded){
		return calculateRoundRange(min, max, isValueMinIncluded, isValueMaxIncluded, false, 0);
	}
	/**
	 * Returns {min, max}. Equal bounds come back unchanged. The log branch returns exponents, e.g.
	 * 10 and 1000 in base 10 give {1, 3}.
	 */
	public static double[] calculateRoundRange(double min, double max, boolean isValueMinIncluded, boolean isValueMaxIncluded, boolean isLogarithmic, float logarithmicBase)
	{
		double[] range = new double[2];
		range[0] = min;
		range[1] = max;
		if (min == max) {
			return range;
		}
		
		// The included flags don't apply here; a zero bound stays the raw value and a negative one
		// becomes exponent 0, e.g. min 50 in base 10 gives floor(1.70) = 1.
		if (isLogarithmic) {
			if (min != 0) {
				range[0] = Math.floor(convertToLogarithmic(min, logarithmicBase));
			}
			if (max != 0) {
				range[1] = Math.ceil(convertToLogarithmic(max, logarithmicBase));
			}
			return range;
		}
		
		double _minValue;
		double _maxValue;
		// E.g. min 123, max 7: the span of 116 gives digit count 2 and lower limit 1. Min rounds
		// to about 120, and max, being under the limit, becomes 10.
		double _digitCount = (int)Math.floor(Math.log10(Math.abs(max-min)));
		boolean isMinFlipped = min < 0;
		boolean isMaxFlipped = max < 0;
			
		double lowerLimit;
		// lowerLimit is the smallest order of magnitude a bound keeps: one below the span's order,
		// or one step toward zero for spans under 1, e.g. span 0.05 gives digit count -2 and limit
		// -1.
		if (_digitCount < 0) {
			lowerLimit = 1 + _digitCount;
		} else {
			lowerLimit = _digitCount - 1;
		}
		// isValueMinIncluded or a zero min keeps min at its plain magnitude; signs are restored at
		// the end from the original values.
		if (min != 0 && !isValueMinIncluded) {
			double _minOrderOfMag = (int)Math.floor(Math.log10(Math.abs(min)));
			// A lower-order bound is small beside the span: a positive min drops to 0 and a
			// negative one widens to a power of ten, e.g. min -3 with max 500 gives digit count 2,
			// limit 1, and min -10.
			if (_minOrderOfMag < lowerLimit) {
				if (min > 0) {
					_minValue = 0;
				} else {
					_minValue = Math.pow(10, lowerLimit);
				}
			} else {
				double ratio = Math.abs(min) / Math.pow(10, _digitCount);
				if (min > 0) {
					// Keeps one decimal of the scaled magnitude, rounded so that the signed min
					// never rises.
					_minValue = ( (int)ratio + Math.floor((ratio - (int) ratio) * 10) / 10);
				} else {
					// E.g. min -345, max 600: span 945 gives digit count 2, ratio 3.45 rounds up
					// to 3.5, and min becomes -350.
					_minValue = ( (int)ratio + Math.ceil((ratio - (int) ratio) * 10) / 10);
				}
				_minValue *= Math.pow(10, _digitCount);
			}
		} else {
			_minValue = Math.abs(min);
		}
		// Mirrors min: an included or zero max keeps its value, and a small negative max rises to
		// 0.
		if (max != 0 && !isValueMaxIncluded) {
			double _maxOrderOfMag = (int)Math.floor(Math.log10(Math.abs(max)));
			if (_maxOrderOfMag < lowerLimit) {
				if (max < 0) {
					_maxValue = 0;
				} else {
					_maxValue = Math.pow(10, lowerLimit);
				}
			} else {
				double ratio = Math.abs(max) / Math.pow(10, _digitCount);
				if (max < 0) {
					// As for min, but rounded so that the signed max never falls.
					_maxValue = ( (int)ratio + Math.floor((ratio - (int) ratio) * 10) / 10);
				} else {
					// E.g. max 612 against min -345: ratio 6.12 rounds up to 6.2, so max becomes
					// 620, while 600 would stay 600.
					_maxValue = ( (int)ratio + Math.ceil((ratio - (int) ratio) * 10) / 10);
				}
				_maxValue *= Math.pow(10, _digitCount);
			}
		} else {
			_maxValue = Math.abs(max);
		}
		range[0] = _minValue * (isMinFlipped ? -1 : 1);
		range[1] = _maxValue * (isMaxFlipped ? -1 : 1);
		return range;
	}

	/**
	 * A step under 1 that falls below 10^-decimalCount, or below 0.01 with optimalPrecision, is
	 * raised to that floor, e.g. value 0.0004 with 2 decimals: nice step 0.0005 becomes 0.01.
	 */
	public static double niceNumber(double value, boolean round, int decimalCount, boolean optimalPrecision){
		double result = CPMathUtility.niceNumber(value, round);
		double decimalLimits = Math.pow (10, -(optimalPrecision ? 2 : decimalCount));
		if (result < 1 && result < decimalLimits) {
			result = decimalLimits;
		}
		return result;
	}
	/**
	 * Splits value into a mantissa in [1, 10) times 10^nf, snaps the mantissa and recombines;
	 * rounding cuts at 1.5, 3 and 7, otherwise the mantissa goes up to the next of 1, 2, 5, 10.
	 * E.g. 120 gives 100 rounded and 200 not, and 8 gives 10 either way.
	 */
	public static double niceNumber(double value, boolean round) {
		double nf;
		double expv;
		double pw = 1;
		
		if (value <= 0) {
			return 0;
		}
		nf = (int) Math.floor(Math.log10(value));
		
		expv = value;
		if (nf != 0) {
			expv = value / Math.pow(10, nf);
		}
		
		if (round) {
			if (expv < 1.5) {
				expv = 1;
			}
			
			else if (expv < 3) {
				expv = 2;
			}
			
			else if (expv < 7) {
				expv = 5;
			}
			else {
				expv = 10;
			}
			pw = Math.pow(10, nf);
		}
		else {
			if (expv <= 1) {
				expv = 1;
			}
			
			else if (expv <= 2) {
				expv = 2;
			}
			
			else if (expv <= 5) {
				expv = 5;
			}
			else {
				expv = 10;
			}
			pw = Math.pow(10, nf);
		}
		return expv * pw;
	}
	
	public static boolean isDegreeWithinRange(float degree, float startDegree, float endDegree){
		if (startDegree <= degree && endDegree >= degree) {
			return true;
		}

		// Wrap both bounds into one turn; equal bounds cover the full circle.
		float newStartAngle = (int) startDegree % 360;
		float newEndAngle = (int) endDegree % 360;

		if (newEndAngle == newStartAngle) {
			return true;
		}

		// A start past the end means the arc crosses 0, so start moves back one turn; e.g. start
		// 300, end 30, degree 10: start becomes -60, and -60 <= 10 <= 30 gives true.
		if (newStartAngle > newEndAngle) {
			newStartAngle = newStartAngle - 360;
		}

		return (newStartAngle <= degree && newEndAngle >= degree);
	}

   /**
    * Distance from 90 degrees on the circle after truncating and taking % 360, e.g. 100 gives 10,
    * 45 gives 45 and 300 gives 360 - 300 + 90 = 150.
    */
   public static float distanceFrom90(float degree){
	   float newDegree;
	   newDegree  =(int) degree % 360;
	   if (newDegree > 90 && newDegree < 270) {
		   return newDegree - 90;
	   }
	   return (newDegree >= 270 ? 360 - (newDegree) + 90 : (90 - newDegree));
	}

	public static float distanceFrom0(float degree){
		float newDegree;
		newDegree =  (int)degree % 360;
		if (newDegree > 180 && newDegree <= 360) {
			return 360 - newDegree;
		} else {
			return newDegree;
		}
	}
	/**
	 * Outside the arc the degree snaps to a bound: if start is farther than end (from 90 with opt,
	 * else from 0), moveclockwise picks end and its absence picks start, and the reverse
	 * otherwise. E.g. opt false, arc 30..60, degree 100: moveclockwise gives 30, else 60.
	 */
	public static float findUmpMostDegree(float degree, float startDegree, float endDegree, boolean moveclockwise,boolean opt){
		if (!isDegreeWithinRange(degree, startDegree, endDegree)) {
			float distanceToStart;
			float distanceToEnd;
			if (opt) {
				distanceToStart = distanceFrom90(startDegree);
				distanceToEnd = distanceFrom90(endDegree);
			} else {
				distanceToStart = distanceFrom0(startDegree);
				distanceToEnd = distanceFrom0(endDegree);
			}
			degree = (distanceToStart > distanceToEnd ? !moveclockwise : moveclockwise) ? startDegree : endDegree;
		}
		return degree;
	}
	
	public static double calculateDecelerationTime(double initialV, double finalV, double distance, double deceleration) {
		double q = 0.0 - deceleration / 2.0;
		double q2 = q * q;
		double p = 0;
		double x1 = Math.sqrt(Math.pow(p, 3.0) + q2) + q;
		double x2 = q - Math.sqrt(q2 + Math.pow(p, 3.0));
		int t1 = x1 > 0 ? 1 : -1, t2 = x2 > 0 ? 1 : -1;
		double x = t1 * Math.pow(Math.abs(x1), 0.0) + t2 * Math.pow(Math.abs(x2), 0.0);
		x -= 0.0;
		return x;
	}

	/**
	 * Clamped linear map of [from, to] onto [rangeFrom, rangeTo]; NaN and infinities give
	 * rangeFrom, and equal from and to never reach the division. E.g. 0..100 onto 10..20 at 25
	 * gives 10 + 0.1 * 25 = 12.5.
	 */
	public static double getLinearSize(double from, double to, double rangeFrom, double rangeTo, double value) {
		
		double resultValue = rangeFrom;
		
		if (Double.isNaN(value) || Double.isInfinite(value) || value <= from) {
			return resultValue;
		}
		if (value >= to) {
			return rangeTo;
		}
		
		resultValue += ((rangeTo - rangeFrom) / (to - from)) * (value - from);
		return resultValue;
	}

	public static boolean isObjectEqualToObject(Object firstObject, Object secondObject) {
		
		if (firstObject.equals(secondObject))
		{
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * endRange is added as a sweep, not used as an end angle: point 25 in 0..100 with startRange
	 * 90 and endRange 180 gives 90 + 0.25 * 180 = 135.
	 */
	public static float calculateDegree (float point, float revRange, float range, float startRange, float endRange){
		float degree;
		degree = startRange + (point - revRange)/(range - revRange) * endRange;
		return degree;
	}
	public static boolean circleContainsPoint (double x,double y,double r,double px,double py){
		double dx = px - x;
		double dy = py - y;
		return ((dx*dx) + (dy*dy)) <= (r*r);
	}
	public static float  convertDegreesToRadians (float angle){
		return angle * ((float) Math.PI/180);
	}
	// Wraps an index into 0 .. divisor - 1, e.g. for cycling through a colour list.
	public static int remainder(int value, int divisor){
		return value % divisor;
	}
	// The bounds of the rect turned by the angle (radians) about its centre.
	public static void calculateBoundsOfRect(RectRotationBounds bounds, float x, float y, float width, float height, float angle){
		float cx = x + width / 2f;
		float cy = y + height / 2f;
		// Each half extent adds the projected half width and half height, with abs so any angle
		// works; e.g. a 4 by 2 rect at PI/2 gives half width 1 and half height 2.
		float halfWidth = (float)(Math.abs(width / 2f * Math.cos(angle)) + Math.abs(height / 2f * Math.sin(angle)));
		float halfHeight = (float)(Math.abs(width / 2f * Math.sin(angle)) + Math.abs(height / 2f * Math.cos(angle)));
		bounds.minX = cx - halfWidth;
		bounds.maxX = cx + halfWidth;
		bounds.minY = cy - halfHeight;
		bounds.maxY = cy + halfHeight;
		bounds.width = halfWidth * 2f;
		bounds.height = halfHeight * 2f;
	}
	public static float convertRadiansToDegrees(float radians){
		float degrees = radians/((float) Math.PI/180);
		return degrees;
	}
	/**
	 * Maps 0 to 0, 0.5 to 0.875 and 1 to 1, so progress starts fast and slows toward the end.
	 */
	public static double easeOutCubic(double value){
		value--;
		return ((value) * value * value) + 1;
	}
	public static float midPointBetween (float pointA, float pointB){
		return (pointA+pointB)/2;
	}
	public static boolean rectContainsPoint(double x,double y,double rectWidth,double rectHeight,double pointX,double pointY) {
		if (rectWidth < 0 || rectHeight < 0 || pointX < x || pointY < y)
		{
			return false;
		}
		double rectX = x+rectWidth;
		double rectY = y+rectHeight;
		boolean inside = ( (rectX < x || rectX > pointX) && (rectY < y || rectY > pointY) );
		return inside;
	}
	/**
	 * Strict comparisons, so rects that only share an edge don't intersect, e.g. (0, 0, 10, 10)
	 * and (10, 0, 5, 5) give false.
	 */
	public static boolean rectsIntersect(double x1,double y1,double w1,double h1,double x2,double y2,double w2,double h2) {
		return x1 < x2+w2 && x1+w1 > x2 &&
				y1 < y2+h2 && y1+h1 > y2;
	}
	public static double transitionDouble(double from, double to, double fraction) {
		return from + ((to - from) * fraction);
	}
	public static long transitionLong(long from, long to, double fraction) {
		return (long) (from + ((to - from) * fraction));
	}
	public static float transitionNativeNumber(float from, float to, double fraction) {
		return (float) (from + ((to - from) * fraction));
	}
}
