/*
 * Popup list footer cell that shows one link-style button, an optional background color, and an
 * optional icon on the right. setItem copies title, icons, color and the disabled flag from a
 * CPPopupListFooterButtonItem onto the reused views. Clicks on the button go to the cell's own
 * handleClick, while the cell is disabled so it is not selected as a row.
 */
package com.lorvotor.controls;

public class CPPopupListFooterButtonCell extends CPPopupListViewCellBase
{
	@Override
    public void setItem(CPPopupListItemBase item)
	{
		 if(item != null)
         {   
       	 // Only CPPopupListFooterButtonItem is accepted; a null item skips this setup but still
       	 // reaches super.setItem.
       	 CPPopupListFooterButtonItem bItem = (CPPopupListFooterButtonItem) item;  
       	 	_button.setText(bItem.getTitle());
       	 	_button.setCustomIcon(null, bItem.getIcon(), bItem.getAdornerIcon(), null);
       	 	
       	 	if (bItem.getBackgroundColor() != null )
       	 	{
       	 		setBackgroundColor(bItem.getBackgroundColor().getNative());
       	 	}
       	 	else
       	 	{
        	 	// Without an item color the theme's secondary background is used, so a reused cell
        	 	// does not keep an earlier item's color.
        	 	setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
       	 	}
       	 	
        	 // Button and cell are enabled or disabled together from the item's public isDisabled
        	 // field.
        	 if (bItem.isDisabled)
        	 {
        		 _button.disable();
        		 disable();
        	 }
        	 else
        	 {
        		 _button.enable();
        		 enable();
        	 }
        	 
        	 if(bItem.getRightIcon() != null)
        	 {
        		 // The right icon view is created the first time it is needed and then kept; later
        		 // items without a right icon only hide it.
        		 if(_rightIconView == null)
        		 {
        			_rightIconView = new PathIconView(getContextId());
        			_rightIconView.outlineOnly = false;
        	        addView(_rightIconView);
        		 }
        		 _rightIconView.setIcon(bItem.getRightIcon());
        		 _rightIconView.setIsHidden(false);
        	 }
        	 else if (_rightIconView != null)
        	 _rightIconView.setIsHidden(true);
        	 
         }       
         super.setItem(item);
	}
	
	private void buttonClicked()
	{
		handleClick(0,0);
	}
	
	protected int getRightEdgePadding()
	{
		
		// Because getSupportsEdgePadding returns false, a visible right icon gets the left edge
		// padding amount on the right too; otherwise the base padding applies.
		if (!getSupportsEdgePadding() && _rightIconView != null && !_rightIconView.getIsHidden())
			return this.getSizingGuide().getLeftEdgePadding();
		else
			return super.getRightEdgePadding();
		
	}
	
	protected void layoutCenterContentArea(int paddingLeft, int paddingRight, int top, CPItemLayoutGuide guide)
	{
		_button.calculateSizeToFit();
		// Height is capped at the row height and centered. Example: a row 48 high and a button 32
		// high give an origin of 24 - 16 = 8.
		int calculatedHeight = Math.min(top, _button.getCalculatedHeight());
		int calculatedWidth = 	_button.getCalculatedWidth();
		int verticalOrigin = top / 2 - calculatedHeight / 2;

		getContentContainer().measureView(_button, paddingLeft, 
				verticalOrigin, calculatedWidth, calculatedHeight,1);
		super.layoutCenterContentArea(paddingLeft, paddingRight, top, guide);
	}

	@Override
	protected boolean getSupportsEdgePadding()
	{
		return false;
	}
	
	@Override
	protected boolean getSupportsLeftEdgeIndentPadding()
	{
		return false;
	}
	
	@Override
	public boolean getHasTextArea()
	{
		return true;
	}
	
	@Override
	public boolean getHasRightContent()
	{
		// Counts a visible right icon as right content, so layoutRightContentArea below is called
		// to place it.
		return super.getHasRightContent() || _rightIconView != null && !_rightIconView.getIsHidden();
	}
	
	
	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide guide)
    {
        super.layoutRightContentArea(contentIndex, rightArea, guide);
        if(_rightIconView != null && !_rightIconView.getIsHidden())
        	layoutIcon(_rightIconView, 0, contentIndex, rightArea, guide);
    }
	
	public CPPopupListFooterButtonCell(String context, String reuse)
	{
		super(context, reuse);
		// The cell stays disabled while opacity is ignored, so the row is not dimmed; the button
		// alone handles clicks.
		this.disable();
		setIgnoreDisabledOpacity(true);
		_button = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
		_button.addClickHandler(new com.lorvotor.controls.PointExecutionBlock (){
			@Override
			public void invoke(int x, int y) {
				buttonClicked();
			}
		});
		// Label edge padding is 12 density-independent units, scaled to pixels by densify.
		_button.setOverrideLabelEdgePadding(NativeUIUtility.utility().densify( 12));
		getContentContainer().addView(_button); 
	}
	
	PathIconView _rightIconView;
	CPIconLabelButton _button;
}
