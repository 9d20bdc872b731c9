/*
 * Declares the columns and view types of a workspace list's per-user state on top of
 * EMLinkedDocumentProviderUserState. registerSupportedFields declares each column through the
 * inherited registerField, giving it a key, a workspace property, a localized header, a grouping
 * type, a width and a block that builds its cells. registerSupportedViewTypes adds the list and
 * grid view types only when the view info supports them. The two factory overrides make new state
 * objects, from JSON or from an identifier, of this same class.
 */
package com.lorvotor.controls;

/**
 * Per-user view state of a workspace list: the list and grid view types and the workspace columns.
 * Status and the two dates are workspace properties; blocked, overdue and completed are read from
 * the task aggregate of each workspace, so they have no property.
 */
class SPEvoWorkspacesProviderUserState extends EMLinkedDocumentProviderUserState
{
	public static String KEY_STATUS = "status";
	public static String KEY_START_DATE = "startDate";
	public static String KEY_END_DATE = "endDate";
	public static String KEY_BLOCKED = "blocked";
	public static String KEY_OVERDUE = "overdue";
	/**
	 * Reuses the workspace schema's key, so this column and the schema use the same name.
	 */
	public static String KEY_COMPLETED = EMWorkspaceBaseSchema.KEY_COMPLETED;

	public SPEvoWorkspacesProviderUserState()
	{
		super();
	}

	public SPEvoWorkspacesProviderUserState(CPJSONObject obj)
	{
		super(obj);
	}

	/**
	 * Fixed for the class: every instance returns the same key.
	 */
	public String getUserStateKey()
	{
		return "wspus";
	}

	/**
	 * Returns this subclass, not the base type, for state read from JSON.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		return new SPEvoWorkspacesProviderUserState(obj);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Built with the no-argument constructor and then given the identifier; nothing is read
		// from JSON.
		SPEvoWorkspacesProviderUserState newObject = new SPEvoWorkspacesProviderUserState();
		newObject.setIdentifier(identifier);
		return newObject;
	}

	/**
	 * Columns are declared in the order none, title, status, start date, end date, then blocked,
	 * overdue and completed. Only the none column passes no width or cell block.
	 */
	protected void registerSupportedFields()
	{
		// None
		registerField(KEY_NONE, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMGoogleAnalyticsConstants.labelFieldNone, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false);

		// Title
		registerField(KEY_TITLE, EMWorkspaceBase.defaultNameKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.title), EMGoogleAnalyticsConstants.labelFieldTitle, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false, true, null, titleColumnWidth(), new CreateNewCellWithGuideBlock()
		{
			// Each block builds a new cell per call from the identifier and guide it is given and
			// keeps no state of its own.
			public CPGridViewCellBase invoke(String identifier, String guide)
			{
				return new SPEvoWorkspaceProviderTitleCell(identifier, guide);
			}
		});

		// Status
		registerField(KEY_STATUS, EMWorkspaceBase.statusKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.status), EMGoogleAnalyticsConstants.labelFieldStatus, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)), new CreateNewCellWithGuideBlock()
		{
			// Status and both date columns are 135 units wide after densify, the three task
			// columns 100, and only the title column uses titleColumnWidth().
			public CPGridViewCellBase invoke(String identifier, String guide)
			{
				return new SPEvoWorkspaceProviderStatusCell(identifier, guide);
			}
		});

		// Start date
		registerField(KEY_START_DATE, EMWorkspaceBase.startDateKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate), EMGoogleAnalyticsConstants.labelFieldStartDate, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)), new CreateNewCellWithGuideBlock()
		{
			// The date columns group as long values, while title and status group as strings.
			public CPGridViewCellBase invoke(String identifier, String guide)
			{
				return new SPEvoWorkspaceProviderStartDateCell(identifier, guide);
			}
		});

		// End date
		registerField(KEY_END_DATE, EMWorkspaceBase.endDateKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.endDate), EMGoogleAnalyticsConstants.labelFieldDueDate, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)), new CreateNewCellWithGuideBlock()
		{
			public CPGridViewCellBase invoke(String identifier, String guide)
			{
				return new SPEvoWorkspaceProviderEndDateCell(identifier, guide);
			}
		});

		// Blocked tasks
		registerField(KEY_BLOCKED, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.blocked), EMGoogleAnalyticsConstants.labelFieldStatus, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100)), new CreateNewCellWithGuideBlock()
		{
			// The three task columns pass false as the seventh argument where status, the dates
			// and the title pass true.
			public CPGridViewCellBase invoke(String identifier, String guide)
			{
				return new SPEvoWorkspaceProviderBlockedCell(identifier, guide);
			}
		});

		// Overdue tasks
		registerField(KEY_OVERDUE, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.overdue), EMGoogleAnalyticsConstants.labelFieldDueDate, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100)), new CreateNewCellWithGuideBlock()
		{
			public CPGridViewCellBase invoke(String identifier, String guide)
			{
				return new SPEvoWorkspaceProviderOverdueCell(identifier, guide);
			}
		});

		// Completed tasks
		registerField(KEY_COMPLETED, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.completed), EMGoogleAnalyticsConstants.labelFieldCompleted, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100)), new CreateNewCellWithGuideBlock()
		{
			public CPGridViewCellBase invoke(String identifier, String guide)
			{
				return new SPEvoWorkspaceProviderCompletedCell(identifier, guide);
			}
		});
	}

	/**
	 * Registers only the view types the view info supports, list first and then grid; with neither
	 * flag set, none is registered.
	 */
	protected void registerSupportedViewTypes()
	{
		if (getViewInfo().supportsViewTypeListView)
			registerViewType("tbs", VIEWTYPE_LIST, new ObjectExecutionBlock()
			{
				// Deferred: the table view type is built only when the block is invoked, with the
				// document id and type read at that moment.
				public Object invoke()
				{
					return new SPEvoWorkspacesProviderTableViewType(getDocId(), getDocType());
				}
			});

		if (getViewInfo().supportsViewTypeGridView)
			registerViewType("gv", VIEWTYPE_GRID, new ObjectExecutionBlock()
			{
				public Object invoke()
				{
					// The grid view type is made the same way, from the document id and type
					// current at invocation.
					return new SPEvoWorkspacesProviderGridViewType(getDocId(), getDocType());
				}
			});
	}
}
