/*
 * Pairs a sheet name with an XlsxBiDimRange to identify one block of cells on one sheet.
 * XlsxUtility.parseNamedRangeExpression produces these from defined-name expressions, and each
 * setter returns the value it stores.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

public class XlsxAdjacentCellRange
{
    private String _sheetName;

    public String setSheetName(String value)
    {
        _sheetName = value;
        
        return value;
    }

    public String getSheetName()
    {
        return _sheetName;
    }

    private XlsxBiDimRange _range;

    public XlsxBiDimRange setRange(XlsxBiDimRange value)
    {
        _range = value;
        
        return value;
    }

    public XlsxBiDimRange getRange()
    {
        return _range;
    }

    public XlsxAdjacentCellRange(String sheetName, XlsxBiDimRange range)
    {
        setSheetName(sheetName);
        setRange(range);
    }
}
