/*
 * Lays out the labels, ticks and title of a horizontal chart axis inside a label viewport.
 * createBoundsRectangles is the main pass: determineTallestLabel measures every label into
 * rectangles, then collisions decide between rotation, hiding optional labels, staggering into
 * rows, wrapping and width truncation, and calculateExtent turns the largest measured label size
 * into the panel's extent. The largest-size fields and the collision, rotation, staggering and
 * wrapping flags are shared state across these steps, so they are reset at the start of each pass
 * and read by later steps in the same pass. decollideOverlays separately shifts overlay labels
 * sideways so they stay in view and do not overlap.
 */
package com.lorvotor.mobile.controls;

abstract class HorizontalAxisLabelPanelBase extends AxisLabelPanelBase
{
    /**
     * Typed reference to the created view, stored by onViewCreated; bindExtent, the wrapping check
     * and vertical alignment all call through it, so they need onViewCreated to have run first.
     */
    private HorizontalAxisLabelPanelBaseView _horizontalView;
    public HorizontalAxisLabelPanelBase()
    {
    }

    public AxisLabelPanelBaseView createView()
    {
        return new HorizontalAxisLabelPanelBaseView(this);
    }

    /**
     * The base class receives the view first, then this class keeps it under its horizontal type;
     * the cast holds because createView only builds HorizontalAxisLabelPanelBaseView instances.
     */
    public void onViewCreated(AxisLabelPanelBaseView panelView)
    {
        super.onViewCreated(panelView);
        setHorizontalView((HorizontalAxisLabelPanelBaseView)panelView);
    }

    public HorizontalAxisLabelPanelBaseView setHorizontalView(HorizontalAxisLabelPanelBaseView value)
    {
        _horizontalView = value;
		return value;
    }

    public HorizontalAxisLabelPanelBaseView getHorizontalView()
    {
        return _horizontalView;
    }

    /**
     * Largest label width including left and right margins among the labels that count toward
     * sizing; determineTallestLabel resets it before each layout pass.
     */
    private double _largestWidth;
    public double setLargestWidth(double value)
    {
        _largestWidth = value;
		return value;
    }

    public double getLargestWidth()
    {
        return _largestWidth;
    }

    /**
     * Largest label height including top and bottom margins; staggerLabels compares it against the
     * extent, and the clipping step uses it to derive the angle buffer.
     */
    private double _largestHeight;
    public double setLargestHeight(double value)
    {
        _largestHeight = value;
		return value;
    }

    public double getLargestHeight()
    {
        return _largestHeight;
    }

    /**
     * Largest text width without margins; calculateExtent uses it, and truncation can lower it
     * after trimming a label.
     */
    private double _largestRenderWidth;
    public double setLargestRenderWidth(double value)
    {
        _largestRenderWidth = value;
		return value;
    }

    public double getLargestRenderWidth()
    {
        return _largestRenderWidth;
    }

    /**
     * Largest text height without margins, the vertical term of calculateExtent.
     */
    private double _largestRenderHeight;
    public double setLargestRenderHeight(double value)
    {
        _largestRenderHeight = value;
		return value;
    }

    public double getLargestRenderHeight()
    {
        return _largestRenderHeight;
    }

    public void bindExtent()
    {
        getHorizontalView().bindExtent();
    }

    /**
     * Rotation applies only when an angle was explicitly requested, either in the label settings
     * or as an axis override, and that angle is not a whole multiple of 360; a requested angle of
     * 360 or -360 leaves labels unrotated.
     */
    public boolean shouldRotate()
    {
        return (getLabelSettings() != null && getLabelSettings().hasUserAngle() ||
            getAxis().getHasAngleOverride()) &&
            getEffectiveAngle() % 360 != 0;
    }

    /**
     * Staggering is tried only after a collision and only for unrotated labels, since rotated
     * labels are laid out from their tick instead.
     */
    public boolean shouldTryStagger()
    {
        return getFoundCollisions() && !getUseRotation();
    }

