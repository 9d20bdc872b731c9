package com.lorvotor.mobile.controls;

class HorizontalSmartAxisLabelPanel extends HorizontalAxisLabelPanelBase {
    private HorizontalSmartAxisLabelPanelView _horizontalView;

    private List__1<String> _allLabels;
    private List__1<Rect> _labelBounds;
    private List__1<String> _visibleLabels;

    private int _minAxisInterval;
    private List__1<List__1<Rect>> _labelMap;

    /**
     * Maps font sizes to the label metrics measured at that size.
     */
    private Dictionary__2<Integer, FontMappingInfo> _fontInfoMap;

    private char[] _wrapChars = new char[] { ' ', '\u0000' };

    private double _categoryWidth;
    private boolean _shouldResize;

    private Rect _gridAreaRect;

    private boolean _labelViewportSizeChanged;
    private boolean _labelWindowRectChanged;

    private Axis _matchingAxis = null;

    private String _longestNonBreakingLabel;

    private String _longestLabel;
    private SmartAxisLabelDisplayType _displayType;

    private Size _currentBestFontLabelSize;

    private boolean _isPanning;

    private Rect _actualPanelBounds;
    private double _maxPanelHeight;
    private boolean _wrapTextFlag;

    private boolean _locked;

    public HorizontalSmartAxisLabelPanel() {
        _allLabels = new List__1<String>(new TypeInfo(String.class));
        _labelBounds = new List__1<Rect>(new TypeInfo(Rect.class));
        _visibleLabels = new List__1<String>(new TypeInfo(String.class));
        _labelMap = new List__1<List__1<Rect>>(new TypeInfo(List__1.class, new TypeInfo[0]));

        _shouldResize = true;
        _locked = false;
        _labelViewportSizeChanged = false;
        _labelWindowRectChanged = false;
        _categoryWidth = 0;
        _maxPanelHeight = -1;
        _wrapTextFlag = true;
        _isPanning = false;
        _fontInfoMap = new Dictionary__2<Integer, FontMappingInfo>(new TypeInfo(Integer.class),
                new TypeInfo(FontMappingInfo.class));
    }

    @Override
    public double getExtent() {
        return getAxis().getSmartAxisExtent();
    }

    public double setActualExtent(double value) {
        getAxis().setActualSmartAxisExtent(value);
        return value;
    }

    public double getActualExtent() {
        return getAxis().getActualSmartAxisExtent();
    }

    public double getMinimumExtent() {
        return getAxis().getSmartAxisMinimumExtent();
    }

    public double getMaximumExtent() {
        return getAxis().getSmartAxisMaximumExtent();
    }

    public AxisExtentType getExtentType() {
        return getAxis().getSmartAxisExtentType();
    }

    public double getAngle() {
        return getAxis().getSmartAxisAngle();
    }

    private double setActualAngle(double value) {
        getAxis().setActualSmartAxisAngle(value);
        return value;
    }

    public double getActualAngle() {
        return getAxis().getActualSmartAxisAngle();
    }

    public double getMinimumAngle() {
        return getAxis().getSmartAxisMinimumAngle();
    }

    public double getMaximumAngle() {
        return getAxis().getSmartAxisMaximumAngle();
    }

    public FontInfo getFont() {
        return getAxis().getSmartAxisFont();
    }

    public double getFontSize() {
        return getAxis().getSmartAxisFontSize();
    }

    private double setActualFontSize(double value) {
        getAxis().setActualSmartAxisFontSize(value);
        return value;
    }

    public double getActualFontSize() {
        return getAxis().getActualSmartAxisFontSize();
    }

    public double getMinimumFontSize() {
        return getAxis().getSmartAxisMinimumFontSize();
    }

    public double getMaximumFontSize() {
        return getAxis().getSmartAxisMaximumFontSize();
    }

    public int getNumberOfStaggerLevels() {
        return getAxis().getSmartAxisNumberOfStaggerLevels();
    }

    public int getMinimumStaggerLevels() {
        return getAxis().getSmartAxisMinimumStaggerLevels();
    }

    public int getMaximumStaggerLevels() {
        return getAxis().getSmartAxisMaximumStaggerLevels();
    }

    private int setActualNumberOfStaggerLevels(int value) {
        getAxis().setActualSmartAxisNumberOfStaggerLevels(value);
        return value;
    }

    public int getActualNumberOfStaggerLevels() {
        return getAxis().getActualSmartAxisNumberOfStaggerLevels();
    }

    public VerticalAlignment getVerticalAlignment() {
        return getAxis().getSmartAxisVerticalAlignment();
    }

    public double getTopMargin() {
        return getAxis().getSmartAxisTopMargin();
    }

    public double getProximityMargin() {
        return getAxis().getSmartAxisProximityMargin();
    }

    public double getCategoryWidth() {
        return _categoryWidth;
    }

    public String setLongestLabel(String value) {
        _longestLabel = value;
        return value;
    }

    public String getLongestLabel() {
        return _longestLabel;
    }

    public String setLongestNonBreakingLabel(String value) {
        _longestNonBreakingLabel = value;
        return value;
    }

    public String getLongestNonBreakingLabel() {
        return _longestNonBreakingLabel;
    }

    private SmartAxisLabelDisplayType setDisplayType(SmartAxisLabelDisplayType value) {
        _displayType = value;
        return value;
    }

    public SmartAxisLabelDisplayType getDisplayType() {
        return _displayType;
    }

    public boolean setShouldResize(boolean value) {
        this._shouldResize = this._shouldResize || value;
        return value;
    }

    public boolean getShouldResize() {
        return _shouldResize;
    }

    public boolean labelsChanged() {
        int count = this.getLabelDataContext().getCount();

        if (_visibleLabels.getCount() != count) {
            return true;
        }

        for (int i = 0; i < count; i++) {
            if (StringHelper.areNotEqual(
                    this.getHorizontalView().getLabel(this.getLabelDataContext().inner[i]),
                    this._visibleLabels.inner[i])) {
                return true;
            }
        }

        return false;
    }

    public void lock() {
        _locked = true;
    }

    @Override
    public void unlock() {
        resetFlags();
        _locked = false;
    }

    @Override
    public AxisLabelPanelBaseView createView() {
        return new HorizontalSmartAxisLabelPanelView(this);

    }

    @Override
    public void onViewCreated(AxisLabelPanelBaseView view) {
        super.onViewCreated(view);
        this.setHorizontalView((HorizontalSmartAxisLabelPanelView)view);
    }

    public HorizontalSmartAxisLabelPanelView setHorizontalView(HorizontalSmartAxisLabelPanelView value) {
        _horizontalView = value;
        return value;
    }

    @Override
    public HorizontalSmartAxisLabelPanelView getHorizontalView() {
        return _horizontalView;
    }

    public Dictionary__2<Integer, FontMappingInfo> setFontInfoMap(Dictionary__2<Integer, FontMappingInfo> value) {
        _fontInfoMap = value;
        return value;
    }

    public Dictionary__2<Integer, FontMappingInfo> getFontInfoMap() {
        return _fontInfoMap;
    }

    public boolean isPositive(double value) {
        if (!isNumber(value)) {
            return false;
        }

        if (value <= 0) {
            return false;
        }

        return true;
    }

    public boolean isNotNegative(double value) {
        if (!isNumber(value)) {
            return false;
        }

        if (value < 0) {
            return false;
        }

        return true;
    }

    public boolean isNumber(double d) {
        return !(Double.isNaN(d) || Double.isInfinite(d));
    }

