/*
 * Base class for financial overlays, which cache a computed result and track whether it is current
 * with an overlay-valid flag. Property changes that affect the result clear the flag. A data
 * update first notifies a sorting X axis and recalculates buckets, then clears the flag and calls
 * the subclass's validateOverlay to recompute. Hit testing is computational by default and uses
 * the high-low stroke. The Y range comes from the low and high columns, and scrollIntoView moves
 * the linked window so that a given item is in view.
 */
package com.lorvotor.mobile.controls;

/** @hide */
abstract class FinancialOverlay extends FinancialSeries {

	/** @hide */
    public boolean getIsFinancialOverlay() {
        return true;
    }

    public static final String IgnoreFirstPropertyName = "IgnoreFirst";

    /** @hide */
    protected FinancialOverlay() {
        // Starts invalid, so the first validation computes the overlay.
        setOverlayValid(false);
    }

    /** @hide */
    public boolean getUsesPresortedValueColumn() {
        return true;
    }

    /** @hide */
    protected void dataUpdatedOverride(FastItemsSourceEventAction action, int startIndex, int count, String propertyName) {
        super.dataUpdatedOverride(action, startIndex, count, propertyName);
        // A sorting X axis is told about the change before the buckets are recalculated at the
        // current resolution.
        if (getXAxis() != null && Caster.dynamicCast(getXAxis(), ISortingAxis.class) != null)
            {((ISortingAxis)getXAxis()).notifyDataChanged();}
        getFinancialView().getBucketCalculator().calculateBuckets(getActualResolution());

        // The flag is cleared before validateOverlay so the subclass recomputes instead of keeping
        // an old result. The Y axis range is updated from the new data before the series is
        // rendered.
        setOverlayValid(false);
        validateOverlay();
        if (getYAxis() != null) getYAxis().updateRange();
        renderSeries(true);
    }

    /** @hide */
    public static DependencyProperty ignoreFirstProperty = DependencyProperty.register(IgnoreFirstPropertyName, Integer.class, FinancialOverlay.class,
            new PropertyMetadata(Integer.valueOf(0), new PropertyChangedCallback() {
                // The default is 0; on a change, the callback raises a property change named
                // IgnoreFirst with the old and new values.
                public void invoke(DependencyObject target, DependencyPropertyChangedEventArgs eventArgs) {
                    ((FinancialOverlay) target).raisePropertyChanged(FinancialOverlay.IgnoreFirstPropertyName, eventArgs.getOldValue(), eventArgs.getNewValue());
                }
            }));

    /** Determines how many items from the beginning of the data source are ignored for the purpose of calculating the indicator. */
    public int setIgnoreFirst(int value) {
        setValue(ignoreFirstProperty, value);
        return value;
    }

    public int getIgnoreFirst() {
        // Unboxes the stored Integer; with the registered default, an unset value returns 0.
        return (Integer) getValue(ignoreFirstProperty);
    }

