/*
 * Looks up a cloud file record by user id, provider id and encoded path identifier. A JSON reply
 * becomes a GenericCloudFile; a 404 becomes a successful null result.
 */
package com.lorvotor.controls;

public class LorvotorCheckIfCloudFileAlreadyExists extends LorvotorAPIRequestBase {
    
    GenericCloudFile _file;
    
    public LorvotorCheckIfCloudFileAlreadyExists(GenericCloudFile file, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("CheckEmCloudFileAlreadyExists", successBlock, errorBlock);
        _file = file;
    }
    
    @Override
    public String resolveAction() {
        // The path identifier is URL-encoded because it may contain slashes; the two ids are
        // inserted as they are.
        return DocumentLink.documentTypeCloudFile + "/find/" + _file.getUserId() + "/" + _file.getProviderId() + "/" +  NativeRequestUtility.utility().uRLEncodeString(_file.getPathIdentifier());
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }
    
    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.JSON;
    }

    
    @Override
    public Object processJSONResponse(CPJSONObject object) {
        GenericCloudFile cloudFile = new GenericCloudFile(object);
        
        return cloudFile;
    }
    
    @Override
    public void error(final CloudError error) {
        
        // A 404 means no such file exists, so it is reported as success with null; any other code
        // goes through normal error handling.
        if(error.getErrorCode() == 404) {
            
            success(null);
        } else {
            
            super.error(error);
        }
         
    }
    
}
