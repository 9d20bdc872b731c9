/*
 * Tracks chart series highlights as they fade in, hold, and fade out, and advances their progress
 * on each animation tick. startHighlight registers a highlight or revives one that is fading out.
 * endHighlight only queues the highlight with a timestamp; a delayed callback through the
 * execution context later moves expired entries to OUT and invokes the ensure-animator action.
 * tick(progress) advances every highlight, drops fully faded ones, records which series need
 * redrawing, and recomputes the max, sum and total progress values. The execution context must be
 * set before endHighlight is called, because queueing reads its clock and schedules the check with
 * it.
 */
package com.lorvotor.mobile.controls;

/*internal*/
class HighlightingManager implements IHighlightingManager {

    /**
     * Defaults to DIRECTLY_OVER, which makes highlighting exclusive, an empty dirty-series list,
     * and a dismiss delay of 200 in the units of the execution context's relative time.
     */
    public HighlightingManager() {
        setHighlightingBehavior(SeriesHighlightingBehavior.DIRECTLY_OVER);
        setDirtySeries(new List__1<>(new TypeInfo(Series.class)));
        setDismissHighlightDelay(200);
    }

    private SeriesHighlightingBehavior _highlightingBehavior;

    public final SeriesHighlightingBehavior getHighlightingBehavior() {
        return _highlightingBehavior;
    }

    public final SeriesHighlightingBehavior setHighlightingBehavior(SeriesHighlightingBehavior value) {
        _highlightingBehavior = value;

        return value;
    }

    /**
     * True only for DIRECTLY_OVER. In that mode, queued ends for other series are ended at once,
     * and tick never uses the separate individual-item group.
     */
    private boolean getIsExclusiveHighlight() {
        return this.getHighlightingBehavior() == SeriesHighlightingBehavior.DIRECTLY_OVER;
    }

    /**
     * Supplies the relative clock and the delayed scheduling used by the end-highlight queue.
     */
    private IExecutionContext _executionContext;

    public final IExecutionContext getExecutionContext() {
        return _executionContext;
    }

    public final IExecutionContext setExecutionContext(IExecutionContext value) {
        _executionContext = value;

        return value;
    }

    /**
     * Called after checkEndingHighlights moves at least one highlight to OUT, so the fade-out
     * animation gets driven; when null, nothing is called.
     */
    private Action _ensureAnimator;

    public final Action getEnsureAnimator() {
        return _ensureAnimator;
    }

    public final Action setEnsureAnimator(Action value) {
        _ensureAnimator = value;

        return value;
    }

    /**
     * Null is ignored. Equal highlights, as judged by HighlightingInfoComparer, share one tracked
     * instance.
     */
    public void startHighlight(HighlightingInfo highlight) {
        if (highlight == null) {
            return;
        }
        // Settles queued ends that conflict with this highlight before the active lookup below.
        // This can re-key or end other entries.
        this.processQueuedEndHighlights(highlight);
        // Stays true until tick finds no active highlights left.
        this.setInProgress(true);

        // A new key starts in IN and goes into both the dictionary, used for lookup, and the list,
        // used for ordered iteration in tick; the two must hold the same instances.
        if (!_activeHighlights.containsKey(highlight)) {
            highlight.setState(HighlightingState.IN);
            _activeHighlights.setItem(highlight, highlight);
            _allHighlights.add(highlight);
        } else {
            // Continue with the stored instance, so state changes affect the object that tick
            // animates.
            highlight = _activeHighlights.getItem(highlight);
        }

        // A highlight that is fading out switches back to IN and keeps its current progress, so
        // the fade in resumes from the partially faded value instead of restarting at 0.
        if (highlight.getState() == HighlightingState.OUT) {
            // retarget
            highlight.setState(HighlightingState.IN);
        }
    }

