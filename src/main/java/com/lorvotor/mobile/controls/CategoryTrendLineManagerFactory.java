package com.lorvotor.mobile.controls;

/**
 * Provides methods to instantiate instances of CategoryTrendLineManager,
 * or SortingTrendLineManager if axis overrides ISortingAxis
 */
class CategoryTrendLineManagerFactory
{

    /**
     * Provides method to select trendline manager depending
     * on type of x axis
     *  param ="current">reusable trendline manager</param>
     *  param ="xAxis">x axis to check if supports ISortingAxis</param>
     *  param ="renderer">platform-specific renderer</param>
     *  param ="seriesView">series view</param>
     *  param ="srProvider">provides string resources</param>
     *  return="selected trendline manager">type of trendline manager - CategoryTrendLineManager or SortingTrendLineManager</return>
     */
    public static ITrendLineManager selectManager(ITrendLineManager current, final CategoryAxisBase xAxis, Canvas renderer, final Series seriesView, SRProvider srProvider) {
        class SelectManagerState
        {
            public CategoryAxisBase xAxis;
            public ISortingAxis axis;
            public int xVal;
            public int sortedIndex;
            public Series series;
            public ScalerParams xParams;
            public Rect effectiveViewportRect;
        }
        SelectManagerState state = new SelectManagerState();
        state.xAxis = xAxis;
        state.series = seriesView;
        ITrendLineManager trendLineManager = null;

        // A sorting axis always gets a new SortingTrendLineManager, even when current is already
        // one; current is detached first.
        if (state.xAxis != null && Caster.dynamicCast(state.xAxis, ISortingAxis.class) != null)
        {
            // clean up current manager before switching to sorting trendline manager
            if (current != null)
                current.detach();
            trendLineManager = new SortingTrendLineManager(new Func__2<Integer, Double>() {
                public Double invoke(Integer i) {
                    // Maps a data index to the unscaled axis value via the axis's sorted indices.
                    state.xVal = i;
                    state.sortedIndex = state.xVal;

                    state.axis = (ISortingAxis)Caster.dynamicCast(state.xAxis, ISortingAxis.class);
                    if (state.axis != null)
                    {
                        // The index is clamped to the last sorted position, e.g. 5 sorted indices
                        // and i 9 read position 4.
                        state.xVal = Math.min(state.xVal, state.axis.getSortedIndices().getCount() - 1);
                        state.sortedIndex = state.axis.getSortedIndices().getItem(state.xVal);
                    }

                    return state.axis.getUnscaledValueAt(state.sortedIndex);
                }
            }, new Func__4<Double, Rect, Rect, Double>() {
                public Double invoke(Double scaledValue, Rect viewport, Rect window) {
                    // The effective viewport is re-read on every call, so it follows the series'
                    // current view.
                    state.effectiveViewportRect = state.series.getEffectiveViewport(state.series.getView());

                    state.xParams = new ScalerParams(window, viewport, state.xAxis.getIsInverted(), state.effectiveViewportRect);
                    return state.xAxis.getUnscaledValue(scaledValue, state.xParams);
                }
            });
            trendLineManager.attachPolyLine(renderer, state.series);
            return trendLineManager;
        }

        // Only a manager of CATEGORY type is reused; any other type is detached and replaced.
        if (current != null && current.getManagerType() == TrendLineManagerType.CATEGORY)
        {
            // re-use current manager
            return current;
        }
        else
        {
            // should clean up current manager before switching to different
            if (current != null)
                current.detach();

            // create trendline manager
            trendLineManager = new CategoryTrendLineManager();
            // A new manager must be attached to the renderer and series before it can draw.
            trendLineManager.attachPolyLine(renderer, state.series);
            return trendLineManager;
        }
    }

}
