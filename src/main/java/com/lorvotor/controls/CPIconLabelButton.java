/*
 * Extends the icon button with an optional text label, an optional count label and an optional
 * custom view, all placed in one row. calculateSizeToFit adds up the width of each part and stores
 * it in _calcBw. getCalculatedWidth and layoutButton read that value. When text is present,
 * layoutButton centres the content, places the icon before or after the label, and then lays out
 * the count, the custom content, the drop-down and the soft notifications. If the text does not
 * fit, the label is clipped and the text is offered as a tooltip. Sizing is expected to run before
 * layout, though layoutButton sizes the button itself if _calcBw is still zero.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPIconLabelButton extends CPIconButton
{
/**
 * When text is present, makes getCalculatedWidth return at least the theme's fixed button width.
 */
private boolean _isFixedWidth;
/**
 * Width computed by calculateSizeToFit; it stays 0 until that method runs.
 */
protected int _calcBw;
    /**
     * True only for non-null, non-empty text; decides whether the button is laid out as a label.
     */
    boolean _hasText = false;
    /**
     * Created by setAdornerCount with a value of 0 or more, and removed with a negative value.
     */
    CPLabel _countLabel;

    /**
     * Once set, setColor stops changing the label's text color.
     */
    CPThemeColor _overrideLabelColor;

    /**
     * Used only when greater than 0; the default of 0 falls back to the sizing guide's font size.
     */
    float _overrideFontSize;
    Typeface _font;
    /**
     * Set during layoutButton when the content is wider than the space it was given.
     */
    boolean _needsTooltip;
    /**
     * The label displayed in the button if the button has text.
     */
    CPLabel _label;

    protected CPLabel getLabel() {
        return this._label;
    }

    public boolean getHasText() {
        return this._hasText;
    }

    public boolean setIsFixedWidth(boolean value) {
        this._isFixedWidth = value;
        return value;
    }

    public boolean getIsFixedWidth() {
        return this._isFixedWidth;
    }

    public CPIconLabelButton(
        String sizingGuide,
        CPIconButtonStyle buttonStyle)
    {
        super(sizingGuide, buttonStyle);
    }

    public CPIconLabelButton(
        String sizingGuide,
        CPIconButtonStyle buttonStyle,
        boolean supportsDropDn)
    {
        super(sizingGuide, buttonStyle, supportsDropDn);
    }

    public CPIconLabelButton(String contextId, String sizingGuide, CPIconButtonStyle buttonStyle)
    {
        this(sizingGuide, buttonStyle);
        _contextId = contextId;
    }

    public CPIconLabelButton(String contextId, String sizingGuide, CPIconButtonStyle buttonStyle, boolean supportsDropDn)
    {
        this(sizingGuide, buttonStyle, supportsDropDn);
        _contextId = contextId;
    }

    public void setup() {
        super.setup();
        // a negative value means the sizing guide's padding is used
        this.setOverrideIconLabelPadding(-1);
    }

    /**
     * Creates the label on first use and afterwards only shows or hides it. Clearing the text
     * hides the existing label, so later text reuses the same instance.
     */
    private void ensureLabel() {
        if (this._hasText == true) {
            if (this._label == null) {
                this._label = this.createLabel(); 
            }
            this._label.setIsHidden(false);
        }
        else {
            if (this._label != null) this._label.setIsHidden(true);
        }
    }

    /**
     * The new label takes the current button color and the resolved font, clips its text, and is
     * added as a child.
     */
    protected CPLabel createLabel() {
        CPLabel label = new CPLabel();
        label.setTextColor(this.getColor());
        label.setFont(this.resolveFontSize(), this.resolveFont());
        label.setTextClipping(true);
        this.addView(label);
        return label;
    }

    /**
     * The label is removed before the base styling runs and added back afterwards. The font is
     * then refreshed, because resolveFont depends on the button style.
     */
    protected void applyButtonStyling() {

        if (this._label != null) this.removeView(this._label);

        super.applyButtonStyling();

        if (this._label != null) this.addView(this._label);

        this.updateFont();
    }

    /**
     * Returns null whenever there is no text, even if a hidden label still holds an old value.
     */
    public String getText() {
        if (this._hasText) {
            return this._label.getTextValue();
        } else {
            return null;
        }
    }

    public void setColor(int value) {
        super.setColor(value);

        // The label follows the button color unless an override label color has been set.
        if (this._hasText && this._overrideLabelColor == null) this._label.setTextColor(value);
    }

    public void setText(String value) {
        this._hasText = value != null && value.length() > 0;
        this.ensureLabel();
        // An existing label also receives null or empty values, so a hidden label holds the
        // cleared text.
        if (this._label != null) this._label.setText(value);
    }

    public void setOverrideFontSize(float value) {
        this._overrideFontSize = value;
        this.updateFont();
    }

    /**
     * Expects the label to exist, which means setText was called earlier with non-empty text.
     */
    public void setOverrideLabelColor(CPThemeColor value) {
        this._overrideLabelColor = value;
        this._label.setTextColor(this._overrideLabelColor.getNative());
    }

    public void setFont(Typeface value) {
        this._font = value;
        this.updateFont();
    }

    protected void updateFont() {
        if (this._label != null) this._label.setFont(this.resolveFontSize(), this.resolveFont());
    }

    /**
     * Order of precedence: an explicit font, then the accent font for ACCENT and ACCENT_SMALL
     * styles, then the sizing guide font.
     */
    protected Typeface resolveFont() {
        if (this._font != null) return this._font;
        if (this.getButtonStyle() == CPIconButtonStyle.ACCENT || this.getButtonStyle() == CPIconButtonStyle.ACCENT_SMALL) {
            return this.getSizingGuide().getAccentFont();
        }

        return this.getSizingGuide().getFont();
    }

    protected float resolveFontSize() {
        if (this._overrideFontSize > 0) return this._overrideFontSize;

        return this.getSizingGuide().getFontSize();
    }

    private int _overrideIconLabelPadding;

    public int setOverrideIconLabelPadding(int value) {
        this._overrideIconLabelPadding = value;
        return value;
    }

    public int getOverrideIconLabelPadding() {
        return this._overrideIconLabelPadding;
    }

    /**
     * Without text there is no gap. An override of 0 or more wins, so 0 removes the gap; setup
     * stores -1, which selects the guide value.
     */
    public int getIconLabelPadding() {

        if (!this._hasText) return 0;

        if (this.getOverrideIconLabelPadding() >= 0) return this.getOverrideIconLabelPadding();

        return this.getSizingGuide().getIconLabelPadding();
    }

    protected CPLabel getLabelToLayout() {
        return this._label;
    }

    /**
     * When set, a button laid out as a label puts its icon after the text.
     */
    public boolean displayIconRightOfText;

    /**
     * Example: width 120 and tw 100 give margin (120-100)/2 = 10, so x = hInset/2 + 10. With width
     * 90, margin is -5, x stays at hInset/2, and the tooltip flag is raised.
     */
    protected void layoutButton(int width, int height) {
        if (this.getLayoutAsLabel()) {
            int margin = this.getHInset() / 2;
            int x = margin;

            int tw = this.getActualCalculatedWidth();
            int th = 0;

            if (this._hasText) {
                CPLabel label1 = this.getLabelToLayout();

                label1.calculateSizeToFit();
                label1.getCalculatedWidth();
                th = label1.getCalculatedHeight();
            }

            // Covers the case where calculateSizeToFit has not run yet.
            if (tw == 0) {
                this.calculateSizeToFit();
                tw = this.getActualCalculatedWidth();
            }

            this.setNeedsTooltip(false);
            if (width != tw) {
                margin = ((width - tw) / 2);

                if (margin > 0) {
                    x += margin;
                } else {
                    this.setNeedsTooltip(true);
                }

            }

            // Padding before the label depends on whether the icon sits on the left. When the icon
            // goes on the right, the label edge padding is used instead.
            if (this.getHasIcon() && !this.displayIconRightOfText) {
                x += this.getIconEdgePadding();
                this.layoutIcon(x, height);
                x += this.getIconSize() + this.getIconLabelPadding();
            }
            else {
                x += this.getLabelEdgePadding();
            }

            // Centres the label vertically using its calculated height; th stays 0 when there is
            // no text.
            this.layoutLabel(x, (height / 2) - (th / 2), width, height);

            if (this.getHasIcon() && this.displayIconRightOfText) {
                // Relies on layoutLabel having recorded the label's left edge and its clamped
                // width.
                this.layoutIcon(this.getLabelLeft() + this.getLabelWidth() + this.getIconLabelPadding(), height);
            }
        }
        else {
            super.layoutButton(width, height);
        }
    }

    /**
     * Clamps the label width to the space left over, records its position for the right-hand icon,
     * then moves x past the label. The count, custom content, drop-down and soft notifications
     * follow in that order.
     */
    protected void layoutLabel(int x, int y, int width, int height) {
        CPLabel label = this.getLabelToLayout();
        int lw = 0, lh = 0;

        if (this._hasText) {
            lh = label.getCalculatedHeight();
            lw = label.getCalculatedWidth();
        }

        lw = this.resolveLabelWidth(x, width, lw, this.getHasDropDown());

        this.setLabelLeft(x);
        this.setLabelWidth(lw);

        if (label != null) this.measureView(label, x, y, lw, lh, this.getLabelOpacity());
        x += lw;
        x = this.layoutAdditionalContent(x, height);

        if (this.getHasDropDown() && this.getCanLayoutDropDown()) {

            x += this.getAdditionalDropDownIndicatorSpacing();
            // The drop-down is centred against the label's height, measured from the label's y
            // position.
            this.layoutDropDown(x, y + ((lh / 2) - (this.getDropDownSize() / 2)), height);
            x += this.getDropDownSize();
        }
        this.layoutSoftNotification(x, height);
    }

    /**
     * Available width = width - left - soft notification size - trailing space. Trailing space is
     * the drop-down spacing, size and icon edge padding, or the label edge padding when there is
     * no drop-down. Example: width 100, left 20, no notifications, no drop-down, padding 8 give
     * 72, so a 90-wide label is cut to 72.
     */
    protected int resolveLabelWidth(int left, int width, int lw, boolean hasDropDown) {
        int w = (width - (left + (this.getTotalSoftNotificationSize() + ((hasDropDown ? this.getAdditionalDropDownIndicatorSpacing() + this.getDropDownSize() + this.getIconEdgePadding() : this.getLabelEdgePadding())))));
        lw = lw <= w ? lw : w;

        return lw;
    }

    private int _labelLeft;

    protected int setLabelLeft(int value) {
        this._labelLeft = value;
        return value;
    }

    protected int getLabelLeft() {
        return this._labelLeft;
    }

    private int _labelWidth;

    protected int setLabelWidth(int value) {
        this._labelWidth = value;
        return value;
    }

    protected int getLabelWidth() {
        return this._labelWidth;
    }

    protected void setNeedsTooltip(boolean value) {
        this._needsTooltip = value;
    }

    private double _overrideLabelOpacity;

    public double setOverrideLabelOpacity(double value) {
        this._overrideLabelOpacity = value;
        return value;
    }

    public double getOverrideLabelOpacity() {
        return this._overrideLabelOpacity;
    }

    /**
     * An override above 0 wins, so 0 means "not set".
     */
    protected double getLabelOpacity() {
        if (this.getOverrideLabelOpacity() > 0) return this.getOverrideLabelOpacity();

        return this.resolveOpacity(this.getRestOpacity(), true);
    }

    private double _overrideIconOpacity;

    public double setOverrideIconOpacity(double value) {
        this._overrideIconOpacity = value;
        return value;
    }

    public double getOverrideIconOpacity() {
        return this._overrideIconOpacity;
    }

    protected double getIconOpacity() {
        if (this.getOverrideIconOpacity() > 0) return this.getOverrideIconOpacity();

        return super.getIconOpacity();
    }

    public int additionalContentSpacing;

    /**
     * Each part is preceded by the icon-label padding and centred vertically. Custom content is
     * capped at the button height and drawn at full opacity, while the count uses the label
     * opacity. Returns x after both parts.
     */
    protected int layoutAdditionalContent(int x, int height) {
        if (this._countLabel != null) {
            x += this.getIconLabelPadding();
            this._countLabel.calculateSizeToFit();
            int w = this._countLabel.getCalculatedWidth();
            int h = this._countLabel.getCalculatedHeight();

            this.measureView(this._countLabel, x, (height / 2) - (h / 2), w, h, this.getLabelOpacity());
            x += w;
        }
        if (this._customContent != null) {
            x += this.getIconLabelPadding();
            int w = this._customContent.getCalculatedWidth();
            int h = Math.min(this._customContent.getCalculatedHeight(), height);

            this.measureView(this._customContent, x, (height / 2) - (h / 2), w, h, 1.0);
            x += w;
        }

        return x;
    }

    CPViewBase _customContent;

    /**
     * A view shown after the text (and count), e.g. a small chart; null removes it.
     */
    public void setCustomContent(CPViewBase view) {
        // Replaces any previous view and signals a size change, so the width is recomputed.
        if (this._customContent != null) this.removeView(this._customContent);
        this._customContent = view;
        if (view != null) this.addView(view);
        this.triggerSizeChanged();
    }

    protected boolean getSupportsTooltips() {
        if (this._needsTooltip) return true;

        return super.getSupportsTooltips();
    }

    public int getIconSize() {
        if (this.getOverrideIconSize() > 0) return this.getOverrideIconSize();

        // ACCENT, ACCENT_SMALL and BORDERED styles use the guide's accent icon size unless an
        // override above 0 is set.
        if (this.getButtonStyle() == CPIconButtonStyle.ACCENT || this.getButtonStyle() == CPIconButtonStyle.ACCENT_SMALL || this.getButtonStyle() == CPIconButtonStyle.BORDERED) {
            return this.getSizingGuide().getAccentIconSize();
        }

        return super.getIconSize();
    }

    /**
     * A tooltip from the base class wins. Otherwise the label text is offered only when the layout
     * flagged it as truncated and the text is not empty.
     */
    protected CPViewBase resolveTooltipContent() {
        if (super.getSupportsTooltips()) return super.resolveTooltipContent();

        if (this._needsTooltip) {
            String content = this.resolveTooltipString();
            if (!CPStringUtility.isNullOrEmpty(content)) return new CPLabelTooltip(content, null, null);
        }
        return null;
    }

    protected String resolveTooltipString() {
        if (this._label != null) {
            return this._label.getTextValue();
        }

        return null;
    }

    protected boolean getLayoutAsLabel() {
        return this._hasText;
    }

    /**
     * Label-layout example without an icon or drop-down: label 60 + hInset 16 + edge padding 8 +
     * edge padding 8 = 92. This matches layout: hInset/2 (8) + 8 + 60 + 8 + 8. With a left icon
     * (edge padding 8, size 16, gap 4), the total is 112.
     */
    public void calculateSizeToFit() {
        super.calculateSizeToFit();

        this._calcBw = 0;
        if (this.getLayoutAsLabel()) {
            if (this._hasText) {
                CPLabel label = this.getLabelToLayout();
                label.calculateSizeToFit();

                this._calcBw = label.getCalculatedWidth();
            }

            this._calcBw += this.getHInset();
            if (this.getHasIcon()) {
                this._calcBw += this.getIconEdgePadding();
                this._calcBw += this.getIconSize();
                this._calcBw += this.getIconLabelPadding();
            } else {
                this._calcBw += this.getLabelEdgePadding();
            }

            this._calcBw += this.calcDropDownWidth();
            this._calcBw += this.getTotalSoftNotificationSize();
        }
        else {
            int baseW = this.calcWidth();
            // calcWidth returns 0 here, so the base class width is used unless a subclass supplies
            // its own width.
            this._calcBw = baseW > 0 ? baseW + this.getTotalSoftNotificationSize() : super.getCalculatedWidth();
        }

        // The added padding is 0 without text, matching layoutAdditionalContent.
        if (this._countLabel != null) {
            this._countLabel.calculateSizeToFit();
            this._calcBw += this._countLabel.getCalculatedWidth() + this.getIconLabelPadding();
        }
        if (this._customContent != null) {
            this._customContent.calculateSizeToFit();
            this._calcBw += this._customContent.getCalculatedWidth() + this.getIconLabelPadding();
        }

        this._calcBw = this.ensureCalcW(this._calcBw);
    }

    /**
     * Mirrors the trailing space subtracted in resolveLabelWidth, so sizing and layout agree.
     */
    protected int calcDropDownWidth() {
        int w = 0;
        if (this.getHasDropDown()) w += (this.getAdditionalDropDownIndicatorSpacing()) + this.getDropDownSize() + this.getIconEdgePadding();
        else w += this.getLabelEdgePadding();

        return w;
    }

    /**
     * Final sizing hook. Here it returns the stored _calcBw, which equals bw at its call in
     * calculateSizeToFit.
     */
    protected int ensureCalcW(int bw) {
        return this._calcBw;
    }

    protected int calcWidth() {
        return 0;
    }

    protected int getAdditionalDropDownIndicatorSpacing() {
        return 0;
    }

    protected boolean getCanLayoutDropDown() {
        return true;
    }

    /**
     * For fixed-width buttons with text, returns the content width rather than the widened width.
     * This lets layoutButton centre the content, e.g. content 70 in width 100 gives margin 15.
     */
    protected int getActualCalculatedWidth() {
        if (this._hasText && this.getIsFixedWidth()) {
            return this._calcBw;
        }

        return this.getCalculatedWidth();
    }

    /**
     * Fixed width with text returns max(theme width, _calcBw), e.g. max(100, 70) = 100. Without
     * text, a positive _calcBw is still preferred over the base width.
     */
    public int getCalculatedWidth() {
        if (_hasText) {
            if (this.getIsFixedWidth()) {
                return java.lang.Math.max(ThemeManager.theme().getFixedButtonWidth(), this._calcBw);
            }
            else {
                return this._calcBw;
            }
        }
        else if (this._calcBw > 0) {
            return this._calcBw;
        }

        return super.getCalculatedWidth();
    }

    /**
     * Negative values remove the count; 0 still shows "0". The label uses the theme's step-down
     * size of the guide font and the theme's regular font.
     */
    public void setAdornerCount(int value) {
        if (value < 0) {
            if (this._countLabel != null) {
                this.removeView(this._countLabel);
                this._countLabel = null;
                this.triggerSizeChanged();
            }
        } else {
            if (this._countLabel == null) {
                this._countLabel = new CPLabel();
                this._countLabel.setFont(ThemeManager.theme().resolveStepDownFontSize(this.getSizingGuide().getFontSize()), ThemeManager.theme().getRegularFont());
                this.addView(this._countLabel);
            }

            this._countLabel.setText(Integer.toString(value));
            this.triggerSizeChanged();
        }
    }
}
