/*
 * Shows an empty-state panel carrying the sign-in manager's signing-in icon and two titles while
 * sign-in runs. updateTitles replaces the text and fetches the icon again, sizeChanged stretches
 * the panel over the whole view, and unload also unloads the panel.
 */
package com.lorvotor.controls;

public class EMSigningInLoadingView extends CPViewBase { 
	public EMSigningInLoadingView(String mainTitle, String subTitle) 
	{
		super();
		_emptyState = new EMEmptyStateView(null, EMUtility.signInManager().getSigningInIcon(), mainTitle, subTitle, true, null, null, null);
		_emptyState.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.addView(_emptyState);
	} EMEmptyStateView _emptyState;
	public void updateTitles(String mainTitle, String subTitle) 
	{
		_emptyState.updateEmptyState(EMUtility.signInManager().getSigningInIcon(), mainTitle, subTitle);
	} public void sizeChanged(int newWidth, int newHeight) 
	{
		super.sizeChanged(newWidth, newHeight);
		measureView(_emptyState, 0, 0, newWidth, newHeight, 1);
	} public void unload() 
	{
		super.unload();
		_emptyState.unload();
	}
}


 //end EMSigningInLoadingView
