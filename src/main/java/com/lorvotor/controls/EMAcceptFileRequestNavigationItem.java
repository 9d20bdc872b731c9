/*
 * Handles a navigation that accepts a request for a cloud file. It checks that the requesting
 * member is known, is not the current user and that the file is mine, then asks the cloud file
 * manager to accept and opens the permissions view for the resulting file.
 */
package com.lorvotor.controls;

class EMAcceptFileRequestNavigationItem extends EMFilePermissionsNavigationItem {
    public EMAcceptFileRequestNavigationItem(){
        super(DocumentLink.documentTypeCloudFile, "acceptFileRequest");
    }

    @Override
    protected void finalAction() {

        // check the current user.
        EMMember currentMember = EMMemberManager.getMember(getMemberId());
        // Any failed check goes straight to error() without contacting the server.
        if(currentMember == null || currentMember.getIdentifier() == null || currentMember.getIsMe() || !EMUserFile.isMyFile(getFile()))
        {
            error();
        }
        else{
            //accept the file request
            EMCloudFileManager.manager().acceptFileRequest(getFile(), currentMember,
                new ObjectBlock(){
                    @Override
                    public void invoke(Object file) {
                        openPermissions((CloudFile) file);
                    }
                },
                new ExecutionBlock(){
                    @Override
                    public void invoke() {
                        error();
                    }
                });

        }
    }
}
