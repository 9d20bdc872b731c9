/*
 * Opens a cloud file or folder from an openFile path. performAction reads the file id, marks it
 * read, shows a cancelable full-screen progress and looks the file up in cache or by request;
 * finalAction opens it as a folder or a file, and error reports failure. The _isCanceled flag, set
 * by the progress's cancel action, makes lookUpFile, finalAction and error return without acting
 * after a cancel.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenCloudFileNavigationItem extends EMOpenDocumentNavigationItem
{
    public static String pathPart = "openFile";

    public EMOpenCloudFileNavigationItem()
    {
        super(DocumentLink.documentTypeCloudFile, pathPart);
    }

    /**
     * Reset to false on each performAction; only the progress popup's cancel block sets it.
     */
    boolean _isCanceled;

    /**
     * The file id is the second part of a two-part path or the third part of a three-part path;
     * any other length ends in error(null) after the progress is shown.
     */
    protected void performAction(ArrayList parts, String path)
    {
        String fileId = null;
        if (parts.size() == 2)
        {
            fileId = (String) parts.get(1);
        }
        else if (parts.size() == 3)
        {
            fileId = (String) parts.get(2);
        }

        if (!CPStringUtility.isNullOrEmpty(fileId))
        {
            EMDocumentUserNotificationsManager.markDocumentAsRead(fileId, false);
        }

        // If no path in history go home
        if (CPNavigatorManager.previousPath() == null)
        {
            CPNavigatorManager.navigateTo("", false, true);
        }

        _isCanceled = false;

        CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkingPermissions), new ExecutionBlock()
            {
                public void invoke()
                {
                    _isCanceled = true;
                }
            });

        if (parts.size() == 2)
        {
            // cloudFileId
            fileId = (String) parts.get(1);
            if (fileId != null)
            {
                lookUpFile(fileId, new ObjectBlock()
                        {
                            public void invoke(Object param)
                            {
                                finalAction((CloudFile) param);
                            }
                        });

                return;
            }
        }
        else if (parts.size() == 3)
        {
            fileId = (String) parts.get(2);
            if (fileId != null)
            {
                lookUpFile(fileId, new ObjectBlock()
                {
                    public void invoke(Object param)
                    {
                        finalAction((CloudFile) param);
                    }
                });

                return;
            }
        }

        error(null);
    }

    /**
     * A cached file calls success synchronously; otherwise the request's success or failure
     * arrives later, which is why finalAction and error check _isCanceled again.
     */
    private void lookUpFile(String cloudFileId, ObjectBlock success)
    {
        if (_isCanceled)
        {
            return;
        }

        EMCloudFileManager mgr = EMCloudFileManager.manager();
        LinkedDocument file = mgr.resolveDocumentById(cloudFileId);
        if (file != null)
        {
            if (success != null)
            {
                success.invoke(file);
            }
        }
        else
        {
            mgr.requestDocument(cloudFileId,
                    new ObjectBlock()
                    {
                        public void invoke(Object param)
                        {
                            if (success != null)
                            {
                                success.invoke(param);
                            }
                        }
                    },
                    new StringObjectBlock()
                    {
                        public void invoke(String name, Object error)
                        {
                            EMOpenCloudFileNavigationItem.this.error((CloudError) error);
                        }
            });
        }
    }

    private void finalAction(CloudFile file)
    {
        if (_isCanceled)
        {
            return;
        }

        hideProgress();

        // Folders and files open through different helpers; files are opened against the root
        // view.
        if (file.getIsFolder())
        {
            EMOpenFileHelper.openFolder(file, null);
        }
        else
        {
            EMOpenFileHelper.openFile(EMUtility.getRootView(), file, null);
        }
    }

    /**
     * Called with null when no file id could be read, and with the request's CloudError when
     * fetching fails.
     */
    private void error(CloudError error)
    {
        if (_isCanceled)
        {
            return;
        }

        hideProgress();
        couldNotLoad(error);
    }
}
