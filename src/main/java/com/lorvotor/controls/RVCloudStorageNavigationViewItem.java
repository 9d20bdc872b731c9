package com.lorvotor.controls;

/**
 * Cloud storage view item. Each constructor passes true to the base for the flag before the final
 * block.
 */
public class RVCloudStorageNavigationViewItem extends EMContentNavigationViewItem
{
    public RVCloudStorageNavigationViewItem(CloudFile parentFile, ObjectBlock block)
    {
        super(parentFile, block);
    }

    public RVCloudStorageNavigationViewItem(String accountId, String filePath, String rootPath, boolean defaultFirstAccountSelected, String primarytitle, String secondarytitle, CloudFile parentFile, ObjectBlock block)
    {
        super(accountId, filePath, rootPath, defaultFirstAccountSelected, primarytitle, secondarytitle, parentFile, true, block);
    }

    public RVCloudStorageNavigationViewItem(String accountId, String filePath, String rootPath, boolean defaultFirstAccountSelected, String primarytitle, String secondarytitle, boolean isAccountSelectionView, ObjectBlock itemBlock, CloudFile parentFile, ObjectBlock signIntoBlock)
    {
        super(accountId, filePath, rootPath, defaultFirstAccountSelected, primarytitle, secondarytitle, isAccountSelectionView, itemBlock, parentFile, true, signIntoBlock);
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // The provider id serves as the account id and the file path as the root folder.
        return new RVCloudStorageNavigationView(this, getProviderId(), getFilePath(), getSignIntoProviderBlock());
    }

    @Override
    protected EMContentNavigationViewItem getNavigationViewItem(String accountId, String filePath, String path, boolean defaultFirstAccountSelected, String primarytitle, String secondarytitle, CloudFile parentFile)
    {
        // Child items keep this class and carry the item-selected and sign-in blocks, so nested
        // folders behave the same.
        return new RVCloudStorageNavigationViewItem(accountId, filePath, path, defaultFirstAccountSelected, primarytitle, secondarytitle, getIsCloudStorageSelectionView(), getItemSelectedBlock(),parentFile, getSignIntoProviderBlock());
    }

}