    /**
     * A function to resolve the top margin for the current label location.
     */
    public double resolveTopMargin() {
        double topMargin = 0;
        if (this.getActualLabelLocation() == AxisLabelsLocation.OUTSIDE_TOP ||
                this.getActualLabelLocation() == AxisLabelsLocation.INSIDE_TOP) {
            topMargin += this.getTitleHeightBounds() + this.getTopMargin();
        }

        if (this.getActualLabelLocation() == AxisLabelsLocation.OUTSIDE_BOTTOM ||
                this.getActualLabelLocation() == AxisLabelsLocation.INSIDE_BOTTOM) {
            topMargin += this.getAxis().getActualTickLength() + this.getTopMargin();
        }

        return topMargin;
    }

    /**
     * A convenience function for simplifying the angle, and bringing it in bounds.
     */
    public void resolveUserAngle() {
        double minAngle = 0;
        double maxAngle = 180;

        if (isNumber(this.getMinimumAngle())) {
            minAngle = this.getMinimumAngle();
        }
        if (isNumber(this.getMaximumAngle())) {
            maxAngle = this.getMaximumAngle();
        }

        if (this.isUserAngle()) {
            double angle = getSmartAxisSimplifiedAngle(this.getAngle());
            if (angle < minAngle) {
                angle = minAngle;
            }
            angle = angle > maxAngle ? maxAngle : angle;
            this.setActualAngle(getSmartAxisSimplifiedAngle(angle));
        }
    }

    private void resetFlags() {
        _wrapTextFlag = true;
    }

    /**
     * This method will measure the SmartLabel Panel extent.
     *
     * @param constraints
     */
    @Override
    public double getDesiredExtent(Rect constraints) {
        // Don't take any further action if the panel is locked.
        if (_locked) {
            return getActualExtent();
        }

        if (getAxis() != null && getLabelPositions() != null && getLabelPositions().getCount() > 0 &&
                getLabelDataContext() != null) {
            // The default behavior for a axis with label mode is to not clip the axis
            // layout from the constraints, however, since the Smart Axis has a direct
            // dependency on another axis, we need to inform the other axis that
            // we are taking up room on the constraints to prevent unnecessary label
            // collision.  To do this we should get access to a matching axis and
            // take up the required size in which to fit the grid area.
            List__1 matchingAxes = getAxis().getChart().findMatchingAxes(this.getAxis());

            if (matchingAxes != null && matchingAxes.getCount() > 0) {
                _matchingAxis = ((Axis[]) matchingAxes.inner)[0];
                if (_matchingAxis.getLabelPanel().getWidthAndHeightAreSet() ||
                        _matchingAxis.getLabelSettings().getVisibility() == Visibility.COLLAPSED) {
                    double width = constraints._width;
                    double top = getLabelViewport()._top;
                    double left = _matchingAxis.getLabelPanel().getExtent() + constraints._left;
                    width -= left;

                    _gridAreaRect = new Rect(left, constraints._top, width, constraints._height);

                    this.getAxis().doRenderAxis(false);

                    _actualPanelBounds = new Rect(left, top, width, this.getActualExtent());
                    Size size = new Size(width, Double.MAX_VALUE);

                    calculatePanelSize(size);

                    if (width == this.getLabelViewport()._width &&
                            width == this.getAxis().getViewportRect()._width) {
                        // If the panel is the same size as our current label viewport,
                        // then we don't need to set dirty so we can lock it immediately.
                        if (_visibleLabels.getCount() > 0) {
                            lock();
                        }
                    }

                    this.getAxis().getView().labelNeedRearrange();
                }
            }
        }

        return this.getActualExtent();
    }

    public double getLabelPosition(int i) {
        if (getLabelPositions().getCount() > i) {
            return getLabelPositions().inner[i].getValue();
        }
        return 0;
    }

    @Override
    public void createFontInfoMap() {
        this.getFontInfoMap().clear();
        int height;
        FontInfo fontInfo = this.getFont().copyFontInfo();
        // First calculate the category width.
        double availableCategoryWidth = this.getAvailableCategoryWidth();

        for (height = 4; height <= this.getMaximumFontSize(); height++) {
            FontInfo fi = FontUtil.getFontWithNewFontSize(fontInfo, height);
            getTallestLabel(availableCategoryWidth, fi);
        }
    }

    @Override
    public void unlockAndRefresh() {
        super.unlockAndRefresh();
        unlock();
        measure();
    }

    /**
     * A convenience function for retrieving a font height value for fontsize N.
     *
     * @param fontSize
     * @return Font height value as double.
     */
    public double fetchFontHeightForFontSize(int fontSize) {
        if (getFontInfoMap().containsKey(fontSize)) {
            return getFontInfoMap().getItem(fontSize).getFontHeight();
        }

        FontInfo font = FontUtil.getFontWithNewFontSize(this.getFont(), fontSize);
        return FontUtil.getCurrentFontHeight(font);
    }

