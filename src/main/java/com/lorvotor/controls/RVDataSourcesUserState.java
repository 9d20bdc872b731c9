/*
 * Per-document user state for the data sources screen, stored as a child tracking object under the
 * "datasources" key of a document's user state. resolveFromUserState fetches or creates that
 * object and records the document's identifier and type on it. setViewType uses those two fields
 * to find the document again through its manager and schedule a delayed save. An instance must
 * therefore come from resolveFromUserState before setViewType is called. The view type defaults to
 * list, and the static helpers map list and grid to their icon and localized name.
 */
package com.lorvotor.controls;

public class RVDataSourcesUserState extends ActivityTrackingBackingStore
{
	private static String userStateKey = "datasources";
    
    public static String VIEWTYPE_GRID = "grid";
    public static String VIEWTYPE_LIST = "list";
    
    String _documentIdentifier;
    String _docType;

    public RVDataSourcesUserState()
    {
    }

    public RVDataSourcesUserState(CPJSONObject dict)
    {
        super(dict);
    }

    /**
     * Overrides the base factories so that restored and newly created tracking objects are of this
     * subclass.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dict)
    {
        return new RVDataSourcesUserState(dict);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        RVDataSourcesUserState userState = new RVDataSourcesUserState();
        userState.setIdentifier(identifier);
        return userState;
    }

    public static RVDataSourcesUserState resolveFromUserState(EMLinkedDocument document) 
    {
        EMUserStateBase documentUserState = document.resolveUserState();	
        RVDataSourcesUserState userState = (RVDataSourcesUserState)(documentUserState.resolveChildTrackingObject(userStateKey));
        if (userState == null)
        {
            // none stored yet, so create one and register it with the document's user state
            userState = new RVDataSourcesUserState();
            userState._documentIdentifier = document.getIdentifier();
            userState._docType = document.getDocType();
            documentUserState.resolveChildTrackingObject(userStateKey, userState);
        }
        // These are plain fields, not stored properties, so an instance found in the user state
        // gets them only here. They are set on every call.
        userState._documentIdentifier = document.getIdentifier();
        userState._docType = document.getDocType();
        
        return userState;
    }

    private EMUserStateBase getUserState()
    {
        EMLinkedDocumentManager manager = EMManager.managerForDocType(_docType);
        EMLinkedDocument document = (EMLinkedDocument)(manager.resolveDocumentById(_documentIdentifier));	
        EMUserStateBase userState = document.resolveUserState();
        return userState;
    }
    
    public String setViewType(String viewType)
    {
        setStringProperty("viewType", viewType, null);
        EMUserStateBase userState = getUserState();
        // Finds the owning document again from the stored type and identifier, then schedules a
        // delayed save of its user state.
        userState.updateWithDelay();
        return viewType;
    }
    
    public String getViewType()
    {
        String viewType = resolveStringForKey("viewType");
        // With no stored value, the list view is used.
        return viewType == null ? VIEWTYPE_LIST : viewType;
    }
    
    public static PathIcon resolveViewTypeIcon(String viewType)
    {
        // viewType must not be null; any value other than list or grid gives null.
        if (viewType.equals(VIEWTYPE_LIST))
        	return EMIcons.icons().getListIcon();
        if (viewType.equals(VIEWTYPE_GRID))
        	return EMIcons.icons().getGridIcon();
        return null;
    }
    
    public static String resolveViewTypeName(String viewType)
    {
        if (viewType.equals(VIEWTYPE_LIST))
        	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
        if (viewType.equals(VIEWTYPE_GRID))
        	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid);
        return null;
    }
}
