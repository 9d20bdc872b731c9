/*
 * An option of a drop-down field, built either from JSON or from a name, id and colour index. The
 * two factory overrides make copies created through the backing-store base come back as this same
 * option type.
 */
package com.lorvotor.controls;

/**
 * An option of an {@link EMDocumentDropDownField}.
 */
class EMDocumentDropDownFieldItem extends EMDocumentItemsTypeFieldItem
{
    public EMDocumentDropDownFieldItem(String contextId, CPJSONObject json)
    {
        super(contextId, json);
    }

    public EMDocumentDropDownFieldItem(String contextId, String name, String id, int colorIndex)
    {
        super(contextId, name, id, colorIndex);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new EMDocumentDropDownFieldItem(getContextId(), json);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newId)
    {
        // Starts from an empty option (null JSON) and only then assigns the requested identifier.
        EMDocumentDropDownFieldItem newEntity = new EMDocumentDropDownFieldItem(getContextId(), null);
        newEntity.setIdentifier(newId);
        return newEntity;
    }
    
}
