/*
 * Builds a Dropbox API v2 POST that lists the members of either a shared folder or a shared file.
 * The folder flag, fixed at construction, picks both the endpoint and the JSON key that carries
 * the id, so the two always match. The response is wrapped in DropboxFilePermissions together with
 * the email and user id of the token's user.
 */
package com.lorvotor.controls;

public class DropboxSharingListFilePermissionsRequest extends DropboxRequestBase {
	String _id;
	boolean _isFolder;

	   public DropboxSharingListFilePermissionsRequest( String id,boolean isFolder, 
                                                        TokenState tokenState,                                                    
                                                        RequestSuccessBlock payloadBlock, 
                                                        RequestErrorBlock errorBlock)
    {
        super("Dropbox_Sharing_GetFileMetadata", tokenState, payloadBlock, errorBlock);
        		this._id = id;
            this._isFolder = isFolder;
    }
	public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

     public String resolveAction()
    {
        // Example: with isFolder true the action is "sharing/list_folder_members"; with false it
        // is "sharing/list_file_members".
        return this._isFolder? "sharing/list_folder_members" : "sharing/list_file_members";
    }
    
   
	   @Override
    public String resolveBaseURL()
    {
    	return "https://api.dropboxapi.com/2/";
    }


    public String resolvePostContent()
    {
        CPJSONObject parameters = new CPJSONObject();
        if (this._isFolder)
        {
            parameters.setValueForKey("shared_folder_id", this._id);
        }
        else
        {
            parameters.setValueForKey("file", this._id);
        }
        return parameters.convertToString();
    }

	@Override
	public Object processJSONResponse(CPJSONObject responseJson) {
		// The token state must carry user info here, since its email and user id are read directly
		// with no null check.
		return new DropboxFilePermissions(responseJson,this.getTokenState().getUserInfo().getEmail(),this.getTokenState().getUserInfo().getUserId());
	}
	
	@Override
    public void error(CloudError error)
    {
    	super.error(error);
    }


}
