/*
 * Defines the single-choice field type of a document schema. Each linked document stores the
 * chosen item's identifier as a string, and one synthetic "none" item stands for every not-set
 * value. Setting a value normalizes any not-set form to null and records an edit activity that
 * names the chosen item. For group-by and sorting, createOrderByItemListImpl merges the ordered
 * items of every schema's field that serves one alias key into a single order. addOrderByCriteria,
 * the compare cache and the group-by id lists are built from that order. Static helpers gather
 * parallel lists of schemas and fields, pick one consistent item across those fields and build
 * pill-button popup rows, while the remaining methods create the editors, filters, migration views
 * and thumbnail tags for this field type.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Item-based field whose items are EMDocumentDropDownFieldItem instances: createItem builds them
 * from JSON or from parts, and the lookup methods cast results back to that type.
 */
class EMDocumentDropDownField extends EMDocumentItemsTypeField
{
	/**
	 * One none item per field instance, returned by resolveFieldItemById for every not-set id, so
	 * callers can render, name and color an unset value like any other item.
	 */
	EMDocumentDropDownFieldItem _noneItem;
	
	/**
	 * Also called with a null JSON object by createNewBackingStoreObjectWithId, which then sets
	 * the identifier and doc type itself.
	 */
	public EMDocumentDropDownField(String contextId, CPJSONObject jsonObject)
	{
		super(contextId, jsonObject);
		
        _noneItem = new EMDocumentDropDownFieldItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), null, -1);
        // The none item carries notSetValue as its identifier, so code that reads ids back from
        // items, such as the popup and sort lists, sees the same not-set value that isNotSetValue
        // recognizes.
        _noneItem.setIdentifier(notSetValue);
	}
    
    protected String getFallbackFieldType()
    {
        return EMDocumentField.fieldTypeDropDown;
    }
    
    public String getFieldTypeDisplayName()
    {
        return NativeEMLocalizeUtil.localize(
            EMLocalizationKeys.dropdown);
    }
    
    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.dropdown;
    }
    
    public PathIcon getFieldIcon()
    {
        return EMIcons.icons().getDropdownIcon();
    }
    
    public String getFieldPropertyType()
    {
        return propertyTypeString;
    }
    
    protected EMDocumentItemsTypeFieldItem createItem(CPJSONObject jsonObject)
    {
        return new EMDocumentDropDownFieldItem(getContextId(), jsonObject);
    }
    
    public boolean getSupportsShowingAllItemsInAggregates()
    {
        return true;
    }
    
    /**
     * Any not-set form (null, notSetValue or the alternate value) counts as empty without asking
     * the superclass; only set values go on to the inherited check.
     */
    public boolean shouldDisplayAsEmpty(EMLinkedDocument linkedDocument)
    {
        String val = getCurrentValue(linkedDocument);
        if (isNotSetValue(val))
            return true;

        return super.shouldDisplayAsEmpty(linkedDocument);
    }
    
    /**
     * An always-required field short-circuits everything else. Otherwise the given schema decides,
     * and with a null schema the field's own getSchemaShouldMarkThisFieldAsRequired is used.
     * createOrderByItemList and getItemIdsInOrder call this to decide whether a none entry belongs
     * in their lists.
     */
    protected boolean resolveIsRequired(EMDocumentSchema schema)
    {
        boolean required = getIsAlwaysRequired();
        if (required == false)
        {
            if (schema != null)
            {
                required = schema.isFieldRequired(this);
            }
            else
            {
                required = getSchemaShouldMarkThisFieldAsRequired();
            }
        }
        
        return required;
    }
    
    public EMDocumentDropDownFieldItem resolveItemById(String itemId)
    {
        // The cast relies on resolveFieldItemById, which returns the none item for not-set ids and
        // otherwise the superclass lookup cast to this item type.
        return (EMDocumentDropDownFieldItem)resolveFieldItemById(itemId);
    }
    
    protected EMDocumentItemsTypeFieldItem getNoneItem()
    {
        return _noneItem;
    }
    
    public EMDocumentItemsTypeFieldItem resolveFieldItemById(String itemId)
    {
        // The not-set check runs before the superclass lookup. For example, both null and
        // notSetValue give _noneItem rather than being searched among the stored items.
        if (isNotSetValue(itemId))
        {
            return _noneItem;
        }
        
        return (EMDocumentDropDownFieldItem)super.resolveFieldItemById(itemId);
    }
    
    /**
     * Marks the item as a default item and sets its read-only flag and localization key, then sets
     * its display name from that key before addItem stores it, so the item is complete when it
     * joins the list.
     */
    public void addDefaultDropDownItem(EMDocumentDropDownFieldItem defaultItem, String defaultItemLoc, boolean isNameReadOnly)
    {
        defaultItem.setIsNameReadOnly(isNameReadOnly);
        
        defaultItem.setIsDefaultItem(true);
        defaultItem.setDefaultLocKey(defaultItemLoc);
        defaultItem.setName(NativeEMLocalizeUtil.localize(defaultItemLoc));
        addItem(defaultItem);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        return new EMDocumentDropDownField(getContextId(), jsonObject);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String objectId)
    {
        // Built without JSON, so the identifier and the doc type are copied in explicitly. The doc
        // type matters because schema and manager lookups in this class are keyed by
        // getFieldDocType.
        EMDocumentDropDownField retVal = new EMDocumentDropDownField(getContextId(), null);

        retVal.setIdentifier(objectId);
        retVal.setFieldDocType(getFieldDocType());

        return retVal;
    }
    
    /**
     * When view info is given, its supportsGroupByDropDown flag alone decides; only a null view
     * info defers to the superclass rule.
     */
    protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo providerViewInfo)
    {
        boolean retVal;
        
        if (providerViewInfo != null)
        {
            retVal = providerViewInfo.supportsGroupByDropDown;
        }
        else
        {
            retVal = super.resolveGroupable(providerViewInfo);
        }
        
        return retVal;
    }
    
    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo providerViewInfo)
    {
        return true;
    }
    
    /**
     * Always a fixed width of 110 density-scaled units, whatever view info is passed.
     */
    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo providerViewInfo)
    {
        CPColumnWidth cw = CPColumnWidth.createWithFixedWidth(
            NativeUIUtility.utility().densify(110));
        return cw;
    }
    
    /**
     * Requires a non-null schema because isFieldRequired is called on it directly. An optional
     * field gets no fallback default (null), which makes setupDefaults leave the document
     * untouched.
     */
    protected String resolveFallbackStringDefaultValue(EMDocumentSchema schema)
    {
        if (schema.isFieldRequired(this) == false)
        {
            return null;
        }
        
        return super.resolveFallbackStringDefaultValue(schema);
    }
    
