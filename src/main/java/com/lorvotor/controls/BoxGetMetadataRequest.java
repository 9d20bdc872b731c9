/*
 * Fetches the details of a Box file or folder by id and returns them as a BoxFile. The file type
 * picks the endpoint: only the exact string folder selects folders/{id}, and any other value, null
 * included, selects files/{id}. Set both id and type before execution.
 */
package com.lorvotor.controls;

public class BoxGetMetadataRequest extends BoxRequestBase {
	public BoxGetMetadataRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super("Box_GetMetadata", tokenState, successBlock, errorBlock);
	}
	
	private String _fileId;
	public String setFileId(String Value)
	{
		return _fileId = Value;
	}
	public String getFileId()
	{
		return _fileId;
	}

	private String _fileType;
	public String setFileType(String Value)
	{
		return _fileType = Value;
	}
	public String getFileType()
	{
		return _fileType;
	}
	
	@Override
    public String resolveAction() {
		if("folder".equals(getFileType()))
			return "folders/" + getFileId();

        return "files/" + getFileId();
    }

	@Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }
	
	@Override
	public Object processJSONResponse(CPJSONObject responseJson) {
		BoxFile boxFile = new BoxFile(responseJson, getTokenState().getAdditionalIdentifier());
		return boxFile;
	}
}
