/*
 * A schema field that holds a list of members for each document, built on the members field base.
 * A write records an activity that names each member, or a cleared activity when the list is
 * empty. Filters come in two forms, built by the blocks passed to registerFilterDescriptor: items
 * restored from JSON and a basic member filter cell. Both are bound to this field's key and to the
 * provider's schema ids and doc type. Location changes do nothing, group-by returns a single empty
 * id, and the field reports that it cannot be sorted properly for group-by.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentMembersField extends EMDocumentMembersFieldBase
{
    public EMDocumentMembersField(String contextId, CPJSONObject JSONObject)
    {
        super(contextId, JSONObject);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject JSONObject)
    {
        return new EMDocumentMembersField(getContextId(), JSONObject);
    }
    
    /**
     * The clone starts with no JSON, so the identifier and document type are copied over by hand.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        EMDocumentMembersField newBackingStore = new EMDocumentMembersField(getContextId(), null);
        newBackingStore.setIdentifier(identifier);
        newBackingStore.setFieldDocType(getFieldDocType());
        
        return newBackingStore;
    }
    
    protected BackingStoreActivity buildActivity(EMLinkedDocument linkedDoc, ArrayList members)
    {
        String content = EMLocalizationKeys.fieldSetToValue;
        // A null or empty list counts as a clear and switches the text to fieldCleared.
        boolean isClear = true;
        
        if ((members != null) && (members.size() != 0)) {
            isClear = false;
        } else {
            content = EMLocalizationKeys.fieldCleared;
        }
        
        BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, content);
        
        activity.overrideUserId = linkedDoc.getOverrideActivityUserId();
        
        addNameToActivity(activity);
        
        if (isClear == false) {
            int count = members.size();
            // Each non-null member adds one parameter, its identifier after the member-list
            // prefix, and null entries are skipped; three members with one null give two
            // parameters.
            for (int i = 0; i < count; i++) {
                EMMember member = (EMMember)members.get(i);
                if (member != null) {
                    activity.localizationParams.add(BackingStoreActivity.localizationParameterMemberListPrefix + member.getIdentifier());
                }
            }
        }
        
        return activity;
    }
    
    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filterProvider, EMDocumentSchema schema)
    {
        super.registerFilterDescriptors(filterProvider, schema);
        
        // Read once here so both blocks below see the same ids and doc type.
        final ArrayList schemaIds = filterProvider.getSchemaIds();
        final String currDocKey = filterProvider.getDocType();
        registerFilterDescriptor(filterProvider, schema, new CreateFilterItemBlock() {
			@Override
			public EMFilterItemBase invoke(CPJSONObject jsonObj)
			{
				return new EMFilterItemDocumentMember(getContextId(), getFieldKey(), schemaIds, currDocKey, jsonObj);
			}
		}, new CreateBasicFilterDescriptorBlock() {
			@Override
			public EMBasicFilterDescriptor invoke(ExecutionBlock changeHandler) {
				// The anonymous cell overrides getField and createFilterItemMember so that it
				// reads and filters on the outer field's key.
				EMBasicFilterMemberCell cell = new EMBasicFilterMemberCell(getContextId(), null, changeHandler) {
					public String getField() {
						return EMDocumentMembersField.this.getFieldKey();
					}

					protected EMFilterItemMemberBase createFilterItemMember() {
						return new EMFilterItemDocumentMember(getContextId(), EMDocumentMembersField.this.getFieldKey(), schemaIds, currDocKey);
					}
				};
				// The cell's background colour stays fixed whatever the button state.
				cell.setAdjustBackgroundColorBasedOnButtonState(false);
				return cell;
			}
		}, null);
    }
    
    /**
     * Does nothing, and completion is not called.
     */
    public void locationChanged(EMDocumentPath sourcePath, EMLinkedDocument linkedDoc, ListBlock completion)
    {
    }

    public ArrayList resolveOrderedGroupByIdsForSchemas(ArrayList schemaIds, EMSearchGroupingInfo searchGroupingInfo, String docType, EMLinkedDocumentProvider provider)
    {
        ArrayList results = new ArrayList();
        // Group-by yields one group with an empty id, whatever the inputs.
        results.add("");
        return results;
    }

    public EMFilterItemBase createFilterItem(String itemKey, String templateString)
	{
        // The filter has no schema ids and is bound to this field's document type.
        EMFilterItemDocumentMember ret = new EMFilterItemDocumentMember(getContextId(), getFieldKey(), null, getFieldDocType());
        // templateString is the value used to look up the member, and the not-set name key is
        // passed along with it.
        ret.setMember(EMMemberManager.getMember(getContextId(), templateString, getNotSetNameKey()));
        // The filter matches documents whose field equals that member.
        ret.setOperator(EMFilter.filterOperator_Equals);
        return ret;
	}

    public boolean getDoesFieldHaveItemsThatCanBeProperlySortedForGroupBy()
    {
        return false;
    }
}
