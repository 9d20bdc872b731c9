package com.lorvotor.controls;

/**
 * Request to describe an entity by name
 *
 */
public class SalesForceDescribeEntityRequest extends SalesForceRequestBase {

    /**
     * Constructor for the describe entity request
     * @param name Name of the request, for logging purposes
     * @param tokenState The token state to auth to the service
     * @param baseURL The base URL of the service
     * @param entity The name of the entity we want to describe
     */
    public SalesForceDescribeEntityRequest(String name,
                                                TokenState tokenState,
                                                String baseURL,
                                                String entity,
                                                RequestSuccessBlock success,
                                                RequestErrorBlock error) {
        super(name, tokenState, success, error);
        // This replaces the instance_url that the base constructor read from the token, so the
        // caller's base URL is the one used.
        this._baseURL = baseURL;
        this._entity = entity;
    }
    
    protected String _entity;
    
    @Override
    public String resolveAction() {
        // With entity Account, this targets base + /services/data/v48.0/sobjects/Account/describe,
        // because the base URL adds the version path.
        return "/sobjects/" + this._entity + "/describe";
    }
}
