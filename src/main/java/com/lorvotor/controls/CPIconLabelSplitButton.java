/*
 * Builds a split button from two accent icon-label buttons placed side by side, with a thin
 * separator between them. The left button runs the main handler and the right button, which shows
 * a chevron, runs the secondary handler. Each button sits in a clipping container that is _cr
 * narrower than the button, so the inner end of each button is cut off. calculateSizeToFit adds up
 * these clipped widths, and sizeChanged lays the parts out using the same widths. Turning split
 * visibility off hides the right half and the separators and lets the left button fill the whole
 * view.
 */
package com.lorvotor.controls;

/**
 A split button is a way to add a secondary action next to a button that has a primary action.
 */
public class CPIconLabelSplitButton extends CPView {
    CPIconLabelButton _leftButton;
    CPIconLabelButton _rightButton;
    CPViewBase _sep;
    CPViewBase _backSep;
    ObjectBlock _main;
    ObjectBlock _secondary;

    CPView _leftClippingContainer;
    CPView _rightClippingContainer;

    boolean _splitVisibility = true;
    /**
     * Separator width: one density-scaled unit.
     */
    int _sw = NativeUIUtility.utility().densify(1);

    /**
     * Amount clipped from each inner edge; see the worked numbers in the constructor.
     */
    int _cr;
    int _tw;
    int _th;

