/*
 * Navigation item for cloud storage folders. It builds an RVCloudStorageNavigationView as its
 * display. Opening a subfolder creates another instance of this same class, carrying over the
 * selection-view flag, the item-selected block and the sign-in block, so every level of the folder
 * chain keeps the picker behaviour.
 */
package com.lorvotor.controls;

public class RVCloudStorageNavigationViewItem extends EMContentNavigationViewItem
{
    public RVCloudStorageNavigationViewItem(CloudFile folder, ObjectBlock signIntoProviderBlock)
    {
        super(folder, signIntoProviderBlock);
    }

    public RVCloudStorageNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, CloudFile folder, ObjectBlock signIntoProviderBlock)
    {
        super(providerId, tabPath, path, isLocalNavigation, title, subsiteId, folder, true, signIntoProviderBlock);
    }

    public RVCloudStorageNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, boolean isCloudStorageSelectionView, ObjectBlock itemSelectedBlock, CloudFile folder, ObjectBlock signIntoProviderBlock)
    {
        super(providerId, tabPath, path, isLocalNavigation, title, subsiteId, isCloudStorageSelectionView, itemSelectedBlock, folder, true, signIntoProviderBlock);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // The provider id serves as the account id and the file path as the root folder.
        return new RVCloudStorageNavigationView(this, getProviderId(), getFilePath(), getSignIntoProviderBlock());
    }

    @Override
    protected EMContentNavigationViewItem getNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, CloudFile folder)
    {
        // Carries this item's selection flag and blocks into the child item.
        return new RVCloudStorageNavigationViewItem(providerId, tabPath, path, isLocalNavigation, title, subsiteId, getIsCloudStorageSelectionView(), getItemSelectedBlock(),folder, getSignIntoProviderBlock());
    }

}
