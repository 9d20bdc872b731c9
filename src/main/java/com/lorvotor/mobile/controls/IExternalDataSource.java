package com.lorvotor.mobile.controls;

/**
 * For internal use only.
 * Interface for overriding the supported data operations of a data source.
 */
interface IExternalDataSource {
	/**
	 * Override values for the sorting, grouping and filtering support flags.
	 */
	boolean getIsSortingSupportedOverride();
	boolean getIsGroupingSupportedOverride();
	boolean getIsFilteringSupportedOverride();
}
