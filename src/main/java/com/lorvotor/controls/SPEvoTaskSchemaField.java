/*
 * Exposes a task's schema id as a special string field used to group, sort and filter tasks by
 * schema. Group labels come from resolveDisplayNameForGroupByItem, which follows parent schemas
 * recursively. Those labels feed the header cells, the popup items and the sort order of group
 * ids. The field cannot be shown in display views, offers no create cell and does not support
 * adding while grouped. Filtering registers a schema filter only when the provider's schema list
 * holds a named schema.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskSchemaField extends EMDocumentField
{
	public SPEvoTaskSchemaField(String contextId)
	{
		super(contextId, null);
	}
	
	public PathIcon getFieldIcon()
	{
		return EMIcons.icons().getTasktypeIcon();
	}
	
	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTask;
	}
	
	protected String getFallbackSpecialFieldKey()
	{
		return EMTask.schemaIdKey;
	}
	
	public String getFieldPropertyType()
	{
		return EMDocumentField.propertyTypeString;
	}
	
	protected String getFallbackFieldType()
	{
		return EMDocumentField.fieldTypeSpecial;
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		// The stored data is ignored; only the context id is carried over.
		return new SPEvoTaskSchemaField(this.getContextId());
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		SPEvoTaskSchemaField field = new SPEvoTaskSchemaField(this.getContextId());
		field.setIdentifier(identifier);
		return field;
	}
	
	public String getValueForGroupId(String groupId, EMLinkedDocument doc)
	{
		// The group id is ignored and the value is the task's own schema id, so doc must be an
		// EMTask.
		return ((EMTask)doc).getSchemaId();
	}
	
	protected String getSortAndGroupFieldKey()
	{
		return EMTask.schemaIdKey;
	}
	
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.type;
	}
	
	protected String getGALabel()
	{
		return EMGoogleAnalyticsConstants.labelFieldType;
	}
	
	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo info)
	{
		return null;
	}
	
	public String resolveDisplayNameForGroupByItem(ArrayList schemaIds, String identifier, boolean singleGroup)
	{
		EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(this.getContextId());
		EMDocumentSchema schema = manager.resolveSchema(DocumentLink.documentTypeTask, identifier);
		
		if (schema != null)
		{
			String displayName = schema.resolveDisplayName();
			
			// An unnamed, non-default schema is labelled with its name part for the task-group
			// type instead of its display name.
			if (!schema.getHasName() && !schema.getIsDefaultSchema())
			{
				displayName = schema.resolveNamePart(DocumentLink.documentTypeTaskGroup);
			}
			
			// A schema with a parent is labelled as a subtask, and the display name above goes
			// unused. For example, if the parent resolves to a schema labelled Bug, the result is
			// the localized subtaskOf text with Bug filled in. The parent's label comes from
			// calling this method again, so the parent chain is followed one level per call.
			if (!CPStringUtility.isNullOrEmpty(schema.getParentSchemaId()))
			{
				String parentTitle = null;
				
				EMDocumentSchema parentSchema = manager.resolveSchema(DocumentLink.documentTypeTask, schema.getParentSchemaId());
		
				if (parentSchema != null)
				{
					String parentName = resolveDisplayNameForGroupByItem(schemaIds, parentSchema.getIdentifier(), singleGroup);
					
					parentTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.subtaskOf);
					
					parentTitle = CPStringUtility.updateStringWithParams(parentTitle, parentName);
				}
				
				// The parent id did not resolve, so the plain subtask label is used.
				if (parentTitle == null)
				{
					parentTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.subtask);
				}
				
				return parentTitle;
				
			}
			
			return displayName;
		}
		
		// Identifiers that do not resolve to a task schema fall back to the base label.
		return super.resolveDisplayNameForGroupByItem(schemaIds, identifier, singleGroup);
	}
	
	protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo info)
	{
		// The cast assumes info is an SPEvoTasksSupportedViewInfo; grouping needs both overviews
		// v2 and schema grouping support.
		return EMApplicationInfo.appInfo(this.getContextId()).getSupportsOverviewsV2() && ((SPEvoTasksSupportedViewInfo)info).supportsGroupBySchema;
	}
	
	public boolean styleGroupByHeaderCell(ArrayList schemaIds, String identifier, EMLinkedDocumentProviderGroupBySectionHeaderCell cell)
	{
		EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(this.getContextId());
		EMDocumentSchema schema = manager.resolveSchema(DocumentLink.documentTypeTask, identifier);
		if (schema != null)
		{
			// When the schema has no icon of its own, the task manager's color icon for a null id
			// is used.
			cell.setIcon(schema.getHasIcon() ? schema.getIcon() : EMTaskManager.manager(this.getContextId()).resolveColorIconForDocumentId(null));
			
			cell.setColorAndTitle(null, this.resolveDisplayNameForGroupByItem(schemaIds, identifier, false));
			
			SPEvoTasksProvider provider = (SPEvoTasksProvider)EMLinkedDocumentProvider.resolveProvider(cell.getProviderId());
			String parentWorkspaceGroupId = provider.resolveParentWorkspaceGroupId();
			// The subtitle is cleared only when the schema's parent workspace id from its path
			// equals the provider's parent workspace group id and the view does not show workspace
			// information. Otherwise the ancestor subtitle is shown.
			if (CPStringUtility.areStringsEqual(parentWorkspaceGroupId, schema.getParentWorkspaceIdFromPath()) &&
				!provider.getSupportedViewInfo().supportsShowingWorkspaceInformation)
			{
				cell.setSubTitle(null);
			}
			else
			{
				cell.setSubTitle(schema.resolveAncestorSubtitle());
			}
		}
		
		// Returns true even when the schema does not resolve, and in that case the cell is left
		// unstyled.
		return true;
	}
	
	public CPPopupListItemBase createPopupItem(EMLinkedDocumentProvider provider, String identifier, boolean isSelected, CancellableObjectBlock completion)
	{
		EMDocumentSchema schema = EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(this.getFieldDocType(), identifier);
		
		// An unresolved schema yields no popup item.
		if (schema != null)
		{
			String name = this.resolveDisplayNameForGroupByItem(provider.getSchemaIds(), identifier, false);
			
			return new CPPopupListItem(this.getContextId(), schema.resolveIcon(), 0, name, isSelected, identifier, completion);
		}
		
		return null;
	}
	
	public boolean getSupportAddWhenGroupBy()
	{
		return false;
	}
	
	public boolean getCanBeVisibleInDisplayViews()
	{
		return false;
	}
	
	public boolean getIsDefaultField()
	{
		return true;
	}
	
	public boolean getSupportsDisplayingCustomNoneLabelForCompactHeaders()
	{
		return true;
	}
	
	public PathIcon resolveIconForItem(String value, String itemId)
	{
		EMDocumentSchema schema = EMDocumentSchemaManager.manager(this.getContextId()).resolveSchema(this.getFieldDocType(), itemId);
		if (schema != null)
		{
			return schema.resolveIcon();
		}
		
		return super.resolveIconForItem(value, itemId);
	}
	
	public String getFieldTypeDisplayName()
	{
		return null;
	}
	
	public EMFilterItemBase createFilterItem(String value, final String schemaId)
	{
		// The value argument is ignored; the filter tests equality with the given schema id.
		EMFilterSchemaItem item = new EMFilterSchemaItem(this.getContextId(), this.getFieldDocType());
		item.setSelectedSchemaId(schemaId);
		item.setOperator(EMFilter.filterOperator_Equals);
		return item;
	}
	
	public ArrayList resolveOrderedGroupByIds(EMDocumentSchema schema, EMSearchGroupingInfo groupingInfo, EMLinkedDocumentProvider provider)
	{
		this.getFieldDocType();
		
		// Labels are resolved against this copy of the provider's schema ids, while the provider's
		// own list is what is passed to the sort.
		final ArrayList schemaIds = ArrayUtility.copyCPList(provider.getSchemaIds());
		
		return NativeSortUtility.sortListCustom(provider.getSchemaIds(), null, new CustomSortComparisonBlock()
		{
			public int invoke(Object left, Object right, ArrayList paramArray)
			{
				String leftId = (String)left;
				String rightId = (String)right;
				
				EMDocumentSchemaManager.manager(SPEvoTaskSchemaField.this.getContextId());
				
				// Group ids are ordered by comparing their group labels. A subtask schema
				// therefore sorts by its subtask-of text rather than its own name.
				return NativeStringUtility.compare(SPEvoTaskSchemaField.this.resolveDisplayNameForGroupByItem(schemaIds, leftId, false), SPEvoTaskSchemaField.this.resolveDisplayNameForGroupByItem(schemaIds, rightId, false));
			}
		});
	}
	
	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider provider, EMDocumentSchema schema)
	{
		ArrayList schemaIds = provider.getSchemaIds();
		
		// A null or empty schema list registers nothing.
		if (schemaIds == null || schemaIds.size() <= 0)
		{
			return;
		}
		
		EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(this.getContextId());
		
		for (int i = 0; i < schemaIds.size(); i++)
		{
			String schemaId = (String)schemaIds.get(i);
			
			EMDocumentSchema matchingSchema = manager.resolveSchema(provider.getDocType(), schemaId);
			
			if (matchingSchema != null)
			{
				// Only the first resolvable named schema triggers registration, and the break ends
				// the loop, so at most one schema filter is registered. For example, with ids a, b
				// and c, where a does not resolve, b is unnamed and c is named, one descriptor is
				// registered when c is reached.
				if (matchingSchema.getHasName())
				{
					final EMDocumentFieldFiltersProvider filtersProvider = provider;
					
					this.registerFilterDescriptor(provider, schema, new CreateFilterItemBlock()
					{
						public EMFilterItemBase invoke(CPJSONObject obj)
						{
							return new EMFilterSchemaItem(SPEvoTaskSchemaField.this.getContextId(), filtersProvider.getDocType(), obj);
						}
					}, null, null);
					
					break;
				}
			}
		}
	}
}
