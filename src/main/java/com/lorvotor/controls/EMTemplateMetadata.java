/*
 * A backing store for template metadata that adds no properties of its own; both factory overrides
 * hand back this same type, so copies and identified instances keep the context id.
 */
package com.lorvotor.controls;

class EMTemplateMetadata extends ActivityTrackingBackingStore
{
    public EMTemplateMetadata( String contextId )
    {
        super( contextId, null );
    }

    public EMTemplateMetadata( String contextId, CPJSONObject value )
    {
        super( contextId, value );
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject( CPJSONObject value )
    {
        return new EMTemplateMetadata( getContextId(), value );
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId( String identifier )
    {
        // Builds an empty store first, then assigns the identifier to it.
        EMTemplateMetadata metadata = new EMTemplateMetadata( getContextId(), null );
        metadata.setIdentifier( identifier );
        return metadata;
    }
}