    // merges or ends queued end highlights that conflict with a new highlight
    // and returns the highlight that should be used.
    private HighlightingInfo processQueuedEndHighlights(HighlightingInfo highlight) {
        // Holds the instance to reuse: either the exact queued match or the first queued
        // full-range end of the same series.
        HighlightingInfo biggestHighlight = null;

        // An exact key match is pulled out of the queue, so the pending timer will not end it; it
        // stays in the active collections.
        if (_queuedEndHighlights.containsKey(highlight)) {
            HighlightingInfo temp = _queuedEndHighlights.getItem(highlight);
            highlight = temp;

            biggestHighlight = highlight;
            _queuedEndHighlights.removeKey(highlight);
            _allQueuedEndHighlights.remove(highlight);
        }

        // Scratch list shared with checkEndingHighlights. Entries are gathered first and ended
        // after the loop, then the list is cleared.
        List__1<HighlightingInfo> toRemove = this._toRemove;
        HighlightingInfo temp2;

        for (int i = 0; i < _allQueuedEndHighlights.getCount(); i++) {

            temp2 = _allQueuedEndHighlights.inner[i];
            HighlightingInfo queuedEndHighlight = temp2;

            // we want to see if there's any ongoing end highlight animations,
            // for the same series (where both are full range highlights)
            if (queuedEndHighlight.getIsFullRange() &&
                            highlight.getIsFullRange() &&
                            highlight.getSeries() == queuedEndHighlight.getSeries()) {
                // The first full-range match is reused: it leaves the queue and is taken out of
                // the active collections before its indexes and exclusivity are copied from the
                // new highlight. It is then inserted again, so the dictionary stores it with its
                // updated fields.
                if (biggestHighlight == null) {
                    _queuedEndHighlights.removeKey(queuedEndHighlight);
                    _allQueuedEndHighlights.remove(queuedEndHighlight);

                    biggestHighlight = _activeHighlights.getItem(queuedEndHighlight);
                    _activeHighlights.removeKey(biggestHighlight);
                    _allHighlights.remove(biggestHighlight);
                    biggestHighlight.setStartIndex(highlight.getStartIndex());
                    biggestHighlight.setEndIndex(highlight.getEndIndex());
                    biggestHighlight.setIsExclusive(highlight.getIsExclusive());

                    _activeHighlights.setItem(biggestHighlight, biggestHighlight);
                    _allHighlights.add(biggestHighlight);
                } else {
                    // Any further full-range match for the same series is ended instead of being
                    // reused.
                    toRemove.add(queuedEndHighlight);
                }
            }

            // In exclusive mode, pending ends for other series are not left to wait out the
            // dismiss delay; they start fading at once.
            if (getIsExclusiveHighlight()) {
                // when highlighting behavior is exclusive (DirectlyOver),
                // remove everything but the highlight for current series
                if (queuedEndHighlight.getSeries() != highlight.getSeries()) {
                    toRemove.add(queuedEndHighlight);
                }
            }

            // we want to see if there's any ongoing end highlight for other items of the same series
            if (queuedEndHighlight.getSeries() == highlight.getSeries() &&
                    queuedEndHighlight.getIsMarker() == highlight.getIsMarker() &&
                    !queuedEndHighlight.getIsFullRange() &&
                    (queuedEndHighlight.getStartIndex() != highlight.getStartIndex() || queuedEndHighlight.getEndIndex() != highlight.getEndIndex())) {
                // Example: a new item highlight for range 3–3 of series S ends a queued
                // non-full-range end for 5–5 of S at once. A queued end with the same marker kind
                // and the same range does not match this test.
                toRemove.add(queuedEndHighlight);
            }

        }

        HighlightingInfo temp3;
        // endHighlightCore switches each collected highlight to OUT, and tick then fades it.
        for (int i = 0; i < toRemove.getCount(); i++) {
            temp3 = toRemove.inner[i];
            this._allQueuedEndHighlights.remove(temp3);
            this._queuedEndHighlights.removeKey(temp3);
            this.endHighlightCore(temp3);
        }

        toRemove.clear();

        // Callers get the reused instance when one was found, otherwise the highlight they passed
        // in.
        if (biggestHighlight != null) { return biggestHighlight; }
        return highlight;
    }

