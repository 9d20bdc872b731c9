/*
 * Draws and lays out the labels of a horizontal axis whose model is a smart axis label panel.
 * measure sizes labels with no limit, arrange fits them to the model's label viewport, and render
 * draws nothing when the model says not to. Each text block is drawn with the model's font at its
 * actual font size, and in WRAP mode it is drawn inside its own rectangle. Public helpers place
 * the model's text blocks by index, either unrotated with stagger levels, rotated about each label
 * position, or centred in category-wide rectangles for wrapping, and they measure strings.
 */
package com.lorvotor.mobile.controls;

class HorizontalSmartAxisLabelPanelView extends HorizontalAxisLabelPanelBaseView {

    /**
     * Holds the same object passed to the base constructor, typed as the smart panel so its
     * smart-axis members can be called without a cast.
     */
    private HorizontalSmartAxisLabelPanel _horizontalSmartAxisModel;

    protected HorizontalSmartAxisLabelPanel setHorizontalSmartAxisModel(HorizontalSmartAxisLabelPanel value) {
        return _horizontalSmartAxisModel = value;
    }

    protected HorizontalSmartAxisLabelPanel getHorizontalSmartAxisModel() {
        return _horizontalSmartAxisModel;
    }

    public HorizontalSmartAxisLabelPanelView(HorizontalSmartAxisLabelPanel model) {
        super(model);
        setHorizontalSmartAxisModel(model);
    }

    public void ensureSmartAxisContextFont() {
        // Copies the model's font with its actual font size and sets it on the shared context, so
        // it changes the context font until the context is restored.
        FontInfo newSmartAxisFont = FontUtil.getFontWithNewFontSize(getHorizontalSmartAxisModel().getFont(), getHorizontalSmartAxisModel().getActualFontSize());
        getContext().setFontInfo(newSmartAxisFont);
    }

