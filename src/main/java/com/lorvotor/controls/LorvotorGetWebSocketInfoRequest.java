package com.lorvotor.controls;

public class LorvotorGetWebSocketInfoRequest extends SessionRequestBase
{
    private String _accessToken;

    public LorvotorGetWebSocketInfoRequest(String token, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("WebSocketInfoRequest", success, error);
        _accessToken = token;
    }

    public String resolveBaseURL()
    {
        return "https://" + this.getUrlPath();
    }

    private String getUrlPath()
    {
        CPJSONObject jsonToken = TokenState.convertPayloadToJSON(_accessToken);
        String ord = jsonToken.resolveStringForKey("ord");
        // A missing "ord" becomes an empty segment, so the path becomes the notifications URL
        // directly followed by "/notificationsHub".
        if (ord == null)
            ord = "";

        return LorvotorAPIRequestBase.currentConfiguration.getNotificationsURL() + ord + "/notificationsHub";
    }

    public String resolveAction()
    {
        return "/negotiate?access_token=" + _accessToken;
    }

    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.JSON;
    }

    public Object processJSONResponse(CPJSONObject json)
    {
        json.setValueForKey("baseURL", "wss://" + this.getUrlPath());
        json.setValueForKey("access_token", _accessToken);
        return new WebSocketToken(json);
    }

    @Override
    public int resolveTimeout()
    {
        return 1000;
    }
}
