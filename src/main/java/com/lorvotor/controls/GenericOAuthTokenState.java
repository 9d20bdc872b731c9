package com.lorvotor.controls;

/**
 * The class used to represents an oauth token state used by the
 * GenericOAuthRefreshTokenHandler
 */
public class GenericOAuthTokenState extends TokenState{

    private String  _relatedAccountId;

    public GenericOAuthTokenState(){
        // Binds the token state to the shared refresh handler. That handler is null if
        // GenericOAuthRefreshTokenHandler.initialize has not run.
        super(GenericOAuthRefreshTokenHandler.sharedInstance());
    }

    public GenericOAuthTokenState(CPJSONObject json){

       // The handler is bound before the JSON is loaded.
       this();
       loadJSON(json);
    }

    public String setRelatedAccountId(String value){
        _relatedAccountId = value;
        return value;
    }

    /**
     * The identifier of the account related to this token state.
     */
    public String getRelatedAccountId(){
        return _relatedAccountId;
    }
}
