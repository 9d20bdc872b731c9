/*
 * Range of long ticks whose start and end may be stored in either order. Most tests first take a
 * normalized view in which start is not after end. When a range is reversed, that view is a
 * temporary range taken from a static pool through getOrCreate, and releaseIfDifferent hands it
 * back only when it is a separate object. Because of this, a caller's own range never enters the
 * pool on that path. Calendar dates are built from ticks through GanttDateUtilities, as UTC or
 * converted to local time.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;

/**  
* Tick range with pooled instances.  
*/
class XPlatTickRange {
    /**
     * Single-tick range, for which getIsEmpty is true.
     */
    public XPlatTickRange(long value) {
        this(value, value);
    }

    public XPlatTickRange(long start, long end) {
        this._start = start;
        this._end = end;
    }

    private long _start;
    private long _end;

    @Override
    public int hashCode() {
        // Example: start 1 and end 2 give (1 << 16) + 2 = 65538 before the int cast.
        return (int)((this._start << 16) + this._end);
    }

    @Override
    public boolean equals(Object obj) {
        // A null result from Caster.dynamicCast gives false. Otherwise equality needs the same
        // stored order, so 5..2 and 2..5 are not equal.
        XPlatTickRange r = (XPlatTickRange)Caster.dynamicCast(obj, XPlatTickRange.class);
        if (r == null)
            return false;

        XPlatTickRange other = (XPlatTickRange)obj;
        return other != null && other._start == this._start && other._end == this._end;
    }

    public boolean getIsEmpty() {
        return this._start == this._end;
    }

    public long setStart(long value) {
        this._start = value;

        return value;
    }

    public long getStart() {
        return this._start;
    }

    public Calendar getStartDate() {
        return GanttDateUtilities.utcDateFromTicks(this._start);
    }

    public Calendar getLocalStartDate() {
        return GanttDateUtilities.convertUtcToLocal(this.getStartDate());
    }

    public long setEnd(long value) {
        this._end = value;

        return value;
    }

    public long getEnd() {
        return this._end;
    }

    public Calendar getEndDate() {
        return GanttDateUtilities.utcDateFromTicks(this._end);
    }

    public Calendar getLocalEndDate() {
        return GanttDateUtilities.convertUtcToLocal(this.getEndDate());
    }

    /**
     * Inclusive at both ends of the normalized view: the range 10..5 contains 5, 7 and 10.
     */
    public boolean contains(long value) {

        XPlatTickRange n = XPlatTickRange.normalize(this);
        boolean result = (value >= n._start && value <= n._end);
        XPlatTickRange.releaseIfDifferent(this, n);
        return result;
    }

    /**
     * True when the other range, once normalized, lies inside this one, including shared
     * endpoints.
     */
    public boolean containsRange(XPlatTickRange otherRange) {
        XPlatTickRange other = XPlatTickRange.normalize(otherRange);
        XPlatTickRange n = XPlatTickRange.normalize(this);
        boolean result = (other._start >= n._start && other._end <= n._end);
        XPlatTickRange.releaseIfDifferent(otherRange, other);
        XPlatTickRange.releaseIfDifferent(this, n);
        return result;
    }

    /**
     * Clips this range in place to the overlap, leaving it ascending. For example, this 10..0 and
     * range 5..20 give n = 0..10; they overlap, so this becomes 5..10 and the pooled n is
     * released. With no overlap, this keeps its values and false is returned.
     */
    public boolean intersect(XPlatTickRange range) {

        XPlatTickRange newRange = XPlatTickRange.normalize(range);
        XPlatTickRange n = XPlatTickRange.normalize(this);
        boolean result = (n._end >= newRange._start && n._start <= newRange._end);
        if (result) {
            this._start = newRange._start > n._start ? newRange._start : n._start;
            this._end = newRange._end < n._end ? newRange._end : n._end;
        }
        XPlatTickRange.releaseIfDifferent(range, newRange);
        XPlatTickRange.releaseIfDifferent(this, n);
        return result;
    }

    /**
     * Inclusive overlap test that changes neither range. Ranges that only touch, such as 0..5 and
     * 5..9, count as intersecting.
     */
    public boolean intersectsWith(XPlatTickRange otherRange) {
        XPlatTickRange other = XPlatTickRange.normalize(otherRange);
        XPlatTickRange n = XPlatTickRange.normalize(this);
        boolean result = (n._end >= other._start && n._start <= other._end);
        XPlatTickRange.releaseIfDifferent(otherRange, other);
        XPlatTickRange.releaseIfDifferent(this, n);
        return result;
    }

