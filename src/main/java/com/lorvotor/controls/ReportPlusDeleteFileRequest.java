/*
 * A DELETE request whose action is the base action with the file id appended.
 */
package com.lorvotor.controls;

public class ReportPlusDeleteFileRequest extends ReportPlusRequestBase {

    String _id;

    public ReportPlusDeleteFileRequest(String id, RequestSuccessBlock success,
                                       RequestErrorBlock error) {
        super("ReportPlusDeleteFile", success, error);

        this._id = id;

    }

    @Override
    public String resolveAction() {
        // No separator is added here, so any slash between the path and the id must come from the
        // base action.
        return super.resolveAction() + _id;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.DELETE;
    }
}
