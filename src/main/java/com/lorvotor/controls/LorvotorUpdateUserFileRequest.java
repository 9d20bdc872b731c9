/*
 * Updates a user file by POSTing its serialized form to UserFile/Update.
 */
package com.lorvotor.controls;

public class LorvotorUpdateUserFileRequest extends LorvotorAPIRequestBase

{
    public LorvotorUpdateUserFileRequest(EMUserFile userFile, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("UpdateUserFile", success, error);
        _userFile = userFile;
    }

    EMUserFile _userFile;

    // region IURLRequest Methods

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolvePostContent() {
        return _userFile.convertToString();
    }

    /**
     * Only delegates to the base error handling and adds no behavior of its own.
     */
    public void error(CloudError wrapper)
    {
        super.error(wrapper);
    }

    public String resolveAction() {return "UserFile/Update";}

    // endregion
}
