/*
 * Card-specific filter: the two factory overrides rebuild an EMCardFilter from a dictionary or
 * from a bare identifier, and createItemForType maps each field type string to its item class.
 */
package com.lorvotor.controls;

class EMCardFilter extends EMFilter
{
	public EMCardFilter() { super(); }

	public EMCardFilter(CPJSONObject dictionary) { super(dictionary); }

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dictionary)
	{
		return new EMCardFilter(dictionary);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMCardFilter filter = new EMCardFilter();
		filter.setIdentifier(identifier);
		return filter;
	}

	public EMFilterItemBase createItemForType(String title, String type, CPJSONObject dictionary)
	{
		// type must be non-null. The shared-by, shared-from and shared-with types all yield
		// EMCardFilterItemMember, the name field yields EMCardFilterItemName, and any other type
		// returns null.
		if (type.equals(EMCardFilterItemType.fieldTypeKey)) {
			return new EMCardFilterItemType(dictionary);
		}
		else if (type.equals(EMCardFilterItemMember.TYPE_SHARED_BY)) {
			return new EMCardFilterItemMember(dictionary);
		}
		else if (type.equals(EMCardFilterItemMember.TYPE_SHARED_FROM)) {
			return new EMCardFilterItemMember(dictionary);
		}
		else if (type.equals(EMCardFilterItemMember.TYPE_SHARED_WITH)) {
			return new EMCardFilterItemMember(dictionary);
		}

		if (type.equals(EMFilter.field_Name)) {
			return new EMCardFilterItemName(dictionary);
		}

		return null;
	}

	protected String getFilterDocType()
	{
		return null;
	}

	protected String getFallbackDocType()
	{
		return null;
	}

}
