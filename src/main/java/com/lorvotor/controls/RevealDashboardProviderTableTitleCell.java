/*
 * Builds a document cell with a leading thumbnail, a title and an optional subtitle below it.
 * updateFileUI sets the title and shows the thumbnail with a favorite star only for dashboard
 * documents. For those, it also stores the dashboard description. The tooltip appears when the
 * title is clipped or a description exists, and it shows both texts. Layout stacks the title over
 * the subtitle as one block centered vertically. The subtitle takes part only when it has text.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderTableTitleCell extends RevealDashboardProviderTableCellBase
{
    /**
     * Description from the last updateFileUI; null for documents that are not dashboards.
     * resolveTooltipContent reads it later.
     */
    String _description;

	CPOverflowLabel _titleLabel;

	CPOverflowLabel _subtitleLabel;

	EMIconView _dashboardThumb;

	public RevealDashboardProviderTableTitleCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        
        _titleLabel = new CPOverflowLabel();
        _titleLabel.setTextClipping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        
        getContentContainer().addView(_titleLabel);
        
        _subtitleLabel = new CPOverflowLabel();
        _subtitleLabel.setTextClipping(true);
        _subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        
        getContentContainer().addView(_subtitleLabel);
        
        _dashboardThumb = new EMIconView();
        getContentContainer().addView(_dashboardThumb);
    }

    protected int getCellContentType()
    {
        return CELL_CONTENT_TYPE_CUSTOM;
    }

    protected void cleanup()
    {
        super.cleanup();

		_dashboardThumb.cleanup();
    }

    public void unload()
    {
        super.unload();
		
        _dashboardThumb.unload();
    }

    protected CPViewBase resolveTooltipContent()
    {
        String titleText = _titleLabel.getText();
		boolean tooltipRequired = titleText.length() > 0 && _titleLabel.isOverflow();
		// A non-blank description makes the tooltip appear even when the title fits.
		if ( !tooltipRequired && !CPStringUtility.isBlank(_description) )
		{
           tooltipRequired = true;
		}

		if ( tooltipRequired )
		{
           return new CPLabelTooltip(titleText, _description, null );
		}

		return null;
    }

    protected void updateFileUI(EMRevealFile doc, boolean animate)
    {
        super.updateFileUI(doc, animate);
        
        _titleLabel.setText(doc.getName());

		boolean isDashboard = doc instanceof DashboardDocument;
		PathIcon icon = null;
		if ( isDashboard )
		{
			boolean isStarred = RPTeamUserState.resolveUserState().isFavoriteDashboard(getDocId());
			icon = isStarred ? EMIcons.icons().getStarredIcon() : null;

			_dashboardThumb.setIcon(null, null, null, icon, (DashboardDocument) doc );
			_dashboardThumb.setIsHidden(false);

			// Caches the description for the tooltip; the non-dashboard branch resets it to null
			// so an earlier value does not carry over.
			_description = ((DashboardDocument)doc).getDescriptionText();
		}
		else
		{
			_dashboardThumb.setIsHidden(true);

			_description = null;
		}
    }

    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, height, guide);

        int magnetWidth;

        int magnetWidth2 = 0;

        {
            int paddingLeading = ThemeManager.theme().getPadding15();
    		
            // Uses the thumbnail's returned width to push both labels to the right of it.
            magnetWidth = _dashboardThumb.layoutIcon(getContentContainer(), guide, paddingLeading, height, resolveOpacity(ThemeManager.theme().getRestOpacity(), true  ));

    		magnetWidth2 = magnetWidth;
        }
        
        CPOverflowLabel titleLabel = _titleLabel;
		
		titleLabel.calculateSizeToFit();
		
        int left;
        {

        int magnetWidth1 = ThemeManager.theme().getPadding15();
                    // Text starts after leading padding, thumbnail width and a gap; both labels
                    // share this left edge.
                    left = magnetWidth1 + magnetWidth2 + ThemeManager.theme().getPadding10();
		}
		{
        int labelHeight = titleLabel.getCalculatedHeight();
		int totalLabelHeight = labelHeight;
		
		// With no subtitle text, totalLabelHeight stays at the title height, so the title alone is
		// centered.
		if ( !CPStringUtility.isNullOrEmpty(_subtitleLabel.getText()) )
		{
			CPOverflowLabel subtitleLabel = _subtitleLabel;

			subtitleLabel.calculateSizeToFit();

			// Subtitle height is capped to the room left under the title. For example, height 40,
			// title 20 and subtitle 24 give a subtitle height of 20.
			int subHeight = Math.min(subtitleLabel.getCalculatedHeight(), height - labelHeight);
			totalLabelHeight = labelHeight + subHeight;

			// Centers the title and subtitle together. For example, height 48, title 20 and
			// subtitle 16 give a total of 36 and a top of 6, so the subtitle sits at 26, drawn at
			// disabled opacity.
			int top = height / 2 - totalLabelHeight / 2;

			// measure subtitle first
			measureView(subtitleLabel, left, top + labelHeight, width - left, subHeight, resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
		}
		// Recomputes the same top as above, so the title sits at the top of the centered block, or
		// alone in the center when there is no subtitle.
		int top = height / 2 - totalLabelHeight / 2;

		// measure title
		measureView(titleLabel, left, top, width - left, labelHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
        }
    }

    protected boolean getSupportsTooltips()
    {
        return true;
    }
}
