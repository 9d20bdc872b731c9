/*
 * Lays out categories around a circle so that each item's angle is proportional to its value in a
 * registered numeric column, and folds items below a threshold into one extra "others" slice
 * appended at the end. ensureSumCore rebuilds cached start and width fractions, where 1.0 is a
 * full turn, whenever _sumDirty is set. Property changes, items-source events and value-column
 * swaps set that flag. The layout queries and rendering call ensureSumCore before reading the
 * lists. Folded items keep a NaN width so their labels are skipped, and their source items are
 * gathered into the OthersCategoryContext that label lookups recognize.
 */
package com.lorvotor.mobile.controls;

import java.util.HashMap;

class ProportionalCategoryAngleAxis extends CategoryAngleAxis implements ICoalescingModerator {
    /**
     * Returns the one internal context created with the field; ensureSumCore refills its items
     * with the source items folded into the others slice.
     */
    public OthersCategoryContext getOthersContext() {
        return _othersContext;
    }

    private Object _externalOthersContext;

    protected Object setExternalOthersContext(Object value) {
        _externalOthersContext = value;
        return value;
    }

    protected Object getExternalOthersContext() {
        return _externalOthersContext;
    }

    /**
     * Creates the external counterpart of the internal context on first use through
     * OthersCategoryContext.ensureExternal and caches it, so later calls return that same object.
     */
    protected Object ensureExternalOthersContext() {
        if (getExternalOthersContext() == null) {
            setExternalOthersContext(OthersCategoryContext.ensureExternal(_othersContext, getSeriesViewer()));
        }
        return getExternalOthersContext();
    }

    /**
     * Picks the lazily created external wrapper when external is true, otherwise the internal
     * context.
     */
    public Object getOthersContext(boolean external) {
        Object retValue;

        if (external) {
            retValue = ensureExternalOthersContext();
        } else {
            retValue = getOthersContext();
        }

        return retValue;
    }
    
    /**
     * Compares by reference against both the internal context and the cached external one.
     */
    public boolean isOthersContext(Object item){
        return (item == getOthersContext() || item == getExternalOthersContext());
    }

    /**
     * These names are passed to raisePropertyChanged and used as keys in propertyUpdateCodes,
     * which maps each to a case in propertyUpdatedOverride.
     */
    public static final String ValueColumnPropertyName = "ValueColumn";

    public static final String OthersCategoryThresholdPropertyName = "OthersCategoryThreshold";

    public static final String OthersCategoryTypePropertyName = "OthersCategoryType";

    public static final String OthersCategoryTextPropertyName = "OthersCategoryText";

    private static final String ValueMemberPathPropertyName = "ValueMemberPath";

    private String _valueMemberPath;

    /**
     * Raises a change only when StringHelper.areNotEqual reports a difference;
     * propertyUpdatedOverride then replaces the value column with one registered for the new path.
     */
    public String setValueMemberPath(String value) {
        String old = getValueMemberPath();

        if (StringHelper.areNotEqual(value, old)) {
            _valueMemberPath = value;
            raisePropertyChanged(ProportionalCategoryAngleAxis.ValueMemberPathPropertyName, old, getValueMemberPath());
        }

        return value;
    }

    public String getValueMemberPath() {
        return _valueMemberPath;
    }

    /**
     * When an others slice exists and the resolved path is "Label", an item that is the others
     * context, directly or through an IgaOthersCategoryContext wrapper, gets the others text;
     * every other case uses the base lookup.
     */
    public Object getItemValue(Object item, String path) {
        String resolvedPath = resolveMemberPath(path);
        if (getHasOthersCategory()) {
           if (StringHelper.areEqual(resolvedPath, "Label")){
                OthersCategoryContext context = (OthersCategoryContext)Caster.dynamicCast(item,OthersCategoryContext.class);
                if (context != null) {
                    return resolveOthersCategoryText();
                } else {
                    Object internalObject = getInternalObject(item);
                    context = (OthersCategoryContext)Caster.dynamicCast(internalObject,OthersCategoryContext.class);
                    if (internalObject != null && context != null) {
                        return resolveOthersCategoryText();
                    }
                }
            }
        }

        return super.getItemValue(item, path);
    }

