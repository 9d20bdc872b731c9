/*
 * Lays out, measures and draws the labels, tick marks and title of an axis label panel, working on
 * a model object and a rendering context that is supplied later. measure and arrange hand the work
 * to the model, and arrange invalidates the chart's panels when the model's extent changes. render
 * draws onto the context in a fixed order: labels with zero z-index first, then z-indexed
 * rectangles and text children, then ticks, then the title. Every context.save in that order is
 * paired with a restore under the same condition. ensureContextFont keeps the context font and a
 * cached label font height in step with the label settings, and the measuring methods rely on
 * both.
 */
package com.lorvotor.mobile.controls;

/**  
 * [Internal Object]
 */
class AxisLabelPanelBaseView
{
	/**
	 * Holds a rotation angle and pivot for handleSetLabelRotationTransform; the pivot is always
	 * left at (0,0) there.
	 */
	class RotationClosure
	{
		public double centerX;
		public double centerY;
		public double effAngle;
	}
	
    /**
     * Set by the constructor; nearly every method dereferences it without a null check, so it must
     * not be null.
     */
    private AxisLabelPanelBase _model;
    protected AxisLabelPanelBase setModel(AxisLabelPanelBase value)
    {return _model = value;}
    protected AxisLabelPanelBase getModel()
    {return _model;}

    /**  
     * Non-default constructor; sets a pre-defined model on the view.  
     */
    public AxisLabelPanelBaseView(AxisLabelPanelBase model)
    {
        setModel(model);
    }

    /**
     * Created by onInit with an empty GeometryGroup as its data; renderTicks and getTicksGeometry
     * dereference it, so onInit must run before either.
     */
    private Path _ticks;
    private Path setTicks(Path value)
    {return _ticks = value;}
    public Path getTicks()
    {return _ticks;}

    /**
     * Places the element at the bounds' top-left plus the left and top margins, and sizes it to
     * the bounds minus the margins. Parameter order is left, top, right, bottom.
     */
    public void arrangeTextToBounds(FrameworkElement textBlock, Rect labelBounds, 
    		double leftMargin, double topMargin, double rightMargin, double bottomMargin)
    {
        FrameworkElement block = (FrameworkElement)Caster.dynamicCast(textBlock, FrameworkElement.class);

        if (block != null)
        {
            block.setVisibility(Visibility.VISIBLE);

            // Visibility is reset to VISIBLE first, so a block collapsed on an earlier pass
            // reappears once its bounds are non-empty; only bounds where both width and height are
            // zero collapse it.
            if (labelBounds._width == 0 && labelBounds._height == 0)
                block.setVisibility(Visibility.COLLAPSED);

            // For example, height 20 with top margin 4 and bottom margin 4 leaves 12; margins
            // larger than the bounds give a negative value that is clamped to 0 below.
            double usableHeight = labelBounds._height - (bottomMargin + topMargin);
            double usableWidth = labelBounds._width - (rightMargin + leftMargin);

            block.setCanvasLeft(labelBounds._left + leftMargin);
            block.setCanvasTop(labelBounds._top + topMargin);
            block.setActualHeight(usableHeight < 0 ? 0 : usableHeight);
            block.setActualWidth(usableWidth < 0 ? 0 : usableWidth);

            // Expects the group built by handleSetLabelRotationTransform, whose first child is a
            // RotateTransform centered relative to the element; adding the canvas position moves
            // that pivot into canvas coordinates. Any other transform shape fails the casts.
            if (block.getRenderTransform() != null)
            {
                TransformGroup renderTrs = (TransformGroup)block.getRenderTransform();
                RotateTransform rotTrs = (RotateTransform)renderTrs.getChildren().inner[0];
                rotTrs.setCenterX(rotTrs.getCenterX() + block.getCanvasLeft());
                rotTrs.setCenterY(rotTrs.getCenterY() + block.getCanvasTop());
            }
        }
    }

