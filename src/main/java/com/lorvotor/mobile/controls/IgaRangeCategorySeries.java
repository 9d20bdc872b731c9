package com.lorvotor.mobile.controls;

/**
 * Adds low and high member paths to the category series. A subclass must supply an implementation
 * that is a RangeCategorySeries.
 */
public abstract class IgaRangeCategorySeries extends IgaCategorySeries {

	//#region Constructors and Helpers - Auto Generated

	protected RangeCategorySeries getRangeCategorySeries_i()
	{
		// Throws ClassCastException if a subclass supplies any other implementation type.
		return (RangeCategorySeries)_implementation;
	}

	//#endregion

	//#region Properties - Auto Generated

		//#region LowMemberPath

		public String getLowMemberPath() {
			return getRangeCategorySeries_i().getLowMemberPath();
		}

		public void setLowMemberPath(String value) {
			getRangeCategorySeries_i().setLowMemberPath(value);
		}

		//#endregion

		//#region HighMemberPath

		public String getHighMemberPath() {
			return getRangeCategorySeries_i().getHighMemberPath();
		}

		public void setHighMemberPath(String value) {
			getRangeCategorySeries_i().setHighMemberPath(value);
		}

		//#endregion

	//#endregion

	//#region Events - Auto Generated

	
	//#endregion

	//#region Methods - Auto Generated

		//#region GetItemValue()

		@Override
		public Object getItemValue(Object item, String valueMemberPath) {
			// Forwarded unchanged; the wrapper does no path handling of its own.
			return getRangeCategorySeries_i().getItemValue(item, valueMemberPath);
		}

		//#endregion

		//#region ScrollIntoView()

		@Override
		public boolean scrollIntoView(Object item) {
			return getRangeCategorySeries_i().scrollIntoView(item);
		}

		//#endregion

	//#endregion
}
