package com.lorvotor.controls;

/**
 * Holds the callback blocks and retry count; subclasses supply execute(). Once the request is
 * canceled, success and error reach no handler.
 */
public abstract class Request extends RequestBase
{
    private boolean _executeCallbacksOnMainThread;

    private Number _maxDownloadSize;

    /**
     * An ID that is used to identify a request.
     * 
     * <p>Any String that can be used to identify a request can be passed here.
     * </p>
     */
    public String identifier;

    /**
     * Counts retry() calls: 0 on the first attempt, 2 after two retries. It is never reset.
     */
    private int _retries = 0;

    RequestSuccessBlock _successHandler;
    RequestErrorBlock _errorHandler;
    public String uniqueKey;

    SessionRequestProgressUpdateBlock _progressBlock;
    SessionRequestFileDownloadedBlock _downloaded;

    /**
     * Whether to execute the blocks on main thread
     * 
     */
    public boolean setExecuteCallbacksOnMainThread(boolean value)
    {
        _executeCallbacksOnMainThread = value;
        return value;
    }

    /**
     * Whether to execute the blocks on main thread
     * 
     */
    public boolean getExecuteCallbacksOnMainThread()
    {
        return _executeCallbacksOnMainThread;
    }

    /**
     * The number of retries already performed (0 for the initial call).
     * 
     */
    public int getRetries()
    {
        return _retries;
    }

    public Number setMaxDownloadSize(Number value)
    {
        _maxDownloadSize = value;
        return value;
    }

    /**
     * The maximum download size.
     * 
     */
    public Number getMaxDownloadSize()
    {
        return _maxDownloadSize;
    }

    /**
     * Default initializer
     * 
     */
    public Request(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        _successHandler = successBlock;
        _errorHandler = errorBlock;

        // Every constructor defaults callbacks to the main thread; change this after construction
        // to run them elsewhere.
        this.setExecuteCallbacksOnMainThread(true);
    }

    public Request(String key, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        this.uniqueKey = key;
        _successHandler = successBlock;
        _errorHandler = errorBlock;

        this.setExecuteCallbacksOnMainThread(true);
    }

    public Request(String key, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestProgressUpdateBlock progressBlock, SessionRequestFileDownloadedBlock callback)
    {
        this.uniqueKey = key;
        _successHandler = successBlock;
        _errorHandler = errorBlock;

        this.setExecuteCallbacksOnMainThread(true);

        this._progressBlock = progressBlock;
        this._downloaded = callback;
    }

    /**
     * Invokes the request success delegate
     * 
     */
    public void success(Object result)
    {
        // Cancellation wins over delivery, so a result that arrives after cancel() reaches no
        // handler.
        if (this.getIsCanceled())
        {
            return;
        }

        // Handlers may be null; RequestWrapper passes null for both.
        if (_successHandler != null)
        {
            _successHandler.invoke(this, result);
        }
    }

    /**
     * Invokes the request error delegate
     * 
     */
    public void error(CloudError error)
    {
        if (this.getIsCanceled())
        {
            return;
        }

        if (_errorHandler != null)
        {
            _errorHandler.invoke(this, error);
        }
    }

    /**
     * The executed request's success delegate
     * 
     */
    public RequestSuccessBlock getSuccessBlock()
    {
        return _successHandler;
    }

    /**
     * The executed request's error delegate
     * 
     */
    public RequestErrorBlock getErrorBlock()
    {
        return _errorHandler;
    }

    /**
     * Reports progress update blocks
     * 
     */
    public SessionRequestProgressUpdateBlock getProgressBlock()
    {
        return _progressBlock;
    }

    /**
     * Reports file downloaded callback blocks
     * 
     */
    public SessionRequestFileDownloadedBlock getDownloadBlock()
    {
        return _downloaded;
    }

    /**
     * Change the callback blocks
     * 
     */
    public void setBlocks(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestFileDownloadedBlock callback)
    {
        // Replaces all three together, so passing null clears that handler. The progress block is
        // left as it was.
        _successHandler = successBlock;
        _errorHandler = errorBlock;
        _downloaded = callback;
    }

    /**
     * Cancel the current request
     * 
     */
    public void cancel()
    {
        // The flag is set before the canceled block runs, so that block and any late success or
        // error see the request as canceled.
        this.setIsCanceled(true);

        if (this.getCanceledBlock() != null)
        {
            this.getCanceledBlock().invoke();
        }
    }

    /**
     * Retries the current request
     * 
     */
    public void retry()
    {
        // Incremented before execute(), so getRetries() already reports the new attempt while it
        // runs. The canceled flag is not cleared, so retrying a canceled request delivers nothing.
        _retries++;
        execute();
    }
}
