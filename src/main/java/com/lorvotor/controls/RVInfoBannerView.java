/*
 * An info banner made of a colored container holding a small indicator icon and a wrapped text
 * label. The base class creates the container and icon. setStyledLabel supplies the text, and
 * subclasses can replace it through the protected content hooks. calculateHeightForWidth and
 * sizeChanged use the same paddings and icon size so that the height predicted for a width matches
 * the layout. Both give zero size or skip layout while there is no content.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVInfoBannerView extends CPView
{
    protected CPLabel _warningBannerLabel;
    /**
     * Built in a field initializer, which runs after the super constructor, so the context id is
     * available. It is added to the container only at the end of the constructor.
     */
    protected CPIconView _indicatorIconBanner = new CPIconView(this.getContextId());

    protected CPView _warningBannerContainer;

    public RVInfoBannerView(String contextId)
    {
        super(contextId);

        this._warningBannerContainer = new CPView(this.getContextId());
        this._warningBannerContainer.setBackgroundColor(this.getCurrentTheme().getInfoBackgroundColor().getNative());
        this._warningBannerContainer.setCursor(CPCursors.DEFAULT);
        this._warningBannerContainer.setIsHidden(false);
        this.addView(this._warningBannerContainer);
        this._warningBannerContainer.addView(this._indicatorIconBanner);
    }

    public void setBannerIcon(CPImage image, PathIcon pathIcon, final CPCustomIconViewDelegate delegate)
    {
        this._indicatorIconBanner.setIcon(image, pathIcon, delegate);
    }

    /**
     * Each call adds a new label to the container and replaces the field reference. The earlier
     * label stays a child of the container.
     */
    public void setStyledLabel(ArrayList styledText)
    {
        CPLabel cpLabel = new CPLabel(this.getContextId());
        cpLabel.setStyledText(styledText);
        cpLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
        cpLabel.setTextColor(this.getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
        cpLabel.setTextWrapping(true);
        cpLabel.setGravity(3);
        cpLabel.setIsHidden(false);
        this._warningBannerContainer.addView(cpLabel);
        this._warningBannerLabel = cpLabel;
    }

    /**
     * These toggle only the container's visibility. hasContent and the computed height are
     * unaffected.
     */
    public void showDataTruncationWarningBanner()
    {
        this._warningBannerContainer.setIsHidden(false);
    }

    public void hideDataTruncationWarningBanner()
    {
        this._warningBannerContainer.setIsHidden(true);
    }

    /**
     * Content hooks overridden by subclasses. In this class they all use _warningBannerLabel and
     * are reached only after hasContent returns true.
     */
    protected boolean hasContent()
    {
        return this._warningBannerLabel != null;
    }

    protected void contentCalculateSizeToFit(final int maxWidth)
    {
        this._warningBannerLabel.calculateSizeToFit(maxWidth);
    }

    protected int contentGetCalculatedHeight()
    {
        return this._warningBannerLabel.getCalculatedHeight();
    }

    protected void measureContent(final int x, final int y, final int w, final int h)
    {
        this._warningBannerContainer.measureView(this._warningBannerLabel, x, y, w, h);
    }

    /**
     * With padding15 = 15, padding5 = 5, icon 16 and hit size 24, a width of 300 gives
     * maxTextWidth 300 - 30 - 15 - 16 - 5 = 234. If the text needs 40, ph = max(45, 24) = 45 and
     * the result is 60.
     */
    public int calculateHeightForWidth(final int width)
    {
        if (this.hasContent())
        {
            final int s = this.getCurrentTheme().getPadding15();
            final int p = this.getCurrentTheme().getPadding5();
            final int textLabelMargin = this.getCurrentTheme().getPadding5();
            final int iconSize = this.getCurrentTheme().getTinyIconSize();
            final int hitSize = this.getCurrentTheme().getSmallHitSize();
            // Removes both outer paddings, then the icon's left padding, the icon itself and the
            // text margin. This matches maxTextWidth in sizeChanged, so both measure the text at
            // the same width.
            final int maxTextWidth = width - s * 2 - s - iconSize - textLabelMargin;
            this.contentCalculateSizeToFit(maxTextWidth);
            final int h = this.contentGetCalculatedHeight();
            // The row is at least one hit size tall even for a single short line.
            final int ph = Math.max(h + p, hitSize);
            return ph + s;
        }
        // No content means the banner asks for no height.
        return 0;
    }

    public void sizeChanged(final int w, final int h)
    {
        super.sizeChanged(w, h);
        if (this.hasContent())
        {
            final int s = this.getCurrentTheme().getPadding15();
            final int p = this.getCurrentTheme().getPadding5();
            final int textLabelMargin = this.getCurrentTheme().getPadding5();
            final int iconSize = this.getCurrentTheme().getTinyIconSize();
            final int hitSize = this.getCurrentTheme().getSmallHitSize();
            final int innerWidth = w - s * 2;
            final int xOffsetWithIcon = s + iconSize + textLabelMargin;
            final int maxTextWidth = innerWidth - s - iconSize - textLabelMargin;
            this.contentCalculateSizeToFit(maxTextWidth);
            final int h2 = this.contentGetCalculatedHeight();
            final int ph = Math.max(h2 + p, hitSize);
            // With w = 300 and the sample theme, the text starts at x 36 and is centered
            // vertically: (45 - 40) / 2 = 2. Its placed width is innerWidth - 36 - 15 = 219.
            this.measureContent(xOffsetWithIcon, (ph - h2) / 2, innerWidth - xOffsetWithIcon - s, h2);
            // The icon is centered in the row as well: (45 - 16) / 2 = 14 with the sample values.
            final int yOffset = (ph - iconSize) / 2;
            this._warningBannerContainer.measureView(this._indicatorIconBanner, s, yOffset, iconSize, iconSize);
            // The children are measured first, then the container itself is placed at (padding15,
            // padding5) with the full inner width and the row height.
            this.measureView(this._warningBannerContainer, s, p, innerWidth, ph);
        }
    }
}
