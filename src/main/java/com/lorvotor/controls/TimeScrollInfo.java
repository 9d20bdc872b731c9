package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Func__2;

/**
 * Class that calculates time scrolling extents.
 <p>
 This class handles all calculations to do with excluding weekends from time scrolling, and calculating range extents.
 </p><p>
 The basic calculation is made up of the following parts:
 <ol>
 <li>The other extent, taken from the unit extent</li>
 <li>The required range, which is extended to contain all item ticks</li>
 <li>The page range, which is limited to MaxElementExtent</li>
 <li>The in view range, set from scroll offsets</li>
 </ol>
 </p>
 */
class TimeScrollInfo {
    private XPlatTickRange _absoluteRange; //set from calculations, not editable.
    private WeekendCalculator _weekendCalculator;
    private TimescaleUnitExtent _unitExtent;
    private boolean _hideWeekends;
    private boolean _hideWeekendsResolved = false;

    private XPlatTickRange _requiredRange;
    private XPlatTickRange _pageRange;
    private XPlatTickRange _inViewRange;

    static final double MaxElementExtent = 25000000; //maximum extent of the page range, larger ranges are limited to this
    /** extent used in place of an infinite available extent */
    private static final double ExtentInInfiniteContainer = 400;

    private double _percentStartOffset = 0;
    private double _percentEndOffset = 0;

    private Func__2<Calendar, XPlatTickRange> _getSmallestRange;

    public TimeScrollInfo(Func__2<Calendar, XPlatTickRange> getSmallestRange) {
        _getSmallestRange = getSmallestRange;
    }
    private void updateHideWeekendsResolved(){
        // Weekends are hidden only when requested, a calculator is set, and its day count is
        // between 1 and 6; a count of 0 or 7 turns hiding off.
        _hideWeekendsResolved = _hideWeekends && _weekendCalculator != null && _weekendCalculator.getDayCount() > 0 && _weekendCalculator.getDayCount() < 7;
    }

    public void initialize(TimescaleUnitExtent unitExtent){
        _unitExtent = unitExtent;
    }

    private double _availableExtent = Double.NaN;

    private double _absoluteExtent;

    private double _actualAbsoluteExtent;

    /**
     * Ticks falling in hidden weekends are removed from the span before it is converted to an
     * extent.
     */
    public double calculateExtent(long minTicks, long maxTicks){
        long tickSpan = maxTicks - minTicks;

        long ticksToExclude = 0;

        if (_hideWeekendsResolved){
            ticksToExclude = _weekendCalculator.getWeekendTicks(minTicks, maxTicks);
        }

        tickSpan -= ticksToExclude;

        double extent =  _unitExtent.getExtent(tickSpan);
        return extent;
    }

    /**
     * The offset is in extent units, scaled by ticksPerPixel and truncated toward zero; e.g. 1000
     * ticks per pixel and offset 50.5 give origin + 50500. With weekends hidden, weekend days are
     * skipped.
     */
    private long calculateDateFromOffset(long ticksOrigin, double offset){
        if (_hideWeekendsResolved){
            return _weekendCalculator.addWeekdays(ticksOrigin, offset, _unitExtent.ticksPerPixel);
        }
        else
            return ticksOrigin + (long)(_unitExtent.ticksPerPixel * offset);
    }

    /**
     * Extends the required range to ensure it includes the given ticks value, if it isn't already inside the range.
     * @param ticks the requested ticks value, which needs to be contained within the required range
     * @return true if the required range was changed
     */
    public boolean extendRequiredRange(long ticks){
        // The first value creates a zero-length range; later values only grow it, and a value
        // already inside returns false.
        if (_requiredRange == null){
            _requiredRange = XPlatTickRange.getOrCreate(ticks, ticks);
            return true;
        }
        else{
            if (ticks < _requiredRange.getStart()){
                _requiredRange.setStart(ticks);
                return true;

            } else if (ticks > _requiredRange.getEnd()){
                _requiredRange.setEnd(ticks);
                return true;
            }
        }

        //(No changes were needed)
        return false;

    }

