/*
 * Pairs an ExcelRange with the defined name it was found under; each setter stores its value and
 * also returns it.
 */
package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.dashboardmodel.ExcelRange;

public class ExcelRangeWithName {
	private ExcelRange _excelRange;
	private String _name;
	
	public String setName(String name) {
		return _name = name;
	}
	
	public String getName() {
		return _name;
	}

	public ExcelRange setExcelRange(ExcelRange excelRange) {
		return _excelRange = excelRange;
	}
	
	public ExcelRange getExcelRange() {
		return _excelRange;
	}

}