    /**
     * Computes one bounds rectangle per label and returns the list; later steps may replace the
     * list with staggered copies or narrow its rectangles in place.
     */
    public List__1<Rect> createBoundsRectangles()
    {
        List__1<Rect> rectangles = new List__1<Rect>(new TypeInfo(Rect.class));
        List__1<Boolean> isOverlay = new List__1<Boolean>(new TypeInfo(Boolean.class));
        // Layout flags are cleared so that decisions from an earlier pass cannot leak into this
        // one.
        setUseStaggering(false);
        setUseRotation(false);
        setUseWrapping(false);
        double angle = getEffectiveAngle();
        double rads = angle * Math.PI / 180;
        if (shouldRotate())
        {
            setUseRotation(true);
        }
        setFoundCollisions(false);
        // Fills rectangles and isOverlay in label order and may already flag a collision when a
        // rotated label cannot fit vertically.
        determineTallestLabel(rectangles, isOverlay, rads);
        if (getAxis() != null && 
            getAxis().getSeriesViewer() != null &&
            getAxis().getSeriesViewer().getMustConsiderAutoRotation() && 
            rectangles != null)
        {
            // Records the widest rectangle as the largest untruncated bounds; on equal widths the
            // first one seen is kept.
            for (int iRectangle = 0; iRectangle < rectangles.getCount(); ++iRectangle)
            {
                Rect rect = rectangles.inner[iRectangle];
                if (getLargestUntruncatedBounds().getIsEmpty())
                {
                    setLargestUntruncatedBounds(rect);
                }
                else if (getLargestUntruncatedBounds()._width < rect._width)
                {
                    setLargestUntruncatedBounds(rect);
                }
            }
        }
        // Keeps any collision found while measuring and adds overlaps detected between the
        // rectangles.
        setFoundCollisions(getFoundCollisions() || detectCollisions(rectangles, isOverlay));
        if (getFoundCollisions())
        {
            hideOptionalLabels(rectangles, isOverlay);
        }
        else
        {
            showOptionalLabels();
        }
        // A user-set extent is bound from the settings; otherwise the extent is derived from the
        // measured sizes and the angle.
        boolean forcedExtent = getAxis().hasUserExtent();
        if (!forcedExtent)
        {
            calculateExtent(angle);
        }
        else
        {
            getView().bindExtentToSettings();
        }
        // Rotated labels pivot on the middle of their left edge, so each rectangle's left side is
        // moved onto its tick position rather than being centred on it.
        if (getUseRotation())
        {
            for (int i = 0; i < rectangles.getCount(); ++i)
            {
                Rect rect = rectangles.inner[i];
                rect.setX(getLabelPositions().inner[i].getValue());
                rectangles.inner[i] = rect;
            }
        }
        int staggerIntervals = 0;
        if (shouldTryStagger())
        {
            // Uses the height recorded by determineTallestLabel in this pass; staggerLabels may
            // swap in a new list through rectsParam, so rectangles is read back afterwards.
            double recheckedTallest = getLargestHeight();
            ByRefParam<List__1<Rect>> rectsParam = new ByRefParam<List__1<Rect>>(rectangles);
            staggerIntervals = 
                staggerLabels(recheckedTallest, rectsParam, isOverlay);
            rectangles = rectsParam.value;
        }

        // Wrapping is the fallback when staggering was attempted (a row count was returned) but
        // still collided.
        if (getFoundCollisions() && !getUseStaggering() && staggerIntervals > 0 && getHorizontalView().shouldUseWrapping())
        {
            setUseWrapping(true);
        }
        // Truncation applies only when collisions remain and the series viewer has not suppressed
        // it.
        if (getFoundCollisions() && shouldClip())
        {
            setLabelsTruncated(true);
            double viewportWidth = getLabelViewport()._width;
            double labelsSpan = getLabelSpan();
            double labelsRenderSpan = getLabelRenderSpan();
            double labelLocationDelta = viewportWidth;
            // The gap between the first two ticks stands for the spacing of every label; with a
            // single label the whole viewport width is used.
            if (getLabelPositions().getCount() > 1)
            {
                labelLocationDelta = getLabelPositions().inner[1].getValue() - getLabelPositions().inner[0].getValue();
            }
            double labelHorizontalSpace = labelLocationDelta;
            // Each label may take 80 percent of the tick gap; for ticks at 100 and 150 that is 40.
            double autoClippedWidth = Math.abs(labelHorizontalSpace * .8);
            // Angle in degrees whose tangent is the tallest label height over the tick gap; a
            // height of 20 over a gap of 50 gives about 21.8.
            double angleBuffer = Math.abs(Math.atan(getLargestHeight() / labelHorizontalSpace) * 180 / Math.PI);
            double labelLeftMargin = getView().getLabelLeftMargin();
            double labelRightMargin = getView().getLabelRightMargin();
			TextBlock tb;
            String trimmed;
            for (int i = 0; i < rectangles.getCount(); ++i)
            {
                // handle uneven spacing
                if (getAreLabelsUnevenlySpaced())
                {
                    // An interior label gets twice the smaller free gap on either side, because it
                    // is centred on its tick, scaled by 0.8; tick at 200, previous rect ending at
                    // 180 and next starting at 230 gives min(40, 60) times 0.8, which is 32.
                    if (i > 0 && i < rectangles.getCount() - 1)
                    {
                        double labelLeftHorizontalSpace = viewportWidth;
                        if (getLabelPositions().getCount() > 1)
                        {
                            labelLeftHorizontalSpace = getLabelPositions().inner[i].getValue() - (rectangles.inner[i - 1]._x + rectangles.inner[i - 1]._width);
                        }
                        labelLeftHorizontalSpace = Math.abs(labelLeftHorizontalSpace * 2);
                        double labelRightHorizontalSpace = viewportWidth;
                        if (getLabelPositions().getCount() > 1)
                        {
                            labelRightHorizontalSpace = rectangles.inner[i + 1]._x - getLabelPositions().inner[i].getValue();
                        }
                        labelRightHorizontalSpace = Math.abs(labelRightHorizontalSpace * 2);
                        double labelTruncatedHorizontalSpace = Math.min(labelLeftHorizontalSpace, labelRightHorizontalSpace);
                        labelTruncatedHorizontalSpace = Math.abs(labelTruncatedHorizontalSpace * .8);
                        autoClippedWidth = labelTruncatedHorizontalSpace;
                    }
                    else
                    {
                        // For the first label the limit ends up as twice the uniform tick gap
                        // times 0.8, so 1.6 times that gap.
                        if (i == 0)
                        {
                            double labelRightHorizontalSpace = viewportWidth;
                            if (getLabelPositions().getCount() > 1)
                            {
                                labelRightHorizontalSpace = rectangles.inner[i + 1]._x - getLabelPositions().inner[i].getValue();
                            }
                            labelRightHorizontalSpace = labelHorizontalSpace;
                            labelRightHorizontalSpace = Math.abs(labelRightHorizontalSpace * 2);
                            labelRightHorizontalSpace = Math.abs(labelRightHorizontalSpace * .8);
                            autoClippedWidth = labelRightHorizontalSpace;
                        }
                        // The last label uses twice the gap to the previous rectangle's right
                        // edge, scaled by 0.8.
                        if (i == rectangles.getCount() - 1)
                        {
                            double labelLeftHorizontalSpace = viewportWidth;
                            if (getLabelPositions().getCount() > 1)
                            {
                                labelLeftHorizontalSpace = getLabelPositions().inner[i].getValue() - (rectangles.inner[i - 1]._x + rectangles.inner[i - 1]._width);
                            }
                            labelLeftHorizontalSpace = Math.abs(labelLeftHorizontalSpace * 2);
                            labelLeftHorizontalSpace = Math.abs(labelLeftHorizontalSpace * .8);
                            autoClippedWidth = labelLeftHorizontalSpace;
                        }
                    }
                }

                // Centred labels are re-centred on their tick using the clipped width; rotated
                // ones keep their left edge on the tick.
                double rectWidth = Math.min(rectangles.inner[i]._width, autoClippedWidth);
                double xLoc = getUseRotation()
                    ? getLabelPositions().inner[i].getValue()
                    : getLabelPositions().inner[i].getValue() - rectWidth / 2;

                // check if we are in trouble
                double treatedAngle = AngleSimplifier.simplifyAngle(angle);
                // The simplified angle is tested against the bands steep enough that a label's
                // vertical footprint, not the tick gap, is the limit; with a buffer of 21.8 these
                // are 21.8 to 158.2 and 201.8 to 338.2 degrees.
                boolean testedForLabelCollisions = (treatedAngle >= angleBuffer && treatedAngle <= 180 - angleBuffer) ||
                                                    ((treatedAngle >= 180 + angleBuffer && treatedAngle <= 360 - angleBuffer));
                Rect temp = rectangles.inner[i];
                if (getUseRotation() && testedForLabelCollisions)
                {
                    // For steep rotations the allowed length is the label span divided by the sine
                    // of the angle, capped by the element's width bounds; a span of 60 at 90
                    // degrees allows 60.
                    double maxWidth = getWidthBounds(getTextBlocks().inner[i]);
                    autoClippedWidth = Math.min(labelsSpan / Math.abs(Math.sin(rads)), maxWidth);
                }

                temp.setX(xLoc);

                temp.setWidth(Math.min(autoClippedWidth, temp._width));

                rectangles.inner[i] = temp;
                // Elements that are not TextBlocks cannot be trimmed, so only their width is
                // narrowed.
                if (Caster.dynamicCast(getTextBlocks().inner[i], TextBlock.class) == null)
                {
                    (getTextBlocks().inner)[i].setWidth(Math.min(autoClippedWidth, temp._width));
                }

                tb = (TextBlock)Caster.dynamicCast(getTextBlocks().inner[i], TextBlock.class);
                if (tb != null)
                {
                    // don't let the label collide with other labels
                     trimmed =
                        trimTextBlock(i, tb, autoClippedWidth, labelLeftMargin, labelRightMargin);
                    // When wrapping, the text is kept whole and the block is given the full render
                    // span as height instead of shorter text.
                    if (getUseWrapping())
                    {
                        tb.setHeight(labelsRenderSpan);
                    }
                    else
                    {
                        // Only a changed text triggers a new width and a possibly smaller largest
                        // render width, which the extent recalculation below then uses.
                        if (!tb.getText().equals(trimmed))
                        {
                            tb.setText(trimmed);
                            (getTextBlocks().inner)[i].setWidth(Math.min(autoClippedWidth, getDesiredWidth(getTextBlocks().inner[i])));
                            setLargestRenderWidth(Math.min(getLargestRenderWidth(), getTextBlocks().inner[i].getWidth()));
                        }
                    }
                }
            }

            // Trimming can shrink the largest render width, so a derived extent is computed again.
            if (!forcedExtent)
            {
                calculateExtent(angle);
            }
        }

        // Vertical alignment applies only to plain layouts, neither staggered nor rotated.
        if (shouldVerticalAlign())
        {
            doVerticalAlignment(rectangles);
        }

        return rectangles;
    }

