/*
 * Composite footer control with an icon-label main button, a thin divider bar and a chevron split
 * button laid out left to right, each button with its own click handler. Its size comes from the
 * child buttons' calculated sizes, and sizeChanged positions the children from those same values,
 * so calculateSizeToFit should run before layout. Hiding the split button drops both it and the
 * bar from width and layout. Enable and disable calls reach both buttons.
 */
package com.lorvotor.controls;

public class CPFooterSplitButton extends CPViewBase {

    CPIconLabelButton _mainButton;
    CPIconButton _splitButton;
    CPViewBase _bar;
    /**
     * The theme's first border width, used both as the bar's width and as the gap between the two
     * buttons.
     */
    int _splitBarWidth = getCurrentTheme().getBorderWidth1();
    String _sizingGuide = CPTheme.buttonGuideStyleMedium;

    public CPFooterSplitButton(String contextId, final ObjectBlock mainButtonClickHandler, final ObjectBlock splitButtonClickHandler) {
        super(contextId);

        //main button
        _mainButton = new CPIconLabelButton(getContextId(), _sizingGuide, CPIconButtonStyle.STANDARD_LINK);
        _mainButton.addSelfReferenceClickHandler(mainButtonClickHandler);
        _mainButton.setIcon(UIPathIcons.icons().getPlusIcon());
        addView(_mainButton);

        //divider bar
        _bar = new CPViewBase(getContextId());
        _bar.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        addView(_bar);

        //split button
        _splitButton = new CPIconButton(getContextId(), _sizingGuide, CPIconButtonStyle.STANDARD_LINK);
        _splitButton.addSelfReferenceClickHandler(splitButtonClickHandler);
        _splitButton.setIcon(UIPathIcons.icons().getChevronDownIcon());
        addView(_splitButton);

        setIsFocusable(true);
    }

    public CPIconLabelButton getMainButton() {
        return _mainButton;
    }

    public CPIconButton getSplitButton() {
        return _splitButton;
    }

    public String getSizingGuide() {
        return _sizingGuide;
    }

    public void setSplitButtonVisibility(boolean isVisible) {
        // Bar and split button are toggled together; width and layout code check only the split
        // button's hidden flag.
        _bar.setIsHidden(!isVisible);
        this._splitButton.setIsHidden(!isVisible);
    }

    @Override
    public void enable() {
        super.enable();
        _splitButton.enable();
        _mainButton.enable();
    }

    @Override
    public void disable() {
        super.disable();
        _splitButton.disable();
        _mainButton.disable();
    }

    public void setText(String value) {
        _mainButton.setText(value);
    }

    public boolean getHasText() {
        return _mainButton.getHasText();
    }

    public void calculateSizeToFit() {
        super.calculateSizeToFit();
        _mainButton.calculateSizeToFit();
        _splitButton.calculateSizeToFit();
    }

    /**
     * Example: main 80, bar 1 and split 32 give 113; with the split button hidden the result is
     * 80.
     */
    public int getCalculatedWidth() {
        int width = _mainButton.getCalculatedWidth();
        if (!_splitButton.getIsHidden()) {
            width += _splitBarWidth;
            width += _splitButton.getCalculatedWidth();
        }
        return width;
    }

    public int getCalculatedHeight() {
        int height = _mainButton.getCalculatedHeight();
        if (!_splitButton.getIsHidden()) {
            // The taller visible button sets the height; the bar does not count.
            height = Math.max(height, _splitButton.getCalculatedHeight());
        }
        return height;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        int mainButtonHeight = _mainButton.getCalculatedHeight();
        int mainButtonWidth = _mainButton.getCalculatedWidth();
        // The main button sits at x 0, vertically centered: in a 48-high control a 40-high button
        // goes at y 4.
        measureView(_mainButton, 0, newHeight / 2 - mainButtonHeight / 2, mainButtonWidth, mainButtonHeight, 1.0);

        if (!_splitButton.getIsHidden()) {
            //bar
            int iconSize = getCurrentTheme().resolveButtonGuide(_sizingGuide).getIconSize();
            // The bar is as tall as the theme's icon size for this sizing guide and is centered,
            // so it can be shorter than the buttons.
            measureView(_bar, mainButtonWidth, newHeight / 2 - iconSize / 2, _splitBarWidth, iconSize, 1.0);

            //split button
            int splitButtonX = mainButtonWidth + _splitBarWidth;
            int splitButtonHeight = _splitButton.getCalculatedHeight();
            int splitButtonWidth = _splitButton.getCalculatedWidth();
            measureView(_splitButton, splitButtonX, newHeight / 2 - splitButtonHeight / 2, splitButtonWidth, splitButtonHeight, 1.0);
        }
    }
}
