/*
 * Builds a bubble with a close button, a centered bold title, a wrapped centered message, left and
 * right buttons on a bottom bar, and a dot index indicator between them. getCalculatedHeight wraps
 * the message to the width that getCalculatedWidth caches in _calcW, so the width must be computed
 * first; sizeChanged then lays out the children for the final size. A button whose block is null
 * is hidden, and the indicator is shown only when there is more than one step.
 */
package com.lorvotor.controls;

import android.view.Gravity;

public class CPBubblePopupView extends CPView {

    /**
     * Width last computed by getCalculatedWidth; it stays 0 until that call.
     */
    int _calcW;
    ExecutionBlock _leftButtonPressed;
    ExecutionBlock _rightButtonPressed;
    /**
     * -1 means size to the title instead of using a fixed width.
     */
    int _preferredWidth;
    /**
     * When true, the bottom bar moves up one more row and the height gains a row; the constructor
     * sets it to false.
     */
    boolean _showDisableHints;
    boolean _hasIndexIndicator;

    CPIconLabelButton _closeButton;
    CPLabel _titleLabel;
    CPLabel _messageLabel;
    CPIconLabelButton _leftButton;
    CPIconLabelButton _rightButton;
    CPProgressIndexIndicator _indexIndicator;

    public CPBubblePopupView(String title,
                             String message,
                             String leftButtonText,
                             String rightButtonText,
                             int currentIndex,
                             int maxIndex,
                             boolean showDisabledReasonSupportingText,
                             String disabledReasonSupportingText,
                             ExecutionBlock leftButtonPressed,
                             ExecutionBlock rightButtonPressed,
                             ExecutionBlock closeAction,
                             int preferredWidth)
    {
        super();

        this._leftButtonPressed = leftButtonPressed;
        this._rightButtonPressed = rightButtonPressed;
        this._preferredWidth = preferredWidth;
        this._showDisableHints = false;

        // A single step needs no indicator, so with maxIndex 0 or 1 it is hidden and the left
        // button's enabled state is left unchanged.
        this._hasIndexIndicator = maxIndex > 1;

        this.setCornerRadius(ThemeManager.theme().getContainerCornerRadius());

        this._closeButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._closeButton.setIcon(UIPathIcons.icons().getCloseIcon());
        this._closeButton.setIsHidden(closeAction == null);
        this._closeButton.setColor(ThemeManager.theme().getAccentColor().getForeground().getNative());

        // Captures the closeAction parameter directly, while the side buttons read their fields
        // when clicked.
        this._closeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                if(closeAction != null){
                    closeAction.invoke();
                }
            }
        });

        this.addView(this._closeButton);

        this._titleLabel = new CPLabel();
        this._titleLabel.setText(title);
        this._titleLabel.setTextColor(ThemeManager.theme().getAccentColor().getForeground().getNative());
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getBoldFont());
        this.addView(this._titleLabel);

        this._messageLabel = new CPLabel();
        this._messageLabel.setTextWrapping(true);
        this._messageLabel.setText(message);
        this._messageLabel.setTextColor(ThemeManager.theme().getAccentColor().getForeground().getNative());
        this._messageLabel.setGravity(Gravity.CENTER);
        this._messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this.addView(this._messageLabel);

        this._leftButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._leftButton.setText(leftButtonText);
        this._leftButton.setColor(ThemeManager.theme().getAccentColor().getForeground().getNative());
        this._leftButton.setIsHidden(leftButtonPressed == null);
        this.addView(this._leftButton);
        this._leftButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                if(_leftButtonPressed != null){
                    _leftButtonPressed.invoke();
                }
            }
        });

        this._rightButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._rightButton.setText(rightButtonText);
        this._rightButton.setFont(ThemeManager.theme().getBoldFont());
        this._rightButton.setColor(ThemeManager.theme().getAccentColor().getForeground().getNative());
        this._rightButton.setIsHidden(rightButtonPressed == null);
        this.addView(this._rightButton);
        this._rightButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                if(_rightButtonPressed != null){
                    _rightButtonPressed.invoke();
                }
            }
        });

        // The first step has no previous step, so the left button is disabled there, and
        // sizeChanged draws it at the theme's disabled opacity.
        if (_hasIndexIndicator) {
            if (currentIndex == 0) {
                this._leftButton.disable();
            }
            else {
                this._leftButton.enable();
            }
        }

        this._indexIndicator = new CPProgressIndexIndicator();
        this._indexIndicator.setMaxValue(maxIndex);
        this._indexIndicator.setValue(currentIndex);

        // Active and inactive dots share one color and differ only in radius, 6 versus 3
        // density-scaled units.
        this._indexIndicator.activeIndexColor = ThemeManager.theme().getAccentColor().getForeground().getColor();
        this._indexIndicator.inactiveIndexColor = ThemeManager.theme().getAccentColor().getForeground().getColor();
        this._indexIndicator.activeIndexBubbleRadius = NativeUIUtility.utility().densify(6);
        this._indexIndicator.inactiveIndexBubbleRadius = NativeUIUtility.utility().densify(3);

        this._indexIndicator.setIsHidden(!_hasIndexIndicator);
        this.addView(this._indexIndicator);
    }

    /**
     * Places the close button as a square in the top-right corner, the title and message centered
     * horizontally, and a bottom bar of small-hit-size height that holds the buttons and the
     * indicator.
     */
    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);

        final int padding15 = ThemeManager.theme().getPadding15();
        final int padding20 = ThemeManager.theme().getPadding20();
        final int halfPadding = ThemeManager.theme().getSmallHitSize();
        final int padding10 = ThemeManager.theme().getPadding10();

        {
            final int newSize = ThemeManager.theme().getVerySmallHitSize();
            this.measureView(this._closeButton, w - newSize, 0, newSize, newSize, 1.0);
        }

        int titleWidth;
        int titleHeight;

        {
            {
                this._titleLabel.calculateSizeToFit();
                titleWidth = this._titleLabel.getCalculatedWidth();
                titleHeight = this._titleLabel.getCalculatedHeight();
            }

            this.measureView(this._titleLabel, w / 2 - titleWidth / 2, padding20, titleWidth, titleHeight);
        }

        {
            // Wraps the message to the width minus four padding15 margins, the same formula
            // getCalculatedHeight applies to _calcW, so the two agree when w equals _calcW.
            this._messageLabel.calculateSizeToFit(w - padding15 * 4);
            int messageWidth = this._messageLabel.getCalculatedWidth();
            int messageHeight = this._messageLabel.getCalculatedHeight();

            // the message sits below the title
            this.measureView(this._messageLabel, w / 2 - messageWidth / 2, padding20 + padding10 + titleHeight, messageWidth, messageHeight);
        }

        int calcLeftX;

        this._leftButton.calculateSizeToFit();
        this._rightButton.calculateSizeToFit();
        int leftButtonWidth = this._leftButton.getCalculatedWidth();
        int rightButtonWidth = this._rightButton.getCalculatedWidth();

        int barY;

        // halfPadding holds the small hit size and also sets the bar's height; the bar sits that
        // far above the bottom edge.
        barY = h - halfPadding;

        if(this._showDisableHints){
            barY -= halfPadding;
        }

        this.measureView(this._leftButton, padding15, barY, leftButtonWidth, halfPadding, _leftButton.isDisabled() ? ThemeManager.theme().getDisabledOpacity() : 1.0);
        this.measureView(this._rightButton, w - padding15 - rightButtonWidth, barY, rightButtonWidth, halfPadding);

        // Space left between the buttons after three padding15 gaps beside each; w 300, padding15
        // 15, left 60 and right 80 give 300-45-80-45-60 = 70.
        calcLeftX = w - (padding15 * 3) - rightButtonWidth - (padding15 * 3) - leftButtonWidth;

        // The indicator is never narrower than its own calculated width; at 70 wide it would start
        // at x 115.
        int indexIndicatorWidth = Math.max(calcLeftX, this._indexIndicator.getCalculatedWidth());

        this.measureView(this._indexIndicator, w / 2 - indexIndicatorWidth / 2, barY, indexIndicatorWidth, halfPadding, 1.0);
    }

    /**
     * Uses the preferred width, or the title's fitted width plus four padding15 margins (title 120
     * and padding15 15 give 180), and caches the result in _calcW.
     */
    @Override
    public int getCalculatedWidth() {
        if(this._preferredWidth != -1){
            this._calcW = this._preferredWidth;
        }
        else {
            this._titleLabel.calculateSizeToFit();
            this._calcW = this._titleLabel.getCalculatedWidth() +
                    ThemeManager.theme().getPadding15() * 4;
        }

        return this._calcW;
    }

    /**
     * Adds padding20, the title height, padding10, the message height wrapped to _calcW, and one
     * medium-hit-size row for the button bar.
     */
    @Override
    public int getCalculatedHeight() {
        final int padding15 = ThemeManager.theme().getPadding15();
        final int padding20 = ThemeManager.theme().getPadding20();
        final int padding10 = ThemeManager.theme().getPadding10();
        int calcH = padding20;

        this._titleLabel.calculateSizeToFit();

        calcH += this._titleLabel.getCalculatedHeight();

        calcH += padding10;

        this._messageLabel.calculateSizeToFit(this._calcW - padding15 * 4);

        calcH += this._messageLabel.getCalculatedHeight();

        calcH += ThemeManager.theme().getMediumHitSize();

        if(this._showDisableHints){
            calcH += ThemeManager.theme().getMediumHitSize();
        }

        return calcH;
    }
}
