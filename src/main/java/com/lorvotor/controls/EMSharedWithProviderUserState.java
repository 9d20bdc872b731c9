/*
 * Holds the saved view state of the shared-with view: the column keys it knows, the fields it
 * registers for display, and its single list view type. Fields are registered in a fixed sequence:
 * title, type, shared-from, shared-date, then shared-with when supported, then shared-by. Each
 * field uses a string group-by property, and every field except title has a fixed width of 135
 * density-scaled units. Both the shared-with field and the shared-with column of the list view
 * type depend on getSupportsSharedWith, which is true only when this state's document is of user
 * type. The two backing-store factories rebuild instances of this same class from JSON or from an
 * id.
 */
package com.lorvotor.controls;

// EMSharedWithProviderUserState
class EMSharedWithProviderUserState extends EMLinkedDocumentProviderUserState
{
	/**
	 * These keys serve as field keys here and as column ids in EMSharedWithProviderTableViewType,
	 * so the two must stay in step.
	 */
	public static String KEY_SHARED_BY = "by";
	public static String KEY_SHARED_DATE = "sharedTS";
	public static String KEY_SHARED_FROM = "workspace";
	public static String KEY_SHARED_WITH = "with";
	public static String KEY_TYPE = "type";


	// EMSharedWithProviderUserState()
	public EMSharedWithProviderUserState()
	{
		// call super
		super();
	}


	// EMSharedWithProviderUserState(CPJSONObject)
	public EMSharedWithProviderUserState(CPJSONObject obj)
	{
		// call super
		super(obj);
	}


	// EMSharedWithProviderUserState.createNewBackingStoreObject(CPJSONObject)
	// Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		// Restores a state of this same subclass from JSON, so the registration overrides below
		// still apply.
		return new EMSharedWithProviderUserState(obj);
	}


	// EMSharedWithProviderUserState.createNewBackingStoreObjectWithId(String)
	// Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		// Built with no JSON and then given the id.
		EMSharedWithProviderUserState us = new EMSharedWithProviderUserState();
		us.setIdentifier(id);
		return us;
	}


	// EMSharedWithProviderUserState.getSupportsSharedWith()
	private boolean getSupportsSharedWith()
	{
		// The type is looked up from the doc id on every call; example: a user's document gives
		// true and gets the shared-with field and column, while a group's document gives false and
		// gets neither.
		String type = EMManager.docTypeForDocId(this.getDocId()); 
		return DocumentLink.isUser(type);
	}


	// EMSharedWithProviderUserState.registerSupportedFields()
	// Override
	protected void registerSupportedFields()
	{
		// title
		registerField(
			EMLinkedDocumentProviderUserState.KEY_TITLE,
			EMLinkedDocumentProviderUserState.KEY_TITLE,
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.title),
			EMGoogleAnalyticsConstants.labelFieldTitle,
			EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING,
			false,
			true,
			null,
			this.titleColumnWidth(),
			new CreateNewCellWithGuideBlock()
			{
				// Only the title field takes its width from titleColumnWidth; all the other fields
				// use a fixed width.
				public CPGridViewCellBase invoke(String identifier, String guide)
				{
					return new EMCardProviderTableTitleCell(identifier, guide);
				}
			}
		);

		// Type
		registerField(
			EMSharedWithProviderUserState.KEY_TYPE,
			EMSharedWithProviderUserState.KEY_TYPE,
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.type),
			EMGoogleAnalyticsConstants.labelFieldType,
			EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING,
			false,
			true,
			null,
			CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
			new CreateNewCellWithGuideBlock()
			{
				public CPGridViewCellBase invoke(String identifier, String guide)
				{
					return new EMCardProviderTableTypeCell(identifier, guide);
				}
			}
		);

		// Shared From
		registerField(
			EMSharedWithProviderUserState.KEY_SHARED_FROM,
			EMSharedWithProviderUserState.KEY_SHARED_FROM,
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFrom),
			EMGoogleAnalyticsConstants.labelFieldType,
			EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING,
			false,
			true,
			null,
			CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
			new CreateNewCellWithGuideBlock()
			{
				public CPGridViewCellBase invoke(String identifier, String guide)
				{
					return new EMCardSharedWithProviderTableWorkspaceCell(identifier, guide);
				}
			}
		);

		// Shared Date
		registerField(
			EMSharedWithProviderUserState.KEY_SHARED_DATE,
			EMSharedWithProviderUserState.KEY_SHARED_DATE,
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateShared),
			EMGoogleAnalyticsConstants.labelFieldType,
			EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING,
			false,
			true,
			null,
			CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
			new CreateNewCellWithGuideBlock()
			{
				public CPGridViewCellBase invoke(String identifier, String guide)
				{
					return new EMCardSharedWithProviderTableSharedTimestampCell(identifier, guide);
				}
			}
		);

		// Shared with
		if(this.getSupportsSharedWith())
		{
			// Registered only for user documents, matching the column list that the list view type
			// builds from the same flag.
			registerField(
				EMSharedWithProviderUserState.KEY_SHARED_WITH,
				EMSharedWithProviderUserState.KEY_SHARED_WITH,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith),
				EMGoogleAnalyticsConstants.labelFieldType,
				EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING,
				false,
				true,
				null,
				CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
				new CreateNewCellWithGuideBlock()
				{
					public CPGridViewCellBase invoke(String identifier, String guide)
					{
						// Uses the shared-by cell class with its flag set to false, whereas the
						// shared-by field below passes true.
						return new EMCardSharedWithProviderTableSharedByCell(identifier, guide, false);
					}
				}
			);
		}

		// Shared By
		registerField(
			EMSharedWithProviderUserState.KEY_SHARED_BY,
			EMSharedWithProviderUserState.KEY_SHARED_BY,
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedBy),
			EMGoogleAnalyticsConstants.labelFieldType,
			EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING,
			false,
			true,
			null,
			CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
			new CreateNewCellWithGuideBlock()
			{
				public CPGridViewCellBase invoke(String identifier, String guide)
				{
					return new EMCardSharedWithProviderTableSharedByCell(identifier, guide, true);
				}
			}
		);
	}


	// EMSharedWithProviderUserState.registerSupportedViewTypes()
	// Override
	protected void registerSupportedViewTypes()
	{
		// table view
		registerViewType(
			"tbs", EMLinkedDocumentProviderUserState.VIEWTYPE_LIST,
			new ObjectExecutionBlock()
			{
				public Object invoke()
				{
					// The doc id, doc type and shared-with flag are read each time this block
					// runs, not when it is registered.
					return new EMSharedWithProviderTableViewType(
						EMSharedWithProviderUserState.this.getDocId(),
						EMSharedWithProviderUserState.this.getDocType(),
						EMSharedWithProviderUserState.this.getSupportsSharedWith());
				}
			}
		);
	}


	// EMSharedWithProviderUserState.getUserStateKey()
	// Override
	public String getUserStateKey()
	{
		// A constant, so every shared-with state uses the same key whatever its document.
		return "swpus";
	}
}
