package com.lorvotor.mobile.controls;

/**
 * Marker-only scatter variant. getHasOnlyMarkers is answered by the ScatterSeries implementation.
 */
public class IgaScatterSeries extends IgaScatterBase {

	//#region Constructors and Helpers - Auto Generated

	@Override
	protected ScatterSeries createImplementation()
	{
		return new ScatterSeries();
	}

	protected ScatterSeries getScatterSeries_i()
	{
		return (ScatterSeries)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region HasOnlyMarkers ( Getter Only )

		@Override
		public boolean getHasOnlyMarkers() {
			return getScatterSeries_i().getHasOnlyMarkers();
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	
	//#endregion
}