    /**
     Initializes the split button with a title text.

     @param title The title to display in the button.
     */
    public CPIconLabelSplitButton(String
        title)
    {
        this._leftClippingContainer = new CPView();
        this._leftClippingContainer.setClipToBounds(true);
        this.addView(_leftClippingContainer);

        this._rightClippingContainer = new CPView();
        this._rightClippingContainer.setClipToBounds(true);
        this.addView(_rightClippingContainer);

        this._leftButton = new CPIconLabelButton(title, CPIconButtonStyle.ACCENT);
        this._leftButton.setCanTakeControlOfMouseCursor(false);
        this._leftButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                CPIconLabelSplitButton.this.mainClicked();
            }
        });

        // Example: guide size 32 and inset 8 give _cr = (32-8)/2 = 12.
        this._cr = (this._leftButton.getSizingGuide().getSize() - this._leftButton.getSizingGuide().getInset()) / 2;
        // Adding _cr to the edge padding widens the left button, so the part clipped off its right
        // side is taken from padding rather than content.
        this._leftButton.setOverrideLabelEdgePadding(this._leftButton.getIconEdgePadding() + this._cr);
        this._leftButton.setOverrideHInset(0);
        this._leftClippingContainer.addView(this._leftButton);

        this._rightButton = new CPIconLabelButton(title, CPIconButtonStyle.ACCENT);
        this._rightButton.setCanTakeControlOfMouseCursor(false);
        this._rightButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                CPIconLabelSplitButton.this.secondaryClicked();
            }
        });

        this._rightButton.setIcon(UIPathIcons.icons().getChevronDownIcon());
        this._rightButton.setOverrideHInset(0);
        // The right button is drawn shifted left by _cr in its container; this extra left padding
        // keeps the chevron clear of the clipped part.
        this._rightButton.setIconOnlyLeftEdgePadding(this._cr);
        this._rightClippingContainer.addView(this._rightButton);

        this._backSep = new CPViewBase();
        this._backSep.setBackgroundColor(this._leftButton.getAccentColor().getNative());
        this.addView(this._backSep);

        // Occupies the same rectangle as _backSep and is added after it.
        this._sep = new CPViewBase();
        this._sep.setBackgroundColor(this._leftButton.getAccentColor().getHover().getNative());
        this.addView(this._sep);
    }

    public CPIconLabelSplitButton(String contextId, String title)
    {
        this(title);
        _contextId = contextId;
    }

    private void mainClicked() {
        // Passes the visible left container, not the button, to the handler.
        if (this._main != null) this._main.invoke(this._leftClippingContainer);
    }

    private void secondaryClicked() {
        if (this._secondary != null) this._secondary.invoke(this._rightClippingContainer);
    }

    /**
     Adds a main action handler

     @param value The main action handler block
     */
    public void addMainActionHandler(ObjectBlock value) {
        // Only one handler is kept; a later call replaces the earlier one.
        this._main = value;
    }

    /**
     Adds a secondary action handler

     @param value The secondary action handler block
     */
    public void addSecondaryActionHandler(ObjectBlock value) {
        this._secondary = value;
    }

    /**
     The path icon displayed in the button.
     */
    public void setIcon(PathIcon value) {
        this._leftButton.setIcon(value);
    }

    /**
     The text to display in the button.
     */
    public void setText(String value) {
        this._leftButton.setText(value);
    }

    /**
     * In split mode, positions come from the buttons' calculated widths, not from width, so
     * calculateSizeToFit must run first. Example: lw 80, _cr 12, rw 40 give a left container of
     * 68, a separator at 68, and a right container of 28 at 69, for 97 in total.
     */
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        if (this._splitVisibility) {
            int lw = this._leftButton.getCalculatedWidth();

            // the clipping containers hide the inner rounded corners of both buttons
            int lsw = lw - this._cr;
            this._leftClippingContainer.measureView(this._leftButton, 0, 0, lw, height, 1.0);
            this.measureView(this._leftClippingContainer, 0, 0, lsw, height, 1.0);
            int x = 0 + lsw;

            // Separators are shorter than the button by the guide inset and centred vertically.
            // They take the disabled opacity when this view is disabled.
            int sh = height - this._leftButton.getSizingGuide().getInset();
            double opacity = this.isDisabled() ? ThemeManager.theme().getDisabledOpacity() : 1;
            this.measureView(this._backSep, x, (height / 2) - (sh / 2), _sw, sh, opacity);
            this.measureView(this._sep, x, (height / 2) - (sh / 2), _sw, sh, opacity);
            x += _sw;

            int rw = this._rightButton.getCalculatedWidth();
            this._rightClippingContainer.measureView(this._rightButton, -this._cr, 0, rw, height, 1.0);
            int rsw = rw - this._cr;
            this.measureView(this._rightClippingContainer, x, 0, rsw, height, 1.0);
        }
        else {
            this._leftClippingContainer.measureView(this._leftButton, 0, 0, width, height, 1.0);
            this.measureView(this._leftClippingContainer, 0, 0, width, height, 1.0);
        }
    }

    public void calculateSizeToFit() {
        super.calculateSizeToFit();
        this._leftButton.calculateSizeToFit();
        this._th = this._leftButton.getCalculatedHeight();
        this._tw = this._leftButton.getCalculatedWidth();

        if (this._splitVisibility) {
            this._rightButton.calculateSizeToFit();
            // Same total as sizeChanged: (left - _cr) + separator + (right - _cr).
            this._tw = this._tw - this._cr + _sw + this._rightButton.getCalculatedWidth() - this._cr;
        }
    }

    public int getCalculatedHeight() {
        return this._th;
    }

    public int getCalculatedWidth() {
        return this._tw;
    }

    /**
     Sets the visibility of the split button into two or one button.

     @param value the bool indicating the split button visibility.
     */
    public void setSplitVisibility(boolean value) {
        // Only toggles visibility; the width changes at the next calculateSizeToFit.
        this._splitVisibility = value;
        this._rightClippingContainer.setIsHidden(!value);
        this._backSep.setIsHidden(!value);
        this._sep.setIsHidden(!value);
    }

    /**
     Disables this button.
     */
    public void disable() {
        super.disable();
        this._leftButton.disable();
        this._rightButton.disable();
    }

    /**
     Enables this button.
     */
    public void enable() {
        super.enable();
        this._leftButton.enable();
        this._rightButton.enable();
    }

}