    /**
     * Returns the value passed, not whether it changed; the resolved flag is recomputed only on a
     * change.
     */
    public boolean setHideWeekends(boolean value){
        if (value != _hideWeekends){
            _hideWeekends = value;
            updateHideWeekendsResolved();
        }
        return value;
    }
    public boolean getHideWeekends(){
        return _hideWeekends;
    }

    public boolean getHideWeekendsResolved(){
        return _hideWeekendsResolved;
    }

    /**
     * Compared by reference; the resolved flag is recomputed only when a different calculator is
     * set.
     */
    public WeekendCalculator setWeekendCalculator(WeekendCalculator value){
        if (value != _weekendCalculator){
            _weekendCalculator = value;
            updateHideWeekendsResolved();
        }
        return value;
    }
    public WeekendCalculator getWeekendCalculator(){
        return _weekendCalculator;
    }

    /** Gets the minimum of the required range containing all items, or the current date if there is none. */
    public long getRequiredMin(){
        return getRangeDate(_requiredRange, true);
    }
    /** Gets the maximum of the required range containing all items, or the current date if there is none. */
    public long getRequiredMax(){
        return getRangeDate(_requiredRange, false);
    }
    /** Gets the start of the page range, or the current date if there is none. */
    public long getPageMin(){
        return getRangeDate(_pageRange, true);
    }
    /** Gets the end of the page range, or the current date if there is none. */
    public long getPageMax(){
        return getRangeDate(_pageRange, false);
    }
    public boolean getHasInViewRange(){
        return _inViewRange != null;
    }
    /** Gets the start of the in view range, or the current date if there is none. */
    public long getInViewMin(){
        return getRangeDate(_inViewRange, true);
    }
    /** Gets the end of the in view range, or the current date if there is none. */
    public long getInViewMax(){
        return getRangeDate(_inViewRange, false);
    }
    /** Gets the start of the absolute range, or the current date if there is none. */
    public long getMin(){
        return getRangeDate(_absoluteRange, true);
    }
    /** Gets the end of the absolute range, or the current date if there is none. */
    public long getMax(){
        return getRangeDate(_absoluteRange, false);
    }

    public double getAbsoluteExtent(){
        return _absoluteExtent;
    }

    public double getActualAbsoluteExtent(){
        return _actualAbsoluteExtent;
    }

    public double getOtherExtentTotal(){
        return _unitExtent.otherExtentTotal;
    }