//
// Specific
//    
    public static String notSetValue = "";
    
    /**
     * Dropdown group-by headers use item colors; see resolveColorForGroupByItem and
     * resolveColorIndexForGroupByItem below.
     */
    public boolean getSupportsColorsForGroupBy()
    {
        return true;
    }
    
    public boolean getSupportsDefaultValue()
    {
        return true;
    }
    
    public boolean getTreatEmptyGroupByValAsNull()
    {
        return true;
    }
    
    /**
     * Returning null means addOrderByCriteria adds no extra sort case, because it only adds one
     * when this value is non-empty.
     */
    protected String getAdditionalNoneValue()
    {
        return null;
    }
    
    /**
     * isNotSetValue compares the checked value against this result after its own null and
     * notSetValue tests.
     */
    protected String getAlternateNotSetValue()
    {
        return null;
    }
    
    /**
     * Returning null means resolveItemToUseForFields finds no fallback for fields of this class
     * and keeps walking the remaining fields.
     */
    public EMDocumentDropDownFieldItem resolveFallbackVersionOfItem(EMDocumentDropDownFieldItem item)
    {
        return null;
    }

    /**
     * The current value is the raw string stored under this field on the document, with no item
     * lookup.
     */
    public String getCurrentValue(EMLinkedDocument linkedDocument)
    {
        return getStringValueForDocument(linkedDocument);
    }
    
    public boolean isNotSetValue(String checkValue)
    {
        // A null value is treated as not set before any string comparison happens.
        if (checkValue == null || CPStringUtility.areStringsEqual(EMDocumentDropDownField.notSetValue, checkValue))
        {
            return true;
        }
        
        if (CPStringUtility.areStringsEqual(getAlternateNotSetValue(), checkValue))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * The activity is built before the write so that it describes the incoming value. Every
     * not-set form is stored as null, so the document never holds notSetValue or the alternate
     * not-set value.
     */
    public void setSelectedValue(String selectedValue, EMLinkedDocument linkedDocument)
    {
        String currentVal = getCurrentValue(linkedDocument);
        BackingStoreActivity activity = buildActivity(linkedDocument, currentVal, selectedValue);
        
        if (isNotSetValue(selectedValue))
        {
            // setting to not set val
            setStringValueForDocument(linkedDocument, null, activity);
        }
        else
        {
            setStringValueForDocument(linkedDocument, selectedValue, activity);
        }
    }
    
    /**
     * Chooses the cleared message for not-set values and the set-to-value message otherwise. For a
     * set value, the chosen item's activity name is appended to localizationParams after
     * addNameToActivity has run. An id that resolves to no item adds no parameter.
     */
    protected BackingStoreActivity buildActivity(EMLinkedDocument linkedDocument, String currentValue, String newValue)
    {
        String locKeyToUse = EMLocalizationKeys.fieldSetToValue;
        boolean isClearing = false;
        
        if (isNotSetValue(newValue))
        {
            locKeyToUse = EMLocalizationKeys.fieldCleared;
            isClearing = true;
        }

        BackingStoreActivity retVal = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, locKeyToUse);

        // Copies the document's override user id so the activity is attributed the way the
        // document requests.
        retVal.overrideUserId = linkedDocument.getOverrideActivityUserId();
        addNameToActivity(retVal);

        if (isClearing == false)
        {
            // Resolved on this field, so the name comes from this field's own item list.
            EMDocumentDropDownFieldItem currentItem = resolveItemById(newValue);
            
            if (currentItem != null)
            {
                retVal.localizationParams.add(currentItem.resolveNameForActivity());
            }
        }

        return retVal;
    }
    
//
// Group By
//
    public String getValueForGroupId(String groupId, EMLinkedDocument linkedDocument)
    {
        // The groupId argument is not read. The group comes from the document's value, and every
        // not-set form collapses to notSetValue so that all unset documents land in one group.
        String currentValue = getCurrentValue(linkedDocument);
        String retVal = currentValue;
        if (isNotSetValue(currentValue))
        {
            retVal = EMDocumentDropDownField.notSetValue;
        }
        
        return retVal;
    }
    
    public void setValueFromGroupId(String groupId, EMLinkedDocument linkedDocument)
    {
        // After the superclass step, the group id is written as the selected item id; a not-set
        // group id clears the field through setSelectedValue.
        super.setValueFromGroupId(groupId, linkedDocument);
        setSelectedValue(groupId, linkedDocument);
    }
    
