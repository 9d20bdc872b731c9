package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A class which represents a request for share folder.
 *
 */
public class DropboxSharingShareFolderRequest  extends DropboxRequestBase {



    /**
     * Initializes a new instance of the <strong>DropboxSharingShareFolderRequest</strong> class with the specified successBlock, errorBlock, and tokenState values.
     * @param tokenState
     * 			TokenState information. The token is used for authorizing the request against the service.
     * @param successBlock
     * 			The payload block to be executed when the execution has completed successfully.
     * @param errorBlock
     * 			The payload block to be executed when the execution has completed with an error.
     *
     */
    public DropboxSharingShareFolderRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("Dropbox_Sharing_ShareFolder", tokenState, successBlock, errorBlock);
        
    }

    private String _path = null;
    public String setPath(String value) { return _path = value; };
    public String getPath() { return _path; };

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
        return "sharing/share_folder";
    }
    
    @Override
    public String resolveBaseURL()
    {
    	return "https://api.dropboxapi.com/2/";
    }

    /** @hidden */
    @Override
    public String resolvePostContent()
    {
        CPJSONObject parameters = new CPJSONObject();
        // The body carries only the path of the folder to share.
        parameters.setValueForKey("path", this.getPath());
        return parameters.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject responseJson)
    {
        // The parsed response is passed back unchanged.
        return responseJson;
    }
    
    @Override
    public void error(CloudError error)
    {
    	super.error(error);
    }


    /**
     * Returns true in case a failed response operation caused by shared content is already shared.
     *
     * @param error The error information.
     * @return true if the error caused by shared content is already shared, otherwise false.
     */
    public static boolean isAlreadySharedError(CloudError error)
    {
        // A null error message yields false. Only a 409 whose body has "already_shared" at
        // error.bad_path..tag matches.
        CPJSONObject json = (error.getErrorMessage() != null) ? CPJSONObject.createFromString(error.getErrorMessage()) : null;
        return error.getErrorCode() == 409 && json != null && "already_shared".equals(json.resolveStringForKeyPath(new Object() {
			// The key path is [error, bad_path, .tag], which differs from the access_error path
			// used by the file requests.
			public ArrayList invoke() {ArrayList result = new ArrayList();result.add("error");result.add("bad_path");result.add(".tag"); return result;}}.invoke()));
    }

}