    /**
     * Surrounds the label bounds with padding from the label position and arranges the backing
     * rectangle over that larger area, then fixes its explicit size to the arranged size.
     */
    public void arrangeBackingToText(Rectangle textBacking, TextBlock textBlock, LabelPosition relation, Rect labelBounds, 
    		double topMargin, double leftMargin, double rightMargin, double bottomMargin)
    {
        // Calculate the margins on the target for the rect

        double maxMargin = Math.max(topMargin, Math.max(leftMargin, Math.max(rightMargin, bottomMargin)));

        // Uses the largest of the four margins on every side; for example margins 2, 3, 4 and 5
        // give 5 on each side.
        Thickness transformMargins = new Thickness(maxMargin);

        // With rotation on, each side becomes maxMargin divided by the square root of two; a max
        // margin of 5 gives about 3.54.
        if (getModel().getUseRotation())
        {
            // Assuming the max margin is the radius of the dark circle,
            // calculate the radius of the big circle, and subtract max margin
            // - make everything a square
            transformMargins = new Thickness(Math.sqrt((maxMargin * maxMargin) / 2));
        }

        // Calculate the individual margins - Defaulting to square above, but the
        // overlay padding can reduce sides where appropriate
        Thickness overlay = relation.getOverlayPadding();

        // A NaN on any side means the position gives no usable padding, so the uniform margins are
        // used instead.
        if (Double.isNaN(overlay.getLeft()) || Double.isNaN(overlay.getTop()) || Double.isNaN(overlay.getRight()) || Double.isNaN(overlay.getBottom()))
            overlay = transformMargins;

        // If any side exceeds its uniform margin, the whole overlay is replaced, not just that
        // side; overlay padding can only shrink sides.
        if (overlay.getLeft() > transformMargins.getLeft() ||
            overlay.getTop() > transformMargins.getTop() ||
            overlay.getRight() > transformMargins.getRight() ||
            overlay.getBottom() > transformMargins.getBottom())
        {
        	overlay = transformMargins;
        }

        // An approximation -- may need to perform the full transform and get the bounds
        // though that would need to cascade up to the effective axis rotation
        Rect textBounds = new Rect(labelBounds._left - overlay.getLeft(),
                                   labelBounds._top - overlay.getTop(),
                                   labelBounds._width + overlay.getLeft() + overlay.getRight(),
                                   labelBounds._height + overlay.getTop() + overlay.getBottom());


        // Save/clear the current transform
        Transform currTransform = textBacking.getRenderTransform();
        // Clearing the transform makes arrangeTextToBounds skip its rotation-center shift, whose
        // casts expect a label's own transform group rather than the backing's.
        textBacking.setRenderTransform(null);

        // Arranges the backing at the padded bounds, reusing the label layout rules, including
        // collapse on zero size and clamping to zero.
        this.arrangeTextToBounds(textBacking, textBounds, topMargin, leftMargin, rightMargin, bottomMargin);

        // Set the transform back on the rect
        textBacking.setRenderTransform(currTransform);
            
        // Make the explicit size of the rect match its arranged size.
        textBacking.setWidth(textBacking.getActualWidth());
        // Copies the arranged size into the explicit width and height, so the rectangle is drawn
        // at the arranged size.
        textBacking.setHeight(textBacking.getActualHeight());   
    }

    /**  
     *  Removes/Replaces render transform on the label.  
     */
    public void clearTransforms(FrameworkElement textBlock)
    {
        // Drops any rotation set by handleSetLabelRotationTransform; arrangeTextToBounds then
        // skips its center adjustment for this element.
        textBlock.setRenderTransform(null);
    }

    /**
     * Gives the element a transform group with a single rotation by effAngle. The pivot is
     * element-relative (0,0); arrangeTextToBounds later shifts it to the element's canvas
     * position.
     */
    public void handleSetLabelRotationTransform(FrameworkElement target, double effAngle)
    {
        RotationClosure closure = this.new RotationClosure();
        closure.effAngle = effAngle;

        FrameworkElement element = (FrameworkElement)Caster.dynamicCast(target, FrameworkElement.class);

        // Get center to pivot rotation from
        closure.centerX = 0;
        closure.centerY = 0;

        TransformGroup tGroup = new TransformGroup();

        RotateTransform rotTrs = new RotateTransform();

        rotTrs.setAngle(closure.effAngle);
        rotTrs.setCenterX(closure.centerX);
        rotTrs.setCenterY(closure.centerY);

        // The rotation must be the first child, because arrangeTextToBounds reads child zero as a
        // RotateTransform.
        tGroup.getChildren().add(rotTrs);

        element.setRenderTransform(tGroup);
    }

