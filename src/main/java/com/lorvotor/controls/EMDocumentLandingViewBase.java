/*
 * Serves as the abstract base for landing cards: an optional icon on the left, subclass content to
 * its right, and a card background by default. layoutContent works out the padding, whether the
 * icon shows and the minimum height, then calls layoutMainContent. Subclasses override that method
 * to measure, and optionally place, their own views. The same path serves calculateHeightForWidth,
 * which only measures, and sizeChanged, which measures and places.
 */
package com.lorvotor.controls;

public abstract class EMDocumentLandingViewBase extends CPView
{

    public EMDocumentLandingViewBase() {
        // This runs in the constructor, so an override of getShouldStyleAsCard runs before
        // subclass field initializers. It must not depend on those fields.
        if (this.getShouldStyleAsCard()) {
            this.styleAsCard();
        }
    }

    protected void styleAsCard() {
        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
    }

    protected void removeCardStyling() {
        this.setBackgroundColor(CPTheme.clearColor().getNative());
        this.setCornerRadius(0);
    }

    protected String getButtonSizingGuide() {
        return CPTheme.buttonGuideStyleSmall;
    }

    PathIconView _iconView;

    protected void setIcon(PathIcon newIcon) {
        // Passing null removes and drops the icon view, so layoutContent then treats the card as
        // having no icon.
        if (newIcon == null) {
            if (this._iconView != null) {
                this.removeView(this._iconView);
                this._iconView= null;
            }
        } else {
            // The icon view is created lazily once and reused for later icons.
            if (this._iconView == null) {
                this._iconView= new PathIconView();
                this._iconView.outlineOnly= false;
                this.addView(this._iconView);
            }
            this._iconView.setIcon(newIcon);
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        this.layoutContent(width, true);
    }

    protected boolean getShouldStyleAsCard() {
        return true;
    }

    protected int getOuterPadding() {
        return ThemeManager.theme().getDisplayAreaPadding();
    }

    protected boolean isSmallScreen(int availableWidth) {
        return ThemeManager.theme().isSmallArea(availableWidth);
    }

    protected boolean getHideIconOnSmallScreen() {
        return true;
    }

    protected int resolveIconSize(int calculatedWidth) {
        if (this.isSmallScreen(calculatedWidth)) {
            return NativeUIUtility.utility().densify(75);
        }
        return NativeUIUtility.utility().densify(125);
    }

    protected int getMinContentHeight() {
        return ThemeManager.theme().getLargeHitSize();
    }

    protected int layoutMainContent(int textLeft, int y, int textWidth, int textHeight, boolean shouldLayout) {
        return textHeight;
    }

    protected int layoutContent(int calculatedWidth, boolean doLayout) {
        int x= this.getOuterPadding();
        int y= this.getOuterPadding();
        int th= this.getMinContentHeight();
        boolean showIcon= false;
        int iconSize= 0;
        if (this._iconView != null) {
            iconSize= this.resolveIconSize(calculatedWidth);
            if (this.getHideIconOnSmallScreen()) {
                showIcon= !this.isSmallScreen(calculatedWidth);
            } else {
                showIcon= true;
            }
            if (showIcon) {
                // Text starts after the icon plus one padding. For example, padding 20 and icon
                // 125 give x = 20 + 20 + 125 = 165.
                x += this.getOuterPadding() + iconSize;
                // With a visible icon, the minimum card height becomes the icon plus padding above
                // and below; with the same numbers that is 165.
                th= this.getOuterPadding() * 2 + iconSize;
                this._iconView.setIsHidden(false);
            } else {
                this._iconView.setIsHidden(true);
            }
        }
        int rightPadding= this.getOuterPadding();
        // For example, width 600, x 165 and right padding 20 leave textWidth 415.
        int textWidth= calculatedWidth - (x + rightPadding);
        // minh is the minimum height inside the vertical padding. Subclasses receive it as the
        // height to centre their content against.
        int minh= th - this.getOuterPadding() * 2;
        int textHeight= this.layoutMainContent(x, y, textWidth, minh, doLayout);
        textHeight= Math.max(textHeight, minh);
        th= textHeight + this.getOuterPadding() * 2;
        th= Math.max(th, minh + this.getOuterPadding() * 2);
        if (doLayout && showIcon) {
            // The icon is centred vertically on the final card height, so it needs th, which is
            // known only after the content is measured.
            this.measureView(this._iconView, this.getOuterPadding(), th / 2 - iconSize / 2, iconSize, iconSize, 1);
        }
        return th;
    }

    @Override
    public int calculateHeightForWidth(int width) {
        return this.layoutContent(width, false);
    }
}
