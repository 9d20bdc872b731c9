/*
 * Handles the openPermissions navigation path, which opens the member-permissions screen for a
 * cloud document. performAction shows a full-screen progress indicator, reads the document id and
 * an optional member id from the path parts, then resolves the document. A locally known document
 * is used at once, and otherwise it is requested. Only a file owned by the current user reaches
 * the permissions screen; every other outcome hides the progress and reports a load failure.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilePermissionsNavigationItem extends EMOpenDocumentNavigationItem {
    public static String pathPart = "openPermissions";

    CloudFile _file;
    /**
     * Taken from the optional third path part; this class stores it but never reads it.
     */
    String _memberId;
    
    public EMFilePermissionsNavigationItem(String type, String path)
    {
        super(type, path);
    }
    
    public EMFilePermissionsNavigationItem() {
        this(DocumentLink.documentTypeCloudFile, pathPart);
    }

    protected CloudFile getFile() {
        return _file;
    }

    protected String getMemberId() {
        return _memberId;
    }
    
    @Override
    protected void performAction(ArrayList parts, String context) {
        final EMFilePermissionsNavigationItem that = this;
        
        // Navigates to the empty path first when there is no previous path entry.
        if (CPNavigatorManager.previousPath() == null) {
            CPNavigatorManager.navigateTo("", false, true);
        }
        
        // The progress is shown before the parts are validated, so each exit must go through
        // error() or openPermissions to hide it.
        CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
        
        if (parts.size() != 2 && parts.size() != 3) {
            error();
            return;
        }

        // parts.get(0) is not read; index 1 holds the document id.
        String id = (String )parts.get(1);
        if (parts.size() == 3) {
            _memberId = (String )parts.get(2);
        }
        
        ObjectBlock success = new ObjectBlock() {
             @Override
            public void invoke(Object param) {
                that._file = (CloudFile )param;
                // Ownership is checked here and again in openPermissions.
                if (EMUserFile.isMyFile(that._file)) {
                    finalAction();
                } else {
                    error();
                }
            }
        };

        lookUpFile(id, success);
    }
    
    protected void lookUpFile(String docId, final ObjectBlock success) {
        final EMFilePermissionsNavigationItem that = this;

        // A document already known locally skips the request, and success then runs synchronously.
        LinkedDocument document = EMCloudFileManager.manager().resolveDocumentById(docId);
        if (document != null) {
            if (success != null) {
                success.invoke(document);
            }
            return;
        }

        EMCloudFileManager.manager().requestDocument(docId, new ObjectBlock() {
            @Override
            public void invoke(Object param) {
                if (success != null)
                    success.invoke(param);
            }
        }, new StringObjectBlock() {
            // The failure param is cast to CloudError and passed on to the load-failure report.
            @Override
            public void invoke(String docid, Object param) {
                error((CloudError )param);
            }
        });
    }
    
    protected void finalAction() {
        openPermissions(getFile());
    }
    
    protected void openPermissions(final CloudFile file) {
        if (EMUserFile.isMyFile(file)) {
            CPPopupManager.hideFullScreenProgress();

            EMCloudFileManager.manager().showCloudFileMembersPermissions(file);
        } else
            error();
    }
    
    protected void error() {
        error(null);
    }
    
    /**
     * Hides the progress before reporting, so the indicator is never left on screen after a
     * failure.
     */
    protected void error(CloudError error) {
        CPPopupManager.hideFullScreenProgress();
        couldNotLoad(error);
    }
    
    @Override
    public void unload() {
        super.unload();
    }
}
