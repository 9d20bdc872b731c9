/*
 * Copies a Drive file into a destination folder, asking for only the copy's id and parents back.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleCopyFileRequest extends  GoogleFileRequest {

	public GoogleCopyFileRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock){
        super("Google_CopyFile", tokenState, successBlock, errorBlock);
    }
	
	@Override
	public HashMap resolveParams()
    {
		HashMap params = super.resolveParams();
        // The destination path is sent as the parent to add.
        params.put("addParents", getDestinationPath());
        
        // minimum field list to request
        params.put("fields", "id, parents");

        return params;
    }
	
	
}
