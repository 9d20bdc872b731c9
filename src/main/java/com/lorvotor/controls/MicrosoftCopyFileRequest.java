/*
 * Builds a POST that copies the item addressed by the inherited action, appending "/copy" to it
 * and sending a parentReference body that holds the destination path and drive ID.
 */
package com.lorvotor.controls;

public class MicrosoftCopyFileRequest extends MicrosoftFileRequest {

    private String _destinationDriveId;

    public String setDestinationDriveId(String destinationDriveId) {
        _destinationDriveId = destinationDriveId;
        return destinationDriveId;
    }

    public String getDestinationDriveId() {
        return _destinationDriveId;
    }

    public MicrosoftCopyFileRequest(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
        super("MS_CopyFile", tokenState, onSuccess, onError);
    }

    @Override
    public String resolveAction() {
        return super.resolveAction() + "/copy";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public Object processJSONResponse(CPJSONObject responseData) {
        return new MicrosoftAccountUserInfo(responseData);
    }

    /**
     * Values are inserted as they are; for example, path "F1" and drive "D2" give
     * {"parentReference": {"id": "F1", "driveId": "D2"}}, and an unset drive ID is written as the
     * text null.
     */
    @Override
    public String resolvePostContent(){
        // The body puts the destination path under parentReference.id and the destination drive ID
        // under parentReference.driveId.
        return "{" +
                "\"parentReference\": " +
                "{\"id\": \"" + getDestinationPath() + "\", " +
                "\"driveId\": " + "\"" + getDestinationDriveId() + "\"}" +
                "}";
    }
}