    /**
     Measures the labels, collects their bounds and overlay flags, and records the largest label sizes
     */
    public void determineTallestLabel(
        List__1<Rect> rects, List__1<Boolean> isOverlay, double rads)
    {
        // get title bounds, and remove that
        double titleHeight = getTitleHeightBounds();
        double labelsTopOffset = getLabelTopOffset();

        // reset largest heights
        setLargestHeight(-Double.MAX_VALUE);
        setLargestWidth(-Double.MAX_VALUE);
        setLargestRenderHeight(-Double.MAX_VALUE);
        setLargestRenderWidth(-Double.MAX_VALUE);

		double labelLeftMargin = getView().getLabelLeftMargin();
		double labelRightMargin = getView().getLabelRightMargin();
		double labelTopMargin = getView().getLabelTopMargin();
		double labelBottomMargin = getView().getLabelBottomMargin();
		double labelTopPos = getLabelViewport()._top;
		// Height left for labels once the title's height is taken out of the viewport; rotated
		// labels taller than this count as a collision.
		double labelHeightAvailable = getLabelViewport()._height - titleHeight;
        boolean shouldOffsetOverlays = false;

        // determine if we should consider overlays when measuring dimensions      
		FrameworkElement flowElement;
		double realHeight;
		double realWidth;
		double actualHeight;
		double actualWidth;
		double labelX;
		double labelY;
        // Once any tick carries a normal label, overlay labels stop contributing to the largest
        // sizes.
        for (int i = 0; i < getTextBlocks().getCount(); ++i)
        {
            if (!getLabelPositions().inner[i].getIsOverlay())
            {
                shouldOffsetOverlays = true;
            }
        }
        // measure each label and build its bounds
        for (int i = 0; i < getTextBlocks().getCount() && getLabelPositions() != null && i < getLabelPositions().getCount(); ++i)
        {
            flowElement = getTextBlocks().inner[i];
            realWidth = getDesiredWidth(flowElement);
            realHeight = getDesiredHeight(flowElement);
            // Widths and heights of the bounds include the view's margins, while the render values
            // exclude them.
            actualWidth = realWidth + getView().getLabelLeftMargin() + getView().getLabelRightMargin();
            actualHeight = realHeight + labelTopMargin + labelBottomMargin;
            boolean isCurrentOverlay = getLabelPositions().inner[i].getIsOverlay();

            // Unrotated labels are centred on their tick; rotated ones start at it, matching the
            // pivot used by setLabelRotationTransform.
            labelX = getUseRotation()
                ? getLabelPositions().inner[i].getValue()
                : getLabelPositions().inner[i].getValue() - actualWidth / 2;
            labelY = labelTopPos + labelsTopOffset;

            // check if this label counts towards the largest sizes
            if (isCurrentOverlay && shouldOffsetOverlays)
            {
                // don't do anything if we have a non-overlay label at this tick
            }
            else
            {
                setLargestHeight(Math.max(actualHeight, getLargestHeight()));
                setLargestWidth(Math.max(actualWidth, getLargestWidth()));
                setLargestRenderHeight(Math.max(realHeight, getLargestRenderHeight()));
                setLargestRenderWidth(Math.max(realWidth, getLargestRenderWidth()));
            }
            rects.add(new Rect(labelX, labelY, actualWidth, actualHeight));
            isOverlay.add(isCurrentOverlay);

            // Vertical footprint of the rotated label, computed from width and sine only; a width
            // of 100 at 30 degrees reaches 50, so 40 available pixels would flag a collision.
            double maxWidth = actualWidth * Math.abs(Math.sin(rads));

            setFoundCollisions(getFoundCollisions() || maxWidth > labelHeightAvailable);
        }
    }

