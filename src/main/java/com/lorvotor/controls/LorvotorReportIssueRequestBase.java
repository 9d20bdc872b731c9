/*
 * Abstract base for issue-report requests. It fixes the HTTP method to POST, holds the attribute
 * map that subclasses serialize, and makes a subclass preExecute hook run before the inherited
 * execute sends the request.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public abstract class LorvotorReportIssueRequestBase extends LorvotorAPIRequestBase
{
    private HashMap _attributes;

    protected LorvotorReportIssueRequestBase( RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("ReportIssue", success, error);
    }

    // region Public Methods

    public HashMap setAttributes(HashMap value) { return (_attributes = value); }
    public HashMap getAttributes() {return _attributes; }

    // endregion

    // region RequestBase overrides

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST; }

    /**
     * preExecute must come first so that any subclass work is finished before super.execute sends
     * the request.
     */
    @Override
    public void execute()
    {
        preExecute();
        super.execute();
    }

    // endregion

    // region Abstract

    protected abstract void preExecute();

    // endregion
}
