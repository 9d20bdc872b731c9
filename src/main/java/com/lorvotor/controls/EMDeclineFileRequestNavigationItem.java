/*
 * Navigation item that declines a cloud file request from the member identified by the item, then
 * opens the permissions view for the returned file.
 */
package com.lorvotor.controls;

class EMDeclineFileRequestNavigationItem extends EMFilePermissionsNavigationItem
{
	public EMDeclineFileRequestNavigationItem()
	{
		super(DocumentLink.documentTypeCloudFile, "declineFileRequest");
	}
	
	@Override
    protected void finalAction()
    {
        EMMember member = EMMemberManager.getMember(getMemberId());
        
        // Declining proceeds only for a known member with an identifier who is not the current
        // user, on a file the current user owns; anything else reports an error.
        if (member != null && member.getIdentifier() != null && !member.getIsMe() && EMUserFile.isMyFile(getFile()))
        {
            EMCloudFileManager.manager().declineFileRequest(getFile(), member, new ObjectBlock() {

				@Override
				public void invoke(Object object)
				{
					openPermissions((CloudFile)object);
					
					
				}
				
			}, new ExecutionBlock() {

				@Override
				public void invoke()
				{
					error();
					
					
				}
				
			});
        }
        else
        {
            error();
        }
    }
}