    /**
     * Widens this range, in ascending order, to cover the other range too.
     */
    public void union(XPlatTickRange otherRange) {
        // This range is normalized in place but the other only as a copy. For example, this 8..3
        // united with 10..12 gives 3..12.
        XPlatTickRange other = XPlatTickRange.normalize(otherRange);
        this.normalize();
        this._start = Math.min(this._start, other._start);
        this._end = Math.max(this._end, other._end);
        XPlatTickRange.releaseIfDifferent(otherRange, other);
    }

    /**
     * Moves both ends by the same amount, keeping length and direction.
     */
    public void offset(long offset) {
        this._start += offset;
        this._end += offset;
    }

    public void normalize() {
        if (this._end < this._start) {
            long temp = this._end;
            this._end = this._start;
            this._start = temp;
        }
    }

    public static XPlatTickRange normalize(XPlatTickRange range) {
        // Returns the argument itself when it is already ordered, otherwise a reversed copy from
        // the pool. Callers therefore release through releaseIfDifferent.
        return (range._end < range._start) ? XPlatTickRange.getOrCreate(range._end, range._start) : range;
    }

    public void removeTime() {
        // Rounds each end down to a multiple of ticksPerDay; Java's % keeps the sign, so negative
        // ticks move toward zero instead.
        this._start -= this._start % GanttDateUtilities.ticksPerDay;
        this._end -= this._end % GanttDateUtilities.ticksPerDay;
    }

    public boolean containsExclusive(double value) {
        // Half-open and applied to the stored order without normalizing: 0..10 contains 0 but not
        // 10, and a reversed range contains nothing.
        return value >= this._start && value < this._end;
    }

    public XPlatTickRange copy() {
        return XPlatTickRange.getOrCreate(this.getStart(), this.getEnd());
    }

    /**
     * Pool shared by all ranges: getOrCreate takes from its end and release appends to it, with no
     * size cap.
     */
    private static ArrayList _cachedRanges;

    /**
     * Reuses the last pooled instance, overwriting both ends, or allocates a new range when the
     * pool is empty or has not been created yet.
     */
    public static XPlatTickRange getOrCreate(long start, long end) {
        if (XPlatTickRange._cachedRanges != null && XPlatTickRange._cachedRanges.size() > 0) {
            int index = XPlatTickRange._cachedRanges.size() - 1;
            XPlatTickRange result = (XPlatTickRange)XPlatTickRange._cachedRanges.get(index);
            XPlatTickRange._cachedRanges.remove(index);
            result.setStart(start);
            result.setEnd(end);
            return result;
        }
        return new XPlatTickRange(start, end);
    }

    /**
     * With ignoreDirection false, a range stored reversed stays reversed after clipping: 10..0
     * with 5..20 becomes 5..10, then swaps to 10..5. With no overlap, nothing changes.
     */
    public boolean intersect(XPlatTickRange range, boolean ignoreDirection) {
        boolean rev = false;
        if (!ignoreDirection)
            rev = this._start > this._end;

        if (!this.intersect(range))
            return false;
        if (rev) {
            // revert start end
            long temp = this._end;
            this._end = this._start;
            this._start = temp;
        }
        return true;
    }

    public boolean intersectsWithExclusive(XPlatTickRange otherRange) {
        XPlatTickRange other = XPlatTickRange.normalize(otherRange);
        XPlatTickRange n = XPlatTickRange.normalize(this);

        // Strict comparisons, so ranges that only touch, such as 0..5 and 5..9, do not intersect
        // here.
        boolean result = (n._end > other._start && n._start < other._end);
        XPlatTickRange.releaseIfDifferent(otherRange, other);
        XPlatTickRange.releaseIfDifferent(this, n);
        return result;
    }

    public boolean hasSameValues(XPlatTickRange other) {
        // Same test as equals, but with no cast, and null gives false.
        return other != null && other._start == this._start && other._end == this._end;
    }

    public static void releaseIfDifferent(XPlatTickRange tickRange, XPlatTickRange cleanUp) {
        // Releases cleanUp only when it is a different object, so the range the caller passed in
        // is never pooled here.
        if (tickRange != cleanUp) {
            XPlatTickRange.release(cleanUp);
        }
    }

    public static void release(XPlatTickRange range) {
        if (XPlatTickRange._cachedRanges == null) {
            XPlatTickRange._cachedRanges = new ArrayList();
        }
        XPlatTickRange._cachedRanges.add(range);
    }
}
