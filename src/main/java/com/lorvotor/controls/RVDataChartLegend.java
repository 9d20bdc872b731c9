/*
 * Hosts a native legend view inside a chart view and lays out its entries in a wrapping flexbox
 * container. Setup installs container callbacks that create an RVDataChartLegendWrap when none
 * exists and move each child view into it. _currentlyAddedToView guards adding and removing, so
 * the legend is attached to a chart at most once and detached only while attached. measure sizes
 * the legend within an upper bound and then places it in the chart at the requested origin.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.lorvotor.mobile.controls.CustomLegendContainer;
import com.lorvotor.mobile.controls.IgaLegend;
import com.lorvotor.mobile.controls.LegendSettings;

public class RVDataChartLegend implements IRVDataVisualizationVisualElement {

    /**
     * Tracks whether addElementToView has attached _legend; setupNativeElement resets it to false.
     */
    boolean _currentlyAddedToView;
    IgaLegend _legend;
    /**
     * The font size and typeface from setFont are kept here; an update reaches the native legend
     * only when both are set.
     */
    int _fontSize;
    Typeface _fontFamily;

    public RVDataChartLegend() {
        _currentlyAddedToView = false;
        Context context = UIApplication.getAppContext();
        _legend = new IgaLegend(context);
        this.setupNativeElement(_legend);
        }

    public void addElementToView(BaseVisualization chart) {
        // A second add is ignored, so the chart never receives the legend view twice.
        if (_currentlyAddedToView)
            return;

        _currentlyAddedToView = true;
        chart.addView(_legend);
    }

    public void removeElementFromView(BaseVisualization chart) {
        // Removing while not attached does nothing, which keeps the flag and the view tree in
        // step.
        if (!_currentlyAddedToView)
            return;

        _currentlyAddedToView = false;
        chart.removeView(_legend);
    }

    public Object getNativeElement() {
        return _legend;
    }

    public void setupNativeElement(Object element) {
        final Context context = UIApplication.getAppContext();
        _legend.setCustomContainer(new CustomLegendContainer() {

            @Override
            public ViewGroup provideContainer(ViewGroup current, LegendSettings settings) {
                // The container is created only once, on the first request. A flex wrap of 1 is
                // the flexbox wrap setting, so entries flow onto new lines instead of overflowing
                // a single row.
                if (current == null) {
                    RVDataChartLegendWrap newContainer = new RVDataChartLegendWrap(context);
                    newContainer.setFlexWrap(1);
                    current = newContainer;
                }
                return current;
            }

            @Override
            public boolean onAddingChild(ViewGroup viewGroup, View child, LegendSettings settings) {
                // An Android view can have only one parent, and adding a view that still has one
                // throws IllegalStateException, so the child is detached first.
                if(child.getParent() != null){
                    ((ViewGroup)child.getParent()).removeView(child);
                }

                viewGroup.addView(child);
                return true;
            }

            @Override
            public boolean onInsertingChild(ViewGroup viewGroup, View child, int index, LegendSettings settings) {
                // Same detach-first rule as onAddingChild, then the child is inserted at the
                // requested position.
                if(child.getParent() != null){
                    ((ViewGroup)child.getParent()).removeView(child);
                }

                viewGroup.addView(child, index);
                return true;
            }

            @Override
            public boolean onRemovingChild(ViewGroup viewGroup, View child, LegendSettings settings) {
                viewGroup.removeView(child);
                return true;
            }

            @Override
            public boolean onRemovingChildAtIndex(ViewGroup viewGroup, View child, int index, LegendSettings settings) {
                // Removal goes by index, so the index must match the child's position in
                // viewGroup.
                viewGroup.removeViewAt(index);
                return true;
            }

            @Override
            public boolean onSettingsChanged(ViewGroup viewGroup, LegendSettings settings) {
                return true;
            }
        });

        _currentlyAddedToView = false;

        // Color 0 is fully transparent in ARGB.
        _legend.setBackgroundColor(0);

        this.setOrientation(RVDataChartLegendOrientation.HORIZONTAL);
        this.setHorizontalAlignment(RVDataChartHorizontalAlignment.LEFT);
        this.setVerticalAlignment(RVDataChartVerticalAlignment.TOP);

        this.setMargin(0, 0, 0, 0);
    }

    public double getHeight() {
        return _legend.getHeight();
    }

    public CPSize measure(DataChartVisualization chart, double desiredLeft, double desiredTop, double availableWidth, double availableHeight) {
        // getMode(AT_MOST) returns AT_MOST, so both specs are upper bounds with the size
        // truncated; for example, an available width of 320.7 allows at most 320.
        int availableWidthSpec = View.MeasureSpec.makeMeasureSpec((int) availableWidth, View.MeasureSpec.getMode(View.MeasureSpec.AT_MOST));
        int availableHeightSpec = View.MeasureSpec.makeMeasureSpec((int) availableHeight, View.MeasureSpec.getMode(View.MeasureSpec.AT_MOST));
        _legend.measure(availableWidthSpec, availableHeightSpec);
        // The chart places the legend at the truncated desired origin using its measured size, and
        // the same measured size is returned to the caller.
        chart.measureView(_legend, (int) desiredLeft, (int) desiredTop, _legend.getMeasuredWidth(), _legend.getMeasuredHeight());
        return new CPSize(_legend.getMeasuredWidth(), _legend.getMeasuredHeight());
    }

    public void setFont(Typeface font, int size) {
        _fontFamily = font;
        _fontSize = size;

        // The Typeface is only stored here; the native legend receives the theme's regular font
        // name along with the size. A size of 0 or a null font leaves the legend unchanged.
        if (_fontSize != 0 && _fontFamily != null) {
            _legend.setFontFamily(ThemeManager.theme().getRegularFontName());
            _legend.setFontSize(_fontSize);
        }
    }

    public void setForeground(int color)
    {
        _legend.setTextColor(color);
    }

    public void setHorizontalAlignment(RVDataChartHorizontalAlignment value) {

    }

    public void setMargin(double left, double top, double right, double bottom) {

    }

    public void setOrientation(RVDataChartLegendOrientation value) {
        // Any value other than HORIZONTAL, including null, makes the legend vertical.
        _legend.setIsHorizontal(value == RVDataChartLegendOrientation.HORIZONTAL);
    }

    public void setVerticalAlignment(RVDataChartVerticalAlignment value) {

    }

}
