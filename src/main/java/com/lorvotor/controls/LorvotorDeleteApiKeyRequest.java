/*
 * Sends DELETE to "token/my/<keyId>" for one API key; the error override only calls the base error
 * handling.
 */
package com.lorvotor.controls;

/** @hidden @internal */
public class LorvotorDeleteApiKeyRequest extends LorvotorAPIRequestBase {
    String _keyId;
    public LorvotorDeleteApiKeyRequest(String keyId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("DeleteApiKey", successBlock, errorBlock);
        _keyId = keyId;
    }
    public String resolveAction()
    {
        return "token/my/" + _keyId;
    }
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.DELETE;
    }
    public void error(final CloudError error)
    {
        super.error(error);
    }
}
