/*
 * Holds the Excel selection for a resource-based data source item: sheet, range, named range,
 * pivot table, and whether the first row holds labels. Each setter stores its value and returns
 * it, and every item wraps a new RVExcelDataSource.
 */
package com.lorvotor.controls;

public class RVExcelDataSourceItem extends RVResourceBasedDataSourceItem
{
    private String _sheet;
    private RVExcelRange _range;
    private String _namedRange;
    private String _pivotTable;
    private boolean _firstRowContainsLabels;

    public RVExcelDataSourceItem(IRVResourceItem resourceItem)
    {
        super(new RVExcelDataSource(), resourceItem);
        // The first row is treated as labels by default, while the sheet, range, named range and
        // pivot table start as null.
        setFirstRowContainsLabels(true);
    }

    /**
     * No setter checks its value against the others, so a sheet, range, named range and pivot
     * table can all be set at once.
     */
    public String setSheet(String value)
    {
        _sheet = value;
        return value;
    }

    public String getSheet()
    {
        return _sheet;
    }

    public RVExcelRange setRange(RVExcelRange range)
    {
        _range = range;
        return _range;
    }

    public RVExcelRange getRange()
    {
        return _range;
    }

    public String setNamedRange(String namedRange)
    {
        _namedRange = namedRange;
        return _namedRange;
    }

    public String getNamedRange()
    {
        return _namedRange;
    }

    public String setPivotTable(String pivotTable)
    {
        _pivotTable = pivotTable;
        return _pivotTable;
    }

    public String getPivotTable()
    {
        return _pivotTable;
    }

    public boolean setFirstRowContainsLabels(boolean value)
    {
        _firstRowContainsLabels = value;
        return _firstRowContainsLabels;
    }

    public boolean getFirstRowContainsLabels()
    {
        return _firstRowContainsLabels;
    }
}
