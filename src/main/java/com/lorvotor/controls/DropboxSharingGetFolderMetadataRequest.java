package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A class which represents a request to get the metadata information on a shared folder.
 *
 */
public class DropboxSharingGetFolderMetadataRequest extends DropboxRequestBase {



    /**
     * Initializes a new instance of the <strong>DropboxSharingGetFolderMetadataRequest</strong> class with the specified errorBlock, successBlock, and tokenState values.
     * @param tokenState
     * 			TokenState information. The token is used for authorizing the request against the service.
     * @param successBlock
     * 			The payload block to be executed when the execution has completed successfully.
     * @param errorBlock
     * 			The payload block to be executed when the execution has completed with an error.
     *
     */
    public DropboxSharingGetFolderMetadataRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("Dropbox_Sharing_GetFolderMetadata", tokenState, successBlock, errorBlock);
        // Created here because the field declaration has no initializer. addAction and
        // resolvePostContent assume a non-null list.
        _actions = new ArrayList();
        
    }

    private String _sharedFolderId = null;
    public String setSharedFolderId(String value) { return _sharedFolderId = value; };
    public String getSharedFolderId() { return _sharedFolderId; };

    private ArrayList _actions;

    /**
     * Adds custom folder action on shared folder.
     *
     * @param action The custom folder action.
     */
    public void addAction(DropboxFolderAction action)
    {
        // Actions are stored as strings at add time, and duplicates are kept.
        _actions.add(DropboxFolderActionString.convertToString(action));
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
        return "sharing/get_folder_metadata";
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
        parameters.setValueForKey("shared_folder_id", this.getSharedFolderId());

        // With no actions added, the actions key is omitted rather than sent empty.
        if (_actions.size() > 0)
        {
            parameters.setValueForKey("actions", _actions);
        }
        return parameters.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject responseJson) {
        // Builds the same DropboxFilePermissions wrapper as the file metadata request, so the
        // token state's user info must be non-null.
        return new DropboxFilePermissions(responseJson,this.getTokenState().getUserInfo().getEmail(),this.getTokenState().getUserInfo().getUserId());
    }

    @Override
    public void error(CloudError error)
    {
    	super.error(error);
    }

}
