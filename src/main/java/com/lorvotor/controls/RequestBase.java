package com.lorvotor.controls;

/**
 * Base for all requests: tracks cancellation and an optional block to run on cancel.
 */
public abstract class RequestBase implements IRequest
{
    private boolean _isCanceled;

    /**
     * The window (app) the request was made for; a request made without one has a null id, which
     * the managers resolve to the one app.
     */
    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    /**
     * Whether the request is canceled
     * 
     */
    protected boolean setIsCanceled(boolean value)
    {
        // Protected, so code outside this class family and package must go through cancel().
        _isCanceled = value;
        return value;
    }

    /**
     * Whether the request is canceled
     * 
     */
    public boolean getIsCanceled()
    {
        return _isCanceled;
    }

    /**
     * Optional; Request.cancel() runs it after the flag is set.
     */
    private ExecutionBlock _canceledBlock;

    public ExecutionBlock setCanceledBlock(ExecutionBlock value)
    {
        _canceledBlock = value;
        return value;
    }

    public ExecutionBlock getCanceledBlock()
    {
        return _canceledBlock;
    }

    public abstract void cancel();

    public abstract void execute();
}
