/*
 * Empty base type shared by chart data points such as CPCategoryChartInfo.
 */
package com.lorvotor.controls;

class CPChartDataInfoBase {
	
	public CPChartDataInfoBase() {
	}

}
