/*
 * Builds a Dropbox API v2 POST that removes one member, identified by email, from a shared folder
 * or a shared file. The constructor fixes the id, email and target kind, and the later resolve
 * calls only read them. Folders go to remove_folder_member with shared_folder_id and leave_a_copy;
 * files go to remove_file_member_2 with file. The response JSON is returned unchanged.
 */
package com.lorvotor.controls;

public class DropboxSharingRemoveFileMemberRequest extends DropboxRequestBase {
	String _id;
	String _email;
	boolean _isFolderMember;
	
	public DropboxSharingRemoveFileMemberRequest(String id,String email,boolean isFolderMember,
                                                        TokenState tokenState,                                                    
                                                        RequestSuccessBlock payloadBlock, 
                                                        RequestErrorBlock errorBlock)
    {
        super("Dropbox_remove_file_member", tokenState, payloadBlock, errorBlock);
        		this._id = id;
        		this._email = email;
            this._isFolderMember = isFolderMember;
    }

	    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

     public String resolveAction()
    {
        return this._isFolderMember? "sharing/remove_folder_member" : "sharing/remove_file_member_2";
    }


    public String resolveBaseURL()
    {
    	return "https://api.dropboxapi.com/2/";
    }


    public String resolvePostContent() {
        CPJSONObject jsonDict = new CPJSONObject();
        if (_isFolderMember)
        {
            jsonDict.setValueForKey("shared_folder_id", _id);
            // With leave_a_copy set to false, the removed member is not left a copy of the
            // folder's contents.
            jsonDict.setValueForKey("leave_a_copy", false);
        }
        else
        {
            jsonDict.setValueForKey("file", _id);
        }
        
        // Both endpoints take the same member selector, giving for example {"file": id, "member":
        // {".tag": "email", "email": email}} for a file.
        CPJSONObject member = new CPJSONObject();
        member.setValueForKey(".tag", "email");
        member.setValueForKey("email",_email);        
        jsonDict.setValueForKey("member", member.getJSONObject());

        return jsonDict.convertToString();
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

}
