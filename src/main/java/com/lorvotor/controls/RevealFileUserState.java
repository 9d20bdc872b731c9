/*
 * Per-context user-state backing store that can be built empty or from JSON. Both factory
 * overrides create the same type under this object's context id, so stores it spawns keep its type
 * and context.
 */
package com.lorvotor.controls;

public class RevealFileUserState extends EMUserStateBase
{
    
    public RevealFileUserState(String contextId, CPJSONObject json, LinkedDocument document)
    {
        super(contextId, json, document);
    }
    
    public RevealFileUserState(String contextId)
    {
        super(contextId);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        // Stores rebuilt from JSON get a null linked document.
        return new RevealFileUserState(getContextId(), json, null);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
            String identifier) {
        // The id is set after construction because the one-argument constructor takes only the
        // context id.
        RevealFileUserState obj = new RevealFileUserState(getContextId());
        obj.setIdentifier(identifier);
        return obj;
    }

    @Override
    protected void cleanup() {
        super.cleanup();
    }
    
    
}
