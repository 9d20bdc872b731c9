/*
 * Moves a Drive file to the trash by setting its trashed flag rather than deleting it. The call
 * goes out as POST with an X-HTTP-Method-Override header of PATCH, so the server treats it as a
 * partial update of the file's metadata.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleTrashFileRequest extends GoogleRequestBase {
	
	public GoogleTrashFileRequest(TokenState state, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super("GoogleTrashFile", state, successBlock, errorBlock);
	}
	
	private String _fileId;
	
	public String setFileId(String value) {
		_fileId = value;
		return value;
	}
	
	public String getFileId() {
		return _fileId;
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}
	
	@Override
	public HashMap resolveAdditionalHeaderFields() {
		HashMap map = new HashMap();
		map.put("X-HTTP-Method-Override", "PATCH");
		return map;
	}
	
	@Override
	public String resolvePostContent() {
		CPJSONObject obj = new CPJSONObject();
		// The body is {"trashed": true}, and no other metadata field is sent.
		obj.setValueForKey("trashed", true);
		return obj.convertToString();
	}
	
	@Override
	public String resolveAction() {
		// The file ID must be set before this resolves, or the path ends without an ID.
		return "drive/v3/files/" + getFileId();
	}
	
	@Override
	public void error(CloudError error) {
		super.error(error);
	}
	
}
