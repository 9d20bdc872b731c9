/*
 * Exports visual data for the given chart, returned as an Object.
 */
package com.lorvotor.mobile.controls;

interface IDataChartVisualDataManager {

    Object exportVisualData(XamDataChart item);
}
