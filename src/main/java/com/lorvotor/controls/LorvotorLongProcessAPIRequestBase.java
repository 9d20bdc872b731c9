/*
 * Base for requests whose result arrives later over a socket rather than in the HTTP reply. When
 * the session reports a long-running id, the request registers itself with the context's socket
 * manager and starts a 20-unit timeout. Each socket update then ends in success on status 1 or
 * error on status 2, or else restarts the timer. Success, failure, timeout and cancel all stop the
 * timer and unregister the id.
 */
package com.lorvotor.controls;

public abstract class LorvotorLongProcessAPIRequestBase extends LorvotorAPIRequestBase implements EMLongRunningRequestDelegate
{
    //Variables
    CPTimer _timeoutTimer;

    //Methods
    public LorvotorLongProcessAPIRequestBase(String contextId, String requestType, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, requestType, success, error);
    }

    public void sessionLongRunningResponseReceived(SessionTask sessionTask, String longRunningId)
    {
        // The timer starts before registration, so a socket that never answers still ends in a
        // timeout error.
        resetTimer();
        _longRunningId = longRunningId;
        EMSocketManager.manager(getContextId()).registerLongRunningResponse(_longRunningId, this);
    }

    public boolean sessionSupportsLongRunningResponse()
    {
        return true;
    }

    public void longRunningResponseUpdate(String message)
    {
        CPJSONObject responseJSON = CPJSONObject.createFromString(message);
        int status = responseJSON.resolveIntegerForKey("status");

        if (status == 1)
        {
            unregisterLongRunningResponse();

            // The message field is read as JSON or as a string according to resolveResponseType.
            // Any other response type passes null to success.
            success(resolveResponseType() == SessionResponseType.JSON ? processJSONResponse(responseJSON.resolveJSONForKey("message")) :

                    (resolveResponseType() == SessionResponseType.STRING ? processStringResponse(responseJSON.resolveStringForKey("message")) : null));

        }
        else if (status == 2)
        {
            unregisterLongRunningResponse();
            error(new CloudError());
        }
        else
        {
            // Any other status counts as progress and restarts the timeout; for example, a status
            // of 0 grants another full 20 before the timeout fires.
            resetTimer();
        }
    }

    void resetTimer()
    {
        clearTimer();

        _timeoutTimer = new CPTimer();

        _timeoutTimer.startAndFireOnce(20, new ExecutionBlock()
        {
                public void invoke()
                {
                    timeoutOccurred();
                }
        });
    }

    void timeoutOccurred()
    {
        unregisterLongRunningResponse();
        error(new Object()
        {
            public CloudError localMethod()
                {
                    CloudError error = new CloudError();
                    // Code 202 with the message Timeout Occurred marks a timeout, which sets it
                    // apart from the empty CloudError sent for status 2.
                    error.setErrorCode(202);
                    error.setErrorMessage("Timeout Occurred");
                    return error;
                }
        }.localMethod());
    }

    void clearTimer()
    {
        if (_timeoutTimer != null)
        {
            _timeoutTimer.stop();
            _timeoutTimer = null;
        }
    }

    String _longRunningId;

    void unregisterLongRunningResponse()
    {
        clearTimer();

        if (CPStringUtility.isNullOrEmpty(_longRunningId) == false)
        {
            EMSocketManager.manager(getContextId()).unregisterLongRunningResponse(_longRunningId);
        }
    }

    @Override
    public void cancel()
    {
        unregisterLongRunningResponse();

        super.cancel();
    }
}

//END CLASS
