/*
 * Template-list navigation item fixed to the created-by-me filter, with a localized title and a
 * location-based template provider view.
 */
package com.lorvotor.controls;

class EMCreatedByMeTemplateNavigationViewItem extends EMTemplateListNavigationViewItem
{

	public EMCreatedByMeTemplateNavigationViewItem(String contextId, EMTemplateViewInfo info)
	{
		// Passes null for the two middle base-constructor arguments.
		super(contextId, EMTemplateProvider.createdByMeTemplateFilterType, null, null, info);
		
	}
	@Override
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdByMeFilter);
	}
	
	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMLocationTemplateProviderNavigationView(this, this.getFilterType(), this.getTemplateViewInfo());
	}
}
