/*
 * Counts a series' highlight as cross-series when its actual highlighting mode is FADE_OTHERS or
 * FADE_OTHERS_SPECIFIC. A context is valid only when it is a Series attached to a series viewer.
 */
package com.lorvotor.mobile.controls;

class SeriesHighlightingManager extends HighlightingManager {
    @Override
    public boolean isCrossSeriesHighlight(Series context) {
        com.lorvotor.mobile.controls.Series series = context;
        return series.getActualHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS ||
                series.getActualHighlightingMode() == SeriesHighlightingMode.FADE_OTHERS_SPECIFIC;
    }

    public boolean isContextValid(Object context) {
        // A non-null context that is not a Series throws ClassCastException at this cast.
        com.lorvotor.mobile.controls.Series series = (com.lorvotor.mobile.controls.Series) context;
        return series != null && series.getSeriesViewer() != null;
    }
}
