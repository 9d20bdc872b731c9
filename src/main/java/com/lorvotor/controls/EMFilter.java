package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base filter document. Items are stored as a JSON list under "items", parsed on demand into item
 * objects and grouped by group id. Subclasses supply the document type that picks the manager used
 * to create items.
 */
abstract class EMFilter extends EMLinkedDocument
{
	// ------------------------------------------------------------------------
	// Field Names
	// ------------------------------------------------------------------------
	
	public static String field_Name = "Name";
	public static String field_Project = "Project";
	public static String field_TimeStamp = "_ts";
	
	// ------------------------------------------------------------------------
	// Operators
	// ------------------------------------------------------------------------
	
	public static String filterOperator_Contains = "Contains";
	public static String filterOperator_DoesntContain = "NotContains";
	public static String filterOperator_Equals = "Equals";
	public static String filterOperator_GreaterThan = "GreaterThan";
	public static String filterOperator_GreaterThanOrEqualTo = "GreaterThanOrEqualTo";
	public static String filterOperator_LessThan = "LessThan";
	public static String filterOperator_LessThanOrEqualTo = "LessThanOrEqualTo";
	public static String filterOperator_NotEqual = "NotEqual";
	public static String filterOperator_NotSet = "NotSet";
	public static String filterOperator_IsSet = "IsSet";
	
	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------
	
	public EMFilter()
	{
		
	}

	public EMFilter(CPJSONObject json)
	{
		super(json);
	}

	public EMFilter(String contextId, CPJSONObject json)
	{
		this(json);
	}
	
	// ------------------------------------------------------------------------
	// isBasicFilter
	// ------------------------------------------------------------------------

	private static String isBasicKey = "isBasic";
	
	/**
	 * Written into the document through setValueForKey, unlike parentListOnly, which lives only in
	 * memory.
	 */
	public boolean setIsBasicFilter(boolean value)
	{
		setValueForKey(isBasicKey, value);
		return value;
	}

	public boolean getIsBasicFilter()
	{
		return resolveBoolForKey(isBasicKey);
	}

	// ------------------------------------------------------------------------
	// filterDocType
	// ------------------------------------------------------------------------
	
	protected abstract String getFilterDocType();

	// ------------------------------------------------------------------------
	// items
	// ------------------------------------------------------------------------

	ArrayList _items;
	HashMap _itemsByGroup;
	
	public ArrayList getItems()
	{
		ensureItems();
		return _items;
	}
	
	/**
	 * Returns null when no group has this id.
	 */
	public ArrayList resolveItemsByGroup(String id)
	{
		ensureItems();
		if (NativeDictionaryUtility.containsKey(_itemsByGroup, id))
		{
			return (ArrayList)_itemsByGroup.get(id);
		}
		
		return null;
	}
	
	private static String groupIdsKey = "_ol";
	
	/**
	 * The list is parsed only while _items is null, so updateItems must clear it before new JSON
	 * takes effect. Entries with no type, or that the manager cannot create, are dropped. The
	 * group map is rebuilt only when it has been cleared, even when items are already cached.
	 */
	private void ensureItems()
	{
		if (_items == null)
		{
			_items = new ArrayList();
			
			ArrayList list = resolveListForKey("items");

			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					CPJSONObject json = CPJSONObject.createFromJSONObject(list.get(i));

					String type = json.resolveStringForKey(EMFilterItemBase.typeField);

					if (type != null)
					{
						EMFilterItemBase item = createItemForType(getFilterDocType(), type, json);
						if (item != null)
						{
							_items.add(item);
						}
					}
				}
			}

