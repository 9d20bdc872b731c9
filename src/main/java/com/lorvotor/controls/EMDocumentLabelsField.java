/*
 * Stores a document's selected labels as a list of label ids, orders those ids by the field's own
 * item order, and builds the activity entry that records a change. setSelectedIds first builds
 * that activity from the new ids, resolved to label names, and then writes the list together with
 * it. The rest of the class supplies the label versions of the editors, picker, table and form
 * providers, filter descriptors and items that the base items-type field obtains through its
 * factory overrides. A placeholder "none" item, built on first use, stands in for an empty id when
 * a caller asks for auto-creation.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMDocumentLabelsField extends EMDocumentItemsTypeField
{
	/**
	 * Identifier given to the placeholder "none" item that resolveItemById builds.
	 */
	public static String notSetItemId = "";
	
	/**
	 * Cached placeholder for each field instance; it is created by the first auto-create lookup
	 * with a null or empty id and reused after that.
	 */
	EMDocumentLabelsFieldItem _notSetItem;
	
	public EMDocumentLabelsField(String contextId, CPJSONObject json)
	{
		super(contextId, json);
	}
	
	@Override
	public String getFieldTypeDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.labels);
	}
	
	@Override
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.labels;
	}
	
	@Override
	public PathIcon getFieldIcon()
	{
		return EMIcons.icons().getTagIcon();
	}
	
	@Override
	public String getFieldPropertyType()
	{
		return propertyTypeArray;
	}
	
	@Override
	protected String getFallbackFieldType()
	{
		return EMDocumentField.fieldTypeLabels;
	}
	
	@Override
	public boolean shouldDisplayAsEmpty(EMLinkedDocument doc)
	{
		// The field counts as empty when no label ids are stored for the document.
		ArrayList selectedLabels = this.getSelectedItems(doc);
		if (selectedLabels == null || selectedLabels.size() == 0)
		{
			return true;
		}
		return false;
	}
	
	public void setSelectedIds(EMLinkedDocument doc, ArrayList values)
	{
		// The activity is built from the incoming values before the list is written, so it
		// describes the new selection; it is then handed to the write.
		BackingStoreActivity activity = this.buildActivity(doc, values);
		this.setStringListValueForDocument(doc, values, activity);
	}
	
	/**
	 * A null or empty list selects the cleared message and adds no parameter. Any other list
	 * selects the set-to-value message with one parameter: the names of the ids that resolve,
	 * joined by ", ". For example, ids a and b resolving to Urgent and Home give "Urgent, Home".
	 * Ids that do not resolve add no name.
	 */
	protected BackingStoreActivity buildActivity(EMLinkedDocument document, ArrayList values)
	{
		String localizationKey = EMLocalizationKeys.fieldSetToValue;
		boolean emptySelection = false;
        if (values == null || values.size() == 0)
        {
            localizationKey = EMLocalizationKeys.fieldCleared;
            emptySelection = true;
        }
        
        BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, localizationKey);
        // Carries over the document's override user id for this activity.
        activity.overrideUserId = document.getOverrideActivityUserId();
        
        this.addNameToActivity(activity);
        
        if (!emptySelection)
        {
            String allValues = "";
            for (int i = 0; i < values.size(); i++)
            {
                String itemId = (String)values.get(i);
                EMDocumentLabelsFieldItem item = this.resolveItemById(itemId);
                if (item != null)
                {
                	if (i > 0)
                	{
                		allValues = allValues + ", ";
                	}
                    allValues = allValues + item.getName();
                }
            }
            activity.localizationParams.add(allValues);
        }
        
        return activity;
	}
	
	public EMDocumentLabelsFieldItem resolveItemById(String itemId)
	{
		// Looks the id up through the base field and narrows the result to the labels item type.
		return (EMDocumentLabelsFieldItem)this.resolveFieldItemById(itemId);
	}
	
	/**
	 * With autoCreate set and a null or empty id, it returns the shared "none" item, which has a
	 * localized name and colour index -1, instead of looking the id up. In every other case it
	 * behaves like the one-argument overload.
	 */
	public EMDocumentLabelsFieldItem resolveItemById(String labelId, boolean autoCreate)
	{
		if (autoCreate && CPStringUtility.isNullOrEmpty(labelId))
		{
			if (this._notSetItem == null)
			{
				this._notSetItem = new EMDocumentLabelsFieldItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMDocumentLabelsField.notSetItemId, -1);
				this._notSetItem.setIdentifier(EMDocumentLabelsField.notSetItemId);
			}
		
			return this._notSetItem;
		}
	
		return this.resolveItemById(labelId);
	}
	
	@Override
	protected EMDocumentItemsTypeFieldItem createItem(CPJSONObject json)
	{
		// Factory override that builds a label item from its JSON.
		return new EMDocumentLabelsFieldItem(this.getContextId(), json);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMDocumentLabelsField(this.getContextId(), jsonObject);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String fieldId)
	{
		// Id-only copy: it is built without JSON and then given the id and this field's document
		// type.
		EMDocumentLabelsField createId = new EMDocumentLabelsField(this.getContextId(), null);
		createId.setIdentifier(fieldId);
		createId.setFieldDocType(this.getFieldDocType());
		return createId;
	}
	
	@Override
	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// Fixed column width of 130, scaled through densify, whatever the view info.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(130));
	}
	
	public ArrayList getSelectedItems(EMLinkedDocument document)
	{
		// Reads the stored id list and returns it sorted into the field's item order.
		ArrayList allSelectedTags = this.getStringListValueForDocument(document);
		return this.orderItems(allSelectedTags);
	}
	
	@Override
	public void setupDefaults(EMLinkedDocument document)
	{
		super.setupDefaults(document);
		
		// After the base defaults, the schema default is applied only when the document has no
		// entry under this field's key, so an existing entry is never overwritten. No activity
		// object is passed with this write.
		ArrayList defaultValue = this.resolveDefaultArrayValue(document.getSchema());
		if (defaultValue != null && !document.containsKey(this.getFieldKey()))
		{
			this.setStringListValueForDocument(document, defaultValue, null);
		}
	}
	
	/**
	 * Puts the ids that appear in the field's ordered item list first, in that order, and appends
	 * the remaining ids in the order getKeys returns them. Duplicate ids collapse to one, because
	 * the map keeps one key per id. For example, order [a, b, c] with input [c, x, a] gives [a, c,
	 * x].
	 */
	public ArrayList orderItems(ArrayList unordered)
	{
		ArrayList result = new ArrayList();

		HashMap notDone = new HashMap();
		for (int i = 0, allUnorderedCount = unordered.size(); i < allUnorderedCount; i++)
		{
			notDone.put((String)unordered.get(i), "");
		}

		ArrayList allOrderedIds = this.getOrderedItemIds();
		for (int i = 0, allOrderedCount = allOrderedIds.size(); i < allOrderedCount; i++)
		{
			String itemId = (String)allOrderedIds.get(i);
			if (NativeDictionaryUtility.containsKey(notDone, itemId))
			{
				result.add(itemId);
				NativeDictionaryUtility.removeValue(notDone, itemId);
			}
		}

		// ids not in the known order go last
		ArrayUtility.addToCPReadOnlyList(result, NativeDictionaryUtility.getKeys(notDone));

		return result;
	}
	
	/**
	 * Shows a labels picker as a content popup anchored to the given view, positioned
	 * automatically, and returns the value of showContentPopup.
	 */
	public static String showLabelsPicker(String contextId, CPViewBase anchor, String tid, EMDocumentLabelsField fieldData, ArrayList selection, boolean allowNoneSelected, boolean showNewOption, CancellableObjectBlock callback)
	{
		return CPPopupManager.showContentPopup(anchor, anchor, new EMDocumentLabelsPicker(contextId, fieldData, selection, allowNoneSelected, showNewOption, callback), -1, -1, CPPopupPosition.AUTO, null, null);
	}
	
	@Override
	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock editorReady)
	{
		return new EMDocumentLabelsFieldEditor(this.getContextId(), this, viewMode, editorReady);
	}
	
	@Override
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		return new EMDocumentLabelFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
	}
	
	@Override
	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		return new EMDocumentLabelFieldEditorProvider(this.getContextId(), schema, docType, this.getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	@Override
	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filtersProvider, EMDocumentSchema schema)
	{
		super.registerFilterDescriptors(filtersProvider, schema);
		
		// The document type and schema ids are read once here and captured by both blocks below.
		final String docType = filtersProvider.getDocType();
		final ArrayList schemaIds = filtersProvider.getSchemaIds();
				
		// Registers a label filter. The first block rebuilds a filter item from JSON; the second
		// builds the basic filter cell for this document type, field key and schema ids.
		this.registerFilterDescriptor(filtersProvider, schema, new CreateFilterItemBlock()
		{
			@Override
			public EMFilterItemBase invoke(CPJSONObject json)
			{
				return new EMFilterLabelItem(EMDocumentLabelsField.this.getContextId(), docType, EMDocumentLabelsField.this.getFieldKey(), json);
			}
		}, new CreateBasicFilterDescriptorBlock()
		{
			@Override
			public EMBasicFilterDescriptor invoke(ExecutionBlock action)
			{
				EMBasicFilterLabelCell labelDescriptor = new EMBasicFilterLabelCell(EMDocumentLabelsField.this.getContextId(), docType, EMDocumentLabelsField.this.getFieldKey(), schemaIds, action);
				// The cell's background is not changed with its button state.
				labelDescriptor.setAdjustBackgroundColorBasedOnButtonState(false);
				return labelDescriptor;
			}
		}, null);
	}
	
	@Override
	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
	{
		return new EMDocumentSchemaOverviewCardLabelsFieldViewProvider(this.getContextId(), location);
	}
	
	@Override
	public EMDocumentItemsTypeFieldItemEditor createFieldEditorItemCell(String identifier, String name, boolean isNew, ObjectBlock okTapped)
	{
		return new EMDocumentLabelsFieldItemEditor(this.getContextId(), identifier, name, isNew, okTapped);
	}
	
	@Override
	public EMDocumentItemsTypeFieldItem createItem(String identifier, String name, int order)
	{
		return new EMDocumentLabelsFieldItem(this.getContextId(), identifier, name, order);
	}
	
	@Override
	public boolean getSupportsDefaultValue()
	{
		// Enables a schema-level default value, which setupDefaults copies into new documents.
		return true;
	}
}