    /**
     * Makes the backing rectangle rotate with its text by wrapping the text block's current render
     * transform in a new group on the rectangle. The overlay is resolved with the same rules as
     * arrangeBackingToText.
     */
    public void setBackingRotationTransform(Rectangle backingRect, TextBlock targetTextBlock, LabelPosition relation, Rect labelBounds, double topMargin, double leftMargin, double rightMargin, double bottomMargin, double effAngle)
    {
        // Calculate the margins on the target for the rect
        double maxMargin = Math.max(topMargin, Math.max(leftMargin, Math.max(rightMargin, bottomMargin)));

        Thickness transformMargins = new Thickness(maxMargin);

        if (getModel().getUseRotation())
        {
            // Assuming the max margin is the radius of the dark circle,
            // calculate the radius of the big circle, and subtract max margin
            // - make everything a square
            transformMargins = new Thickness(Math.sqrt((maxMargin * maxMargin) / 2));
        }

        // Calculate the individual margins - Defaulting to square above, but the
        // overlay padding can reduce sides where appropriate
        Thickness overlay = relation.getOverlayPadding();

        // Same fallback as arrangeBackingToText in a single test: a NaN side or any side larger
        // than its uniform margin replaces the whole overlay.
        if (Double.isNaN(overlay.getLeft()) || Double.isNaN(overlay.getTop()) || Double.isNaN(overlay.getRight()) || Double.isNaN(overlay.getBottom()) ||
            (overlay.getLeft() > transformMargins.getLeft()) || (overlay.getTop() > transformMargins.getTop()) || (overlay.getRight() > transformMargins.getRight()) ||
            (overlay.getBottom() > transformMargins.getBottom()))
        {
        	overlay = transformMargins;
        }

        // Read from the text block, so handleSetLabelRotationTransform must have run on the text
        // first for the backing to be rotated.
        Transform backingRotatedTransform = targetTextBlock.getRenderTransform();

		TransformGroup tGroup = new TransformGroup();

		double centerX = backingRect.getCanvasLeft() + overlay.getLeft();
		double centerY = backingRect.getCanvasTop() + overlay.getTop();

        tGroup.getChildren().add(backingRotatedTransform);

        backingRect.setRenderTransform(tGroup);
    }

    /**  
     *  Removes/Replaces render transform on the label.  
     */
    public void clearBackingRotationTransform(Rectangle backingRect)
    {
        backingRect.setRenderTransform(null);
    }

    /**  
     * Returns the label text shortened with an ellipsis until it fits; the text block keeps its original text.  
     */
    public String trimTextBlock(TextBlock textBlock, double actualWidth, 
    		double maxExtent, double trimmedExtent)
    {
        // Each pass keeps one character fewer of the original text and appends an ellipsis, sets
        // that on the block, and measures it again. For example, "ABCDE" becomes "ABCD…" and then
        // "ABC…". The loop ends when the measured width plus both extents fits in actualWidth, or
        // when only "…" is left. Text that already fits comes back unchanged.
        int currentStringLength = textBlock.getText().length();
        String currentText = textBlock.getText();
        String originalText = textBlock.getText();

        while (((getDesiredWidth(textBlock) + maxExtent + trimmedExtent) > actualWidth) && (currentStringLength > 0))
        {
            currentStringLength--;
            currentText = StringHelper.substring(currentText, 0, currentStringLength);
            currentText =  StringHelper.add(currentText, "\u2026");
            textBlock.setText(currentText);
        }

        // The text is set on the block only for measuring; restoring it keeps the block's own text
        // unchanged.
        textBlock.setText(originalText);
        return currentText;
    }

    /**
     * Does nothing until a rendering context is provided. Every label is offered to the model as a
     * longest-label candidate, but only FrameworkElement labels are processed first.
     */
    public void determineLongestLabel()
    {
        if (this.getContext() == null)
        {
            return;
        }

        IEnumerator__1<Object> labelsEnumerator = this.getLabels().getEnumerator();

        while (labelsEnumerator.moveNext())
        {
            Object obj = labelsEnumerator.getCurrent();
            FrameworkElement element = (FrameworkElement)Caster.dynamicCast(obj, FrameworkElement.class);
            if (element != null)
            {
                getModel().onProcessTextBlock(element);
            }
            getModel().considerForLongestTextBlock(obj);
        }
    }

