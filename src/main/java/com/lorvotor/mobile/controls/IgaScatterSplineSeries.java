package com.lorvotor.mobile.controls;

/**
 * Spline variant of the scatter series. Stiffness and IsSpline come from the ScatterSplineSeries
 * implementation.
 */
public class IgaScatterSplineSeries extends IgaScatterBase {

	//#region Constructors and Helpers - Auto Generated

	@Override
	protected ScatterSplineSeries createImplementation()
	{
		return new ScatterSplineSeries();
	}

	protected ScatterSplineSeries getScatterSplineSeries_i()
	{
		return (ScatterSplineSeries)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region IsSpline ( Getter Only )

		@Override
		public boolean getIsSpline() {
			return getScatterSplineSeries_i().getIsSpline();
		}

		//#endregion

		//#region Stiffness

		public double getStiffness() {
			return getScatterSplineSeries_i().getStiffness();
		}

		/**
		 * Passed through unchanged, with no range check here.
		 */
		public void setStiffness(double value) {
			getScatterSplineSeries_i().setStiffness(value);
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	
	//#endregion
}
