/*
 * Opens an upload session by POSTing to the given path plus "/createUploadSession" with a body
 * that sets only the conflict behaviour, and passes the service's JSON reply back as it is.
 * Callers set the path before the request is sent, and the conflict behaviour defaults to
 * "rename".
 */
package com.lorvotor.controls;

public class MicrosoftCreateUploadSessionRequest extends MicrosoftRequestBase {

    /**
     POST {path}/createUploadSession

     {
         "item": {
             "@microsoft.graph.conflictBehavior": "rename"
         }
     }
     */

    private String _path;
    private String _conflictBehavior;

    public MicrosoftCreateUploadSessionRequest(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
        super("OneDriveCreateUploadSession", tokenState, onSuccess, onError);

        setConflictBehavior("rename");
    }

    public String setPath(String path) {
        _path = path;
        return path;
    }

    public String getPath() {
        return _path;
    }

    public String setConflictBehavior(String conflictBehavior) {
        _conflictBehavior = conflictBehavior;
        return conflictBehavior;
    }

    public String getConflictBehavior() {
        return _conflictBehavior;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public SessionContentType resolveContentType(){
        return SessionContentType.JSON;
    }

    @Override
    public String resolvePostContent(){
        // With the default setting the body is {"item": {"@microsoft.graph.conflictBehavior":
        // "rename"}}.
        CPJSONObject uploadContent = new CPJSONObject();

        CPJSONObject item = new CPJSONObject();
        item.setValueForKey("@microsoft.graph.conflictBehavior", getConflictBehavior());

        uploadContent.setJSONForKey("item", item);
        return uploadContent.convertToString();
    }

    /**
     * The path is used verbatim as the prefix, so it must already be in one of the addressing
     * forms shown; a null path produces the text "null/createUploadSession".
     */
    @Override
    public String resolveAction() {
        /**
         POST /drive/items/{parent-item-id}:/{filename}:/createUploadSession
         POST /drive/root:/{folder-path}/{filename}:/createUploadSession
         */

        return getPath() + "/createUploadSession";
    }

    @Override
    public Object processJSONResponse(CPJSONObject responseData) {
        // The upload session description is returned unchanged.
        return responseData;
    }
}
