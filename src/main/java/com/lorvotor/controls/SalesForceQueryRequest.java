package com.lorvotor.controls;

/**
 * Query action of the salesforce API
 *
 */
public class SalesForceQueryRequest extends SalesForceRequestBase {
    
    /**
     * Contructor for the query request object
     * @param name This is a logging name for the request
     * @param tokens These is the tokens required to authorize against the service
     * @param baseURL This is the base URL of the service
     * @param fields Comma separated list of fields we want to retrieve from the entity
     * @param entity The entity we're querying
     * @param whereStatement The where statement to filter the entity by
     * @param nextRecordsUrl When SalesForce returns a paginated request it may return a next records URL
     *          if so, pass it in to continue the query
     */
    public SalesForceQueryRequest(String name, 
                                            TokenState tokens, 
                                            String baseURL,
                                            String fields,
                                            String entity,
                                            String whereStatement,
                                            String nextRecordsUrl,
                                            RequestSuccessBlock success,
                                            RequestErrorBlock error
                                            ){
        super(name, tokens, success, error);
        this._baseURL = baseURL;
        this._entity = entity;
        this._fields = fields;
        this._nextRecordsUrl = nextRecordsUrl;
        this._whereStatement = whereStatement;
    }
    
    protected String _whereStatement;
    protected String _fields;
    protected String _entity;
    protected String _nextRecordsUrl;
    
    @Override
    public String resolveAction() {
        // A non-empty nextRecordsUrl takes priority over fields, entity and where. It already
        // carries the version path, which is stripped because resolveBaseURL adds it:
        // /services/data/v48.0/query/next becomes /query/next.
        if(this._nextRecordsUrl != null && this._nextRecordsUrl.length() != 0)
        {
            return this._nextRecordsUrl.replace(resolveAPIVersionPath(), "");
        }

        // fields, entity and whereStatement must be non-null on this path.
        String fields = this._fields.replace(" ", "+");
        String entity = this._entity.replace(" ", "+");
        // : > < = & # + are percent-encoded; % comes encoded from the filter builder.
        String where = this._whereStatement.replace(":", "%3A").replace(">", "%3E").replace("<", "%3C").replace("=", "%3D").replace("&", "%26").replace("#", "%23").replace("+", "%2B");

        // Fields "Id, Name", entity Account and where "WHERE Amount > 5" give
        // /query/?q=SELECT+Id,+Name+FROM+Account+WHERE+Amount+%3E+5.
        return ("/query/?q=SELECT+" +
                fields +
                "+FROM+" +
                entity + 
                "+" + 
                where).replace(" ", "+");
    }
    
    @Override
    public Object processJSONResponse(CPJSONObject object)
    {
        return object;
    }
}
