/*
 * Routes a request to open a cloud item by its kind. A file that has a path identifier and a type
 * and is not uploading opens according to that type. Dashboards do nothing, URL links open in a
 * modal web browser, and other files open through CloudFileUtility after a permission check.
 * Folders pass a permission check and then open in a modal content view. Any other item is ignored
 * without feedback.
 */
package com.lorvotor.controls;

class EMOpenFileHelper
{
    public static void openFile(CPViewBase openFileInitiator, final CloudFile file, final String parentWorkspaceId)
    {
        openFile(openFileInitiator, file, parentWorkspaceId, null);
    }

    public static void openFile(CPViewBase openFileInitiator, final CloudFile file, final String parentWorkspaceId, final ExecutionBoolBlock beforeOpenFileExecutionBlock)
    {
        // Folders never pass this test, so they always reach the branch below. A non-folder that
        // is still uploading or lacks a path or type falls through both branches and is ignored.
        if (!file.getIsFolder() && file.getPathIdentifier() != null && !EMFileUploadManager.isFileUploading(file.getPathIdentifier()) && file.getType() != null)
        {
            if (file.getType().equals("dashboard"))
            {
                openDashboard(file);
            }
            else if (file.getType().equals("URLLink"))
            {
                openUrl(openFileInitiator, file.getPathIdentifier(), beforeOpenFileExecutionBlock);
            }
            else
            {
                openCloudFile(file, parentWorkspaceId);
            }
        }
        else if (file.getIsFolder())
        {
            openFolder(file, parentWorkspaceId);
        }
    }

    private static void openCloudFile(final CloudFile file, final String parentWorkspaceId)
    {
        // The file opens only from the success callback. The other two blocks are null, so nothing
        // happens here when the permission check fails.
        EMCloudFileManager.manager().checkPermissions(file, parentWorkspaceId, new ObjectBlock()
        {
            public void invoke(Object shareInfo)
            {
                CloudFileUtility.openFile((EMShareFileInfo)shareInfo, file, parentWorkspaceId);
            }
        }, null, null);
    }

    public static void openCloudFileExternal(final boolean openInBrowser, final CloudFile file, final String parentWorkspaceId)
    {
        // The inverse of openInBrowser is passed to both checkPermissions and openFile, which
        // chooses between in-browser and external opening.
        EMCloudFileManager.manager().checkPermissions(file, parentWorkspaceId, false, !openInBrowser, false, false, new ObjectBlock()
        {
            public void invoke(Object shareInfo)
            {
                CloudFileUtility.openFile((EMShareFileInfo)shareInfo, !openInBrowser, file, parentWorkspaceId);
            }
        }, null, null, true);
    }

    public static void openFolder(final CloudFile file, final String parentWorkspaceId)
    {
        if (file != null)
        {
            EMCloudFileManager.manager().checkPermissions(file, parentWorkspaceId, new ObjectBlock()
            {
                public void invoke(Object info)
                {
                    // The helper is created once per open and captured by the callback, which
                    // passes the access item for the folder to fixFolderProvider.
                    final EMContentProvidersNavigationItemsHelper helper = new EMContentProvidersNavigationItemsHelper();
                    new EMSingleModalNavigationItem(EMIcons.icons().getFolderIcon(), file.getName(), "openFolder", new EMContentNavigationViewItem(file, new ObjectBlock()
                    {
                        public void invoke(Object item)
                        {
                            helper.fixFolderProvider(((EMProviderAccessItem)item), file);
                        }
                    })).show();

                }
            }, null, null);
        }
    }

    public static void openDashboard(CloudFile file)
    {
        // TODO: dashboard
    }

    public static void openUrl(CPViewBase originView, String url, final ExecutionBoolBlock beforeOpenFileExecutionBlock)
    {
        // The URL is shown in a modal browser unless it starts with two backslashes, in which case
        // nothing is opened.
        if (!NativeStringUtility.startsWith(url, "\\\\"))
        {
            CPPopupManager.showModalDialog(originView, new EMWebBrowserViewController(url), false);
        }
    }
}