    /**
     * Unwraps an external others wrapper to its internal object; anything else yields null, so the
     * second check in getItemValue fails and falls through to the base lookup.
     */
    private Object getInternalObject(Object o) {
        if (o instanceof IgaOthersCategoryContext) {
            return ((IgaOthersCategoryContext) o).getOthersCategoryContext_i();
        }
        return null;
    }

    /**
     * True while no value column is registered, or when the registered column reports it may
     * contain unknown values.
     */
    public boolean getNormalizationMayContainUnknowns() {
        return getValueColumn() == null || getValueColumn().getMayContainUnknowns();
    }

    /**
     * Reused across rebuilds: ensureSumCore sets its items to null first and fills them only when
     * an others slice is created.
     */
    private OthersCategoryContext _othersContext = new OthersCategoryContext();

    private IFastItemColumn__1<Double> _valueColumn;

    /**
     * Private because the column is derived from ValueMemberPath and FastItemsSource; a real
     * change raises ValueColumn, which propertyUpdatedOverride handles in case 1 by invalidating
     * the sums and re-rendering.
     */
    private IFastItemColumn__1<Double> setValueColumn(IFastItemColumn__1<Double> value) {
        IFastItemColumn__1<Double> old = _valueColumn;
        if (old != value) {
            _valueColumn = value;
            this.raisePropertyChanged(ProportionalCategoryAngleAxis.ValueColumnPropertyName, old, value);
        }
        return value;
    }

    private IFastItemColumn__1<Double> getValueColumn() {
        return _valueColumn;
    }

