/*
 * Places label rectangles vertically inside the label viewport of a horizontal axis. It keeps a
 * typed reference to the horizontal model beside the model the base view holds, never wraps labels
 * and does nothing to bind extent.
 */
package com.lorvotor.mobile.controls;

// Base view for label panels on horizontal axes
class HorizontalAxisLabelPanelBaseView extends AxisLabelPanelBaseView
{
	private HorizontalAxisLabelPanelBase _horizontalModel;
	protected HorizontalAxisLabelPanelBase setHorizontalModel(HorizontalAxisLabelPanelBase newValue)
	{
		_horizontalModel = newValue;
		return _horizontalModel;
	}
	protected HorizontalAxisLabelPanelBase getHorizontalModel()
	{
		return this._horizontalModel;
	}

	public HorizontalAxisLabelPanelBaseView(HorizontalAxisLabelPanelBase model)
	{
		super(model);
		this.setHorizontalModel(model);
	}

	public boolean shouldUseWrapping()
	{
		return false;
	}

	public void bindExtent()
	{
	}

	/**
	 * Sets the Y of each of the first count rects in place and leaves X alone. With no label
	 * settings CENTER is used, and STRETCH is placed the same way as CENTER.
	 */
	public void handleVerticalAlignment(List__1<Rect> labels)
	{
		double titleHeightBounds = this.getModel().getTitleHeightBounds();
		double labelTopOffset = this.getHorizontalModel().getLabelTopOffset();
		double labelBottomOffset = this.getHorizontalModel().getLabelBottomOffset();
		VerticalAlignment alignment = this.getModel().getLabelSettings() != null ? this.getModel().getLabelSettings().getVerticalAlignment() : VerticalAlignment.CENTER;
		double actualExtent = this.getModel().actualExtent;
		int count = labels.getCount();
		Rect labelViewport = this.getModel().getLabelViewport();
		double labelSpanHalf = this.getHorizontalModel().getLabelSpan() / 2;
		for (int index = 0; index < count; index++)
		{
			Rect rect = labels.inner[index];
			double halfHeight = rect._height / 2;
			switch (alignment)
			{
				case TOP:
					rect.setY(labelViewport._top + labelTopOffset);
					break;
				case BOTTOM:
					rect.setY(labelViewport._bottom - labelBottomOffset - rect._height);
					break;
				case STRETCH:
				case CENTER:
					// Centers the label in the span below the top offset. A viewport top of 10,
					// top offset 2, span 20 and height 8 give 10 + 2 + 10 - 4 = 18.
					rect.setY(labelViewport._top + labelTopOffset + labelSpanHalf - halfHeight);
					break;
			}
		}
	}
}
