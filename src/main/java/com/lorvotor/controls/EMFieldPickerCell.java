/*
 * Check-box grid cell that shows a field item's name, description and icon, plus a second icon in
 * the right content area only when the bound item has an alt icon. dataSet runs the optional
 * update block first, then fills the labels and icons from the item.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class EMFieldPickerCell extends CPGridViewItemCheckBoxCell
{
	public EMFieldPickerCell(String contextId, String itemGuideStyle, String typeIdentifier)
	{
		super(contextId, itemGuideStyle, typeIdentifier);

		this.setCornerRadius(0.0);

		_altIcon = new PathIconView(this.getContextId());

		_altIcon.outlineOnly = false;
		_altIcon.setIsHidden(true);
		this.getContentContainer().addView(_altIcon);
	}

	@Override
	public int getNumberOfItemsInRightContentArea()
	{
		int rval = super.getNumberOfItemsInRightContentArea();
		// While the alt icon is visible, it adds one slot to the right content area.
		if (_altIcon.getIsHidden() == false)
		{
			rval++;
		}
		return rval;
	}

	@Override
	protected void layoutRightContentArea(int indexInArea, int runningRightX, CPItemLayoutGuide layoutGuide)
	{
		super.layoutRightContentArea(indexInArea, runningRightX, layoutGuide);
		if (indexInArea == 1)
		{
			//Lay out the alt icon
			this.layoutIcon(_altIcon, 1, indexInArea, runningRightX, layoutGuide);
		}
	}

	private ObjectBlock _updateInfoItemBlock;
	public ObjectBlock setUpdateInfoItemBlock(ObjectBlock value)
{
	_updateInfoItemBlock = value;
	return value;
}

public ObjectBlock getUpdateInfoItemBlock() { return _updateInfoItemBlock; }

	@Override
	protected void dataSet()
	{
	//Base method
	super.dataSet();

	EMFieldInfoItem item = (EMFieldInfoItem)this.getData();
	
	// The block runs before the labels are read, so its changes to the item show in this binding.
	if (this.getUpdateInfoItemBlock() != null)
	{
		this.getUpdateInfoItemBlock().invoke(item);
	}
	
	getTextLabel().setText(item.getName());
	
	getSubTextLabel().setText(item.getDescription());

	//Set the icon
	setIcon(item.getIcon());
	
	PathIcon altIcon = item.getAltIcon();
	_altIcon.setIcon(altIcon);
	_altIcon.render(false);

	// No alt icon hides the view, which also removes its slot from the right-area count.
	_altIcon.setIsHidden(altIcon == null);
	}

PathIconView _altIcon;
}
