/*
 * Defines the email field type, which stores a document's email addresses as a plain list of
 * strings under the field key. It keeps the first address as the document's sort value and logs
 * each change as an edit activity whose text joins the addresses with commas. Default addresses
 * live on the schema; they are cut down to the first one whenever the field does not allow
 * multiple values, both when the schema default is read and when a new document is seeded. It also
 * builds the editor, table cell, form, overview card, filter and list item objects for email, each
 * given this field's context id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentEmailField extends EMDocumentListTypeField
{
	public EMDocumentEmailField(String contextId, CPJSONObject jsonObject)
	{
		super(contextId, jsonObject);
	}

	@Override
	public String getFieldTypeDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.email);
	}

	@Override
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.email;
	}
	
	@Override
	public PathIcon getFieldIcon()
	{
		return EMIcons.icons().getEmailIcon();
	}
	
	@Override
	protected String getFallbackFieldType() 
	{
		return fieldTypeEmail;
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMDocumentEmailField(this.getContextId(), jsonObject);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// A clone made from an identifier starts with no JSON, so the identifier and the document
		// type are set on it explicitly, and nothing else is carried over.
		EMDocumentEmailField newField = new EMDocumentEmailField(this.getContextId(), null);
		newField.setIdentifier(identifier);
		newField.setFieldDocType(this.getFieldDocType());
		
		return newField;
	}

	@Override
	public void setupDefaults(EMLinkedDocument doc)
	{
		super.setupDefaults(doc);
		
		// A null result means there is no default, and seeding is skipped.
		ArrayList<String> defEmails = this.resolveDefaultArrayValue(doc.getSchema());
		
		if (defEmails != null)
		{
			// With multiple values off, only the first default is kept: [a@x, b@x] becomes [a@x].
			// A new list is built, so the resolved list itself is left as it was.
			if (this.getAllowMultiple() == false && defEmails.size() > 1)
			{
				String firstEmail = defEmails.get(0);
				
				defEmails = new ArrayList<String>();
				defEmails.add(firstEmail);
			}
			
			// Defaults fill only a document that has no entry under this key; any existing entry
			// is kept.
			if(doc.containsKey(this.getFieldKey()) == false)
			{
				//add the list to the document
				BackingStoreActivity activity = buildActivity(doc, defEmails);
				// Unlike setEmailListValue, this path does not set the sorting value.
				this.setStringListValueForDocument(doc, defEmails, activity);
			}
		}
	}
	
	public void setDefaultEmailListToSchema(ArrayList<String> emailList)
	{
		this.setDefaultArrayValueToStoreOnSchema(emailList);
	}
	
	public ArrayList<String> getDefaultEmailListFromSchema()
	{
		// Reading the default can also write it. When multiple is off and the stored list has more
		// than one entry, the schema default is replaced by a list holding only the first entry.
		ArrayList<String> defEmails = this.getDefaultArrayValueToStoreOnSchema();
		
		if (this.getAllowMultiple() == false && defEmails != null && defEmails.size() > 1)
		{
			//if the new status is no mult and this is > 1 count, then make sure that is fixed up..
			ArrayList defList = new ArrayList<String>();
			defList.add(defEmails.get(0));
			this.setDefaultEmailListToSchema(defList);
		}
		
		// The list is read again so the caller gets the trimmed one; defEmails would still hold
		// every entry.
		return this.getDefaultArrayValueToStoreOnSchema();
	}
	
	@Override
	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo providerInfo)
	{
		// The column width ignores providerInfo and is always the densified defaultFieldWidth.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(EMDocumentEmailField.defaultFieldWidth));
	}
	
	public ArrayList<String> getEmailListFromDocument(EMLinkedDocument doc)
	{
		return this.getStringListValueForDocument(doc);
	}
	
	public void setEmailItemsListValue(EMLinkedDocument doc, ArrayList<EMDocumentEmailFieldItem> emailList)
	{
		ArrayList<String> stringList = convertListOfEmailItemsToStrings(emailList);
		this.setEmailListValue(doc, stringList);
	}
	
	public void setEmailListValue(EMLinkedDocument doc, ArrayList<String> emailList)
	{
		// Callers must pass a non-null list. The first address becomes the sort value, and an
		// empty list clears it with null.
		if (emailList.size() > 0)
		{
			//make sure we update sorting
			this.setSortingValue(doc, emailList.get(0));
		}
		else
		{
			this.setSortingValue(doc, null);
		}
		
		//add the list to the document
		BackingStoreActivity activity = buildActivity(doc, emailList);
		this.setStringListValueForDocument(doc, emailList, activity);
	}
	
	public static ArrayList<String> convertListOfEmailItemsToStrings(ArrayList<EMDocumentEmailFieldItem> emailList)
	{
		ArrayList<String> returnList = new ArrayList<String>();
		// Items with a null or empty name are dropped, so the result can be shorter than the
		// input: names "a@x", "", "b@x" give [a@x, b@x].
		for(int i = 0; i < emailList.size(); i++)
		{
			EMDocumentEmailFieldItem item = emailList.get(i);
			String itemName = item.getName();
			
			if(CPStringUtility.isNullOrEmpty(itemName) == false)
			{
				returnList.add(itemName);
			}
		}
		
		return returnList;
	}
	
	private BackingStoreActivity buildActivity(EMLinkedDocument doc, ArrayList<String> emailList)
	{
		// A null or empty list is logged as a cleared field with no parameter. Any other list is
		// logged as set-to-value with one parameter holding the joined addresses.
		String keyToUse = EMLocalizationKeys.fieldSetToValue;
		boolean clear = false;
		if(emailList == null || emailList.size() == 0)
		{
			keyToUse = EMLocalizationKeys.fieldCleared;
			clear = true;
		}
		
		BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, keyToUse);
		// Credits the activity to the document's override user, when one is set.
		activity.overrideUserId = doc.getOverrideActivityUserId();
		addNameToActivity(activity);
		
		if(clear == false)
		{
			String convertedList = "";
			for(int i = 0; i < emailList.size(); i++)
			{
				String item = emailList.get(i);
				
				if(CPStringUtility.isNullOrEmpty(item) == false)
				{
					// Empty entries are skipped, and a comma goes before each kept entry after
					// index 0, so [a@x, b@x] gives "a@x, b@x".
					if (i > 0)
					{
						convertedList += ", ";
					}
					convertedList += item;
				}
			}
			
			activity.localizationParams.add(convertedList);
		}
		
		return activity;
	}
	
	@Override
	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode,
			final ObjectBlock updateFieldBlock)
	{
		return new EMDocumentEmailFieldEditor(this.getContextId(), this, viewMode, updateFieldBlock);
	}
	
	@Override
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		return new EMDocumentEmailFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
	}

	@Override
	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId,
			boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		return new EMDocumentEmailFieldEditorProvider(this.getContextId(), schema, docType, this.getLookupKey(), layoutId, 
				isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	@Override
	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filterProvider, EMDocumentSchema schema)
	{
		super.registerFilterDescriptors(filterProvider, schema);
		
		// The doc type is copied into a final local so the block can use it when it creates filter
		// items later.
		final String __closure_docType = filterProvider.getDocType();
		this.registerFilterDescriptor(filterProvider, schema, new CreateFilterItemBlock()
		{
			@Override
			public EMFilterItemBase invoke(CPJSONObject lookupItem)
			{
				// Each filter item created matches string arrays under this field's key.
				return new EMFilterItemStringArray(EMDocumentEmailField.this.getContextId(), __closure_docType,EMDocumentEmailField.this.getFieldKey(), true, lookupItem);
			}
		}, null, null);
	}
	
	@Override
	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
	{
		return new EMDocumentSchemaOverviewCardEmailFieldViewProvider(this.getContextId(), location);
	}
	
	@Override
	protected EMDocumentListFieldItem createItem(CPJSONObject itemJSON)
	{
		return new EMDocumentEmailFieldItem(this.getContextId(), itemJSON);
	}
	
	@Override
	public EMDocumentListFieldItem createItem(String itemName, String identifier)
	{
		return new EMDocumentEmailFieldItem(this.getContextId(), itemName, identifier);
	}

	/**
	 * Unscaled width; it is densified both here and in the form provider before use.
	 */
	public static int defaultFieldWidth = 220;

	@Override
	public boolean getSupportsDefaultValue() {
		return true;
	}
}
