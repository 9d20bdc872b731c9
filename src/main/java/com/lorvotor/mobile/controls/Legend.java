/*
 * A chart legend whose child list drives its view. A collection-changed handler mirrors removed
 * and added children as item visuals on the view that onViewCreated stores. addChildInOrder
 * inserts each new legend element at a position derived from the charts and series of the children
 * already present. It then builds item info from the element's content. The handler reads
 * getLegendView() without a null check, so children should change only after the view has been
 * created.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

class Legend extends LegendBase {
    private LegendViewImplementation _legendView;
    public LegendViewImplementation getLegendView() {
        return _legendView;
    }
    public LegendViewImplementation setLegendView(LegendViewImplementation value) {
        return _legendView = value;
    }
    @Override
    public LegendBaseView createView() {
        // onViewCreated later receives this view and keeps it as the implementation type.
        return new LegendViewImplementation(this);
    }
    @Override
    Object _createExternal(Context context) {
        return new IgaLegend(context);
    }
    @Override
    public void onViewCreated(LegendBaseView view) {
        super.onViewCreated(view);
        setLegendView((LegendViewImplementation) view);
    }
    
    public Legend() {
        
        // Holds the item being processed so the anonymous handler can assign to it; a captured
        // local would have to stay final.
        class InitCapture {
            public Object removedItem;
            public Object addedItem;
        }
        
        final InitCapture captured = new InitCapture();
        setDefaultStyleKey(Legend.class);
        // Combining with the existing handler keeps listeners registered earlier; removals reach
        // the view before additions, so a replacement drops the old visual first.
        getChildren().setCollectionChanged(FunctionDelegate.combine(getChildren().getCollectionChanged(), new NotifyCollectionChangedEventHandler() {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs eventArgs) {
                // keep the item visuals of the view in sync with the children
                if (eventArgs.getOldItems() != null) {
                    IEnumerator enumerator = eventArgs.getOldItems().getEnumeratorObject();
                    while (enumerator.moveNext()) {
                        captured.removedItem = enumerator.getCurrentObject();
                        getLegendView().removeItemVisual(captured.removedItem);
                    }
                }
                if (eventArgs.getNewItems() != null) {
                    IEnumerator enumerator = eventArgs.getNewItems().getEnumeratorObject();
                    while (enumerator.moveNext()) {
                        captured.addedItem = enumerator.getCurrentObject();
                        getLegendView().addItemVisual(captured.addedItem);
                    }
                }
            }
        }));
    }
    
    /**
     * Scratch holder for the chart, series and item of the child that addChildInOrder is
     * examining.
     */
    class ChildOrderCapture {
        public UIElement child;
        public ILegendOwner chart;
        public Object chartItem;
        public ILegendSeries chartSeries;
    }
    public static final String OrientationPropertyName = "Orientation";
    private int getSeriesIndex(ILegendSeries series) {
        return series.resolveLegendIndex();
    }
    /**
     * getSortOrder returns -1 for every owner, so every resolved sort order here is -1 and
     * ordering falls back to hash codes and series indexes.
     */
    private int resolveSortOrder(Object fsOwner) {
        return getSortOrder(fsOwner);
    }
    
    @Override
    public void addChildInOrder(UIElement newFrameworkElement, ILegendSeries chartSeriesContainer) {
        
        final ChildOrderCapture capture = new ChildOrderCapture();
        
        // Ignore stacked series and series not usable in the legend
        if (chartSeriesContainer.getIsStacked()) {
            return;
        }
        if (!chartSeriesContainer.getIsUsableInLegend()) {
            return;
        }
        // index counts the children passed over and becomes the insertion position.
        int index = 0;
        IEnumerator__1<UIElement> childrenEnumerator = getChildren().getEnumerator();
        // The search stops before a child from another chart whose owner has a larger hash code,
        // since all sort orders are -1, or before a same-chart child as decided below.
        while (childrenEnumerator.moveNext()) {
            
            capture.child = childrenEnumerator.getCurrent();
            // Cleared first so a child the view cannot resolve does not reuse the previous child's
            // values.
            capture.chart = null;
            capture.chartSeries = null;
            capture.chartItem = null;
            // fetch the chart, series and item the child belongs to
            new Object() {
                public void invoke() {
                    // ByRefParam carries the out values of fetchLegendEnvironment, which are
                    // copied back into the capture afterwards.
                    ByRefParam<ILegendOwner> chartParam = new ByRefParam<>(capture.chart);
                    ByRefParam<ILegendSeries> seriesParam = new ByRefParam<>(capture.chartSeries);
                    ByRefParam<Object> itemParam = new ByRefParam<>(capture.chartItem);
                    Legend.this.getView().fetchLegendEnvironment(capture.child, chartParam, seriesParam, itemParam);
                    capture.chart = chartParam.value;
                    capture.chartSeries = seriesParam.value;
                    capture.chartItem = itemParam.value;
                }
            }.invoke();
            
            // stop before the first child whose chart sorts after the chart of the series
            if (chartSeriesContainer.getContainer() != null && capture.chart != null && (resolveSortOrder(chartSeriesContainer.getContainer()) < resolveSortOrder(capture.chart) || resolveSortOrder(chartSeriesContainer.getContainer()) == -1 && resolveSortOrder(capture.chart) == -1 && chartSeriesContainer.getContainer().hashCode() < capture.chart.hashCode())) break; // use the hash code as a secondary key 
            
            // if chart does not match continue
            if (chartSeriesContainer.getContainer() == null || capture.chart == null || chartSeriesContainer.getContainer() != capture.chart || capture.chartSeries == null) {
                // Reached when either chart is unknown, the charts differ or the child has no
                // series; such a child stays ahead of the new element.
                index++;
                continue;
            }
            
            // if they both belong to the same chart then check series index & series sortOrder
            int seriesIndex = getSeriesIndex(chartSeriesContainer);
            int capturedIndex = getSeriesIndex(capture.chartSeries);
            
            int sortOrder = resolveSortOrder(chartSeriesContainer);
            int capturedOrder = resolveSortOrder(capture.chartSeries);
            
            // With both sort orders -1, a child whose series is vertical and not stacked resets
            // index to 0 and ends the search, placing the new element first.
            if (capture.chartSeries.getIsVertical() && !capture.chartSeries.getIsStacked()) {
                if (capturedOrder == -1 && sortOrder == -1) {
                    index = 0;
                    break;
                }
                if (sortOrder < capturedOrder || capturedOrder == -1) break;
            }
            // Otherwise the element goes before the first same-chart child whose series index is
            // at least its own; with child indexes 0 and 2 and a new index of 1, it lands at
            // position 1.
            if (seriesIndex <= capturedIndex) break;
            
            index++;
        }
        
        getChildren().insert(index, newFrameworkElement);
        
        
        // Pairs the inserted element with its series; text and data context are set only when the
        // element is a ContentControl whose content implements ILegendContext.
        LegendItemInfo slegendItemInfo = new LegendItemInfo();
        slegendItemInfo.setLegendItem(newFrameworkElement);
        slegendItemInfo.setSeries(chartSeriesContainer);
        
        // Populate context
        ContentControl contentControl = (ContentControl) Caster.dynamicCast(newFrameworkElement, ContentControl.class);
        if (contentControl != null) {
            if (contentControl.getContent() != null) {
                ILegendContext context = (ILegendContext) Caster.dynamicCast(contentControl.getContent(), ILegendContext.class);
                if (context != null) {
                    slegendItemInfo.setDataContext(context);
                    // The item label is cast to String, so a label of another type throws
                    // ClassCastException.
                    slegendItemInfo.setText((String) context.getItemLabel());
                }
            }
        }
    }
    /**
     * Returns -1 for any owner, which the ordering above handles as a special case.
     */
    private int getSortOrder(Object fsOwner) {
        return -1;
    }
}
