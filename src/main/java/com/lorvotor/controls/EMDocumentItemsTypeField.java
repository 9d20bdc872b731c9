/*
 * Abstract base for a document field whose value comes from a list of items. Items are child
 * objects under the "items" collection, and their display order is a separate list of ids under
 * "ofids". Add, remove and swap each copy that list, change the copy and write it back. Removed
 * items are saved as "invalidItems" in the root schema's field settings and read back into a map,
 * which resolveFieldItemById checks when an id is not among the current children. Subclasses build
 * the concrete items and editor cells.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMDocumentItemsTypeField extends EMDocumentField
{
    private static String invalidItemsKey = "invalidItems";
    protected static String itemsProperty = "items";
    private static String orderedItemIdsKey = "ofids";
    
    /**
     * Maps item ids to items rebuilt from the schema's invalid-items settings; it stays null until
     * loadInvalidValuesFromSchema finds at least one key.
     */
    HashMap _invalidItems;
    
    public EMDocumentItemsTypeField(String contextId, CPJSONObject jsonObj)
    {
        super(contextId, jsonObj);
    }
    
    /**
     * Adds "items" to the base collection properties; createChildItemForProperty builds these
     * children through createItem.
     */
    protected ArrayList registerCollectionProperties()
    {
        ArrayList collection = super.registerCollectionProperties();
		collection.add(itemsProperty);
        
        return collection;
    }
    
    public EMDocumentItemsTypeFieldItem resolveFieldItemById(String itemId)
    {
        EMDocumentItemsTypeFieldItem item = (EMDocumentItemsTypeFieldItem)resolveChildListItembyId(itemsProperty, itemId);
        
        // The invalid-items map is checked only when the id is not found among the current
        // children.
        if (item == null && _invalidItems != null && NativeDictionaryUtility.containsKey(_invalidItems, itemId))
        {
            item = (EMDocumentItemsTypeFieldItem)_invalidItems.get(itemId);
        }
        
        return item;
    }
    
    /**
     * Each child item that is not a default item is cloned shallowly, flagged removed, and stored
     * in the schema's field settings under "invalidItems" by its identifier. For example, with A
     * as the default item and B and C as user items, only B and C are stored. If no item
     * qualifies, the settings are not touched.
     */
    public void saveInvalidValuesOnSchema(EMDocumentSchema rootSchema)
    {
        super.saveInvalidValuesOnSchema(rootSchema);
        
        ArrayList invalidFieldValuesToSave = null;
        ArrayList allItemIds = resolveChildListIds(itemsProperty);
        
        for (int i = 0; i < allItemIds.size(); i++)
        {
            String itemId = (String)allItemIds.get(i);
            
            EMDocumentItemsTypeFieldItem currentItem = resolveFieldItemById(itemId);
            if (currentItem != null && !currentItem.getIsDefaultItem())
            {
                if (invalidFieldValuesToSave == null)
                {
                    invalidFieldValuesToSave = new ArrayList();
                }
                
                // Cloning leaves the live item unflagged; only the saved copy carries the removed
                // flag.
                EMDocumentItemsTypeFieldItem itemClone = (EMDocumentItemsTypeFieldItem)currentItem.cloneObject(false);
                itemClone.setIsRemoved(true);
                invalidFieldValuesToSave.add(itemClone);
            }
        }
        
        if (invalidFieldValuesToSave != null)
        {
            // Settings are resolved, and added if missing, only when there is something to save.
            EMDocumentFieldAdditionalSettings fieldSettings = rootSchema.resolveOrAddFieldAdditionalSettings(this);
            CPJSONObject invalidFieldValues = fieldSettings.resolveJSONForKey(invalidItemsKey);
            
            for (int i = 0; i < invalidFieldValuesToSave.size(); i++)
            {
                EMDocumentItemsTypeFieldItem item = (EMDocumentItemsTypeFieldItem)invalidFieldValuesToSave.get(i);
                invalidFieldValues.setJSONForKey(item.getIdentifier(), item);
            }
            
            // Writes the updated JSON back as the "invalidItems" property of the field settings.
            fieldSettings.setObjectProperty(invalidItemsKey, invalidFieldValues.getJSONObject());
        }
    }
    
    protected HashMap getInvalidItems() {
        return _invalidItems;
    }
    
    /**
     * Every key in the stored "invalidItems" JSON becomes an item built by createItem and is put
     * in the map under that key. The map is created lazily, so an empty or absent entry leaves it
     * null.
     */
    public void loadInvalidValuesFromSchema(EMDocumentSchema schema)
    {
        super.loadInvalidValuesFromSchema(schema);
        
        EMDocumentFieldAdditionalSettings fieldSettings = schema.resolveFieldAdditionalSettings(this);
        if (fieldSettings != null && fieldSettings.containsKey(invalidItemsKey)) {
            CPJSONObject invalidFieldValues = fieldSettings.resolveJSONForKey(invalidItemsKey);
            ArrayList keys = invalidFieldValues.getKeys();
            for (int i = 0; i < keys.size(); i++) {
                if (_invalidItems == null) {
                    _invalidItems = new HashMap();
                }
                
                String key = (String)keys.get(i);
                CPJSONObject itemJSON = invalidFieldValues.resolveJSONForKey(key);
                EMDocumentItemsTypeFieldItem item = createItem(itemJSON);
                _invalidItems.put(key, item);
            }
        }
    }
    
    public ActivityTrackingBackingStore cloneObject(boolean deep)
    {
        // The invalid-items map is handed to the clone through copyDictionary only when it exists.
        EMDocumentItemsTypeField clone = (EMDocumentItemsTypeField)super.cloneObject(deep);
        if (_invalidItems != null)
        {
            clone._invalidItems = NativeDictionaryUtility.copyDictionary(_invalidItems);
        }
        return clone;
    }
    
    public void transferReferences(LinkedDocument rootDoc)
    {
        super.transferReferences(rootDoc);
        
        // The target is cast to this type, so passing a document that is not an items field throws
        // ClassCastException.
        EMDocumentItemsTypeField documentField = (EMDocumentItemsTypeField)rootDoc;
        if (_invalidItems != null)
        {
            documentField._invalidItems = NativeDictionaryUtility.copyDictionary(_invalidItems);
        }
    }
    
    /**
     * Only the "items" property builds items through createItem; every other property goes to the
     * base.
     */
    protected ActivityTrackingBackingStore createChildItemForProperty(String property, CPJSONObject jsonObj)
    {
        if (CPStringUtility.areStringsEqual(property, itemsProperty))
        {
            return createItem(jsonObj);
		}
		else
		{
			return super.createChildItemForProperty(property, jsonObj);
		}
    }
    
    protected abstract EMDocumentItemsTypeFieldItem createItem(CPJSONObject jsonObj);
    public abstract EMDocumentItemsTypeFieldItem createItem(String itemId, String localizationId, int colorIndex);
    
    /**
     * Walks the stored order and keeps ids whose items are neither hidden nor removed. Each id is
     * resolved through resolveFieldItemById, so invalid items count as well. The result is a new
     * list.
     */
    public ArrayList getOrderedItemIds()
    {
        ArrayList returnItems = new ArrayList();
        ArrayList allItems = resolveOrderedList();
        for (int i = 0; i < allItems.size(); i++)
        {
            String itemId = (String)allItems.get(i);
            EMDocumentItemsTypeFieldItem item = resolveFieldItemById(itemId);
            if (!item.getIsHidden() && !item.getIsRemoved())
            {
                returnItems.add(itemId);
            }
        }
        
        return returnItems;
    }
    
    public ArrayList getOrderedItemIdsIncludingHidden()
    {
        return ArrayUtility.copyCPList(resolveOrderedList());
    }
    
    private ArrayList resolveOrderedList()
    {
        return resolveListForKey(orderedItemIdsKey);
    }
    
    /**
     * The id goes into a copy of the order through the overridable addItemToOrderedList, which
     * appends by default, and the copy is written back. The item is flagged new so that removeItem
     * can later drop it outright.
     */
    public void addItem(EMDocumentItemsTypeFieldItem item)
    {
        ArrayList allItemIds = ArrayUtility.copyCPList(resolveOrderedList());
        this.addItemToOrderedList(allItemIds, item.getIdentifier());
        updateOrderedItemList(allItemIds);
        
        item.setIsNewItem(true);
        this.addChildItemForProperty(itemsProperty, item, true, null);
    }
    
    protected void addItemToOrderedList(ArrayList orderedIds, String itemId) {
        orderedIds.add(itemId);
    }
    
    /**
     * The id always leaves the order. Items flagged new by addItem are deleted from the children,
     * while older items stay as children flagged removed, which saveInvalidValuesOnSchema then
     * stores.
     */
    public void removeItem(EMDocumentItemsTypeFieldItem item)
    {
        ArrayList allItemIds = ArrayUtility.copyCPList(resolveOrderedList());
        allItemIds.remove(item.getIdentifier());
        updateOrderedItemList(allItemIds);
        
        if (item.getIsNewItem())
        {
            this.removeChildItemForProperty(itemsProperty, item, true, null);
        }
        else
        {
            item.setIsRemoved(true);
        }
    }
    
    /**
     * Only the order list changes. The indices refer to positions in the full stored order,
     * including hidden ids.
     */
    public void swapItem(int index1, int index2)
    {
        ArrayList allItemIds = ArrayUtility.copyCPList(resolveOrderedList());
        ArrayUtility.swapData(allItemIds, index1, index2);
        updateOrderedItemList(allItemIds);
    }
    
    private void updateOrderedItemList(ArrayList newOrder)
    {
        this.setListOfStringsProperty(orderedItemIdsKey, newOrder, null);
    }
    
    public EMDocumentTemplateSupport getSupportsTemplating()
    {
        return EMDocumentTemplateSupport.SUPPORTED;
    }
    
	public abstract EMDocumentItemsTypeFieldItemEditor createFieldEditorItemCell(String itemId, String can, boolean isEnabled, ObjectBlock block);
	
    /**
     * Starts from the item count, or, when items exist, from the last ordered item's color plus
     * one. It wraps that value by the number of user colors and steps forward to the first color
     * not in use. Example with 5 colors and ordered items colored 0, 1, 4: the candidate 5 wraps
     * to 0, which is used; 1 is used and 2 is free, so 2 is returned.
     */
    public int resolveNextSuggestedColorIndex()
    {
        ArrayList orderedItemIds = getOrderedItemIdsIncludingHidden();
        int resolvedIndex = orderedItemIds.size();
        int numberOfUserColors = ThemeManager.theme(this.getContextId()).getUserColorSets().size();
        int indexToReturn;
        HashMap usedIndexDict = new HashMap();
        
        for (int i = 0; i < resolvedIndex; i++)
        {
            String colorIndex = (String)orderedItemIds.get(i);
            EMDocumentItemsTypeFieldItem item = resolveFieldItemById(colorIndex);
            // Collects the color indices already in use, keyed by their string form.
            usedIndexDict.put(Integer.toString(item.getColorIndex()), "");
        }
        
        if (resolvedIndex > 0)
        {
            String colorIndex = (String)orderedItemIds.get(resolvedIndex - 1);
            EMDocumentItemsTypeFieldItem item = resolveFieldItemById(colorIndex);
            if (item != null)
            {
                resolvedIndex = item.getColorIndex() + 1;
            }
        }
        
        // Wraps the candidate into the range of user colors, so 7 with 5 colors becomes 2.
        if (resolvedIndex >= numberOfUserColors)
        {
            resolvedIndex = resolvedIndex % numberOfUserColors;
        }
        
        indexToReturn = resolvedIndex;
        // When every color is in use, the loop runs its full length without a break and the
        // wrapped candidate is returned.
        if (NativeDictionaryUtility.containsKey(usedIndexDict,Integer.toString(resolvedIndex)))
        {
            for (int j = 0; j < numberOfUserColors; j++)
            {
                resolvedIndex = resolvedIndex + 1;
                resolvedIndex = resolvedIndex % numberOfUserColors;
                if (!NativeDictionaryUtility.containsKey(usedIndexDict, Integer.toString(resolvedIndex)))
                {
                    indexToReturn = resolvedIndex;
                    break;
                }
            }
        }
        
        return indexToReturn;
	}
	
	/**
	 * The base allows every reorder and every insert before or after any item.
	 */
	public boolean canReorderItem(String itemId)
	{
		return true;
	}
	
	public boolean canInsertBeforeItem(String itemId)
	{
		return true;
	}
	
	public boolean canInsertAfterItem(String itemId)
	{
		return true;
	}
}
