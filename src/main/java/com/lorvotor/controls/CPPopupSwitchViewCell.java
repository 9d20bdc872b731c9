package com.lorvotor.controls;

public class CPPopupSwitchViewCell extends CPPopupListViewCellBase
{
	public CPPopupSwitchViewCell(String identifier)
	{
		super(identifier);
		
		// The switch callback looks up the item when it fires, because the cell is reused for
		// other items.
		this.addView(this._switch =
		    new CPSwitch(new ExecutionBoolBlock() { public void invoke(boolean p1) {

			CPPopupSwitchViewCell.this.valueChanged(p1);

		} } ));
	}
	
	CPPopupListItemBase cellItem;
	CPSwitch _switch;
	private void valueChanged(boolean newValue)
	{
		// Remember we are being reused!  cellItem may not be the item we were originally constructed to display at time of call!
		if (this.cellItem != null && this.cellItem.action != null)
		{
			// An action that returns true closes the popup; false leaves it open.
			if (this.cellItem.action.invoke(newValue))
			{
				if (this.popup != null)
				{
					this.popup.close(true);
				}
			}
		}
	}
	
	public boolean getHasLeftContent() { return true; }
	public boolean getHasRightContent() { return true; }
	
	protected void processItem(CPPopupListItemBase item)
	{
		super.processItem(item);
		
		// Stored so valueChanged acts on the item this cell shows now.
		this.cellItem = item;
		
		// The item must be a CPPopupSwitchItem, or the cast throws ClassCastException.
		CPPopupSwitchItem switchItem = (CPPopupSwitchItem)item;
		
		this.getIconView().setIcon(switchItem.icon);
		this.getIconView().setIntColor(ThemeManager.theme().getForegroundColor().getColor());
		this.getTextLabel().setText(switchItem.label);
		this._switch.setValue(switchItem.switchValue, false);
		if (switchItem.isDisabled)
			this._switch.disable();
		else
			this._switch.enable();
	}
	
	protected void layoutRightContentArea(int areaIndex, int rightStartX, CPItemLayoutGuide sizingGuide)
	{
		// this is responsible for laying out the elements from x... x + the requested width.

		if (areaIndex == 1)
		{
			// Switch, allow the other default space between sides
			int itemSize = sizingGuide.getButtonGuide().getSize();
			
			// The switch is as wide as the item count times the button size and is centred
			// vertically; a size of 30 gives a 60 by 30 switch.
			int switchWidth = itemSize * this.getNumberOfItemsInRightContentArea();
			int switchHeight = itemSize;
			
			measureView(this._switch, rightStartX, this.getCurrentHeight() / 2 - switchHeight / 2, switchWidth, switchHeight, this.resolveOpacity(1, false));
		}
	}

	/**
	 * Doubles the width given to the switch in layoutRightContentArea.
	 */
	public int getNumberOfItemsInRightContentArea() { return 2; }
}
