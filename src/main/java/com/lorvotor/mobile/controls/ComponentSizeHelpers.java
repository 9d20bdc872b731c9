/*
 * Converts density-dependent sizes for input controls from rem multipliers into absolute sizes by
 * scaling each multiplier by one static root font size shared by all callers. Nothing is cached,
 * so calling setRootFontSize changes every later result from the getters.
 */
package com.lorvotor.mobile.controls;

import com.lorvotor.mobile.BaseControlTheme;
import com.lorvotor.mobile.ControlDisplayDensity;

class ComponentSizeHelpers
{

	/**
	 * Shared by all callers; at 16.0, 1rem equals 16 units until setRootFontSize replaces it.
	 */
	private static double _rootFontSize = 16.0;

	public static void setRootFontSize(double size)
	{
		_rootFontSize = size;
	}

	/**
	 * Example: with the default root, getRemSize(1.125) gives 16.0 * 1.125 = 18.0.
	 */
	public static double getRemSize(double value)
	{
		return _rootFontSize * value;
	}

	public static double getInputHeight(ControlDisplayDensity density, BaseControlTheme theme)
	{
		// AUTO falls through to COMFORTABLE. A null density makes this switch throw a
		// NullPointerException before any size is returned.
		switch (density)
		{
			case AUTO:
			case COMFORTABLE:
				return getRemSize(2.0); // 2rem  or 32px
			case COSY:
				// With the default root this gives about 26.95.
				return getRemSize(1.68421);
			case COMPACT:
				return getRemSize(1.45455);
			case MINIMAL:
				return getRemSize(1.38844);
		}

		return getRemSize(2.0); // 2rem  or 32px
	}


	public static double getInputFontSize(ControlDisplayDensity density, BaseControlTheme theme)
	{
		switch (density)
		{
			case AUTO:
			case COMFORTABLE:
				return getRemSize(1.0);
			case COSY:
				return getRemSize(1.0); // 1rem   or 16px
			case COMPACT:
				return getRemSize(0.95455);
			case MINIMAL:
				return getRemSize(0.91116);
		}

		return getRemSize(2.0); // 2rem  or 32px
	}


	public static double getInputGroupTopMargin(ControlDisplayDensity density, BaseControlTheme theme)
	{
		switch (density)
		{
			case AUTO:
			case COMFORTABLE:
				return getRemSize(1.125); //1.125rem or 18px
			case COSY:
				return getRemSize(0.94737);
			case COMPACT:
				return getRemSize(0.81818);
			case MINIMAL:
				return getRemSize(0.68899);
		}

		return getRemSize(1.125); //1.125rem or 18px
	}
}
