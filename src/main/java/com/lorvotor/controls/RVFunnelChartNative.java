/*
 * Wraps a funnel chart control as a view. It forwards data, label, font and legend settings, and
 * turns the chart's slice enter, leave and click events into point callbacks. The colours from
 * setBrushes are kept in _brushesLookup by index. On hover every brush is rebuilt so that all
 * slices except the hovered one fade, using transitionAlpha with DashboardTheme.OPACITY_40. Leave
 * and resetBrushes rebuild the brushes at full colour. _interactionSliceItemData holds the hovered
 * slice's item from enter until leave.
 */
package com.lorvotor.controls;

import android.content.Context;

import com.lorvotor.mobile.controls.FunnelSliceDisplay;
import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaBrush;
import com.lorvotor.mobile.controls.IgaFunnelChart;
import com.lorvotor.mobile.controls.IgaFunnelSliceClickedEventArgs;
import com.lorvotor.mobile.controls.IgaFunnelSliceEventArgs;
import com.lorvotor.mobile.controls.IgaItemLegend;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.OuterLabelAlignment;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class RVFunnelChartNative extends CPViewBase {

    /**
     * Keys are index strings produced by NativeStringUtility.toString(i) for i from zero, so the
     * rebuild loops read the colours back in slice order. The map's size equals the list length
     * from the last non-null setBrushes.
     */
    HashMap<String, Integer> _brushesLookup;
    PointExecutionBlock _clickBlock;
    PointExecutionBlock _hoverBlock;
    ExecutionBlock _leaveBlock;

    private String _othersSliceText;
    public String setOthersSliceText(String othersSliceText)
    {
        _othersSliceText = othersSliceText;
        return othersSliceText;
    }
    public String getOthersSliceText()
    {
        return _othersSliceText;
    }

    IgaFunnelChart _funnelChart;
    DataVisualizationItemData _interactionSliceItemData;


    public RVFunnelChartNative() {
        super();

        _brushesLookup = new HashMap<String, Integer>();

        Context ctx = UIApplication.getAppContext();
        // The chart is created with the application context and added as a child; sizeChanged
        // makes it fill this view.
        _funnelChart = new IgaFunnelChart(ctx);

        // Slices are drawn uniformly, and the left-aligned outer labels also serve as legend
        // entries.
        _funnelChart.setFunnelSliceDisplay(FunnelSliceDisplay.UNIFORM);
        _funnelChart.setOuterLabelAlignment(OuterLabelAlignment.LEFT);
        _funnelChart.setOuterLabelVisibility(com.lorvotor.mobile.controls.Visibility.VISIBLE);
        _funnelChart.setUseOuterLabelsForLegend(true);
        _funnelChart.setSliceEnter(new IEventHandler<IgaFunnelSliceEventArgs>() {
            @Override
            public void invoke(Object sender, IgaFunnelSliceEventArgs e) {
                sliceEnter(sender, e);
            }
        });
        _funnelChart.setSliceLeave(new IEventHandler<IgaFunnelSliceEventArgs>() {
            @Override
            public void invoke(Object sender, IgaFunnelSliceEventArgs e) {
                sliceLeave(sender, e);
            }
        });
        _funnelChart.setSliceClicked(new IEventHandler<IgaFunnelSliceClickedEventArgs>() {
            @Override
            public void invoke(Object sender, IgaFunnelSliceClickedEventArgs e) {
                sliceClick(sender, e);
            }
        });

        addView(_funnelChart);
    }

    public PointExecutionBlock getClickHandler() {
        return _clickBlock;
    }

    public PointExecutionBlock getHoverHandler() {
        return _hoverBlock;
    }

    public ExecutionBlock getLeaveHandler() {
        return _leaveBlock;
    }

    /**
     * Appends one brush by copying the current array into one slot larger, so rebuilding n brushes
     * copies about n²/2 elements. The colour goes native to int, is faded when isStaticColor is
     * true, and is converted back before the brush is made.
     */
    private void addBrush(int color, boolean isStaticColor)
    {
        color = NativeColorUtility.convertNativeColorToInt(color);
        int tColor = ColorUtility.transitionAlpha(color, DashboardTheme.OPACITY_40);

        IgaBrush[] oldBrushes =_funnelChart.getBrushes();
        IgaBrush[] newBrushes = new IgaBrush[oldBrushes.length + 1];
        for(int i = 0; i< oldBrushes.length; i++)
        {
            newBrushes[i] = oldBrushes[i];
        }
        newBrushes[newBrushes.length - 1] = new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(isStaticColor ? tColor: color));
        _funnelChart.setBrushes(newBrushes);
    }

    public void resetBrushes() {
        IgaBrush[] brushes = new IgaBrush[0];
        _funnelChart.setBrushes(brushes);

        // Rebuilds the fill brushes in index order from the stored colours; outlines are not
        // touched.
        for(int i = 0; i < _brushesLookup.size(); i++)
        {
            addBrush(_brushesLookup.get(NativeStringUtility.toString(i)), false);
        }
    }


    public DataVisualizationItemData getActiveItemData() {
        return _interactionSliceItemData;
    }

    public int getSliceColorForIndex(int index) {
        // An index past the end returns the converted value of 0 instead of throwing. For example,
        // with three stored colours, index 3 gets this fallback.
        if(index > _brushesLookup.size() -1 )
            return NativeColorUtility.convertNativeColorToInt(0);
        return NativeColorUtility.convertNativeColorToInt(_brushesLookup.get(NativeStringUtility.toString(index)));
    }

    public int setBackgroundBrush(int color) {
        _funnelChart.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(color));
        return color;
    }

    public void setBrushes(ArrayList brushesSource) {
        // A null list leaves both the brushes and the lookup unchanged, while an empty list clears
        // both.
        if(brushesSource == null)
            return;

        _brushesLookup.clear();

        IgaBrush[] brushes = new IgaBrush[brushesSource.size()];
        for (int i = 0; i < brushesSource.size(); i++)
        {
            // Each element must be an Integer, or the cast throws.
            brushes[i] = new IgaSolidColorBrush((Integer)brushesSource.get(i));
            _brushesLookup.put(NativeStringUtility.toString(i), (Integer)brushesSource.get(i));
        }

        _funnelChart.setBrushes(brushes);
        // The same brushes are used as outlines; the enter and leave rebuilds replace only the
        // fill brushes, so outlines keep their original colours.
        _funnelChart.setOutlines(brushes);
    }

    public void setClickHandler(PointExecutionBlock callback) {
        _clickBlock = callback;
    }

    public String setFontFamily(String fontFamily) {
        _funnelChart.setFontFamily(fontFamily);
        return fontFamily;
    }

    public String getFontFamily() {
        return _funnelChart.getFontFamily();
    }

    public double setFontSize(double fontSize) {

        // The chart gets the size multiplied by screen density (12 at density 2 becomes 24), while
        // the caller gets back the unscaled value. getFontSize reads from the chart, not from this
        // argument.
        _funnelChart.setFontSize(NativeUtility.utility().getScreenDensity() * fontSize);
        return fontSize;
    }

    public double getFontSize() {
        return  _funnelChart.getFontSize();
    }

    public void setHoverHandler(PointExecutionBlock callback) {
        _hoverBlock = callback;
    }

    public void setInnerLabelMemberPath(String innerLabelMemberPath) {
        _funnelChart.setInnerLabelMemberPath(innerLabelMemberPath);
    }

    public void setItemsSource(ArrayList itemsSource) {
        _funnelChart.setItemsSource(itemsSource);
    }

    public void setLabelColor(int color) {
        _funnelChart.setOuterLabelTextColor(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(color)));
        _funnelChart.setTextColor(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(color)));
    }

    public void setLeaveHandler(ExecutionBlock callback) {
        _leaveBlock = callback;
    }

    public void setOuterLabelMemberPath(String outerLabelMemberPath) {
        _funnelChart.setOuterLabelMemberPath(outerLabelMemberPath);
    }

    public void setLegend(IRVDataVisualizationNativeElement legendNativeElement)
    {
        if(legendNativeElement == null)
        {
            // Null clears the legend; otherwise the wrapped native element must be an
            // IgaItemLegend.
            _funnelChart.setLegend(null);
            return;
        }
        _funnelChart.setLegend((IgaItemLegend)legendNativeElement.getNativeElement());
    }

    public void setValueMemberPath(String valueMemberPath) {
        _funnelChart.setValueMemberPath(valueMemberPath);
    }

    private void sliceClick(Object sender,
                            IgaFunnelSliceClickedEventArgs e) {

        if(_clickBlock != null)
        {
            // The reported point is the slice's left edge at its vertical centre, truncated to
            // int. For example, bounds x 10.7, y 40 and height 30 give (10, 55).
            double x = e.getBounds().getX();
            double y = e.getBounds().getY() + e.getBounds().getHeight() / 2;
            _clickBlock.invoke((int)x, (int)y);
        }
    }
    private void sliceEnter(Object sender,
                            IgaFunnelSliceEventArgs e) {

        // The cast requires the chart's items to be DataVisualizationItemData.
        _interactionSliceItemData = (DataVisualizationItemData)e.getItem();


        double x = e.getBounds().getX();
        double y = e.getBounds().getY() + e.getBounds().getHeight() / 2;


        IgaBrush[] newBrushes = new IgaBrush[0];
        _funnelChart.setBrushes(newBrushes);

        for(int i = 0; i < _brushesLookup.size(); i++)
        {
            // Every slice except e.getIndex() gets a faded brush. This happens before the hover
            // callback, so the callback already sees the highlighted state.
            addBrush(_brushesLookup.get(NativeStringUtility.toString(i)), e.getIndex() != i);
        }

        if(_hoverBlock != null)
            _hoverBlock.invoke((int)x, (int)y);
    }

    private void sliceLeave(Object sender,
                            IgaFunnelSliceEventArgs e) {

        // Cleared so that getActiveItemData returns null once the pointer leaves a slice.
        _interactionSliceItemData = null;

        IgaBrush[] newBrushes = new IgaBrush[0];
        _funnelChart.setBrushes(newBrushes);
        for(int i = 0; i < _brushesLookup.size(); i++)
        {
            addBrush(_brushesLookup.get(NativeStringUtility.toString(i)), false);
        }


        if(_leaveBlock != null)
        {
            _leaveBlock.invoke();
        }
    }
    
    
    public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		measureView(_funnelChart, 0, 0, width, height);
	}
}
