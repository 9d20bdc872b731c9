/*
 * Draws a rounded rectangle whose paint has a shadow layer, so the shadow shows around it. Nothing
 * is drawn while shadowColor is -1.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.os.Build;

public class CPShadowView extends DrawingViewBase
{
	boolean _isSet;

	public int shadowColor = -1;
	public int shadowBlur, shadowOffsetY;
	public float shadowCornerRadius;
	public int viewOffset = 0;

	@Override
	public void draw(Canvas canvas, int width, int height, Object param)
	{
		if (shadowColor == -1) { return; }
		// Switched to a software layer once, because paint shadow layers on shapes are not drawn
		// with hardware acceleration.
		if (!_isSet) { this.setLayerType(LAYER_TYPE_SOFTWARE, _paint); _isSet = true; }

		_paint.setAntiAlias(true);
		_paint.setShadowLayer(shadowBlur, 0, shadowOffsetY, shadowColor);

		int offset = viewOffset;

		// Each side is inset by twice viewOffset; this float rectangle overload needs API 21.
		if (Build.VERSION.SDK_INT >= 21) { canvas.drawRoundRect(2 * offset, 2 * offset, width - 2 * offset, height - 2 * offset, shadowCornerRadius, shadowCornerRadius, _paint); }
	}
}
