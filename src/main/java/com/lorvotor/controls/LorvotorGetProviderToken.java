/*
 * Reads the user's external provider tokens with a GET to "v1/me/externaltokens", using the given
 * TokenState through the authorization request base. Each entry of the reply's "results" list
 * becomes a TokenObject. That object also gets snake_case copies of its camelCase token fields,
 * and the list of tokens is the result.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorGetProviderToken extends LorvotorAuthorizationAPIRequestBase
{
    public LorvotorGetProviderToken(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("IG_GetToken", state, success, error);
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        ArrayList results = json.resolveListForKey("results");
        ArrayList<TokenObject> tokens = new ArrayList<TokenObject>();
        
        for (int i = 0; i < results.size(); i++)
        {
            Object jsonObject = results.get(i);
            CPJSONObject tokenJson = CPJSONObject.createFromJSONObject(jsonObject);
            TokenObject token = new TokenObject(tokenJson);
            // The copies read from the token itself, so the TokenObject must exist first. For
            // example, "accessToken" is copied to "access_token", and the same is done for the
            // refresh token and token type.
            token.add("access_token", token.resolveStringForKey("accessToken"));
            token.add("refresh_token", token.resolveStringForKey("refreshToken"));
            token.add("token_type", token.resolveStringForKey("tokenType"));
            tokens.add(token);
        }
        
        return tokens;
    }
    
    /**
     * Only forwards to the base error handling and adds nothing of its own.
     */
    public void error(CloudError error)
    {
        super.error(error);
    }

    public String resolveAction()
    {
        return "v1/me/externaltokens";
    }
}
