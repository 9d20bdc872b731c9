/*
 * Describes the columns and view types a template list offers, and makes new copies of itself for
 * the backing-store code it inherits. Which columns exist depends on the provider's view info,
 * which is cast to EMTemplateProviderViewInfo. The secondary section column is added only when
 * isOutOfBox is set, and the location column only when includeLocation is set. The None, title and
 * last-modified columns are registered in every case. List and grid view types are added only
 * where the view info allows them.
 */
package com.lorvotor.controls;

/**
 * <code>EMTemplateProviderUserState</code> object is the ActivityTrackingBackingStore implementation used to store
 * user data for the EMTemplateProviderUserState controller
 */
class EMTemplateProviderUserState extends EMLinkedDocumentProviderUserState
{
    /**
     * Key to access value for a string
     */
    public static String KEY_LAST_MODIFIED = "lastModified";
    /**
     * Key of the location column; that column is registered only when the view info's
     * includeLocation flag is set.
     */
    public static String KEY_LOCATION = "location";

/**
 * Creates an empty state bound to a context; createNewBackingStoreObjectWithId uses it and then
 * sets the identifier.
 */
public EMTemplateProviderUserState(String contextId)
    {
        super(contextId);
    }

    /**
     * Builds a state from its JSON form; createNewBackingStoreObject goes through this
     * constructor.
     */
    public EMTemplateProviderUserState(String contextId, CPJSONObject objectJSON )
    {
        super(contextId, objectJSON);
    }

    /**
     * Gets a key related to the user state
     * @return String
     */
    @Override
    public String getUserStateKey()
    {
        // The same fixed key is returned for every instance, whatever its context or identifier.
        return "tempus";
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject( CPJSONObject object )
    {
        // The copy gets this instance's context id, so it resolves managers in the same context.
        return new EMTemplateProviderUserState(getContextId(), object );
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId( String identifier )
    {
        // No constructor takes an identifier, so it is set after construction.
        EMTemplateProviderUserState newObject = new EMTemplateProviderUserState(getContextId());
        newObject.setIdentifier(identifier);
        return newObject;
    }
    
    /**
     * Fields are registered in this order: None, section, title, location, last modified. The two
     * conditional ones are skipped when their view-info flag is false.
     */
    @Override
    protected void registerSupportedFields()
    {
        // None
        registerField( new EMDocumentFieldDescriptor(  KEY_NONE, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMGoogleAnalyticsConstants.labelFieldNone, EMDocumentField.propertyTypeString,  false, false, null, null, null ) );
        
        //Secondary Section
        if( ((EMTemplateProviderViewInfo)getViewInfo()).isOutOfBox )
            registerField( new EMDocumentFieldDescriptor( EMTemplate.secondaryTypeOOBKey, EMTemplate.secondaryTypeOOBKey, "", EMGoogleAnalyticsConstants.labelFieldSection, EMDocumentField.propertyTypeString,  false, false, null, null, null ) );
        
        // Document Title
        registerField( new EMDocumentFieldDescriptor( KEY_TITLE, EMLinkedDocument.defaultNameKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.name), EMGoogleAnalyticsConstants.labelFieldTitle, EMDocumentField.propertyTypeString,  false, true, null, titleColumnWidth(), new CreateNewCellWithGuideBlock()
        {
            @Override
            public CPGridViewCellBase invoke( String identifier, String sizingGuide )
            {
                // Builds the title cell for one row from the identifier and sizing guide that the
                // grid passes in.
                return new EMTemplateNameProviderCell( getContextId(), identifier, sizingGuide);
            }
            
        } ) );
        
        // Location
        if( ((EMTemplateProviderViewInfo)getViewInfo()).includeLocation ){
        // The location column is 250 units wide, scaled by densify for the screen, while the title
        // column takes its width from titleColumnWidth().
        registerField( new EMDocumentFieldDescriptor( KEY_LOCATION, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.location), EMGoogleAnalyticsConstants.labelFieldLocation, EMDocumentField.propertyTypeString,  false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(250)), new CreateNewCellWithGuideBlock()
        {
            @Override
            public CPGridViewCellBase invoke( String identifier, String sizingGuide )
            {
                return new EMTemplateOwnerProviderCell( getContextId(), identifier, sizingGuide);
            }
            
        } ) );
        }
        
        // Last Modified
        registerField( new EMDocumentFieldDescriptor(KEY_LAST_MODIFIED, DocumentLink.timeStampKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastModified), EMGoogleAnalyticsConstants.labelFieldLastModified, EMDocumentField.propertyTypeLong, false, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)) , new CreateNewCellWithGuideBlock()
                                              {
            @Override
            public CPGridViewCellBase invoke( String identifier, String sizingGuide )
            {
                // Cells for the last-modified column, whose values are read from
                // DocumentLink.timeStampKey as a long and shown in a column 135 densified units
                // wide.
                return new EMTemplateModifiedByProviderCell( getContextId(), identifier, sizingGuide);
            }
                                              
        } ) );
    }
    
    /**
     * Each view type is registered with a factory block, so the view-type object is built only
     * when the block is invoked. It uses the doc id, doc type and view info current at that
     * moment.
     */
    @Override
    protected void registerSupportedViewTypes()
    {
        // The list view type is registered only when the view info supports list view.
        if( getViewInfo().supportsViewTypeListView )
            registerViewType("tbs", VIEWTYPE_LIST, new ObjectExecutionBlock()
                             {
                @Override
                public Object invoke(){
                    return new EMTemplateProviderTableViewType( getContextId(), getDocId(), getDocType(), getViewInfo() );
                }
                             });
        
        // The grid view type is registered only when the view info supports grid view.
        if( getViewInfo().supportsViewTypeGridView )
            registerViewType("gv", VIEWTYPE_GRID, new ObjectExecutionBlock()
                             {
                @Override
                public Object invoke()
                {
                    return new EMTemplateProviderGridType( getContextId(), getDocId(), getDocType(), getViewInfo() );
                }
                             });
    }
}
