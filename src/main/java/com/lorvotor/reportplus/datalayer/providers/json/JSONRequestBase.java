/*
 * Abstract OAuth request whose action comes from a settable path and whose parameters come from a
 * settable map. The JSON response is handed back unchanged.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.OAuthRequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.TokenState;

import java.util.HashMap;

public abstract class JSONRequestBase extends OAuthRequestBase {

    private String _path;
    public String setPath(String value) {
        _path = value;
        return value;
    }
    public String getPath() {
        return _path;
    }

    private HashMap _parameters;
    public HashMap setParameters(HashMap value) {
        _parameters = value;
        return value;
    }
    public HashMap getParameters() {
        return _parameters;
    }
    
    /**
     * Parameters start as an empty map, so resolveParams returns null only if setParameters(null)
     * is called.
     */
    public JSONRequestBase(String url, TokenState tokenState, RequestSuccessBlock successCallback, RequestErrorBlock errorCallback) {
        super(url, tokenState, successCallback, errorCallback);
        setParameters(new HashMap());
    }

    /**
     * The path must be set before the request resolves its action, otherwise null is returned.
     */
    @Override
    public String resolveAction() {
        return getPath();
    }

    @Override
    public HashMap resolveParams() {
        return getParameters();
    }

    /**
     * Returns the parsed object itself, with no transformation.
     */
    @Override
    public Object processJSONResponse(CPJSONObject data) {
        return data;
    }

}