    /**
     * Null and unknown highlights are ignored. Known ones are resolved to the stored instance and
     * only queued, so the fade out begins after the dismiss delay rather than now.
     */
    public void endHighlight(HighlightingInfo highlight) {
        if (highlight == null) {
            return;
        }

        if (!_activeHighlights.containsKey(highlight)) {
            return;
        }
        highlight = _activeHighlights.getItem(highlight);

        this.queueEndHighlight(highlight);
    }

    /**
     * Serves both as the interval for the first delayed check and as the threshold each queued
     * highlight must wait.
     */
    public int setDismissHighlightDelay(int value) {
        this._dismissHighlightDelay = value;
        return value;
    }

    public int getDismissHighlightDelay() {
        return this._dismissHighlightDelay;
    }

    private void queueEndHighlight(HighlightingInfo highlight) {
        // An entry that is already queued keeps its original EndingStart, so repeated end calls do
        // not push its deadline back. Example: queued at 100 with delay 200, ended again at 150,
        // it is still due at 300.
        if (this._queuedEndHighlights.containsKey(highlight)) {
            // if this highlight is already in the queue we're fine
            HighlightingInfo existing = this._queuedEndHighlights.getItem(highlight);
        } else {
            // if not then we add it
            this._queuedEndHighlights.add(highlight, highlight);
            this._allQueuedEndHighlights.add(highlight);
            // we record the time only when we add to the queue for the first time
            highlight.setEndingStart(this.getExecutionContext().getCurrentRelativeTime());
        }

        // we want to avoid multiple timers being started here. that's why we set
        // endingCheckNeeded to true here but only queue a timed check if not already
        // queued before
        this._endingCheckNeeded = true;
        if (!this._endingCheckQueued) {
            this._endingCheckQueued = true;
            // The callback runs checkEndingHighlights after the dismiss delay; that method clears
            // _endingCheckQueued so a later end can schedule again.
            this.getExecutionContext().executeDelayed(new ExecutionContextExecuteCallback(this, "Lorvotor.Controls.Charts.HighlightingManager.CheckEndingHighlights") {
                public void invoke() {
                    checkEndingHighlights();
                }
            }, this.getDismissHighlightDelay());
        }
    }

    /**
     * Clears the queued flag first, so a re-schedule below or a later queueEndHighlight can start
     * a new timer.
     */
    private void checkEndingHighlights() {
        this._endingCheckQueued = false;

        // _endingCheckNeeded is only reset by clear(), so a timer still pending after clear()
        // returns here without doing anything.
        if (!this._endingCheckNeeded) {
            return;
        }

        List__1<HighlightingInfo> toRemove = this._toRemove;
        HighlightingInfo temp;
        long timeSinceEnding;

        long currentRelativeTime = this.getExecutionContext().getCurrentRelativeTime();

        long maxDelay = 0;
        for (int i = 0; i < this._allQueuedEndHighlights.getCount(); i++) {

            temp = this._allQueuedEndHighlights.inner[i];
            HighlightingInfo queuedEndHighlight = temp;

            // Example with delay 200 at time 350: an entry with EndingStart 100 has waited 250 and
            // ends; one with EndingStart 250 has waited 100 and stays queued.
            timeSinceEnding = currentRelativeTime - queuedEndHighlight.getEndingStart();
            if (timeSinceEnding >= this.getDismissHighlightDelay()) {
                toRemove.add(queuedEndHighlight);
            } else {
                // Tracks the longest remaining wait among entries still pending; in the example
                // above that is 200 − 100 = 100.
                maxDelay = Math.max(maxDelay, this.getDismissHighlightDelay() - (currentRelativeTime - queuedEndHighlight.getEndingStart()));
            }
        }

        HighlightingInfo temp3;
        for (int i = 0; i < toRemove.getCount(); i++) {
            temp3 = toRemove.inner[i];
            this._allQueuedEndHighlights.remove(temp3);
            this._queuedEndHighlights.removeKey(temp3);
            // Each expired entry leaves both queue collections before it turns OUT, so it is not
            // processed twice.
            this.endHighlightCore(temp3);
        }

        // some highlights started ending, so make sure the animation runs
        if (toRemove.getCount() > 0 && this.getEnsureAnimator() != null) {
            this.getEnsureAnimator().invoke();
        }

        toRemove.clear();

        // The next check is scheduled after the largest remaining wait. When elapsed times are not
        // negative that wait never exceeds the dismiss delay, so the int cast keeps the value.
        if (maxDelay > 0) {
            // re-queue timed check as we still have pending highlights
            this._endingCheckNeeded = true;
            this._endingCheckQueued = true;
            this.getExecutionContext().executeDelayed(new ExecutionContextExecuteCallback(this, "Lorvotor.Controls.Charts.HighlightingManager.CheckEndingHighlights") {
                public void invoke() {
                    checkEndingHighlights();
                }
            }, (int) maxDelay);
        }
    }

