/*
 * Lays out an image preview area with two icon buttons, previous on the left and next on the
 * right, that appear only while the pointer is over the view. createButtons builds both buttons
 * once, and every other method does nothing until they exist. Mouse enter and leave show and hide
 * the buttons. _canShowNextPrev can keep them hidden even during a hover. Layout runs on each size
 * change and each time the buttons are shown.
 */
package com.lorvotor.controls;

public class EMImagePreviewImageArea extends CPViewBase {

//region Data

CPIconButton _nextButton;

CPIconButton _prevButton;

/**
 * True only between a mouse enter and leave once the buttons exist, so a change to
 * _canShowNextPrev can be applied right away during a hover.
 */
boolean _isInShowingButtonsMode;

boolean _canShowNextPrev = true;

/**
 * Setting the same value does nothing. A change made during a hover updates both buttons at once.
 * Otherwise it takes effect on the next mouse enter. Returns the value passed in.
 */
public boolean setCanShowNextPrevButtons(boolean v) {
    if (_canShowNextPrev != v) {
        _canShowNextPrev = v;

        if (_isInShowingButtonsMode) {
            ensureShowButtons();

        }

    }

    return v;
}
public boolean getCanShowNextPrevButtons() {
    return _canShowNextPrev;
}

//endregion

//region Public

@Override
protected void handleMouseEnter(int x, int y) {
    super.handleMouseEnter(x, y);

    if (_nextButton != null) {
        _isInShowingButtonsMode = true;
        ensureShowButtons();

    }

}

/**
 * Reached only after _nextButton was found non-null, directly or through _isInShowingButtonsMode.
 * Both buttons are created together, so _prevButton is set too.
 */
private void ensureShowButtons()
{
    _nextButton.setIsHidden(!getCanShowNextPrevButtons());
    _prevButton.setIsHidden(!getCanShowNextPrevButtons());
    ensureScrollButtonLocation();

}

@Override
protected void handleMouseLeave(int x, int y) {
    super.handleMouseLeave(x, y);

    if (_nextButton != null) {
        _isInShowingButtonsMode = false;
        _nextButton.setIsHidden(true);
        _prevButton.setIsHidden(true);
    }
}

public CPIconButton getNextButton() {
    return _nextButton;
}
public CPIconButton getPrevButton() {
    return _prevButton;
}

/**
 * Only the first call builds the buttons and attaches the handlers, and later calls ignore their
 * arguments. Both buttons start hidden until the pointer enters.
 */
public void createButtons(PointExecutionBlock prevClick, PointExecutionBlock nextClick)
{
    if (_nextButton == null) {
        _prevButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _prevButton.setIcon(UIPathIcons.icons().getChevronLeftIcon());
        _prevButton.setSupportsRapidClicks(true);
        _prevButton.setIsHidden(true);
        _prevButton.addClickHandler(prevClick);
        addView(_prevButton);
        ThemeManager.theme().applyButtonAreaShadow(_prevButton);

        _nextButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _nextButton.setIcon(UIPathIcons.icons().getChevronRightIcon());
        _nextButton.setSupportsRapidClicks(true);
        _nextButton.setIsHidden(true);
        _nextButton.addClickHandler(nextClick);
        addView(_nextButton);
        ThemeManager.theme().applyButtonAreaShadow(_nextButton);

    }

}

@Override
protected boolean handlesUIInteraction()
{
    return true;
}

@Override
public void sizeChanged(int newWidth, int newHeight) {
    super.sizeChanged(newWidth, newHeight);
    ensureScrollButtonLocation();

}

public void ensureScrollButtonLocation()
{
    if (_nextButton != null) {
        int width = getCurrentWidth();
        int height = getCurrentHeight();

        _prevButton.calculateSizeToFit();

        // The button's height is used for both sides, so the buttons are square. In a 400x300 view
        // with a 40-high button, both sit at y 130, prev at x = padding and next at x = 360 -
        // padding.
        int btnWidth = _prevButton.getCalculatedHeight();
        int btnHeight = btnWidth;
        int padding = ThemeManager.theme().getPadding15();
        int y = (height / 2) - (btnHeight / 2);
        measureView(_prevButton, padding, y, btnWidth, btnHeight, 1);

        int x = width - btnWidth - padding;
        measureView(_nextButton, x, y, btnWidth, btnHeight, 1);

    }

}

//endregion

}
