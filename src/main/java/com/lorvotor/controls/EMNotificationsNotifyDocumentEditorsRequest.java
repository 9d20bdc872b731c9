package com.lorvotor.controls;

/**
 * POST request that sends a notification message to the editors of a document, with the message as
 * the JSON body.
 */
public class EMNotificationsNotifyDocumentEditorsRequest extends LorvotorAPIRequestBase
{
    EMNotificationMessage _message;

    /**
     * Creates a new instance of the EMNotificationsNotifyDocumentEditorsRequest class.
     * @param messageToStore the message that is sent to the document editors.
     * @param success  the success block to be called when the request succeeds.
     * @param failure the failure block called with a descriptive error.
     */
    public EMNotificationsNotifyDocumentEditorsRequest(EMNotificationMessage messageToStore, RequestSuccessBlock success, RequestErrorBlock failure)
    {
        super("NotifyOwners", success, failure);

        // Kept by reference. It is serialized when the body is resolved, not here.
        _message = messageToStore;
    }

    /**
     *  Defines the HTTP method to use when making the request.
     * @return
     */
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    /**
     * Determines what content type will be used to make the request; this request uses JSON.
     * @return
     */
    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }

    /**
     * Provides the data for the request.
     * @return
     */
    public String resolvePostContent()
    {
        // Serializes the message each time the body is resolved. A null message throws here.
        return _message.convertToString();
    }

    /**
     * Handles an error for this request.
     * @param error Cloud error that relates to this request.
     */
    public void error(CloudError error)
    {
        super.error(error);
    }

    /**
     * Defines the `action` within the request to perform.
     * @return
     */
    public String resolveAction()
    {
        return "usernotifications/notifyDocumentEditors";
    }
}