//
// Sort
//
    public ArrayList createOrderByItemList(ArrayList schemaIds, String aliasFieldKey)
    {
        // Returns item objects rather than ids, without the unsupported-item tail.
        ArrayList retArray = createOrderByItemListImpl(schemaIds, aliasFieldKey, false, false);
        
        // Add none option if needed
        for (int index = 0; index < schemaIds.size(); index++)
        {
            String schemaId = (String)schemaIds.get(index);
        	
        	EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
            EMDocumentSchema schema = manager.resolveSchema(getFieldDocType(), schemaId);
            EMDocumentDropDownField field = null;
            if (schema != null)
            {
                // The cast assumes that the field serving the alias key in each schema is a
                // dropdown field.
                field = (EMDocumentDropDownField)schema.getFieldThatSupportsFieldKey(aliasFieldKey);
            }
            
            if (field != null && field.resolveIsRequired(schema) == false)
            {
                // add none if this field supports the sort alias
                retArray.add(0, getNoneItem());
                break;
            }
        }
        
        return retArray;
    }
    
    /**
     * Id-returning form of the merged order. applyUnsupportedSort adds removed or invalid items
     * after the supported ones.
     */
    public ArrayList createOrderByItemIdList(ArrayList schemaIds, String aliasFieldKey, boolean applyUnsupportedSort)
    {
        return createOrderByItemListImpl(schemaIds, aliasFieldKey, applyUnsupportedSort, true);
    }
    
    /**
     * Works in four stages. It takes the reference order from the default schema's dropdown field,
     * collects one field per identifier across the given schemas, and merges their items into that
     * order. When applyUnsupportedSort is set, it then appends the invalid and removed items
     * sorted by name. itemIdList chooses between returning identifiers and returning item objects.
     */
    private ArrayList createOrderByItemListImpl(ArrayList schemaIds, String aliasFieldKey, boolean applyUnsupportedSort, boolean itemIdList)
    {
        // Resolve correct field for display order.
        EMLinkedDocumentManager documentManager = EMManager.managerForDocType(getContextId(), getFieldDocType());
        // Each step may find nothing, leaving orderListToUse null. The merge is then skipped and
        // the single-field branch is used.
        EMDocumentSchema defaultSchema = null;
        if (documentManager != null)
            defaultSchema = documentManager.resolveDefaultSchema();
        EMDocumentField fieldThatSupportsKey = null;
        if (defaultSchema != null)
            fieldThatSupportsKey = defaultSchema.getFieldThatSupportsFieldKey(aliasFieldKey);
        EMDocumentDropDownField defaultSchemaDropDownField = null;
        if (fieldThatSupportsKey instanceof EMDocumentDropDownField)
            defaultSchemaDropDownField = (EMDocumentDropDownField)fieldThatSupportsKey;
        
        ArrayList orderListToUse = null;
        if (defaultSchemaDropDownField != null)
            orderListToUse = defaultSchemaDropDownField.getOrderedItemIds();
        
        // Resolve all possible values from all schemas for aliasFieldKey.
        HashMap fieldsByIdentifier = new HashMap();
        
        // Stays null unless unsupported sorting is requested, and the final stage runs only when
        // this map exists.
        HashMap invalidFieldsById = null;
        if (applyUnsupportedSort)
            invalidFieldsById = new HashMap();
        
        for (int index = 0; index < schemaIds.size(); index++)
        {
            String schemaId = (String)schemaIds.get(index);
            
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getFieldDocType(), schemaId);
            EMDocumentDropDownField field = null;
            if (schema != null)
            {
                field = (EMDocumentDropDownField)schema.getFieldThatSupportsFieldKey(aliasFieldKey);
            }
            
            if (field != null)
            {
                // Fields are keyed by identifier, and the first field seen for an identifier wins.
                // Fields with no identifier share the fixed key "DefaultField", so only the first
                // of them is kept.
                String fieldId = (CPStringUtility.isNullOrEmpty(field.getIdentifier())) ? "DefaultField" : field.getIdentifier();
                if (!NativeDictionaryUtility.containsKey(fieldsByIdentifier, fieldId))
                {
                    fieldsByIdentifier.put(fieldId, field);
                }
                
                if (applyUnsupportedSort)
                {
                    if (invalidFieldsById != null && field.getInvalidItems() != null)
                    {
                        // Invalid items from every field are merged by item key; a later schema's
                        // entry replaces an earlier one with the same key.
                        ArrayList itemKeys = NativeDictionaryUtility.getKeys(field.getInvalidItems());
                        for (int keyIndex = 0; keyIndex < itemKeys.size(); keyIndex++)
                        {
                            String itemKey = (String)itemKeys.get(keyIndex);
                            invalidFieldsById.put(itemKey, field.getInvalidItems().get(itemKey));
                        }
                    }
                }
            }
        }
        
        // Filled either with identifiers or with item objects, depending on itemIdList.
        ArrayList validValuesList = new ArrayList();
        
        // Merge items from several fields by the default field's order; with a single field or
        // no default order, this field's ordered items are used.
        if (fieldsByIdentifier.size() != 1 && orderListToUse != null && orderListToUse.size() != 0)
        {
            // Reached only with two or more fields and a non-empty reference order. With zero
            // fields the merge is skipped and the result stays empty, apart from the unsupported
            // tail.
            if (fieldsByIdentifier.size() >= 1)
            {
                // Both lists hold one slot per reference position. The first collects runs of
                // unmatched items, the second collects items that match that position. The first
                // list gets one extra slot for runs left after the last matched position.
                ArrayList itemListsOrderedByOrderedListIndex = new ArrayList();
                ArrayList itemListsUnorderedByOrderedListIndex = new ArrayList();
                ArrayList unMappableItemList = new ArrayList();
            
                ArrayList keyList = NativeDictionaryUtility.getKeys(fieldsByIdentifier);
                for (int index = 0; index < orderListToUse.size(); index++)
                {
                    itemListsOrderedByOrderedListIndex.add(new ArrayList());
                    itemListsUnorderedByOrderedListIndex.add(new ArrayList());
                }
                
                // Extra slot at index orderListToUse.size() for runs found after the reference
                // order is used up.
                itemListsOrderedByOrderedListIndex.add(unMappableItemList);
                
                // Group each field's items by the default order; runs of items that are not in
                // the default order are placed before the next matched item.
                for (int keyIndex = 0; keyIndex < keyList.size(); keyIndex++)
                {
                    EMDocumentDropDownField sdField = (EMDocumentDropDownField)fieldsByIdentifier.get((String)keyList.get(keyIndex));
                    // Hidden items are walked too, so that a hidden item matching the current
                    // position still moves the pointer forward, even though it is not added to the
                    // matched bucket.
                    ArrayList itemIds = sdField.getOrderedItemIdsIncludingHidden();
                    int orderedListIndex = 0;
                    
                    ArrayList unmappableItemListForField = null;
                    // Safe because this branch needs a non-empty reference order. The pointer
                    // starts at the first reference position for every field.
                    String currentOrderedListItemId = (String)orderListToUse.get(orderedListIndex);
                    for (int index = 0; index < itemIds.size(); index++)
                    {
                        String itemId = (String)itemIds.get(index);
                        EMDocumentDropDownFieldItem item = sdField.resolveItemById(itemId);
                        
                        // Only the current reference position is matched. For example, with
                        // reference [a,b,c] and a field's items [a,x,c,b], a matches position 0,
                        // then x and c form a run, and b matches position 1, which places the run
                        // [x,c] in slot 1. The final output is a, x, c, b, and the dedup set keeps
                        // c from showing up again later.
                        if (orderedListIndex < orderListToUse.size() &&
                            CPStringUtility.areStringsEqual(itemId, currentOrderedListItemId))
                        {
                            if (item.getIsHidden() == false)
                            {
                                ArrayList unorderedIndexItems = (ArrayList)itemListsUnorderedByOrderedListIndex.get(orderedListIndex);
                                unorderedIndexItems.add(item);                                
                            }

                            // A pending run is filed under the position whose match ended it, so
                            // the run is emitted just before that matched item.
                            if (unmappableItemListForField != null)
                            {
                                ArrayList orderedItemIndexList = (ArrayList)itemListsOrderedByOrderedListIndex.get(orderedListIndex);
                                orderedItemIndexList.add(unmappableItemListForField);
                                unmappableItemListForField = null;
                            }
                            
                            orderedListIndex++;
                            // Once past the end, the stale id is never compared again because the
                            // index guard above fails, and every later item joins the run.
                            if (orderedListIndex < orderListToUse.size())
                                currentOrderedListItemId = (String)orderListToUse.get(orderedListIndex);
                        }
                        else
                        {
                            if (unmappableItemListForField == null)
                                unmappableItemListForField = new ArrayList();
                    
                            unmappableItemListForField.add(item);
                        }
                    }
                    
                    // A run still open when the field's items end goes into the slot of the
                    // current pointer, which is the trailing slot if every reference position was
                    // matched.
                    if (unmappableItemListForField != null)
                    {
                        ArrayList orderedItemFallbackIndexList = (ArrayList)itemListsOrderedByOrderedListIndex.get(orderedListIndex);
                        orderedItemFallbackIndexList.add(unmappableItemListForField);
                    }
                }
                
                // Deduplicates by item identifier across all fields; the first occurrence in
                // output order wins.
                HashMap itemIdsAdded = new HashMap();
                for (int index = 0; index < itemListsOrderedByOrderedListIndex.size(); index++)
                {
                    ArrayList listsForOrderItem = (ArrayList)itemListsOrderedByOrderedListIndex.get(index);
                    if (listsForOrderItem.size() > 0)
                    {
                        // Several fields can leave runs at the same position. Those runs are
                        // ordered by compareOrderByListOfItems, which compares their items' names
                        // pairwise.
                        if (listsForOrderItem.size() > 1)
                        {
                            listsForOrderItem = NativeSortUtility.sortListCustom(
                                listsForOrderItem, null, new CustomSortComparisonBlock() { 
                                public int invoke(Object firstObject, Object secondObject, ArrayList callingArray) 
                                { 
                                    return compareOrderByListOfItems((ArrayList)firstObject, (ArrayList)secondObject, callingArray);
                                } 
                                    
                            }
                            );
                        }

                        // Runs for a position are emitted before the item matched at that
                        // position.
                        for (int i = 0; i < listsForOrderItem.size(); i++)
                        {
                            ArrayList itemsForOrderByListOfItems = (ArrayList)listsForOrderItem.get(i);
                            for (int j = 0; j < itemsForOrderByListOfItems.size(); j++)
                            {
                                EMDocumentDropDownFieldItem item = (EMDocumentDropDownFieldItem)itemsForOrderByListOfItems.get(j);
                                String identifier = item.getIdentifier();
                                if (NativeDictionaryUtility.containsKey(itemIdsAdded, identifier) == false)
                                {
                                    itemIdsAdded.put(identifier, "");
                                    if (itemIdList)
                                    {
                                        validValuesList.add(identifier);
                                    }
                                    else
                                    {
                                        validValuesList.add(item);
                                    }
                                }
                            }
                        }
                    }
                    
                    // Add the items matching this ordered position.
                    if (index < itemListsUnorderedByOrderedListIndex.size())
                    {
                        ArrayList notOrderedItems = (ArrayList)itemListsUnorderedByOrderedListIndex.get(index);

                        for (int notOrderedIndex = 0; notOrderedIndex < notOrderedItems.size(); notOrderedIndex++)
                        {
                            EMDocumentDropDownFieldItem item = (EMDocumentDropDownFieldItem)notOrderedItems.get(notOrderedIndex);
                            String identifier = item.getIdentifier();
                            if (NativeDictionaryUtility.containsKey(itemIdsAdded, identifier) == false)
                            {
                                itemIdsAdded.put(identifier, "");
                                if (itemIdList)
                                {
                                    validValuesList.add(identifier);
                                    break;
                                }
                                else
                                {
                                    validValuesList.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Just use this field's ordered items.
            orderListToUse = getOrderedItemIds();
            // Single-field or no-reference case. The order is this field's own ordered ids, even
            // when the one collected field belongs to another schema.
            if (itemIdList)
                ArrayUtility.addToCPReadOnlyList(validValuesList, orderListToUse);
            else
            {
                for (int index = 0; index< orderListToUse.size(); index++)
                {
                    String itemId = (String)orderListToUse.get(index);
                    EMDocumentDropDownFieldItem item = resolveItemById(itemId);
                    validValuesList.add(item);
                }
            }
        }
        
        // Runs only when applyUnsupportedSort created the map.
        if (invalidFieldsById != null)
        {
            // Add any invalid/unsupported values in the correct alphabetical order after the
            // supported list.
            ArrayList allFieldKeys = NativeDictionaryUtility.getKeys(fieldsByIdentifier);
            
            for (int index = 0; index < allFieldKeys.size(); index++)
            {
                String fieldKey = (String)allFieldKeys.get(index);
                
                EMDocumentDropDownField field = (EMDocumentDropDownField)fieldsByIdentifier.get(fieldKey);
                
                // Every child id of each field is checked. An id that a field still defines is
                // dropped from the invalid map and re-added only if that field marks the item
                // removed. Invalid ids that are live items elsewhere therefore vanish, while
                // removed items join the tail.
                ArrayList childIds = field.resolveChildListIds(EMDocumentItemsTypeField.itemsProperty);
                for (int childrenIndex = 0; childrenIndex < childIds.size(); childrenIndex++)
                {
                    String itemId = (String)childIds.get(childrenIndex);
                    EMDocumentDropDownFieldItem item = field.resolveItemById(itemId);
                    
                    if (NativeDictionaryUtility.containsKey(invalidFieldsById, itemId))
                    {
                        NativeDictionaryUtility.removeValue(invalidFieldsById, itemId);
                    }
                    
                    if (item.getIsRemoved() == true)
                    {
                        invalidFieldsById.put(itemId, item);
                    }
                }
            }
            
            // The map's keys are turned into a list of items so that they can be sorted by name.
            ArrayList invalidItemList = new ArrayList();
            ArrayList invalidItemIds = NativeDictionaryUtility.getKeys(invalidFieldsById);
            for (int i = 0; i < invalidItemIds.size(); i++)
            {
                invalidItemList.add((EMDocumentItemsTypeFieldItem)invalidFieldsById.get((String)invalidItemIds.get(i)));     
            }
            
            // The unsupported tail is sorted by name and appended after every supported value, so
            // it always sorts last.
            invalidItemList = NativeSortUtility.sortListCustom(
                    invalidItemList, null, new CustomSortComparisonBlock() { 
                    public int invoke(Object firstObject, Object secondObject, ArrayList callingArray) 
                    { 
                        EMDocumentItemsTypeFieldItem object1 = (EMDocumentItemsTypeFieldItem)firstObject;
                        EMDocumentItemsTypeFieldItem object2 = (EMDocumentItemsTypeFieldItem)secondObject;
                        return NativeStringUtility.compare(object1.getName(), object2.getName());
                    } 
                        
                }
                );
            for (int invalidIndex = 0; invalidIndex < invalidItemList.size(); invalidIndex++)
            {
                EMDocumentItemsTypeFieldItem unsupportedItem = (EMDocumentItemsTypeFieldItem)invalidItemList.get(invalidIndex);
                
                if (itemIdList)
                    validValuesList.add(unsupportedItem.getIdentifier());
                else
                    validValuesList.add(unsupportedItem);
            }
        }
        
        return validValuesList;
    }
    
    /**
     * Compares two runs item by item by name and returns at the first difference. When one run is
     * a prefix of the other, the longer run comes first. For example, [Apple, Pear] against
     * [Apple] gives -1. callingArray is not read.
     */
    private int compareOrderByListOfItems(
        ArrayList firstList,
        ArrayList secondList,
        ArrayList callingArray)
    {
        int retVal = 0;
        
        int minCount = Math.min(firstList.size(), secondList.size());
        for (int index = 0; index < minCount; index++)
        {
            EMDocumentDropDownFieldItem firstItem = (EMDocumentDropDownFieldItem)firstList.get(index);
            EMDocumentDropDownFieldItem secondItem = (EMDocumentDropDownFieldItem)secondList.get(index);
        
            int isAscending = 1;
            retVal = NativeStringUtility.compare(firstItem.getName(), secondItem.getName());
            if (retVal != 0)
                return retVal * isAscending;
        }
        
        // Reached only when all shared positions tie by name; equal lengths leave 0.
        if (firstList.size() > minCount)
        {
            retVal = -1;
        }
        else if (secondList.size() > minCount)
        {
            retVal = 1;
        }
        
        return retVal;
    }
    
    /**
     * Builds a sort alias whose cases turn each item id into its list index, so ordering by the
     * alias follows the merged item order. Unsupported-field criteria are added first. For
     * example, ids [a,b] become the list [not-set, a, b], which maps null to 0, a to 1 and b to 2.
     */
    public void addOrderByCriteria(ArrayList schemaIds, ArrayList unsupportedFieldKeys, String aliasFieldKey, boolean ascending, EMLinkedDocumentManager manager, ArrayList orderByItems, ArrayList sortAliasItems)
    {
        ArrayList sortAliasCases = new ArrayList();
        
        addUnsupportedFieldSortCriteria(aliasFieldKey, manager, unsupportedFieldKeys, orderByItems, sortAliasItems);
        
        // Includes removed and invalid items at the end so that documents still holding them get a
        // rank.
        ArrayList itemIds = createOrderByItemIdList(schemaIds, aliasFieldKey, true);
        

        // add none value to list at desired sort position
        itemIds.add(0, "");
        
        // Additional none item
        String additionalNoneValue = getAdditionalNoneValue();
        // The additional none value, when present, also gets rank 0, so its documents sort
        // together with unset ones.
        if (CPStringUtility.isNullOrEmpty(additionalNoneValue) == false)
        {
            LinkedDocumentFilterQueryBuilder queryBuilder = manager.createQueryBuilder();
            
            StringQueryOperator stringOperator = new StringQueryOperator();
            stringOperator.setEqual(additionalNoneValue);
            
            queryBuilder.setQueryOperatorValueForKey(getFieldKey(), stringOperator);
            
            CPJSONObject queryComparison = createSortAliasItemCase((Object)0, queryBuilder);
            sortAliasCases.add(queryComparison.getJSONObject());
        }
        
        for (int index = 0; index < itemIds.size(); index++)
        {
            String itemId = (String)itemIds.get(index);
            
            LinkedDocumentFilterQueryBuilder queryBuilder = manager.createQueryBuilder();
            
            StringQueryOperator stringOperator = new StringQueryOperator();
            // The leading not-set entry matches documents whose stored value is null, which is how
            // setSelectedValue stores a cleared field.
            if (CPStringUtility.isNullOrEmpty(itemId))
            {
                stringOperator.setIsNull(true);
            }
            else
            {
                stringOperator.setEqual(itemId);
            }
            
            queryBuilder.setQueryOperatorValueForKey(getFieldKey(), stringOperator);
            
            CPJSONObject queryComparison = createSortAliasItemCase((Object)index, queryBuilder);
            sortAliasCases.add(queryComparison.getJSONObject());
        }
        
        CPOrderByItem orderByItem = new CPOrderByItem(aliasFieldKey, ascending);
        // The order-by item names the alias key, so the sort runs on the case ranks rather than on
        // the raw string values.
        orderByItems.add(orderByItem.getJSONObject());
        
        CPJSONObject sortAliasItem = createSortAliasItem(aliasFieldKey, sortAliasCases);
        sortAliasItems.add(sortAliasItem.getJSONObject());
    }
    
    public HashMap createCompareFieldValuesCache(ArrayList schemaIds, String aliasFieldKey)
    {
        // Maps each id in the merged order, unsupported tail included, to its position. If an id
        // appeared twice, the later index would overwrite the earlier one.
        ArrayList itemIds = createOrderByItemIdList(schemaIds, aliasFieldKey, true);
        
        HashMap retCache = new HashMap();
        
        for (int index = 0; index < itemIds.size(); index++)
        {
            String itemId = (String)itemIds.get(index);
            retCache.put(itemId, (Object)index);
        }
        
        return retCache;
    }

    /**
     * Without a cache this defers to the superclass. With one, each document's value is ranked by
     * its cached index, and null or unlisted values get -1, so they sort before every listed
     * value. For example, with cache {a:0, b:1}, comparing b with null gives 1 against -1, so the
     * result is 1.
     */
    public int compareFieldValues(EMDocumentField field, String aliasFieldKey, EMLinkedDocument linkedDocument1, EMLinkedDocument linkedDocument2, HashMap compareCache)
    {
        if (compareCache == null)
            return super.compareFieldValues(field, aliasFieldKey, linkedDocument1, linkedDocument2, compareCache);
        
        int retVal = 0;
        // The other field must be a dropdown field, since its value is read through
        // getCurrentValue.
        EMDocumentDropDownField otherDropDown = (EMDocumentDropDownField)field;
        
        String thisValue = getCurrentValue(linkedDocument1);
        String otherValue = otherDropDown.getCurrentValue(linkedDocument2);
        
        int thisIndex = -1;
        if (thisValue != null && NativeDictionaryUtility.containsKey(compareCache, thisValue))
            thisIndex = ((Integer)compareCache.get(thisValue)).intValue();
        
        int otherIndex = -1;
        if (otherValue != null && NativeDictionaryUtility.containsKey(compareCache, otherValue))
            otherIndex = ((Integer)compareCache.get(otherValue)).intValue();
        
        if (thisIndex < otherIndex)
        {
            retVal = -1;
        }
        else if (thisIndex > otherIndex)
        {
            retVal = 1;
        }
        
        return retVal;
    }
    
    public ArrayList resolveOrderedGroupByIdsForSchemas(ArrayList schemaIds, EMSearchGroupingInfo groupingInfo, String baseLookupKey, EMLinkedDocumentProvider provider)
    {
        // Ids only, without the unsupported tail.
        ArrayList retArray = createOrderByItemIdList(schemaIds, baseLookupKey, false);
        
        // Add none option if any schema the field is not RequiredField.
        EMDocumentSchemaManager sManager = EMDocumentSchemaManager.manager(getContextId());
        // Unlike resolveAllOrderedItemids, this puts the not-set value at the end. It is appended
        // once, when any schema holding the field treats this field as optional.
        for (int index = 0; index < schemaIds.size(); index++)
        {
            String schemaId = (String)schemaIds.get(index);
            EMDocumentSchema schema = sManager.resolveSchema(getFieldDocType(), schemaId);
            if (schema != null && schema.getFieldThatSupportsFieldKey(baseLookupKey) != null)
            {
                if (schema.isFieldRequired(this) == false)
                {
                    // adds the not set value (empty string) to the output list
                    retArray.add(notSetValue);
                    break;
                }
            }
        }
        
        return retArray;
    }
    
    public ArrayList checkForRemovedOptions(ArrayList schemaIds, String fieldKey, ArrayList checkedIds)
    {
        EMDocumentSchemaManager sManager = EMDocumentSchemaManager.manager(getContextId());
        // Adds dropdown-specific entries to the superclass result. appliedValues keeps each id
        // from being added twice across schemas.
        ArrayList retArray = super.checkForRemovedOptions(schemaIds, fieldKey, checkedIds);
        HashMap appliedValues = new HashMap();
        
        for (int index = 0; index < schemaIds.size(); index++)
        {
            String schemaId = (String)schemaIds.get(index);
            EMDocumentSchema schema = sManager.resolveSchema(getFieldDocType(), schemaId);
            if (schema != null && (EMDocumentDropDownField)schema.getFieldThatSupportsFieldKey(fieldKey) != null)
            {
                for (int checkedIndex = 0; checkedIndex < checkedIds.size(); checkedIndex++)
                {
                    String itemId = (String)checkedIds.get(checkedIndex);
                    // Items are resolved on this field, not on each schema's field. A null or
                    // empty id resolves to the none item and so is reported whenever at least one
                    // schema has the field.
                    EMDocumentDropDownFieldItem item = resolveItemById(itemId);
                    if (item != null)
                    {
                        if ((item.getIsRemoved() || CPStringUtility.isNullOrEmpty(itemId)) &&
                            NativeDictionaryUtility.containsKey(appliedValues, itemId) == false)
                        {
                            retArray.add(itemId);
                            appliedValues.put(itemId, "");
                        }
                    }
                }
            }
        }
        
        return retArray;
    }
    
    public ArrayList resolveOrderedGroupByIds(EMDocumentSchema searchBaseSchema, EMSearchGroupingInfo groupingInfo, EMLinkedDocumentProvider provider)
    {
        // Both the grouping info and the provider are not read; the result depends only on the
        // schema.
        return resolveAllOrderedItemids(searchBaseSchema);
    }
    
    private ArrayList resolveAllOrderedItemids(EMDocumentSchema schema)
    {

        // This field's ordered ids, with the not-set value put first only when a non-null schema
        // treats the field as optional; a null schema adds no none entry.
        ArrayList retArray = getOrderedItemIds();
        if (schema != null)
        {
            if (schema.isFieldRequired(this) == false)
                retArray.add(0, notSetValue);
        }

        return retArray;
    }
    
    /**
     * The fieldKey argument is not read. For example, a group id equal to notSetValue is supported
     * only for a schema in which this field is optional.
     */
    public boolean supportsGroupByValue(EMDocumentSchema schema, String groupId, String fieldKey)
    {
        boolean retVal = false;
        
        ArrayList allSupportedValues = resolveOrderedGroupByIds(schema, null, null);
        if (allSupportedValues.contains(groupId))
            retVal = true;
        
        return retVal;
    }
    
    public boolean shouldUseAllGroupByOptions(EMLinkedDocumentProvider provider)
    {
        return true;
    }
    
    public String resolveDisplayNameForGroupByItem(ArrayList schemaIds, String itemId, boolean abbreviated)
    {
        String retVal = null;
        
        // Looks the item up across the given schemas, or in this field alone when there are none,
        // and falls back to the superclass name when no item is found.
        EMDocumentDropDownFieldItem item = resolveItemToUseForSchemas(getContextId(), schemaIds, this, itemId);
        if (item != null)
            retVal = item.getName();
        else
            retVal = super.resolveDisplayNameForGroupByItem(schemaIds, itemId, abbreviated);
        
        return retVal;
    }
    
    public CPThemeColorSet resolveColorForGroupByItem(ArrayList schemaIds, String itemId)
    {
        CPThemeColorSet retVal = null;
        
        // Unlike the name and color-index lookups, this gives null rather than a superclass value
        // when no item resolves.
        EMDocumentDropDownFieldItem item = resolveItemToUseForSchemas(getContextId(), schemaIds, this, itemId);
        if (item != null)
            retVal = item.getColorSet();
        
        return retVal;
    }
    
    public int resolveColorIndexForGroupByItem(ArrayList schemaIds, String itemId)
    {
        int retVal = -1;
        
        EMDocumentDropDownFieldItem item = resolveItemToUseForSchemas(getContextId(), schemaIds, this, itemId);
        if (item != null)
            retVal = item.getColorIndex();
        else
            retVal = super.resolveColorIndexForGroupByItem(schemaIds, itemId);
        
        return retVal;
    }
    
    public boolean styleGroupByHeaderCell(ArrayList schemaIds, String itemId, EMLinkedDocumentProviderGroupBySectionHeaderCell cell)
    {
        boolean retVal = false;
        // An existing header view is reused only when it is already a pill button. Otherwise a
        // disabled, non-interactive pill in the theme's bold secondary font is created and
        // installed.
        EMDocumentDropDownFieldItem item = resolveItemToUseForSchemas(getContextId(), schemaIds, this, itemId);
        if (item != null)
        {
            CPView headerView = cell.getHeaderView();
            EMDropDownPillButton ddpb = null;
            if (headerView == null || (headerView instanceof EMDropDownPillButton) == false)
            {
                headerView = new EMDropDownPillButton(getContextId(), cell.getSizingGuide().getButtonStyleName());
                ddpb = (EMDropDownPillButton)headerView;
                ddpb.setFont(getCurrentTheme().getBoldFont());
                ddpb.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
                ddpb.setSupportsInteractionOpacity(false);
                ddpb.setIgnoreDisabledOpacity(true);
                headerView.disable();
                cell.createHeaderView(headerView);
            }
            
            // Reset runs on every call, before the new item is applied, so a reused pill shows
            // only this group's item.
            cell.resetHeaderView();
            ((EMDropDownPillButton)headerView).setItem(item);
            
            retVal = true;
        }
        else
        {
            retVal = super.styleGroupByHeaderCell(schemaIds, itemId, cell);
        }
        
        return retVal;    
    }
    
    public boolean isValidItem(ArrayList schemaIds, String itemId)
    {
        EMDocumentDropDownFieldItem item = resolveItemToUseForSchemas(getContextId(), schemaIds, this, itemId);
        if (item != null)
        {
            if (item.getIsRemoved() == false)
                return super.isValidItem(schemaIds, itemId);
        }

        // Only a resolvable item that is not removed reaches the superclass check; every other
        // case is invalid.
        return false;
    }
    
    public void setupDefaults(EMLinkedDocument linkedDocument)
    {
        // Runs the superclass defaults first; this field then adds its own default value.
        super.setupDefaults(linkedDocument);
        
        // apply default value if needed.
        String defaultValue = resolveDefaultStringValue(linkedDocument.getSchema());
        if (defaultValue != null)
        {
            String fieldKey = getFieldKey();
            // The default is written only when the document has no entry for the key and the
            // default is a real item. Passing a null activity means no activity is recorded for
            // the write.
            if (linkedDocument.containsKey(fieldKey) == false &&
                CPStringUtility.areStringsEqual(defaultValue, notSetValue) == false)
            {
                setStringValueForDocument(linkedDocument, defaultValue, null);
            }
        }
    }
    
    public static String showDropDown(String contextId, CPViewBase sourceView, String docType, String lookupKey, ArrayList schemaIds, ArrayList alreadyApplied, boolean includeNoneValue, boolean showMultipleSelection, boolean showExactPillSize, CancellableObjectBlock tapBlock)
    {
        // Builds one row per item across the schemas' fields and returns whatever
        // CPPopupManager.showList returns.
        ArrayList items = createPopupItems(contextId, docType, lookupKey, schemaIds, alreadyApplied, includeNoneValue, showMultipleSelection, showExactPillSize, tapBlock);
        String result = CPPopupManager.showList(sourceView, sourceView, items, CPPopupPosition.AUTO, null, null);
        return result;
    }
    
    public static String showDropDown(String contextId, CPViewBase sourceView, EMDocumentSchema schema, EMDocumentField field, ArrayList alreadyApplied, boolean includeNoneValue, boolean showMultipleSelection, boolean showExactPillSize, CancellableObjectBlock tapBlock)
    {
        ArrayList fields = new ArrayList();
        fields.add(field);
        // With a null schema, schemas stays null, and getItemIdsInOrder then resolves the
        // requirement with a null schema, which uses the field's own rule.
        ArrayList schemas = null;
        if (schema != null)
        {
            schemas = new ArrayList();
            schemas.add(schema);
        }
        
        ArrayList items = createPopupItems(contextId, schemas, fields, alreadyApplied, includeNoneValue, showMultipleSelection, showExactPillSize, tapBlock);
        String result = CPPopupManager.showList(sourceView, sourceView, items, CPPopupPosition.AUTO, null, null);
        return result;
    }
    
    public static ArrayList createPopupItems(String contextId, String docType, String lookupKey, ArrayList schemaIds, ArrayList appliedItems, boolean includeNoneValue, boolean showMultipleSelection, boolean showExactPillSize, CancellableObjectBlock tapBlock)
    {
        // Filled in step so that schemas and fields share indexes, as getItemIdsInOrder expects.
        ArrayList fields = new ArrayList();
        ArrayList schemas = new ArrayList();
        
        // Gather all fields supporting lookup key across items.
        for (int index = 0; index < schemaIds.size(); index++)
        {
            String schemaId = (String)schemaIds.get(index);
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(contextId).resolveSchema(docType, schemaId);
            if (schema != null)
            {
                EMDocumentDropDownField ddField = (EMDocumentDropDownField)schema.getFieldThatSupportsFieldKey(lookupKey);
                if (ddField != null)
                {
                    schemas.add(schema);
                    fields.add(ddField);
                }
            }
        }
        
        return createPopupItems(contextId, schemas, fields, appliedItems, includeNoneValue, showMultipleSelection, showExactPillSize, tapBlock);
    }
    
    public static ArrayList createPopupItems(String contextId, ArrayList schemas, ArrayList fields, ArrayList appliedItems, boolean includeNoneValue, boolean showMultipleSelection, boolean showExactPillSize, CancellableObjectBlock tapBlockWithButtonItem)
    {
        // Applied ids go into a map so that each displayed row is checked for selection with one
        // key lookup.
        HashMap appliedItemsDic = new HashMap();
        if (appliedItems != null)
        {
            for (int i = 0; i < appliedItems.size(); i++)
            {
                String item = (String)appliedItems.get(i);
                appliedItemsDic.put(item, "");
            }
        }
        
        // Row order is the union of the fields' ordered ids, starting from the not-set value when
        // it is included.
        ArrayList displayList = getItemIdsInOrder(schemas, fields, includeNoneValue);
        ArrayList items = new ArrayList();
        
        for (int index = 0; index < displayList.size(); index++)
        {
            String itemId = (String)displayList.get(index);
            boolean isSelected = NativeDictionaryUtility.containsKey(appliedItemsDic, itemId);
            // The rows share the same fields list, so each row's pill shows the item chosen
            // consistently across those fields.
            CPPopupListItemBase item = createDropDownPopupItem(contextId, itemId, fields, tapBlockWithButtonItem, isSelected, showMultipleSelection, showExactPillSize);
            items.add(item);
        }
        
        return items;
    }
    
    /**
     * Requires schemas to be null or index-aligned with fields. Each field adds the not-set value
     * at its front when includeNoneValue is set or the field is optional. Ids are then joined in
     * field order, first occurrence kept. For example, an optional field with [a,b] followed by a
     * required field with [b,c] gives notSetValue, a, b, c.
     */
    public static ArrayList getItemIdsInOrder(ArrayList schemas, ArrayList fields, boolean includeNoneValue)
    {
        ArrayList retArray = new ArrayList();
        HashMap itemsOrderedDic = new HashMap();
        
        for (int index = 0; index < fields.size(); index++)
        {
            EMDocumentDropDownField ddField = (EMDocumentDropDownField)fields.get(index);
            ArrayList orderedItems = ddField.getOrderedItemIds();
            
            EMDocumentSchema schema = null;
            if (schemas != null)
                schema = (EMDocumentSchema)schemas.get(index);

            // See if we need to add none value to list.
            if (includeNoneValue == true || ddField.resolveIsRequired(schema) == false)
            {
                orderedItems.add(0, notSetValue);
            }

            for (int orderedIndex = 0; orderedIndex < orderedItems.size(); orderedIndex++)
            {
                String orderedItem = (String)orderedItems.get(orderedIndex);
                
                // Skip items already added, as several fields can share the same items.
                if (NativeDictionaryUtility.containsKey(itemsOrderedDic, orderedItem) == false)
                {
                    itemsOrderedDic.put(orderedItem, "");
                    retArray.add(orderedItem);
                }
            }
        }
        
        return retArray;
    }
    
    public CPPopupListItemBase createPopupItem(EMLinkedDocumentProvider provider, String itemId, boolean isSelected, CancellableObjectBlock tapBlock)
    {
        ArrayList fields = new ArrayList();
        ArrayList schemas = new ArrayList();
        // Gathers the provider's schemas that hold this field's lookup key, so the row's item is
        // resolved across them.
        populateFieldsAndSchemas(fields, schemas, provider.getSchemaIds(), getLookupKey(), getFieldDocType());
        
        CPPopupListItemBase retVal = createDropDownPopupItem(getContextId(), itemId, fields, tapBlock, isSelected, false, false);
        return retVal;
    }
    
    private static CPPopupListItemBase createDropDownPopupItem(String contextId, String itemId, ArrayList fields, CancellableObjectBlock tapBlockWithButtonItem, boolean isSelected, boolean allowMultipleSelection, boolean showExactPillSize)
    {
        // Returns null when no field resolves the id; otherwise it builds a pill button row.
        EMDocumentDropDownFieldItem item = resolveItemToUseForFields(fields, itemId);
        CPPopupListItemBase retVal = null;
        
        if (item != null)
        {
            EMDropDownPillButton button = new EMDropDownPillButton(contextId, ThemeManager.theme(contextId).getPopupListSizingGuide().getButtonStyleName());
            button.setItem(item);
            
            CPPopupListButtonItem listButtonItem = new CPPopupListButtonItem(button, itemId, tapBlockWithButtonItem);
            if (isSelected == true)
                listButtonItem.setIsSelected(true);

            // Radial mode with the indicator always shown marks the selected row even in single
            // selection.
            listButtonItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
            listButtonItem.setSizePillToContent(showExactPillSize);
            
            listButtonItem.allowMultipleSelection = allowMultipleSelection;

            listButtonItem.alwaysShowRadialSelectionIndicator = true;
            
            retVal = listButtonItem;
        }
        
        return retVal;
    }
    
    /**
     * Despite the name, schemas holds schema ids, as the overload below casts them to String. With
     * no ids, only the calling field is searched.
     */
    public static EMDocumentDropDownFieldItem resolveItemToUseForSchemas(String contextId, ArrayList schemas, EMDocumentDropDownField callingField, String itemId)
    {
        EMDocumentDropDownFieldItem retVal = null;
        
        if (schemas == null || schemas.size() == 0)
        {
            // assume just the callingField.
            ArrayList fields = new ArrayList();
            fields.add(callingField);
            retVal = resolveItemToUseForFields(fields, itemId);
        }
        else
        {
            // Looks the item up by the calling field's key and doc type in each schema.
            retVal = resolveItemToUseForSchemas(contextId, schemas, callingField.getFieldKey(), itemId, callingField.getFieldDocType());
        }
        
        return retVal;
    }
    
    public static EMDocumentDropDownFieldItem resolveItemToUseForSchemas(String contextId, ArrayList schemas, String lookupKey, String itemId, String docType)
    {
        // Collects each listed schema's dropdown field for the key, skipping missing schemas and
        // fields. It returns null when no schemas are given or none has the field.
        EMDocumentDropDownFieldItem retVal = null;
        ArrayList fields = new ArrayList();
        
        if (schemas != null && schemas.size() > 0)
        {
            for (int supportIndex = 0; supportIndex < schemas.size(); supportIndex++)
            {
                String schemaId = (String)schemas.get(supportIndex);
                EMDocumentSchema schema = EMDocumentSchemaManager.manager(contextId).resolveSchema(docType, schemaId);
                if (schema != null)
                {
                    EMDocumentDropDownField ddField = (EMDocumentDropDownField)schema.getFieldThatSupportsFieldKey(lookupKey);
                    if (ddField != null)
                    {
                        fields.add(ddField);
                    }                
                }
            }
            
            if (fields.size() > 0)
                retVal = resolveItemToUseForFields(fields, itemId);
        }
        
        return retVal;
    }
    
    /**
     * Picks one item for an id across several fields. The first item found sets the reference
     * unique id. An item with a different unique id asks its own field for a fallback, which wins
     * outright and ends the scan. Without a fallback, it replaces the chosen item only if that one
     * is removed. For example, a removed item with id U1 followed by a live item with id U2
     * returns the live one.
     */
    private static EMDocumentDropDownFieldItem resolveItemToUseForFields(ArrayList fields, String itemId)
    {
        String itemUniqueId = null;
        EMDocumentDropDownFieldItem itemToUse = null;
        
        // Verify item consistency
        for (int index = 0; index < fields.size(); index++)
        {
            EMDocumentDropDownField ddField = (EMDocumentDropDownField)fields.get(index);
            EMDocumentDropDownFieldItem fieldItem = ddField.resolveItemById(itemId);
            if (fieldItem != null)
            {
                String uniqueId = fieldItem.getUniqueId();
                // When an item's unique id is null, the reference stays unset, so a later item can
                // still take over here, provided it is not removed.
                if (itemUniqueId == null)
                {
                    if (fieldItem.getIsRemoved() == false || itemToUse == null)
                        itemToUse = fieldItem;
                    itemUniqueId = uniqueId;
                }
                else if (CPStringUtility.areStringsEqual(itemUniqueId, uniqueId) == false)
                {
                    // resolve fall back from current field if available.
                    EMDocumentDropDownFieldItem fallbackItem = ddField.resolveFallbackVersionOfItem(fieldItem);
                    if (fallbackItem != null)
                    {
                        itemToUse = fallbackItem;
                        break;
                    }
                    if (itemToUse !=null && itemToUse.getIsRemoved() == true)
                        itemToUse = fieldItem;
                }
            }
        }
        
        return itemToUse;
    }
    
    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filtersProvider, EMDocumentSchema schema)
    {
        // Keeps the superclass registrations and adds the dropdown-specific factories after them.
        super.registerFilterDescriptors(filtersProvider, schema);
        // Held in final locals so the blocks below can capture them; these values are fixed at
        // registration time.
        final String docType = filtersProvider.getDocType();
        final ArrayList schemaIds = filtersProvider.getSchemaIds();

        registerFilterDescriptor(filtersProvider, schema,
        new CreateFilterItemBlock()
        {
            public EMFilterItemBase invoke(CPJSONObject jsonForItem)
            {
                // Filter item built from saved JSON, bound to this field's key and the provider's
                // doc type.
                return new EMFilterDropDownItem(getContextId(), docType, getFieldKey(), jsonForItem);
            }
        },
        new CreateBasicFilterDescriptorBlock()
        {
            public EMBasicFilterDescriptor invoke(ExecutionBlock selectionCompletedBlock)
            {
                return new EMBasicDropdownFilterDescriptor(getContextId(), docType, getFieldKey(), selectionCompletedBlock);
            }
        },
        new CreateBasicFilterDescriptorBlock()
        {
            public EMBasicFilterDescriptor invoke(ExecutionBlock selectionCompletedBlock)
            {
                // Cell offering the item choices of every schema the provider was registered with.
                EMBasicFilterDropdownCell cell = new EMBasicFilterDropdownCell(getContextId(), docType, getFieldKey(), schemaIds, selectionCompletedBlock);
            
                // Don't adjust background color to button depending on dropdown selection state.
                cell.setAdjustBackgroundColorBasedOnButtonState(false);
                return cell;
            }
        }
        );
    }
    
    // FieldEditing
    public EMFieldEditorViewProvider createFormViewProvider(
        EMDocumentSchema linkedDocumentSchema,
        String docType,
        String layoutId,
        boolean isEditSchemaMode,
        ObjectExecutionBlock resolveDocumentBlock,
        ExecutionBlock updatedBlock)
    {
        // Form editor bound to this field's lookup key, which ties it to the schemas' dropdown
        // items.
        EMDocumentDropDownFieldEditorProvider retProvider = new EMDocumentDropDownFieldEditorProvider(
            getContextId(),
            linkedDocumentSchema,
            docType,
            this.getLookupKey(),
            layoutId,
            isEditSchemaMode,
            resolveDocumentBlock,
            updatedBlock);
        return retProvider;
    }
    
    public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
    {
        EMDocumentDropDownFieldTableViewCellEditorProvider retProvider = new EMDocumentDropDownFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);
        return retProvider;
    }
    
    public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode fieldMode, ObjectBlock cleanupBlock)
    {
        EMDocumentDropDownFieldEditor dropDownEditor = new EMDocumentDropDownFieldEditor(getContextId(), this, fieldMode, cleanupBlock);
        return dropDownEditor;
    }
    
// DocumentSchemaOverviewCardLinkedDocumentProviderView
    public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
    {
        EMDocumentSchemaOverviewCardDropDownFieldViewProvider fieldProvider =
            new EMDocumentSchemaOverviewCardDropDownFieldViewProvider(getContextId(), location);
        return fieldProvider;
    }

// Group Editor
    public EMDocumentItemsTypeFieldItem createItem(String globalId, String name, int colorIndex)
    {
        // Used by the group editor to add new items; colorIndex picks the item's color.
        EMDocumentDropDownFieldItem item = new EMDocumentDropDownFieldItem(getContextId(), globalId, name, colorIndex);
        return item;
    }
    
    public EMDocumentItemsTypeFieldItemEditor createFieldEditorItemCell(String itemId, String lookupKey, boolean showColorIndicator, ObjectBlock cleanupBlock)
    {
        EMDocumentDropDownFieldItemEditor editor = new EMDocumentDropDownFieldItemEditor(getContextId(), itemId, lookupKey, showColorIndicator, cleanupBlock);
        return editor;
    }
    
// Migrate fields
    public String resolveMigrationDialogSubtitleText()
    {
        // Inserts the lowercased document-type name and the lowercased field name into the
        // localized subtitle template. Requires a manager for the fallback doc type and a non-null
        // field name.
        String docTypeStr = EMManager.managerForDocType(getContextId(), getFallbackDocType()).resolveDocumentTypeName(null, true);
        docTypeStr = docTypeStr.toLowerCase();
        
        String fieldNameStr = getName();
        fieldNameStr = fieldNameStr.toLowerCase();
        return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dropDownFieldMigrationSubtitle), docTypeStr, fieldNameStr);
    }
        
    public EMDocumentSchemaMigrationBaseView createFieldMigrationView(EMDocumentSchemaMigrationHelper migrationHelper, ExecutionBlock ensureBtnState, ExecutionBlock invalidateSize)
    {
        EMDocumentDropDownMigrationView retView = new EMDocumentDropDownMigrationView(getContextId(), getFieldKey(), migrationHelper, ensureBtnState, invalidateSize);
        return retView;
    }
    
    public EMDocumentFieldValueMigrationMapping createFieldMigrationMapping()
    {
        // Mapping keyed by this field's lookup key, so values migrate by item id.
        return new EMDocumentDropdownFieldValueMigrationMapping(getLookupKey());
    }
    