    /**
     Updates the page range and the absolute range depending on the given available extent.
     <p>
     The absolute extent and the page range never exceed MaxElementExtent.
     </p>
     */
    public void updateAvailableExtent(double value){
        _availableExtent = value;

        double maxExtent = value;
        // An infinite extent would make the padding offsets infinite, so a fixed 400 is used
        // instead.
        if (Double.isInfinite(maxExtent)){
            //an infinite container uses a fixed extent
            maxExtent = ExtentInInfiniteContainer;
        }

        long startTicks = getRequiredMin();
        long endTicks = getRequiredMax();
        //the page range corresponds to the extent:
        double startOffset = -maxExtent * _percentStartOffset;
        // The percent offsets pad the required range by a fraction of the extent; e.g. extent 1000
        // and start offset 0.1 move the start 100 units earlier.
        double endOffset = maxExtent * _percentEndOffset;
        startTicks = calculateDateFromOffset(startTicks, startOffset);
        endTicks = calculateDateFromOffset(endTicks, endOffset);

        // start at the beginning of the smallest range containing the start date
        Calendar drilledDownRangeStartDate = GanttDateUtilities.utcDateFromTicks(startTicks);
        XPlatTickRange minimumRange = _getSmallestRange.invoke(drilledDownRangeStartDate);

        // The start snaps back to the beginning of the smallest range containing it; a null result
        // keeps the padded start.
        if (minimumRange != null)
            startTicks = minimumRange.getStart();

        double newAbsoluteExtent;
        newAbsoluteExtent = calculateExtent(startTicks, endTicks);

        // Created once and then updated in place.
        if(_pageRange == null){
            _pageRange = XPlatTickRange.getOrCreate(startTicks, endTicks);
        }

        // set extent

        _actualAbsoluteExtent = newAbsoluteExtent;

        if(newAbsoluteExtent <= MaxElementExtent){
            _absoluteExtent = newAbsoluteExtent;

            _pageRange.setStart(startTicks);
            _pageRange.setEnd(endTicks);

        } else {

            _absoluteExtent = MaxElementExtent;

            // When capped, the page window keeps its previous start where it can, and moves only
            // as far as needed to stay inside start to end.
            if(_pageRange.getStart() < startTicks) {
                // cover [start, start + MaxElementExtent]
                _pageRange.setStart(startTicks);
                _pageRange.setEnd(calculateDateFromOffset(startTicks, MaxElementExtent));
            } else {
                // end of a MaxElementExtent range beginning at the current page start
                long newStartTicks = calculateDateFromOffset(_pageRange.getStart(), MaxElementExtent);
                if(endTicks >= newStartTicks) {
                    // cover [pageStart, pageStart + MaxElementExtent]
                    _pageRange.setEnd(newStartTicks);
                } else {
                    // cover [end - MaxElementExtent, end]
                    _pageRange.setEnd(endTicks);
                    _pageRange.setStart(calculateDateFromOffset(endTicks, -MaxElementExtent));
                }
            }
        }

        // The absolute range always spans the full uncapped start to end.
        if(_absoluteRange == null){
            _absoluteRange = XPlatTickRange.getOrCreate(startTicks, endTicks);
        } else {
            _absoluteRange.setStart(startTicks);
            _absoluteRange.setEnd(endTicks);
        }
    }

    public double getOtherExtent(int depth){
        return _unitExtent.getOtherExtent(depth);
    }

    /**
     * Gets the ticks value at the given scroll offset from the start of the page range.
     */
    public long getTicksFromScrollOffset(double offsetTicks){
        // The offset is counted from the page start and scaled like an extent, not added as raw
        // ticks.
        return calculateDateFromOffset(getPageMin(), offsetTicks);
    }

    public void ensureDateIsInView(Calendar date){
        // The date is converted from local time to UTC before looking up its smallest range.
        Calendar date2 = GanttDateUtilities.convertLocalToUtc(date);
        XPlatTickRange rangeToContain = _getSmallestRange.invoke(date2);

        if(_inViewRange != null && _inViewRange.containsRange(rangeToContain))
            return;

        if(_pageRange != null && !_pageRange.containsRange(rangeToContain)){
            extendRequiredRange(rangeToContain.getStart());
            extendRequiredRange(rangeToContain.getEnd());
            updateAvailableExtent(_availableExtent);
        }
    }

    /**
     * Both offsets are counted from the page start, so the page range should be set first.
     */
    public void setInViewRange(double startRangeOffset, double endRangeOffset){
        long startTicks = this.getTicksFromScrollOffset(startRangeOffset);
        long endTicks = this.getTicksFromScrollOffset(endRangeOffset);
        if (_inViewRange == null)
            _inViewRange = XPlatTickRange.getOrCreate(startTicks, endTicks);
        else{
            _inViewRange.setStart(startTicks);
            _inViewRange.setEnd(endTicks);
        }
    }

    /**
     * With no range yet, today in UTC is returned, so these getters never fail but follow the
     * clock.
     */
    private long getRangeDate(XPlatTickRange range, boolean useMin){
        if (range == null){
            //no range yet: use the current date in UTC
            Calendar current = GanttDateUtilities.today();
            current = GanttDateUtilities.convertLocalToUtc(current);
            return GanttDateUtilities.ticksFromUtcDate(current);
        }
        else if (useMin) {
            return range.getStart();
        }else
            return range.getEnd();
    }
}
