/*
 * Posts a JSON task to the chat/emily action for one chat, naming the task type, the model and the
 * message to start from. The static strings list task type values a caller can pass. Feedback from
 * provideFeedback and a previous chat response from provideResponse are read only when
 * resolvePostContent builds the body, so both must be set before the request is sent. The parsed
 * reply goes back unchanged.
 */
package com.lorvotor.controls;

public class LorvotorChatSummaryRequest extends LorvotorAPIRequestBase
{
    //Variables
    String _emitlyTaskType;
    String _chatId;
    String _messageId;
    String _feedbackId;
    boolean _positiveFeedback;
    CPJSONObject _response;
    int _model;

    static public String typeShortSummary = "shortSummary";
    static public String typeSummary = "summary";
    static public String typeExtractTasks = "extractTasks";
    static public String typeAIDashboardSaved = "aiDashboardSaved";
    static public String typeFeedback = "feedback";
    static public String typeStopResponding = "stopEmilyResponse";
    static public String typeSetMessageFeedback = "setMessageFeedback";
    static public String typeGetFeedbackInfo = "getFeedbackInfo";
    static public String typeRefreshEmilyResponse = "refreshLastEmilyResponse";

    //Methods

    public LorvotorChatSummaryRequest(String contextId, String emitlyTaskType, String chatId, String succeedingMessageId, int model, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super(contextId, "chatSummary", success, error);

        _emitlyTaskType = emitlyTaskType;
        _chatId = chatId;
        _messageId = succeedingMessageId;
        _model = model;
    }

    public void provideFeedback(String feedbackId, boolean positiveFeedback)
    {
        _feedbackId = feedbackId;
        _positiveFeedback = positiveFeedback;
    }

    public void provideResponse(CPJSONObject chatResponse)
    {
        _response = chatResponse;
    }

    public String resolveAction()
    {
        return "chat/emily";
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }

    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }

    public String resolvePostContent()
    {
        // The body starts from a clone of the supplied response, or from an empty object, and then
        // type, model, chatId and startMsgId are set on it.
        CPJSONObject params = _response != null ? _response.cloneJSON() : new CPJSONObject();
        params.setValueForKey("type", _emitlyTaskType);
        params.setValueForKey("model", _model);
        params.setValueForKey("chatId", _chatId);
        params.setValueForKey("startMsgId", _messageId);

        // id and positiveFeedback are sent only after provideFeedback supplied a non-null id.
        // Without one, both keys are left out.
        if (_feedbackId != null)
        {
            params.setValueForKey("id", _feedbackId);
            params.setValueForKey("positiveFeedback", _positiveFeedback);
        }

        return params.convertToString();
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        return json;
    }
}

//END CLASS
