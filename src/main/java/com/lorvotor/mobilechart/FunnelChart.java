package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;

import java.util.ArrayList;

/**
 * A funnel chart view which shows the relative flow of data for each category as a gradually smaller funnel
 */
public class FunnelChart extends SliceChartBase {

    /** 
     * Sets where the labels for the slices will be placed inside and/or outside the chart
     */
    public FunnelChartLabelLocation setLabelLocation(FunnelChartLabelLocation value) {
        ((FunnelChartSnapshot)_lastSnapshot).labelLocation = value;
        // The value is written straight into the current snapshot and returned unchanged.
        return value; 
    }
    /** 
     * The location the labels of the slices will be placed 
     */
    public FunnelChartLabelLocation getLabelLocation() {
        return ((FunnelChartSnapshot)_lastSnapshot).labelLocation; 
    }
    
    /** 
     * Sets whether the funnel chart will look like a funnel or a pyramid
     */
    public FunnelChartDisplayMode setDisplayMode(FunnelChartDisplayMode value) {
        ((FunnelChartSnapshot)_lastSnapshot).displayMode = value;
        return value; 
    }
    /** 
     * Gets whether the funnel chart will look like a funnel or a pyramid
     */
    public FunnelChartDisplayMode getDisplayMode() {
        return ((FunnelChartSnapshot)_lastSnapshot).displayMode; 
    }

    @Override
    public void setup(){
        super.setup();        
        
        // These layers are added after whatever super.setup() has already registered.
        canvas.layers.add(new FunnelChartLayer());
        canvas.layers.add(new FunnelChartLabelLayer());
        canvas.layers.add(new SliceLegendLayer());
    }

    @Override
    protected SnapshotBase createNewSnapshot(boolean setDefaults) {
        return new FunnelChartSnapshot(setDefaults);
    } 
    
    @Override
    public void setData(ArrayList newData, String labelMemberPath, String valueMemberPath){
        FunnelChartSnapshot snapshot = (FunnelChartSnapshot) _lastSnapshot;
        double[] newValues;
        ArrayList newLabels;
        String newLongestLabel;        
        
        DataInfo di = NativeUtility.utility().setData(newData, labelMemberPath, null, null, null, null, valueMemberPath, null, null, _lastSnapshot.treatNullValuesAsZeroes, null);
        
        // Only the label and value member paths are passed on, so only value1, labels and
        // longestLabel are used.
        newValues = di.value1.values;
        newLabels = di.labels;
        newLongestLabel = di.longestLabel;

        
        snapshot.values = newValues;
        snapshot.labels = newLabels;
        snapshot.longestLabel = newLongestLabel;
        
        return;
    }
    
    @Override
    public void clearData(){
        super.clearData();
        FunnelChartSnapshot snapshot = (FunnelChartSnapshot) _lastSnapshot;
        // The base clear runs first, then the funnel-specific centre is reset.
        snapshot.centerX = 0;
    }
    
    @Override
    public void initializeSnapshotTransition(SnapshotBase oldSnapshot, SnapshotBase newSnapshot){
        super.initializeSnapshotTransition(oldSnapshot, newSnapshot);
        
        FunnelChartSnapshot initial = (FunnelChartSnapshot) oldSnapshot;
        FunnelChartSnapshot target = (FunnelChartSnapshot) newSnapshot;
        
        // The old snapshot takes the target's visible slice list and count, so the loop below
        // walks the same visible positions in both.
        initial.visibleSlices = ArrayUtility.copyIntArray(target.visibleSlices);
        initial.visibleSliceCount = target.visibleSliceCount;
        
        // set the source visibleIndexes to the target visibleIndexes.
        int i = 0;
        // This assumes initial.slices has an entry at every index listed in target.visibleSlices.
        while (i < initial.visibleSlices.length)
        {
            ((FunnelChartSlice)initial.slices.get(initial.visibleSlices[i])).visibleIndex = ((FunnelChartSlice)target.slices.get(target.visibleSlices[i])).visibleIndex;
            i++;
        }
        if (target.othersSlice != null)
        {
            ((FunnelChartSlice)initial.othersSlice).visibleIndex = ((FunnelChartSlice)target.othersSlice).visibleIndex;
        }

    }
    @Override
    protected void initializeSliceTransition(SliceBase oldSlice, SliceBase newSlice)
    {
        super.initializeSliceTransition(oldSlice, newSlice);
        FunnelChartSlice initial = (FunnelChartSlice)oldSlice;
        // Slices entering the transition start at zero width so they grow from nothing.
        initial.topWidth = 0;
        initial.bottomWidth = 0;
    }