    /**
     * Defaults to 3.0; under the default PERCENT type, slices under 3 percent of the sum are
     * folded, while NUMBER compares raw values. The callback forwards the change so
     * propertyUpdatedOverride handles it in case 2.
     */
    public static DependencyProperty othersCategoryThresholdProperty = DependencyProperty.register(
            ProportionalCategoryAngleAxis.OthersCategoryThresholdPropertyName, Double.class,
            ProportionalCategoryAngleAxis.class, new PropertyMetadata(3.0, new PropertyChangedCallback() {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                ((ProportionalCategoryAngleAxis)d).raisePropertyChanged(ProportionalCategoryAngleAxis.OthersCategoryThresholdPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    public double setOthersCategoryThreshold(double value) {
        setValue(ProportionalCategoryAngleAxis.othersCategoryThresholdProperty, value);
        return value;
    }

    public double getOthersCategoryThreshold() {
        return ((Double) getValue(ProportionalCategoryAngleAxis.othersCategoryThresholdProperty)).doubleValue();
    }

    /**
     * Defaults to PERCENT; the callback routes changes to case 2 of propertyUpdatedOverride like
     * the threshold.
     */
    public static DependencyProperty othersCategoryTypeProperty = DependencyProperty.register(
            ProportionalCategoryAngleAxis.OthersCategoryTypePropertyName, OthersCategoryType.class,
            ProportionalCategoryAngleAxis.class, new PropertyMetadata(OthersCategoryType.PERCENT, new PropertyChangedCallback() {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                    ((ProportionalCategoryAngleAxis)d).raisePropertyChanged(ProportionalCategoryAngleAxis.OthersCategoryTypePropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    public OthersCategoryType setOthersCategoryType(OthersCategoryType value) {
        setValue(ProportionalCategoryAngleAxis.othersCategoryTypeProperty, value);
        return value;
    }

    public OthersCategoryType getOthersCategoryType() {
        return (OthersCategoryType) getValue(ProportionalCategoryAngleAxis.othersCategoryTypeProperty);
    }

    /**
     * Defaults to null, which makes resolveOthersCategoryText fall back to "Others".
     */
    public static DependencyProperty othersCategoryTextProperty = DependencyProperty.register(
            ProportionalCategoryAngleAxis.OthersCategoryTextPropertyName, String.class, ProportionalCategoryAngleAxis.class,
            new PropertyMetadata(null, new PropertyChangedCallback() {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                    ((ProportionalCategoryAngleAxis)d).raisePropertyChanged(ProportionalCategoryAngleAxis.OthersCategoryTextPropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    public String setOthersCategoryText(String value) {
        setValue(ProportionalCategoryAngleAxis.othersCategoryTextProperty, value);
        return value;
    }

    public String getOthersCategoryText() {
        return (String) getValue(ProportionalCategoryAngleAxis.othersCategoryTextProperty);
    }

    /**
     * Dereferences getFastItemsSource directly, so an items source must already be set.
     */
    public IFastItemColumn__1<Double> registerDoubleColumn(String path) {
        return getFastItemsSource().registerColumn(path);
    }

    @Override
    protected void propertyUpdatedOverride(Object dependencyObject, String propertyName, Object oldValue, Object newValue) {
        super.propertyUpdatedOverride(dependencyObject, propertyName, oldValue, newValue);

        // The map is static and built lazily by the first update on any instance; code 2 groups
        // the three others settings that share one handling.
        if (propertyUpdateCodes == null) {
            propertyUpdateCodes = new HashMap<String, Integer>();
            propertyUpdateCodes.put(ProportionalCategoryAngleAxis.ValueMemberPathPropertyName, 0);
            propertyUpdateCodes.put(ProportionalCategoryAngleAxis.ValueColumnPropertyName, 1);
            propertyUpdateCodes.put(ProportionalCategoryAngleAxis.OthersCategoryTextPropertyName, 2);
            propertyUpdateCodes.put(ProportionalCategoryAngleAxis.OthersCategoryThresholdPropertyName, 2);
            propertyUpdateCodes.put(ProportionalCategoryAngleAxis.OthersCategoryTypePropertyName, 2);
            propertyUpdateCodes.put("FastItemsSource", 3);
        }

        // Property names missing from the map keep -1 and match no case.
        int cmd = -1;
        if (propertyUpdateCodes.containsKey(propertyName)) {
            cmd = propertyUpdateCodes.get(propertyName);
        }

        switch (cmd) {
            // A new member path deregisters the old column and registers one for the new path; the
            // resulting ValueColumn change is handled by case 1.
            case 0:
                IFastItemColumn__1<Double> col = getValueColumn();
                if (getFastItemsSource() != null) {
                    getFastItemsSource().deregisterColumn(col);
                    this.setValueColumn(this.registerDoubleColumn(this.getValueMemberPath()));
                }
                break;
            case 1:
                // Resetting _hasOthersSlice here and marking the sums dirty makes the next
                // ensureSumCore call rebuild the starts and widths.
                _sumDirty = true;
                _hasOthersSlice = false;
                this.renderAxis();
                break;

            // The others settings change which items are folded, so besides the axis each directly
            // attached series is re-rendered with renderSeries(true).
            case 2:
                _sumDirty = true;
                _hasOthersSlice = false;
                this.renderAxis();
                IEnumerator__1<Series> seriesEnumerator = directSeries().getEnumerator();
                while (seriesEnumerator.moveNext()) {
                    seriesEnumerator.getCurrent().renderSeries(true);
                }
                break;
            // A new items source invalidates the layout, deregisters the value column from the old
            // source, and registers a fresh column on the new source for the current member path.
            case 3:
                _sumDirty = true;
                _hasOthersSlice = false;

                IFastItemsSource old = (IFastItemsSource) Caster.dynamicCast(oldValue, IFastItemsSource.class);
                if (old != null) {
                    old.deregisterColumn(getValueColumn());
                    this.setValueColumn(null);
                }

                IFastItemsSource nnv = (IFastItemsSource) Caster.dynamicCast(newValue, IFastItemsSource.class);
                if (nnv != null) {
                    this.setValueColumn(this.registerDoubleColumn(this.getValueMemberPath()));
                }

                this.renderAxis();
                break;
        }

    }

    @Override
    protected void onFastItemsSourceEvent(FastItemsSourceEventArgs e) {
        // Any items-source notification invalidates the sums; the rebuild waits for the next
        // layout query instead of running here.
        super.onFastItemsSourceEvent(e);
        this._sumDirty = true;
        this._hasOthersSlice = false;
    }

    /**
     * Set by ensureSumCore only when the folded values total more than zero; it adds one to the
     * item count and makes the last index the others index.
     */
    private boolean _hasOthersSlice;

    /**
     * Starts true so the first layout query builds the lists.
     */
    private boolean _sumDirty = true;

    /**
     * Sum of the finite, non-negative values; stays NaN when there are none, which makes
     * ensureSumCore give every item an equal share.
     */
    private double _sum = Double.NaN;

    /**
     * Fraction of a full turn per index, including the others slice at the end; NaN marks an item
     * folded into others.
     */
    private DoubleList _widths = new DoubleList();

    /**
     * Start fraction per index; a folded item records the running start without advancing it, so
     * it shares its start with the next slice.
     */
    private DoubleList _starts = new DoubleList();

    /**
     * Parallel to the width list: true for folded items, false for shown items and for the others
     * slice itself.
     */
    private List__1<Boolean> _isOthersValue = new List__1<Boolean>(new TypeInfo(Boolean.class));

    /**
     * Raw total of the folded values, or NaN until a rebuild creates an others slice.
     */
    private double _othersValue = Double.NaN;

    /**
     * Index of the others slice in the start and width lists, or -1 when there is none.
     */
    private int _othersIndex = -1;

    /**
     * Maps a fractional category position to radians: the integer part picks a slice and the
     * fraction interpolates across its width, so 1.5 with starts [0, 0.5, 0.75] and widths [0.5,
     * 0.25, 0.25] gives 0.5 + 0.125 = 0.625 of a turn, 1.25π before the start offset.
     */
    public double getScaledAngle(double value) {
        this.ensureSumCore();
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.NaN;
        }

        // clamp to upper range.
        double count = this.cachedItemsCount;
        // Wraps into [0, count) so the slice lists can be indexed; the whole turns removed here
        // are added back below.
        double clamped = value % count;

        if (clamped < 0) {
            clamped += count;
        }

        int ix = (int) Math.floor(clamped);
        double scaled = this._starts.inner[ix];
        double ixfrac = clamped - ix;
        // A folded slice has NaN width and adds no extent, so any fraction stays at its start.
        double size = Double.isNaN(this._widths.inner[ix]) ? 0d * ixfrac : this._widths.inner[ix] * ixfrac;
        scaled += size;

        // flip as necessary
        if (this.getIsInvertedCached()) {
            // Inversion mirrors the fraction of the turn before it is converted to radians.
            scaled = 1f - scaled;
        }

        // graph down from 0 to non-inclusive 2*PI
        scaled *= Math.PI * 2;

        if (value >= count) {
            // Adds back the turns removed by the modulo, e.g. 4.5 with 3 items wraps to 1.5 and
            // gains one 2π here.
            scaled += Math.floor(value / count) * (Math.PI * 2);
        }

        if (value < 0) {
            // For negatives, e.g. -0.5 with 3 items wraps to 2.5 and floor(-0.5 / 3) is -1, so one
            // 2π is subtracted.
            scaled -= Math.abs(Math.floor(value / count)) * (Math.PI * 2);
        }

        // finally, offset by our starting value:
        scaled += this._startAngleOffsetRadians;

        return scaled;
    }

    /**
     * With several groups the non-gap fraction is split into overlapping group widths and the
     * group at index is offset along it; e.g. gap 0.2, two groups, no overlap gives group size
     * 0.45 and centers 0.275 and 0.725 of the item's angular size.
     */
    public double getItemGroupCenter(int index, int groups, Rect f, Rect ff, Rect l) {
        if (getMode2GroupCount() <= 1) // only 1 group
        {
            return getItemCategorySize(index, f, ff, l) * .5f;
        }

        double gap = this.resolveActualGap(f, ff, l);
        // Overlap is capped at 1 and NaN counts as no overlap.
        double overlap = !Double.isNaN(getOverlap()) ? Math.min(getOverlap(), 100d / 100d) : 0;
        double catAvailable = 1.0 - gap * .5;
        double groupSize = catAvailable / (getMode2GroupCount() - (getMode2GroupCount() - 1) * overlap);
        double groupIndentStop = catAvailable - groupSize;
        double groupStart = gap * .25;
        return (groupStart + (groupSize * .5) + (index * (groupIndentStop
                / (getMode2GroupCount() - 1)))) * getItemCategorySize(index, f, ff, l);
    }

    /**
     * Out-of-range indexes fall back to the base category size; otherwise the slice's fraction of
     * the turn times 2π, or NaN for a folded item.
     */
    public double getItemCategorySize(int index, Rect f, Rect ff, Rect l) {
        if (index < 0 || index > this.getItemsCount() - 1) {
            return getCategorySize(f, ff, l);
        }

        this.ensureSumCore();

        if (Double.isNaN(this._widths.inner[index])) {
            return Double.NaN;
        }

        return this._widths.inner[index] * Math.PI * 2;
    }

    /**
     * The slice angle times the non-gap fraction, divided by the effective group count after
     * overlap; e.g. width 0.25, gap 0.2, two groups, no overlap gives 0.5π × 0.9 / 2 = 0.225π.
     */
    public double getItemGroupSize(int index, Rect f, Rect ff, Rect l) {
        this.ensureSumCore();
        double gap = this.resolveActualGap(f, ff, l);
        double overlap = !Double.isNaN(getOverlap()) ? Math.min(getOverlap(), 100d / 100d) : 0;
        double catAvailable = 1.0 - gap * .5;

        if (index < 0 || index > this.getItemsCount() - 1) {
            return getGroupSize(f, ff, l);
        }

        double value = this._widths.inner[index];
        if (Double.isNaN(value)) {
            return Double.NaN;
        }

        return value * Math.PI * 2 * catAvailable / (getMode2GroupCount() - (getMode2GroupCount() - 1) * overlap);
    }

    @Override
    protected int resolveItemsCount() {
        if (this.getFastItemsSource() == null) {
            return 0;
        }

        this.ensureSumCore();

        if (_hasOthersSlice) {
            return super.resolveItemsCount() + 1;
        }

        return super.resolveItemsCount();
    }

    @Override
    protected boolean isOthersIndex(int ix) {
        // The others slice is appended last, so only the final index qualifies, and only while the
        // slice exists.
        return getHasOthersCategory() && ix == this.getItemsCount() - 1;
    }

    @Override
    protected String getOthersLabel() {
        return this.resolveOthersCategoryText();
    }

    @Override
    protected boolean shouldSkipLabelIndex(int ix) {
        // Folded items have NaN widths, so their labels are skipped.
        if (ix >= 0 && ix < this.getItemsCount() && Double.isNaN(this._widths.inner[ix])) {
            return true;
        }

        return super.shouldSkipLabelIndex(ix);
    }

    @Override
    protected void renderAxisOverride(boolean p1) {
        // The slice lists must be current before the base class draws the axis.
        this.ensureSumCore();
        super.renderAxisOverride(p1);
    }

    public void ensureSum() {
        ensureSumCore();
    }

    private void ensureSumCore() {
        if (this._sumDirty) {
            // Cleared before anything else so the nested resolveItemsCount calls do not recurse;
            // the first recount then sees no others slice and counts only source items.
            this._sumDirty = false;
            this._hasOthersSlice = false;
            this.setItemsCount(this.resolveItemsCount());
            this._othersValue = Double.NaN;
            this._othersIndex = -1;

            // With values present, invalid entries (NaN, infinite, negative) are left out of the
            // sum; if every entry is invalid the sum stays NaN.
            if (this.getValueColumn() != null && this.getValueColumn().getCount() > 0) {
                _sum = Double.NaN;
                boolean isFirst = true;
                for (int i = 0; i < this.getValueColumn().getCount(); i++) {
                    double value = this.getValueColumn().getItem(i).doubleValue();
                    if (!Double.isNaN(value) && !Double.isInfinite(value) && !(value < 0)) {
                        if (isFirst) {
                            _sum = 0;
                            isFirst = false;
                        }

                        _sum += value;
                    }
                }

                this._widths.clear();
                this._starts.clear();
                this._isOthersValue.clear();
                double start = 0;
                double others = 0;
                double percentage;
                // With a NaN sum, total becomes 1.0 so the equal shares of 1/count below are used
                // directly as widths.
                double total = Double.isNaN(_sum) ? 1.0 : _sum;
                List__1<Object> othersValue = new List__1<Object>(new TypeInfo(Object.class));
                this.getOthersContext().setItems(null);

                for (int i = 0; i < this.getValueColumn().getCount(); i++) {
                    if (Double.isNaN(_sum)) {
                        percentage = 1.0 / this.getItemsCount();
                    } else {
                        percentage = this.getValueColumn().getItem(i).doubleValue();
                        if (Double.isNaN(percentage) || Double.isInfinite(percentage) || percentage < 0) {
                            percentage = 0;
                        }
                    }

                    // OthersCategoryThreshold
                    double thresh = getOthersCategoryThreshold();

                    boolean hitThreshold = false;
                    // NUMBER compares the raw value with the threshold and never folds when the
                    // sum is NaN; PERCENT compares value / sum × 100, e.g. 2 of a sum of 100 is 2
                    // percent and folds under the default 3.0, while a NaN sum gives a NaN percent
                    // that never folds.
                    if (getOthersCategoryType() == OthersCategoryType.NUMBER) {
                        hitThreshold = !Double.isNaN(_sum) && percentage < thresh;
                    } else {
                        // use as percent
                        double pct = (percentage / _sum) * 100d;
                        hitThreshold = pct < thresh;
                    }

                    // A folded item adds its source item to the others list and its value to the
                    // others total, and gets a NaN width at the current start.
                    if (hitThreshold) {
                        othersValue.addObject(this.getFastItemsSource().getItem(i));

                        this._starts.add(start);
                        this._widths.add(Double.NaN);
                        this._isOthersValue.add(true);
                        others += percentage;
                    } else {
                        this._starts.add(start);
                        this._widths.add(percentage / total);
                        this._isOthersValue.add(false);
                        start += percentage / total;
                    }
                }

                // Only a positive folded total creates the slice, appended with width others /
                // sum, e.g. 0.02 at index 3 in the example above; folded zero values leave others
                // at 0, so they get NaN widths without any slice.
                if (others > 0) {
                    this._hasOthersSlice = true;

                    this._starts.add(start);
                    this._widths.add(others / _sum);
                    this._isOthersValue.add(false);
                    this._othersValue = others;
                    this._othersIndex = this._starts.getCount() - 1;
                    this.getOthersContext().setItems(othersValue.toArray());
                }
            } else {
                // Without a usable value column the current count is split evenly, e.g. 4 items
                // get starts 0, 0.25, 0.5, 0.75 and width 0.25 each.
                if (this.getItemsCount() > 0) {
                    this._widths.clear();
                    this._starts.clear();
                    double offset = 0f;
                    for (int i = 0; i < this.getItemsCount(); i++) {
                        this._starts.add(offset);
                        this._widths.add(1.0 / this.getItemsCount());
                        offset += 1.0 / this.getItemsCount();
                    }
                }
            }

            // Recounts now that _hasOthersSlice is final, so the others slice adds one to the item
            // count.
            this.setItemsCount(this.resolveItemsCount());
        }
    }

    public double getOthersValue() {
        return _othersValue;
    }

    public int getOthersIndex() {
        return _othersIndex;
    }

    public boolean getHasOthersCategory() {
        return _hasOthersSlice;
    }

    /**
     * Rewrites each value in place, from startIndex up to but not including endIndex.
     */
    public void getScaledValueList(IList__1<Double> values, int startIndex, int endIndex, ScalerParams paramsObj) {
        for (int i = startIndex; i < endIndex; i++) {
            double value = values.getItem(i).doubleValue();
            values.setItem(i, getScaledValue(value, paramsObj));
        }
    }

    /**
     * Keeps the working angle in a field because the anonymous comparator below can only capture
     * effectively final locals, while the angle is reassigned in several steps first.
     */
    class UnscaledAngleState {
        public double unscaledValue;
    }

    /**
     * Inverts getScaledAngle within one turn: e.g. 1.25π above the start offset with starts [0,
     * 0.5, 0.75] and widths [0.5, 0.25, 0.25] becomes 0.625, lands in slice 1 at (0.625 - 0.5) /
     * 0.25 = 0.5, and returns 1.5.
     */
    public double getUnscaledAngle(double unscaledValue) {
        UnscaledAngleState state = new UnscaledAngleState();

        this.ensureSumCore();
        if (Double.isNaN(unscaledValue) || Double.isInfinite(unscaledValue)) {
            return Double.NaN;
        }

        // Starts and Widths hold normalized category start/extent values,
        // where 1.0 corresponds to the full 2*PI range.
        if (this._starts == null || this._starts.getCount() == 0) {
            return Double.NaN;
        }

        if (this._widths == null || this._widths.getCount() == 0) {
            return Double.NaN;
        }

        state.unscaledValue = CoreGeometryUtil.simplifyAngleRadians(unscaledValue);

        // bring the angle into the range starting at the start angle offset
        while (state.unscaledValue < this._startAngleOffsetRadians) {
            state.unscaledValue += 2d * Math.PI;
        }

        while (state.unscaledValue > this._startAngleOffsetRadians + (2d * Math.PI)) {
            state.unscaledValue -= 2d * Math.PI;
        }

        // shift the angle into the range 0.0 - PI*2
        state.unscaledValue = state.unscaledValue - this._startAngleOffsetRadians;

        // convert circle to linear 0 to 1; a percentage-like range
        state.unscaledValue /= (2d * Math.PI);

        if (this.getIsInverted()) {
            state.unscaledValue = 1.0f - state.unscaledValue;
        }

        // find the category whose start precedes the normalized value
        int ix = ArrayUtil.binarySearchDoubleList(this._starts, new Func__2<Double, Integer>() {

            @Override
            public Integer invoke(Double arg1) {
                return state.unscaledValue < arg1 ? -1 : state.unscaledValue > arg1 ? 1 : 0;
            }
        });

        // As the complement step shows, a miss is encoded as the complement of the insertion
        // point; stepping back from it picks the slice whose start lies just below the value.
        if (ix < 0) {
            ix = ~ix;
            ix--;
        }

        // Angles before the first start or past the last clamp to the first or last slice.
        if (ix < 0) {
            ix = 0;
        }

        if (ix > this._starts.getCount() - 1) {
            ix = this._starts.getCount() - 1;
        }

        double catStart = this._starts.inner[ix];
        double catWidth = this._widths.inner[ix];
        // A folded item shares its start with the next slice, so the search can land on it; with
        // no width to interpolate, the bare index is returned.
        if (Double.isNaN(catWidth)) {
            // categories without a width are returned as their index
            state.unscaledValue = ix;
        } else {
            double percent = (state.unscaledValue - catStart) / catWidth;

            state.unscaledValue = ix + percent;
        }

        return state.unscaledValue;
    }

    /**
     * True only for folded items; out-of-range indexes and the others slice return false.
     */
    public boolean isOthersValue(int index) {
        if (index < 0 || index > this._isOthersValue.getCount() - 1) {
            return false;
        }

        return this._isOthersValue.inner[index];
    }

    @Override
    public boolean getIsPiecewise() {
        // Slices differ in width, so positions map to angles piece by piece.
        return true;
    }

    /**
     * MODE0 rounds to the nearest category while other modes floor; with an others slice, any
     * index at or past the last gets the others text, e.g. 3.4 with three items plus others floors
     * to 3.
     */
    public String getValueLabel(double unscaledValue) {
        int ix = (int) Math.floor(unscaledValue);
        if (getCategoryMode() == CategoryMode.MODE0) {
            ix = (int) Math.round(unscaledValue);
        } 
        
        if (getHasOthersCategory() && (ix >= this.getItemsCount() - 1)) {
            return this.resolveOthersCategoryText();
        }
           
        return super.getValueLabel(unscaledValue);
    }

    /**
     * A null setting falls back to "Others"; any non-null text, even empty, is returned as set.
     */
    public String resolveOthersCategoryText() {
        String v = this.getOthersCategoryText();
        if (v != null) {
            return v;
        }

        return "Others";
    }

    /**
     * Returns the raw column value, or defVal for a negative index, a missing column, or an index
     * past the column, which includes the others slice index.
     */
    public double getNormalizingValueAtIndex(int i, double defVal) {
        if (i < 0) {
            return defVal;
        }

        if (this.getValueColumn() == null) {
            return defVal;
        }

        if (i > this.getValueColumn().getCount() - 1) {
            return defVal;
        }

        return this.getValueColumn().getItem(i).doubleValue();
    }

    /**
     * Slice width as a percentage, e.g. 0.25 gives 25, and NaN for folded items; the index must
     * lie within the width list, which includes the others slice.
     */
    public double getPercentageValue(int index) {
        this.ensureSumCore();
        return this._widths.inner[index] * 100;
    }

    @Override
    Object _createExternal() {
        // Creates the wrapper object that pairs with this axis on the external side.
        return new IgaProportionalCategoryAngleAxis();
    }

    /**
     * Shared by every instance and filled on the first propertyUpdatedOverride call.
     */
    private static HashMap<String, Integer> propertyUpdateCodes = null;

}
