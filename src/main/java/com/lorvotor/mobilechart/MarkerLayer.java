package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.ColorUtility;

import java.util.ArrayList;

/**
 * Draws circle markers for line, spline, area and spline-area series. The frame extends
 * innerAxisPadding above and below the canvas so markers centred on the top or bottom edge fit
 * inside it.
 */
public class MarkerLayer extends CalculatedLayer {
	@Override
	public float frameY(SnapshotBase snapshot) {
		SeriesSnapshotBase snap = (SeriesSnapshotBase)snapshot;
		return snap.canvasFrameY - snap.innerAxisPadding;
	}

	@Override
	public float frameHeight(SnapshotBase snapshot) {
		SeriesSnapshotBase snap = (SeriesSnapshotBase)snapshot;
		return snap.canvasFrameHeight + snap.innerAxisPadding * 2;
	}

	@Override
	public void renderLayer(ChartCanvasView canvasView, Canvas c, SnapshotBase snapshot, float frameX,
			float frameY, float frameWidth, float frameHeight) {
		SeriesSnapshotBase snap = (SeriesSnapshotBase)snapshot;

        // The marker drawing code expects the item layout info to be valid (markers no longer
        //  calculate their own layout).
		ItemLayoutInfo layoutInfo = new ItemLayoutInfo();

		float xOffset;

        float markerRadius = snap.markerRadius;

        // This factor is 0 when nothing is faded (alpha 255) and reaches 1 when
        // nonHighlightedAlpha drops to 0x33 with click adorners, or to 0x80 without. Example:
        // alpha 0x80 without adorners gives 127 / 127 = 1.
        float markerHighlightFactor = (255 - snap.nonHighlightedAlpha) /
            (255f - (snap.usingClickAdorners ? 0x33 : 0x80));

        int markerColor = 0, markerStrokeColor = snap.markerStrokeColor;
        float currentMarkerRadius;

        // No markers are drawn when clustered values are combined at an interval other than 1.
        if(snap.valueInterval != 1 && snap.combineClusteredValues)
            return;

        // Polar positions are used without adding frameX.
        xOffset = snap.isPolar() ? 0 : frameX;

        for (int i = 0; i < snap.seriesCount; i++)
        {
            SeriesObject series = snap.seriesList.get(i);

            if (series.hideMarkers)
                continue;

            CombinedDataItemType markerType = series.type;

            int[] colors = series.colors;
            ArrayList stackKeys = series.stackKeys;

            for (int j = 0; j < stackKeys.size(); j++)
            {
                markerColor = colors[j];
                // valueInterval must be at least 1, since zero throws at the modulo. Because k
                // steps by the interval, startIndex must be a multiple of it for any marker to be
                // drawn.
                for (int k = snap.startIndex; k <= snap.endIndex; k += snap.valueInterval)
                {
                    // Only indices aligned to the value interval get a marker, so no marker is drawn twice
                    if (k % snap.valueInterval != 0)
                        continue;

                    int valueIndex = snap.adjustIndexForInterval(k);

                    // All other series types draw no markers.
                    switch (markerType)
                    {
                        case LINE:
                        case SPLINE:
                        case AREA:
                        case SPLINE_AREA:
                            // For line segments, we don't need to loop through since the marker
                            //  values are only calculated for single points
                            if (Double.isNaN(snap.valueForItem(k, i)))
                                break;

                            // A NaN value has already skipped this point, so the bounds are
                            // computed only for real values.
                            snap.calculateValueBounds(layoutInfo, valueIndex, i, j, -1, series);

                            // Try to make the markers a bit smaller so that they fit inside of
                            //  line segments (therby accurately representing the value)
                            currentMarkerRadius = (int) (layoutInfo.boundsWidth * .75);
                            // The radius is 75% of the bounds width, truncated, and capped at
                            // markerRadius. A width of 10 gives 7, and with markerRadius 5 the
                            // result is 5.
                            currentMarkerRadius = Math.min(currentMarkerRadius, markerRadius);

                            int color = markerColor;

                            if (snap.highlightFadeInDataIndex >= 0)
                            {
                                // At factor 1, a highlighted marker grows to 1.15 times its size.
                                // A fading-out marker goes from 1.15 at factor 0 to 0.75 at factor
                                // 1. Every other marker shrinks to 0.75.
                                if (snap.highlightFadeInDataIndex / snap.valueInterval ==
                                    valueIndex)
                                {
                                    // Fade the fading color from its target alpha
                                    color = ColorUtility.transitionAlpha(color, ((float)snap.highlightFadeInAlpha) / 255);
                                    // The target radius (15% larger)
                                    currentMarkerRadius *= 1.0 + markerHighlightFactor * 0.15;
                                }
                                else if (snap.highlightFadeOutDataIndex != -1 && snap.highlightFadeOutDataIndex / snap.valueInterval == valueIndex)
                                {
                                    // Fade the fading color from its target alpha                         
                                    color = ColorUtility.transitionAlpha(color, ((float)snap.highlightFadeOutAlpha) / 255);
                                    // Shrink the radius back from its highlighted size
                                    currentMarkerRadius *= 1.15 - markerHighlightFactor * 0.4;
                                }
                                else if (snap.highlightFadeInDataIndex / snap.valueInterval !=
                                    valueIndex)
                                {
                                    // But do not do anything when it IS the same index
                                    color = ColorUtility.transitionAlpha(color, ((float)snap.nonHighlightedAlpha) / 255);
                                    // The target radius (25% smaller)
                                    currentMarkerRadius *= 1.0 - markerHighlightFactor * 0.25;
                                }

                                // NOTE: We are only setting the fill color for transparency.
                            }
                            else
                            {
                                color = markerColor;
                            }

                            // The stroke is always 1 wide in markerStrokeColor. Only the fill
                            // carries the highlight alpha.
                            canvasView.drawCircle(c, layoutInfo.valueLocationX + xOffset, layoutInfo.valueLocationY, currentMarkerRadius, color, markerStrokeColor, 1);
                            
                            break;
                    }
                }
            }
        }
	}
}
