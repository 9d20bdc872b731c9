/*
 * Adds an icon button to a bool settings row, in the right content area at index 0, with the
 * checkbox moved to index 1. A click on the button passes the cell itself to the bound info's
 * triggerAction, if one is set. The button's icon comes from triggerIcon when present. While the
 * button is hovered or pressed, the checkbox loses its own hover and pressed states.
 */
package com.lorvotor.controls;

public class RPEditorSettingsSelectCell extends RPEditorSettingsBoolCell
{
	CPIconButton _triggerButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
	
	public RPEditorSettingsSelectCell(String sizingGuide)
	{
		super(sizingGuide, false);

		_triggerButton.addClickHandler(new PointExecutionBlock() 
		{
            @Override
            public void invoke(int x, int y) 
            {
            	RPEditorSettingsSelectCell.this.triggerClicked();
            }
        });
		
		getContentContainer().addView(_triggerButton);
	}

	public RPEditorSettingsSelectCell(String contextId, String sizingGuide)
	{
		this(sizingGuide);
		_contextId = contextId;
	}
	
	private void triggerClicked()
	{
		// getData() must be set because info is dereferenced; a missing triggerAction makes the
		// click do nothing.
		RPEditorSettingsInfo info = (RPEditorSettingsInfo) getData();
		if (info.triggerAction != null)
			info.triggerAction.invoke(this);
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();

		RPEditorSettingsInfo info = (RPEditorSettingsInfo)getData();

		if (info.triggerIcon != null) {
			_triggerButton.setIcon(info.triggerIcon);
		}
	}

	@Override
	public int getNumberOfItemsInRightContentArea() 
	{
		// The added slot is the trigger button, which is why the checkbox index is 1.
		return super.getNumberOfItemsInRightContentArea() + 1;
	}

	@Override
	protected void layoutRightContentArea(int rightX, int verticalCenter, CPItemLayoutGuide guide)
	{
		int index = 0;
		boolean isCompact = false;
		boolean keepHeight = false;
		layoutButton(_triggerButton, index, isCompact, keepHeight, rightX, verticalCenter, guide);

		super.layoutRightContentArea(rightX, verticalCenter, guide);
	}
	
	@Override
	protected boolean shouldCheckBoxHaveHoverPressedStates() {
		return super.shouldCheckBoxHaveHoverPressedStates() && !_triggerButton.getIsInHoverState() && !_triggerButton.getIsInMouseDownState();
	}

	@Override
	protected int getCheckBoxLayoutIndex() {
		return 1;
	}
	
	@Override
    public boolean getHasRightContent()
	{
		// Always true because the trigger button is always in the right content area.
		return true;
	}
}
