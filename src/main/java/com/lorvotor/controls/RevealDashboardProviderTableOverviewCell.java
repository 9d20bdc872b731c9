/*
 * Builds a document row or card with a leading thumbnail, a clipped title and a trailing overflow
 * button. updateFileUI sets the title text and shows the thumbnail only for dashboard documents,
 * with a star icon when the dashboard is a favorite. layoutCenterContentArea places the thumbnail
 * first and uses its returned width to offset the title. The overflow button's width is kept free
 * at the right. A tooltip repeating the title is produced only when the title is cut off. cleanup
 * and unload pass on to the thumbnail after the base class has run.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderTableOverviewCell extends RevealDashboardProviderOverviewCell
{
    CPOverflowLabel _titleLabel;

	CPIconButton _overflowButton;

	EMIconView _dashboardThumb;

	/**
	 * When card is false, the base card styling is removed, so the same cell can serve as a plain
	 * row.
	 */
	public RevealDashboardProviderTableOverviewCell(boolean card, String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        
        if (!card)
        {
            removeCardStyling();
        }
        
        _titleLabel = new CPOverflowLabel();
        _titleLabel.setTextClipping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        
        getContentContainer().addView(_titleLabel);
        
        _overflowButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        // Passes the button itself to overFlowClicked.
        _overflowButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
            overFlowClicked(_overflowButton);
        }});
        _overflowButton.setIcon(UIPathIcons.icons().getOverflowIcon());
        
        getContentContainer().addView(_overflowButton);
        
        _dashboardThumb = new EMIconView();
        getContentContainer().addView(_dashboardThumb);
    }

    protected CPViewBase resolveTooltipContent()
    {
        String titleText = _titleLabel.getText();
		// A tooltip is needed only for a non-empty title that the label had to clip.
		boolean tooltipRequired = titleText.length() > 0 && _titleLabel.isOverflow();

		if ( tooltipRequired )
		{
           return new CPLabelTooltip(titleText, null, null );
		}

		return null;
    }

    protected boolean getSupportsTooltips()
    {
        return true;
    }

    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, height, guide);

        int buttonGuideSize = getSizingGuide().getButtonGuide().getSize();

        // Sets the right edge for the title. For example, width 300 and a 32-wide button guide
        // leave 268 when the button is visible; when it is hidden, the title can use all 300.
        int buttonWidth = !_overflowButton.getIsHidden() ? width - buttonGuideSize : width;

        int magnetWidth;

        int magnetWidth2 = 0;

        {
            int paddingLeading = ThemeManager.theme().getPadding15();
    		
            // layoutIcon places the thumbnail and returns the width it uses. That width shifts the
            // title to the right.
            magnetWidth = _dashboardThumb.layoutIcon(getContentContainer(), guide, paddingLeading, height, resolveOpacity(ThemeManager.theme().getRestOpacity(), true  ));

    		magnetWidth2 = magnetWidth;
        }
        
        CPOverflowLabel titleLabel = _titleLabel;
		
		titleLabel.calculateSizeToFit();
		
        int paddingLeft;
        {

        int magnetWidth1 = ThemeManager.theme().getPadding15();
                    // Title starts after leading padding, thumbnail width and a gap. For example,
                    // 15 + 40 + 10 places it at 65.
                    paddingLeft = magnetWidth1 + magnetWidth2 + ThemeManager.theme().getPadding10();
		}
		{
        int labelHeight = titleLabel.getCalculatedHeight();
	
		int top = height / 2 - labelHeight / 2;
		
		// Title is vertically centered and fills the space from its start to the button edge.
		measureView(titleLabel, paddingLeft, top, buttonWidth - paddingLeft, labelHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
        }
        if (!_overflowButton.getIsHidden())
        {
            // The overflow button is a square of the guide size, placed flush with the right edge
            // and centered vertically.
            getContentContainer().measureView(_overflowButton, width - buttonGuideSize, height / 2 - buttonGuideSize / 2, buttonGuideSize, buttonGuideSize, resolveOpacity(1.0, false));
        }
    }

    protected void updateFileUI(EMRevealFile doc, boolean animate)
    {
        super.updateFileUI(doc, animate);
        
        _titleLabel.setText(doc.getName());

		if ( doc instanceof DashboardDocument )
		{
			// Favorite state is looked up by this cell's document id, so the star shows only for
			// favorited dashboards.
			boolean isStarred = RPTeamUserState.resolveUserState().isFavoriteDashboard(getDocId());
			PathIcon starIcon = isStarred ? EMIcons.icons().getStarredIcon() : null;

			_dashboardThumb.setIcon(null, null, null, starIcon, (DashboardDocument) doc );
			_dashboardThumb.setIsHidden(false);
		}
		else
		{
			// Documents that are not dashboards get no thumbnail.
			_dashboardThumb.setIsHidden(true);
		}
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
}
