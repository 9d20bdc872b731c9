/*
 * Fills a downward-pointing triangle in the theme accent colour, from the full-width top edge to
 * an apex at the bottom centre; the selector view shows it under its box while selected.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPDateRangePickerModeIndicator extends DrawingViewBase
{
	public static final int DEFAULT_WIDTH_NORMALIZED = 12;
	public static final int DEFAULT_HEIGHT_NORMALIZED = 7;

	@Override
	public void draw(Canvas canvas, int w, int h, Object data)
	{
		float[] x = new float[3];
		float[] y = new float[3];

		int accentColor = ThemeManager.theme().getAccentColor().getColor();

		x[0] = 0;
		y[0] = 0;

		x[1] = w;
		y[1] = 0;

		x[2] = w / 2;
		y[2] = h;

		this.drawCustomShape(canvas, x, y, true, accentColor, accentColor, 1.0f);
	}
}
