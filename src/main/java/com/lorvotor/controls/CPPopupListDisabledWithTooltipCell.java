/*
 * Popup list cell shown dimmed and not clickable, with an info icon button at its right that still
 * shows a tooltip. The tooltip and icon come from the item's data each time the cell is filled.
 */
package com.lorvotor.controls;

public class CPPopupListDisabledWithTooltipCell extends CPPopupListViewCell
{

	public CPPopupListDisabledWithTooltipCell(String context, String identifier)
	{
		super(context, identifier);
		_button = new CPIconButton(getContextId(), getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_button.setShowMouseOverTooltipImmediately(true);
		// The button ignores disabled opacity and shows its tooltip at once, so the hint stays
		// readable and usable while the rest of the cell is dimmed.
		_button.setIgnoreDisabledOpacity(true);
		_button.setDisableBackgroundHighlights(true);
		getContentContainer().addView(_button);
	}
	
	protected void processItem(CPPopupListItemBase item)
	{
		super.processItem(item);
		
		// The cast means this cell may only be given CPPopupListDisabledWithTooltipItem items.
		CPPopupListDisabledWithTooltipItem itemToSet = (CPPopupListDisabledWithTooltipItem) item;
		_button.setTooltip(itemToSet.getTooltipTitle(), itemToSet.getTooltipSubTitle());
		_button.setIcon(itemToSet.getTooltipIcon());
		
		// Dimming and the plain cursor are applied on every fill, because cells are reused for
		// other items.
		setRestOpacity(getCurrentTheme().getDisabledOpacity());
		setSupportsInteractionOpacity(false);
		setCursor(CPCursors.DEFAULT);
		setIconRestOpacity(getCurrentTheme().getDisabledOpacity());
		setDisableBackgroundHighlights(true);
	}
	
	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide guide)
	{
		super.layoutRightContentArea(contentIndex, rightArea, guide);
		layoutButton(_button, false, true, rightArea, guide);
	}	
	
	/**
	 * Empty so clicking the cell has no effect.
	 */
	protected void handleClick(int x, int y)
    {       
        
    }
	
	
	public boolean getHasRightContent()
	{
		return true;
	}
	
	public int getNumberOfItemsInRightContentArea()
	{
		// Matches the single button placed by layoutRightContentArea.
		return 1;
	}
	
	CPIconButton _button;
}
