/*
 * Describes a filter on one dropdown field of a document type: it creates EMFilterDropDownItem
 * items, builds popup choices from the field, and stores each selected tag as the item's string
 * value.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBasicDropdownFilterDescriptor extends EMBasicFilterDescriptorWithItems
{
	String _docType;
	String _fieldId;
	
	public EMBasicDropdownFilterDescriptor(String contextId, String docType, String fieldId, ExecutionBlock updatedBlock)
	{
		super(contextId, updatedBlock);

		_docType = docType;
		_fieldId = fieldId;
	}
	
	@Override
	public String getField()
	{
		return _fieldId;
	}

	@Override
	protected EMFilterItemBase createFilterItem()
	{
		return new EMFilterDropDownItem(getContextId(), _docType, this.getField());
	}

	@Override
	protected ArrayList createPopupItems(ArrayList selectedTags, CancellableObjectBlock selectedBlock)
	{
		// The items are those of the field in the default schema.
		ArrayList schemaIds = new ArrayList();
		schemaIds.add(EMDocumentSchema.defaultSchemaId);
		// The popup choices come only from the field as defined in the default schema, with the
		// currently selected tags and the selection callback passed along.
		ArrayList fields = EMDocumentDropDownField.createPopupItems(this.getContextId(), _docType, this.getField(), schemaIds, selectedTags, true, true, true, selectedBlock);
		return fields;
	}

	@Override
	protected Object getTagValueFromFilterItem(EMFilterItemBase filterItem)
	{
		return ((EMFilterDropDownItem)filterItem).getValue();
	}

	@Override
	protected void updateFilterItem(EMFilterItemBase filterItem, Object tagValue)
	{
		((EMFilterDropDownItem)filterItem).setValue((String)tagValue);
	}
}