    /**
     * IN becomes OUT with its progress kept, so the fade out starts from a partial value. STATIC
     * becomes OUT at full progress 1. A highlight already in OUT is left unchanged.
     */
    private void endHighlightCore(HighlightingInfo highlight) {
        if (highlight.getState() == HighlightingState.IN) {
            highlight.setState(HighlightingState.OUT);
        }

        if (highlight.getState() == HighlightingState.STATIC) {
            highlight.setState(HighlightingState.OUT);
            highlight.setProgress(1);
        }
    }

    /**
     * Drops every highlight and queued end without animating and zeroes all aggregates; a pending
     * delayed check then returns early because _endingCheckNeeded is false.
     */
    public void clear() {
        this._allQueuedEndHighlights.clear();
        this._queuedEndHighlights.clear();
        this._endingCheckNeeded = false;

        this._allHighlights.clear();
        this._activeHighlights.clear();
        this.setMaxHighlightingProgress(0);
        this.setSumHighlightingProgress(0);
        this.setMaxMarkerHighlightingProgress(0);
        this.setSumMarkerHighlightingProgress(0);
        this.setTotalHighlightingProgress(0);
    }

    /**
     * The list gives tick an ordered pass, and the dictionary gives comparer-based lookup; every
     * add or remove must touch both.
     */
    private List__1<HighlightingInfo> _allHighlights = new List__1<>(new TypeInfo(HighlightingInfo.class));
    private Dictionary__2<HighlightingInfo, HighlightingInfo> _activeHighlights = new Dictionary__2<>(new TypeInfo(HighlightingInfo.class), new TypeInfo(HighlightingInfo.class), new HighlightingInfoComparer());

    /**
     * Pair of queued ends kept in sync the same way: the dictionary for key lookup, the list for
     * iteration by index.
     */
    private List__1<HighlightingInfo> _allQueuedEndHighlights = new List__1<>(new TypeInfo(HighlightingInfo.class));
    private Dictionary__2<HighlightingInfo, HighlightingInfo> _queuedEndHighlights = new Dictionary__2<>(new TypeInfo(HighlightingInfo.class), new TypeInfo(HighlightingInfo.class), new HighlightingInfoComparer());

    /**
     * _endingCheckNeeded records pending work; _endingCheckQueued ensures at most one delayed
     * check is scheduled at a time.
     */
    private boolean _endingCheckNeeded = false;
    private boolean _endingCheckQueued = false;
    private long _checkTime = 0;
    private int _dismissHighlightDelay;

    private List__1<HighlightingInfo> _toRemove = new List__1<>(new TypeInfo(HighlightingInfo.class));