    /** @hide */
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
        if (propertyName != null) {
            switch(propertyName) {
                // Only an IgnoreFirst change renders again and updates the thumbnail here. Data
                // source and X axis changes just clear the flag; the base class handles every name
                // after the switch.
                case IgnoreFirstPropertyName:
                    setOverlayValid(false);
                    renderSeries(false);
                    notifyThumbnailAppearanceChanged();
                    break;
                case "FastItemsSource":
                    setOverlayValid(false);
                    break;
                case "XAxis":
                    setOverlayValid(false);
                    break;
                default:
                	break;
            }
        }
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
    }

    /** @hide */
    protected SeriesHitTestMode getResolvedHitTestMode() {
        // AUTO resolves to COMPUTATIONAL for overlays; any explicit mode is resolved by the base
        // class.
        if (getHitTestMode() == SeriesHitTestMode.AUTO) {
            return SeriesHitTestMode.COMPUTATIONAL;
        } else {
            return super.getResolvedHitTestMode();
        }
    }

    /** @hide */
    public boolean testHit(Point mouseLocation, boolean faceToFaceMode) {
        // A hit counts only when testHighLowStrokeOver reports one.
        if (testHighLowStrokeOver(mouseLocation, faceToFaceMode)) return true;
        return false;
    }

    /** @hide */
    public void onApplyTemplate() {
        super.onApplyTemplate();
        renderSeries(false);
    }

    /** @hide */
    public boolean scrollIntoView(Object item) {
        // Stays -1 when there is no items source or the item is not found; the method then returns
        // false without moving the window.
        int index = -1;
        if (getFastItemsSource() != null)
            index = getFastItemsSource().indexOf(item);
        Rect syncRect = getView().getWindowRect().copy();
        Rect viewportRect = getView().getViewport();

        // Both scalers map the unit rectangle onto itself, bounded by the effective viewport, so
        // item positions come out in the same coordinates as the window rectangle they are
        // compared with.
        Rect unitRect = new Rect(0, 0, 1, 1);
        Rect boundRect = getEffectiveViewportForUnitViewport(getView());

        ScalerParams xParams = new ScalerParams(unitRect, unitRect, getXAxis() != null && getXAxis().getIsInverted(), boundRect);
        ScalerParams yParams = new ScalerParams(unitRect, unitRect, getYAxis() != null && getYAxis().getIsInverted(), boundRect);
        yParams.setReferenceValue(getReferenceValue());

        if (index >= 0 && syncRect != null &&  viewportRect != null) {

            if (getXAxis() != null) {
                double xValue = getXAxis().getScaledValue(index, xParams);

                // An item within a tenth of the window width of either edge is pushed 0.4 widths
                // inward before the window is centred on it. Example: with left 0.2 and width 0.5,
                // x 0.22 is below 0.25, becomes 0.42, and the window x is set to 0.42 - 0.25 =
                // 0.17.
                if (xValue < syncRect._left + syncRect._width * 0.1) xValue += syncRect._width * 0.4;
                if (xValue > syncRect._right - syncRect._width * 0.1) xValue -= syncRect._width * 0.4;

                syncRect.setX(xValue - syncRect._width * 0.5);
            }

            // The vertical adjustment needs both price columns and an index that lies inside each
            // of them.
            if (getYAxis() != null && getLowColumn() != null && getHighColumn() != null &&
                    index < getLowColumn().getCount() && index < getHighColumn().getCount()) {

                double lowYValue = getYAxis().getScaledValue(getLowColumn().getItem(index).doubleValue(), yParams);
                double highYValue = getYAxis().getScaledValue(getHighColumn().getItem(index).doubleValue(), yParams);

                if (!Double.isNaN(lowYValue) && !Double.isNaN(highYValue)) {
                    double newHeight = Math.abs(lowYValue - highYValue);
                    // If the item's low-high span is taller than the window, the window grows to
                    // that span and its top moves to the smaller of the two scaled values.
                    // Otherwise the window is centred near the low value, with the same edge nudge
                    // as for x.
                    if (syncRect._height < newHeight) {
                        syncRect.setHeight(newHeight);
                        syncRect.setY(Math.min(lowYValue, highYValue));
                    } else {
                        if (lowYValue < syncRect._top + syncRect._height * 0.1) lowYValue += syncRect._height * 0.4;
                        if (lowYValue > syncRect._bottom - syncRect._height * 0.1) lowYValue -= syncRect._height * 0.4;

                        syncRect.setY(lowYValue - syncRect._height * 0.5);
                    }
                }

            }

            // The adjusted rectangle is sent through the sync link for the series viewer.
            getSyncLink().windowNotify(getSeriesViewer(), syncRect, true);
        }
        return index >= 0;
    }

    /** @hide */
    protected abstract boolean validateOverlay();

    /** @hide */
    public AxisRange getRange(Axis axis) {
        if (axis != null && axis == getYAxis() && getLowColumn() != null && getHighColumn() != null) {
            // Only the Y axis gets a range, running from the low column's minimum to the high
            // column's maximum; any other axis gets null.
            return new AxisRange((double) getLowColumn().getMinimum(), (double) getHighColumn().getMaximum());
        }
        return null;
    }

    private boolean _overlayValid;
    /** @hide */
    protected boolean setOverlayValid(boolean value) {
        return _overlayValid = value;
    }

    /** @hide */
    protected boolean getOverlayValid() {
        return _overlayValid;
    }

    /** @hide */
    Object _createExternal() { return null; }
}
