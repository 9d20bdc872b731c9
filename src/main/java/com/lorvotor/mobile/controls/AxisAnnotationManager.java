/*
 * Builds and places the overlay labels for an axis's annotations. Auto annotations come first,
 * then user annotations. Each annotation that falls inside the viewport gets the next reused text
 * block and backing rectangle, plus a label position appended after the axis's regular labels. A
 * later layout pass, arrangeAnnotations, fits each backing around its placed text. Collection and
 * property-change handlers subscribe to each annotation, and every change marks the owner axis's
 * labels invalid and re-renders it, so the owner must be set before any annotation changes.
 */
package com.lorvotor.mobile.controls;

class AxisAnnotationManager implements IAxisAnnotationManager
{
	private static class AddAnnotationState
	{
		public LabelPosition pos;
	}

	/**
	 * Axis used by the change handlers; setOwner stores it and returns the same value.
	 */
	private Axis _owner;

	@Override
	public Axis setOwner(Axis value)
	{
		return ((_owner = value));
	}

	@Override
	public Axis getOwner()
	{
		return this._owner;
	}

	@Override
	public void onAddAnnotations(Axis axis)
	{
		// The slot count is passed through both loops, so auto annotations take the lower slots
		// and z-levels and user annotations follow them.
		int num = 0;
		for (int i = 0; i < axis.getAutoAnnotations().getCount(); i++)
		{
			num = this.addAnnotation(axis, axis.getAutoAnnotations().inner[i], num);
		}
		for (int j = 0; j < axis.getAnnotations().getCount(); j++)
		{
			num = this.addAnnotation(axis, axis.getAnnotations().inner[j], num);
		}
		// Trimming both pools to the slots used drops backings and text blocks left over from an
		// earlier pass with more visible annotations.
		axis.getAnnotationBackings().setCount(num);
		axis.getAnnotationTextBlocks().setCount(num);
	}

	/**
	 * Returns the next free slot: one past index when the annotation is placed, or index itself
	 * when it lies outside the viewport, so the used slots stay packed from zero.
	 */
	private int addAnnotation(final Axis axis, IAxisAnnotation annotation, int index)
	{
		// The position sits in a final holder so the extent-reset callback below can reach it.
		final AxisAnnotationManager.AddAnnotationState addAnnotationState = new AxisAnnotationManager.AddAnnotationState();
		// The annotation's value must be a Double: any other type fails the cast, and null fails
		// when it is unboxed.
		double num = (Double) annotation.getValue();
		addAnnotationState.pos = new LabelPosition(axis.scaleValue(num));
		if (axis.getIsCategoryDateTime())
		{
			CategoryAxisBase categoryAxisBase = (CategoryAxisBase) axis;
			if (categoryAxisBase.getCategoryMode() == CategoryMode.MODE2)
			{
				Rect actualWindowRect = axis.getSeriesViewer().getActualWindowRect();
				Rect viewportRect = axis.getViewportRect();
				Rect currentEffectiveViewport = axis.getCurrentEffectiveViewport();
				LabelPosition pos = addAnnotationState.pos;
				double value = addAnnotationState.pos.getValue();
				// In this category mode the position moves half a category along the axis,
				// backwards when the axis is inverted; with a category size of 40 a scaled 200
				// becomes 220, or 180 when inverted.
				double offset = axis.getIsInverted() ? (categoryAxisBase.getCategorySize(actualWindowRect, viewportRect, currentEffectiveViewport) * -1.0) : (categoryAxisBase.getCategorySize(actualWindowRect, viewportRect, currentEffectiveViewport) * 1.0);
				// shift the annotation to the middle of its category
				pos.setValue(value + offset * 0.5);
			}
		}
		addAnnotationState.pos.getValue();
		// Vertical axes test against the viewport's top and bottom, horizontal ones against its
		// left and right; a position of 520 with a viewport spanning 0 to 500 is dropped without
		// using a slot.
		if (axis.getIsVertical())
		{
			if (addAnnotationState.pos.getValue() > axis.getViewportRect()._bottom || addAnnotationState.pos.getValue() < axis.getViewportRect()._top)
			{
				return index;
			}
		}
		else if (addAnnotationState.pos.getValue() > axis.getViewportRect()._right || addAnnotationState.pos.getValue() < axis.getViewportRect()._left)
		{
			return index;
		}
		// Pool items are fetched by slot, so slot n reuses whatever backing and text block held
		// slot n before.
		Rectangle rectangle = axis.getAnnotationBackings().getItem(index);
		TextBlock textBlock = axis.getAnnotationTextBlocks().getItem(index);
		// Each slot gets its own pair of z-levels above 100: slot 0 uses 100 for the backing and
		// 101 for the text, slot 1 uses 102 and 103.
		int zIndex = 100 + index * 2;
		// The increment happens before the styling so the value returned is the next free slot.
		index++;
		textBlock.setText(annotation.resolveLabelValue());
		if (annotation.getTextColor() != null)
		{
			textBlock.setFill(annotation.getTextColor());
		}
		rectangle.setFill(annotation.getBackground());
		rectangle.setRadiusX(annotation.getBackgroundCornerRadius());
		rectangle.setRadiusY(annotation.getBackgroundCornerRadius());
		rectangle.setStroke(annotation.getOutline());
		rectangle.setStrokeThickness(annotation.getStrokeThickness());
		rectangle.setCanvasZIndex(zIndex);
		textBlock.setCanvasZIndex(zIndex + 1);
		// The callback sets reset-overlay-extent on this position only if the annotation chooses
		// to invoke it.
		annotation.checkForExtentReset(new Action()
		{
			@Override
			public void invoke()
			{
				addAnnotationState.pos.setResetOverlayExtent(true);
			}
		});
		addAnnotationState.pos.setIsOverlay(true);
		addAnnotationState.pos.setOverlayPadding(annotation.getBackgroundPadding());
		// The position and the label text are added together so the axis's positions and data
		// context keep matching indices.
		axis.getLabelPositions().add(addAnnotationState.pos);
		axis.getLabelDataContext().addObject(textBlock.getText());
		return index;
	}