    /**
     * Finds the highlight that covers the requested range for the same series, compared by
     * reference, and the same marker kind. A full-range highlight covers any range. Example: a
     * stored range 2–6 covers a request for 3–4 but not 5–8.
     */
    public HighlightingInfo getHighlightingInfo(Series series, IFastItemsSource item, int startIndex, int endIndex, boolean isMarker) {
        HighlightingInfo temp, temp2, specificHighlight = null;

        // prefer highlights that are fading in or fully shown
        for (int i = 0; i < this._allHighlights.getCount(); i++) {

            temp = this._allHighlights.inner[i];
            HighlightingInfo h = temp;

            int hStartIndex = h.getStartIndex();
            int hEndIndex = h.getEndIndex();

            if ((startIndex >= hStartIndex && endIndex <= hEndIndex ||
                    h.getIsFullRange()) &&
                    h.getIsMarker() == isMarker &&
                    series == h.getSeries() &&
                    (h.getState() == HighlightingState.IN || h.getState() == HighlightingState.STATIC)) {
                // The first pass returns the first IN or STATIC match in list order.
                return h;
            }
        }

        // otherwise fall back to highlights that are fading out
        for (int i = 0; i < this._allHighlights.getCount(); i++) {

            temp2 = this._allHighlights.inner[i];
            HighlightingInfo h = temp2;

            int hStartIndex = h.getStartIndex();
            int hEndIndex = h.getEndIndex();

            if ((startIndex >= hStartIndex && endIndex <= hEndIndex ||
                    h.getIsFullRange()) &&
                    h.getIsMarker() == isMarker &&
                    series == h.getSeries() &&
                    (h.getState() == HighlightingState.OUT)) {
                // When nothing is fading in or held, the first OUT match is used; the result is
                // null when there is no match at all.
                specificHighlight = h;
                break;
            }
        }

        return specificHighlight;
    }

    /**
     * Rebuilt by every tick with the series whose highlights changed, each listed once.
     */
    public List__1<Series> setDirtySeries(List__1<Series> value) {
        this._dirtySeries = value;
        return value;
    }

    public List__1<Series> getDirtySeries() {
        return this._dirtySeries;
    }

    private boolean _allDirty;

    /**
     * Set by tick when any highlighted series fades other series, which needs a full redraw
     * instead of the per-series list.
     */
    public boolean setAllDirty(boolean value) {
        this._allDirty = value;
        return value;
    }

    public boolean getAllDirty() {
        return this._allDirty;
    }

    private List__1<Series> _dirtySeries;
    /**
     * Used to keep duplicates out of the dirty-series list within one tick.
     */
    private Dictionary__2<Series, Boolean> _dirtySeriesMap = new Dictionary__2<>(new TypeInfo(Series.class), new TypeInfo(Boolean.class));
    /**
     * The progress seen by the previous tick; it is reset to 0 when animation stops, so the next
     * run measures its step from 0.
     */
    private double _lastProgress;

    /**
     * Per-series sums for the total computation; _progressingSeries keeps the order in which
     * series first appear.
     */
    private Dictionary__2<Series, HighlightingData> _progressing = new Dictionary__2<>(new TypeInfo(Series.class), new TypeInfo(HighlightingData.class));
    private List__1<Series> _progressingSeries = new List__1<>(new TypeInfo(Series.class));

