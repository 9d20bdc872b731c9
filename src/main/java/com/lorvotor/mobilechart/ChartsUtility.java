/*
 * Collects static helpers used when drawing charts. They compute rotated-rectangle bounds,
 * pie-slice points placed by angle and by a radius scaled from the bounds, and distance, angle,
 * area and intersection geometry. They also format number labels, rebuild keyed item lists and
 * compute natural-spline control points, and they map plot types to combined types, legend shapes
 * and crosshair modes. The class has no fields, so calls share no state. Results are returned,
 * except that calculateBoundsOfRect writes into the bounds passed in and quickSort sorts its array
 * in place. calculateSplineTangents reads a controls array laid out as
 * calculateSplineControlPoints returns it.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPFormattingSpecs;
import com.lorvotor.controls.CPMKFormattingUtils;
import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.CPPoint;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartsUtility
{
	/**
	 * Rotates each corner of the rectangle about the rectangle's centre through CPMathUtility and
	 * stores the axis-aligned box around the four results in bounds, which must be non-null and is
	 * overwritten field by field.
	 */
	public static void calculateBoundsOfRect(RectRotationBounds bounds, float x1, float y1, float width, float height, float rotationAngle)
	{
		// The pivot is the rectangle's own centre, so the enclosing box stays centred on the same
		// point as the unrotated rectangle.
		float ox = x1 + (width / 2);
		float oy = y1 + (height / 2);

		float a = x1;
		float b = y1;
		float ax = CPMathUtility.rotateX(a, b, rotationAngle, ox, oy);
		float ay = CPMathUtility.rotateY(a, b, rotationAngle, ox, oy);

		a = x1 + width;
		b = y1;
		float bx = CPMathUtility.rotateX(a, b, rotationAngle, ox, oy);
		float by = CPMathUtility.rotateY(a, b, rotationAngle, ox, oy);

		a = x1;
		b = y1 + height;
		float cx = CPMathUtility.rotateX(a, b, rotationAngle, ox, oy);
		float cy = CPMathUtility.rotateY(a, b, rotationAngle, ox, oy);

		a = x1 + width;
		b = y1 + height;
		float dx = CPMathUtility.rotateX(a, b, rotationAngle, ox, oy);
		float dy = CPMathUtility.rotateY(a, b, rotationAngle, ox, oy);

		// After rotation any corner can be the extreme one, so all four are compared for every
		// bound.
		bounds.minX = Math.min(Math.min(Math.min(ax, bx), cx), dx);
		bounds.maxX = Math.max(Math.max(Math.max(ax, bx), cx), dx);
		bounds.minY = Math.min(Math.min(Math.min(ay, by), cy), dy);
		bounds.maxY = Math.max(Math.max(Math.max(ay, by), cy), dy);
		bounds.width = Math.abs(bounds.maxX - bounds.minX);
		bounds.height = Math.abs(bounds.maxY - bounds.minY);
	}

	// method to generalize translations for pie slice fill paths. The point is
	// translated around the center of the bounds. X coordinate of the outer
	// start point of the slice
	public static float sliceOuterStartPointX(float startAngle, float endAngle, float x, float y, float width, float height, float innerRatio, float ratio)
	{
		// angle in radians
		float named_a = CPMathUtility.convertDegreesToRadians(startAngle);

		// bounds center
		float named_x0 = x + (width / 2);

		// The radius is half the shorter side times ratio, so the slice fits inside non-square
		// bounds; for width 200, height 100 and ratio 0.8 it is 50 × 0.8 = 40.
		float named_r = Math.min(width / 2, height / 2) * ratio;

		float named_dx = CPMathUtility.translateX(named_x0, named_r, named_a);

		return named_dx;		
	}

	// method to generalize translations for pie slice fill paths. The point is
	// translated around the center of the bounds. Y coordinate of the outer
	// end point of the slice
	public static float sliceOuterEndPointY(float startAngle, float endAngle, float x, float y, float width, float height, float innerRatio, float ratio)
	{
		// angle in radians
		float named_b = CPMathUtility.convertDegreesToRadians(endAngle);

		// bounds center
		float named_y0 = y + (height / 2);

		// Same radius rule as the start-point helper, so all outer points of one slice lie on one
		// circle.
		float named_r = Math.min(width / 2, height / 2) * ratio;

		float named_ey = CPMathUtility.translateY(named_y0, named_r, named_b);

		return named_ey;		
	}

	// method to generalize translations for pie slice fill paths. The point is
	// translated around the center of the bounds. X coordinate of the outer
	// end point of the slice
	public static float sliceOuterEndPointX(float startAngle, float endAngle, float x, float y, float width, float height, float innerRatio, float ratio)
	{
		// angle in radians
		float named_b = CPMathUtility.convertDegreesToRadians(endAngle);

		// bounds center
		float named_x0 = x + (width / 2);

		float named_r = Math.min(width / 2, height / 2) * ratio;

		float named_ex = CPMathUtility.translateX(named_x0, named_r, named_b);

		return named_ex;		
	}

	/**
	 * Pairs the X and Y mid-point helpers, which share centre, radius and mid angle, into one
	 * point on the outer arc.
	 */
	public static CPPoint sliceOuterMidPoint(float startAngle, float endAngle, float x, float y, float width, float height, float innerRatio, float ratio)
	{
		float x1 = sliceOuterMidPointX(startAngle, endAngle, x, y, width, height, innerRatio, ratio);
		float y1 = sliceOuterMidPointY(startAngle, endAngle, x, y, width, height, innerRatio, ratio);
		return new CPPoint(x1, y1);
	}

	// method to generalize translations for pie slice fill paths. The point is
	// translated around the center of the bounds. Y coordinate of the middle
	// of the outer arc of the slice
	public static float sliceOuterMidPointY(float startAngle, float endAngle, float x, float y, float width, float height, float innerRatio, float ratio)
	{
		// angle in radians
		float named_a = CPMathUtility.convertDegreesToRadians(startAngle);
		float named_b = CPMathUtility.convertDegreesToRadians(endAngle);

		// bounds center
		float named_y0 = y + (height / 2);

		float named_r = Math.min(width / 2, height / 2) * ratio;

		// The mid angle is the start plus half the sweep and the angles are used as given: start
		// 350 with end 10 gives 180, while end 370 gives 360.
		float named_my = CPMathUtility.translateY(named_y0, named_r, named_a + ((named_b - named_a) / 2));
		return named_my;		
	}

	// method to generalize translations for pie slice fill paths. The point is
	// translated around the center of the bounds. X coordinate of the middle
	// of the outer arc of the slice
	public static float sliceOuterMidPointX(float startAngle, float endAngle, float x, float y, float width, float height, float innerRatio, float ratio)
	{
		// angle in radians
		float named_a = CPMathUtility.convertDegreesToRadians(startAngle);
		float named_b = CPMathUtility.convertDegreesToRadians(endAngle);

		// bounds center
		float named_x0 = x + (width / 2);

		float named_r = Math.min(width / 2, height / 2) * ratio;

		float named_mx = CPMathUtility.translateX(named_x0, named_r, named_a + ((named_b - named_a) / 2));
		return named_mx;
	}

	// computes the width of an outer arc of a slice given it's start and end angle
	public static float sliceWidth(float startAngle,  float endAngle,  float x,  float y,  float width,  float height,  float innerRatio,  float ratio)
	{
		// angles in radians
		float a = CPMathUtility.convertDegreesToRadians(startAngle);
		float b = CPMathUtility.convertDegreesToRadians(endAngle);

		// bounds center
		float x0 = x + (width / 2);
		float y0 = y + (height / 2);

		float r = Math.min(width / 2, height / 2) * ratio;

		float x1 = CPMathUtility.translateX(x0, r, a);
		float y1 = CPMathUtility.translateY(y0, r, a);
		float x2Value = CPMathUtility.translateX(x0, r, b);
		float y2 = CPMathUtility.translateY(y0, r, b);

		// Pythagoras
		float sliceWidth = (float)Math.sqrt(Math.pow((x2Value - x1), 2) + Math.pow((y2 - y1), 2));

		return sliceWidth;	
	}

	/**
	 * Euclidean distance; from (0, 0) to (3, 4), a = 3 and c = 4, giving 5.
	 */
	public static float distanceBetweenPoints(float startX, float startY, float endX, float endY)
	{
		// triangle height = a
		float a = endX - startX;
		// triangle width = c
		float c = endY - startY;
		return (float)Math.sqrt(a * a + c * c);
	}

	public static float getAngleFromCenter(float centreX, float centreY, float x, float y)
	{
		float a = x - centreX;
		float b = y - centreY;
		// acos of the normalised x offset only covers 0 to π, so points with b < 0 are reflected
		// to 2π minus that angle; an offset of (0, −1) gives π/2, then 3π/2 before conversion to
		// degrees. A point equal to the centre divides 0 by 0 and yields NaN.
		float c = a / (float)Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
		float angle = (float)Math.acos(c);
		if (b < 0)
		{
			angle = ((float)Math.PI * 2) - angle;
		}
		return CPMathUtility.convertRadiansToDegrees(angle);
	}

	/**
	 * Formats the value by the given specs, with no plus sign for positive values.
	 */
	public static String labelForValue(double value, CPFormattingSpecs specs)
	{
		return CPMKFormattingUtils.formatValue(value, specs.getMKFormattingType(), specs.getNegativeFormatting(), FormatSettingsPositiveNumberMode.NO_SIGN,
				specs.getValueFormatType(), specs.getFractionDigits(), specs.getShowGroupingSeparator(), specs.getCurrencySymbol(), specs.getLocale());
	}

	/**
	 * Turns digit grouping on and forwards to the overload that fixes the positive-number mode.
	 */
	public static String labelForValue(double value, boolean abbreviateValue, 
					FormatSettingsNegativeNumberMode minusSign,
					FormatSettingsNumberType numberType,
					int precision, String currencySymbol,
					String otherAbbreviation)
	{
		return labelForValue(value, abbreviateValue, minusSign, numberType, precision, true, currencySymbol, otherAbbreviation);
	}	

	/**
	 * Fixes the positive-number mode to NO_SIGN and forwards to the full overload.
	 */
	public static String labelForValue(double value, boolean abbreviateValue, 
			FormatSettingsNegativeNumberMode minusSign,
			FormatSettingsNumberType numberType,
			int precision, boolean useGrouping,
			String currencySymbol,
			String otherAbbreviation)
	{
		return labelForValue(value, abbreviateValue, minusSign,FormatSettingsPositiveNumberMode.NO_SIGN, numberType, precision, useGrouping, currencySymbol, otherAbbreviation);
	} 

	/**
	 * Builds the label in a fixed order: K/M/B scaling, magnitude for parentheses, percent
	 * scaling, conversion to text, then suffix, then parentheses or plus sign, then percent sign
	 * or currency prefix. For −1500 with abbreviation and PARENS, the value becomes 1.5, and the
	 * converter's text for it is followed by K and wrapped in parentheses.
	 */
	public static String labelForValue(double value, boolean abbreviateValue,
			FormatSettingsNegativeNumberMode negNumberMode, 
			FormatSettingsPositiveNumberMode posNumberMode, 
			FormatSettingsNumberType numberType,
			int precision, boolean useGrouping,
			String currencySymbol,	String otherAbbreviation)
	{
		// The sign is taken before any scaling, because later steps use the absolute value while
		// the parentheses and the plus sign still depend on the original sign.
		boolean isNegative = value < 0;
		String abbreviation = "";
		
		if (abbreviateValue)
		{
			boolean isValueNegative = value < 0;
			value = Math.abs(value);
			// Thresholds are tested from the largest down, on the magnitude: 2.5E9 becomes 2.5
			// with B, and 999 keeps no suffix.
			if (value >= 1E9)
			{
				value /= 1E9;
				abbreviation = "B";
			}
			else if (value >= 1E6)
			{
				value /= 1E6;
				abbreviation = "M";
			}
			else if (value >= 1E3)
			{
				value /= 1E3;
				abbreviation = "K";
			}
			if(isValueNegative)
				value *= -1;			
		}
		if ( negNumberMode == FormatSettingsNegativeNumberMode.PARENS  && isNegative )
		{
			value = Math.abs(value);
		}
		if ( numberType == FormatSettingsNumberType.PERCENT )
		{
			// Percent input is treated as a fraction, so 0.25 is shown as 25 followed by %; this
			// runs after abbreviation, so the suffix is chosen from the unscaled value.
			value *= 100;
		}		
		String strValue = NativeUtility.utility().convertNumberToString(value, precision, useGrouping);

        // stop the string operations if we have a NaN value.
        if (strValue.equals("NaN")) {
            return strValue;
        }

		if (abbreviateValue)
		{
			strValue += abbreviation;
		}
		// Parentheses stand in for the minus sign only when the input was negative; otherwise PLUS
		// adds a plus sign to every non-negative value, zero included.
		if ( negNumberMode == FormatSettingsNegativeNumberMode.PARENS  && isNegative )
		{
			strValue = "(" + strValue;
			strValue += ")";
		}
		else
		{
			// FormatSettingsPositiveNumberMode.PLUS
			if( posNumberMode == FormatSettingsPositiveNumberMode.PLUS && !isNegative)
				strValue = "+" + strValue;
					
		}		

		if ( numberType == FormatSettingsNumberType.PERCENT )
		{
			strValue += "%";
		}
		else if ( numberType == FormatSettingsNumberType.CURRENCY && currencySymbol != null )
		{
			// The symbol is put in front of any parentheses, so a negative PARENS value reads
			// symbol, then the opening parenthesis; a null symbol leaves the text without one.
			strValue = currencySymbol +  strValue;
		}
		return strValue;
	}

	/**
	 * Builds a list with one slot per newList entry. Each currentList item whose key occurs in
	 * newList is reused at that index. Each newList item whose key is absent from
	 * desiredOrderCount is replaced by its createNew() result at its own index. Other slots keep
	 * an empty-string placeholder, and every element must be a KeyedObject. Example: current [A,
	 * B], new [B, C] and map keys {A, B} give [the current B, a new instance from C].
	 */
	public static ArrayList calculateOrder(ArrayList currentList, HashMap desiredOrderCount, ArrayList newList)
	{
		int init = currentList.size();
		int oneA = newList.size();
		int twoA = init + oneA;
		// One slot per current item plus one per possible new item, so the appends below cannot
		// run past the end.
		int[] orderArray = new int[twoA];

		for (int i = 0; i < init; i++)
		{
			KeyedObject n = (KeyedObject)currentList.get(i);
			int position = -1;
			// Linear search; if newList holds a key twice, the first match wins, and the whole
			// pass costs current × new comparisons.
			for (int y = 0; y < oneA; y++)
			{
				if (n.key.equals(((KeyedObject)newList.get(y)).key))
				{
					position = y;
					break;
				}
			}
			orderArray[i] = position;
		}

		/* appends the indices of new items whose key is not in the map */
		int added = init;
		for (int i = 0; i < oneA; i++)
		{
			if (desiredOrderCount.get(((KeyedObject)newList.get(i)).key) == null)
			{
				orderArray[added] = i;
				added = added + 1;
			}
		}

		/* finally populates a new array based on the calculated ordering object */
		ArrayList reorderedList = new ArrayList();
		// Pre-filled so set() can write to any index; set() on an empty list would throw.
		for (int i = 0; i < oneA; i++)
		{
			reorderedList.add("");
		}

		for (int i = 0; i < added; i++)
		{
			int removed = orderArray[i];
			// Entries from init onward are indices of new items to create, and earlier entries map
			// current items, where −1 means the key is gone. New items are written last, so they
			// win if a slot is targeted twice.
			if (i >= init)
			{
				// creates a new instance for items that were appended
				KeyedObject desired = (KeyedObject)newList.get(removed);
				Object toInsert = desired.createNew();
				reorderedList.set(removed, toInsert);
			}
			else
			{
				// skip current items that are not in the new list
				if(removed != -1)
				{
					KeyedObject inserted = (KeyedObject)currentList.get(i);
					reorderedList.set(removed, inserted);
				}
			}
		}		
		return reorderedList;
	}
	

	/**
	 * Maps each listed category type to the combined type of the same name; any other value falls
	 * back to COLUMN, and a null argument throws NullPointerException at the switch.
	 */
	public static CombinedDataItemType convertCategoryType(CategoryDataItemType plotType)
	{
		switch (plotType)
		{
			case AREA:
				return CombinedDataItemType.AREA;
			case COLUMN:
				return CombinedDataItemType.COLUMN;
			case LINE:
				return CombinedDataItemType.LINE;	
			case POINT:
				return CombinedDataItemType.POINT;
			case OUTLIER_POINT:
				return CombinedDataItemType.OUTLIER_POINT;	
			case SPLINE:
				return CombinedDataItemType.SPLINE;
			case SPLINE_AREA:
				return CombinedDataItemType.SPLINE_AREA;
			case STEP_AREA:
				return CombinedDataItemType.STEP_AREA;
			case STEP_LINE:
				return CombinedDataItemType.STEP_LINE;
			case WATERFALL:
				return CombinedDataItemType.WATERFALL;
			default:
				return CombinedDataItemType.COLUMN;
		}
	}

	/**
	 * Same pattern for range types: only the two listed values map by name, and the rest become
	 * COLUMN.
	 */
	public static CombinedDataItemType convertRangeCategoryType(RangeCategoryDataItemType plotType)
	{
		switch (plotType)
		{
			case RANGE_AREA:
				return CombinedDataItemType.RANGE_AREA;
			case RANGE_COLUMN:
				return CombinedDataItemType.RANGE_COLUMN;
			default:
				return CombinedDataItemType.COLUMN;
		}
	}

	/**
	 * Same pattern for scatter types, with unlisted values becoming COLUMN.
	 */
	public static CombinedDataItemType convertScatterType(ScatterDataItemType plotType)
	{
		switch (plotType)
		{
			case BUBBLE:
				return CombinedDataItemType.BUBBLE;
			case SCATTER:
				return CombinedDataItemType.SCATTER;
			case SCATTER_LINE:
				return CombinedDataItemType.SCATTER_LINE;
			case SCATTER_OUTLIER:
				return CombinedDataItemType.SCATTER_OUTLIER;
			default:
				return CombinedDataItemType.COLUMN;
		}
	}

	/**
	 * Same pattern for financial types, with unlisted values becoming COLUMN.
	 */
	public static CombinedDataItemType convertFinancialType(FinancialDataItemType plotType)
	{
		switch (plotType)
		{
			case CANDLESTICK:
				return CombinedDataItemType.CANDLESTICK;
			case OHLC:
				return CombinedDataItemType.OHLC;
			default:
				return CombinedDataItemType.COLUMN;
		}
	}

	/** Calculates the control points of a Natural-Spline based on data inputs. */
	public static double[] calculateSplineControlPoints(double[] data)
	{
		// With two or fewer points there is no interior to solve, and the input array itself is
		// returned.
		if (data.length <= 2)
		{
			return data;
		}
		/*
		There are two sets of Cubic Bezier control points generated in this method:

		Set A (for point A) 
		- For the index of the start point 'i', the A control point is: 
		- 'A location' - knots[i]
		- 'A control point' - controls[i * 2]

		Set B (for point B) 
		- For the index of the end point 'i + 1', the B control point is: 
		- 'B location' - knots[i + 1]
		- 'B control point' - controls[i * 2 + 1]
		*/
		int n = data.length - 1;
		// d holds each knot's offset to its neighbouring control points; y and g hold the
		// forward-sweep values and multipliers of a tridiagonal solve whose interior rows are
		// d[i−1] + 4·d[i] + d[i+1] = data[i+1] − data[i−1].
		double[] d = new double[data.length];
		double[] y = new double[data.length];
		double[] g = new double[data.length];
		double[] cp = new double[2 * n];

		// End offsets.
		d[0] = (data[1] - data[0]) / 3;
		// The end offsets are a third of the end differences, so the sweeps only have to solve the
		// interior offsets 1 to n − 1.
		d[n] = (data[n] - data[n - 1]) / 3;

		// Forward sweep.
		y[1] = (data[2] - data[0] - d[0]) / 4;
		g[1] = -0.25;
		for (int i = 2; i < n; i++)
		{
			g[i] = -1 / (g[i - 1] + 4);
			y[i] = -(data[i + 1] - data[i - 1] - y[i - 1]) * g[i];
		}

		// Backward sweep.
		for (int i = n - 1; i > 0; i--)
		{
			// Back-substitution runs from the known end offset d[n] down to d[1], so the two loops
			// must run in this order.
			d[i] = y[i] + d[i + 1] * g[i];
		}

		// copy the controls to a vector of size 2n.
		for (int i = 0; i < n; i++)
		{
			// Segment i gets one control after its start knot and one before its end knot, each
			// shifted by that knot's offset. For data [0, 3, 0]: d[0] = 1 and d[2] = −1, y[1] =
			// g[1] = −0.25, then d[1] = −0.25 + (−1)(−0.25) = 0, giving controls [1, 3, 3, 1].
			cp[2 * i] = data[i] + d[i];
			cp[2 * i + 1] = data[i + 1] - d[i + 1];
		}
		return cp;
	}

	/** Calculates the tangents of a Natural-Spline based on knots and controls. */
	public static double[] calculateSplineTangents(double[] knots, double[] controls)
	{							
		// For each Bezier segment k1, c1, c2, k2, the values a, b and c are the coefficients of
		// its derivative as a quadratic in t. The roots t1 and t2 mark where the curve turns, and
		// the curve value at each root inside [0, 1] goes to slot 2i or 2i + 1; otherwise the slot
		// is NaN. controls needs 2 × (knots.length − 1) entries.
		double[] tangents = new double[controls.length];
		for (int i = 0; i < knots.length - 1; i++)
		{   
			double k1 = knots[i],
				   c1 = controls[i * 2],
				   c2 = controls[i * 2 + 1],
				   k2 = knots[i + 1],
				   a = 3 * (c1 - k1) - 6 * (c2 - c1) + 3 * (k2 - c2),
				   b = 6 * (c2 - c1) - 6 * (c1 - k1),
				   c = 3 * (c1 - k1);
			          						
			// A negative discriminant makes sqrt return NaN, so both range checks fail and both
			// slots stay NaN. When a is 0, each root is 0/0 or ±infinity, which fails the checks
			// too.
			double t1 =(-b + Math.sqrt(b * b - 4 * a * c)) / (2 * a),
				   t2 = (-b - Math.sqrt(b * b - 4 * a * c)) / (2 * a),				  
				   v1 = Double.NaN,
				   v2 = Double.NaN;					         

			if(0 <= t1 && t1 <= 1)
				v1 = Math.pow((1 - t1), 3) * k1 + Math.pow((1 - t1), 2) * 3 * t1 * c1 +
											 (1 - t1) * 3 *	Math.pow(t1, 2) * c2 + Math.pow(t1, 3) * k2;

			if(0 <= t2 && t2 <= 1)
				v2 = Math.pow((1 - t2), 3) * k1 + Math.pow((1 - t2), 2) * 3 * t2 * c1 +
		                                     (1 - t2) * 3 *	Math.pow(t2, 2) * c2 + Math.pow(t2, 3) * k2;

			tangents[i * 2] = v1;
			tangents[i * 2 + 1] = v2;
		}
		return tangents;
	}

	/**
	 * Intersects the infinite lines through (x1, y1)–(x2, y2) and (x3, y3)–(x4, y4) by the
	 * determinant formula; lines (0,0)–(2,2) and (0,2)–(2,0) give term1 = 0, term2 = −4 and term3
	 * = −8, so the result is (1, 1).
	 */
	public static CPPoint getIntersectionPointOfTwoLines(float x1, float y1,
			float x2, float y2, float x3, float y3, float x4, float y4)
	{
		float term1 = (x1 * y2) - (y1 * x2);
		float term2 = (x3 * y4) - (y3 * x4);
		// term3 is 0 for parallel or coincident lines, and float division then gives infinite or
		// NaN coordinates instead of an exception.
		float term3 = ((x1 - x2) * (y3 - y4)) - ((y1 - y2) * (x3 - x4));
		float resultX = ((term1 * (x3 - x4)) - ((x1 - x2) * term2)) / term3;
		float resultY = ((term1 * (y3 - y4)) - ((y1 - y2) * term2)) / term3;
	
		return new CPPoint(resultX, resultY);
	}

	/**
	 * Sorts a[l..r], both ends inclusive, ascending in place around the middle element as pivot;
	 * to sort the whole array, pass l = 0 and r = a.length − 1.
	 */
	public static void quickSort(float[] a, int l, int r)
	{
		float j;
		int i = l, k = r;
		int q;
		q = (l + r) / 2;
		float x = a[q];
		while (i <= k)
		{
			while (a[i] < x)
			{
				i++;
			}
			while (a[k] > x)
			{
				k--;
			}
			// Swapping and stepping both indices even when a value equals the pivot keeps the
			// scans moving across runs of equal values.
			if (i <= k)
			{
				j = a[i];
				a[i] = a[k];
				a[k] = j;
				i++;
				k--;
			}
		}
		if (l < k)
		{
			quickSort(a, l, k);
		}
		if (i < r)
		{
			quickSort(a, i, r);
		}
	}

	/* Calculates the area of a triangle. */
	public static float areaOfTriangle(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		// Shoelace formula, with the absolute value making the vertex order irrelevant; for (0,0),
		// (4,0), (0,3) it gives 12 / 2 = 6.
		return Math.abs((x1 * y2) + (x2 * y3) + (x3 * y1) - (x2 * y1) - (x3 * y2) - (x1 * y3)) / 2;
	}

	/* Calculates the area of a quadrilateral. */
	public static float areaOfQuadrilateral(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
	{
		// Shoelace formula for four vertices, which give the enclosed area when passed in order
		// around the boundary.
		return Math.abs((x1 * y2) + (x2 * y3) + (x3 * y4) + (x4 * y1) - (x2 * y1) - (x3 * y2) - (x4 * y3) - (x1 * y4)) / 2;
	}

	public static float max(float val1, float val2, float val3)
	{
		return Math.max(val1, Math.max(val2, val3));
	}

	public static double max(double val1, double val2, double val3)
	{
		return Math.max(val1, Math.max(val2, val3));
	}
	
	public static boolean stringIsNullOrEmpty(String str)
	{
		if(str == null || str.equals(""))
			return true;
		
		return false;
	}

	public static double nextRoundNumber(double value)
	{
		boolean isNegative = (value < 0);
		// niceNumber gets the magnitude and the sign is put back afterwards, so a negative input
		// gets the mirror image of the positive result.
		double result = CPMathUtility.niceNumber(Math.abs(value), true);
		if (isNegative)
			result = -1 * result;

		return result;
	}

	/**
	 * Since v2 is 0, the result reduces to the real cube root of −a: for a = 8, v0 = −4, t1 = 0,
	 * t2 = −8, giving −2.
	 */
	public static float calculateDecelerationTime(float timeInSeconds, float startVelocity, float endVelocity,  float a)
	{
				float v0 = 0 - (a / 2);
				double v1 = v0 * v0;
				double v2 = 0;
				double t1 = (v0 + Math.sqrt(Math.pow(v2, 3) + v1));
				double t2 = (v0 - Math.sqrt(v1 + Math.pow(v2, 3)));
				double finalT1Test = (t1 > 0 ? 1 : -1) * Math.pow(Math.abs(t1), 1.0 / 3.0);
				double finalT2Test = (t2 > 0 ? 1 : -1) * Math.pow(Math.abs(t2), 1.0 / 3.0);

				return (float)(finalT1Test + finalT2Test - 0.0);
	}

	/**
	 * Returns array1 itself when either array is null or the lengths match. Otherwise it returns a
	 * new array of array2's length, with array1's values where they exist and array2's after that:
	 * [1, 2] with [7, 8, 9] gives [1, 2, 9], and [1, 2, 3] with [7] gives [1].
	 */
	public static double[] equalizeDoubleArrays(double[] array1, double[] array2)
	{
		if (array1 == null || array2 == null)
		{
			return array1;
		}
		int array1Length = array1.length;
		int array2Length = array2.length;
		if (array1Length == array2Length)
		{
			return array1; 
		}
		double[] result = new double[array2Length];
		for (int i = 0; i < array2Length; ++i)
		{
			result[i] = (i < array1Length) ? array1[i] : array2[i];
		}
		return result;
	}
	
	/**
	 * Same rule as equalizeDoubleArrays, for long values.
	 */
	public static long[] equalizeLongArrays(long[] array1, long[] array2)
	{
		if (array1 == null || array2 == null)
		{
			return array1;
		}
		int array1Length = array1.length;
		int array2Length = array2.length;
		if (array1Length == array2Length)
		{
			return array1; 
		}
		long[] result = new long[array2Length];
		for (int i = 0; i < array2Length; ++i)
		{
			result[i] = (i < array1Length) ? array1[i] : array2[i];
		}
		return result;
	}
	
	/**
	 * Same rule as equalizeDoubleArrays, for int values.
	 */
	public static int[] equalizeIntArrays(int[] array1, int[] array2)
	{
		if (array1 == null || array2 == null)
		{
			return array1;
		}
		int array1Length = array1.length;
		int array2Length = array2.length;
		if (array1Length == array2Length)
		{
			return array1; 
		}
		int[] result = new int[array2Length];
		for (int i = 0; i < array2Length; ++i)
		{
			result[i] = (i < array1Length) ? array1[i] : array2[i];
		}
		return result;
	}

	/**
	 * Same rule as equalizeDoubleArrays, applied to int colour values.
	 */
	public static int[] equalizeColorIntArrays(int[] array1, int[] array2)
	{
		if (array1 == null || array2 == null)
		{
			return array1;
		}
		int array1Length = array1.length;
		int array2Length = array2.length;
		if (array1Length == array2Length)
		{
			return array1; 
		}
		int[] result = new int[array2Length];
		for (int i = 0; i < array2Length; ++i)
		{
			result[i] = (i < array1Length) ? array1[i] : array2[i];
		}
		return result;
	}
	
	// Hack for MutableList<MutableList<Double>>
	public static ArrayList equalizeMutableListOfDoubleArrays(ArrayList array1, ArrayList array2)
	{
		if (array1 == null || array2 == null)
		{
			return array1;
		}
		int array1Length = array1.size();
		int array2Length = array2.size();
		if (array1Length == array2Length)
		{
			return array1; 
		}
		ArrayList<double[]> result = new ArrayList<double[]>();
		for (int i = 0; i < array2Length; ++i)
		{
			double[] o = (double[])array2.get(i);
			if (i < array1Length)
			{
				result.add(equalizeDoubleArrays((double[])array1.get(i), o));
			}
			else
			{
				result.add(o);
			}
		}
		return result;
	}
	
	/**
	 * Column-like types get a square and line-like types a line; the listed round types return the
	 * same shape as the default, so any unlisted type also gets a circle.
	 */
	public static LegendIconShape getIconShape(CombinedDataItemType plotType)
	{
		switch (plotType)
		{
			case COLUMN:
			case WATERFALL:
			case RANGE_COLUMN:
			case CANDLESTICK:
				return LegendIconShape.SQUARE;
			case AREA:
			case LINE:
			case SCATTER_LINE:
			case STEP_LINE:
			case STEP_AREA:
			case RANGE_AREA:
			case SPLINE:
			case SPLINE_AREA:
			case OHLC:
				return LegendIconShape.LINE;
			case BUBBLE:
			case PIE:
			case SCATTER:
			case SCATTER_OUTLIER:
			case POINT:
			case OUTLIER_POINT:
			case FUNNEL:
				return LegendIconShape.CIRCLE;
			default:
				return LegendIconShape.CIRCLE;
		}
	}
		
	/**
	 * Column, waterfall, range-column, pie and funnel get no crosshairs, OHLC and candlestick only
	 * the horizontal one, and every other type gets both.
	 */
	public static CrosshairsVisibility getSupportedCrosshairsVisibility(CombinedDataItemType plotType)
	{
		switch (plotType)
		{
		case COLUMN:
		case WATERFALL:
		case RANGE_COLUMN:
		case PIE:
		case FUNNEL:
			return CrosshairsVisibility.NONE;
		case OHLC:
		case CANDLESTICK:
			return CrosshairsVisibility.HORIZONTAL;
		default:
			return CrosshairsVisibility.BOTH;
		}
	}
	
	/**
	 * Cubic ease-out: movement is fast at first and slows to rest. t = 0 gives 0, t = 0.5 gives
	 * 0.875 and t = 1 gives 1, and t is not clamped.
	 */
	public static float easeOutCubic(double t)
	{		
		double p = t - 1;
		return ((float)(p * p * p + 1));
	}
	
	/**
	 * Shifts the angle by whole turns into 0 to 360 with both ends kept, so 360 stays 360, 720
	 * becomes 360 and −90 becomes 270; the loops run once per turn removed.
	 */
	public static float normalizeAngle(float angle)
	{
		while(angle > 360)
			angle -= 360;
		while(angle < 0)
			angle += 360;
		return angle;
	}	
}