	@Override
	public void arrangeAnnotations(Axis axis, AxisLabelPanelBaseView view, List__1<FrameworkElement> labelsUsed, List__1<Rect> boundingBoxes, boolean rotated, double degrees, double leftPadding, double topPadding, double rightPadding, double bottomPadding)
	{
		// labelsUsed, the axis's label positions and boundingBoxes must share indices: the index
		// found for a text block in labelsUsed is used to read the other two.
		for (int i = 0; i < axis.getAnnotationTextBlocks().getCount(); i++)
		{
			Rectangle rectangle = axis.getAnnotationBackings().getItem(i);
			int j;
			// The search runs from the end because annotation labels are appended after the
			// regular labels; if it finds nothing, j ends at -1 and the backing is left as it was.
			for (j = labelsUsed.getCount() - 1; j >= 0; j--)
			{
				if (labelsUsed.inner[j] == axis.getAnnotationTextBlocks().getItem(i))
				{
					break;
				}
			}
			if (j != -1)
			{
				if (rotated)
				{
					view.arrangeBackingToText(rectangle, axis.getAnnotationTextBlocks().getItem(i), axis.getLabelPositions().inner[j], boundingBoxes.inner[j], leftPadding, topPadding, rightPadding, bottomPadding);
					view.setBackingRotationTransform(rectangle, axis.getAnnotationTextBlocks().getItem(i), axis.getLabelPositions().inner[j], boundingBoxes.inner[j], leftPadding, topPadding, rightPadding, bottomPadding, degrees);
				}
				else
				{
					view.arrangeBackingToText(rectangle, axis.getAnnotationTextBlocks().getItem(i), axis.getLabelPositions().inner[j], boundingBoxes.inner[j], leftPadding, topPadding, rightPadding, bottomPadding);
					// Clearing matters because a backing may still carry a rotation from an
					// earlier rotated layout.
					view.clearBackingRotationTransform(rectangle);
				}
			}
		}
	}

	/**
	 * Uses getOwner, so setOwner must already have been called.
	 */
	private void annotation_PropertyChanged(Object sender, PropertyChangedEventArgs e)
	{
		this.getOwner().setMustInvalidateLabels(true);
		this.getOwner().renderAxis();
	}

	/**
	 * Detaches this manager's handler from removed annotations and attaches it to added ones; null
	 * entries are skipped and the owner is re-rendered even when both lists are null.
	 */
	private void onAnnotationsCollectionChanged(NotifyCollectionChangedEventArgs e)
	{
		if (e.getOldItems() != null)
		{
			for (int i = 0; i < e.getOldItems().getCount(); i++)
			{
				Object item = e.getOldItems().getItemObject(i);
				if (item != null)
				{
					IAxisAnnotation annotation = (IAxisAnnotation)item;
					// Each handler passed to remove or combine is built from this manager and the
					// same name string.
					annotation.setPropertyChanged(FunctionDelegate.remove(annotation.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.AxisAnnotationManager.Annotation_PropertyChanged")
					{
						@Override
						public void invoke(Object sender, PropertyChangedEventArgs e)
						{
							AxisAnnotationManager.this.annotation_PropertyChanged(sender, e);
						}
					}));
				}
			}
		}
		if (e.getNewItems() != null)
		{
			for (int j = 0; j < e.getNewItems().getCount(); j++)
			{
				Object item2 = e.getNewItems().getItemObject(j);
				if (item2 != null)
				{
					IAxisAnnotation annotation2 = (IAxisAnnotation)item2;
					annotation2.setPropertyChanged(FunctionDelegate.combine(annotation2.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.AxisAnnotationManager.Annotation_PropertyChanged")
					{
						@Override
						public void invoke(Object sender, PropertyChangedEventArgs e)
						{
							AxisAnnotationManager.this.annotation_PropertyChanged(sender, e);
						}
					}));
				}
			}
		}
		this.getOwner().setMustInvalidateLabels(true);
		this.getOwner().renderAxis();
	}

