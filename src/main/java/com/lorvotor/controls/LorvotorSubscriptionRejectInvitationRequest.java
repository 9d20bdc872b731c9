/*
 * Rejects a pending subscription invitation with a POST to Subscription/RejectInvitation; it
 * defines no body or parameters of its own.
 */
package com.lorvotor.controls;

public class LorvotorSubscriptionRejectInvitationRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorSubscriptionRejectInvitationRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("SubscriptionRejectInvitation", success, error);
    }

    // endregion

    // region IURLRequest Methods

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolveAction() {return "Subscription/RejectInvitation";}

    // endregion
}
