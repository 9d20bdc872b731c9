/*
 * GETs the "checkLink" action for one file id and passes the raw string reply to the success
 * callback.
 */
package com.lorvotor.controls;

/** @hidden @internal */
public class LorvotorCheckPublicLinkRequest extends LorvotorAPIRequestBase {


    String _fileId;

    public LorvotorCheckPublicLinkRequest(String fileId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("CheckPublicLink", successBlock, errorBlock);

        _fileId = fileId;
    }

    @Override
    public String resolveAction()
    {
        // The file id is appended without encoding, giving the cloud file document type,
        // "/checkLink/", then the id.
        return  DocumentLink.documentTypeCloudFile + "/checkLink/" + _fileId;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }


    @Override
    public Object processStringResponse(String response) {
        return response;
    }

}
