/*
 * Template provider view set to the recents filter with no further filter argument. It swaps in
 * the recents icon and a localized title and subtitle for the empty state.
 */
package com.lorvotor.controls;

public class EMRecentTemplateProviderNavigationView extends EMTemplateProviderNavigationView {
	public EMRecentTemplateProviderNavigationView(EMPrimaryNavigationViewItem ni, EMTemplateViewInfo info) {
		super(ni, EMTemplateProvider.recentsTemplateFilterType, null, info);
	}

	protected PathIcon getEmptyStateIcon() {
		return EMIcons.icons().getRecentsIcon();
	}

	protected String getEmptyStateTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.templatesRecentESTitle);
	}

	protected String getEmptyStateDescription() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.templatesRecentESSubtitle);
	}
}
