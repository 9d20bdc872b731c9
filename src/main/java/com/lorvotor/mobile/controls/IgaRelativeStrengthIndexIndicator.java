package com.lorvotor.mobile.controls;

/**
 * Indicator with a Period setting and its own default display type, both read from the
 * implementation.
 */
public class IgaRelativeStrengthIndexIndicator extends IgaStrategyBasedIndicator {

	//#region Constructors and Helpers - Auto Generated

	@Override
	protected RelativeStrengthIndexIndicator createImplementation()
	{
		return new RelativeStrengthIndexIndicator();
	}

	protected RelativeStrengthIndexIndicator getRelativeStrengthIndexIndicator_i()
	{
		return (RelativeStrengthIndexIndicator)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region DefaultDisplayType ( Getter Only )

		@Override
		public IndicatorDisplayType getDefaultDisplayType() {
			// Overrides the base default with whatever the RelativeStrengthIndexIndicator reports.
			return getRelativeStrengthIndexIndicator_i().getDefaultDisplayType();
		}

		//#endregion

		//#region Period

		public int getPeriod() {
			return getRelativeStrengthIndexIndicator_i().getPeriod();
		}

		/**
		 * Passed through without validation.
		 */
		public void setPeriod(int value) {
			getRelativeStrengthIndexIndicator_i().setPeriod(value);
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	
	//#endregion
}
