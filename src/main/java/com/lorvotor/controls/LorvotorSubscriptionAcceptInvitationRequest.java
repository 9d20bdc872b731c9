/*
 * Accepts a pending subscription invitation with a POST to Subscription/AcceptInvitation; it
 * defines no body or parameters of its own.
 */
package com.lorvotor.controls;

public class LorvotorSubscriptionAcceptInvitationRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorSubscriptionAcceptInvitationRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("SubscriptionAcceptInvitation", success, error);
    }

    // endregion

    // region IURLRequest Methods

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolveAction() {return "Subscription/AcceptInvitation";}

    // endregion
}
