/*
 * Creates a folder under the drive root or under a given parent item by POSTing a JSON body with
 * the folder name, an empty folder object and a conflict behaviour. When a path is set it is
 * reduced to an item ID for the URL, and the response becomes a MicrosoftFile tied to this
 * request's owner user ID and token state.
 */
package com.lorvotor.controls;

public class MicrosoftCreateFolderRequest extends MicrosoftRequestBase {

    /**
     POST /drive/root/children

     {
         "name": "...",
         "@microsoft.graph.conflictBehavior": "rename",
         "folder": { }
     }
     */
    private String _newFolderName;
    private String _path;
    private String _conflictBehavior;

    public MicrosoftCreateFolderRequest(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
        super("SharePointCreateFolder", tokenState, onSuccess, onError);

        // Defaults to "rename", so a name clash needs no setup from the caller;
        // setConflictBehavior can change it any time before the body is resolved.
        setConflictBehavior("rename");
    }

    public String setNewFolderName(String newFolderName) {
        _newFolderName = newFolderName;
        return newFolderName;
    }

    public String getNewFolderName() {
        return _newFolderName;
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
        // The body is rebuilt from the current getters each time it is resolved, so setters called
        // beforehand are reflected in it.
        CPJSONObject folderContent = new CPJSONObject();
        folderContent.setValueForKey("name", getNewFolderName());
        folderContent.setJSONForKey("folder", new CPJSONObject());
        folderContent.setValueForKey("@microsoft.graph.conflictBehavior", getConflictBehavior());

        return folderContent.convertToString();
    }

    @Override
    public String resolveAction() {
        /**
           POST /drive/root/children
           POST /drive/items/{parent-item-id}/children
         */

        if (getPath()!=null && getPath().length()>0){
            // A null or empty path targets the root; otherwise MicrosoftFile.extractItemId turns
            // the path into the parent ID, giving drive/items/<id>/children.
            String itemId = MicrosoftFile.extractItemId(getPath());
            return "drive/items/" + itemId + "/children";
        }

        return "drive/root/children";
    }

    @Override
    public Object processJSONResponse(CPJSONObject responseData) {
        return new MicrosoftFile(responseData, getOwnerUserId(), getTokenState().getAdditionalIdentifier());
    }
}