			_itemsByGroup = ensureItemsByGroup(_items);
		}
		else if (_itemsByGroup == null)
		{
			_itemsByGroup = ensureItemsByGroup(_items);
		}
	}
	
	/**
	 * Builds a fresh map on each call. The first-seen order of group ids is kept under groupIdsKey
	 * in the same map, so groups can be output in a consistent order.
	 */
	private static HashMap ensureItemsByGroup(ArrayList items)
	{
		HashMap result = new HashMap();
		
		// Keep track of groups in order of when they are added to the dictionary so we can output them consistently...
		ArrayList groups = new ArrayList();
		result.put(groupIdsKey, groups);
		
		for (int i = 0; i < items.size(); i++)
		{
			EMFilterItemBase item = (EMFilterItemBase)items.get(i);
			if (item != null)
			{
				groupItem(item, result);
			}
		}
		
		return result;
	}
	
	private static void groupItem(EMFilterItemBase item, HashMap dictionary)
	{
		// An item without a group id gets a new UID, so each ungrouped item ends up in its own
		// single-item group.
		String id = item.getGroupId();
		
		if (id == null)
		{
			id = NativeStringUtility.generateUID();
		}
		
		if (!NativeDictionaryUtility.containsKey(dictionary, id))
		{
			// We haven't seen this group yet. Add an entry for it...
			ArrayList groups = (ArrayList)dictionary.get(groupIdsKey);
			dictionary.put(id, new ArrayList());
			groups.add(id);
		}

		((ArrayList)dictionary.get(id)).add(item);
	}
	
	/**
	 * The group ids in the order their first item comes.
	 */
	public ArrayList getGroupIds()
	{
		ensureItems();
		return (ArrayList)_itemsByGroup.get(groupIdsKey);
	}

	ArrayList _schemaIds;

	/**
	 * Kept only in memory: the schemas whose fields the query reads.
	 */
	public ArrayList setSchemaIds(ArrayList value)
	{
		_schemaIds = value;
		return value;
	}

	public void resetItemsByGroup()
	{
		_itemsByGroup = null;
	}
	
	private void reset()
	{
		_items = null;
		resetItemsByGroup();
	}
	
	/**
	 * Clears the cached items first so the next getItems parses the new list. Every entry must be
	 * a CPJSONObject; only its underlying JSON object is stored.
	 */
	public void updateItems(ArrayList items)
	{
		reset();
		
		ArrayList result = new ArrayList();
		
		for (int i = 0; i < items.size(); i++)
		{
			CPJSONObject filter = (CPJSONObject)items.get(i);
			result.add(filter.getJSONObject());
		}
		
		setObjectProperty("items", result);
	}
	
	public EMFilterItemBase createItemForType(String filterDocType, String type)
	{
		return createItemForType(filterDocType, type, null);
	}
	
	public EMFilterItemBase createItemForType(String filterDocType, String type, CPJSONObject json)
	{
		return EMManager.managerForDocType(filterDocType).createFilterItemForType(type, json);
	}
	
	// ------------------------------------------------------------------------
	// buildQuery
	// ------------------------------------------------------------------------
	
	public LinkedDocumentFilterQueryBuilder buildQuery()
	{
		// When there are no items, updateBuilder receives null, so overrides must accept null.
		return appendParents(updateBuilder(buildQueryForItems(getContextId(), getFilterDocType(), getItems(), _schemaIds)), _parentIds, _excludeParentIds);
	}

	ArrayList _parentIds;
	ArrayList _excludeParentIds;

	/**
	 * Kept only in memory: when not empty, only documents under one of these parents match.
	 */
	public ArrayList setParentIds(ArrayList value)
	{
		_parentIds = value;
		return value;
	}

	public ArrayList getParentIds()
	{
		return _parentIds;
	}

	public ArrayList getExcludeParentIds()
	{
		return _excludeParentIds;
	}

	/**
	 * Kept only in memory: documents under one of these parents never match.
	 */
	public ArrayList setExcludeParentIds(ArrayList value)
	{
		_excludeParentIds = value;
		return value;
	}

	/**
	 * ANDs the query with the parent conditions; the query is returned as is without any.
	 */
	private LinkedDocumentFilterQueryBuilder appendParents(LinkedDocumentFilterQueryBuilder builder, ArrayList parentIds, ArrayList excludeParentIds)
	{
		boolean hasParents = parentIds != null && parentIds.size() > 0;
		boolean hasExcluded = excludeParentIds != null && excludeParentIds.size() > 0;
		if (!hasParents && !hasExcluded)
		{
			return builder;
		}
		EMLinkedDocumentManager manager = EMManager.managerForDocType(getFilterDocType());
		ArrayList and = new ArrayList();
		if (builder != null)
		{
			and.add(builder.getJSONObject());
		}
		if (hasParents)
		{
			LinkedDocumentFilterQueryBuilder parents = manager.createQueryBuilder();
			parents.setLinksOperator(createParentLinks(parentIds));
			and.add(parents.getJSONObject());
		}
		if (hasExcluded)
		{
			LinkedDocumentFilterQueryBuilder excluded = manager.createQueryBuilder();
			excluded.setLinksOperator(createParentLinks(excludeParentIds));
			LinkedDocumentFilterQueryBuilder not = manager.createQueryBuilder();
			not.setNot(excluded);
			and.add(not.getJSONObject());
		}
		LinkedDocumentFilterQueryBuilder result = manager.createQueryBuilder();
		result.setAnd(and);
		result.setDocumentType(getFilterDocType());
		return result;
	}

	/**
	 * ANDs the builder with the condition that the document has one of these parents.
	 */
	protected LinkedDocumentFilterQueryBuilder addParentIdsToBuilder(ArrayList parentIds, LinkedDocumentFilterQueryBuilder builder)
	{
		return appendParents(builder, parentIds, null);
	}

	private ParentsQueryOperator createParentLinks(ArrayList parentIds)
	{
		ArrayList any = new ArrayList();
		for (int i = 0; i < parentIds.size(); i++)
		{
			String parentId = (String)parentIds.get(i);
			LinkedDocumentInfo info = new LinkedDocumentInfo(EMManager.docTypeForDocId(getContextId(), parentId), parentId);
			info.setType(DocumentLink.linkTypeParent);
			any.add(info.getJSONObject());
		}
		ParentsQueryOperator links = new ParentsQueryOperator();
		links.setAny(any);
		return links;
	}
	
	public static LinkedDocumentFilterQueryBuilder buildQueryForItems(String filterDocType, ArrayList items)
	{
		return buildQueryForItems(null, filterDocType, items, null);
	}

	/**
	 * Returns null for an empty item list. fieldSchemaNames: the schemas whose fields the items
	 * read (null: each item's own field).
	 */
	public static LinkedDocumentFilterQueryBuilder buildQueryForItems(String contextId, String filterDocType, ArrayList items, ArrayList<String> fieldSchemaNames)
	{
		EMFilterItemBase flatItems = flattenedItemsForType(filterDocType, items);
		if (flatItems != null)
		{
			LinkedDocumentFilterQueryBuilder builder = flatItems.createBuilder(fieldSchemaNames);
			
			if ((builder.getLinksOperator() != null && builder.getLinksOperator().getAny().size() > 0) || (builder.getSharesOperator() != null && builder.getSharesOperator().getAnyItem().size() > 0))
			{
				// The builder resulting from the top level logical grouping contains only link/share aliases. We need to wrap it in one more level within the final query so that its conditions are applied to the whole document, not just to the link object...
				LinkedDocumentFilterQueryBuilder wrapper = flatItems.createTypedBuilder();
				
				ArrayList alias = new ArrayList();
				alias.add(builder.getJSONObject());
				wrapper.setAnd(alias);
				
				builder = wrapper;
			}

			// Set after any wrapping so the document type ends up on the outermost builder.
			builder.setDocumentType(filterDocType);
			
			return builder;
		}
		
		return null;
	}
	
	/**
	 * Hook for subclasses to adjust the final query. The default returns the builder unchanged,
	 * including null.
	 */
	protected LinkedDocumentFilterQueryBuilder updateBuilder(LinkedDocumentFilterQueryBuilder builder)
	{
		return builder;
	}
	
	// ------------------------------------------------------------------------
	// parentListOnly
	// ------------------------------------------------------------------------
	
	private boolean _parentListOnly;
	
	/**
	 * Kept only in memory; it is not saved with the document.
	 */
	public boolean setParentListOnly(boolean value)
	{
		_parentListOnly = value;
		return value;
	}

	public boolean getParentListOnly()
	{
		return _parentListOnly;
	}
	
	// ------------------------------------------------------------------------
	// Nesting
	// ------------------------------------------------------------------------
	
	public EMFilterItemBase flattenedItems()
	{
		return flattenedItemsForType(getFilterDocType(), getItems());
	}
	
	/**
	 * Each group is first combined into one item, then the groups are combined the same way, in
	 * first-seen order. Returns null when there are no items.
	 */
	private static EMFilterItemBase flattenedItemsForType(String filterDocType, ArrayList items)
	{
		HashMap itemsByGroup = ensureItemsByGroup(items);
		
		ArrayList groups = (ArrayList)itemsByGroup.get(groupIdsKey);
		
		if (groups.size() > 0)
		{
			ArrayList topLevelItems = new ArrayList();
		
			for (int i = 0; i < groups.size(); i++)
			{
				String groupId = (String)groups.get(i);
				if (NativeDictionaryUtility.containsKey(itemsByGroup, groupId))
				{
					ArrayList itemsInGroup = (ArrayList)itemsByGroup.get(groupId);
					
					EMFilterItemBase item = unflattenItems(filterDocType, itemsInGroup);
					topLevelItems.add(item);
				}
			}
			
			EMFilterItemBase result = unflattenItems(filterDocType, topLevelItems);
			
			return result;
		}
		
		return null;
	}
	
	/**
	 * Operators are applied strictly left to right, with no AND-over-OR precedence. Example: A,
	 * B(And), C(And), D(Or) becomes Grouping(Grouping(A,B,C; And), D; Or). That outer grouping
	 * takes A's own logical operator, because the first item's operator links the whole run to
	 * whatever comes before it.
	 */
	private static EMFilterItemBase unflattenItems(String filterDocType, ArrayList items)
	{
		// If there is only one item, there is nothing to unflatten. Just return it...
		if (items.size() == 1)
		{
			// A single item is returned as is and keeps its own logical operator.
			return (EMFilterItemBase)items.get(0);
		}
		
		ArrayList result = new ArrayList();
		
		String operator = null;
		String type = null;		// We need to keep track of the original top level logical operation, which is why we save this value and restore it before we return...
		
		for (int i = 0; i < items.size(); i++)
		{
			EMFilterItemBase item = (EMFilterItemBase)items.get(i);
			
			String logicalOperator = item.getLogicalOperator();

			if (type == null)
			{
				type = logicalOperator;
			}
			else if (operator == null)
			{
				operator = logicalOperator;
			}
			
			if (operator != null && !operator.equals(logicalOperator))
			{
				// The logical operator for the current item is not the same as the item that came before it, so we need to group the items we've seen so far, then move on to the next item...
				
				if (result.size() > 1)
				{
					EMFilterItemGrouping item2 = new EMFilterItemGrouping(filterDocType, result, operator);

					// The items from above now get stored in the grouping, and the grouping becomes the only item in the result, so the remaining items can be added after it...
					ArrayList tmp = new ArrayList();
					tmp.add(item2);
					result = tmp;
				}
				
				result.add(item);
				
				// Even though we've grouped the previous items, we still need to set the current items logical operator. This value may be used above when we reach the end of the loop...
				operator = logicalOperator;
			}
			else
			{
				result.add(item);
			}
		}
		
		EMFilterItemGrouping result2 = new EMFilterItemGrouping(filterDocType, result, operator);
		
		// At this point, the top level logical operation needs to be restored...
		result2.setLogicalOperator(type);
		
		return result2;
	}
	
	// ------------------------------------------------------------------------
	// Logical Operators
	// ------------------------------------------------------------------------
	
	public static String logicalOperator_AND = "And";
	public static String logicalOperator_OR = "Or";

	private LinkedDocumentFilterQueryBuilder applyLogicalOperatorToItems(ArrayList items, String operator)
	{
		// We need to wrap the processed item in some kind of dummy LinkedDocumentFilterQueryBuilder, and then process the items on that...
		
		LinkedDocumentFilterQueryBuilder dummy = EMManager.managerForDocType(getFilterDocType()).createQueryBuilder();
		
		if (operator.equals(logicalOperator_AND))
		{
			dummy.setAnd(items);
		}
		else
		{
			dummy.setOr(items);
		}
		
		return dummy;
	}	
}