    /**
     * Extent is the rotated text's vertical projection plus margins, title height and tick length;
     * a render width of 80 and height of 20 give 80 at 90 degrees and 20 at 0 degrees before those
     * additions.
     */
    private void calculateExtent(double rotation)
    {
        // calculate new extent based on rotation
        double rads = rotation * (Math.PI / 180);
		
		double newExtent = Math.abs(getLargestRenderWidth() * Math.sin(rads)) + Math.abs(getLargestRenderHeight() * Math.cos(rads)) + (getView().getLabelTopMargin() + getView().getLabelBottomMargin()) + getTitleHeightBounds() + getAxis().getActualTickLength();
        setExtent(newExtent);
    }

    /**
     Attempts to align the center of the label to the center of the tick
     @param rects unoptimized rects
     */
    private void doVerticalAlignment(List__1<Rect> rects)
    {
        getHorizontalView().handleVerticalAlignment(rects);
    }

    /**
     * Rotates the element about the middle of its left edge and then translates it so the rotated
     * label hangs from its tick.
     */
    public void setLabelRotationTransform(FrameworkElement tb, double rotation)
    {
        double h = tb.getActualHeight();
        double w = tb.getActualWidth();

        // rotate about the middle of the left edge
        double centerX = 0;
        double centerY = h / 2;
        double offsetY = 0;
        double offsetX = 0;
        TransformGroup group = new TransformGroup();
        double actualAngle = AngleSimplifier.simplifyAngle(getEffectiveAngle());

        RotateTransform transform = new RotateTransform();
        transform.setAngle(actualAngle);
        transform.setCenterX(centerX);

        // change the center of the rotation
        transform.setCenterY(centerY);
        // An angle of 0 or 360 leaves both offsets at zero, so only the rotation about the
        // left-middle point applies.
        if (actualAngle != 0 && actualAngle != 360)
        {
            // For angles strictly between 0 and 180 the label is lifted by sin(angle) times half
            // its height; with a height of 20 at 90 degrees offsetY is -10.
            if (actualAngle > 0 && actualAngle < 180)
            {
                offsetY = -Math.sin(MathUtil.radians(actualAngle)) * centerY;
            }
            else
            {
                // For any other angle the pivot moves to the right-edge middle and the element
                // shifts left by its width, so the rotated text ends at the tick rather than
                // starting there.
                transform.setCenterX(w);
                offsetX = -w;
                offsetY = -Math.sin(MathUtil.radians((actualAngle - 180))) * centerY;
            }
        }

        // add in a transform
        TranslateTransform offsetTransform = new TranslateTransform();
        offsetTransform.setY(offsetY);
        offsetTransform.setX(offsetX);

        // fix the render transforms
        group.getChildren().add(transform);
        group.getChildren().add(offsetTransform);
        tb.setRenderTransform(group);
    }

