/*
 * A footer bar with one accent button labelled copy or move according to the mode.
 * updateButtonState enables the button only while the navigation item reports a valid selection,
 * and a click calls the navigation item's performAction.
 */
package com.lorvotor.controls;

public class RVCatalogCopyFooterView extends CPButtonAreaView
{
	CPIconLabelButton _saveButton;
	RVCatalogCopyToNavigationItem _navigationItem;    

	boolean _isCopyMode;
	
	public RVCatalogCopyFooterView(RVCatalogCopyToNavigationItem pNavigationItem, boolean pIsCopyMode)
	{
		_isCopyMode = pIsCopyMode;
		 
		this._navigationItem = pNavigationItem;
		
		// addRightButton returns the created button, kept so updateButtonState can toggle it.
		_saveButton = this.addRightButton(null, NativeEMLocalizeUtil.localize(_isCopyMode
				? EMLocalizationKeys.copy
				: EMLocalizationKeys.move), new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				save();
			}
		},CPIconButtonStyle.ACCENT);     	
		
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);  
	}
	
	@Override
	public void updateButtonState()
	{
		if (!this._navigationItem.isValidSelection())
		{
			this._saveButton.disable();
		}
		else
		{
			this._saveButton.enable();
		}
	}
	
	private void save()
	{
		this._navigationItem.performAction();
	}
}
