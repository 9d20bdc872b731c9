package com.lorvotor.reportplus.datalayer.engine.expressions.string;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.IFormattingService;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

/**
 * A numeric range used by Sortinterval. NaN marks a missing side: low missing means below high,
 * high missing means above low. Non-numeric boundaries leave it invalid, and an invalid interval
 * holds no point.
 */
class Interval 
{
	/**
	 * isHighBoundary true builds "< edge"; false builds "> edge".
	 */
	public Interval(Object obj, boolean isHighBoundary)
	{
		this();

		// Try to convert the input boundary to a number
		double edge = NativeDataLayerUtility.isNumber(obj) ? NativeDataLayerUtility.toDouble(obj) : Double.NaN;

		if (Double.isNaN(edge))
		{
			setIsValid(false);
			return;
		}

		if (isHighBoundary)
		{
			setHighBoundary(edge);
			setLowBoundary(Double.NaN);
			setIsValid(true);
		}
		else
		{
			setHighBoundary(Double.NaN);
			setLowBoundary(edge);
			setIsValid(true);
		}
	}

	public Interval(Object lowBoundary, Object highBoundary)
	{
		this();

		double low = NativeDataLayerUtility.isNumber(lowBoundary) ? NativeDataLayerUtility.toDouble(lowBoundary) : Double.NaN;
		double high = NativeDataLayerUtility.isNumber(highBoundary) ? NativeDataLayerUtility.toDouble(highBoundary) : Double.NaN;

		// If the boundary objects are not numbers, return a invalid interval
		if (Double.isNaN(high) || Double.isNaN(low)) return;

		// If the low boundary is larger than the high boundary, return a invalid interval
		if (low > high) return;

		// Equal low and high is accepted but holds no point, because the low side is exclusive.
		setLowBoundary(low);
		setHighBoundary(high);
		setIsValid(true);
	}

	private boolean setIsValid(boolean value)
	{
		return (this._isValid = value);
	}

	public boolean getIsValid()
	{
		return this._isValid;
	}
	private boolean _isValid;

	private double setLowBoundary(double value)
	{
		return (this._lowBoundary = value);
	}

	public double getLowBoundary()
	{
		return this._lowBoundary;
	}
	private double _lowBoundary;

	private double setHighBoundary(double value)
	{
		return (this._highBoundary = value);
	}

	public double getHighBoundary()
	{
		return this._highBoundary;
	}
	private double _highBoundary;

	/**
	 * Both sides start as NaN and validity as false, which is the state every early return leaves.
	 */
	private Interval()
	{
		setLowBoundary(setHighBoundary(Double.NaN));
	}

	/**
	 * Bounds are strictly below high, strictly above low, or low < x <= high; e.g. (10, 20] holds
	 * 20 but not 10.
	 */
	public boolean isPointInside(Object value)
	{
		// Try to convert the value to number
		double number = NativeDataLayerUtility.toDouble(value);

		if (!getIsValid() || Double.isNaN(number)) return false;

		// If the interval is one sided with form < x, check the number.
		if (Double.isNaN(getLowBoundary()) && !Double.isNaN(getHighBoundary()) && number < getHighBoundary())
		{
			return true;
		}

		// If the interval is one sided with form > x, check the number
		if (Double.isNaN(getHighBoundary()) && !Double.isNaN(getLowBoundary()) && number > getLowBoundary())
		{
			return true;
		}

		// The interval is two sided - a < x <= b
		return (number > getLowBoundary() && number <= getHighBoundary());
	}

	public String getStringRepresentation(IFormattingService formatting)
	{
		// Without a formatting service the raw double text is shown, e.g. "10.0".
		String l = Double.toString(getLowBoundary());
		String h = Double.toString(getHighBoundary());

		if (formatting != null)
		{
			NumberFormattingSpec spec = Caster.dynamicCast(formatting.getDefaultFormattingSpec(DashboardDataType.NUMBER), NumberFormattingSpec.class);

			l = formatting.formatNumber(getLowBoundary(), spec, false);
			h = formatting.formatNumber(getHighBoundary(), spec, false);
		}

		// The NaN side picks the one-sided form, so its text is never shown.
		if (Double.isNaN(getLowBoundary()))
		{
			return "[< " + h + "]";
		}

		if (Double.isNaN(getHighBoundary()))
		{
			return "[> " + l + "]";
		}

		return "[" + l + ", " + h + "]";
	}
}