    protected boolean shouldVerticalAlign()
    {
        // Centre alignment is skipped for staggered or rotated layouts because those already set
        // label positions.
        return !getUseStaggering() && !getUseRotation();
    }

    protected boolean shouldClip()
    {
        // A missing axis or series viewer defaults to clipping.
        return getAxis() == null || 
            getAxis().getSeriesViewer() == null || 
            !getAxis().getSeriesViewer().getMustSuppressAxisLabelTruncation();
    }

    /**
     * Tries to spread non-overlay labels over three rows, or two if three don't fit in the extent,
     * and returns that row count, or 0 when even two rows would be taller than the extent; a
     * tallest label of 20 in an extent of 50 gives 2 rows.
     */
    protected int staggerLabels(
        double recheckedTallest, ByRefParam<List__1<Rect>> rects, List__1<Boolean> isOverlay)
    {
        List__1<Rect> newRects =
                new List__1<Rect>(new TypeInfo(Rect.class));
        double y1 = getLabelTopOffset() + getLabelViewport()._top;
        double labelsSpan = getLabelSpan();
        double y2 = y1 + labelsSpan;
        int rowCount;

        // big rectangle
        if (3 * recheckedTallest <= actualExtent)
        {
            rowCount = 3;
        }
        else if (2 * recheckedTallest <= actualExtent)
        {
            rowCount = 2;
        }
        else
        {
            return 0;
        }

        Rect r;
        int currentLabelIndex = 0;
        for (int i = 0; i < rects.value.getCount(); ++i)
        {
            // Rectangles are duplicated so the caller's list stays intact if the staggered layout
            // still collides.
            r = RectUtil.duplicate(rects.value.inner[i]);

            // dont mess with the y of overlays
            if (!isOverlay.inner[i])
            {
                // Only non-overlay labels advance the row counter; overlays keep their position
                // and don't shift the cycle.
                int labelIndex = currentLabelIndex % rowCount;

                // Row 0 hugs the top of the label span, the last row hugs its bottom, and a middle
                // row is centred in the span.
                if (labelIndex == 0)
                {
                    r.setY(y1);
                }
                else if (labelIndex == rowCount - 1)
                {
                    r.setY(y2 - r._height);
                }
                else
                {
                    r.setY(y1 + labelsSpan / 2 - r._height / 2);
                }

                ++currentLabelIndex;
            }

            newRects.add(r);
        }

        // The collision flag is overwritten here, so a successful stagger clears it and later
        // truncation and wrapping steps are skipped.
        setFoundCollisions(detectCollisions(newRects, isOverlay));

        if (!getFoundCollisions())
        {
            setUseStaggering(true);
            rects.value = newRects;
        }
        // The row count is returned even when the stagger was rejected; the caller uses a nonzero
        // value to consider wrapping.
        return rowCount;
    }