// Filter
    public boolean isItemIdSupported(String itemId, EMDocumentSchema schema)
    {
        // Every not-set form becomes notSetValue, which is in the list only when the schema is
        // non-null and treats the field as optional.
        if (isNotSetValue(itemId))
            itemId = EMDocumentDropDownField.notSetValue;
        
        ArrayList allOrdered = resolveAllOrderedItemids(schema);
        return allOrdered.contains(itemId);
    }

    public ArrayList cleanupGroupByIds(ArrayList unsupportedIdsFromIndexDB, ArrayList groupByIds, EMSearchGroupingInfo groupingInfo, String aliasFieldKey, EMLinkedDocumentProvider provider)
    {
        // Returns the same list object it receives and removes the entry in place, so the caller's
        // list changes too.
        ArrayList retArray = groupByIds;
        
        if (groupByIds.contains(EMSearchGroupingInfo.GROUPBYVAL_NOTSUPPORTED))
        {
            // verify that children exist for this.
            EMSearchPagingInfo pager = provider.pagerForGroupId(EMSearchGroupingInfo.GROUPBYVAL_NOTSUPPORTED);
            // The not-supported group is removed only when its pager exists, is not loading, and
            // reports no children. Without a pager, or while it is loading, the group stays.
            if (pager != null &&
                pager.getIsCurrentlyMakingRequest() == false)
            {
                // check if children
                boolean hasChildren = pager.getHasChildren();
                if (hasChildren == false)
                retArray.remove(EMSearchGroupingInfo.GROUPBYVAL_NOTSUPPORTED);
            }
        }
        return retArray;
    }

    public EMFilterItemBase createFilterItem(String initialLocKey, String itemId)
    {
        // Equality filter on this field matching exactly one item id.
        EMFilterDropDownItem filterItem = new EMFilterDropDownItem(getContextId(), getFieldDocType(), getFieldKey());
        filterItem.setValue(itemId);
        filterItem.setOperator(EMFilter.filterOperator_Equals);
        return filterItem;
    }
    
    protected void populateFieldsAndSchemas(ArrayList fields, ArrayList schemas, ArrayList schemaIds, String lookupKey, String docType)
    {
        // Appends pairs in step for every schema that has a dropdown field for the key, keeping
        // both lists index-aligned.
        for (int index = 0; index < schemaIds.size(); index++)
        {
            String schemaId = (String)schemaIds.get(index);
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(docType, schemaId);
            if (schema != null)
            {
                EMDocumentDropDownField ddField = (EMDocumentDropDownField)schema.getFieldThatSupportsFieldKey(lookupKey);
                if (ddField != null)
                {
                    schemas.add(schema);
                    fields.add(ddField);
                }
            }
        }
    }
    
    /**
     * Measures one pill per possible item, the not-set entry included, and keeps the widest. The
     * button inset and icon padding are then added on both sides. For example, a widest pill of 80
     * with inset 6 and padding 4 gives 80 + 2 × 10 = 100.
     */
    public int resolveStartupWidth(String docType, ArrayList schemaIds, String initialLocKey, String lookupKey)
    {
        String themeKey = initialLocKey;
        CPItemLayoutGuide itemGuide = getCurrentTheme().resolveItemGuide(themeKey);
        CPButtonLayoutGuide buttonGuide = itemGuide.getButtonGuide();
        
        EMDropDownPillButton dropDownPill = new EMDropDownPillButton(getContextId(), buttonGuide.getName());
        ArrayList fields = new ArrayList();
        ArrayList schemas = new ArrayList();
        populateFieldsAndSchemas(fields, schemas, schemaIds, lookupKey, docType);
        // The none entry is forced in so the column can fit the localized none label.
        ArrayList itemIds = getItemIdsInOrder(schemas, fields, true);
        
        int maxWidth = 0;
        for (int index = 0; index < itemIds.size(); index++)
        {
            String itemId = (String)itemIds.get(index);
            // Ids that resolve to no item are skipped and do not affect the width.
            EMDocumentDropDownFieldItem item = resolveItemToUseForFields(fields, itemId);
            if (item != null)
            {
                dropDownPill.setItem(item);
                dropDownPill.calculateSizeToFit();
                
                int itemWidth = dropDownPill.getCalculatedWidth();
                maxWidth = Math.max(maxWidth, itemWidth);
            }
        }
        
        maxWidth += (buttonGuide.getInset() + buttonGuide.getIconEdgePadding()) * 2;
        return maxWidth;
    }
    
