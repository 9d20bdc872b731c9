/*
 * Defines the single tab of the SharePoint file browser, limited to the SharePoint content
 * provider. It supplies the tab's path, title, icons and empty-state text. It also builds the
 * navigation view item, whose sign-in block passes the chosen provider access item to the helper's
 * sign-in.
 */
package com.lorvotor.controls;

/**
 * Tab item for cloud file NavigationViewItems
 */
public class RVSharepointMetadataNavigationTabItem extends EMPinContentNavigationTabItem {
	
	/**
	 * Root path shared by every instance and returned by getPath.
	 */
	private static String rootPath = "sharepoint";
	
	/**
	 * Creates a new tab item limited to the SharePoint content provider
	 */
	public RVSharepointMetadataNavigationTabItem()
	{
		super(true, false);
		// Adding SharePoint to the supported providers is what restricts the tab to SharePoint
		// content.
		getSupportedContentProviders().add(CloudProviderType.SHARE_POINT);
	}
	
	@Override
	protected EMContentNavigationViewItem getNavigationViewItem(String title) {
		return new RVSharepointMetadataNavigationViewItem(title, getPath(), null, true, null, 
				null, null, new ObjectBlock() {

					@Override
					public void invoke(Object object) {
						// The block's argument must be an EMProviderAccessItem; anything else
						// throws a ClassCastException.
						getHelper().signIntoProvider((EMProviderAccessItem) object);
					}}
					);
	}

	public String getPath() {
		return rootPath;
	}

	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorage);
	}

	public PathIcon getIcon() {
		return EMIcons.icons().getContentRestIcon();
	}

	public PathIcon getSelectedIcon() {
		return EMIcons.icons().getContentActiveIcon();
	}
	
	public String getEmptyStateTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorageEmptyStateContentTitle);
	}
	
	public String getEmptyStateSubtitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorageEmptyStateContentSubTitle);

	}
}
