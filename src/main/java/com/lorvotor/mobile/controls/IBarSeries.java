package com.lorvotor.mobile.controls;

/** 
 * Internal interface required for a series to be used with bar charts.
*/
interface IBarSeries {

    /**
     * Bar series swap the usual roles: the X axis is numeric and the Y axis is categorical.
     */
    NumericXAxis getXAxis();

    NumericXAxis setXAxis(NumericXAxis value);

    CategoryYAxis getYAxis();

    CategoryYAxis setYAxis(CategoryYAxis value);

    CategoryMode getPreferredCategoryMode();
}
