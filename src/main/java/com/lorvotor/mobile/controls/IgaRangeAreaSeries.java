package com.lorvotor.mobile.controls;

/**
 * Area variant of the horizontal range series. Every member forwards to the RangeAreaSeries made
 * in createImplementation.
 */
public class IgaRangeAreaSeries extends IgaHorizontalRangeCategorySeries {

	//#region Constructors and Helpers - Auto Generated

	@Override
	protected RangeAreaSeries createImplementation()
	{
		return new RangeAreaSeries();
	}

	protected RangeAreaSeries getRangeAreaSeries_i()
	{
		// The cast holds because createImplementation here always returns a RangeAreaSeries.
		return (RangeAreaSeries)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region IsAreaOrLine ( Getter Only )

		@Override
		public boolean getIsAreaOrLine() {
			return getRangeAreaSeries_i().getIsAreaOrLine();
		}

		//#endregion

		//#region IsArea ( Getter Only )

		@Override
		public boolean getIsArea() {
			return getRangeAreaSeries_i().getIsArea();
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	
	//#endregion
}
