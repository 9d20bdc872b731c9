/*
 * Wraps a native pie chart view for dashboard visualizations, passing on layout, font, label and
 * data-binding settings and turning slice events into callbacks supplied by the owner. The colors
 * given to setBrushes are kept in _brushesLookup under the index keys "0", "1" and so on.
 * Hovering, leaving and resetBrushes each rebuild the chart's brush array from that lookup, one
 * brush at a time, through addBrush. Hovering a slice records its data for getActiveItemData and
 * fades the other slices; leaving clears the data and restores the full colors.
 */
package com.lorvotor.controls;

import android.content.Context;

import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaBrush;
import com.lorvotor.mobile.controls.IgaItemLegend;
import com.lorvotor.mobile.controls.IgaPieChart;
import com.lorvotor.mobile.controls.IgaSliceClickEventArgs;
import com.lorvotor.mobile.controls.IgaSliceEventArgs;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.LabelsPosition;
import com.lorvotor.mobile.controls.SliceSelectionMode;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class RVPieChartNative extends CPViewBase {

    /**
     * Native chart that does the drawing. It is created in the constructor, so every setter here
     * can call it directly.
     */
    IgaPieChart _pieChart;
    PointExecutionBlock _clickBlock;
    ExecutionBlock _leaveBlock;
    PointExecutionBlock _hoverBlock;
    /**
     * Holds the original fill of each slice, keyed by its index as a string. The rebuild loops
     * read keys 0 through size-1, so the keys must run unbroken from zero; setBrushes keeps this
     * by clearing the map before filling it.
     */
    HashMap<String, Integer> _brushesLookup = new HashMap<>();
    /**
     * Data item of the slice under the pointer. sliceEnter sets it and sliceLeave clears it, so it
     * is null whenever no slice is hovered.
     */
    DataVisualizationItemData _interactionSliceItemData;
    private String _othersSliceText;
    /**
     * Native fill color of the slice last entered. sliceEnter sets it.
     */
    int _enterColor;

    public PointExecutionBlock getClickHandler() { return _clickBlock; }
    public PointExecutionBlock getHoverHandler() { return _hoverBlock; }
    public ExecutionBlock getLeaveHandler() { return _leaveBlock; }
    public String getOthersSliceText() { return this._othersSliceText; }
    public String setOthersSliceText(String value) { this._othersSliceText = value; _pieChart.setOthersCategoryText(this._othersSliceText); return value; }

    public RVPieChartNative() { this((String)null); }

    /**
     * Sets labels outside the slice ends, manual selection and drag interaction, then routes the
     * chart's enter, leave and click events to the private handlers, which call whichever
     * callbacks the owner has set.
     */
    public RVPieChartNative(String contextId) {
        super(contextId);

        Context ctx = UIApplication.getAppContext();

        _pieChart = new IgaPieChart(ctx);
        _pieChart.setLabelsPosition(LabelsPosition.OUTSIDE_END);
        _pieChart.setSelectionMode(SliceSelectionMode.MANUAL);
        _pieChart.setIsDragInteractionEnabled(true);
        _pieChart.setSliceEnter(new IEventHandler<IgaSliceEventArgs>() {
            @Override
            public void invoke(Object sender, IgaSliceEventArgs e) {
                sliceEnter(sender, e);
            }
        });

        _pieChart.setSliceLeave(new IEventHandler<IgaSliceEventArgs>() {
            @Override
            public void invoke(Object sender, IgaSliceEventArgs e) {
                sliceLeave(sender, e);
            }
        });

        _pieChart.setSliceClick(new IEventHandler<IgaSliceClickEventArgs>() {
            @Override
            public void invoke(Object sender, IgaSliceClickEventArgs e) {
                sliceClick(sender, e);
            }
        });

        addView(_pieChart);
    }

    /**
     * Appends one solid brush by copying the chart's current brushes into an array one longer.
     * With alpha set, the color is passed through transitionAlpha with the theme's 40 opacity;
     * otherwise it keeps its own. Callers first empty the brushes and then call this once per
     * index in order, so the brush at position i matches slice i.
     */
    private void addBrush(int colorInt, boolean alpha) {

        int color = NativeColorUtility.convertNativeColorToInt(colorInt);
        int changedColor = ColorUtility.transitionAlpha(color, DashboardTheme.OPACITY_40);

        IgaBrush[] brushes = _pieChart.getBrushes();
        IgaBrush[] selectedBrushes = new IgaBrush[ brushes.length +1 ];

        for (int i = 0; i < brushes.length; i++)
            selectedBrushes[ i ] = brushes[ i ];

        selectedBrushes[ selectedBrushes.length -1 ] = new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(alpha ? changedColor : color));
        _pieChart.setBrushes(selectedBrushes);
    }

    /**
     * Returns every slice to its unfaded color by emptying the brushes and adding each stored
     * color back in index order.
     */
    public void resetBrushes() {
        IgaBrush[] brushes = new IgaBrush[0];
        _pieChart.setBrushes(brushes);
        for (int i = 0; i < _brushesLookup.size(); i++) {
            addBrush(_brushesLookup.get(NativeStringUtility.toString(i)), false);
        }
    }

    public DataVisualizationItemData getActiveItemData() {
        return _interactionSliceItemData;
    }

    public int getSliceColorForIndex(int index) {
        // An index past the last brush gives native color 0 converted. Any other index gives that
        // slice's own fill from the lookup.
        if (index > (_brushesLookup.size() -1)) return NativeColorUtility.convertNativeColorToInt(0);
        return NativeColorUtility.convertNativeColorToInt(_brushesLookup.get(NativeStringUtility.toString(index)));
    }

    public int setBackgroundBrush(int value) {
        _pieChart.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(value));
        return value;
    }

    /**
     * A null list is ignored and the previous colors stay. Each entry is cast to an int color,
     * becomes both the fill and the outline of the slice at the same index, and is recorded for
     * later rebuilds.
     */
    public void setBrushes(ArrayList value) {
        if (value == null) return;

        _brushesLookup.clear();
        IgaBrush[] brushes = new IgaBrush[value.size()];

        for (int i = 0; i < value.size(); i++) {
            brushes[ i ] = new IgaSolidColorBrush((int) value.get(i));
            _brushesLookup.put(NativeStringUtility.toString(i), (int) value.get(i));
        }

        _pieChart.setBrushes(brushes);
        _pieChart.setOutlines(brushes);
    }

    public void setClickHandler(PointExecutionBlock value) {
        _clickBlock = value;
    }

    public String setFontFamily(String value) {
        this._pieChart.setFontFamily(value);
        return value;
    }

    public String getFontFamily() {
        return this._pieChart.getFontFamily();
    }

    /**
     * The size is scaled by screen density before it reaches the chart, and getFontSize returns
     * the chart's scaled value. For example, with density 2, setFontSize(12) makes getFontSize()
     * return 24.
     */
    public double setFontSize(double value) {
        this._pieChart.setFontSize(value * NativeUtility.utility().getScreenDensity());
        return value;
    }

    public double getFontSize() {
        return this._pieChart.getFontSize();
    }

    public void setHoverHandler(PointExecutionBlock value) {
        _hoverBlock = value;
    }

    public void setInnerExtent(double value) {
        _pieChart.setInnerExtent(value);
    }

    public void setItemsSource(ArrayList value) {
        _pieChart.setItemsSource(value);
    }

    /**
     * The one color is applied to labels both inside and outside the slices.
     */
    public void setLabelOuterColor(int value) {
        _pieChart.setLabelInnerColor(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        _pieChart.setLabelOuterColor(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));

    }

    public void setLabelMemberPath(String value) {
        _pieChart.setLabelMemberPath(value);
    }

    public void setLeaveHandler(ExecutionBlock value) {
        _leaveBlock = value;
    }

    public void setLegendLabelMemberPath(String value) {
        _pieChart.setLegendLabelMemberPath(value);
    }

    /**
     * A non-null legend must expose an IgaItemLegend as its native element, or the cast fails.
     */
    public void setLegend(IRVDataVisualizationNativeElement legend) {
        if (legend == null) _pieChart.setLegend(null);
        else _pieChart.setLegend((IgaItemLegend) legend.getNativeElement());
    }

    public void setStartAngle(double value) {
        _pieChart.setStartAngle(value);
    }

    public double getStartAngle() { return _pieChart.getStartAngle(); }

    public void setValueMemberPath(String value) {
        _pieChart.setValueMemberPath(value);
    }

    /**
     * Reports the slice's left edge and vertical middle, truncated to int. For example, bounds
     * x=40.7, y=100 and height 60 give (40, 130). Nothing happens when no click handler is set.
     */
    private void sliceClick(Object o, IgaSliceClickEventArgs e) {

        if (_clickBlock != null) {

            double left = e.getBounds().getX();
            double top = e.getBounds().getY() + (e.getBounds().getHeight() / 2);
            _clickBlock.invoke((int) left, (int) top);
        }
    }

    /**
     * Slices whose data context is not a DataVisualizationItemData are ignored and the current
     * state is left alone. Otherwise the item and its fill are recorded and the chart is repainted
     * with only this slice at full color: with three slices and the pointer on index 1, indices 0
     * and 2 fade. The hover callback runs after the repaint and gets the same point a click would.
     */
    private void sliceEnter(Object sender, com.lorvotor.mobile.controls.IgaSliceEventArgs e) {

        if (!(e.getDataContext() instanceof DataVisualizationItemData)) return;

        _interactionSliceItemData = (DataVisualizationItemData) e.getDataContext();

        _enterColor = ((IgaSolidColorBrush) e.getFill()).getColor();

        double left = e.getBounds().getX();
        double top = e.getBounds().getY() + (e.getBounds().getHeight() / 2);

        IgaBrush[] brushes = new IgaBrush[0];
        _pieChart.setBrushes(brushes);

        // every slice except the hovered one is faded
        for (int i = 0; i < _brushesLookup.size(); i++)
            addBrush(_brushesLookup.get(NativeStringUtility.toString(i)), e.getIndex() != i);

        if (_hoverBlock != null) {
            _hoverBlock.invoke((int) left, (int) top);
        }

    }

    /**
     * The active item is cleared before the leave callback runs, so getActiveItemData() already
     * returns null inside it.
     */
    private void sliceLeave(Object sender, com.lorvotor.mobile.controls.IgaSliceEventArgs e) {
        _interactionSliceItemData = null;

        IgaBrush[] brushes = new IgaBrush[0];
        _pieChart.setBrushes(brushes);
        for (int i = 0; i < _brushesLookup.size(); i++)
            addBrush(_brushesLookup.get(NativeStringUtility.toString(i)), false);

        if (_leaveBlock != null) _leaveBlock.invoke();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        measureView(_pieChart, 0, 0, width, height);
    }
}