    @Override
    public void measure() {
        // An infinite size lets each label report its natural size without being limited.
        getModel().measureLabels(new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
    }

    @Override
    public void arrange() {
        // With an empty viewport there is no area to lay labels out in, so the previous
        // arrangement is left as it is.
        if (getModel().getLabelViewport().getIsEmpty()) {
            return;
        }

        getModel().arrangeLabels(new Size(getModel().getLabelViewport()._width, getModel().getLabelViewport()._height));
    }

    @Override
    public void render() {
        if (!getHorizontalSmartAxisModel().shouldRender()) {
            return;
        }

        super.render();
    }

    @Override
    protected void renderTextBlock(TextBlock item) {
        // save and restore bracket the font change, so later drawing on the shared context keeps
        // its own font.
        getContext().save();
        ensureSmartAxisContextFont();

        // In WRAP mode the text is drawn inside a rectangle built from the block's canvas position
        // and size, so it wraps within that rectangle; other modes draw the block as it is.
        if (getHorizontalSmartAxisModel().getDisplayType() == SmartAxisLabelDisplayType.WRAP) {
            TextBlock block = item;
            getContext().renderTextBlockInRect(block, new Rect(block.getCanvasLeft(), block.getCanvasTop(), block.getWidth(), block.getHeight()));
        } else {
            getContext().renderTextBlock(item);
        }

        getContext().restore();
    }

    public double measureStringWidth(String text) {
        // Uses whatever font the context currently has, so results differ before and after
        // ensureSmartAxisContextFont.
        return getContext().measureTextWidth(text);
    }

    public Rect getSeriesViewerViewContainer() {
        SeriesViewerView view = getModel().getAxis().getChart().getView();
        double width = view.getSeriesViewerViewContainerWidth();
        double height = view.getSeriesViewerViewContainerHeight();

        // The rectangle starts at 0,0 and has the chart view container's width and height.
        Rect rect = new Rect(0, 0, width, height);
        return rect;
    }

    public String getLabel(Object formatter) {
        // A string formatter is returned unchanged; otherwise the axis is asked for a label, and
        // if that is not a string the formatter's own toString is used.
        if (Caster.dynamicCast(formatter, String.class) != null) {
            return (String) formatter;
        }

        Object label = getModel().getAxis().getLabel(formatter);
        if (Caster.dynamicCast(label, String.class) != null) {
            return (String) label;
        }

        return formatter.toString();
    }

    public void arrangeTextblockWithoutRotation(TextBlock textBlock, int labelIndex, Rect rect, boolean measureFirst) {
        // When measureFirst is false the width and height become NaN so the block sizes itself;
        // when it is true the block is fixed to the rectangle's size.
        if (measureFirst == false) {
            textBlock.setWidth(Double.NaN);
            textBlock.setHeight(Double.NaN);
        } else {
            textBlock.setWidth(rect._width);
            textBlock.setHeight(rect._height);
        }
        // Clearing the render transform removes any rotation left from an earlier rotated layout.
        textBlock.setRenderTransform(null);
        textBlock.setCanvasLeft(rect._x);
        textBlock.setCanvasTop(rect._y);
        textBlock.setVisibility(Visibility.VISIBLE);
    }

    public void arrangeTextblockWithRotation(TextBlock textBlock, int labelIndex, double angle, double labelPositionX, FontInfo font, double labelTotalHeight) {
        textBlock.setWidth(Double.NaN);
        textBlock.setHeight(Double.NaN);
        setRotationTransform(textBlock, angle, labelIndex, labelPositionX, font, labelTotalHeight);
    }

    private void setRotationTransform(TextBlock textBlock, double angle, int labelIndex, double labelPositionX, FontInfo font, double labelTotalHeight) {
        // The pivot sits at the label's x position and the model's top margin; positionY adds the
        // label viewport's top to that margin.
        Point position = new Point(labelPositionX, getHorizontalSmartAxisModel().resolveTopMargin());
        double positionY = getHorizontalSmartAxisModel().getLabelViewport()._top + position.getY();

        TransformGroup group = new TransformGroup();
        TranslateTransform translateTransform = new TranslateTransform();
        RotateTransform rotationTransform = new RotateTransform();
        // The width comes from the model's calculation at the given font size, not from the
        // block's measured size.
        double textWidth = getHorizontalSmartAxisModel().calculateWidthForLabel(textBlock.getText(), font.getFontSize());
        double widthCorrection;

        if (getHorizontalSmartAxisModel().isHorizontal(angle)) {
            widthCorrection = textWidth / 2;
        } else {
            widthCorrection = 0;
        }

        // Angles between 90 and 270 are rotated by angle + 180, which brings the text back into
        // the -90 to 90 range so it is not drawn upside down, and the text is shifted left by its
        // full width. For example, at 135 degrees with x 100, width 60 and height 20: X = 100 +
        // widthCorrection - 60 + 10 * cos 135 ≈ 32.9 + widthCorrection.
        if (angle > 90 && angle < 270) {
            translateTransform.setX(position.getX() + widthCorrection - textWidth + ((labelTotalHeight / 2) * Math.cos(angle * (Math.PI / 180))));
            rotationTransform.setAngle(angle + 180);
        } else {
            // For example, at 45 degrees with x 100 and height 20, and a widthCorrection of 0, X =
            // 100 - 10 * sin 45 ≈ 92.9.
            translateTransform.setX(position.getX() - widthCorrection - ((labelTotalHeight / 2) * Math.sin(angle * (Math.PI / 180))));
            rotationTransform.setAngle(angle);
        }

        translateTransform.setY(positionY);

        // The rotation turns about the label position at half the label height below positionY.
        rotationTransform.setCenterX(position.getX());
        rotationTransform.setCenterY(positionY + labelTotalHeight / 2);
        group.getChildren().add(rotationTransform);
        textBlock.setRenderTransform(group);

        // Only the rotation goes into the transform group; the translation values are applied as
        // the canvas position.
        textBlock.setCanvasLeft(translateTransform.getX());
        textBlock.setCanvasTop(translateTransform.getY());
    }

    public void arrangeTextBlocksForWrapping(List__1<Rect> outRects, Size windowSize, double categoryWindowWidth) {

        IEnumerator__1<Object> enumerator = getModel().getAllTextBlocks().getEnumerator();
        for (int i = 0; enumerator.moveNext(); i++) {
            TextBlock textBlock = (TextBlock) enumerator.getCurrent();
            // Each block is centred on its label position; for example, position 150 with a
            // category width of 80 gives x 110 and width 80. outRects must have an entry for every
            // text block index.
            double x = getHorizontalSmartAxisModel().getLabelPosition(i) - categoryWindowWidth / 2;
            double y = outRects.inner[i]._y;
            double height = windowSize.getHeight();

            // Passing true fixes each block to the category-wide rectangle, so wrapped text stays
            // inside it.
            arrangeTextblockWithoutRotation(textBlock, i, new Rect(x, y, categoryWindowWidth, height), true);
        }
    }

    public void arrangeTextblocskWithoutRotation(List__1<Rect> outRects, double maxHeightWithPadding) {
        IEnumerator__1<Object> enumerator = getHorizontalSmartAxisModel().getAllTextBlocks().getEnumerator();
        for (int i = 0; enumerator.moveNext(); i++) {

            TextBlock textBlock = (TextBlock) enumerator.getCurrent();
            double x = outRects.inner[i]._x;
            double y = outRects.inner[i]._y + getHorizontalSmartAxisModel().getLabelViewport()._top;

            // Labels cycle through the stagger levels; with 3 levels, label 4 gets offset 1 and
            // moves down one maxHeightWithPadding. The level count must be at least 1, because an
            // integer modulo by zero throws.
            int staggerOffset = i % getHorizontalSmartAxisModel().getActualNumberOfStaggerLevels();
            y += staggerOffset * maxHeightWithPadding;

            // With measureFirst false the infinite rectangle size is never used; only its x and y
            // place the block.
            arrangeTextblockWithoutRotation(textBlock, i, new Rect(x, y, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY), false);
        }
    }

    public void arrangeTextblocksWithRotation(FontInfo font, double labelHeight, double axiswidth) {
        // A zero axis width collapses every label and skips the rotated layout.
        if (axiswidth == 0) {
            this.hideAllLabels();
            return;
        }

        int i = 0;
        IEnumerator__1<Object> enumerator = getHorizontalSmartAxisModel().getAllTextBlocks().getEnumerator();
        while (enumerator.moveNext()) {
            TextBlock textBlock = (TextBlock) enumerator.getCurrent();
            if (axiswidth == 0) {
                textBlock.setVisibility(Visibility.COLLAPSED);
            } else {
                textBlock.setVisibility(Visibility.VISIBLE);
            }
            // Each block is rotated by the model's actual angle about its own label position,
            // matched to it by enumeration order.
            arrangeTextblockWithRotation(textBlock, i, getHorizontalSmartAxisModel().getActualAngle(), getHorizontalSmartAxisModel().getLabelPosition(i), font, labelHeight);
            i++;
        }
    }

    /**
     * Collapses each element returned by getLabels.
     */
    public void hideAllLabels() {
        IEnumerator__1<Object> enumerator = getLabels().getEnumerator();
        while (enumerator.moveNext()) {
            FrameworkElement current = (FrameworkElement) enumerator.getCurrent();
            current.setVisibility(Visibility.COLLAPSED);
        }
    }

    public String[] splitStringHelper(String item, char[] separator) {
        // Passes StringSplitOptions.NONE, so no removal of empty entries is requested.
        return StringHelper.split(item, separator, StringSplitOptions.NONE);
    }

    public List__1<String> splitString(String item, char[] separator) {
        String[] result = splitStringHelper(item, separator);
        return new List__1<String>(new TypeInfo(String.class), result);
    }

    public Size getEmptySize() {
        return new Size(0, 0);
    }

    public double measureStringWidth(String item, FontInfo font) {
        // Unlike measureStringWidth(String), this measures with the given font rather than the
        // context's current font.
        return FontUtil.measureStringWidth(item, font);
    }

    public double measureStringHeight(String item, FontInfo font) {
        // The text is ignored: the height comes from the model's lookup by font size, cut to an
        // int, so 12.7 is looked up as 12.
        return getHorizontalSmartAxisModel().fetchFontHeightForFontSize((int) font.getFontSize());
    }

    public double measureStringHeight(String item, double fontSize) {
        return getHorizontalSmartAxisModel().fetchFontHeightForFontSize((int) fontSize);
    }

    public Rect measureString(String item, FontInfo font) {
        double textWidth = FontUtil.measureStringWidth(item, font);
        double textHeight = getHorizontalSmartAxisModel().fetchFontHeightForFontSize((int) font.getFontSize());

        // Combines the FontUtil width with the model's height for the same size into a rectangle
        // at the origin.
        Rect rect = new Rect(0, 0, textWidth, textHeight);
        return rect;
    }
}