    /**
     * Returns true while any highlight is still moving toward its target, that is, anything not
     * yet at 1 while fading in or not yet at 0 while fading out.
     */
    public boolean tick(double progress) {
        this._dirtySeriesMap.clear();
        this.getDirtySeries().clear();

        this._progressing.clear();
        this.setAllDirty(false);

        double step;

        double previousProgress = this._lastProgress;

        // the animation progress wraps around from 1 back to 0
        if (previousProgress > progress) {
            // Example of a wrap: previous 0.9 and current 0.1 give a step of 1 − 0.9 + 0.1 = 0.2.
            step = 1 - previousProgress + progress;
        } else {
            // Example without a wrap: 0.3 to 0.5 gives a step of 0.2.
            step = progress - previousProgress;
        }

        this._lastProgress = progress;

        // Fully faded highlights are collected here and removed after the loop, so the list is not
        // changed while it is being walked.
        List__1<HighlightingInfo> removed = new List__1<>(new TypeInfo(HighlightingInfo.class));
        boolean active = false;
        HighlightingInfo temp, current;
        HighlightingState theState;
        double delta;
        double percent, percentTotal, percentMarker, percentIndCombined;
        HighlightingData seriesData;
        boolean anyFullRangeIn = false;
        boolean markerDirty = false;
        boolean anyIndCombinedIn = false;
        double oSum = 0, oSumMarker = 0, oSumIndCombined = 0;

        this.setMaxHighlightingProgress(0);
        this.setSumHighlightingProgress(0);
        this.setMaxMarkerHighlightingProgress(0);
        this.setSumMarkerHighlightingProgress(0);
        this.setTotalHighlightingProgress(0);

        double seriesExclusiveSum = 0;
        double markerSum = 0;
        double totalIndCombinedSum = 0;

        // The first pass measures, per group, how far fading in and fading out would move this
        // step, each capped by the distance left. The groups are markers, individual items
        // (non-exclusive mode, not full range), and all others.
        for (int i = 0; i < this._allHighlights.getCount(); i++) {

            temp = this._allHighlights.inner[i];
            current = temp;

            theState = current.getState();
            delta = step;

            if (theState == HighlightingState.IN) {
                if (current.getIsMarker()) {
                    markerSum += Math.min(1 - current.getProgress(), delta);
                    markerDirty = true;
                } else if (!getIsExclusiveHighlight() && !current.getIsFullRange()) {
                    totalIndCombinedSum += Math.min(1 - current.getProgress(), delta);
                    anyIndCombinedIn = true;
                } else {
                    seriesExclusiveSum += Math.min(1 - current.getProgress(), delta);
                    anyFullRangeIn = true;
                }
            }

            if (theState == HighlightingState.OUT) {
                if (current.getIsMarker()) {
                    oSumMarker += Math.min(current.getProgress(), delta);
                } else if (!getIsExclusiveHighlight() && !current.getIsFullRange()) {
                    oSumIndCombined += Math.min(current.getProgress(), delta);
                } else {
                    oSum += Math.min(current.getProgress(), delta);
                }

            }
        }

        // when something of the same kind is fading in, fading out is slowed
        // so that it does not outpace the fade in
        percentTotal = (anyFullRangeIn && oSum > seriesExclusiveSum) ? (seriesExclusiveSum / oSum) : 1;
        // Example: markers fading in move 0.1 in total and markers fading out would move 0.4, so
        // percentMarker is 0.25 and the fade out moves a quarter as far. With nothing of that kind
        // fading in, the factor is 1.
        percentMarker = (markerDirty && oSumMarker > markerSum) ? (markerSum / oSumMarker) : 1;
        // The individual group falls back to percentTotal when it has no fade in of its own or is
        // not outpaced.
        percentIndCombined = (anyIndCombinedIn && oSumIndCombined > totalIndCombinedSum) ? (totalIndCombinedSum / oSumIndCombined) : percentTotal;

        for (int i = 0; i < this._allHighlights.getCount(); i++) {

            temp = this._allHighlights.inner[i];
            current = temp;

            theState = current.getState();
            delta = step;
            // In exclusive mode no highlight joins the individual group, so percentIndCombined
            // equals percentTotal and non-full-range items are scaled the same way as in the first
            // pass.
            if (theState == HighlightingState.OUT) {
                percent = Math.min(delta, current.getProgress());
                if (current.getIsMarker()) {
                    percent *= percentMarker;
                } else if (current.getIsFullRange()) {
                    percent *= percentTotal;
                } else {
                    percent *= percentIndCombined;
                }
                current.setProgress(current.getProgress() - percent);

            } else {
                // IN and STATIC both advance by the full step; STATIC is pinned back to 1 just
                // below.
                current.setProgress(current.getProgress() + delta);
            }

            if (theState == HighlightingState.STATIC) {
                current.setProgress(1);
            }

            // Clamping keeps progress within 0..1, whatever the step size.
            if (current.getProgress() > 1) {
                current.setProgress(1);
            }

            if (current.getProgress() < 0) {
                current.setProgress(0);
            }

            // The marker and non-marker aggregates are kept apart and rebuilt from zero on each
            // tick.
            if (current.getIsMarker()) {
                setMaxMarkerHighlightingProgress(Math.max(current.getProgress(), this.getMaxMarkerHighlightingProgress()));
                setSumMarkerHighlightingProgress(this.getSumMarkerHighlightingProgress() + current.getProgress());
            } else {
                setMaxHighlightingProgress(Math.max(current.getProgress(), this.getMaxHighlightingProgress()));
                setSumHighlightingProgress(this.getSumHighlightingProgress() + current.getProgress());
            }

            if (theState != HighlightingState.OUT && current.getProgress() != 1) {
                active = true;
            }
            if (theState == HighlightingState.OUT && current.getProgress() != 0) {
                active = true;
            }

            // A finished fade in becomes STATIC; from the next tick on it no longer counts as
            // active.
            if (current.getProgress() == 1 && theState == HighlightingState.IN) {
                // fade in is completed
                current.setState(HighlightingState.STATIC);
            }

            // Only highlights that were fading out and have reached 0 get removed.
            if (current.getProgress() == 0 && theState == HighlightingState.OUT) {
                removed.add(current);
            }

            // A series that fades other series marks everything dirty instead of adding itself to
            // the list.
            if (isCrossSeriesHighlight(current.getSeries())) {
                this.setAllDirty(true);
            } else {
                if (!this._dirtySeriesMap.containsKey(current.getSeries())) {
                    this._dirtySeriesMap.add(current.getSeries(), true);
                    this.getDirtySeries().add(current.getSeries());
                }
            }
        }

        // Each removal touches both active collections, so they stay in sync.
        IEnumerator__1 enumerator = removed.getEnumerator();
        while (enumerator.moveNext()) {
            HighlightingInfo h = (HighlightingInfo) enumerator.getCurrent();
            this._activeHighlights.removeKey(h);
            this._allHighlights.remove(h);
        }

        // With no highlights left, the manager is no longer in progress and every aggregate is 0.
        if (this._activeHighlights.getCount() == 0) {
            this.setInProgress(false);
            this.setMaxHighlightingProgress(0);
            this.setSumHighlightingProgress(0);
            this.setMaxMarkerHighlightingProgress(0);
            this.setSumMarkerHighlightingProgress(0);
            this.setTotalHighlightingProgress(0);
        }

        int seriesCountExc = 0, seriesCountReg = 0, seriesCountMarker = 0;
        double seriesExcTotal = 0;
        double valExc = 0, valReg = 0, valMarker = 0;

        this._progressingSeries.clear();

        // The sums per series are split into markers, exclusive full range, non-exclusive full
        // range, and individual items.
        for (int ii = 0; ii < this._allHighlights.getCount(); ii++) {

            temp = this._allHighlights.inner[ii];
            current = temp;

            if (this._progressing.containsKey(current.getSeries())) {
                seriesData = this._progressing.getItem(current.getSeries());
            } else {

                seriesData = new HighlightingData();
                seriesData.individualSeriesSum = 0;
                seriesData.seriesSum = 0;
                seriesData.series = current.getSeries();
                seriesData.markerSum = 0;
                seriesData.seriesExclusiveSum = 0;

                this._progressing.add(current.getSeries(), seriesData);
                this._progressingSeries.add(current.getSeries());
            }

            if (current.getIsMarker()) {
                seriesData.markerSum += current.getProgress();
            } else {
                if (current.getIsFullRange()) {
                    if (current.getIsExclusive()) {
                        seriesData.seriesExclusiveSum += current.getProgress();
                    } else {
                        seriesData.seriesSum += current.getProgress();
                    }
                } else {
                    seriesData.individualSeriesSum += current.getProgress();
                }
            }
        }

        if (this.getIsExclusiveHighlight()) {
            // exclusive behavior: the total follows the larger of the two sums
            this.setTotalHighlightingProgress(Math.max(this.getSumHighlightingProgress(), this.getSumMarkerHighlightingProgress()));
        } else {
            // In non-exclusive mode, sums are gathered across series, and each count records how
            // many series contribute to a kind.
            for (int ii = 0; ii < this._progressingSeries.getCount(); ii++) {
                seriesData = this._progressing.getItem(this._progressingSeries.inner[ii]);
                if (seriesData.individualSeriesSum > 0) {
                    seriesCountReg++;
                }
                if (seriesData.markerSum > 0) {
                    seriesCountMarker++;
                }
                if (seriesData.seriesSum > 0) {
                    seriesCountExc++;
                }
                valReg += seriesData.individualSeriesSum;
                valExc += seriesData.seriesSum;
                seriesExcTotal += seriesData.seriesExclusiveSum;
                valMarker += seriesData.markerSum;
            }

            // average the sums over the series contributing to them
            valMarker /= seriesCountMarker > 0 ? seriesCountMarker : 1;

            // The non-exclusive full-range sum is averaged only under
            // NEAREST_ITEMS_RETAIN_MAIN_SHAPES; otherwise it stays a plain sum. The exclusive
            // full-range sum is never averaged.
            if (this.getHighlightingBehavior() == SeriesHighlightingBehavior.NEAREST_ITEMS_RETAIN_MAIN_SHAPES && seriesCountExc > 0) {
                valExc /= seriesCountExc;
            }

            // Example: individual sums of 0.4 and 0.8 over two series give valReg 0.6.
            if (seriesCountReg > 0) {
                valReg /= seriesCountReg;
            }

            // The total follows whichever kind is furthest along.
            this.setTotalHighlightingProgress(Math.max(seriesExcTotal, Math.max(valReg, Math.max(valExc, valMarker))));
        }

        if (!active) {
            this._lastProgress = 0;
        }

        return active;
    }

