/*
 * Holds one workbook defined name and its expression text. cellRange parses that expression
 * through XlsxUtility.parseNamedRangeExpression on every call, giving a sheet name and a cell
 * block.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

public class XlsxDefinedName
{
    private String _name;

    public String setName(String value)
    {
        _name = value;
        
        return value;
    }

    public String getName()
    {
        return _name;
    }

    private String _expression;

    public String setExpresion(String value)
    {
        _expression = value;
        
        return value;
    }

    public String getExpresion()
    {
        return _expression;
    }

    public XlsxAdjacentCellRange cellRange()
    {
        return XlsxUtility.parseNamedRangeExpression(getExpresion());
    }
}
