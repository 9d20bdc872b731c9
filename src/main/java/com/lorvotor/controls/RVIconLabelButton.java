/*
 * An icon-label button with an optional fixed corner radius. A radius of -1 defers to the base
 * button's own corner handling. Strikethrough is applied only when the button shows text.
 */
package com.lorvotor.controls;

public class RVIconLabelButton extends CPIconLabelButton
{
    private int _buttonCornerRadius;

    /**
     * Stores the radius and returns the same value.
     */
    public int setButtonCornerRadius(int value)
    {
        this._buttonCornerRadius = value;
        return value;
    }

    public int getButtonCornerRadius()
    {
        return _buttonCornerRadius;
    }

    public RVIconLabelButton(final String contextId, final String sizingGuide, final CPIconButtonStyle style) {
        super(contextId, sizingGuide, style);
        // -1 is the sentinel for "use the base class radius".
        this.setButtonCornerRadius(-1);
    }

    public RVIconLabelButton(final String contextId, final String sizingGuide, final CPIconButtonStyle style, final boolean supportsDropDn) {
        super(contextId, sizingGuide, style, supportsDropDn);
        this.setButtonCornerRadius(-1);
    }

    public void setStrikethrough(boolean value)
    {
        // Buttons without text have no label to strike through, so the call is ignored for them.
        if (this.getHasText()) {
            this.getLabel().setStrikethrough(value);
        }
    }

    @Override
    protected void applyCornerRadius(CPView nativeButton, int cornerRadius)
    {
        // Any value of zero or more wins, so 0 forces square corners. Only negative values fall
        // through to the base class.
        if (this.getButtonCornerRadius() >= 0) {
            nativeButton.setCornerRadius(this.getButtonCornerRadius());
        } else {
            super.applyCornerRadius(nativeButton, cornerRadius);
        }
    }
}
