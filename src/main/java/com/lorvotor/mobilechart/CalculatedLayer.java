package com.lorvotor.mobilechart;

import android.graphics.Canvas;

/**
 * A layer drawn inside a frame that it works out from the snapshot. By default the frame is the
 * snapshot's canvas frame; subclasses override the frame getters to take their own part of the
 * chart (an axis, a title, the legend) and renderLayer to draw in it.
 */
public class CalculatedLayer extends Layer {

	public float frameX(SnapshotBase snapshot) {
		return snapshot.canvasFrameX;
	}

	public float frameY(SnapshotBase snapshot) {
		return snapshot.canvasFrameY;
	}

	public float frameWidth(SnapshotBase snapshot) {
		return snapshot.canvasFrameWidth;
	}

	public float frameHeight(SnapshotBase snapshot) {
		return snapshot.canvasFrameHeight;
	}

	@Override
	public void render(ChartCanvasView canvasView, Canvas c, float frameX, float frameY, float frameWidth, float frameHeight, Object provider) {
		if (provider == null) {
			return;
		}

		SnapshotBase snapshot = (SnapshotBase)provider;
		if (!snapshot.isValid()) {
			return;
		}

		float x = frameX(snapshot);
		float y = frameY(snapshot);
		float width = frameWidth(snapshot);
		float height = frameHeight(snapshot);
		if (this.shouldClip()) {
			canvasView.clipCanvas(c, x, y, width, height);
		}

		if (!(width > 0 && height > 0)) {
			return;
		}

		this.renderLayer(canvasView, c, snapshot, x, y, width, height);
	}

	public void renderLayer(ChartCanvasView view, Canvas canvas, SnapshotBase snapshot, float x, float y, float width, float height) {
	}
}
