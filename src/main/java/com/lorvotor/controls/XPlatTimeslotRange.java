/*
 * Splits a sequence of tick ranges into fixed-length timeslots and walks through them. The
 * constructor counts the whole slots that fit in each range and adds them into a total. forEach
 * rebuilds each slot from its range's local start date, using those per-range counts. The overall
 * start and end come from the first and last range, and equality compares every range's bounds in
 * order.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Action__1;

class XPlatTimeslotRange
{
    public long interval;

    private XPlatTickRange[] _ranges;

    private int[] _counts;

    public int count;

    public XPlatTimeslotRange(XPlatTickRange[] ranges, long interval)
    {
        XPlatTickRange range;

        this.interval = interval;

        this._ranges = ranges;

        this._counts = new int[ranges.length];

        int total = 0;

        for (int i = 0; i < ranges.length; i++)
        {
            range = ranges[i];

            // Integer division drops any partial slot: a range spanning 10 ticks with an interval
            // of 3 gives 3 slots, and the last tick is not covered. An interval of zero throws
            // ArithmeticException here.
            int count = (int) ((range.getEnd() - range.getStart()) / interval);

            this._counts[i] = count;
            total += count;
        }

        this.count = total;
    }

    public int hashCode()
    {
        // Uses only the first start and the last end. Ranges that are equal under equals always
        // share these, so the hash agrees with equals.
        return (int) ((this.getStart() << 16) + this.getEnd());
    }

    public boolean equals(Object obj)
    {
        XPlatTimeslotRange other;

        if ((Caster.dynamicCast(obj, XPlatTimeslotRange.class) != null) && (other = (XPlatTimeslotRange) obj) != null)
        { 
            if (other.count == this.count && other._ranges.length == this._ranges.length)
            {
                for (int i = 0; i < this._ranges.length; i++)
                {
                    XPlatTickRange thisRange = this._ranges[i];
                    XPlatTickRange otherRange = other._ranges[i];

                    if (thisRange.getStart() != otherRange.getStart() || thisRange.getEnd() != otherRange.getEnd())
                    {
                        return false;
                    }
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Returns the start date from the first range.
     */ 
    public long getStart()
    {
        return this._ranges[0].getStart();
    }

    public Calendar getLocalStart()
    {
        return this._ranges[0].getLocalStartDate();
    }

    /**
     * Returns the end date for the last range.
     */ 
    public long getEnd()
    {
        return this._ranges[this._ranges.length - 1].getEnd();
    }

    public Calendar getLocalEnd()
    {
        return this._ranges[this._ranges.length - 1].getLocalEndDate();
    }

    /**
     * Iterates over all timeslots between the first and
     * last timeslot range.
     */ 
    public void forEach(Action__1<XPlatTickRange> callback)
    {
        XPlatTickRange range;
        Calendar localDate;

        // The interval is split into whole days, added through addLocalDays, and leftover ticks,
        // added after them. For example, an interval of one and a half days gives days = 1 and
        // remTicks of half a day's ticks.
        long days = this.interval / GanttDateUtilities.ticksPerDay;
        long remTicks = this.interval - (days * GanttDateUtilities.ticksPerDay);
        Calendar last;

        Calendar next;
        for (int r = 0; r < this._ranges.length; r++)
        {
            range = this._ranges[r];

            localDate = range.getLocalStartDate();

            for (int i = 0; i < this._counts[r]; i++)
            {
                next = GanttDateUtilities.addLocalDays(localDate, (int) days);
                last = GanttDateUtilities.addLocal(next, remTicks);

                callback.invoke(GanttDateUtilities.tickRangeFromLocal(localDate, last));

                // Each slot's end becomes the next slot's start, so the slots within a range are
                // contiguous.
                localDate = last;
            }
        }
    }
}
