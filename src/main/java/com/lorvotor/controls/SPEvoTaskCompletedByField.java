/*
 * Describes who completed a task as a members-category field that cannot be edited or removed and
 * that sorts and groups on the task's completed-by key. Outside templates it builds descriptors,
 * is sortable and shows a fixed-width column of completed-by cells; in templates it does none of
 * these. It registers its own completed-by filter item and basic filter cell in the secondary
 * filter section, and has no place on the overview card.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskCompletedByField extends EMDocumentField
{
	public SPEvoTaskCompletedByField(String aContextId) 
	{
		super(aContextId, null);
	}

	public static String defaultFieldKey = "completedBy";
	protected String getFallbackSpecialFieldKey()
	{
		return SPEvoTaskCompletedByField.defaultFieldKey;
	}

	protected String getGALabel() 
	{
		return EMGoogleAnalyticsConstants.labelCompletedBy;
	}

	protected String getFallbackFieldType() 
	{
		return EMDocumentField.fieldTypeSpecial;
	}

	public String getFieldTypeCatagory() 
	{
		return EMDocumentField.fieldTypeMembers;
	}

	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTask;
	}

	public String getFieldPropertyType() 
	{
		return EMDocumentField.propertyTypeString;
	}

	public String getFieldTypeDisplayName() 
	{
		// no display name
		return null;
	}

	protected String getSortAndGroupFieldKey() 
	{
		return EMTask.completedByKey;
	}

	protected void buildDescriptors(ArrayList descriptors, EMLinkedDocumentProviderViewInfo aViewInfo)
	{
		// not shown for templates
		if (!aViewInfo.isTemplate)
		{
			super.buildDescriptors(descriptors, aViewInfo);
		}
	}

	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo aViewInfo)
	{
		// not sortable in templates
		return !aViewInfo.isTemplate;
	}

	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo aViewInfo)
	{
		// The width is fixed at densify(120) whatever the view info.
		CPColumnWidth width = CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120));
		return width;
	}

	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo aViewInfo) 
	{
		return new CreateNewCellWithGuideBlock() 
		{			
			public CPGridViewCellBase invoke(String identifier, String guideKey)
			{
				// Each cell is created from this field's context id plus the grid's identifier and
				// guide key.
				return new SPEvoTasksTableViewCompletedByCell(getContextId(), identifier, guideKey);
			}
		};
	}

	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.completedBy;
	}

	public boolean getCanBeRemoved() 
	{
		return false;
	}

	public boolean getCanBeEdited() 
	{
		return false;
	}

	public PathIcon getFieldIcon() 
	{
		return EMIcons.icons().getUserIcon();		
	}

	public int getFilterDescriptorSection()
	{
		return EMDocumentFieldFilterDescriptor.fieldSectionSecondaryDefault;
	}

	public boolean getIsDefaultField()
	{
		return true;
	}

	public String getOverviewLocation()
	{
		return EMDocumentSchemaOverviewCard.fieldLocationNotSupported;
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj) 
	{
		// no state needed
		return new SPEvoTaskCompletedByField(this.getContextId());
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String aIdentifier) 
	{
		SPEvoTaskCompletedByField obj = new SPEvoTaskCompletedByField(this.getContextId());
		obj.setIdentifier(aIdentifier);
		return obj;
	}

	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider aProvider, EMDocumentSchema schema)
	{
		// The filter name is localized here, at registration, from the same completed-by key that
		// getDefaultFiedLocKey returns.
		String filterName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.completedBy);

		final CreateFilterItemBlock itemBlock = new CreateFilterItemBlock() 
		{
			public EMFilterItemBase invoke(CPJSONObject aJson) 
			{
				return new SPEvoTaskFilterItemCompletedBy(getContextId(), aJson);
			}
		};

		final CreateBasicFilterDescriptorBlock createBlock = new CreateBasicFilterDescriptorBlock() 
		{			
			public EMBasicFilterDescriptor invoke(ExecutionBlock triggerBlock) 
			{
				SPEvoBasicTaskFilterCompletedByCell cell = new SPEvoBasicTaskFilterCompletedByCell(getContextId(), triggerBlock);
				cell.setAdjustBackgroundColorBasedOnButtonState(false);
				return cell;
			}
		};

		// The descriptor is keyed by this field's default key and the completed-by filter field
		// id, and its items are rebuilt from JSON as SPEvoTaskFilterItemCompletedBy.
		this.registerFilterDescriptor(false, SPEvoTaskCompletedByField.defaultFieldKey, SPEvoTaskFilter.field_CompletedBy, filterName, aProvider, schema, itemBlock, createBlock, null);
	}

}
