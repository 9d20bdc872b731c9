package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A class which represents a request to get the metadata information on a shared file.
 *
 */
public class DropboxSharingGetFileMetadataRequest  extends DropboxRequestBase {



    /**
     * Initializes a new instance of the <strong>DropboxSharingGetFileMetadataRequest</strong> class with the specified errorBlock, successBlock, and tokenState values.
     * @param tokenState
     * 			TokenState information. The token is used for authorizing the request against the service.
     * @param successBlock
     * 			The payload block to be executed when the execution has completed successfully.
     * @param errorBlock
     * 			The payload block to be executed when the execution has completed with an error.
     *
     */
    public DropboxSharingGetFileMetadataRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)    {
    	super("Dropbox_Sharing_GetFileMetadata", tokenState, successBlock, errorBlock);
        // Field initializers run before the constructor body, so the "= null" on the declaration
        // below does not undo this list. addAction and resolvePostContent rely on it being
        // non-null.
        _actions = new ArrayList();

    }

    private String _file = null;
    public String setFile(String value) { return _file = value; };
    public String getFile() { return _file; };

    private ArrayList _actions = null;

    /**
     * Adds custom file action on shared file.
     *
     * @param action The custom file action.
     */
    public void addAction(DropboxFileAction action)
    {
        // Each action is stored as its string form when added. Adding the same action twice keeps
        // both entries.
        _actions.add(DropboxFileActionString.convertToString(action));
    }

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
        return "sharing/get_file_metadata";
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
        parameters.setValueForKey("file", this.getFile());

        // An empty list leaves the actions key out entirely instead of sending an empty array.
        if (_actions.size() > 0)
        {
            parameters.setValueForKey("actions", _actions);
        }
        return parameters.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject responseJson) {
        // Wraps the response together with the email and user id from the token state, so
        // getTokenState().getUserInfo() must be non-null here.
        return new DropboxFilePermissions(responseJson,this.getTokenState().getUserInfo().getEmail(),this.getTokenState().getUserInfo().getUserId());

    }
    
    @Override
    public void error(CloudError error)
    {
    	super.error(error);
    }


    /**
     * Returns true in case a failed response operation caused by folder entering is also not a file.
     *
     * @param error The error information.
     * @return true if the error caused by folder entering is also not a file to add, otherwise false
     */
    public static boolean isIsFolderError(CloudError error)
    {
        // A null error message yields false. Only a 409 whose body has "is_folder" at
        // error.access_error..tag matches.
        CPJSONObject json = (error.getErrorMessage() != null) ? CPJSONObject.createFromString(error.getErrorMessage()) : null;
        return error.getErrorCode() == 409 && json != null && "is_folder".equals(json.resolveStringForKeyPath(new Object() {
			public ArrayList invoke() {ArrayList result = new ArrayList();result.add("error");result.add("access_error");result.add(".tag"); return result;}}.invoke()));
    }

}
