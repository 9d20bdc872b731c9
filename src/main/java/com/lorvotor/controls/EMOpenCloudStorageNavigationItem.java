/*
 * Handles cloudstorage paths without a view of its own: it goes home when there is no history,
 * then picks a destination from a provider id and an optional file id. lookUpFile fetches the
 * file, and lookUpProvider chooses among opening the folder, showing the provider token-expired
 * view, opening the provider's storage, or error.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenCloudStorageNavigationItem extends EMNonVisualNavigationItem
{
    public static String pathPart = "cloudstorage";

    public EMOpenCloudStorageNavigationItem()
    {
    }

    public String getNavigationPath()
    {
        return pathPart;
    }

    /**
     * Two parts carry only the provider id at index 1; three parts add a file id at index 2, and
     * if that file can't be fetched the provider is looked up without it. Other lengths end in
     * error.
     */
    protected void performAction(ArrayList parts, String path)
    {
        // If no path in history go home
        if (CPNavigatorManager.previousPath() == null)
        {
            CPNavigatorManager.navigateTo("", false, true);
        }

        if (parts.size() == 2)
        {
            lookUpProvider(null, (String) parts.get(1));
        }
        else if (parts.size() == 3)
        {
            final String providerId = (String) parts.get(1);
            lookUpFile((String) parts.get(2),
                    new ObjectBlock() {
                        public void invoke(Object param) {
                            lookUpProvider((CloudFile) param, providerId);
                        }
                    },
                    new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            lookUpProvider(null, providerId);
                        }
                    });
        }
        else
        {
            error();
        }
    }

    /**
     * A folder opens directly when the provider matches its provider id or resolves to null. A
     * non-folder file with no provider gets the token-expired view, handed a block that reruns
     * this method with the same file and id. Any other case with a provider, such as a non-folder
     * file or a folder from another provider, navigates to that provider's storage path; no file
     * and no provider is an error.
     */
    private void lookUpProvider(CloudFile file, final String providerId)
    {
        ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(providerId);

        if (file != null && file.getIsFolder() && (provider != null && provider.getIdentifier().equals(file.getProviderId()) || provider == null))
        {
            EMOpenFileHelper.openFolder(file, null);
        }
        else if (file != null && provider == null)
        {
            final CloudFile parent = file;

            EMCloudFileManager.manager().resolveProviderTokenExpiredView(file, null, new ExecutionBlock()
            {
                public void invoke()
                {
                    lookUpProvider(parent, providerId);
                }
            }, null, false).show();
        }
        else if (provider != null)
        {
            CPNavigatorManager.navigateTo(EMCloudFileManager.manager().resolveOpenCloudStoragePath(providerId), false, true);
        }
        else
        {
            error();
        }
    }

    /**
     * A cache hit calls success at once; otherwise success goes straight to the request, and a
     * failure drops the error detail and runs errorBlock.
     */
    private void lookUpFile(String cloudFileId, ObjectBlock success, final ExecutionBlock errorBlock)
    {
        EMCloudFileManager mgr = EMCloudFileManager.manager();
        LinkedDocument file = mgr.resolveDocumentById(cloudFileId);
        if (file != null)
        {
            success.invoke(file);
        }
        else
        {
            mgr.requestDocument(cloudFileId,
                    success,
                    new StringObjectBlock()
                    {
                        public void invoke(String name, Object error)
                        {
                            errorBlock.invoke();
                       }
            });
        }
    }

    /**
     * Shows a localized not-found message before the fallback navigation home.
     */
    protected void error()
    {
        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.notFound), null, null);

        // If no path in history go home
        if (CPNavigatorManager.previousPath() == null)
        {
            CPNavigatorManager.navigateTo("", false, true);
        }
    }
}
