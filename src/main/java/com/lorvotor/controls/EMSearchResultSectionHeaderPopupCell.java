/*
 * Header row for a search result section: a non-focusable, disabled cell that shows a bold title
 * and, when the item has a button title, a button on the right. setItem rebuilds the button before
 * the base setItem runs, and processItem then fills in the title and button text and wires the
 * button click to the item's buttonAction. The right content answers depend on whether the button
 * exists, and the title sits at three times the left edge padding.
 */
package com.lorvotor.controls;

/**
 * @hide
 */
public class EMSearchResultSectionHeaderPopupCell extends CPPopupListViewCell {

	/**
	 * @suppress
	 */
	public EMSearchResultSectionHeaderPopupCell(String identifier)
	{
		super(identifier);
		
		setHideSelectedView(true);
		setIsFocusable(false);
		setDisableBackgroundHighlights(true);
		setIgnoreDisabledOpacity(true);
		disable();
	}	

	/**
	 * Non-null only while the current item has a non-empty buttonTitle; the right content answers
	 * check it through getHasButton.
	 */
	public CPIconLabelButton button;

	@Override
	public void setItem(CPPopupListItemBase item)
	{
		var labelItem = (EMSearchResultSectionHeaderPopupItem) item;
		// A reused cell drops the button of its previous item first.
		if (button != null)
		{
			removeView(button);
			button = null;
		}
		// A null or empty buttonTitle leaves the cell without a button, so the right content area
		// reports zero items.
		if (!CPStringUtility.isNullOrEmpty(labelItem.buttonTitle))
		{
			button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
			addView(button);
		}
		
		super.setItem(item);
	}

	@Override
	protected void processItem(CPPopupListItemBase item)
	{
		super.processItem(item);

		var headerItem = (EMSearchResultSectionHeaderPopupItem) item;

		setData(headerItem);

		getTextLabel().setText(headerItem.title);
		getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());

		if (getHasButton())
		{
			button.setText(headerItem.buttonTitle);
			button.setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
			button.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					performButtonClickAction(headerItem);
				}
			});
		}
	}

	private boolean getHasButton()
	{
		return button != null;
	}

	private void performButtonClickAction(EMSearchResultSectionHeaderPopupItem headerItem)
	{
		if (headerItem.buttonAction != null)
		{
			headerItem.buttonAction.invoke(null);
		}
	}

	@Override
	public boolean getHasRightContent()
	{
		return getHasButton();
	}

	@Override
	public int getNumberOfItemsInRightContentArea()
	{
		return getHasButton() ? 1 : 0;
	}

	@Override
	protected void layoutRightContentArea(int width, int height, CPItemLayoutGuide layoutGuide)
	{
		// Places the button at its natural size, getPadding5 in from the right edge and centred
		// vertically; for example, a cell height of 40 and a button height of 24 give a top of 8.
		button.calculateSizeToFit();
		int buttonWidth = button.getCalculatedWidth();
		int buttonHeight = button.getCalculatedHeight();

		measureView(
				button,
				getCurrentWidth() - buttonWidth - ThemeManager.theme().getPadding5(),
				(getCurrentHeight() - buttonHeight) / 2,
				buttonWidth,
				buttonHeight);
	}

	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
	{
		getTextLabel().calculateSizeToFit();

		int textWidth = getTextLabel().getCalculatedWidth();
		int textHeight = getTextLabel().getCalculatedHeight();
		int leftOffset = getLeftEdgePadding() * 3;

		measureView(
				getTextLabel(),
				leftOffset,
				(getCurrentHeight() - textHeight) / 2,
				textWidth,
				textHeight);
	}
	
	@Override
	public boolean getHasLeftContent()
	{
		return true;
	}
}
