package com.lorvotor.controls;

/**
 * Model object for SharePoint storage browser
 */
public class RVSharepointMetadataNavigationViewItem extends EMContentNavigationViewItem {
    
    public RVSharepointMetadataNavigationViewItem(CloudFile item, ObjectBlock signIntoProviderBlock)
    {
        super(item, signIntoProviderBlock);
    }

    public RVSharepointMetadataNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, CloudFile folder, ObjectBlock signIntoProviderBlock) {
        // Always passes true for the flag after folder.
        super(providerId, tabPath, path, isLocalNavigation, title, subsiteId, folder, true, signIntoProviderBlock);
    }

    /**
     * Like the constructor above, but also takes the selection-view flag and the item-selected
     * block, and again passes true after folder.
     */
    public RVSharepointMetadataNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, boolean isCloudStorageSelectionView, ObjectBlock itemSelectedBlock, CloudFile folder, ObjectBlock signIntoProviderBlock) {
        super(providerId, tabPath, path, isLocalNavigation, title, subsiteId, isCloudStorageSelectionView, itemSelectedBlock, folder, true, signIntoProviderBlock);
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
     * @param tabPath      the tab path
     * @param path         the path
     * @param isLocalNavigation whether the navigation is local
     * @param title        the title
     * @param subsiteId    the subsite id
     * @param file         the file
     * @return the navigation view item
     */
    @Override
    protected EMContentNavigationViewItem getNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, CloudFile file) {
        // Child items take over this item's selection-view flag and item-selected block. This
        // keeps selection behaviour the same while drilling into folders. The file becomes the
        // child's folder.
        return new RVSharepointMetadataNavigationViewItem(providerId, tabPath, path, isLocalNavigation, title, subsiteId, getIsCloudStorageSelectionView(), getItemSelectedBlock(), file, getSignIntoProviderBlock());
    }

}