    public Rect getTitleBounds()
    {
        AxisTitlePosition position =
            getTitlePosition(getAxis().getTitleSettings());

        double titleHeight = getTitleHeightBounds();
        double yPos = 0;

        AxisLabelsLocation labelLocation = getActualLabelLocation();

		// A top title starts at the viewport top and drops below the tick marks when labels sit at
		// the bottom, since ticks are then drawn along the top edge.
		if (position == AxisTitlePosition.TOP)
        {
            yPos += getLabelViewport()._top;

            if (labelLocation == AxisLabelsLocation.OUTSIDE_BOTTOM ||
                labelLocation == AxisLabelsLocation.INSIDE_BOTTOM)
            {
                yPos += getAxis().getActualTickLength();
            }
        }
        else
        {
            // A bottom title ends at the viewport bottom and rises above the ticks when labels sit
            // at the top.
            yPos += getLabelViewport()._bottom - titleHeight;
            if (labelLocation == AxisLabelsLocation.INSIDE_TOP ||
                labelLocation == AxisLabelsLocation.OUTSIDE_TOP)
            {
                yPos -= getAxis().getActualTickLength();
            }
        }

        double titleWidth = getTitleWidthBounds();
        // Without title settings the title is centred; otherwise its horizontal alignment places
        // it at the left edge, right edge or centre of the viewport.
        HorizontalAlignment alignment = 
			getAxis().getTitleSettings() == null
			? HorizontalAlignment.CENTER
			: getAxis().getTitleSettings().getHorizontalAlignment();

        double xPos;
        if (alignment == HorizontalAlignment.LEFT)
        {
            xPos = getLabelViewport()._left;
        }
        else if (alignment == HorizontalAlignment.RIGHT)
        {
            xPos = getLabelViewport()._right - titleWidth;
        }
        else
        {
            xPos = getLabelViewport()._left + getLabelViewport()._width / 2 - titleWidth / 2;
        }

        return new Rect(xPos, yPos, titleWidth, titleHeight);
    }

    /**
     * Space above the labels: the title height when the title is on top, plus the tick length when
     * labels use a bottom location, because ticks are then drawn from the top edge.
     */
    public double getLabelTopOffset()
    {
        double offset = 0;

        AxisTitlePosition position =
			getTitlePosition(getAxis().getTitleSettings());
        if (position == AxisTitlePosition.TOP)
        {
            offset += getTitleHeightBounds();
        }

        AxisLabelsLocation labelLocation = getActualLabelLocation();
        if (labelLocation == AxisLabelsLocation.OUTSIDE_BOTTOM ||
            labelLocation == AxisLabelsLocation.INSIDE_BOTTOM)
        {
            offset += getAxis().getActualTickLength();
        }

        return offset;
    }

    /**
     * Mirror of the top offset: a bottom title plus ticks drawn along the bottom edge when labels
     * use a top location.
     */
    public double getLabelBottomOffset()
    {
        double offset = 0;

        AxisTitlePosition position =
			getTitlePosition(getAxis().getTitleSettings());
        if (position == AxisTitlePosition.BOTTOM)
        {
            offset += getTitleHeightBounds();
        }

        AxisLabelsLocation labelLocation = getActualLabelLocation();
        if (labelLocation == AxisLabelsLocation.OUTSIDE_TOP ||
            labelLocation == AxisLabelsLocation.INSIDE_TOP)
        {
            offset += getAxis().getActualTickLength();
        }

        return offset;
    }

    /**
     * Height left for labels once the top and bottom offsets are taken from the extent, clamped at
     * zero; an extent of 60 with a 15-pixel top title and a 5-pixel tick leaves 40.
     */
    public double getLabelSpan()
    {
        double rv = actualExtent - getLabelTopOffset() - getLabelBottomOffset();
        if (rv < 0)
            rv = 0;
        return rv;
    }

    /**
     * Label span minus the top and bottom margins, also clamped at zero; used as the wrapping
     * height.
     */
    public double getLabelRenderSpan()
    {
        double rv = getLabelSpan() - getView().getLabelTopMargin() - getView().getLabelBottomMargin();
        if (rv < 0)
            rv = 0;
        return rv;
    }

