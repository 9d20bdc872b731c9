package com.lorvotor.controls;

import java.util.ArrayList;

/**
 *
 * A class which represents a request to add a member to an existing shared folder.
 *
 */

public class DropboxSharingAddFolderMemberRequest extends DropboxRequestBase {


    /**
     * Initializes a new instance of the <strong>DropboxSharingAddFolderMemberRequest</strong> class with the specified successBlock, errorBlock, and tokenState values.
     * @param tokenState
     * 			TokenState information. The token is used for authorizing the request against the service.
     * @param successBlock
     * 			The payload block to be executed when the execution has completed successfully.
     * @param errorBlock
     * 			The payload block to be executed when the execution has completed with an error.
     *
     */
    public DropboxSharingAddFolderMemberRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("Dropbox_Sharing_AddFolderMember", tokenState, successBlock, errorBlock);
        
    }

    private String _sharedFolderId = null;
    public String setSharedFolderId(String value) { return _sharedFolderId = value; };
    public String getSharedFolderId() { return _sharedFolderId; };

    private String _memberEmail = null;
    public String setMemberEmail(String value) { return _memberEmail = value; };
    public String getMemberEmail() { return _memberEmail; };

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
        return "sharing/add_folder_member";
    }
    
    @Override
    public String resolveBaseURL()
    {
    	return "https://api.dropboxapi.com/2/";
    }

    @Override
    public String resolvePostContent() {

        // Builds {"shared_folder_id": ..., "members": [{"member": {".tag": "email", "email": ...},
        // "access_level": ...}], "quiet": true} with a single member entry.
        CPJSONObject jsonDict = new CPJSONObject();

        jsonDict.setValueForKey("shared_folder_id", this.getSharedFolderId());

        ArrayList members = new ArrayList();

        CPJSONObject addMember = new CPJSONObject();

        // The email sits one level deeper than in the file-member request, under each entry's
        // "member" key.
        CPJSONObject member = new CPJSONObject();
        member.setValueForKey(".tag", "email");
        member.setValueForKey("email", this.getMemberEmail());
        addMember.setValueForKey("member", member.getJSONObject());

        // Here access_level is a plain string inside the member entry, not a tagged object as in
        // the file-member request.
        addMember.setValueForKey("access_level", DropboxAccessLevelString.convertToString(this.getAccessLevel()));

        members.add(addMember.getJSONObject());

        jsonDict.setValueForKey("members", members);

        // quiet is always true, and no setter changes it.
        jsonDict.setValueForKey("quiet", true);

        return jsonDict.convertToString();
    }

    /**
     * The parsed response is passed back unchanged as the CPJSONObject itself.
     */
    public Object processJSONResponse(CPJSONObject responseJson) {
        return responseJson;
    }

    
    public void error(CloudError error)
    {
    	super.error(error);
    }
}
