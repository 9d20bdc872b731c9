/*
 * Shows a themed banner with an AI icon, a localized notice that the dashboard or visualization
 * was changed by AI, and a link-style save button that calls whatever callback registerSaveHandler
 * stored. calculateSizeToFit measures two widths once and caches them: the full width with the
 * button text shown, and a compressed width with the button text removed. sizeChanged compares the
 * width it is given with those cached values to pick one of three layouts: everything with text,
 * everything with an icon-only button and tooltip, or the button alone with icon and label hidden.
 * calculateSizeToFit(int) lets a parent ask which of those widths fits the space it has.
 */
package com.lorvotor.controls;

public class DashboardAIHeaderView extends CPView {

    private PathIconView _aiIcon;
    private CPLabel _aiLabel;
    private CPIconLabelButton _saveButton;
    private ExecutionBlock _saveCallback;
    /**
     * Height cached by the one-time measurement pass; getCalculatedHeight returns it.
     */
    int _calcH;
    /**
     * Width with the save button showing only its icon; zero also serves as the "not yet measured"
     * marker tested in calculateSizeToFit.
     */
    int _compressedWidth;
    /**
     * Width with the button text shown; getCalculatedWidth returns it and sizeChanged uses it as
     * the threshold for showing the text.
     */
    int _fullWidth;

