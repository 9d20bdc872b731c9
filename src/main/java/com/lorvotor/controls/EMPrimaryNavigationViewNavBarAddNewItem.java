/*
 * Nav bar item drawn as a medium accent icon-label button with the plus icon and the item's title;
 * both constructors pass null as the base's first argument.
 */
package com.lorvotor.controls;

class EMPrimaryNavigationViewNavBarAddNewItem extends EMPrimaryNavigationViewNavBarItem
{

	public EMPrimaryNavigationViewNavBarAddNewItem(String title, ObjectBlock action)
	{
		super(null, title,action);
	}
	
	public EMPrimaryNavigationViewNavBarAddNewItem(String title, String identifier, ObjectBlock action)
	{
		super(null, title, identifier, action);
		
	}
	
	@Override
	protected CPIconLabelButton resolveButton()
	{
	    CPIconLabelButton button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
	    button.setIcon(EMIcons.icons().getPlusIcon());
	    button.setText(this.getTitle());
	    // A click hands the clicked view on to triggerAction.
	    button.addSelfReferenceClickHandler(new ObjectBlock() {
			
			@Override
			public void invoke(Object e) {
				triggerAction((CPViewBase)e);
				
			}
		});
	    return button;
	}
	
}
