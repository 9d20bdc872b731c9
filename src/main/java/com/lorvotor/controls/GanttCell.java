/*
 * Pairs a row with a tick range, taking the cell's start and end from the range's local dates.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class GanttCell
{
    public GanttCell(GanttRowItem row, XPlatTickRange range)
    {
        setRow(row);
        setRange(range);
    }

    private GanttRowItem _row;
    private GanttRowItem setRow(GanttRowItem value)
    {
        _row = value;

        return _row;
    }
    public GanttRowItem getRow()
    {
        return _row;
    }

    private XPlatTickRange _range;
    private XPlatTickRange setRange(XPlatTickRange value)
    {
        _range = value;
        return _range;
    }
    public XPlatTickRange getRange()
    {
        return _range;
    }

    public Calendar getStart()
    {
        return this.getRange().getLocalStartDate();
    }

    public Calendar getEnd()
    {
        return this.getRange().getLocalEndDate();
    }

    /**
     * Two nulls count as equal and a single null as unequal. Otherwise the rows must be the same
     * object, and the ranges must have equal values according to XPlatTickRange.hasSameValues.
     */
    public static boolean haveSameValues(GanttCell cell1, GanttCell cell2)
    {
        if (cell1 == null)
        {
            return (cell2 == null) ? true : false;
        }
        else if (cell2 == null)
        {
            return false;
        }

        if (cell1.getRow() != cell2.getRow())
        {
            return false;
        }

        return cell1.getRange().hasSameValues(cell2.getRange());
    }
}