    protected void createTicks()
    {
        GeometryCollection ticks = getView().getTicksGeometry();
        // Old marks are cleared before the early returns so hidden labels or zero-length ticks
        // leave no stale ticks behind.
        getAxis().clearMarks(ticks);
        if ((getLabelSettings() != null && getLabelSettings().getVisibility() != Visibility.VISIBLE) || getAxis().getActualTickLength() == 0)
        {
            return;
        }

        IEnumerable__1<Double> ticksCollection = getTickValues();
		if (ticksCollection == null)
		{
			return;
		}

		double y0 = getLabelViewport()._top;
		double y1;
		AxisLabelsLocation labelsLocation = getActualLabelLocation();
        // For top label locations the ticks grow upward from the viewport bottom; otherwise they
        // grow downward from the viewport top.
        if (labelsLocation == AxisLabelsLocation.OUTSIDE_TOP ||
            labelsLocation == AxisLabelsLocation.INSIDE_TOP)
        {
            y0 = getLabelViewport()._bottom;
            y1 = y0 - getAxis().getActualTickLength();
        }
        else
        {
            y1 = y0 + getAxis().getActualTickLength();
        }

        PathRenderingInfo info = getView().getThicksRenderingInfo();
        IEnumerator__1<Double> en = ticksCollection.getEnumerator();
        while (en.moveNext())
        {
            verticalTick(ticks, 
					 en.getCurrent(), 
					 y0,
					 y1,
					 getViewportRect(), 
					 info);
        }
        // The ticks element is added to the children only once, however many times ticks are
        // rebuilt.
        if (!getChildren().contains(getView().getTicks()))
        {
            getChildren().add(getView().getTicks());
        }
    }

