/*
 * Abstract base for requests that act on one drive item by id. Subclasses inherit the
 * drive/items/{id} action, a JSON content type and a response handler that passes the parsed JSON
 * through unchanged. The caller sets the item id and destination path before execution.
 */
package com.lorvotor.controls;

/**
 *  Base class for all file actions
 
 */
public abstract class MicrosoftFileRequest extends MicrosoftRequestBase {
    private String _destinationPath;
    private String _itemId;

    public String setItemId(String value) {
        this._itemId = value;
        return value;
    }

    public String getItemId() {
        return this._itemId;
    }

    public String setDestinationPath(String value) {
        this._destinationPath = value;
        return value;
    }

    public String getDestinationPath() {
        return this._destinationPath;
    }

    public MicrosoftFileRequest(String requestName, TokenState token, RequestSuccessBlock success, RequestErrorBlock error) {
        super(requestName, token, success, error);
    }

    public String resolveAction() {
        // Subclasses extend this path, as the permission delete does by appending
        // /permissions/{id}.
        return "drive/items/" + getItemId();
    }

    public SessionContentType resolveContentType() {
        return SessionContentType.JSON;
    }

    public Object processJSONResponse(CPJSONObject json) {
        return json;
    }
}
