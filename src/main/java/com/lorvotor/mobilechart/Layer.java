/*
 * Base drawing layer: render draws nothing, shouldClip answers true, and the public hidden flag
 * starts false.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class Layer {
	public boolean shouldClip(){
		return true;
	}

	public void render(ChartCanvasView canvasView, Canvas c, float frameX, float frameY, float frameWidth, float frameHeight, Object provider) {
	}

    public boolean hidden;
}
