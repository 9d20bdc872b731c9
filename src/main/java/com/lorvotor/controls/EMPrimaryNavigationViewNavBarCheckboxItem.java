/*
 * Nav bar item drawn as a checkbox with the item's title, or in a popup list as a row with a
 * selected or unselected icon. The checked state is kept on the item, so buttons and popup rows
 * built later show it.
 */
package com.lorvotor.controls;

class EMPrimaryNavigationViewNavBarCheckboxItem extends EMPrimaryNavigationViewNavBarItem
{

	public EMPrimaryNavigationViewNavBarCheckboxItem(String title, String identifier, ObjectBlock action)
	{
		super(null, title, identifier, null, null, action);
	}
	
	/**
	 * Items start unchecked until updateCheckedState is called.
	 */
	CPCheckedState _currentState = CPCheckedState.NOT_CHECKED;
	@Override
	protected CPIconLabelButton resolveButton()
	{
	    CPCheckBox itemView = new CPCheckBox(this.getSizingGuide());
	    itemView.addSelfReferenceClickHandler(new ObjectBlock() {
			
			@Override
			public void invoke(Object e) {
				triggerAction((CPViewBase)e);
				
			}
		});
	    itemView.setText(this.getTitle());
	    itemView.setChecked(this._currentState);
	    return itemView;
	}
	
	public void updateCheckedState(CPCheckedState checked)
	{
	    this._currentState = checked;
	    // A button already built is updated in place; one built later reads the stored state in
	    // resolveButton.
	    if (this.getCurrentButton() != null)
	    {
	        ((CPCheckBox)this.getCurrentButton()).setChecked(this._currentState);
	    }
	}
	
	protected PathIcon resolveIcon()
	{
	    // Only CHECKED gives the selected icon; every other state shows the unselected one.
	    if (this._currentState == CPCheckedState.CHECKED)
	    {
	        return UIPathIcons.icons().getSelectedIcon();
	    }
	    else
	    {
	        return UIPathIcons.icons().getUnselectedIcon();
	    }
	}
	
	@Override
	public CPPopupListItemBase createPopupListItem(CPViewBase dp)
	{
		CPViewBase view = dp;
	    // The row's icon reflects the state at creation time and does not change afterwards;
	    // choosing it passes dp to triggerAction and returns true.
	    CPPopupListItem checkboxItem = new CPPopupListItem(this.resolveIcon(), this.getTitle(), null, new CancellableObjectBlock() {
			
			@Override
			public boolean invoke(Object ed) {
				triggerAction(view);
				return true;
			}
		});
	    return checkboxItem;
	}
}
