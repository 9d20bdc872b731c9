/*
 * Shared GET request for the user file variants. Subclasses pick the path segment that follows
 * "UserFile/" and decide whether the load is full. On a reply, a full load first calls
 * EMMemberManager.reset(false), and the JSON is then wrapped in an EMUserFile.
 */
package com.lorvotor.controls;

public abstract class LorvotorGetUserFileRequestBase extends LorvotorAPIRequestBase
{
    public LorvotorGetUserFileRequestBase(String name, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(name, success, error);
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    /**
     * The returned segment completes the action, so "GetFull" gives "UserFile/GetFull".
     */
    protected abstract String resolveMethod();

    public String resolveAction()
    {
        return "UserFile/"  + resolveMethod();
    }

    protected boolean getIsFull()
    {
        return false;
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        // The reset runs before the EMUserFile is created from the reply.
        if (getIsFull())
        {
            EMMemberManager.reset(false);
        }
        
        return  new EMUserFile(json);
    }

    public void error(CloudError error)
    {
        super.error(error);
    }
}
