/*
 * POSTs a JSON body to the "TinyUrl" action that registers an id for a path, with an expiry only
 * when one was set.
 */
package com.lorvotor.controls;

/** @hidden @internal */
public class LorvotorAddTinyUrlRequest extends LorvotorAPIRequestBase {
    
    String _id;
    String _path;
    long _expirationDate;
    /**
     * Records whether an expiry was given, so a zero value is still sent when set and "expire" is
     * left out when never set.
     */
    boolean _dateSet = false;

    public LorvotorAddTinyUrlRequest(String id, String path, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("LorvotorAddTinyUrl", successBlock, errorBlock);
        
        _id = id;
        _path = path;
    }
    
    public long setExpirationDate(long expirationDate) {
        
        _dateSet = true;
        _expirationDate = expirationDate;
        return _expirationDate;
    }
    
    public long getExpirationDate() {
        return _expirationDate;
    }
    
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public String resolvePostContent()
    {
        CPJSONObject postBody = new CPJSONObject();
        postBody.setValueForKey("id", _id);
        postBody.setValueForKey("path", _path);
        // With id "a", path "p" and no expiry the body holds only "id" and "path"; after
        // setExpirationDate it also holds "expire" with that long value.
        if (_dateSet) {
            postBody.setValueForKey("expire", _expirationDate);
        }
        return postBody.convertToString();
    }
    
    @Override
    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }
    
    @Override
    public String resolveAction()
    {
        return "TinyUrl";
    }
}