    /**
     * Shifts overlay label bounds horizontally to keep them in view and apart, writing the changed
     * rectangles back into the passed list, which is also returned.
     */
    public List__1<Rect> decollideOverlays(final List__1<Rect> labelBounds)
    {
        // Local holder so the sort comparator and the loops share the bounds list, padding and
        // scratch rectangles.
        class closure
        {
            public List__1<Rect> labelBounds_;
            public Thickness autoPad_;
            public Rect firstBounds_;
            public Rect secondBounds_;
            public double firstPositionX_;
            public double secondPositionX_;
        }
        final closure c = new closure();

        c.labelBounds_ = labelBounds;
        // With neither keep-in-view nor collision avoidance enabled, the bounds are returned
        // unchanged.
        if (!getAxis().getShouldAvoidAnnotationCollisions() && !getAxis().getShouldKeepAnnotationsInView())
        {
            return c.labelBounds_;
        }

        // first, identify the overlays, we only need to deal with the positive case of overlays
        double padding = Math.max(
			getView().getLabelLeftMargin(),
			Math.max(getView().getLabelTopMargin(),
			 Math.max(getView().getLabelRightMargin(), 
			getView().getLabelBottomMargin())));
        c.autoPad_ = new Thickness(padding);

        // increase padding in rotated box case
        if (getUseRotation())
        {
            double mHypotenuse = Math.sqrt(padding * padding / 2);
            c.autoPad_ = new Thickness(mHypotenuse);
        }

        IntList overlayIndices = collectOverlays(c.labelBounds_);
        List__1<Thickness> overlayPaddings =
            new List__1<Thickness>(new TypeInfo(Thickness.class));
        if (overlayIndices.getCount() < 1)
            return c.labelBounds_;

        // we now have indices of all overlays, let's sort them
        overlayIndices.sort(new Func__3<Integer, Integer, Integer>()
		{
				 
			@Override
            public Integer invoke(Integer indexOne, Integer indexTwo)
            {
				 c.firstBounds_ = getOverlayBounds(indexOne, 
							 c.labelBounds_.inner[indexOne.intValue()], 
							 c.autoPad_);
                c.secondBounds_ = getOverlayBounds(indexTwo, 
							 c.labelBounds_.inner[indexTwo.intValue()], 
							 c.autoPad_);
                c.firstPositionX_ = c.firstBounds_._left;
                c.secondPositionX_ = c.secondBounds_._left;
                if (c.firstPositionX_ < c.secondPositionX_)
                {
                    return -1;
                }
                if (c.firstPositionX_ > c.secondPositionX_)
                {
                    return 1;
                }
                return 0;
            }
        });


        Rect vector;
        Rect newVector;
        int overlayIndex;
        for (int i = 0; i < overlayIndices.getCount(); ++i)
        {
            overlayIndex = overlayIndices.inner[i];
			vector = c.labelBounds_.inner[overlayIndex];
            Rect currentRect =
                getOverlayBounds(overlayIndex, c.labelBounds_.inner[overlayIndex], c.autoPad_);

            // shift the current overlay into the view if its off to the left
            double origin = getAxis().getSeriesViewer().getViewportRect()._left;
            if (getAxis().getShouldKeepAnnotationsInView())
            {
                // Because origin equals the viewport's left, an overlay with a negative left is
                // moved so its left becomes zero.
                if (vector._left < getAxis().getSeriesViewer().getViewportRect()._left - origin)
                {
                    newVector =
                        new Rect(
                        vector._left + (getAxis().getSeriesViewer().getViewportRect()._left - origin - vector._left),
                        vector._top,
                        vector._width,
                        vector._height);
					c.labelBounds_.inner[overlayIndex] = newVector;
                }
            }
        }

        boolean shouldShiftOverlays =
            overlayCollisionsExist(c.labelBounds_, overlayIndices, c.autoPad_);
        // Left to right, each overlay that overlaps its predecessor is moved so its padded left
        // sits 1 pixel past the predecessor's padded right; a padded right of 100, with the next
        // rect 3 pixels right of its padded left, gives a new left of 104.
        if (shouldShiftOverlays && getAxis().getShouldAvoidAnnotationCollisions())
        {
            // prev's right whisker should be 1 pixel left of next's left whisker at least
            for (int i = 0; i < overlayIndices.getCount() - 1; ++i)
            {
                int first = overlayIndices.inner[i], second = overlayIndices.inner[i + 1];
                c.firstBounds_ = c.labelBounds_.inner[first];
                c.secondBounds_ = c.labelBounds_.inner[second];
                Rect firstOverlayBounds =
                    getOverlayBounds(first, c.labelBounds_.inner[first], c.autoPad_);
                Rect secondOverlayBounds =
                    getOverlayBounds(second, c.labelBounds_.inner[second], c.autoPad_);

                if (firstOverlayBounds.intersectsWith(secondOverlayBounds) ||
                    firstOverlayBounds._left > secondOverlayBounds._right)
                {
                    double goalLeft =
                        firstOverlayBounds._right + 1 + (c.secondBounds_._left - secondOverlayBounds._left);
                    Rect newRect =
							new Rect(
							goalLeft,
							c.secondBounds_._top, 
							c.secondBounds_._width,
                            c.secondBounds_._height);
					c.labelBounds_.inner[second] = newRect;
                }
            }
        }

        // go right to left and shift overlays left if they are off the screen
        for (int i = overlayIndices.getCount() - 1; i >= 0; --i)
        {
            overlayIndex = overlayIndices.inner[i];
            vector = c.labelBounds_.inner[overlayIndex];
            Rect currentRect =
                getOverlayBounds(overlayIndex, c.labelBounds_.inner[overlayIndex], c.autoPad_);
            // Right to left, overlays whose padded right passes the viewport right plus the
            // viewer's right margin are moved left by the overshoot.
            double rightMargin = getAxis().getSeriesViewer().getView().getActualRightMargin();
            if (getAxis().getShouldKeepAnnotationsInView())
            {
                if (currentRect._right > getAxis().getSeriesViewer().getViewportRect()._right + rightMargin)
                {
                    newVector =
                            new Rect(
                            vector._left - (currentRect._right - (getAxis().getSeriesViewer().getViewportRect()._right + rightMargin)),
                            vector._top,
                            vector._width,
                            vector._height);
					c.labelBounds_.inner[overlayIndex] = newVector;
                }
            }
        }

        // go right to left and shift predecessors
        Rect prevVector;
        Rect prevVectorOverlay;
        int prevOverlayIndex;
        // Right to left, each predecessor that still overlaps is moved so its padded right ends 1
        // pixel before the current padded left; a current padded left of 200, predecessor padded
        // width 50 and offset 3 give a new left of 152.
        if (getAxis().getShouldAvoidAnnotationCollisions())
        {
            for (int i = overlayIndices.getCount() - 1; i >= 1; --i)
            {
                overlayIndex = overlayIndices.inner[i];
                prevOverlayIndex = overlayIndices.inner[i - 1];
                vector = c.labelBounds_.inner[overlayIndex];
                prevVector = c.labelBounds_.inner[prevOverlayIndex];
                Rect currentVector =
                    getOverlayBounds(overlayIndex, c.labelBounds_.inner[overlayIndex], c.autoPad_);
                prevVectorOverlay =
                    getOverlayBounds(prevOverlayIndex, c.labelBounds_.inner[prevOverlayIndex], c.autoPad_);
                if (currentVector.intersectsWith(prevVectorOverlay) ||
                    currentVector._left < prevVectorOverlay._right)
                {
                    // determine diff between bounds and new pos
                    // shift over for prev vector now
                    double goalLeft =
                        currentVector._left - (prevVectorOverlay._width + 1) + (prevVector._left - prevVectorOverlay._left);
                    Rect newRect =
							new Rect(
							goalLeft,
							prevVector._top, 
							prevVector._width, 
                            prevVector._height);
					c.labelBounds_.inner[prevOverlayIndex] = newRect;
                }
            }
        }


        return c.labelBounds_;
    }

    public boolean isHorizontalPanel()
    {
        return true;
    }

    public boolean getSupportsAutoRotation()
    {
        return true;
    }
    /**
     * Empty hook called by createBoundsRectangles when collisions are found; as written it hides
     * nothing.
     */
    protected void hideOptionalLabels(List__1<Rect> rects, List__1<Boolean> sDecollide)
    {
    }
    /**
     * Empty hook called by createBoundsRectangles when no collisions are found.
     */
    protected void showOptionalLabels()
    {
    }

}
