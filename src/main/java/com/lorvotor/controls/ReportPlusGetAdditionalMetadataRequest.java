/*
 * POSTs a data source, an identifier and account details to the getadditionalmetadata endpoint.
 * The JSON response is parsed by parseReportPlusResponse.
 */
package com.lorvotor.controls;

public class ReportPlusGetAdditionalMetadataRequest extends ReportPlusRequestBase {

    private CPJSONObject _dataSource;

    private String _identifier;
    private String _accountId;
    private String _accountUsername;
    private String _accountPassword;
    private String _accountDomain;
    private int _accountType;
    private CPJSONObject _account;

    /**
     * The arguments are positional, and accountDomain comes before accountUsername, unlike the
     * order of the fields above.
     */
    public ReportPlusGetAdditionalMetadataRequest(
        CPJSONObject dataSource,
        String identifier,
        String accountId,
        String accountDomain,
        String accountUsername,
        String accountPassword,
        int accountType,
        CPJSONObject account,
        RequestSuccessBlock success,
        RequestErrorBlock error)
    {
        super("GetAdditionalMetadata", success, error);
        _dataSource = dataSource;
        _identifier = identifier;
        _accountId = accountId;
        _accountUsername = accountUsername;
        _accountPassword = accountPassword;
        _accountDomain = accountDomain;
        _accountType = accountType;
        _account = account;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // Parsing is delegated to parseReportPlusResponse, so the success handler receives
        // whatever that method builds.
        return parseReportPlusResponse(json);
    }

    @Override
    public String resolvePostContent() {
        CPJSONObject obj = new CPJSONObject();

        // Every field except account is written on every request, including any that are null;
        // accountType is sent as an integer.
        obj.setJSONForKey("dataSource", _dataSource);
        obj.setValueForKey("identifier", _identifier);
        obj.setValueForKey("accountId", _accountId);
        obj.setValueForKey("accountUsername", _accountUsername);
        obj.setValueForKey("accountDomain", _accountDomain);
        obj.setValueForKey("accountPassword", _accountPassword);
        obj.setValueForKey("accountType", _accountType);
        // The "account" key is left out of the body when no account object was supplied.
        if(_account != null)
            obj.setJSONForKey("account", _account);
        return obj.convertToString();
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.JSON;
    }

    @Override
    public String resolveAction() {
        return "dashboard/editor/datasource/getadditionalmetadata";
    }
}
