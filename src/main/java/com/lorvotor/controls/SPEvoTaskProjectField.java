/*
 * Describes the task's project as a special string field that cannot be edited, removed, sorted or
 * shown in display views, and that offers no create cell. Its remaining roles are building column
 * descriptors outside templates and registering a project filter.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskProjectField extends EMDocumentField
{
	public SPEvoTaskProjectField(String contextId)
	{
		super(contextId, null);
	}
	
	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTask;
	}
	
	protected String getFallbackSpecialFieldKey()
	{
		return SPEvoTaskFilter.field_Project;
	}
	
	public String getFieldPropertyType()
	{
		return EMDocumentField.propertyTypeString;
	}
	
	protected String getFallbackFieldType()
	{
		return EMDocumentField.fieldTypeSpecial;
	}
	
	protected void buildDescriptors(ArrayList columns, EMLinkedDocumentProviderViewInfo info)
	{
		// Template views get no column descriptors from this field.
		if (!info.isTemplate)
		{
			super.buildDescriptors(columns, info);
		}
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		// The stored data is ignored; the copy is a fresh field holding only the context id.
		return new SPEvoTaskProjectField(this.getContextId());
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		SPEvoTaskProjectField field = new SPEvoTaskProjectField(this.getContextId());
		field.setIdentifier(identifier);
		return field;
	}
	
	public String getFieldTypeDisplayName()
	{
		return null;
	}
	
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.project;
	}
	
	public PathIcon getFieldIcon()
	{
		return EMProjectManager.manager(this.getContextId()).resolveIconForDocumentId(null);
	}
	
	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo info)
	{
		return null;
	}
	
	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo info)
	{
		return false;
	}
	
	public void registerFilterDescriptors(final EMDocumentFieldFiltersProvider provider, EMDocumentSchema schema)
	{	
		// Registration happens for the ANY scope, or for QUICK_VIEW when the provider supports
		// projects. For example, a QUICK_VIEW provider without project support returns at the
		// second check, and a provider with any other scope returns at the first.
		boolean filterAny = provider.getScope() == EMFilterScope.ANY;
		if (!filterAny && provider.getScope() != EMFilterScope.QUICK_VIEW)
		{
			return;
		}
		if (!filterAny && !provider.getSupportsProjects())
		{
			return;
		}
		
		this.registerFilterDescriptor(provider, schema, new CreateFilterItemBlock()
		{
			public EMFilterItemBase invoke(CPJSONObject obj)
			{
				return new EMFilterItemProject(SPEvoTaskProjectField.this.getContextId(), provider.getDocType(), obj);
			}
		}, null, null);
	}
	
	public boolean getCanBeEdited()
	{
		return false;
	}
	
	public boolean getCanBeRemoved()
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
}
