/*
 * Typed accessors over a key-value backing store that describes a catalog resource. Each property
 * reads or writes one JSON key, such as name, path, url or headers, in either a fresh object or
 * one built from preloaded JSON. Setters return the value they were given, so a call can be used
 * as an expression.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDataCatalogResource extends BackingStoreObjectBase
{
    public RevealDataCatalogResource(){}
    /**
     * Starts from preloaded JSON, which the getters read until a setter overwrites a key.
     */
    public RevealDataCatalogResource(CPJSONObject preloadedData){super(preloadedData);}

    /**
     * Each key string is the stored field name, so changing one makes the getters miss data saved
     * under the old key.
     */
    public String setName(String value) { this.setValueForKey("name", value); return value; }
    public String getName() { return this.resolveStringForKey("name"); }
    public String setPath(String value) { this.setValueForKey("path", value); return value; }
    public String getPath() { return this.resolveStringForKey("path"); }
    public String setPublicLinkId(String value) { this.setValueForKey("publicLinkId", value); return value; }
    public String getPublicLinkId() { return this.resolveStringForKey("publicLinkId"); }
    public String setResourceId(String value) { this.setValueForKey("resourceId", value); return value; }
    public String getResourceId() { return this.resolveStringForKey("resourceId"); }
    public String setProvider(String value) { this.setValueForKey("provider", value); return value; }
    public String getProvider() { return this.resolveStringForKey("provider"); }
    public String setAccountId(String value) { this.setValueForKey("accountId", value); return value; }
    public String getAccountId() { return this.resolveStringForKey("accountId"); }

    /**
     * The authentication method is free text, while the two anonymous-authentication flags are
     * stored as booleans and read through resolveBoolForKey.
     */
    public String setAuthenticationMethod(String value) { this.setValueForKey("authenticationMethod", value); return value; }
    public String getAuthenticationMethod() { return this.resolveStringForKey("authenticationMethod"); }
    public boolean setSupportsAnonymousAuthentication(boolean value) { this.setValueForKey("supportsAnonymousAuthentication", value); return value; }
    public boolean getSupportsAnonymousAuthentication() { return this.resolveBoolForKey("supportsAnonymousAuthentication"); }
    public boolean setUseAnonymousAuthentication(boolean value) { this.setValueForKey("useAnonymousAuthentication", value); return value; }
    public boolean getUseAnonymousAuthentication() { return this.resolveBoolForKey("useAnonymousAuthentication"); }

    public String setAccountName(String value) { this.setValueForKey("accountName", value); return value; }
    public String getAccountName() { return this.resolveStringForKey("accountName"); }

    /**
     * The location, method, result type, url, content type and body properties are all plain
     * strings with no checking of their values.
     */
    public String setLocation(String value) { this.setValueForKey("location", value); return value; }
    public String getLocation() { return this.resolveStringForKey("location"); }
    public String setMethod(String value) { this.setValueForKey("method", value); return value; }
    public String getMethod() { return this.resolveStringForKey("method"); }
    public String setResultType(String value) { this.setValueForKey("resultType", value); return value; }
    public String getResultType() { return this.resolveStringForKey("resultType"); }
    public String setUrl(String value) { this.setValueForKey("url", value); return value; }
    public String getUrl() { return this.resolveStringForKey("url"); }
    public String setContentType(String value) { this.setValueForKey("contentType", value); return value; }
    public String getContentType() { return this.resolveStringForKey("contentType"); }
    public String setBody(String value) { this.setValueForKey("body", value); return value; }
    public String getBody() { return this.resolveStringForKey("body"); }
    public String setItemType(String value) { this.setValueForKey("itemType", value); return value; }
    public String getItemType() { return this.resolveStringForKey("itemType"); }
    public String setWebUrl(String value) { this.setValueForKey("webUrl", value); return value; }
    public String getWebUrl() { return this.resolveStringForKey("webUrl"); }

    /**
     * List and list item ids and urls are kept under separate keys, so setting one does not update
     * the others.
     */
    public String setListId(String value) { this.setValueForKey("listId", value); return value; }
    public String getListId() { return this.resolveStringForKey("listId"); }

    public String setListUrl(String value) { this.setValueForKey("listUrl", value); return value; }
    public String getListUrl() { return this.resolveStringForKey("listUrl"); }
    public String setListItemId(String value) { this.setValueForKey("listItemId", value); return value; }
    public String getListItemId() { return this.resolveStringForKey("listItemId"); }

    public String setListItemUrl(String value) { this.setValueForKey("listItemUrl", value); return value; }
    public String getListItemUrl() { return this.resolveStringForKey("listItemUrl"); }


    public String setAssetContentType(String value) { this.setValueForKey("assetContentType", value); return value; }
    public String getAssetContentType() { return this.resolveStringForKey("assetContentType"); }

    /**
     * isLibrary and isFolder are stored and returned as strings, not booleans, so callers compare
     * text values.
     */
    public String setIsLibrary(String value) { this.setValueForKey("isLibrary", value); return value; }
    public String getIsLibrary() { return this.resolveStringForKey("isLibrary"); }

    public String setIsFolder(String value) { this.setValueForKey("isFolder", value); return value; }
    public String getIsFolder() { return this.resolveStringForKey("isFolder"); }

    public String setFolderRelativePath(String value) { this.setValueForKey("folderRelativePath", value); return value; }
    public String getFolderRelativePath() { return this.resolveStringForKey("folderRelativePath"); }

    /**
     * Headers go in as a raw list and come back through resolveListForKey with no element typing.
     */
    public ArrayList setHeaders(ArrayList value) { this.setValueForKey("headers", value); return value; }
    public ArrayList getHeaders() { return this.resolveListForKey("headers"); }

    /**
     * Stores the wrapper's underlying JSON, or null, rather than the wrapper itself. getParameters
     * builds a CPJSONObject from the stored value through resolveJSONForKey, while this setter
     * still returns the wrapper it was given.
     */
    public CPJSONObject setParameters(CPJSONObject value) { this.setValueForKey("parameters", value == null ? null : value.getJSONObject()); return value; }
    public CPJSONObject getParameters() { return this.resolveJSONForKey("parameters"); }
}