	@Override
	public void onAnnotionsChanged(Axis axis, AxisAnnotationCollection collection, NotifyCollectionChangedEventArgs args)
	{
		this.onAnnotationsCollectionChanged(args);
	}

	/**
	 * Only detaches handlers from the annotations still in the collection; unlike a change, a
	 * reset neither invalidates labels nor renders the axis.
	 */
	@Override
	public void onAnnotionsReset(Axis axis, AxisAnnotationCollection collection, EventArgs args)
	{
		IEnumerator__1<AxisAnnotation> enumerator = collection.getEnumerator();
		while (enumerator.moveNext())
		{
			AxisAnnotation current = enumerator.getCurrent();
			current.setPropertyChanged(FunctionDelegate.remove(current.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.AxisAnnotationManager.Annotation_PropertyChanged")
			{
				@Override
				public void invoke(Object sender, PropertyChangedEventArgs e)
				{
					AxisAnnotationManager.this.annotation_PropertyChanged(sender, e);
				}
			}));
		}
	}

	@Override
	public void onAutoAnnotionsChanged(Axis axis, AxisAnnotationCollection collection, NotifyCollectionChangedEventArgs args)
	{
		this.onAnnotationsCollectionChanged(args);
	}

	@Override
	public void onAutoAnnotionsReset(Axis axis, AxisAnnotationCollection collection, EventArgs args)
	{
		IEnumerator__1<AxisAnnotation> enumerator = collection.getEnumerator();
		while (enumerator.moveNext())
		{
			AxisAnnotation current = enumerator.getCurrent();
			current.setPropertyChanged(FunctionDelegate.remove(current.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.AxisAnnotationManager.Annotation_PropertyChanged")
			{
				@Override
				public void invoke(Object sender, PropertyChangedEventArgs e)
				{
					AxisAnnotationManager.this.annotation_PropertyChanged(sender, e);
				}
			}));
		}
	}

	/**
	 * Gives a text block the label and text colour of an annotation; a null colour keeps the
	 * block's fill.
	 */
	public static void configureAxisAnnotationTextBlock(AxisAnnotation annotation, TextBlock textBlock)
	{
		textBlock.setText(annotation.resolveLabelValue());
		if (annotation.getTextColor() != null)
		{
			textBlock.setFill(annotation.getTextColor());
		}
	}

	/**
	 * Shows the badge only when the annotation enables it and the caller allows it, with the
	 * annotation's badge settings; unset (NaN) sizes keep the badge's own.
	 */
	public static void configureAxisAnnotationBadge(AxisAnnotation annotation, AnnotationBadge badge, boolean visible)
	{
		boolean shown = visible && annotation.getIsBadgeEnabled();
		badge.setVisibility(shown ? Visibility.VISIBLE : Visibility.COLLAPSED);
		// A hidden badge returns early, so it keeps whatever colours, sizes and image it had
		// before.
		if (!shown)
		{
			return;
		}
		badge.setBackground(annotation.getBadgeBackground());
		badge.setBorderBrush(annotation.getBadgeOutline());
		if (!Double.isNaN(annotation.getBadgeOutlineThickness()))
		{
			badge.setBorderThickness(new Thickness(annotation.getBadgeOutlineThickness()));
		}
		if (!Double.isNaN(annotation.getBadgeCornerRadius()))
		{
			badge.setRadius(annotation.getBadgeCornerRadius());
		}
		if (!Double.isNaN(annotation.getBadgeSize()))
		{
			badge.setSize(annotation.getBadgeSize());
		}
		// The badge margin applies only on the right side.
		badge.setMargin(new Thickness(0, 0, annotation.getBadgeMargin(), 0));
		badge.setImagePath(annotation.getBadgeImagePath());
	}

	/**
	 * The backing takes the z-level, and its text and badge the one above it.
	 */
	public static void configureAxisAnnotationZIndex(Rectangle backing, TextBlock textBlock, AnnotationBadge badge, int zIndex)
	{
		backing.setCanvasZIndex(zIndex);
		textBlock.setCanvasZIndex(zIndex + 1);
		badge.setCanvasZIndex(zIndex + 1);
	}
}
