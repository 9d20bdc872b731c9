package com.lorvotor.mobile.controls;

/**
 * Indicator whose only own setting is Period, which is kept on the implementation rather than in
 * this wrapper.
 */
public class IgaRateOfChangeAndMomentumIndicator extends IgaStrategyBasedIndicator {

	//#region Constructors and Helpers - Auto Generated

	@Override
	protected RateOfChangeAndMomentumIndicator createImplementation()
	{
		return new RateOfChangeAndMomentumIndicator();
	}

	protected RateOfChangeAndMomentumIndicator getRateOfChangeAndMomentumIndicator_i()
	{
		return (RateOfChangeAndMomentumIndicator)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region Period

		public int getPeriod() {
			return getRateOfChangeAndMomentumIndicator_i().getPeriod();
		}

		/**
		 * There is no range check here; the value goes straight to the implementation.
		 */
		public void setPeriod(int value) {
			getRateOfChangeAndMomentumIndicator_i().setPeriod(value);
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	
	//#endregion
}
