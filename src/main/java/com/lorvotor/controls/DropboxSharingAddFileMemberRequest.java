package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A class which represents a request to add a shared file for given user .
 *
 */
public class DropboxSharingAddFileMemberRequest extends DropboxRequestBase
{


    /**
     * Initializes a new instance of the <strong>DropboxSharingAddFileMemberRequest</strong> class with the specified errorBlock, successBlock, and tokenState values.
     * @param tokenState
     * 			TokenState information. The token is used for authorizing the request against the service.
     * @param successBlock
     * 			The payload block to be executed when the execution has completed successfully.
     * @param errorBlock
     * 			The payload block to be executed when the execution has completed with an error.
     *
     */
    public DropboxSharingAddFileMemberRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("Dropbox_Sharing_AddFileMember", tokenState, successBlock, errorBlock);

    }

    private String _file = null;
    public String setFile(String value) { return _file = value; };
    public String getFile() { return _file; };

    private String _email = null;
    public String setEmail(String value) { return _email = value; };
    public String getEmail() { return _email; };

    private DropboxAccessLevel _accessLevel = null;
    public DropboxAccessLevel setAccessLevel(DropboxAccessLevel value) { return _accessLevel = value; };
    public DropboxAccessLevel getAccessLevel() { return _accessLevel; };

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
        return "sharing/add_file_member";
    }
    
    @Override
    public String resolveBaseURL()
    {
    	return "https://api.dropboxapi.com/2/";
    }

    @Override
    public String resolvePostContent()
    {
        // Builds {"file": ..., "members": [{".tag": "email", "email": ...}], "access_level":
        // {".tag": ...}, "quiet": true}, so each request adds exactly one member, identified by
        // email.
        CPJSONObject parameters = new CPJSONObject();
        parameters.setValueForKey("file", this.getFile());
        ArrayList members = new ArrayList();
        CPJSONObject fileMember = new CPJSONObject();
        fileMember.setValueForKey(".tag", "email");
        fileMember.setValueForKey("email", this.getEmail());
        // The list holds the JSON object returned by getJSONObject, not the CPJSONObject wrapper,
        // the same way access_level is added below.
        members.add(fileMember.getJSONObject());
        parameters.setValueForKey("members", members);
        CPJSONObject accessJson = new CPJSONObject();
        // Unlike the folder-member request, access_level here is an object carrying the level
        // under ".tag", not a bare string.
        accessJson.setValueForKey(".tag", DropboxAccessLevelString.convertToString(this.getAccessLevel()));
        parameters.setValueForKey("access_level", accessJson.getJSONObject());
        // quiet is always sent as true, and no setter changes it.
        parameters.setValueForKey("quiet", true);
        return parameters.convertToString();
    }
    
    @Override
    public Object processJSONResponse(CPJSONObject responseJson) {
        return responseJson;
    }
    
    @Override
    public void error(CloudError error)
    {
    	super.error(error);
    }
    
    /**
     * Returns true in case a failed response operation caused by file entering is also folder.
     *
     * @param error The error information.
     * @return true if the error caused by file is entering is also folder, otherwise false
     */
    public static boolean isIsFolderError(CloudError error)
    {
        // A null error message yields false without parsing. Only a 409 whose body has "is_folder"
        // at error.access_error..tag matches.
        CPJSONObject json = (error.getErrorMessage() != null) ? CPJSONObject.createFromString(error.getErrorMessage()) : null;
        // The anonymous class only builds the key path [error, access_error, .tag] inline.
        return error.getErrorCode() == 409 && json != null && "is_folder".equals(json.resolveStringForKeyPath(new Object() {
			public ArrayList invoke() {ArrayList result = new ArrayList();result.add("error");result.add("access_error");result.add(".tag"); return result;}}.invoke()));
    }

}
