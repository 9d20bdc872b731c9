/*
 * Keeps a keyed set of highlight rectangles for one animation frame and fills them in by blending
 * two other frames of the same type. The constructor starts an empty dictionary keyed by Long and
 * builds the dictionary interpolator with callbacks that call back into this class. A caller first
 * fills the initial and final frames' dictionaries, then calls interpolate on a third frame with a
 * progress value t. The interpolator then writes into this frame's own dictionary, and
 * interpolateRect blends each pair of matching rectangles field by field.
 */
package com.lorvotor.mobile.controls;

class CategoryItemHighlightLayerFrame extends Frame
{
	public CategoryItemHighlightLayerFrame()
	{
		super();
		// The dictionary must exist before the interpolator is used, because interpolate passes
		// getRects() of all three frames straight to it.
		this.setRects(new Dictionary__2<Long, ItemHighlightFrameRect>(new TypeInfo(Long.class), new TypeInfo(ItemHighlightFrameRect.class)));
		// The interpolator gets four callbacks: one that blends a pair of rects via
		// interpolateRect, one that returns each rect's timestamp as a Long to match the
		// dictionary's key type, one that returns true for every rect, and one that makes a new
		// empty rect.
		this._interpolator = new DictInterpolator__3<Long, ItemHighlightFrameRect, CategoryItemHighlightLayerFrame>(new TypeInfo(Long.class), new TypeInfo(ItemHighlightFrameRect.class), new TypeInfo(CategoryItemHighlightLayerFrame.class), new Action__6<ItemHighlightFrameRect, Float, ItemHighlightFrameRect, ItemHighlightFrameRect, CategoryItemHighlightLayerFrame, CategoryItemHighlightLayerFrame>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerFrame.InterpolateRect")
		{
		public void invoke(ItemHighlightFrameRect rect, Float t, ItemHighlightFrameRect initialRect, ItemHighlightFrameRect finalRect, CategoryItemHighlightLayerFrame initialFrame, CategoryItemHighlightLayerFrame finalFrame)
		{
			CategoryItemHighlightLayerFrame.this.interpolateRect(rect, t, initialRect, finalRect, initialFrame, finalFrame);
		}
		}
		, new Func__2<ItemHighlightFrameRect, Long>()
		{
		public Long invoke(ItemHighlightFrameRect rect)
		{
			return rect.getTimeStamp();
		}
		}
		, new Func__2<ItemHighlightFrameRect, Boolean>()
		{
		public Boolean invoke(ItemHighlightFrameRect rect)
		{
			return true;
		}
		}
		, new Func__1<ItemHighlightFrameRect>()
		{
		public ItemHighlightFrameRect invoke()
		{
			return new ItemHighlightFrameRect();
		}
		}
		);
	}

	private Dictionary__2<Long, ItemHighlightFrameRect> privateRects;
	public final Dictionary__2<Long, ItemHighlightFrameRect> setRects(Dictionary__2<Long, ItemHighlightFrameRect> value)
	{
		this.privateRects = value;
		return value;
	}
	public final Dictionary__2<Long, ItemHighlightFrameRect> getRects()
	{
		return this.privateRects;
	}

