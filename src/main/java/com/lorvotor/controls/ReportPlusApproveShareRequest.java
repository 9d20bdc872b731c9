/*
 * A GET request that approves a share request. Its action path is built from the item id and the
 * request id, and the JSON response is returned as-is.
 */
package com.lorvotor.controls;

public class ReportPlusApproveShareRequest extends ReportPlusRequestBase {

    @Override
    public String resolveAction() {
        // With item "a1" and request "r9" this gives "ReportPlusFile/RequestShare/a1/r9". String
        // concatenation turns a null id into the text "null".
        return "ReportPlusFile/RequestShare/" + this._itemId + "/" + this._requestId;
    }

    String _itemId;
    String _requestId;

    public ReportPlusApproveShareRequest(String itemId, String requestId, RequestSuccessBlock success,
                                         RequestErrorBlock error) {
        // "ApproveShare" goes to the base as the action name, but this class overrides
        // resolveAction to build the path itself.
        super("ApproveShare", success, error);
        this._itemId = itemId;
        this._requestId = requestId;

    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.JSON;
    }

    @Override
    public void error(CloudError error) {
        super.error(error);
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        return json;
    }

}
