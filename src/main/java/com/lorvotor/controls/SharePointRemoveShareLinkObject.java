/*
 * Builds an authenticated POST to the SharePoint ShareLink call of one list item, removing a
 * single invitee from a sharing link. The item URL, and the list and item ids in the query, all
 * come from the one path identifier passed to the constructor and are parsed by SharePointFile.
 * Callers set the link kind, role, share id and invitee fields before the request runs, because
 * resolvePostContent reads them when the body is built. Unset fields keep the Java defaults of 0,
 * false or null. The reply is handed back as a plain string.
 */
package com.lorvotor.controls;

import java.util.HashMap;

import org.json.JSONObject;

public class SharePointRemoveShareLinkObject extends SharePointRequestBase
{
    public SharePointRemoveShareLinkObject(String pathIdentifier, TokenState state, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("SharePointRemoveShareObject", state, successBlock, errorBlock);
        setPathIdentifier(pathIdentifier);
    }

    private String _pathIdentifier;
    public String setPathIdentifier(String value)
    {
        return this._pathIdentifier = value;
    }
    public String getPathIdentifier()
    {
        return _pathIdentifier;
    }

    /**
     * Each setter returns the value it stores, so a set can be used inline.
     */
    private int _linkKind;
    public int setLinkKind(int value) {
        return _linkKind = value;
    }
    public int getLinkKind() {
        return _linkKind;
    }
    private int _role;
    public int setRole(int value) {
        return _role = value;
    }
    public int getRole() {
        return _role;
    }
    private String _shareId;
    public String setShareId(String value) { return this._shareId = value; }
    public String getShareId() { return _shareId; }
    private int _id;
    public int setId(int value) {
        return _id = value;
    }
    public int getId() {
        return _id;
    }
    private String _loginName;
    public String setLoginName(String value) {
        return this._loginName = value;
    }
    public String getLoginName() {
        return this._loginName;
    }
    private String _name;
    public String setName(String value) {
        return this._name = value;
    }
    public String getName() {
        return this._name;
    }
    private boolean _isExternal;
    public boolean setIsExternal(boolean value) {
        return _isExternal = value;
    }
    public boolean getIsExternal() { return _isExternal; }
    private int _principalType;
    public int setPrincipalType(int value) {
        return _principalType = value;
    }
    public int getPrincipalType() {
        return _principalType;
    }
    private String _email;
    public String setEmail(String value) {
        return this._email = value;
    }
    public String getEmail() { return _email; }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() { return SessionHTTPMethod.POST; }

    @Override
    public HashMap resolveAdditionalHeaderFields() {
        HashMap headers = new HashMap();

        headers.put("Accept", "application/json;odata=verbose");
        headers.put("Content-Type", "application/json;odata=verbose");

        return headers;
    }

    /**
     * Overrides the base class's site path plus _api form, so the site path plays no part in this
     * request's URL.
     */
    @Override
    public String resolveBaseURL() {
        return SharePointFile.getItemByIdUrl(this.getPathIdentifier());
    }

    @Override
    public String resolveAction() {
        // Passes the list id as @a1 and the item id as @a2, both parsed from the path identifier.
        return "/ShareLink?@a1=" + SharePointFile.extractListId(this.getPathIdentifier()) + "&@a2=" + SharePointFile.extractListItemId(this.getPathIdentifier());
    }

    @Override
    public String resolvePostContent() {
        // Numbers and the isExternal flag are written as quoted strings, except principalType.
        // Text fields go through String.valueOf and JSONObject.quote, so an unset name becomes the
        // quoted text "null". For example, linkKind 2, role 1, id 7 and no login name give
        // "linkKind":"2","role":"1","id":"7","loginName":"null".
        return "{\"request\":{\"createLink\":true,\"settings\":{\"linkKind\":\"" + this.getLinkKind() + "\"," +
                "\"expiration\":null,\"role\":\"" + this.getRole() + "\",\"restrictShareMembership\":true," +
                "\"shareId\":\"" + this.getShareId() + "\"," +
                "\"inviteesToRemove\":{\"results\":[{\"id\":\"" + this.getId() + "\",\"loginName\":" + JSONObject.quote(String.valueOf(getLoginName())) + ",\"name\":" + JSONObject.quote(String.valueOf(this.getName())) + "," +
                "\"isExternal\":\"" + getIsExternal() + "\",\"principalType\":" + this.getPrincipalType() + ",\"email\":" + JSONObject.quote(String.valueOf(this.getEmail())) + "}]}}," +
                "\"emailData\":{\"body\":\"\"}}}";
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }

    @Override
    public void error(CloudError error) {
        super.error(error);
    }
}
