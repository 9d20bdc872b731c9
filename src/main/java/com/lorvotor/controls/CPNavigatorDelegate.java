/*
 * Package-private interface for something that navigates to a list of view controllers within a
 * section.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

interface CPNavigatorDelegate
{	
	public boolean navigateTo(ArrayList viewControllers, String sectionId);
	public boolean canNavigateTo(ArrayList viewControllers, String sectionId);
	public void reloadCurrentNavigation();
	 
}
