/*
 * Moves a file item with a PATCH whose body sets parentReference.id to the destination, so the
 * item's parent becomes the folder with that id.
 */
package com.lorvotor.controls;

public class MicrosoftMoveFileRequest
    extends MicrosoftFileRequest
{
    public MicrosoftMoveFileRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(new Object() { public String invoke(){ return "MS_MoveFile";} }.invoke(), tokenState, successBlock, errorBlock);
    }

    @Override 
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.PATCH;
    }

    @Override 
    public String resolvePostContent() {
        // The destination is placed between the quotes exactly as given, so it must be a bare item
        // id.
        return new Object() { public String invoke(){return "{\"parentReference\": {\"id\": \"" + getDestinationPath() + "\"}}";} }.invoke();
    }
}
