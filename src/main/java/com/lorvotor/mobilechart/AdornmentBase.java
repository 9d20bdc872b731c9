/*
 * Draws chart layers inside the adornment area. render rejects a missing or invalid snapshot,
 * reads the adornment bounds, clips to them if asked, and passes those bounds to renderLayer.
 * Subclasses override renderLayer; the base version draws nothing.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

import com.lorvotor.controls.CPRect;

/**
 * Temporary bridging class for chart elements which use the layered rendering model but are nested inside the Markers layer.
 *
 */
public class AdornmentBase extends Layer {

    public void render(ChartCanvasView view, Canvas c, float explicitWidth, float explicitHeight, float animationProgress, float scale, Object snapshot) {
        if (snapshot == null) {
            return;
        }

        SnapshotBase canvasSnapshot = (SnapshotBase)snapshot;
        if (!canvasSnapshot.isValid()) {
            return;
        }

        CPRect adBounds = canvasSnapshot.getAdornmentBounds();
        float x = adBounds.x;
        float y = adBounds.y;
        float w = adBounds.width;
        float h = adBounds.height;
        // The clip is applied before the size check, so it still happens when the bounds turn out
        // empty.
        if (this.shouldClip()) {
            view.clipCanvas(c, x, y, w, h);
        }

        if (!(h > 0 && w > 0)) {
            return;
        }

        this.renderLayer(view, c, canvasSnapshot, x, y, w, h);
    }

    public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshot, float x, float y, float w, float h) {
        // nop
    }
}
