/*
 * Fills the view's whole area with a linear gradient after the base drawing: it saves the canvas,
 * traces a rectangle path from the origin to the width and height, fills it with the brush, and
 * restores the canvas. Nothing extra is drawn while gradient is null.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPGradientView extends DrawingViewBase {

        public CPLinearGradientBrush gradient;

        public CPGradientView() { }
        public CPGradientView(CPLinearGradientBrush gradient) { this.gradient = gradient; }

    @Override
	public void draw(Canvas canvas, int width, int height, Object context) {
		super.draw(canvas, width, height, context);

		if (gradient != null)
		{
			float w = width;
			float h = height;

			saveCanvas(canvas);
			resetPath(canvas);

			// Define mask path
			moveTo(canvas, 0f, 0f);
			lineTo(canvas, 0f, h);
			lineTo(canvas, w, h);
			lineTo(canvas, w, 0f);
			closePath(canvas);

			// Apply brush
			fillGradientShape(canvas, gradient, w, h);

			restoreCanvas(canvas);
		}
	}
}
