/*
 * Header cell for the field list that lazily adds one extra icon button to its content container
 * and forwards clicks on it to a caller-supplied action. Every accessor creates the button first,
 * and layout and item counting reserve room for it in the right content area.
 */
package com.lorvotor.controls;

public class RPEditorFieldListHeaderCell extends CPGridViewItemIconCell
{
    CPIconButton _extraButton;
    
    public ExecutionBlock extraButtonClickedAction;
    
    public RPEditorFieldListHeaderCell(String itemCode, String identifier)
    {
        super(itemCode, identifier);
    }

    public void setExtraButtonIcon(PathIcon value)
    {
        ensureExtraButton();
        
        _extraButton.setIcon(value);
        _extraButton.update();
    }
    
    public CPIconButton getExtraButton()
    {
        ensureExtraButton();
        return _extraButton;
    }

    private void ensureExtraButton()
    {
        if (_extraButton == null)
        {
            _extraButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
            _extraButton.addClickHandler(new PointExecutionBlock()
                {
                	@Override
                    public void invoke(int x, int y)
                    {
                        // The action must be assigned before the button can be clicked, since it
                        // is invoked without a check.
                        RPEditorFieldListHeaderCell.this.extraButtonClickedAction.invoke();
                    }
                });
            this.getContentContainer().addView(_extraButton);
        }
    }
    
    public void setExtraButtonVisiblity(boolean value)
    {
        ensureExtraButton();
        this._extraButton.setIsHidden(!value);
    }
    
	@Override
    protected void layoutRightContentArea(int x, int y, CPItemLayoutGuide size)
    {
        super.layoutRightContentArea(x, y, size);

        // Places the button one button height above the given y origin.
        int buttonOrigin = y - size.getButtonGuide().getSize();

        layoutButton(_extraButton, 0, false, false, x, buttonOrigin, size);
    }
	
	@Override
    public int getNumberOfItemsInRightContentArea()
    {
        int count = super.getNumberOfItemsInRightContentArea();

        // A button that was never created or is hidden takes no slot, so a base count of 1 stays
        // 1.
        if (_extraButton != null && _extraButton.getIsHidden() == false)
            count += 1;

        return count;
    }

}
