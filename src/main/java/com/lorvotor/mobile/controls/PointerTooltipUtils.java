/*
 * Fills copyInto from an optional base style, then lets each explicit argument override that base
 * value. Null brushes and negative numbers mean no override.
 */
package com.lorvotor.mobile.controls;

class PointerTooltipUtils
{
	public static void copyAndApply(PointerTooltipStyle style, PointerTooltipStyle copyInto, Brush fillColor, Brush strokeColor, double strokeThickness, double cornerRadius)
	{
		if (style != null)
		{
			copyInto.setCornerRadius(style.getCornerRadius());
			copyInto.setFillColor(style.getFillColor());
			copyInto.setStrokeColor(style.getStrokeColor());
			copyInto.setStrokeThickness(style.getStrokeThickness());
		}

		if (fillColor != null)
		{
			copyInto.setFillColor(fillColor);
		}
		if (strokeColor != null)
		{
			copyInto.setStrokeColor(strokeColor);
		}
		// Only negative numbers mean "unset", so a strokeThickness of 0.0 still overrides the
		// style's thickness.
		if (strokeThickness >= 0.0)
		{
			copyInto.setStrokeThickness(strokeThickness);
		}
		if (cornerRadius >= 0.0)
		{
			copyInto.setCornerRadius(cornerRadius);
		}
	}
}
