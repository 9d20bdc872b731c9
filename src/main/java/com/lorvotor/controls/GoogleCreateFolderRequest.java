/*
 * Creates a Drive folder by POSTing JSON metadata to the v3 files endpoint and turns the response
 * into a GoogleFile. The folder name and parent id must be set before the request runs, since
 * resolvePostContent reads them when building the body.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class GoogleCreateFolderRequest extends GoogleRequestBase{

    
    private String _newFolderName;
    
    public String setNewFolderName(String value)
    {
        _newFolderName = value;
        return value;
    }
    
    public String getNewFolderName()
    {
        return _newFolderName;
    }
    
    private String _parentFolderId;
    
    public String setParentFolderId(String value)
    {
        _parentFolderId = value;
        return value;
    }
    
    public String getParentFolderId()
    {
        return _parentFolderId;
    }
    
    public GoogleCreateFolderRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("GoogleCreateFolder", tokenState,  successBlock, errorBlock);
    }

    @Override
	public SessionHTTPMethod resolveHTTPMethod()
    {
		return SessionHTTPMethod.POST;
	}

	@Override
	public String resolvePostContent()
    {
		CPJSONObject info = new CPJSONObject();
		info.setValueForKey("name", getNewFolderName());
		
		ArrayList<String> parents = new ArrayList<String>();
		// Drive takes parents as a list; here it always has exactly one entry.
		parents.add(getParentFolderId());
		info.setValueForKey("parents", parents);
		// This MIME type makes Drive create a folder rather than an empty file.
		info.setValueForKey("mimeType", "application/vnd.google-apps.folder");
		
		return info.convertToString();
	}

	@Override
	public String resolveAction()
    {
		return "drive/v3/files";
	}

	@Override
	public Object processJSONResponse(CPJSONObject dic)
    {	    
	    // The token state's additional identifier is carried into the GoogleFile beside the
	    // response fields.
	    return new GoogleFile(dic, getTokenState().getAdditionalIdentifier());
	}
	
	@Override
	public void error(CloudError error)
    {
		super.error(error);
	}
	
}