    /**
     * Without a template every text block counts as a label; with one, only the model's label list
     * does. Both lists are read before the choice is made.
     */
    public IEnumerable__1<Object> getLabels()
    {
        IEnumerable__1<Object> all = getModel().getAllTextBlocks();

        IEnumerable__1<Object> availableLabels = getModel().getLabels();

        if (!getModel().getAxis().getUsingTemplate())
        {

            return all;
        }
        else
        {

            return availableLabels;
        }
    }

    /**
     * With per-label measurement on, the height comes from measuring the element; otherwise every
     * label shares the cached font height, which stays 0 until updateCurrentFontHeight has set it.
     */
    public double getDesiredHeight(Object element)
    {
        if (getModel().getAxis() != null && getModel().getAxis().getCachedUsePerLabelHeightMeasurement())
        {
            return getDesiredSize(element).getHeight();
        }
        else
        {
            return _fontHeight;
        }
    }

    /**  
     * Gets the height taking into consideration spacing added to it such as margins.  
     */
    public double getHeightBounds(Object element)
    {
        // For example, a desired height of 14 with top margin 2 and bottom margin 3 gives 19.
        return this.getDesiredHeight(element) + this.getLabelTopMargin() + this.getLabelBottomMargin();
    }

    /**
     * Must run before rendering or asking for tick geometry; hit testing is off so the tick path
     * does not catch input.
     */
    public void onInit()
    {
        Path curvedLine = new Path();

        curvedLine.setData(new GeometryGroup());
        curvedLine.setIsHitTestVisible(false);

        this.setTicks(curvedLine);
    }

    /**
     * With per-label measurement on, the width comes from the full size measurement; otherwise
     * only the width is measured with the context's current font, so a context must be present. A
     * block with null text has width 0.
     */
    public double getDesiredWidth(Object element)
    {
        if (getModel().getAxis() != null && getModel().getAxis().getCachedUsePerLabelHeightMeasurement())
        {
            return getDesiredSize(element).getWidth();
        }
        else
        {
            TextBlock text = (TextBlock)element;
            if (text != null && text.getText() != null)
            {
                return this.getContext().measureTextBlockWidth(text);
            }
            else
            {
                return 0;
            }
        }
    }

