/*
 * Abstract base for provider-specific team lookups. It holds the TokenState given at construction
 * for subclasses, and each lookup takes success and error blocks and returns a request.
 */
package com.lorvotor.controls;

public abstract class CloudTeamManager {

    private TokenState _state;
    
    public CloudTeamManager(TokenState tokenState){
        _state = tokenState;
    }
    
    public abstract OAuthRequestBase getTeamsImMemberOf(RequestSuccessBlock success, RequestErrorBlock error);
    
    public abstract Request loadTeamMember(CloudTeamMember member, RequestSuccessBlock successBlock, RequestErrorBlock failedBlock);
    
    public abstract Request getMembers(CloudTeam team, RequestSuccessBlock success, RequestErrorBlock error);
    
    public abstract Request getOrganization(RequestSuccessBlock success, RequestErrorBlock error);
    
    protected TokenState getTokenState() {
        return _state;
    }
    
    
    
}