	/**
	 * Either input rect may be null, and rect is always written. The timestamp comes from
	 * finalRect, else from initialRect, else it is 0.
	 */
	protected void interpolateRect(ItemHighlightFrameRect rect, float t, ItemHighlightFrameRect initialRect, ItemHighlightFrameRect finalRect, CategoryItemHighlightLayerFrame initialFrame, CategoryItemHighlightLayerFrame finalFrame)
	{
		if (finalRect != null)
		{
			rect.setTimeStamp(finalRect.getTimeStamp());
		}
		else if (initialRect != null)
		{
			rect.setTimeStamp(initialRect.getTimeStamp());
		}
		else
		{
			rect.setTimeStamp(0L);
		}

		// Numeric fields follow one rule. Both values present and not NaN means a linear blend. An
		// initial value with no final value means NaN. No initial value means the final value is
		// copied, or NaN if there is none. Example: top 10 to 30 at t = 0.25 gives 10 + 20 * 0.25
		// = 15.
		if (initialRect != null && !Double.isNaN(initialRect.getTop()))
		{
			if (finalRect != null && !Double.isNaN(finalRect.getTop()))
			{
				rect.setTop(initialRect.getTop() + (finalRect.getTop() - initialRect.getTop()) * t);
			}
			else
			{
				rect.setTop(Double.NaN);
			}
		}
		else
		{
			rect.setTop(finalRect != null ? finalRect.getTop() : Double.NaN);
		}
		if (initialRect != null && !Double.isNaN(initialRect.getLeft()))
		{
			if (finalRect != null && !Double.isNaN(finalRect.getLeft()))
			{
				rect.setLeft(initialRect.getLeft() + (finalRect.getLeft() - initialRect.getLeft()) * t);
			}
			else
			{
				rect.setLeft(Double.NaN);
			}
		}
		else
		{
			rect.setLeft(finalRect != null ? finalRect.getLeft() : Double.NaN);
		}
		if (initialRect != null && !Double.isNaN(initialRect.getRight()))
		{
			if (finalRect != null && !Double.isNaN(finalRect.getRight()))
			{
				rect.setRight(initialRect.getRight() + (finalRect.getRight() - initialRect.getRight()) * t);
			}
			else
			{
				rect.setRight(Double.NaN);
			}
		}
		else
		{
			rect.setRight(finalRect != null ? finalRect.getRight() : Double.NaN);
		}
		if (initialRect != null && !Double.isNaN(initialRect.getBottom()))
		{
			if (finalRect != null && !Double.isNaN(finalRect.getBottom()))
			{
				rect.setBottom(initialRect.getBottom() + (finalRect.getBottom() - initialRect.getBottom()) * t);
			}
			else
			{
				rect.setBottom(Double.NaN);
			}
		}
		else
		{
			rect.setBottom(finalRect != null ? finalRect.getBottom() : Double.NaN);
		}
		if (initialRect != null && !Double.isNaN(initialRect.getStrokeThickness()))
		{
			if (finalRect != null && !Double.isNaN(finalRect.getStrokeThickness()))
			{
				rect.setStrokeThickness(initialRect.getStrokeThickness() + (finalRect.getStrokeThickness() - initialRect.getStrokeThickness()) * t);
			}
			else
			{
				rect.setStrokeThickness(Double.NaN);
			}
		}
		else
		{
			rect.setStrokeThickness(finalRect != null ? finalRect.getStrokeThickness() : Double.NaN);
		}
		// Brushes follow the same present-or-null rule, but two present brushes are blended in RGB
		// by BrushUtil rather than with numeric math.
		if (initialRect != null && initialRect.getBrush() != null)
		{
			if (finalRect != null && finalRect.getBrush() != null)
			{
				rect.setBrush(BrushUtil.getInterpolation(initialRect.getBrush(), t, finalRect.getBrush(), InterpolationMode.RGB));
			}
			else
			{
				rect.setBrush(null);
			}
		}
		else
		{
			rect.setBrush(finalRect != null ? finalRect.getBrush() : null);
		}
		if (initialRect != null && initialRect.getOutline() != null)
		{
			if (finalRect != null && finalRect.getOutline() != null)
			{
				rect.setOutline(BrushUtil.getInterpolation(initialRect.getOutline(), t, finalRect.getOutline(), InterpolationMode.RGB));
			}
			else
			{
				rect.setOutline(null);
			}
		}
		else
		{
			rect.setOutline(finalRect != null ? finalRect.getOutline() : null);
		}
		// Marker template and data item can't be blended, so when both sides have one the final
		// value wins at every t, including t = 0.
		if (initialRect != null && initialRect.getMarkerTemplate() != null)
		{
			if (finalRect != null && finalRect.getMarkerTemplate() != null)
			{
				rect.setMarkerTemplate(finalRect.getMarkerTemplate());
			}
			else
			{
				rect.setMarkerTemplate(null);
			}
		}
		else
		{
			rect.setMarkerTemplate(finalRect != null ? finalRect.getMarkerTemplate() : null);
		}
		if (initialRect != null && initialRect.getDataItem() != null)
		{
			if (finalRect != null && finalRect.getDataItem() != null)
			{
				rect.setDataItem(finalRect.getDataItem());
			}
			else
			{
				rect.setDataItem(null);
			}
		}
		else
		{
			rect.setDataItem(finalRect != null ? finalRect.getDataItem() : null);
		}
	}


	private DictInterpolator__3<Long, ItemHighlightFrameRect, CategoryItemHighlightLayerFrame> _interpolator;

	/**
	 * Both frames are cast to this class, so they must be CategoryItemHighlightLayerFrame
	 * instances or the cast throws. Only this frame's dictionary is written; the initial and final
	 * frames are passed through as read-only sources.
	 */
	@Override
	public void interpolate(float t, Frame initialFrame, Frame finalFrame)
	{
		CategoryItemHighlightLayerFrame initial = (CategoryItemHighlightLayerFrame)initialFrame;
		CategoryItemHighlightLayerFrame finall = (CategoryItemHighlightLayerFrame)finalFrame;
		this._interpolator.interpolate(this.getRects(), t, initial.getRects(), finall.getRects(), initial, finall);
	}
}
