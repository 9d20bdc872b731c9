/*
 * Builds the login request. In normal mode it POSTs a JSON body with the user name, password and a
 * fixed product name to the login service path and turns the JSON reply into an RPCookie. In
 * enterprise mode it uses an empty action, sends no body, expects a string reply, and builds the
 * cookie from the stored user name and password, which are also exposed through resolveUserName
 * and resolvePassword.
 */
package com.lorvotor.controls;

public class RPLoginRequest extends RPRequestBase
{
    
    String _un;
    String _pw;
    boolean _enterprise;
    
    public RPLoginRequest(String un, String pw, boolean enterprise, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        super("RPLogin", successBlock, errorBlock);
        this._un = un;
        this._pw = pw;
        this._enterprise = enterprise;
    }

    @Override
    protected boolean getIsEnterprise()
    {
        return this._enterprise;
    }

    @Override
    public String resolveAction()
    {
        // Enterprise login uses an empty action path instead of the login service path.
        if (this._enterprise) return "";
        return "api/loginService/login";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public String resolvePostContent()
    {
        // Enterprise login sends no POST body; only the normal path builds the JSON credentials.
        if (this._enterprise) return null;
        
        CPJSONObject obj = new CPJSONObject();
        
        obj.setValueForKey("UserName", this._un);
        obj.setValueForKey("Password", this._pw);
        obj.setValueForKey("Product", "ReportPlus");

        return obj.convertToString();
    }
    
    @Override
    public SessionResponseType resolveResponseType()
    {
        if (this._enterprise) return SessionResponseType.STRING;
        return SessionResponseType.JSON;
    }

    @Override
    public Object processStringResponse(String response)
    {
        // The string reply's content is not read; the cookie is built from the credentials this
        // request was created with.
        return new RPCookie(this._un, this._pw);
    }

    @Override
    public Object processJSONResponse(CPJSONObject json)
    {
        return new RPCookie(json);
    }

    @Override
    public String resolveUserName()
    {
        return this._un;
    }

    @Override
    public String resolvePassword()
    {
        return this._pw;
    }
    
}
