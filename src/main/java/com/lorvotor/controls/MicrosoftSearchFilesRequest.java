/*
 * Searches for items matching a text query, either across the whole drive or under one item given
 * by setPath. setQuery and setPath must be called before the action is built, and the request is a
 * GET whose action holds the encoded query. Each entry in the response's "value" list becomes a
 * MicrosoftFile tagged with the owner user id and the token's additional identifier, and the files
 * are returned as a list.
 */
package com.lorvotor.controls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MicrosoftSearchFilesRequest
    extends MicrosoftRequestBase
{
    private String _query;

    private String _path;

    public MicrosoftSearchFilesRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(new Object() { public String invoke(){ return "OneDriveSearchFiles";} }.invoke(), tokenState, successBlock, errorBlock);
    }

    public String setQuery(String value) {
        _query = value;
        return value;
    }

    public String getQuery() {
        return _query;
    }

    public String setPath(String value) {
        _path = value;
        return value;
    }

    public String getPath() {
        return _path;
    }

    @Override 
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    /**
     * With a non-empty path, the search runs under that item, and the path is used as an item id.
     * Otherwise it searches the whole drive. The query goes between single quotes, with apostrophes
     * doubled and the text URL-encoded, e.g.
     * "budget" gives "drive/root/search(q='budget')".
     */
    @Override 
    public String resolveAction() {
        if (this.getPath() != null && this.getPath().length() != 0) {
            return new Object() { public String invoke(){return "drive/items/" + getPath() + "/" +new Object() { public String invoke(){ return "search(q='";} }.invoke() + encodeQuery(getQuery()) + new Object() { public String invoke(){ return "')";} }.invoke();} }.invoke();
        }
        return new Object() { public String invoke(){return new Object() { public String invoke(){ return "drive/root/search(q='";} }.invoke() + encodeQuery(getQuery()) + new Object() { public String invoke(){ return "')";} }.invoke();} }.invoke();
    }

    /**
     * Apostrophes are doubled first so they stay inside the quoted literal. The text is then
     * URL-encoded as UTF-8, and the form-style "+" for a space becomes "%20": "Bob's plan" becomes
     * "Bob''s plan", then "Bob%27%27s+plan", then "Bob%27%27s%20plan". A literal plus in the query
     * is already encoded as %2B, so only spaces change.
     */
    private static String encodeQuery(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value.replace("'", "''"), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    @Override 
    public Object processJSONResponse(CPJSONObject jsonResponse) {
        ArrayList files = new ArrayList();
        ArrayList jsonFiles = jsonResponse.resolveListForKey(new Object() { public String invoke(){ return "value";} }.invoke());
        int count = jsonFiles.size();
        for (int i = 0; i < count; i++) {
            MicrosoftFile msFile = new MicrosoftFile(CPJSONObject.createFromJSONObject(jsonFiles.get(i)), this.getOwnerUserId(), this.getTokenState().getAdditionalIdentifier());
            files.add(msFile);
        }
        return files;
    }

    @Override 
    public void error(CloudError errorObject) {
        super.error(errorObject);
    }

}
