/*
 * One tab of the cloud storage picker, rooted at the fixed path "cloudstorage". It creates the
 * view item used for browsing, forwards provider sign-in requests to the helper, and allows only
 * non-folder entries to be selected.
 */
package com.lorvotor.controls;

public class RVCloudStorageNavigationTabItem extends EMPinContentNavigationTabItem {
    private static String rootPath = "cloudstorage";

    public RVCloudStorageNavigationTabItem()
    {
        super(true, false);
    }

    @Override
    protected EMContentNavigationViewItem getNavigationViewItem(String path){
        // The path argument goes in as the provider id and this tab's root path as the tab path.
        // The block casts a sign-in request to EMProviderAccessItem and passes it to the helper.
        return new RVCloudStorageNavigationViewItem(path, getPath(), null, true, null, null,null, new ObjectBlock() {
            @Override
            public void invoke(Object param) {
                getHelper().signIntoProvider((EMProviderAccessItem) param);
            }
        });
    }

    @Override
    protected boolean supportsSelectionOfFile(CloudFile file){
        // Folders can be opened but never selected.
        boolean isFolder = file.getIsFolder();
        return !isFolder;
    }

    @Override
    public String getPath(){
        return rootPath;
    }

    @Override
    public String getTitle(){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorage);
    }

    @Override
    public PathIcon getIcon(){
        return EMIcons.icons().getContentRestIcon();
    }

    @Override
    public PathIcon getSelectedIcon(){
        return EMIcons.icons().getContentActiveIcon();
    }

    @Override
    public String getEmptyStateTitle(){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorageEmptyStateContentTitle);
    }

    @Override
    public String getEmptyStateSubtitle(){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorageEmptyStateContentSubTitle);
    }
}
