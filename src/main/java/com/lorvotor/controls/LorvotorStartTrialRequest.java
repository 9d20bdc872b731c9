/*
 * Starts a trial with a GET to subscription/starttrial and keeps the reply only when it identifies
 * a user subscription.
 */
package com.lorvotor.controls;

public class LorvotorStartTrialRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorStartTrialRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("LorvotorStartTrialRequest", success, error);
    }

    // endregion

    // region IURLRequest Methods

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        // A reply counts as a result only when it is non-null JSON that contains
        // "usersubscriptionid"; anything else yields null.
        if (json != null && json.containsKey("usersubscriptionid")) {
            return json;
        }

        return null;
    }

    public String resolveAction()
    {
        return "subscription/starttrial";
    }

    // endregion
}
