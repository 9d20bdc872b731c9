/*
 * Holds one source/target pair of drop-down items for a field being migrated. setup and
 * setupWithStringValue resolve the source item in the source field, and resolve the target item
 * only when the target field supports the same id. applyMappingToDocument then writes the target
 * id only into documents still holding the source id. createTemplateConditional turns the pair
 * into a template condition, or null when both sides are empty.
 */
package com.lorvotor.controls;

class EMDocumentDropdownFieldValueMigrationMapping extends EMDocumentFieldValueMigrationMapping {
	// from and to options will need identifier and name (name used for displaying in migration grid, where to item could change name)
	
	EMDocumentDropDownFieldItem _fromItem;
	EMDocumentDropDownFieldItem _toItem;
	
	
	public EMDocumentDropdownFieldValueMigrationMapping(String fieldKey)
	{
		super(fieldKey);
	}
	
	public String getMappingFromId()
	{
		// The result is null when no source item has been set.
		return _fromItem != null ? _fromItem.getIdentifier() : null;
	}

	public void setup(EMLinkedDocument fromDocument, EMDocumentSchema toSchema)
	{
		EMDocumentDropDownField fromField = (EMDocumentDropDownField)fromDocument.getSchema().getFieldThatSupportsFieldKey(getFieldKey());
		
		String fromValue = fromField.getCurrentValue(fromDocument);
		
		setFromItem(fromField.resolveItemById(fromValue));
		
		
		EMDocumentDropDownField toField = (EMDocumentDropDownField)toSchema.getFieldThatSupportsFieldKey(getFieldKey());
		
		// If the target schema lacks the field, the target becomes the source field's not-set
		// item. If the field exists but does not support the id, the target is left untouched,
		// which is null for a fresh mapping.
		if(toField != null)
		{
			// if doesn't support, stay as not set
			if(toField.isItemIdSupported(fromValue, toSchema))
			{
				_toItem = toField.resolveItemById(fromValue);
			}
		}
		else
		{
			_toItem = fromField.resolveItemById(EMDocumentDropDownField.notSetValue);
		}
	}

	/**
	 * This works like setup, but the source id is passed in directly instead of being read from a
	 * document.
	 */
	public void setupWithStringValue(String string, EMDocumentSchema fromSchema, EMDocumentSchema toSchema)
	{
		EMDocumentDropDownField fromField = (EMDocumentDropDownField)fromSchema.getFieldThatSupportsFieldKey(getFieldKey());
		
		setFromItem(fromField.resolveItemById(string));
		
		EMDocumentDropDownField toField = (EMDocumentDropDownField)toSchema.getFieldThatSupportsFieldKey(getFieldKey());
			
		if(toField != null)
		{
			// if doesn't support, stay as not set
			if(toField.isItemIdSupported(string, toSchema))
			{
				_toItem = toField.resolveItemById(string);
			}
		}
		else
		{
			_toItem = fromField.resolveItemById(EMDocumentDropDownField.notSetValue);
		}
	}
	
	public void applyMappingToDocument(EMLinkedDocument document)
	{
		if(_toItem != null)
		{
			
			EMDocumentSchema schema = document.getSchema();
			if(schema != null)
			{
				EMDocumentDropDownField field = (EMDocumentDropDownField)schema.getFieldThatSupportsFieldKey(getFieldKey(), true);
				
				if(field != null)
				{
					// only apply when the document is at the from value
					String docValue = field.getCurrentValue(document);
					// A missing document value counts as the not-set id, so a mapping whose source
					// is the not-set item also matches empty documents.
					if(docValue == null)
					{
						docValue = EMDocumentDropDownField.notSetValue;
					}
					
					if (CPStringUtility.areStringsEqual(docValue, _fromItem.getIdentifier()))
					{
						field.setSelectedValue(_toItem.getIdentifier(), document);
					}
				}
			}
		}
	}
	
	public void setFromItem(EMDocumentDropDownFieldItem item)
	{
		_fromItem = item;
	}
	
	/**
	 * The same item that was stored is returned.
	 */
	public EMDocumentDropDownFieldItem setToItem(EMDocumentDropDownFieldItem item)
	{
		_toItem = item; 
		
		return _toItem;
	}
	
	public EMDocumentDropDownFieldItem getToItem()
	{
		return _toItem;
	}
	
	public EMDocumentDropDownFieldItem getFromItem()
	{
		return _fromItem;
	}
	
	public boolean getHasToValue()
	{
		return _toItem != null;
	}
	
	
	public EMTemplateFieldCondition createTemplateConditional()
	{
		// if from and to are not set, don't need this mapping since just ensure not set
		if(!CPStringUtility.isNullOrEmpty(getFromItem().getIdentifier()) || !CPStringUtility.isNullOrEmpty(getToItem().getIdentifier()))
		{
			String final2 = !CPStringUtility.isNullOrEmpty(getToItem().getIdentifier()) ? getToItem().getIdentifier() : null;

			return new EMTemplateFieldCondition(getFromItem().getIdentifier(), final2);
		}
		
		return null;
	}
}
