package com.lorvotor.controls;

import android.graphics.Canvas;

/**
 * Caches the fill, stroke, border width and corner radius from a border model each time its
 * properties change, then draws the element as a plain or rounded rectangle. onModelUpdated only
 * re-reads properties whose dirty flags are set and returns true if any of them changed or the
 * base reported a change. draw uses only the cached values.
 */
class BorderDrawingViewModelPresenter extends DrawingViewModelPresenter {

	protected boolean onModelUpdated(XPlatModelBase model) {
		boolean result = super.onModelUpdated(model);

		// The cast requires the model to be an XPlatBorderModel.
		XPlatBorderModel borderModel = (XPlatBorderModel)model;

		if (model.isDirtyById(XPlatModelBase.backgroundPropertyId))
		{
			this.hasBackground = model.getBackground() != null;

			if (this.hasBackground)
			{
				this.background = XPlatformUtility.getColor(model.getBackground());
			}

			result = true;
		}

		if (borderModel.isDirtyById(XPlatBorderModel.borderPropertyId))
		{
			this.hasBorder = borderModel.getBorder() != null;

			if (this.hasBorder)
			{
				this.border = XPlatformUtility.getColor(borderModel.getBorder());
			}

			result = true;
		}

		if (borderModel.isDirtyById(XPlatBorderModel.borderLeftWidthPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.borderTopWidthPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.borderRightWidthPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.borderBottomWidthPropertyId))
		{
			// A change to any of the four side widths re-reads only the left width, which is then
			// used for the whole border.
			this.borderWidth = borderModel.getBorderLeftWidth();

			result = true;
		}

		if (borderModel.isDirtyById(XPlatBorderModel.cornerRadiusTopLeftPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.cornerRadiusTopRightPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.cornerRadiusBottomLeftPropertyId) ||
			borderModel.isDirtyById(XPlatBorderModel.cornerRadiusBottomRightPropertyId))
		{
			// Likewise, only the top-left radius is kept and applied to all corners.
			this.cornerRadius = borderModel.getCornerRadiusTopLeft();

			result = true;
		}

		return result;
	}

	private boolean hasBorder;
	private int border;

	private int borderWidth;

	private double cornerRadius;

	private boolean hasBackground;
	private int background;


	public void draw(DrawingViewBase drawingView, Canvas canvas, float xOffset, float yOffset, float widthOffset, float heightOffset)
	{
		float drawX = this.x - xOffset;
		float drawY = this.y - yOffset;
		float drawWidth = this.width;
		float drawHeight = this.height;
		int background = this.background;
		int border = this.border;
		// Without a border the stroke width is 0, so no border color is applied.
		int borderWidth = this.hasBorder ? this.borderWidth : 0;
		// -1 marks a missing fill or stroke
		background = this.hasBackground ? this.background : -1;
		border = this.hasBorder ? this.border : -1;
		// A radius of exactly 0 chooses drawRect. Any other value draws rounded corners using that
		// single radius.
		if (this.cornerRadius == 0)
		{
			drawingView.drawRect(canvas, drawX, drawY, drawWidth, drawHeight, background, border, borderWidth);
		}
		else
		{
			drawingView.drawRoundedRect(canvas, drawX, drawY, drawWidth, drawHeight, (float)this.cornerRadius, background, border, borderWidth);
		}
	}
}
