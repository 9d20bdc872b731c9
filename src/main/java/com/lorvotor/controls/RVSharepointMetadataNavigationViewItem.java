package com.lorvotor.controls;

/**
 * Model object for SharePoint storage browser
 */
public class RVSharepointMetadataNavigationViewItem extends EMContentNavigationViewItem {
    
    public RVSharepointMetadataNavigationViewItem(CloudFile item, ObjectBlock signIntoProviderBlock)
    {
        super(item, signIntoProviderBlock);
    }

    public RVSharepointMetadataNavigationViewItem(String providerId, String basePath, String tag, boolean canConfigure, String settingsKey, String label, CloudFile siteRootItem, ObjectBlock signIntoProviderBlock) {
        // Always passes true for the flag after siteRootItem.
        super(providerId, basePath, tag, canConfigure, settingsKey, label, siteRootItem, true, signIntoProviderBlock);
    }

    /**
     * Like the constructor above, but also takes the selection-view flag and the item-selected
     * block, and again passes true after siteRootItem.
     */
    public RVSharepointMetadataNavigationViewItem(String providerId, String basePath, String tag, boolean canConfigure, String settingsKey, String label, boolean isCloudStorageSelectionView, ObjectBlock itemSelectedBlock, CloudFile siteRootItem, ObjectBlock signIntoProviderBlock) {
        super(providerId, basePath, tag, canConfigure, settingsKey, label, isCloudStorageSelectionView, itemSelectedBlock, siteRootItem, true, signIntoProviderBlock);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        // The view gets this item, whose selection manager seeds the parent library, and uses the
        // file path as its base path.
        RVSharepointMetadataNavigationView view = new RVSharepointMetadataNavigationView(this, getProviderId(), getFilePath(), getSignIntoProviderBlock());
        return view;
    }

    /**
     * Gets a new navigation item that keeps this item's selection settings.
     *
     * @param providerId   the provider id
     * @param basePath     the base path
     * @param tag          the tag
     * @param canConfigure whether the item can be configured
     * @param settingsKey  the settings key
     * @param label        the label
     * @param file         the file
     * @return the navigation view item
     */
    @Override
    protected EMContentNavigationViewItem getNavigationViewItem(String providerId, String basePath, String tag, boolean canConfigure, String settingsKey, String label, CloudFile file) {
        // Child items take over this item's selection-view flag and item-selected block. This
        // keeps selection behaviour the same while drilling into folders. The file becomes the
        // child's siteRootItem.
        return new RVSharepointMetadataNavigationViewItem(providerId, basePath, tag, canConfigure, settingsKey, label, getIsCloudStorageSelectionView(), getItemSelectedBlock(), file, getSignIntoProviderBlock());
    }

}