    /**
     * Gets the width of the longest non breaking part of a single label at the given font size.
     *
     * @param label
     * @param fontSize
     */
    private double getLongestNonBreakingLabelWidth(String label, double fontSize) {
        FontInfo fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), fontSize);

        // Only consider breaking and non-breaking regions of text.
        List__1<String> subStrings = getHorizontalView().splitString(label, _wrapChars);
        IEnumerator__1<String> enumerator = subStrings.getEnumerator();

        // Detect the longest non breaking region of text and measure the width.
        double lr_length = 0;
        double length;
        while (enumerator.moveNext()) {
            String s = enumerator.getCurrent();
            length = FontUtil.measureStringWidth(s, fontInfo);
            if (length > lr_length) {
                lr_length = length;
            }
        }

        return lr_length;
    }

    /**
     * define the longest non breaking label from all
     * labels for the FontInfo of the Axis at 16px.
     *
     * @return Longest singular label.
     */
    private String resolveLongestNonBreakingLabel() {
        // Create a measuring font.
        FontInfo fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), 16.0);

        IEnumerator__1<String> enumerator = _allLabels.getEnumerator();
        double length = 0.0;
        String lr_longestLabel = "";

        // Only consider breaking and non-breaking regions of text.
        IEnumerator__1<String> s_enumerator;
        List__1<String> subStrings;
        while (enumerator.moveNext()) {
            String s = enumerator.getCurrent();
            subStrings = getHorizontalView().splitString(s, _wrapChars);

            s_enumerator = subStrings.getEnumerator();

            // Detect the longest non breaking region of text and measure the width.
            while (s_enumerator.moveNext()) {
                String subs = s_enumerator.getCurrent();
                double width;
                if ((width = FontUtil.measureStringWidth(subs, fontInfo)) > length) {
                    length = width;
                    lr_longestLabel = subs;
                }
            }
        }

        return lr_longestLabel;
    }

    /**
     * define the longest label from all
     * labels for the FontInfo of the Axis at 16px.
     *
     * @return Longest singular label.
     */
    private String resolveLongestLabel() {
        FontInfo fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), 16.0);

        IEnumerator__1<String> enumerator = _allLabels.getEnumerator();
        double length = 0.0;
        String longestLabel = "";
        while (enumerator.moveNext()) {
            String s = enumerator.getCurrent();

            double width;
            if ((width = FontUtil.measureStringWidth(s, fontInfo)) > length) {
                length = width;
                longestLabel = s;
            }
        }

        return longestLabel;
    }

    private String getTallestLabel(double availableWidth, FontInfo fontInfo) {
        IEnumerator__1<String> enumerator = _allLabels.getEnumerator();
        double height = 0;
        String lr_longestLabel = "";
        while (enumerator.moveNext()) {
            String s = enumerator.getCurrent();
            double h;
            if ((h = FontUtil.measureMultilineStringHeight(s, fontInfo, availableWidth)) > height) {
                height = h;
                lr_longestLabel = s;
            }
        }

        int fontSize = (int)fontInfo.getFontSize();
        if (this.getFontInfoMap().containsKey(fontSize)) {
            this.getFontInfoMap().getItem(fontSize).setTallestLabel(lr_longestLabel);
            this.getFontInfoMap().getItem(fontSize).setTallestLabelHeight(height);
        }
        else {
            FontMappingInfo fontMappingInfo = new FontMappingInfo();
            fontMappingInfo.setTallestLabelHeight(height);
            fontMappingInfo.setTallestLabel(lr_longestLabel);
            fontMappingInfo.setFontHeight(this.fetchFontHeightForFontSize(fontSize));
            this.getFontInfoMap().add(fontSize, fontMappingInfo);
        }

        return lr_longestLabel;
    }

    /**
     * Returns a value indicating whether the given string has breaking chars.
     * <p/>
     * A breaking char is a character at which wrapping is allowed.
     *
     * @param text
     */
    private boolean hasBreakingChars(String text) {
        for (int i = 0; i < _wrapChars.length; i++) {
            for (int k = 0; k < text.length(); k++) {
                if (FontUtil.charsEqual(text, k, _wrapChars, i)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void recreateAllLabels() {
        _allLabels.clear();

        if (getAxis().getIsDateTime() && getAxis().getIsContinuous()) {
            for (int i = 0; i < this.getLabelDataContext().getCount(); i++) {
                String label = this.getHorizontalView().getLabel(this.getLabelDataContext().inner[i]);
                _allLabels.add(label);
            }
        }
        else {
            double skip = getAxis().getAxisInterval();
            // Step by at least one item.
            int interval = Double.isNaN(skip) || skip < 1 ? 1 : (int)skip;
            CategoryAxisBase axis = (CategoryAxisBase)getAxis();
            IFastItemsSource slice = axis.getFastItemsSource();

            for (int i = 0; i < slice.getCount(); i += interval) {
                String label = this.getHorizontalView().getLabel(slice.getItem(i));
                _allLabels.add(label);
            }
        }
    }

    private List__1<String> getVisibleLabels() {
        if (this.labelsChanged() || this.getLabelDataContext().getCount() != 0 &&
                this.getLabelDataContext().getCount() != _visibleLabels.getCount()) {
            recreateAllLabels();
            _visibleLabels.clear();
            IEnumerator__1<Object> enumerator = this.getLabelDataContext().getEnumerator();
            while (enumerator.moveNext()) {
                Object o = enumerator.getCurrent();
                String label = this.getHorizontalView().getLabel(o);
                _visibleLabels.add(label);
            }

            setLongestLabel(this.resolveLongestLabel());
            setLongestNonBreakingLabel(this.resolveLongestNonBreakingLabel());
        }

        return _visibleLabels;
    }

    /**
     * Convenience for hideAllLabel();
     */
    private void hideAllLabels() {
        this.getHorizontalView().hideAllLabels();
    }

    private void calculateCategoryWidth() {
        // The width of the region of the grid which contains label region intervals
        CategoryAxisBase axis = (CategoryAxisBase)this.getAxis();
        Rect viewport = axis.getSeriesViewer().getViewportRect();
        Rect windowRect = axis.getSeriesViewer().getWindowRect();
        double leftMargin = axis.getChart().getActualPlotAreaMarginLeft();
        double rightMargin = axis.getChart().getActualPlotAreaMarginRight();
        Rect effectiveViewport = axis.getCurrentEffectiveViewport();
        double localGridWidth = 0;
        boolean hasGridAreaRect = (_gridAreaRect != null && !_gridAreaRect.getIsEmpty()) &&
                viewport != null && !viewport.getIsEmpty();
        if (hasGridAreaRect && _gridAreaRect._width == viewport._width) {
            localGridWidth = _gridAreaRect._width;
        }
        else {
            localGridWidth = viewport._width;
        }

        /* CATEGORY SEGMENTING MODE*/
        double width = _locked && windowRect._width < 1 ?
                axis.getCategorySize(
                        axis.getSeriesViewer().getWindowRect(),
                        axis.getSeriesViewer().getViewportRect(),
                        effectiveViewport) :
                (localGridWidth - leftMargin - rightMargin) / (axis.cachedItemsCount * windowRect._width);

        _categoryWidth = Math.max(0, width);
    }

    /**
     * Represents the total width from tick center to tick center measured in points.
     *
     * @return The available width for a label.
     */
    public double getAvailableCategoryWidth() {
        return Math.max((this.getCategoryWidth() * _minAxisInterval) - this.getProximityMargin(), 0);
    }

    private int getBestMinimumInterval(double availableWidth) {
        // Check to see if we have labels and a panel.
        if (_allLabels.getCount() == 0 || _visibleLabels.getCount() == 0 ||
                this.getAxis() == null || _matchingAxis == null) {

            _minAxisInterval = -1;
            return _minAxisInterval;
        }

        double categoryWidth = this.getCategoryWidth();
        double interval = this.getAxis().getAxisInterval();
        interval = !Double.isNaN(interval) && interval > 0 ? interval : 1;

        if (categoryWidth == 0 && interval > 1) {
            categoryWidth = this.getViewportRect()._width / _visibleLabels.getCount();
        }
        else {
            categoryWidth = Math.max((categoryWidth * interval) - this.getProximityMargin(), 0);
        }

        double fontSize;
        if (this.isUserFont()) {
            fontSize = this.getFontSize();
        }
        else {
            fontSize = this.getMinimumFontSize();
        }

        FontInfo fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), fontSize);
        double maxLabelPanelHeight = _maxPanelHeight - this.getTopMargin() - this.getAxis().getActualTickLength() -
                this.getTitleHeightBounds();

        if (categoryWidth < FontUtil.getCurrentFontHeight(fontInfo)) {
            _minAxisInterval = -1;
            return -1;
        }

        String longestLabel = this.getLongestLabel();
        String firstLabel = _allLabels.inner[0];
        String lastlabel = _allLabels.inner[_allLabels.getCount() - 1];
        double labelLength = this.getHorizontalView().measureStringWidth(longestLabel, fontInfo);

        Rect gridArea = this.getHorizontalView().getSeriesViewerViewContainer();
        double pixelScale1 = Math.sqrt(2);
        boolean isHorizontallyClipped =
                _matchingAxis.getLabelPanel().getExtent() - this.getHorizontalView().measureStringWidth(firstLabel,
                        fontInfo) / pixelScale1 < gridArea._left &&
                        this.getLabelViewport()._right +
                                this.getHorizontalView().measureStringWidth(lastlabel, fontInfo) / pixelScale1 >
                                gridArea._right;

        if (labelLength > maxLabelPanelHeight && labelLength > pixelScale1 * maxLabelPanelHeight *
                maxLabelPanelHeight && isHorizontallyClipped &&
                this.getHorizontalView().measureStringWidth(getLongestNonBreakingLabel(), fontInfo) > categoryWidth &&
                FontUtil.measureMultilineStringHeight(longestLabel, fontInfo, categoryWidth) > maxLabelPanelHeight) {
            _minAxisInterval = -1;
            return -1;
        }
        else {
            _minAxisInterval = (int)interval;
        }

        return _minAxisInterval;
    }

    /**
     * Tracks panning and width changes of the window rect.
     *
     * @param newWindowRect
     * @param oldWindowRect
     */
    @Override
    protected void windowRectChanged(Rect newWindowRect, Rect oldWindowRect) {
        super.windowRectChanged(newWindowRect, oldWindowRect);
        if (newWindowRect.equals(oldWindowRect)) {
            return;
        }
        _isPanning = false;
        if (newWindowRect._x != oldWindowRect._x && newWindowRect._width == oldWindowRect._width) {
            _isPanning = true;
        }

        if (newWindowRect._width != oldWindowRect._width) {
            // Set the dirty flag on the panel.
            _gridAreaRect = this.getAxis().getViewportRect();
            _labelWindowRectChanged = true;
            _wrapTextFlag = true;
            calculateCategoryWidth();
        }
    }

    /**
     * This method detects if the label viewport size has changed.
     *
     * @param oldValue
     * @param newValue
     */
    @Override
    protected void labelViewportSizeChanged(Rect oldValue, Rect newValue) {
        super.labelViewportSizeChanged(oldValue, newValue);
        if (newValue.getIsEmpty() || oldValue.equals(newValue)) {
            return;
        }

        _labelViewportSizeChanged = true;
        if (this.getHorizontalView() != null) {
            _gridAreaRect = newValue;
            _wrapTextFlag = true;
            calculateCategoryWidth();
        }
    }

    /**
     * Conveninece.
     */
    private boolean shouldRearrangeLabels() {
        return this.getShouldResize() || _labelViewportSizeChanged || _labelWindowRectChanged;
    }

    private boolean shouldUseWrapping(double availableHeight) {
        if (this.shouldUseRotation() || this.shouldUseStagger() || _maxPanelHeight <= 0 ||
                !_wrapTextFlag) {
            return false;
        }

        // Ensure all words can actually be constrained in the categroyWidth.
        double availableWidth = this.getAvailableCategoryWidth();
        double fontSize;
        if (this.isUserFont()) {
            fontSize = this.getFontSize();
        }
        else {
            fontSize = this.getMinimumFontSize();
        }

        FontInfo fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), fontSize);
        Rect average = getHorizontalView().measureString(this.getLongestNonBreakingLabel(), fontInfo);

        if (average._width > availableWidth || average._height > availableHeight) {
            _wrapTextFlag = false;
            return false;
        }

        double largestPossibleHeight = 0;
        FontMappingInfo mappingInfo = this.getFontInfoMap().getItem((int)fontSize);
        if (mappingInfo != null) {
            largestPossibleHeight = mappingInfo.getTallestLabelHeight();
        }

        if (largestPossibleHeight > availableHeight) {
            _wrapTextFlag = false;
            return false;
        }

        return true;
    }

    private boolean shouldUseRotation() {
        // I do not check stagger or wrap status because this method is used for final
        // calculations as well.  We need to know what is the best suited layout
        if (this.isNumber(this.getAngle())) {
            return !this.isHorizontal(this.getAngle());
        }
        else if (this.isNumber(this.getMinimumAngle())) {
            return !this.isHorizontal(this.getMinimumAngle());
        }

        return false;
    }

    private boolean shouldUseStagger() {
        if (this.isUserStaggerLevels() && this.getNumberOfStaggerLevels() > 1) {
            return true;
        }
        return this.getMinimumStaggerLevels() > 1 && this.getMaximumStaggerLevels() > 1;
    }

    /**
     * This returns a value to indicate if the FontSize property has been set to a real number value.
     */
    public boolean isUserFont() {
        return isNumber(this.getFontSize()) && this.getFontSize() >= this.getMinimumFontSize() &&
                this.getFontSize() <= this.getMaximumFontSize();
    }

    /**
     * This returns a value to indicate if the Angle property has been set to a legal value.
     * This value can be altered programmatically to reflect styling.
     */
    public boolean isUserAngle() {
        if (isNumber(this.getAngle())) {
            return true;
        }

        return false;
    }

    /**
     * This returns a value to indicate if the StaggerLevels property has been set to a legal value.
     * This value can be altered programatically to reflect styling.
     */
    public boolean isUserStaggerLevels() {
        return isPositive(this.getNumberOfStaggerLevels()) &&
                this.getNumberOfStaggerLevels() >= this.getMinimumStaggerLevels() &&
                this.getNumberOfStaggerLevels() <= this.getMaximumStaggerLevels();
    }

    /**
     * This returns a value to indicate if the Extent property has been set to a legal value.
     * This value can be altered programatically to update the desired extent.
     */
    public boolean isUserExtent() {
        return isNumber(this.getExtent()) && this.getExtent() >= this.getMinimumExtent() &&
                this.getExtent() <= this.getMaximumExtent();
    }

    /**
     * Marks the panel as dirty forcing a refresh on the next measure.
     */
    @Override
    public void makeDirty() {
        _shouldResize = true;
    }

    public double calculateWidthForLabel(String label, double fontSize) {
        FontInfo fontInfo = this.getFont().copyFontInfo();
        fontInfo.setFontSize(fontSize);
        return FontUtil.measureStringWidth(label, fontInfo);
    }

    /**
     * This method will add the total width of all smart labels at the current font size.
     *
     * @param fontSize
     * @return the total width of the smart labels at the current font size.
     */
    private double calculateTotalWidthForFont(double fontSize) {
        if (this.getLabelPositions().getCount() == 0) {
            return 0;
        }

        if (_visibleLabels.getCount() == 1) {
            return this.calculateWidthForLabel(_visibleLabels.inner[0], fontSize);
        }

        double totalWidth = this.calculateWidthForLabel(_visibleLabels.inner[0], fontSize) / 2;

        for (int i = 0; i < _visibleLabels.getCount() - 1; i++) {
            double firstLabelRightEdge = this.getLabelPosition(i);
            double secondLabelLeftEdge = this.getLabelPosition(i + 1);
            String firstLabelText = _visibleLabels.inner[i];
            String secondLabelText = _visibleLabels.inner[i + 1];
            double firstLabelWidth = this.calculateWidthForLabel(firstLabelText, fontSize);
            double secondLabelWidth = this.calculateWidthForLabel(secondLabelText, fontSize);
            double totalLabelWidth = firstLabelWidth / 2 + secondLabelWidth / 2;
            double tickWidth = secondLabelLeftEdge - firstLabelRightEdge;

            totalWidth += Math.max(tickWidth, totalLabelWidth);
        }

        totalWidth += this.calculateWidthForLabel(_visibleLabels.inner[_visibleLabels.getCount() - 1], fontSize) / 2;
        return totalWidth;
    }

    private double calculateFontHeight(double fontSize) {
        FontInfo fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), fontSize);
        return FontUtil.getCurrentFontHeight(fontInfo);
    }

    private double getSmartAxisSimplifiedAngle(double val) {
        val = AngleSimplifier.simplifyAngle(val);

        if (val > 180) {
            return val % 180;
        }

        return val;
    }

    private double calculatePanelHeightForTextWrapping(double height, double availableHeight,
                                                       double minFontSize, double maxFontSize) {
        _wrapTextFlag = false;
        double newFontSize = getBestFontSizeForWrapping(minFontSize, maxFontSize, availableHeight);
        Size size = _currentBestFontLabelSize;
        if (newFontSize != -1) {
            this.getFont().setFontSize(newFontSize);
            _wrapTextFlag = true;
            return Math.max(
                    size.getHeight() + this.getTopMargin() + this.getAxis().getActualTickLength() +
                            this.getTitleHeightBounds(), height);
        }

        return -1;
    }

    /**
     * A method for pin pointing the required fontSize for a wrapping scenario.  Uses a loop.
     *
     * @param minFontSize
     * @param maxFontSize
     * @param availableHeight
     */
    private double getBestFontSizeForWrapping(double minFontSize, double maxFontSize, double availableHeight) {
        double availableWidth = this.getAvailableCategoryWidth();
        Size longestLabelSize = new Size(0, 0);

        for (double fontSize = maxFontSize; fontSize >= minFontSize; fontSize -= 1) {
            FontInfo fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), fontSize);

            if (FontUtil.measureStringWidth(getLongestNonBreakingLabel(), fontInfo) > availableWidth) {
                continue;
            }

            getTallestLabel(availableWidth, fontInfo);
            double allowableWidth;
            double allowableHeight;

            allowableHeight = this.getFontInfoMap().getItem((int)fontSize).getTallestLabelHeight();
            if (allowableHeight <= availableHeight) {
                allowableWidth = availableWidth;
                longestLabelSize.setWidth(allowableWidth);
                longestLabelSize.setHeight(allowableHeight);
                _currentBestFontLabelSize = longestLabelSize;
                this.setActualFontSize(fontSize);
                return fontSize;
            }
        }

        return -1;
    }

    /**
     * A method for generating label maps when Wrapping text is in play.
     * There can only be one row.
     */
    private void createLabelMapForTextWrapping(double bestFontSize, double labelHeight) {
        _labelMap.clear();
        _labelMap.add(new List__1<Rect>(new TypeInfo(Rect.class)));

        double categoryWidth = this.getAvailableCategoryWidth();
        double top = this.resolveTopMargin() + this.getLabelViewport()._top;
        double left;

        for (int i = 0; i < _visibleLabels.getCount(); i++) {
            left = getLabelPosition(i) - categoryWidth / 2;
            Rect rect = new Rect(left, top, categoryWidth, labelHeight);
            _labelMap.inner[0].add(rect);
        }
    }

    /**
     * This method will calculate the height and angle of the labels  to set the height of
     * the SmartLabelPanel.
     *
     * @param height
     * @param availableHeight
     * @param availableWidth
     * @param minAngle
     * @param maxAngle
     * @param minFontSize
     * @param maxFontSize
     */
    private double calculatePanelHeight(double height, double availableHeight, double availableWidth,
                                        double minAngle, double maxAngle, double minFontSize, double maxFontSize) {
        double steadyFontSize = maxFontSize;
        if (this.isUserFont()) {

            // Clamp font size.
            steadyFontSize = this.getFontSize();
            if (steadyFontSize < minFontSize) {
                steadyFontSize = minFontSize;
            }

            if (steadyFontSize > maxFontSize) {
                steadyFontSize = maxFontSize;
            }

            this.setActualFontSize(steadyFontSize);
            minFontSize = steadyFontSize;
        }

        double itemWidth;
        if (this.shouldUseWrapping(availableHeight)) {
            // Height dependent on Font size and all the widths have to fit the largest label.
            double s = this.calculatePanelHeightForTextWrapping(height, availableHeight, minFontSize,
                    steadyFontSize);


            if (s != -1) {
                this.setActualNumberOfStaggerLevels(1);
                return s + 1;
            }
        }

        if (!this.shouldUseRotation()) {
            int staggerLevels = determineNumberOfStaggerLevels(availableWidth, availableHeight);
            if (staggerLevels > 0) {
                return this.calculateFontHeight(this.getActualFontSize()) *
                        this.getActualNumberOfStaggerLevels() + this.resolveTopMargin();
            }
        }

        // We will calculate the needed height to avoid collisions.
        itemWidth = this.calculateWidthForLabel(this.getLongestLabel(), minFontSize);
        // The minimum height will just be the size of the text.
        double textHeight = this.calculateFontHeight(minFontSize);
        // It will also depend on the size of the title.
        double titleMargin = this.getTitleHeightBounds();
        // get the current availableWidth from the category width
        double categoryWidth = this.getAvailableCategoryWidth();

        this.setActualFontSize(minFontSize);

        if (this.isUserAngle()) {
            height = this.getTopMargin() + titleMargin + this.getAxis().getActualTickLength() + textHeight +
                    itemWidth * Math.abs(
                            Math.sin(this.getActualAngle() * (Math.PI / 180)));

            return Math.min(availableHeight, height);
        }

        // If the text is clipped, just return the title margin.  User will simply see the title.
        // if the maximum possible available width is not enough to fit the text, it will return
        // with the TitleHeight.
        if (textHeight > categoryWidth) {
            height = titleMargin;
            return height;
        }

        CategoryAxisBase axis = (CategoryAxisBase)this.getAxis();
        double offset = categoryWidth / 2;

        if (axis.getCategoryMode() == CategoryMode.MODE0) {
            offset = 0;
        }

        // Adjust the plot area based on grid area rect
        String firstLabel = _allLabels.inner[0];
        String lastLabel = _allLabels.inner[_allLabels.getCount() - 1];
        FontInfo fontContainingFirstAndLastLabel = FontUtil.getFontWithNewFontSize(this.getFont(), minFontSize);
        Rect gridArea = getHorizontalView().getSeriesViewerViewContainer();
        boolean isClipped =
                _matchingAxis.getLabelPanel().getExtent() - this.getHorizontalView().measureStringWidth(firstLabel,
                        fontContainingFirstAndLastLabel) / Math.sqrt(2) +
                        offset < 0 && this.getLabelViewport()._right +
                        this.getHorizontalView().measureStringWidth(lastLabel,
                                fontContainingFirstAndLastLabel) / Math.sqrt(2) -
                        offset > gridArea._width;

        if (!isClipped) {
            // Height of the longest label rotated by 45 degrees.
            height = Math.ceil(this.getTopMargin() + titleMargin + this.getAxis().getActualTickLength() + (itemWidth +
                    textHeight) * Math.sin(Math.PI / 4) +
                    (textHeight - Math.sin(Math.PI / 4) *
                            textHeight) + 1);
        }
        else {
            // Height of the longest label standing upright.
            itemWidth = this.getTopMargin() + itemWidth + titleMargin + this.getAxis().getActualTickLength();
            height = Math.ceil(itemWidth + 1);
        }

        if (height > availableHeight) {
            return titleMargin;
        }

        return height + 1;
    }

    private double calculatePanelHeightWithNoRotation(double availableWidth, double minHeight, double maxHeight,
                                                      double minFontSize, double maxFontSize) {
        // Initial measuring font size.
        double fontSize = (minFontSize + maxFontSize) / 2;
        boolean isUserFont = this.isUserFont();
        boolean isUserStagger = this.isUserStaggerLevels();
        double height = 0;

        if (isUserFont) {
            double f = calculateFontHeight(this.getFontSize());

            if (!isUserStagger) {
                double totalWidthForFont = this.calculateTotalWidthForFont(this.getFontSize());
                for (int i = 1; i <= this.getMaximumStaggerLevels(); i++) {

                    // if a label is clipped, we need the equivalent height of multiple staggered labels
                    if (totalWidthForFont / i <= availableWidth) {
                        this.setActualNumberOfStaggerLevels(i);
                        height = f * i + this.getTopMargin();
                        break;
                    }
                }
            }
            else {
                this.setActualNumberOfStaggerLevels(this.getNumberOfStaggerLevels());
                height = f * this.getNumberOfStaggerLevels() + this.getTopMargin();
            }
        }
        else {
            int adj_factor = 0; // 1 for all lables fit and -1 for not.
            for (; fontSize >= this.getMinimumFontSize() && fontSize <= this.getMaximumFontSize();
                 fontSize += adj_factor) {
                double totalWidthForFont = this.calculateTotalWidthForFont(fontSize);

                int staggerLevels1 = this.getMaximumStaggerLevels();
                if (adj_factor == 0) {
                    adj_factor = (totalWidthForFont / staggerLevels1) <= availableWidth ? 1 : -1;
                }

                if (!isUserStagger) {
                    for (int i = 1; i <= this.getActualNumberOfStaggerLevels(); i++) {

                        if (totalWidthForFont / i <= availableWidth) {
                            this.setActualNumberOfStaggerLevels(i);
                            height = this.calculateFontHeight(fontSize) * i + this.getTopMargin();
                            break;
                        }
                    }
                }
                else {
                    this.setActualNumberOfStaggerLevels(this.getNumberOfStaggerLevels());
                    height = this.calculateFontHeight(fontSize) * this.getNumberOfStaggerLevels() +
                            this.getTopMargin();
                }
            }
        }

        return Math.min(Math.max(height, minHeight), maxHeight);
    }

    /**
     * This methods is called from getDesiredExtent(Rect) to calculate the size of the Label Panel.
     *
     * @param availableSize
     */
    private Size calculatePanelSize(Size availableSize) {
        double height = 0;

        // If the axis is empty, the panel is empty.
        if (this.getAxis() == null || this.getAxis().getViewportRect().getIsEmpty()) {
            this.setActualExtent(0);
            return this.getHorizontalView().getEmptySize();
        }

        height = this.getAxis().getViewportRect()._height;

        // ---------------- Height Constraints ---------------------//
        // Calculate the category interval
        calculateCategoryWidth();

        if (_categoryWidth <= 0) {
            height = this.getTitleHeightBounds();
            this.setActualExtent(height);
            return new Size(availableSize.getWidth(), height);
        }

        this.resolveUserAngle();
        this.recreateAllLabels();
        this.setLongestLabel(resolveLongestLabel());
        this.setLongestNonBreakingLabel(resolveLongestNonBreakingLabel());

        double minPanelHeight = 0;
        double maxPanelHeight = availableSize.getHeight();
        if (isNotNegative(getMinimumExtent())) {
            if (this.getExtentType() != AxisExtentType.PERCENT) {
                minPanelHeight = getMinimumExtent();
            }
            else {
                minPanelHeight = (height * this.getMinimumExtent()) / 100;
            }
        }

        if (isNotNegative(getMaximumExtent())) {
            if (this.getExtentType() != AxisExtentType.PERCENT) {
                maxPanelHeight = this.getMaximumExtent();
            }
            else {
                maxPanelHeight = (height * this.getMaximumExtent()) / 100;
            }
        }
        _maxPanelHeight = maxPanelHeight;
        // ----------------- Extent ----------------------------//
        // If the user sets the extent, it takes precedence over calculation.
        if (isNotNegative(getExtent())) {
            if (this.getExtentType() == AxisExtentType.PIXEL) {
                // If this is in pixels, then return the value in pixels.
                height = getExtent();
            }
            else {
                // Return the extent as a percentage of the height.
                height = (height * getExtent()) / 100;
            }

            if (height < minPanelHeight) {
                height = minPanelHeight;
            }

            if (height > maxPanelHeight) {
                height = maxPanelHeight;
            }

            this.setActualExtent(height);
            return new Size(availableSize.getWidth(), height);
        }

        // -------------- Angle -------------------------------//
        // Calculate min and max angle in degrees.
        double minAngle = 0;
        double maxAngle = 180;

        if (isNumber(getMinimumAngle())) {
            minAngle = getMinimumAngle();
        }

        if (isNumber(getMaximumAngle())) {
            maxAngle = getMaximumAngle();
        }

        // ----------------- FontSize ----------------------------//
        // Calculate minimum and maximum font sizes in px.
        double minFontSize = 8;
        double maxFontSize = 16;

        if (isNumber(getMinimumFontSize())) {
            minFontSize = getMinimumFontSize();
        }

        if (isNumber(getMaximumFontSize())) {
            maxFontSize = getMaximumFontSize();
        }

        getBestMinimumInterval(availableSize.getWidth());
        double maxWidthForCategory = this.getAvailableCategoryWidth();
        if (_minAxisInterval <= 0 || this.calculateFontHeight(minFontSize) > maxWidthForCategory) {
            height = this.getTitleHeightBounds();
            this.setActualExtent(height);
            return new Size(availableSize.getWidth(), height);
        }

        // -----------------------; Calculate Height ------------------//
        this.createFontInfoMap();
        height = this.calculatePanelHeight(minPanelHeight, maxPanelHeight, availableSize.getWidth(), minAngle, maxAngle,
                minFontSize, maxFontSize);
        this.setActualExtent(height);
        return new Size(availableSize.getWidth(), height);
    }

    private boolean foundHorizontalCollisions(List__1<Rect> collideRegion, Rect panelBounds) {
        if (collideRegion == null || collideRegion.getCount() == 0) {
            return false;
        }

        if (collideRegion.getCount() == 1) {
            Rect rect = collideRegion.inner[0];
            if (rect._width > panelBounds._width ||
                    rect._bottom > panelBounds._bottom) {
                return true;
            }
        }

        for (int i = 0; i < collideRegion.getCount() - 1; i++) {
            Rect a = collideRegion.inner[i];
            Rect b = collideRegion.inner[i + 1];

            if (a._right + this.getProximityMargin() > b._left || a._right > panelBounds._right ||
                    b._right > panelBounds._right || a._bottom > panelBounds._bottom ||
                    b._bottom > panelBounds._bottom) {
                return true;
            }
        }

        return false;
    }

    private boolean foundAngledCollisions(List__1<Rect> collideRegion, double angle, Rect panelBounds,
                                          double fontSize) {
        // check for any angled collisions.
        if (collideRegion == null) {
            return false;
        }

        if (collideRegion.getCount() == 1) {
            Rect rect = collideRegion.inner[0];
            Rect e = RectUtil.rotateAboutPoint(rect, rect._x,
                    rect._y + rect._height / 2, angle);
            if (!panelBounds.containsRect(e)) {
                return true;
            }
        }

        for (int i = 0; i < collideRegion.getCount() - 1; i++) {
            Rect a = collideRegion.inner[i];
            Rect b = collideRegion.inner[i + 1];
            double theta = Math.PI / 180;
            double hang = (b._left - a._left) * Math.sin(theta * angle);
            if (a.intersectsWith(
                    new Rect(b._left, b._top - hang, b._width, b._height))) {
                return true;
            }
            else {
                Rect rotatedA = RectUtil.rotateAboutPoint(a, a._x,
                        a._y + a._height / 2, angle);
                Rect rotatedB = RectUtil.rotateAboutPoint(b, b._x,
                        b._y + b._height / 2, angle);
                rotatedA.setY(a._top);
                rotatedB.setY(b._top);
                if (!panelBounds.containsRect(rotatedA)) {
                    return true;
                }

                if (!panelBounds.containsRect(rotatedB)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void createLabelMap(int staggerNumber, double fontSize, double labelHeight,
                                boolean applyRotateTransformation) {
        _labelMap.clear();
        double topMargin = this.resolveTopMargin();

        for (int i = 0; i < staggerNumber; i++) {
            _labelMap.add(new List__1<Rect>(new TypeInfo(Rect.class)));
        }

        for (int i = 0; i < _visibleLabels.getCount(); i++) {
            double labelWidth = this.calculateWidthForLabel(_visibleLabels.inner[i], fontSize);
            double left = getLabelPosition(i);

            // When text is not being transformed, the layout is by stagger, so center the label on its position.
            if (!applyRotateTransformation) {
                left -= labelWidth / 2;
            }
            Rect newRect = new Rect(left, topMargin, labelWidth, labelHeight);
            _labelMap.inner[i % staggerNumber].add(newRect);
        }

        if (!applyRotateTransformation) {
            // Adjust the first and last labels such that labels do not cross the viewport.
            Rect firstLabelRect;
            Rect lastLabelRect;

            for (int k = 0; k < staggerNumber; k++) {
                firstLabelRect = _labelMap.inner[k].inner[0];
                lastLabelRect = _labelMap.inner[k].inner[_labelMap.inner[k].getCount() - 1];


                if (firstLabelRect._left < 0) {
                    double delta = 0 - firstLabelRect._left;
                    firstLabelRect.setX(firstLabelRect._x + delta);
                    _labelMap.inner[k].inner[0] = firstLabelRect;
                }

                if (lastLabelRect._right > _actualPanelBounds._right) {
                    double delta = lastLabelRect._right - _actualPanelBounds._right;
                    lastLabelRect.setX(lastLabelRect._x - delta);
                    _labelMap.inner[k].inner[_labelMap.inner[k].getCount() - 1] = lastLabelRect;
                }
            }
        }
    }

    private int determineNumberOfStaggerLevels(double availableWidth, double availableHeight) {
        if (this._visibleLabels.getCount() == 0) {
            return 0;
        }

        double fontSize;
        boolean isUserFont = this.isUserFont();
        boolean isUserAngle = this.shouldUseRotation();
        boolean isUserStagger = this.isUserStaggerLevels();

        fontSize = isUserFont ? this.getFontSize() : this.getMinimumFontSize();

        double maxWidthForCategory = this.getAvailableCategoryWidth();
        HorizontalSmartAxisLabelPanelView view = this.getHorizontalView();
        FontInfo fi = FontUtil.getFontWithNewFontSize(this.getFont(), fontSize);
        String longestLabel = this.getLongestLabel();
        double labelWidth = view.measureStringWidth(longestLabel, fi);
        int staggerLevels = -1;

        if (labelWidth > maxWidthForCategory * 2) {
            return -1;
        }

        double width = this.calculateTotalWidthForFont(fontSize);
        double height = this.calculateFontHeight(fontSize);
        int maxStaggerLevelsWithHeight = (int)Math.min(this.getMaximumStaggerLevels(), (availableHeight / height));
        Rect actualPanelRect = new Rect(_actualPanelBounds._left, _actualPanelBounds._top,
                _actualPanelBounds._width,
                availableHeight);
        int adj = 1;

        boolean isHorizontalAngle = (isNumber(this.getAngle()) && this.isHorizontal(this.getAngle())) ||
                width / maxStaggerLevelsWithHeight <= availableWidth;

        if (isHorizontalAngle && !isUserAngle) {
            int maxStaggerLevels = !isUserStagger ? maxStaggerLevelsWithHeight : this.getNumberOfStaggerLevels();
            _labelMap = new List__1<List__1<Rect>>(new TypeInfo(List__1.class, new TypeInfo[0]));

            // Calculate the number of stagger levels for the labels to fit in the axis panel
            int i;
            boolean hasCollision;

            if (!isUserFont) {
                if (isUserStagger) {
                    adj = this.getNumberOfStaggerLevels();
                }
                i = adj;

                while (availableHeight >= i * height &&
                        fontSize <= this.getMaximumFontSize() &&
                        i <= this.getMaximumStaggerLevels()) {
                    this.createLabelMap(i, fontSize, height, false);
                    hasCollision = false;

                    for (int l = 0; l < i && !hasCollision; l++) {
                        List__1<Rect> labels = _labelMap.inner[l];
                        hasCollision = this.foundHorizontalCollisions(labels, actualPanelRect);
                    }

                    if (!hasCollision) {
                        fontSize += 1;
                        height = this.calculateFontHeight(fontSize);
                        staggerLevels = i;
                    }
                    else {
                        if (isUserStagger) {
                            break;
                        }

                        i++;
                    }
                }

                fontSize = Math.max(fontSize - 1, this.getMinimumFontSize());
                height = this.calculateFontHeight(fontSize);
            }
            else {
                // Subject to future changes of the maximum font size.
                fontSize = this.getFontSize();
                height = this.calculateFontHeight(this.getFontSize());

                if (!isUserStagger) {
                    i = 1;
                    hasCollision = false;

                    for (; i <= Math.min(maxStaggerLevels, this.getMaximumStaggerLevels()); i++) {
                        this.createLabelMap(i, fontSize, height, false);

                        int m = 0;
                        for (; m < i; m++) {
                            List__1<Rect> labels = _labelMap.inner[m];
                            hasCollision = this.foundHorizontalCollisions(labels, actualPanelRect);
                            if (hasCollision) {
                                break;
                            }
                        }
                        if (!hasCollision) {
                            staggerLevels = i;
                            break;
                        }
                    }
                }
                else {
                    staggerLevels = this.getNumberOfStaggerLevels();
                }
            }

            if (staggerLevels > 0) {
                this.createLabelMap(staggerLevels, fontSize, height, false);
                _labelBounds.clear();

                for (int k = 0; k < _visibleLabels.getCount(); k++) {
                    _labelBounds.add(_labelMap.inner[k % staggerLevels].inner[k / staggerLevels]);
                }
            }

            this.setActualFontSize(fontSize);
            this.setActualNumberOfStaggerLevels(Math.max(0, staggerLevels));
            return staggerLevels;
        }

        this.setActualNumberOfStaggerLevels(0);
        return -1;
    }


    /**
     * Returns a value indicating if labels should be rendered.
     */
    public boolean shouldRender() {
        // If our labels are null or empty or the min axis interval is -1 we should return false;
        return !((_visibleLabels == null || _visibleLabels.getCount() == 0) ||
                this._minAxisInterval == -1);
    }

    /**
     * Calculates the size of the visible panel.
     *
     * @param availableSize
     */
    @Override
    public Size measureLabels(Size availableSize) {
        double width = 0.0;
        if (this.getLabelViewport().getIsEmpty() || this.getLabelDataContext() == null) {
            return availableSize;
        }

        getVisibleLabels();

        if (!this._locked) {
            this.getAxis().getSeriesViewer().invalidatePanels();
        }

        width = this.getLabelViewport()._width;
        Rect windowRect = this.getWindowRect();
        double scale = 1.0;

        if (this.getAxis() != null && this.getAxis().getSeriesViewer() != null &&
                this.getAxis().getSeriesViewer().getView() != null) {
            width = this.getHorizontalView().getSeriesViewerViewContainer()._width;
            scale = Math.min(1.0, this.getAxis().getSeriesViewer().getWindowRect()._width);
            windowRect = this.getAxis().getSeriesViewer().getWindowRect();
        }

        width = width / scale;

        double height = this.getLabelViewport()._height;
        double xOffset = 0.0 - windowRect._left * width;

        _actualPanelBounds = new Rect(xOffset, 0.0, width, height);
        return new Size(width, height);
    }

    /**
     * Arranges the label text blocks: picks the font size, the wrapping, stagger or rotated layout,
     * and places the labels at their intervals.
     *
     * @param size
     */
    @Override
    public Size arrangeLabels(Size size) {
        // the panel isn't locked
        if (!_locked) {
            return size;
        }

        double availableWidth = size.getWidth();
        double height = size.getHeight();

        boolean isUserFont = this.isUserFont();
        boolean isUserAngle = this.isUserAngle();
        double maxFontSize;
        // Calculate min and max font sizes in px.
        double minFontSize = this.getMinimumFontSize();
        maxFontSize = this.getMaximumFontSize();

        // ----------------- Render ----------------------------//
        if (_visibleLabels.getCount() == 0 || this.getAxis() == null || availableWidth <= 0 || height <= 0) {
            this.hideAllLabels();
            this.setActualFontSize(0);
            return size;
        }

        double maxWidthForCategory;
        calculateCategoryWidth();
        // get the current availableWidth from the category.
        maxWidthForCategory = this.getAvailableCategoryWidth();

        // First we make sure that the smart axis title is placed.
        arrangeTitle(size);

        // -------------- Angle -------------------------------//
        this.resolveUserAngle();

        if (this.shouldRearrangeLabels()) {
            // if we are starting a new layout calculation,
            // we should calclate which of the labels to show.
            _labelWindowRectChanged = false;
            _labelViewportSizeChanged = false;
            getBestMinimumInterval(size.getWidth());
        }

        if (_minAxisInterval == -1) {
            this.hideAllLabels();
            setActualFontSize(0);
            return size;
        }

        // ----------------- Create the visible ticks ----------------------------//
        createTicks();
        arrangeTicks(size);
        // ----------------- Arrange Labels ----------------------------//
        double itemWidth;

        if (isUserFont) {
            minFontSize = maxFontSize = this.getFontSize();
        }

        // First we need to see if we should be using any
        // other layout besides a straight across horizontal layout.
        FontInfo fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), minFontSize);
        double height_of_current_font_row = this.calculateFontHeight(minFontSize);
        double text_height_available = height - this.resolveTopMargin();

        // Measure the tallest label at the available width for this font size.
        getTallestLabel(maxWidthForCategory, fontInfo);
        if (this.shouldUseWrapping(text_height_available)) {
            this.setDisplayType(SmartAxisLabelDisplayType.WRAP);
            itemWidth = getBestFontSizeForWrapping(minFontSize, maxFontSize, text_height_available);
            Size s = _currentBestFontLabelSize;

            // ----------------- Position Elements (Labels) ----------------------------//
            // Create Bounds.
            createLabelMapForTextWrapping(itemWidth, s.getHeight());
            _labelBounds.clear();

            for (int i = 0; i < _visibleLabels.getCount(); i++) {
                _labelBounds.add(_labelMap.inner[0].inner[i]);
            }

            this.setActualFontSize(itemWidth);
            this.setActualAngle(0);
            this.setActualNumberOfStaggerLevels(1);
            getHorizontalView().arrangeTextBlocksForWrapping(_labelBounds, s, maxWidthForCategory);
            return size;
        }

        int finalNumberOfStaggerLevels = 0;
        if (_isPanning) {
            finalNumberOfStaggerLevels = this.getActualNumberOfStaggerLevels();

            if (finalNumberOfStaggerLevels > 0) {
                createLabelMap(finalNumberOfStaggerLevels, this.getActualFontSize(),
                        this.calculateFontHeight(this.getActualFontSize()), false);
                _labelBounds.clear();

                for (int i = 0; i < _visibleLabels.getCount(); i++) {
                    _labelBounds.add(_labelMap.inner[i % finalNumberOfStaggerLevels]
                            .inner[i / finalNumberOfStaggerLevels]);
                }
            }
        }
        else {
            finalNumberOfStaggerLevels = determineNumberOfStaggerLevels(availableWidth, text_height_available);
        }

        // Start with the font-size and metrics from the find bounds
        // method.
        if (finalNumberOfStaggerLevels <= 0) {
            double full_panel_height;

            if (isUserAngle) {
                double val = this.getActualAngle();

                double item_height_of_angled_font_height = this.calculateFontHeight(minFontSize);

                // Size is full height of the panel so the measuring continues up to the topMargin.
                full_panel_height = size.getHeight();
                Rect collision_detection_panelBounds =
                        new Rect(_actualPanelBounds._left, _actualPanelBounds._top,
                                _actualPanelBounds._width,
                                full_panel_height);

                this.setDisplayType(SmartAxisLabelDisplayType.ROTATE);
                List__1<Rect> label_bounds_rotated = null;
                double fontSize1 = minFontSize;
                double fontSize3 = minFontSize;

                while (fontSize1 <= this.getMaximumFontSize() && !isUserFont) {
                    // Every font size we must recalculate the collision map because each height/width will change before collision occurs.
                    _labelMap.clear();
                    item_height_of_angled_font_height = this.calculateFontHeight(fontSize1);
                    this.createLabelMap(1, fontSize1, item_height_of_angled_font_height, true);
                    label_bounds_rotated = _labelMap.inner[0];
                    boolean hashCollisions = this.foundAngledCollisions(label_bounds_rotated, val,
                            collision_detection_panelBounds, fontSize1);

                    if (hashCollisions) {
                        break;
                    }

                    fontSize3 = fontSize1;
                    fontSize1 += 1;
                }

                this.setActualFontSize(fontSize3);
                this.setActualAngle(val);
                item_height_of_angled_font_height = this.calculateFontHeight(fontSize3);
                FontInfo fi = FontUtil.getFontWithNewFontSize(this.getFont(), fontSize3);
                getHorizontalView().arrangeTextblocksWithRotation(fi, item_height_of_angled_font_height,
                        text_height_available);

                return size;
            }
            else {
                //Go about finding the best angle.
                this.setDisplayType(SmartAxisLabelDisplayType.ROTATE);

                // Candidate angles are 45, 90 and 135 degrees within the allowed range.
                double minAngle = 45;
                double maxAngle = 135;

                if (isNumber(this.getMinimumAngle())) {
                    minAngle = this.getMinimumAngle();
                }

                if (isNumber(this.getMaximumAngle())) {
                    maxAngle = this.getMaximumAngle();
                }

                IntList angles_to_check = new IntList();
                if (minAngle <= 45) {
                    angles_to_check.add(45);
                }

                if (maxAngle >= 135) {
                    angles_to_check.add(135);
                }

                if (minAngle <= 90 && maxAngle >= 90) {
                    angles_to_check.add(90);
                }

                // Without any candidate angle the labels are hidden.
                if (angles_to_check.getCount() == 0) {
                    this.hideAllLabels();
                    this.setActualFontSize(0);
                    return size;
                }

                double angle_to_assign = angles_to_check.inner[0];
                double perfect_angle = angles_to_check.inner[angles_to_check.getCount() - 1];
                double fontSize3 = minFontSize;
                double best_fontsize = minFontSize;
                boolean foundCollisions = false;
                int count = 0;

                // Get a regular font height without any angling.
                height_of_current_font_row = this.calculateFontHeight(minFontSize);

                // Angle the fontsizes for each angle, if one of the fontsizes don't have collision look for the best angle. Otherwise adjust and repeat.
                Rect collision_detection_panelBounds =
                        new Rect(_actualPanelBounds._left, _actualPanelBounds._top,
                                _actualPanelBounds._width,
                                size.getHeight());
                while (fontSize3 <= this.getMaximumFontSize()) {
                    // Every font size we must recalculate the collision map before rotation because each height/width will change before collision occurs.
                    _labelMap.clear();
                    height_of_current_font_row = this.calculateFontHeight(fontSize3);
                    createLabelMap(1, fontSize3, height_of_current_font_row, true);

                    // Check for any collisions as a result of the rotation.
                    List__1<Rect> label_bounds_rotated = _labelMap.inner[0];
                    foundCollisions = this.foundAngledCollisions(label_bounds_rotated, angle_to_assign,
                            collision_detection_panelBounds, fontSize3);

                    if (foundCollisions) {
                        // Switch the angle if there is more than one.
                        count++;
                        if (count >= angles_to_check.getCount()) {
                            break;
                        }

                        angle_to_assign = angles_to_check.inner[count];
                        continue;
                    }
                    else if (isUserFont) {
                        best_fontsize = fontSize3;
                        perfect_angle = angle_to_assign;
                        break;
                    }
                    else {
                        best_fontsize = fontSize3;
                        perfect_angle = angle_to_assign;
                        // Reset to the initial angle and try the next font size.
                        count = 0;
                        angle_to_assign = angles_to_check.inner[0];
                        fontSize3 += 1;
                    }
                }

                if (foundCollisions && fontSize3 == minFontSize) {
                    this.hideAllLabels();
                    this.setActualFontSize(0);
                    return size;
                }

                this.setActualFontSize(best_fontsize);
                this.setActualAngle(perfect_angle);

                fontInfo = FontUtil.getFontWithNewFontSize(this.getFont(), best_fontsize);
                getHorizontalView().arrangeTextblocksWithRotation(fontInfo, height_of_current_font_row,
                        text_height_available);
            }

            return size;
        }
        else {
            // Simply Stagger the contents.
            this.setDisplayType(SmartAxisLabelDisplayType.STAGGER);
            height_of_current_font_row = this.calculateFontHeight(this.getActualFontSize());
            getHorizontalView().arrangeTextblocskWithoutRotation(_labelBounds, height_of_current_font_row);
        }

        return size;
    }

    @Override
    public List__1<Rect> createBoundsRectangles() {
        return null;
    }

    @Override
    public List__1<Rect> determineLabelBounds() {
        return null;
    }

    /**
     * Returns whether the angle is a multiple of 180 degrees.
     *
     * @param axisAngle
     */
    public boolean isHorizontal(double axisAngle) {
        if (axisAngle % 180 == 0) {
            return true;
        }

        return false;
    }

    /**
     * This method simply indicates to the label panel to describe its orientation.
     */
    @Override
    public boolean isHorizontalPanel() {
        return true;
    }
}
