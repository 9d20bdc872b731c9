/*
 * A banner variant whose text is an interactive label with links instead of the base class's
 * styled label. It overrides the four content hooks, so the base banner's height calculation and
 * layout size and place this label. Until setInteractiveLabel is called the banner reports no
 * content and sizes to zero height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVInfoBannerInteractiveView extends RVInfoBannerView
{
    private InteractiveLabel _warningInteractiveLabel;

    public RVInfoBannerInteractiveView(String contextId)
    {
        super(contextId);
    }

    public void setInteractiveLabel(String text, ArrayList links)
    {
        // Each call builds and adds a new label. Only the latest one is kept in the field and laid
        // out.
        _warningInteractiveLabel = new InteractiveLabel(this.getContextId());
        _warningInteractiveLabel.setText(text, links);
        _warningInteractiveLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFontName(), this.getCurrentTheme().getBoldFontName());
        // The plain text follows the info background's foreground color, and the links take the
        // accent text color.
        _warningInteractiveLabel.setColors(this.getCurrentTheme().getInfoBackgroundColor().getForeground().getColor(), this.getCurrentTheme().getAccentColorTextOnly().getColor());
        _warningInteractiveLabel.setTextWrapping(true);
        _warningInteractiveLabel.setLabelTextAlignment(3);
        _warningInteractiveLabel.setIsHidden(false);
        _warningBannerContainer.addView(_warningInteractiveLabel);
    }

    @Override
    protected boolean hasContent()
    {
        // False until setInteractiveLabel runs. The base class then skips sizing and layout, so
        // the other hooks never see a null label.
        return _warningInteractiveLabel != null;
    }

    @Override
    protected void contentCalculateSizeToFit(int width)
    {
        _warningInteractiveLabel.calculateSizeToFit(width);
    }

    @Override
    protected int contentGetCalculatedHeight()
    {
        return _warningInteractiveLabel.getCalculatedHeight();
    }

    @Override
    protected void measureContent(int x, int y, int width, int height)
    {
        // Places the label inside the banner container, not inside this view.
        _warningBannerContainer.measureView(_warningInteractiveLabel, x, y, width, height);
    }
}
