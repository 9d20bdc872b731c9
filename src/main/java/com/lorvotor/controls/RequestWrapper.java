/*
 * Stands in for another Request set through setRequest. Cancel state, the canceled block, the
 * callbacks, cancel and execute all pass through to that inner request. setRequest must be called
 * before any forwarding method, or getRequest() returns null and the call throws
 * NullPointerException.
 */
package com.lorvotor.controls;

public class RequestWrapper extends Request
{
    private Request _request;

    public Request setRequest(Request value)
    {
        _request = value;
        return value;
    }

    public Request getRequest()
    {
        return _request;
    }

    public RequestWrapper()
    {
        // Null handlers mean success and error called on the wrapper itself invoke nothing.
        // Callbacks live on the inner request.
        super(null, null);
    }

    /**
     * Whether the request is canceled
     * 
     */
    protected boolean setIsCanceled(boolean value)
    {
        super.setIsCanceled(value);
        return value;
    }

    /**
     * Whether the request is canceled
     * 
     */
    public boolean getIsCanceled()
    {
        // Reads the inner request's flag, not the one this class's setter writes.
        return getRequest().getIsCanceled();
    }

    public ExecutionBlock setCanceledBlock(ExecutionBlock value)
    {
        getRequest().setCanceledBlock(value);
        return value;
    }

    public ExecutionBlock getCanceledBlock()
    {
        return getRequest().getCanceledBlock();
    }

    /**
     * The executed request's success block
     * 
     */
    public RequestSuccessBlock getSuccessBlock()
    {
        return getRequest().getSuccessBlock();
    }

    /**
     * The executed request's error block
     * 
     */
    public RequestErrorBlock getErrorBlock()
    {
        return getRequest().getErrorBlock();
    }

    /**
     * Reports file downloaded callback blocks
     * 
     */
    public SessionRequestFileDownloadedBlock getDownloadBlock()
    {
        return getRequest().getDownloadBlock();
    }

    /**
     * Change the callback blocks
     * 
     */
    public void setBlocks(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestFileDownloadedBlock callback)
    {
        getRequest().setBlocks(successBlock, errorBlock, callback);
    }

    /**
     * Cancel the current request
     * 
     */
    public void cancel()
    {
        // The inner request sets its own flag and runs its canceled block. Because getIsCanceled
        // reads the inner flag, the wrapper then reports canceled too.
        getRequest().cancel();
    }

    /**
     * Executes the request
     * 
     */
    public void execute()
    {
        // Retries through Request.retry() count on the wrapper, but the work runs on the inner
        // request.
        getRequest().execute();
    }
}