    public DashboardAIHeaderView(String contextId, boolean isVisualization) {
        super(contextId);

        setCornerRadius(getCurrentTheme().getAdornerCornerRadius());
        setBackgroundColor(getCurrentTheme().getInfoBackgroundColor().getNative());

        _aiIcon = new PathIconView(getContextId());
        _aiIcon.setIcon(EMIcons.icons().getAIIcon());
        _aiIcon.outlineOnly = false;
        this.addView(_aiIcon);

        _aiLabel = new CPLabel(getContextId());
        _aiLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        _aiLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
        _aiLabel.setText(NativeEMLocalizeUtil.localize(isVisualization ? EMLocalizationKeys.aIModifiedVisualization : EMLocalizationKeys.aIModifiedDashboard));
        this.addView(_aiLabel);

        _saveButton = new CPIconLabelButton(getContextId(), getButtonStyle().getName(), CPIconButtonStyle.LINK);
        _saveButton.setIcon(EMIcons.icons().getSaveAsIcon());
        _saveButton.setFont(getCurrentTheme().getBoldFont());
        // The text is set here so that the first measurement in calculateSizeToFit counts it in
        // the full width.
        showButtonText();
        _saveButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                saveDashboard();
            }
        });
        this.addView(_saveButton);
    }

    public void registerSaveHandler(ExecutionBlock block)
    {
        // Only one callback is held, and a later call replaces the earlier one; passing null makes
        // save clicks do nothing.
        _saveCallback = block;
    }

    private void saveDashboard()
    {
        // Clicks that arrive before any handler is registered are ignored.
        if (_saveCallback != null)
        {
            _saveCallback.invoke();
        }
    }

    /**
     * Icon size and icon-label padding for every width calculation come from the theme's tiny
     * mouse-only button guide, so the layout follows the theme.
     */
    private CPButtonLayoutGuide getButtonStyle(){
         return getCurrentTheme().resolveButtonGuide(CPTheme.buttonGuideStyleTinyMouseOnly);
    }
    private int getIconSize() {
        return getButtonStyle().getIconSize();
    }

    @Override
    public void calculateSizeToFit() {
        super.calculateSizeToFit();

        // The children are measured first because calculateWidth and calculateHeight read their
        // calculated sizes.
        _aiLabel.calculateSizeToFit();
        _saveButton.calculateSizeToFit();

        // Widths are measured only on the first call; once _compressedWidth is nonzero, later
        // calls only re-measure the children.
        if(_compressedWidth == 0){
            _fullWidth = calculateWidth();
            _calcH = calculateHeight();

            // The text is cleared briefly so the second measurement gives the icon-only button
            // width, and showButtonText below puts it back.
            _saveButton.setText("");
            _saveButton.calculateSizeToFit();
            _compressedWidth = calculateWidth();

            showButtonText();
        }
    }

    private void showButtonText() {
        _saveButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToLocation));
    }

    @Override
    public int getMinimumWidth() {
        int padding = getCurrentTheme().getPadding5();
        // One icon plus padding on each side, used as the fallback when neither cached width fits.
        return getIconSize() + 2 * padding;
    }

    private int calculateWidth() {
        int w = 0;
        int padding = getCurrentTheme().getPadding5();
        int iconSize = getIconSize();

        int aiLabelWidth = _aiLabel.getCalculatedWidth();

        int buttonWidth = _saveButton.getCalculatedWidth();

        // Left padding, icon, icon-label gap, label, middle padding, button and right padding; for
        // example icon 16, padding 5, gap 4, label 120 and button 80 give 16+5+4+120+5+80+5 = 235.
        w += iconSize + padding + getButtonStyle().getIconLabelPadding()+ aiLabelWidth + padding + buttonWidth + padding;
        return w;
    }

    public int calculateSizeToFit(int availableWidth)
    {
        calculateSizeToFit();
        // The larger width is tested first; with full 235 and compressed 180, an available 200
        // returns 180 and an available 100 returns the minimum width.
        if(availableWidth >= _fullWidth) return _fullWidth;
        else if(availableWidth >= _compressedWidth) return _compressedWidth;
        else return getMinimumWidth();
    }

    private int calculateHeight() {
        int h;
        h = getIconSize();
        // The height is the tallest of the icon, the label and the button.
        if(h < _aiLabel.getCalculatedHeight()) h = _aiLabel.getCalculatedHeight();
        if(h < _saveButton.getCalculatedHeight()) h = _saveButton.getCalculatedHeight();

        // Adds 4 density-scaled units of vertical room.
        h += NativeUIUtility.utility().densify(4);

        return h;
    }

    @Override
    public int getCalculatedWidth() {
        return _fullWidth;
    }

    @Override
    public int getCalculatedHeight() {
        return _calcH;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The text shows only when the full layout fits; below that the button keeps just its icon
        // and puts the localized text in its tooltip.
        if(width >= _fullWidth)
        {
            showButtonText();
            _saveButton.setTooltip(null, null);
        }
        else
        {
            _saveButton.setText("");
            _saveButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveToLocation), null);
        }

        // Below the compressed width the icon and label are hidden and only the button is laid
        // out.
        boolean isVertical = width < _compressedWidth;

        _aiIcon.setIsHidden(isVertical);
        _aiLabel.setIsHidden(isVertical);

        CPButtonLayoutGuide layout = getButtonStyle();
        int iconSize = layout.getIconSize();
        int padding = getCurrentTheme().getPadding5();

        // The children are re-measured because the button text may have just changed, so its width
        // matches what it now shows.
        _aiLabel.calculateSizeToFit();
        _saveButton.calculateSizeToFit();

        int aiLabelWidth = _aiLabel.getCalculatedWidth();
        int aiLabelHeight = _aiLabel.getCalculatedHeight();

        int buttonWidth = _saveButton.getCalculatedWidth();
        int buttonHeight = _saveButton.getCalculatedHeight();

        int x = padding;

        if(!_aiIcon.getIsHidden()) {
            // Each child is centered vertically at height/2 minus half its own height.
            this.measureView(_aiIcon, x, height/2 - iconSize/2, iconSize, iconSize);
            x = padding + iconSize;
        }

        if(!_aiLabel.getIsHidden()) {
            x += layout.getIconLabelPadding();
            this.measureView(_aiLabel, x, height/2 - aiLabelHeight/2, aiLabelWidth, aiLabelHeight);
            x += aiLabelWidth;
        }

        // The middle padding is added only when the label was placed; otherwise the button sits
        // right after the left padding.
        if(!isVertical) x += padding;

        this.measureView(_saveButton, x, height/2 - buttonHeight/2, buttonWidth, buttonHeight);

    }
}
