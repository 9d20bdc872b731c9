/*
 * Per-user state stored for a team, adding only a collapsed flag on top of the workspace base
 * state. Both factory overrides create EMTeamUserState, so a new backing store made from JSON or
 * from an id keeps this subclass type.
 */
package com.lorvotor.controls;

class EMTeamUserState extends EMWorkspaceBaseUserState
{  
    public EMTeamUserState(CPJSONObject json, LinkedDocument parent)
    {
        super(json, parent);
    }
    
    public EMTeamUserState()
    {
        super();
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        // A state built from JSON has no parent document linked.
        return new EMTeamUserState(json, null);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        // Creates an empty state that carries only the given identifier.
        EMTeamUserState newState = new EMTeamUserState();
        newState.setIdentifier(id);
        return newState;
    }
    
    @Override
    protected void cleanup()
    {
        super.cleanup();
    }
    
    public boolean setTeamCollapsed(boolean value)
    {
        updateBoolValue(teamCollapsed, value);
        // Returns the value it was passed, not a value read back from storage.
        return value;
    }
    
    public boolean getTeamCollapsed()
    {
        return resolveBoolForKey(teamCollapsed);
    }
    
    /**
     * The flag is stored under this short key.
     */
    private static final String teamCollapsed = "tc";
}
