/*
 * Section header cell that adds an "Add" button to the right content area and runs the caller's
 * block when it is clicked. getNumberOfItemsInRightContentArea reserves one extra slot.
 * layoutRightContentArea places the button in slot 0 and then passes every index on to the base
 * class.
 */
package com.lorvotor.controls;

public class RVDataAgentHeaderCell extends CPGridViewItemSectionHeaderCell
{
	public RVDataAgentHeaderCell(String contextId, String title, String subtitle, ExecutionBlock addBlock)
	{
		super(contextId, title, subtitle);

		_addButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.add));
		_addButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int points, int y)
			{
				addNewAgent();
			}
		});
		_addButton.setIcon(EMIcons.icons().getPlusIcon());
		this.addView(_addButton);

		setCustomRightEdgePadding(getCurrentTheme().getPadding25());

		_addBlock = addBlock;
	}

	/**
	 * This field initializer runs after super(contextId) but before the constructor body, so
	 * getContextId is already set and the button exists when the body configures it.
	 */
	private CPIconLabelButton _addButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT_SMALL);
	private ExecutionBlock _addBlock;

	private void addNewAgent()
	{
		// With a null block, the click does nothing.
		if (_addBlock != null)
			_addBlock.invoke();
	}

	public int getNumberOfItemsInRightContentArea()
	{
		return super.getNumberOfItemsInRightContentArea() + 1;
	}

	protected void layoutRightContentArea(int itemIndex, int runningX, CPItemLayoutGuide itemGuide)
	{
		if (itemIndex == 0)
		{
			_addButton.calculateSizeToFit();
			// The button is centred vertically. For example, a guide 50 high and a button 30 high
			// give yPos 10.
			int yPos = itemGuide.getHeight() / 2 - _addButton.getCalculatedHeight() / 2;
			this.measureView(_addButton, runningX - this.getRightEdgePadding(), yPos, _addButton.getCalculatedWidth(), _addButton.getCalculatedHeight());
		}

		super.layoutRightContentArea(itemIndex, runningX, itemGuide);
	}

	@Override
	public boolean getHasRightContent()
	{
		// Always true, so the right area is laid out and the button shown even when the base cell
		// has no right content.
		return true;
	}
}
