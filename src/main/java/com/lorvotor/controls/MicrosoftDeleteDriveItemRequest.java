/*
 * Builds a DELETE request for one drive item. The caller sets the item id after construction, and
 * the action path is formed from that id when the request is resolved.
 */
package com.lorvotor.controls;

/**
 *  Makes request to delete drive item by id
 
 */
public class MicrosoftDeleteDriveItemRequest extends MicrosoftRequestBase {
    private String _itemId;

    public MicrosoftDeleteDriveItemRequest(TokenState token, RequestSuccessBlock success, RequestErrorBlock error) {
        super("MSDeleteDriveItem", token, success, error);
    }

    public String setItemId(String value) {
        this._itemId = value;
        return value;
    }

    public String getItemId() {
        return this._itemId;
    }

    public String resolveAction() {
        // For example, item id A1 gives drive/items/A1.
        return "drive/items/" + getItemId();
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.DELETE;
    }
}
