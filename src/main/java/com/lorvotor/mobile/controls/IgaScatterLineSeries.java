package com.lorvotor.mobile.controls;

/**
 * Line variant of the scatter series. Members forward to the ScatterLineSeries from
 * createImplementation.
 */
public class IgaScatterLineSeries extends IgaScatterBase {

	//#region Constructors and Helpers - Auto Generated

	@Override
	protected ScatterLineSeries createImplementation()
	{
		return new ScatterLineSeries();
	}

	protected ScatterLineSeries getScatterLineSeries_i()
	{
		return (ScatterLineSeries)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region IsLineOnly ( Getter Only )

		@Override
		public boolean getIsLineOnly() {
			return getScatterLineSeries_i().getIsLineOnly();
		}

		//#endregion

		//#region UnknownValuePlotting

		public UnknownValuePlotting getUnknownValuePlotting() {
			return getScatterLineSeries_i().getUnknownValuePlotting();
		}

		/**
		 * Stored on the implementation; this wrapper keeps no copy.
		 */
		public void setUnknownValuePlotting(UnknownValuePlotting value) {
			getScatterLineSeries_i().setUnknownValuePlotting(value);
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	
	//#endregion
}