    /**  
     * Gets the width taking into consideration spacing added to it such as margins.  
     */
    public double getWidthBounds(Object text)
    {
        // A block with null text counts as 0 wide, with no margins added.
        TextBlock textBlock = (TextBlock)text;
        if (textBlock != null && textBlock.getText() != null)
        {
            double oWidth = this.getDesiredWidth(text);
            return oWidth + this.getLabelLeftMargin() + this.getLabelRightMargin();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Measures with the cached font height, so ensureContextFont should have run for the height to
     * be current.
     */
    public Size getDesiredSize(Object element)
    {
        TextBlock text = (TextBlock)element;
        if (text != null && text.getText() != null)
        {
            TextFontMetrics size = this.getContext().measureTextBlockSize(text, _fontHeight, true);
            return new Size(size.getWidth(), size.getHeight());
        }
        else
        { 
        	return new Size(0, 0);
        }
    }

    /**
     * Copies the axis's user extent into the model's extent.
     */
    public void bindExtentToSettings()
    {
        this.getModel().setExtent(this.getModel().getAxis().getUserExtent());
    }

    /**
     * Updates the font first so the model measures with the current label font and height;
     * infinite size lets labels measure without limit.
     */
    public void measure()
    {
        ensureContextFont();
        this.getModel().measureLabels(new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
    }

    /**
     * Null until onContextProvided runs; render, determineLongestLabel, ensureContextFont and
     * getAxisTitleDesiredWidth return early while it is null.
     */
    private RenderingContext _context;
    protected RenderingContext setContext(RenderingContext value)
    {return _context = value;}
    protected RenderingContext getContext()
    {return _context;}

    /**
     * Empty here; arrange calls it only after the model's actual extent has changed.
     */
    protected void onExtentChangedAfterArrange()
    {
    }

    public RenderingContext getRenderingContext()
    {
        return this.getContext();
    }

    public void onContextProvided(RenderingContext renderingContext)
    {
        this.setContext(renderingContext);
    }

    /**
     * Records the model's actual extent, arranges the labels into the viewport size, and compares
     * the extent afterwards. An empty viewport skips all of this.
     */
    public void arrange()
    {
        if (! getModel().getLabelViewport().getIsEmpty())
        {
            double oldExtent = getModel().actualExtent;
            getModel().arrangeLabels(new Size(getModel().getLabelViewport()._width, getModel().getLabelViewport()._height));
            // A changed extent changes the space the axis takes, so every chart panel is
            // invalidated before the hook runs.
            if (getModel().actualExtent != oldExtent)
            {
                getModel().getAxis().getChart().invalidatePanels();
                onExtentChangedAfterArrange();
            }
        } //not empty
    }

    public void arrangeTicks(Size finalSize)
    {
    }

    /**
     * Used only for the zero z-index labels in render; z-indexed children are drawn through the
     * context directly.
     */
    protected void renderTextBlock(TextBlock textBlock)
    {
        getContext().renderTextBlock(textBlock);
    }

    /**
     * Set to the label viewport on each render. _previousFont holds the last label font seen by
     * ensureContextFont and is compared by reference.
     */
    private Rect _renderedRect = Rect.getEmpty();
    private FontInfo _previousFont;

    /**
     * Draws nothing without a context or when the context says not to render.
     */
    public void render()
    {
        RenderingContext context = getContext();
        if (context == null)
        {
            return;
        }
        if (context.getShouldRender())
        {
            // Scales by the pixel ratio; the same test at the end restores it, so the ratio must
            // not change during a render.
            if (getModel().getAxis().getSeriesViewer() != null && getModel().getAxis().getSeriesViewer().getActualPixelScalingRatio() != 1)
            {
                context.save();
                context.scale(getModel().getAxis().getSeriesViewer().getActualPixelScalingRatio(), getModel().getAxis().getSeriesViewer().getActualPixelScalingRatio());
            }

            ensureContextFont();
            _renderedRect = getModel().getLabelViewport();

            // The label color falls back to the chart's font brush when the label settings give
            // none.
            Brush textColor = getModel().getAxis().getChart().getFontBrush();

            if (getModel().getLabelSettings() != null && getModel().getLabelSettings().getTextColor() != null)
            {
                textColor = getModel().getLabelSettings().getTextColor();
            }

            // The model transform wraps only the label passes; it is restored before ticks and
            // title, so those are drawn without it.
            if (getModel().getRenderTransform() != null)
            {
                context.save();
                context.applyTransform(getModel().getRenderTransform());
            }
            boolean needsZIndexStuff = false;
            IEnumerator__1<Object> allLabelsEn = getLabels().getEnumerator();
            while (allLabelsEn.moveNext())
            {
                TextBlock textBlock = (TextBlock) Caster.dynamicCast(allLabelsEn.getCurrent(), TextBlock.class);
                if (textBlock != null)
                {
                    if (textBlock.getCanvasZIndex() != 0) //labels with a z-index are rendered in the children pass below.
                    {
                        needsZIndexStuff = true;
                    }
                    else
                    {
                        // Zero z-index labels always get the label color, overwriting any fill
                        // they had.
                        textBlock.setFill(textColor);
                        // Each label's own transform is saved and restored around it so it does
                        // not affect the next label.
                        if (textBlock.getRenderTransform() != null)
                        {
                            context.save();
                            context.applyTransform(textBlock.getRenderTransform());
                        }
                        this.renderTextBlock(textBlock);
                        if (textBlock.getRenderTransform() != null)
                        {
                            context.restore();
                        }
                    }
                }
            }

            // The second pass walks the model's children in order, drawing only rectangles and
            // text blocks with a nonzero z-index, each inside its own save and restore when it has
            // a transform.
            if (needsZIndexStuff)
            {
                IEnumerator__1<UIElement> childrenEnumerator = getModel().getChildren().getEnumerator();

                while (childrenEnumerator.moveNext())
                {
                    UIElement child = childrenEnumerator.getCurrent();
                    Rectangle rect = (Rectangle) Caster.dynamicCast(child, Rectangle.class);
                    if (rect != null)
                    {
                        if (rect.getCanvasZIndex() == 0)
                        {
                            continue;
                        }

                        if (rect.getRenderTransform() != null)
                        {
                            context.save();
                            context.applyTransform(rect.getRenderTransform());
                        }

                        context.renderRectangle(rect);

                        if (rect.getRenderTransform() != null)
                        {
                            context.restore();
                        }
                    }

                    TextBlock text = (TextBlock) Caster.dynamicCast(child, TextBlock.class);
                    if (text != null && text.getCanvasZIndex() != 0)
                    {
                        if (text.getRenderTransform() != null)
                        {
                            context.save();
                            context.applyTransform(text.getRenderTransform());
                        }
                        // A fill already set on a z-indexed text is kept; only a missing fill gets
                        // the label color.
                        if (text.getFill() == null)
                        {
                            text.setFill(textColor);
                        }

                        context.renderTextBlock(text);

                        if (text.getRenderTransform() != null)
                        {
                            context.restore();
                        }
                    }
                }
            }
            if (getModel().getRenderTransform() != null)
            {
                context.restore();
            }

            // Ticks are drawn after the model transform has been restored and before the title.
            this.renderTicks();
            Brush titleTextColor = this.getAxisTitleColor();

            FontInfo titleFont = this.getAxisTitleFont();
            // The context keeps the title font after render returns; the next ensureContextFont
            // call sets the label font again.
            context.setFontInfo(titleFont);

            TextBlock title = getModel().getAxis().getTitleTextBlock();

            if (title != null)
            {
                title.setFill(titleTextColor);
                if (title.getRenderTransform() != null)
                {
                    context.save();
                    context.applyTransform(title.getRenderTransform());
                }
                context.renderTextBlock(title);
                if (title.getRenderTransform() != null)
                {
                    context.restore();
                }
            }

            // Matches the save made for the pixel ratio at the start of render.
            if (getModel().getAxis().getSeriesViewer() != null && getModel().getAxis().getSeriesViewer().getActualPixelScalingRatio() != 1)
            {
                context.restore();
            }
        }
    }

    /**  
     * Uses the title settings color, followed by the default horizontal axis color, followed by the chart's font brush.  
     */
    public Brush getAxisTitleColor()
    {
        // If title settings give no color, the series viewer must be present, because its default
        // axis color is read next.
        Brush titleColor = getModel().getAxis().getChart().getFontBrush();
        if (getModel().getAxis().getTitleSettings() != null && getModel().getAxis().getTitleSettings().getTextColor() != null)
        {
            titleColor = getModel().getAxis().getTitleSettings().getTextColor();
        }
        else
        {
            Brush defaultColor = getModel().getAxis().getSeriesViewer().getDefaultHorizontalAxisColor();
            if (defaultColor != null)
            {
                titleColor = defaultColor;
            }
        }
        return titleColor;
    }

    /**  
     * Uses the title settings font, followed by the default horizontal axis font, followed by the series viewer's font.  
     */
    public FontInfo getAxisTitleFont()
    {
        //get font
        FontInfo titleFont = getModel().getAxis().getSeriesViewer().getFontInfo();
        // The title settings font is used only when a text style is set; otherwise the viewer's
        // default axis font, then the viewer's font.
        if (getModel().getAxis().getTitleSettings() != null && getModel().getAxis().getTitleSettings().getTextStyle() != null)
        {
            titleFont = getModel().getAxis().getTitleSettings().getFontInfo();
        }
        else
        {
            FontInfo defaultFont = getModel().getAxis().getSeriesViewer().getDefaultHorizontalAxisFont();
            if (defaultFont != null)
            {
                titleFont = defaultFont;
            }
        }
        return titleFont;
    }

    /**
     * Picks the label settings font when it has a text style, otherwise the viewer's font. The
     * font height is recomputed only when the font object differs by reference from the last one
     * seen. The context font is set on every call.
     */
    public void ensureContextFont()
    {
        if (getContext() == null)
        {
            return;
        }
        FontInfo labelFont = getModel().getAxis().getSeriesViewer().getFontInfo();
        if (getModel().getLabelSettings() != null && getModel().getLabelSettings().getTextStyle() != null)
        {
            labelFont = getModel().getLabelSettings().getFontInfo();
        }

        if (_previousFont != labelFont)
        {
            _previousFont = labelFont;
            updateCurrentFontHeight();
        }
        getContext().setFontInfo(labelFont);
    }

    /**
     * Cached label font height; 0 until first computed, and then used by getDesiredHeight and
     * getDesiredSize.
     */
    private double _fontHeight = 0.0f;
    /**
     * Needs the axis and series viewer; otherwise the cached height is left as it was.
     */
    private void updateCurrentFontHeight()
    {
        if (getModel().getAxis() != null && getModel().getAxis().getSeriesViewer() != null)
        {
            if (getModel().getLabelSettings() != null && getModel().getLabelSettings().getTextStyle() != null)
            {
                // Seeds an empty cache from the view font height so the change test compares
                // against a real value.
                if (_fontHeight == 0.0f)
                {
                    _fontHeight = getModel().getAxis().getSeriesViewer().getView().getFontHeight();
                }
                double oldHeight = _fontHeight;
                FontInfo newFont = getModel().getAxis().getSeriesViewer().getFontInfo();
                _fontHeight = FontUtil.getCurrentFontHeight(getModel().getLabelSettings() != null && getModel().getLabelSettings().getTextStyle() != null ? getModel().getLabelSettings().getFontInfo() : newFont);
                   
                // For example, a seed of 12 followed by a label font height of 16 differs, so
                // every panel is invalidated and labels are measured again.
                if (oldHeight != _fontHeight)
                {
                    //the new font height may change the labels' size,
                    //so invalidate all the panels.
                    getModel().getAxis().getSeriesViewer().invalidatePanels();
                }
            }
            else
            {
                // Without a label text style, the view's font height is taken with no
                // invalidation.
                _fontHeight = getModel().getAxis().getSeriesViewer().getView().getFontHeight();
            }
        }
    }

    /**
     * Empty here, as is the overload that takes an available size.
     */
    public void handleMeasureLabel(Object element)
    {
    }

    public void handleMeasureLabel(Object element, Size availableSize)
    {
    }

    /**  
     * Gets the vertical extent of the axis title to know how much vertical space to reserve for it.  
     */
    public double getAxisTitleDesiredHeight()
    {
        // Zero when there is no title or the title settings collapse it. Otherwise the title font
        // height is measured once and cached.
        if (getModel().getAxis().getTitle() == null)
        {
            return 0.0f;
        }
        if (getModel().getAxis().getTitleSettings() != null && getModel().getAxis().getTitleSettings().getVisibility() == Visibility.COLLAPSED)
        {
            return 0.0f;
        }
        if (!Double.isNaN(_titleHeight))
        {
            return _titleHeight;
        }
        FontInfo titleFont = this.getAxisTitleFont();
        _titleHeight = FontUtil.getCurrentFontHeight(titleFont);
        return _titleHeight;
    }

    /**
     * NaN means the title height has not been measured yet.
     */
    double _titleHeight = Double.NaN;
    /**  
     * Gets the horizontal extent of the axis title to know how much horizontal space it needs.  
     */
    public double getAxisTitleDesiredWidth()
    {
        // Zero when the title is collapsed, there is no context, or the title has no text.
        double actualWidth = 0.0f;
        if (getModel().getAxis().getTitleSettings() != null && getModel().getAxis().getTitleSettings().getVisibility() == Visibility.COLLAPSED)
        {
            return 0.0f;
        }
        if (getContext() == null)
        {
            return actualWidth;
        }
        TextBlock title = getModel().getAxis().getTitleTextBlock();
        if (title != null && title.getText() != null)
        {
            FontInfo titleFont = this.getAxisTitleFont();
            // The context is switched to the title font only to measure; ensureContextFont then
            // puts the label font back.
            this.getContext().setFontInfo(titleFont);
            actualWidth = this.getContext().measureTextBlockWidth(title);
            ensureContextFont();
        }
        return actualWidth;
    }

    /**  
     * Renders tick marks for the axis labels.  
     */
    protected void renderTicks()
    {
        // With no children there is nothing to tick, so nothing is drawn.
        if (getModel().getChildren().getCount() == 0)
        {
            return;
        }
        if (getModel().getAxis().getTickStroke() == null)
        {
            // A null axis tick stroke falls back to the chart's axis line brush.
            getTicks().setStroke(getModel().getAxis().getChart().getAxisLineBrush());
        }
        else
        {
            getTicks().setStroke(getModel().getAxis().getTickStroke());
        }

        getTicks().setStrokeThickness(getModel().getAxis().getTickStrokeThickness());

        getContext().renderPath(getTicks());
    }

    /**
     * Default margins taken from the series viewer; the four title margin getters use them when
     * the settings give none.
     */
    protected Thickness getTitleMargin()
    {
        return getModel().getAxis().getSeriesViewer().getDefaultHorizontalAxisTitleMargin();
    }

    public double getTitleTopMargin()
    {
        // A NaN margin in the settings means unset and falls back to the default. A set margin
        // below zero is clamped to 0, for example -3 gives 0; the default is returned as it is.
        if (getModel().getAxis().getTitleSettings() != null && !Double.isNaN(getModel().getAxis().getTitleSettings().getTopMargin()))
        {
            double d = getModel().getAxis().getTitleSettings().getTopMargin();

            return Math.max(0, d);
        }
        Thickness t = this.getTitleMargin();

        return t.getTop();
    }

    public double getTitleBottomMargin()
    {
        if (getModel().getAxis().getTitleSettings() != null && !Double.isNaN(getModel().getAxis().getTitleSettings().getBottomMargin()))
        {
            double d = getModel().getAxis().getTitleSettings().getBottomMargin();

            return Math.max(0, d);
        }
        Thickness t = this.getTitleMargin();

        return t.getBottom();
    }

    public double getTitleLeftMargin()
    {
        if (getModel().getAxis().getTitleSettings() != null && !Double.isNaN(getModel().getAxis().getTitleSettings().getLeftMargin()))
        {
            double d = getModel().getAxis().getTitleSettings().getLeftMargin();

            return Math.max(0, d);
        }
        Thickness t = this.getTitleMargin();

        return t.getLeft();
    }

    public double getTitleRightMargin()
    {
        if (getModel().getAxis().getTitleSettings() != null && !Double.isNaN(getModel().getAxis().getTitleSettings().getRightMargin()))
        {
            double d = getModel().getAxis().getTitleSettings().getRightMargin();

            return Math.max(0, d);
        }
        Thickness t = this.getTitleMargin();

        return t.getRight();
    }

    /**
     * Returns the child collection of the group created by onInit; renderTicks draws whatever
     * geometry it holds through the ticks path.
     */
    public GeometryCollection getTicksGeometry()
    {
        return ((GeometryGroup)this.getTicks().getData()).getChildren();
    }

    /**
     * Takes the axis tick stroke as it is, with no fallback brush as in renderTicks.
     */
    public PathRenderingInfo getThicksRenderingInfo()
    {
        PathRenderingInfo info = new PathRenderingInfo();

        info.setStroke(getModel().getAxis().getTickStroke());

        info.setStrokeThickness(getModel().getAxis().getTickStrokeThickness());

        if (getModel().getAxis() != null && Caster.dynamicCast(getModel().getAxis().getChart(), XamDataChart.class) != null)
        {
            // Pixel alignment is turned on only when the chart asks for it and is not in a drag
            // pan or drag zoom.
            if (getModel().getAxis().getChart().getAlignsGridLinesToPixels() && getModel().getAxis().getChart().getState() != InteractionState.DRAG_PAN && getModel().getAxis().getChart().getState() != InteractionState.DRAG_ZOOM)
            {
                info.setAlignToPixels(true);
            }
        }
        return info;
    }

    /**
     * All four label margin getters return 0 without label settings and clamp negative values to
     * 0.
     */
    public double getLabelTopMargin()
    {
        if (getModel().getLabelSettings() == null)
        {
            return 0.0f;
        }
        return Math.max(0, getModel().getLabelSettings().getTopMargin());
    }

    public double getLabelLeftMargin()
    {
        if (getModel().getLabelSettings() == null)
        {
            return 0.0f;
        }
        return Math.max(0, getModel().getLabelSettings().getLeftMargin());
    }

    public double getLabelRightMargin()
    {
        if (getModel().getLabelSettings() == null)
        {
            return 0.0f;
        }
        return Math.max(0, getModel().getLabelSettings().getRightMargin());
    }

    public double getLabelBottomMargin()
    {
        if (getModel().getLabelSettings() == null)
        {
            return 0.0f;
        }
        return Math.max(0, getModel().getLabelSettings().getBottomMargin());
    }

}
