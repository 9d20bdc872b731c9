/*
 * Hidden-by-default overlay that slides a child view in from the right over a shade. Clicking the
 * shade, the back button or the close button dismisses it: the closed callback runs, then the
 * panel animates out. show swaps in the new child, lays everything out off the right edge with
 * opacity 0, then animates to x 0 with opacity 1. The panel is as wide as the child's calculated
 * width, capped by the available width, with an optional title toolbar on top. hide removes the
 * child only once hiding completes.
 */
package com.lorvotor.controls;

public class CPSlideOutContainerView extends CPViewBase
{
    private CPViewBase _childView;
    private ExecutionBlock _closedBlock;
    private CPInteractionView _interceptView;
    private CPInteractionView _containerView;
    private CPViewBase _toolbar;
    private CPIconButton _backButton;
    private CPIconButton _closeButton;
    private CPOverflowLabel _titleLabel;

    public CPSlideOutContainerView(ExecutionBlock closedBlock)
    {
        super();

        _closedBlock = closedBlock;

        // Starts hidden, and sizeChanged skips layout while it is hidden.
        setIsHidden(true);

        _interceptView = new CPInteractionView();
        // Full-size shade behind the panel; any click on it dismisses.
        _interceptView.setBackgroundColor(ThemeManager.theme().getPopupShadeColor().getNative());
        _interceptView.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
            CPSlideOutContainerView.this.dismiss();
        } });
        _interceptView.setSupportsInteractionOpacity(false);
        _interceptView.setCursor(CPCursors.DEFAULT);
        addView(_interceptView);

        _containerView = new CPInteractionView();
        _containerView.setCursor(CPCursors.DEFAULT);
        addView(_containerView);

        _toolbar = new CPViewBase();
        _toolbar.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
        _containerView.addView(_toolbar);

        _backButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
        _backButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
            CPSlideOutContainerView.this.dismiss();
        } });
        _toolbar.addView(_backButton);

        _closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton.setIcon(UIPathIcons.icons().getCloseIcon());
        _closeButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
            CPSlideOutContainerView.this.dismiss();
        } });
        _toolbar.addView(_closeButton);
        // Back and close buttons share the toolbar's left/right roles, and setCloseButtonVisible
        // shows exactly one of them.
        _closeButton.setIsHidden(true);

        _titleLabel = new CPOverflowLabel();
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        _toolbar.addView(_titleLabel);
    }

    public void setCloseButtonVisible(boolean closeVisible)
    {
        _backButton.setIsHidden(closeVisible);
        _closeButton.setIsHidden(!closeVisible);
    }

    public void show(CPViewBase childView, String title)
    {
        setIsHidden(false);
        _titleLabel.setText(title);
        // A blank title hides the toolbar, so layoutContainerView gives the child the full height.
        _toolbar.setIsHidden(CPStringUtility.isBlank(title));
        // Any previous child is removed first, so only one child is in the panel at a time.
        removeChildView();
        _childView = childView;
        _containerView.addView(childView);

        // Passing the current width as x puts the panel fully past the right edge. For example,
        // with width 800 and a 300-wide child it starts at 800 + 800 - 300 = 1300, and the
        // animation to x 0 brings it to 500, flush right.
        layoutViews(getCurrentWidth(), 0, getCurrentWidth(), getCurrentHeight(), 0);

        animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock() { public void invoke() {
            layoutViews(0, 0, getCurrentWidth(), getCurrentHeight(), 1);
        } }, null);
    }

    public void hide(boolean animate)
    {
        if (animate)
        {
            ensurePreviousAnimationStopped();

            animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock() { public void invoke() {
                layoutViews(getCurrentWidth(), 0, getCurrentWidth(), getCurrentHeight(), 0);
            } }, new ExecutionBoolBlock() { public void invoke(boolean isFinished) {
                // isFinished is not checked, so the view is hidden and the child removed even when
                // the animation ends early.
                completeHiding();
            } });
        }
        else
        {
            completeHiding();
        }
    }

    private void completeHiding()
    {
        setIsHidden(true);
        removeChildView();
    }

    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        if (getIsHidden())
        {
            return;
        }

        layoutViews(0, 0, newWidth, newHeight, 1);
    }

    private void layoutViews(int x, int y, int width, int height, int opacity)
    {
        // The opacity argument is applied only to the shade; the panel itself is measured without
        // it.
        measureView(_interceptView, 0, 0, width, height, opacity);

        if (_childView != null) {
            _childView.calculateSizeToFit();

            // The panel takes the child's preferred width but never more than the space available.
            int containerWidth = Math.min(width, _childView.getCalculatedWidth());

            layoutContainerView(containerWidth, height);

            // The panel's right edge sits at x + width, so x alone slides it between on-screen and
            // off-screen.
            measureView(_containerView, x + width - containerWidth, y, containerWidth, height);
        }
    }

    private void layoutContainerView(int width, int height)
    {
        // The toolbar height equals the medium button guide height, and the buttons and title are
        // centered vertically in it.
        int buttonGuideSize = ThemeManager.theme().resolveItemGuide(CPTheme.buttonGuideStyleMedium).getHeight();

        int currentY = 0;

        if (!_toolbar.getIsHidden())
        {
            layoutToolbar(width, buttonGuideSize);
            _containerView.measureView(_toolbar, 0, 0, width, buttonGuideSize, 1);
            currentY += buttonGuideSize;
        }

        if (_childView != null) {
            // The child fills the space below the toolbar, or all of it when the toolbar is
            // hidden.
            _containerView.measureView(_childView, 0, currentY, width, height - currentY);
        }
    }

    private void layoutToolbar(int width, int buttonGuideSize)
    {
        int extraPadding = 0;

        int buttonX;

        int sideButtonPadding = ThemeManager.theme().getPadding5();
        // Title inset used when only the close button shows: three times the side padding from the
        // left.
        int titlePadding = sideButtonPadding + sideButtonPadding * 2 + extraPadding;
        int labelWidth;

        if (_backButton.getIsHidden())
        {
            _closeButton.calculateSizeToFit();

            int closeButtonWidth = _closeButton.getCalculatedWidth();
            int closeButtonHeight = _closeButton.getCalculatedHeight();
            // The close button is right-aligned, and the title may extend up to titlePadding short
            // of it.
            buttonX = width - closeButtonWidth - sideButtonPadding;

            _toolbar.measureView(_closeButton, buttonX, buttonGuideSize / 2 - closeButtonHeight / 2, closeButtonWidth, closeButtonHeight, 1);

            labelWidth = buttonX - titlePadding;
        }
        else
        {
            _backButton.calculateSizeToFit();

            int buttonWidth = _backButton.getCalculatedWidth();
            int buttonHeight = _backButton.getCalculatedHeight();

            buttonX = sideButtonPadding;
            _toolbar.measureView(_backButton, buttonX, buttonGuideSize / 2 - buttonHeight / 2, buttonWidth, buttonHeight, 1);

            // With the back button showing, the title starts after the button plus padding.
            titlePadding = ThemeManager.theme().getPadding10() + buttonWidth + sideButtonPadding + extraPadding;

            labelWidth = width - buttonWidth - sideButtonPadding;
        }

        _titleLabel.calculateSizeToFit();

        int labelDesiredWidth = _titleLabel.getCalculatedWidth();
        int labelDesiredHeight = _titleLabel.getCalculatedHeight();

        // The title gets its desired width unless that exceeds the space computed above.
        labelWidth = Math.min(labelWidth, labelDesiredWidth);
        _toolbar.measureView(_titleLabel, titlePadding, buttonGuideSize / 2 - labelDesiredHeight / 2, labelWidth, labelDesiredHeight, ThemeManager.theme().getRestOpacity());
    }

    private void dismiss()
    {
        // The callback runs before the out animation starts, not after it ends.
        if (_closedBlock != null) {  _closedBlock.invoke(); }
        hide(true);
    }

    private void removeChildView()
    {
        // With the null check and the reset below, repeated calls do nothing more.
        if (_childView != null)
        {
            _containerView.removeView(_childView);
            _childView = null;
        }
    }

    public void unload()
    {
        super.unload();
        // The child is detached on unload so the container no longer holds it.
        removeChildView();
    }
}