    /**
     * True for both fade-others modes; tick uses this to decide between marking all series dirty
     * and marking one.
     */
    public boolean isCrossSeriesHighlight(Series series) {
        return series.getActualHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS ||
                series.getActualHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS_SPECIFIC;
    }

    private double _sumMarkerHighlightingProgress;

    /**
     * Set by startHighlight and cleared by tick once no active highlights remain; clear() leaves
     * it unchanged.
     */
    public boolean setInProgress(boolean value) {
        this._inProgress = value;
        return value;
    }

    public boolean getInProgress() {
        return this._inProgress;
    }

    private boolean _inProgress;

    public double setSumMarkerHighlightingProgress(double value) {
        this._sumMarkerHighlightingProgress = value;
        return value;
    }

    public double getSumMarkerHighlightingProgress() {
        return this._sumMarkerHighlightingProgress;
    }

    /**
     * These aggregates are recomputed from zero on each tick and zeroed by clear().
     */
    private double _maxMarkerHighlightingProgress;
    private double _sumHighlightingProgress;
    private double _totalHighlightingProgress;
    private double _maxHighlightingProgress;

    public double setMaxHighlightingProgress(double value) {
        this._maxHighlightingProgress = value;
        return value;
    }

    public double getMaxHighlightingProgress() {
        return this._maxHighlightingProgress;
    }

    public double setSumHighlightingProgress(double value) {
        this._sumHighlightingProgress = value;
        return value;
    }

    public double getSumHighlightingProgress() {
        return this._sumHighlightingProgress;
    }

    public double setMaxMarkerHighlightingProgress(double value) {
        this._maxMarkerHighlightingProgress = value;
        return value;
    }

    public double getMaxMarkerHighlightingProgress() {
        return this._maxMarkerHighlightingProgress;
    }

    public double setTotalHighlightingProgress(double value) {
        this._totalHighlightingProgress = value;
        return value;
    }

    public double getTotalHighlightingProgress() {
        return this._totalHighlightingProgress;
    }

}
