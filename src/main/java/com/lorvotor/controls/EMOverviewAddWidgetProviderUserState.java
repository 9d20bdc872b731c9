/*
 * Saved user state for the add-widget provider, stored under its own key "addwidgetus" so it stays
 * apart from other providers' state. It registers one field, "none", and one view type, the grid.
 * The grid's factory builds an EMOverviewAddWidgetProviderGridType from this state's context, doc
 * id, doc type and view info.
 */
package com.lorvotor.controls;

class EMOverviewAddWidgetProviderUserState extends EMLinkedDocumentProviderUserState
{
    public EMOverviewAddWidgetProviderUserState(String contextId)
    {
        super(contextId);
    }
    
    public EMOverviewAddWidgetProviderUserState(String contextId, CPJSONObject jsonObject)
    {
        super(contextId, jsonObject);
    }
    
    public String getUserStateKey()
    {
        return "addwidgetus";
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        return new EMOverviewAddWidgetProviderUserState(this.getContextId(), jsonObject);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // Only the context and the identifier are set here, and the other values come from the
        // base defaults.
        EMOverviewAddWidgetProviderUserState cs = new EMOverviewAddWidgetProviderUserState(this.getContextId());
        cs.setIdentifier(identifier);
        return cs;
    }
    
    /**
     * Only the "none" field is registered, which matches the grid type's default group-by of
     * KEY_NONE.
     */
    protected void registerSupportedFields()
    {
        registerField(new EMDocumentFieldDescriptor(KEY_NONE, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMGoogleAnalyticsConstants.labelFieldNone, EMDocumentField.propertyTypeString, false, false, null, null, null));
    }
    
    protected void registerSupportedViewTypes()
    {
        // The block runs only when the grid type is needed. It reads the doc id, doc type and view
        // info at that moment, not at registration.
        registerViewType("gv", VIEWTYPE_GRID, new ObjectExecutionBlock() {
            public Object invoke() {
                return new EMOverviewAddWidgetProviderGridType(EMOverviewAddWidgetProviderUserState.this.getContextId(), EMOverviewAddWidgetProviderUserState.this.getDocId(), EMOverviewAddWidgetProviderUserState.this.getDocType(), EMOverviewAddWidgetProviderUserState.this.getViewInfo());
            }
        });
    }
}
