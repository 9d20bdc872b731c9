/*
 * Counts a series' focus as cross-series when its actual focus mode fades or grayscales the other
 * series. A context is valid only when it is a Series attached to a series viewer.
 */
package com.lorvotor.mobile.controls;

class SeriesFocusHighlightingManager extends HighlightingManager {
    @Override
    public boolean isCrossSeriesHighlight(Series context) {
        com.lorvotor.mobile.controls.Series series = context;

        return series.getActualFocusMode() == SeriesSelectionMode.FADE_OTHERS ||
                series.getActualFocusMode() == SeriesSelectionMode.GRAYSCALE_OTHERS;
    }

    public boolean isContextValid(Object context) {
        // A non-null context of any other type makes this cast throw ClassCastException instead of
        // returning false.
        com.lorvotor.mobile.controls.Series series = (com.lorvotor.mobile.controls.Series) context;
        return series != null && series.getSeriesViewer() != null;
    }

}
