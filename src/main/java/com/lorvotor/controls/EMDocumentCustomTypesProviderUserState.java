/*
 * Keeps per-user list state for a custom-type library, storing the custom-type doc type under
 * "ctdt" and the child doc type under "cdt". The state key is built from both types, so each pair
 * of types has its own saved state. Four fields are registered, and three of them have cell
 * factories that receive both types. One list view type is registered, backed by the table view
 * type.
 */
package com.lorvotor.controls;

class EMDocumentCustomTypesProviderUserState extends EMLinkedDocumentProviderUserState 
{	
	public static String KEY_LAST_MODIFIED = "lastModified";  //special case last modified
	public static String KEY_LOCATION = "location";  //special case, not a real field
	
    public EMDocumentCustomTypesProviderUserState(String contextId, CPJSONObject jsonObj) {
		super(contextId, jsonObj);
	}
    
    public EMDocumentCustomTypesProviderUserState(String contextId, String customTypeDocType, String childDocType)
    {
    	// No data is given, and both types are then set, so state created this way always carries
    	// them.
    	super(contextId, null); 
    	setCustomTypeDocType(customTypeDocType);
    	setChildDocType(childDocType);
    }
	
	public String setCustomTypeDocType(String customTypeDocType)
	{
		setStringProperty("ctdt", customTypeDocType, null);
		return customTypeDocType;
	}
    
    public String getCustomTypeDocType()
	{
		return resolveStringForKey("ctdt");
	}
    
    public String setChildDocType(String childDocType)
    {
    	setStringProperty("cdt", childDocType, null);
		return childDocType;   	
    }
    
    public String getChildDocType()
    {
    	return resolveStringForKey("cdt");   	
    }

	@Override
	public String getUserStateKey() 
	{
		// For example, child type "Task" and custom type "Form" give "taskformus". Both types must
		// be set beforehand, because a null from either getter throws NullPointerException here.
		return getChildDocType().toLowerCase() + getCustomTypeDocType().toLowerCase() + "us";
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data) 
	{
		return new EMDocumentCustomTypesProviderUserState(getContextId(), data);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) 
	{
		// The copy is built with this state's two types before its identifier is set, so it saves
		// under the same state key.
		EMDocumentCustomTypesProviderUserState bs = new EMDocumentCustomTypesProviderUserState(getContextId(), getCustomTypeDocType(), getChildDocType());
		bs.setIdentifier(identifier);		
		return bs;
	}

//Createable cells.  Registered by the field keys to return different types of cells.
    protected void registerSupportedFields()
    {
    	// KEY_NONE has an empty property key and no cell factory, so it has no column cell of its
    	// own.
    	registerField(new EMDocumentFieldDescriptor(KEY_NONE,
    			"",
    			NativeEMLocalizeUtil.localize(EMLocalizationKeys.none),
    			EMGoogleAnalyticsConstants.labelFieldNone,
    			EMDocumentField.propertyTypeString,
    			false,
    			false, 
    			null,
    			null,
    			null));
    	
    	registerField(new EMDocumentFieldDescriptor(KEY_TITLE, 
    			EMLinkedDocument.defaultNameKey, 
    			NativeEMLocalizeUtil.localize(EMLocalizationKeys.name),
    			EMGoogleAnalyticsConstants.labelFieldTitle,
    			EMDocumentField.propertyTypeString, 
    			false, 
    			true,    			
    			null,
    			titleColumnWidth(),
    			new CreateNewCellWithGuideBlock() {

					@Override
					public CPGridViewCellBase invoke(String docId, String docType) {
						return new EMDocumentCustomTypesNameProviderCell(getContextId(), docId, docType, getCustomTypeDocType(), getChildDocType());
					}
				}));    	
    	
    	// Location has an empty property key because it is not stored on the document; its value
    	// comes from the location cell, in a fixed column 250 units wide scaled by density.
    	registerField(new EMDocumentFieldDescriptor(KEY_LOCATION,
    			"",
    			NativeEMLocalizeUtil.localize(EMLocalizationKeys.location),
    			EMGoogleAnalyticsConstants.labelFieldLocation,
    			EMDocumentField.propertyTypeString,
    			false,
    			true,  
    			null,
    			CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(250)),
    			new CreateNewCellWithGuideBlock() {

					@Override
					public CPGridViewCellBase invoke(String docId, String docType) {
						return new EMDocumentCustomTypesLocationProviderCell(getContextId(), docId, docType, getCustomTypeDocType(), getChildDocType());
					}
				}));
		
		// Last modified reads DocumentLink.timeStampKey as a long and uses a fixed column 135
		// units wide scaled by density.
		registerField(new EMDocumentFieldDescriptor(KEY_LAST_MODIFIED, 
				DocumentLink.timeStampKey, 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastModified),
				EMGoogleAnalyticsConstants.labelFieldLastModified,
				EMDocumentField.propertyTypeLong,
				false,
				true,
				null,
				CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
				new CreateNewCellWithGuideBlock() {

					@Override
					public CPGridViewCellBase invoke(String docId, String docType) 
					{
						return new EMDocumentCustomTypesModifiedByProviderCell(getContextId(), docId, docType, getCustomTypeDocType(), getChildDocType());
					}
				}));
    	
		
    }

    protected void registerSupportedViewTypes()
    {
    	// The "tbs" entry maps to the list view type, and each invocation of the block builds a
    	// new table view type from this state's values.
    	registerViewType("tbs", VIEWTYPE_LIST, new ObjectExecutionBlock() {

			@Override
			public Object invoke()
			{
				return new EMDocumentCustomTypesProviderTableViewType(getContextId(), getDocId(), getDocType(),  getCustomTypeDocType(), getChildDocType(), getViewInfo());
			}});
    }
    
}
