package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A class which represents a request to mount a shared folder.
 *
 */
public class DropboxSharingMountFolderRequest extends DropboxRequestBase {



    /**
     * Initializes a new instance of the <strong>DropboxSharingMountFolderRequest</strong> class with the specified errorBlock, successBlock, and tokenState values.
     * @param tokenState
     * 			TokenState information. The token is used for authorizing the request against the service.
     * @param successBlock
     * 			The payload block to be executed when the execution has completed successfully.
     * @param errorBlock
     * 			The payload block to be executed when the execution has completed with an error.
     *
     */
    public DropboxSharingMountFolderRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
    	super("Dropbox_Sharing_MountFolder", tokenState, successBlock, errorBlock);
        
    }

    private String _sharedFolderId;
    public String setSharedFolderId(String value) { return _sharedFolderId = value; };
    public String getSharedFolderId() { return _sharedFolderId; };

    /** @hidden */
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    /** @hidden */
    @Override
    public String resolveAction()
    {
        return "sharing/mount_folder";
    }

    @Override
    public String resolveBaseURL()
    {
    	return "https://api.dropboxapi.com/2/";
    }  
   
    @Override
    public String resolvePostContent()
    {
        CPJSONObject parameters = new CPJSONObject();
        // The body carries only the shared folder id.
        parameters.setValueForKey("shared_folder_id", this.getSharedFolderId());
        return parameters.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject responseJson) {
        // The parsed response is passed back unchanged.
        return responseJson;
    }
    
    @Override
    public void error(CloudError error)
    {
    	super.error(error);
    }
    
   /**
     * Returns true in case a failed response operation caused by shared folder is already mounted.
     *
     * @param error The error information.
     * @return true if the error caused by shared folder is already mounted.
     */
    public static boolean isAlreadyMountedError(CloudError error)
    {
         // A null error message yields false without parsing. Only a 409 whose body has
         // "already_mounted" at error..tag matches, a path one level shorter than the is_folder
         // checks.
         CPJSONObject json = (error.getErrorMessage() != null) ? CPJSONObject.createFromString(error.getErrorMessage()) : null;
        return error.getErrorCode() == 409 && json != null && "already_mounted".equals(json.resolveStringForKeyPath(new Object() {
			// The key path is [error, .tag], with no intermediate error-kind key.
			public ArrayList invoke() {ArrayList result = new ArrayList();result.add("error");result.add(".tag"); return result;}}.invoke()));
    }

}
