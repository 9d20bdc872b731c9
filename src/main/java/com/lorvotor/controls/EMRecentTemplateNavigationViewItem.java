/*
 * Navigation entry for recent templates: it reuses the template list item with the recents filter,
 * shows a localized title, and builds a recents view that shares its template view info.
 */
package com.lorvotor.controls;

class EMRecentTemplateNavigationViewItem extends EMTemplateListNavigationViewItem {
	public EMRecentTemplateNavigationViewItem(String contextId, EMTemplateViewInfo viewInfo) {
		super(contextId, EMTemplateProvider.recentsTemplateFilterType, null, null, viewInfo);
	}
	
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.recents);
	}
	
	public EMPrimaryNavigationViewBase createDisplayView() {
		return new EMRecentTemplateProviderNavigationView(this, ((EMTemplateListNavigationViewItem)this).getTemplateViewInfo());
	}
}
