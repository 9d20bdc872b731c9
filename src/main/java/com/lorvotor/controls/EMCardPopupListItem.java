/*
 * A popup list item that wraps an EMDataCard as its tag. The cell identifier and size come from
 * that card, and new cells are EMCardPopupListCell instances.
 */
package com.lorvotor.controls;

class EMCardPopupListItem extends CPPopupListItemBase
{
	public EMCardPopupListItem(EMDataCard card) 
	{
		// This item has no click action, so its cell's clicks invoke nothing.
		super(card, null);
	}

	public EMCardPopupListItem(EMDataCard card, CancellableObjectBlock itemClickBlock) 
	{
		super(card, itemClickBlock);
	}

	@Override
	public String getCellIdentifier()
	{
		return ((EMDataCard)tag).getRecyclingIdentifier();
	}

	@Override
	public void calculateSizeToFit(CPLabel tempLabel)
	{
		EMDataCard card = (EMDataCard)tag;

		// The size is taken straight from the card's preferred size; tempLabel is not consulted.
		calculatedHeight = card.getPreferredHeight();
		calculatedWidth = card.getPreferredWidth();
	}

	@Override
	public CPPopupListViewCellBase createNewCell(String cellIdentifier)
	{
		return new EMCardPopupListCell(cellIdentifier);
	}
}