// Tags
    public boolean drawCustomSectionTitle(final EMDocumentThumbnailInstructions thumbnailInstructions, EMDocumentThumbnailView thumbnailView, Canvas theCanvas, float stringX, float stringY, float maxWidth, float maxHeight, int section, float cornerParam, float paddingParam)
    {
        String title = thumbnailInstructions.resolveNameForSection(section);
        
        float fontSize = thumbnailView.textFontSize(thumbnailInstructions, false);
        float horizontalPadding = 13;
        float verticalPadding = 0;
        float fontHeight = 24;
        
        // The measurement must run first, because getMeasuredTextWidth below reads the result of
        // this call.
        thumbnailView.measureText(title, thumbnailView.getCurrentTheme().getDrawingBoldFont(), fontSize);
        
        // Use the section's item colors, falling back to the section header and foreground colors.
        CPThemeColorSet groupTagColorSet = thumbnailInstructions.resolveColorForSection(section);
        if (groupTagColorSet == null)
            groupTagColorSet = CPThemeColorSet.createWithForeground(thumbnailView.getSectionHeaderColor().getColor(), thumbnailView.getCurrentTheme().getForegroundColor().getColor());
        
        // The tag height scales from a base of 24, and the padding derived from 13 is used on both
        // axes.
        float fontHeightPadded = thumbnailView.resolveRelativeToHeight(fontHeight, 14.0, thumbnailInstructions);
        verticalPadding = thumbnailView.resolveRelativeToWidth(horizontalPadding, 5.0, thumbnailInstructions);
        horizontalPadding = verticalPadding;
        
        float width = horizontalPadding * 2 + thumbnailView.getMeasuredTextWidth();
        float height = fontHeightPadded;
        
        float tagMinX = stringX;
        // Centers the tag vertically in the available height. For example, with maxHeight 40 and a
        // tag height of 20, the tag starts 10 below stringY.
        float tagMinY = stringY + (maxHeight / 2 - height / 2);
        
        thumbnailInstructions.drawTag(thumbnailView, theCanvas, tagMinX, tagMinY, width, height, false, title, fontSize, groupTagColorSet);
        
        // Always reports that it drew the title, so the caller's default section-title drawing is
        // expected not to run.
        return true;
    }

}
