package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 *  Represents an X axis that provides date/time labeling for ordinal series.
 */
public class IgaOrdinalTimeXAxis extends IgaCategoryXAxis {
	@Override
	protected OrdinalTimeXAxis createImplementation() {
		return new OrdinalTimeXAxis();
	}
	protected OrdinalTimeXAxis getOrdinalTimeXAxis_i() {
		return ((OrdinalTimeXAxis)_implementation);
	}



    /**
     * Gets or sets the member path for the date/time binding to be used when in ordinal scale mode.
     */
    public String getDateTimeMemberPath() {
        return this.getOrdinalTimeXAxis_i().getDateTimeMemberPath();
    }
    /**
     * Gets or sets the member path for the date/time binding to be used when in ordinal scale mode.
     */
    public void setDateTimeMemberPath(String value) {
        this.getOrdinalTimeXAxis_i().setDateTimeMemberPath(value);
    }

    /**
     * Gets or sets whether the label granularity should never fall below the TimeIntervalLabel, or be allowed to go below it by TimeIntervalLabel in order to fit more labels.
     */
    public TimeAxisLabellingMode getLabellingMode() {
        return this.getOrdinalTimeXAxis_i().getLabellingMode();
    }
    /**
     * Gets or sets whether the label granularity should never fall below the TimeIntervalLabel, or be allowed to go below it by TimeIntervalLabel in order to fit more labels.
     */
    public void setLabellingMode(TimeAxisLabellingMode value) {
        this.getOrdinalTimeXAxis_i().setLabellingMode(value);
    }
    /**
     * Built lazily by getLabelFormats and replaced by setLabelFormats. It stays null until one of
     * them runs.
     */
    private IgaTimeAxisLabelFormatCollection _labelFormats = null;
    /**
     * Gets or sets a custom strategy to be used to generate labels on the axis.
     * 
     * The time axis uses the granularity of the items in the list of categories in order to determine
     * what labels to show at each given interval. When rendered at a given interval, only the labels with the
     * highest index in the collection at any given interval will be rendered.
     * 
     * Note: the labels will be different if the axis is rendered with the days of the week displayed
     * vs. displaying the months of the year displayed.
     */
    public IgaTimeAxisLabelFormatCollection getLabelFormats() {
        // The wrapper is created once and then reused, so later calls return the same object.
        if(this._labelFormats == null)
        {
        	IgaTimeAxisLabelFormatCollection newColl = new IgaTimeAxisLabelFormatCollection();
            TimeAxisLabelFormatCollection listImpl = this.getOrdinalTimeXAxis_i().getLabelFormats();
            // When the axis has no list, an empty one is wrapped instead, so this getter never
            // returns null.
            if (listImpl == null)
                listImpl = new TimeAxisLabelFormatCollection();
            newColl._fromInner(listImpl);
            this._labelFormats = newColl;
        }
        return this._labelFormats;
    }
    public void setLabelFormats(IgaTimeAxisLabelFormatCollection value) {
        TimeAxisLabelFormatCollection listImpl = null;
        
        // The old wrapper is detached first so it stops syncing into the axis's list once it is
        // replaced.
        IgaTimeAxisLabelFormatCollection oldImpl = this._labelFormats;
        if (oldImpl != null) {
            oldImpl._setSyncTarget(null);
            this._labelFormats = null;
        }
        
        // The caller's collection is wrapped through _fromOuter rather than stored directly.
        this._labelFormats = new IgaTimeAxisLabelFormatCollection()._fromOuter(value);
        SyncableObservableCollection__1<TimeAxisLabelFormat> oColl = new SyncableObservableCollection__1<TimeAxisLabelFormat>(
                                                                                      new TypeInfo(TimeAxisLabelFormat.class));
        listImpl = this.getOrdinalTimeXAxis_i().getLabelFormats();
        if (listImpl == null) {
            listImpl = new TimeAxisLabelFormatCollection();
        }
        // Points the adapter at the axis's existing list, or at a fresh empty one when the axis
        // has none.
        oColl._inner = listImpl;
        // Clearing comes before the new wrapper is attached, so the old formats are removed before
        // syncing starts.
        oColl.clear();
        this._labelFormats._setSyncTarget(oColl);
    }
    

    /**
     * Gets the minimum value of the axis extent.
     * if the minimum value has not been set, the minimum value
     * is the minimum of the bounding data range of all series bound to this axis.
     */
    public Calendar getMinimumValue() {
        // Unlike the numeric axes, this axis's extent is a Calendar, not a double.
        return this.getOrdinalTimeXAxis_i().getMinimumValue();
    }
    /**
     * Sets the minimum value of the axis extent.
     */
    public void setMinimumValue(Calendar value) {
        this.getOrdinalTimeXAxis_i().setMinimumValue(value);
    }

    /**
     * Gets the maximum value of the axis extent.
     * if the maximum value has not been set, the maximum value
     * is the maximum of the bounding data range of all series bound to this axis.
     */
    public Calendar getMaximumValue() {
        return this.getOrdinalTimeXAxis_i().getMaximumValue();
    }
    /**
     * Sets the maximum value of the axis extent.
     */
    public void setMaximumValue(Calendar value) {
        this.getOrdinalTimeXAxis_i().setMaximumValue(value);
    }

    /**
     * Converts a scaled value to an unscaled value within the context of the provided clip rectangle and bounds.
     */
    @Override
    public double getUnscaledValue(double scaledValue, IgaRect clip, IgaRect bounds) {
        // Rectangles are converted with ComponentUtil.toRect before they reach the inner axis.
        return this.getOrdinalTimeXAxis_i().getUnscaledValue(scaledValue, ComponentUtil.toRect(clip), ComponentUtil.toRect(bounds));
    }


    /**
     * Gets a label for a value provided in the actual axis scale.
     */
    @Override
    public String getValueLabel(double actualValue) {
        // The label text comes from the inner axis for a value on the actual axis scale.
        return this.getOrdinalTimeXAxis_i().getValueLabel(actualValue);
    }

}
