package com.lorvotor.mobile.controls;

import android.content.Context;

//#region User-Defined Imports

//#endregion

public class IgaScaleLegend extends IgaLegendBase {

	//#region Constructors and Helpers - Auto Generated

	protected ScaleLegend getScaleLegend_i()
	{
		return (ScaleLegend)_implementation;
	}

	/**
	 * Builds its own ItemLegend implementation. The package-private constructor lets internal code
	 * supply one instead.
	 */
	public IgaScaleLegend(Context context)
	{
		this(context, new ItemLegend());
	}

	IgaScaleLegend(Context context, ItemLegend implementation)
	{
		super(context, implementation);
	}

	//#endregion

	//#region Properties - User-Defined Code


	//#endregion

	//#region Events - User-Defined Code


	//#endregion

	//#region Methods - User-Defined Code


	//#endregion
}
