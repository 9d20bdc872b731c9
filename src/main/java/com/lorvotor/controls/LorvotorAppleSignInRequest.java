/*
 * Exchanges a native Apple sign-in authorization code for a token by posting a form to the token
 * action. resolveParams builds the grant from the Lorvotor OAuth keys resolved for this context
 * and adds the stored auth code. When the JSON reply arrives, processJSONResponse adds the Apple
 * id token to it, plus the user's names when they were given. The success callback then sees one
 * object holding both the server's fields and the Apple-supplied ones.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorAppleSignInRequest extends LorvotorRequestBase
{
    //Variables
    String _authCode;
    String _idToken;
    String _givenName;
    String _familyName;

    //Methods
    public LorvotorAppleSignInRequest(String contextId, String authCode, String idToken, String givenName, String familyName, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, "APPLE_TOKEN", null, success, error);

        _authCode = authCode;
        _idToken = idToken;
        _givenName = givenName;
        _familyName = familyName;
    }

    @Override
    public String resolveAction()
    {
        return "token";
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    public SessionContentType resolveContentType()
    {
        return SessionContentType.URLENCODE_FORM;
    }

    @Override
    public boolean uRLEncodeParams()
    {
        return false;
    }

    @Override
    public HashMap resolveParams()
    {
        // Scope and client id come from the OAuth keys resolved for the Lorvotor provider in
        // this context.
        LorvotorOAuthProvider provider = new LorvotorOAuthProvider(RequestDelegateManager.utility(getContextId()).getOAuthDelegate().resolveKeys(CloudProviderType.LORVOTOR));

        HashMap params = new HashMap();

        // grant_type selects the native Apple flow. Only the auth code goes to the server; the id
        // token and names are held locally until the response arrives.
        params.put("grant_type", "apple_signin_native");
        params.put("scope", provider.getScope());
        params.put("client_id", provider.getClientID());
        params.put("app_id", LorvotorAPIRequestBase.getAppleAppId());
        params.put("auth_code", _authCode);

        return params;
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        //Adding additional params here at the end of the authCode dance...
        if (json != null && _idToken != null)
        {
            json.setValueForKey("id_token", _idToken);

            // family_name is copied only together with given_name, so it is added only when a
            // given name is present, even if the family name itself is null.
            if (_givenName != null)
            {
                json.setValueForKey("given_name", _givenName);
                json.setValueForKey("family_name", _familyName);
            }
        }

        return json;
    }

    @Override
    public void error(CloudError cloudError)
    {
        super.error(cloudError);
    }

    @Override
    public boolean paramsInRequestURL()
    {
        return false;
    }
}

//END CLASS
