/*
 * A navigation bar item whose button shows selectedValue, set to the title at construction, and
 * hands the clicked view to triggerAction.
 */
package com.lorvotor.controls;

public class RPPrimaryNavigationFilterRepoItem extends EMPrimaryNavigationViewNavBarItem {
	
    public RPPrimaryNavigationFilterRepoItem(String title, ObjectBlock action) {
		super(null, title, null, true, null, null, action);
		selectedValue = title;
	}
	@Override
	protected CPIconLabelButton resolveButton() {
        CPIconLabelButton button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
        // The text is read when the button is built.
        button.setText(selectedValue);
        button.addSelfReferenceClickHandler(new ObjectBlock() {
			@Override
			public void invoke(Object parameter) {
				
				// The clicked view is cast to CPViewBase before it is passed on.
				triggerAction((CPViewBase)parameter);
			}
        });
        
        return button;
    }
    
    public String selectedValue;
    
    
}