    @Override
    public ArrayList getItemsAtPoint(float x, float y) {
        ArrayList ret = new ArrayList();

        FunnelChartSnapshot snapshot = (FunnelChartSnapshot) _lastSnapshot;

        FunnelChartSlice slice;

        int i = 0;
        // Every slice containing the point is returned, not just the first.
        for (; i < snapshot.visibleSliceCount; i++)
        {
            slice = (FunnelChartSlice) snapshot.resolveVisibleSliceAtIndex(i);

            if (slice.containsPoint(snapshot, x, y))
            {
                TooltipItem toolTip = new TooltipItem();
                toolTip.color = slice.fillColor;
                toolTip.index = slice.index;
                toolTip.value = slice.value;
                toolTip.valueLabel = slice.label;
                toolTip.valueFormatted = ChartsUtility.labelForValue(slice.value, snapshot.valueFormatUseMKFormatting, snapshot.valueFormatNegativeMode, snapshot.valueFormatType, snapshot.valueFormatFractionDigits, snapshot.valueFormattingShowGroupingSeparator, snapshot.valueFormatCurrencySymbol, snapshot.valueFormatLocale);
                // The legend text is looked up by visible position i, not by the slice's data
                // index.
                toolTip.legendText = snapshot.getLabelForLegend(0, i);
                toolTip.seriesKey = "";
                toolTip.seriesType = CombinedDataItemType.FUNNEL;
                toolTip.percentage = slice.percentageFormatted;

                ret.add(toolTip);
            }
        }

        return ret;

    }

    /**
     * This method retrieves the center of a slice at the index provided.
     * <p/>An index of -2 refers to the others slice, if there is one.
     * <p/>If the index provided does not match any slice, this method returns the point (0, 0).
     *
     * @param index The data index of the slice, or -2 for the others slice
     * @return the point in the middle of the slice.
     */
    @Override
    public CPPoint getCenterOfSliceAtIndex(int index) {
        FunnelChartSnapshot snapshot = (FunnelChartSnapshot) _lastSnapshot;

        // Without an others slice, -2 falls through to the loop and matches only a slice whose
        // index is -2.
        if (index == SliceChartSnapshot.OthersSliceIndex && snapshot.othersSlice != null) {
            FunnelChartSlice slice = (FunnelChartSlice) snapshot.othersSlice;
            // The centre uses the top width; with xTopLeft 10, topWidth 80, yTop 0 and height 40,
            // it is (50, 20).
            return new CPPoint((slice.xTopLeft + slice.topWidth / 2), (slice.yTop + slice.height / 2));
        } else {
            for (int i = 0; i < snapshot.slices.size(); i++) {
                FunnelChartSlice slice = (FunnelChartSlice) snapshot.slices.get(i);
                if (index == slice.index) {

                    return new CPPoint((slice.xTopLeft + slice.topWidth / 2),(slice.yTop + slice.height / 2));
                }
            }
        }
        return new CPPoint(0, 0);
    }

    /**
     * This method retrieves the rect of a slice at the index provided.
     * <p/>An index of -2 refers to the others slice, if there is one.
     * <p/>If the index provided does not match any slice, this method returns an empty rect at (0, 0).
     *
     * @param index The data index of the slice, or -2 for the others slice
     * @return the rect for the slice.
     */
    public CPRect getSliceBounds(int index) {
        FunnelChartSnapshot snapshot = (FunnelChartSnapshot) _lastSnapshot;

        if (index == SliceChartSnapshot.OthersSliceIndex && snapshot.othersSlice != null) {
            FunnelChartSlice slice = (FunnelChartSlice) snapshot.othersSlice;
            // The rect's width is the slice's top width, not its bottom width.
            return new CPRect(slice.xTopLeft, slice.yTop, slice.topWidth, slice.height);
        } else {
            for (int i = 0; i < snapshot.slices.size(); i++) {
                FunnelChartSlice slice = (FunnelChartSlice) snapshot.slices.get(i);
                if (index == slice.index) {
                    return new CPRect(slice.xTopLeft, slice.yTop, slice.topWidth, slice.height);
                }
            }
        }
        return new CPRect(0, 0, 0, 0);
    }

}
