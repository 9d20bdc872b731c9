/*
 * Shows a section title as the single tab of a themed tabbed view, above the search bar inherited
 * from the base cell. setSectionText replaces whatever tab was there. sizeChanged gives the tabbed
 * view the full height, or splits the height with the search bar when search is enabled.
 */
package com.lorvotor.controls;

public class RVMetadataViewSectionHeaderCell extends RPMetadataSearchCell
{
	public RVMetadataViewSectionHeaderCell(ObjectBlock searchTextUpdatedBlock)
	{
		super(searchTextUpdatedBlock);
		
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

		_tabbedView = new CPTabbedView();
		_tabbedView.setTabAdditionalPadding(ThemeManager.theme().getPadding15());
		_tabbedView.setTabSpacing(ThemeManager.theme().getPadding10());
		_tabbedView.setSeparatorSize(0);
		_tabbedView.setIgnoreSmallScreenFillHeader(true);
		_tabbedView.setBackgroundLineVisiblity(false);
		_tabbedView.setSelectedFont(ThemeManager.theme().getBoldFont());
		_tabbedView.setOpacities(ThemeManager.theme().getRestOpacity(), ThemeManager.theme().getDisabledOpacity());
		_tabbedView.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
		// The tab header height is set to the theme's medium hit size.
		_tabbedView.headerHeight = ThemeManager.theme().getMediumHitSize();
		_tabbedView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		
		addView(_tabbedView);
	}
	
	public void setSectionText(String sectionText)
	{
		// Clearing the tabs first keeps exactly one tab, and its content is an empty view.
		_tabbedView.clearTabs();
		_tabbedView.addItem(new CPView(), sectionText);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		if (getEnableSearch())
		{
			// Tabs and search bar share the height equally
			measureView(_tabbedView, 0, 0, width, height / 2);
			// With an odd height such as 89, both views get 44, and the last pixel row is left
			// uncovered.
			measureView(_searchBar, 0, height / 2, width, height / 2);
		}
		else
		{
			measureView(_tabbedView, 0, 0, width, height);
		}
	}
	
	private CPTabbedView _tabbedView;
}
