/*
 * A filter item that holds a member id under the "value" key and reads its filter type back from
 * the stored type field. showEditor keeps the caller's update callback. valuePicked writes the
 * picked id and then runs that callback. The item counts as having a value only while the stored
 * id is non-null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMCardFilterItemMember extends EMFilterItemBase
{
	ExecutionBlock _updatedBlock;

	public static EMCardFilterItemMember create(String type)
	{
		// The item starts from a null plist, so the requested type is the only data present until
		// a member id is set.
		EMCardFilterItemMember ret = new EMCardFilterItemMember(null);
		// The type is stored as data rather than fixed in code, which is why resolveType reads it
		// back from this same field.
		ret.setValueForKey(EMFilterItemBase.typeField, type);
		return ret;
	}

	public EMCardFilterItemMember(CPJSONObject plistObject)
	{
		super(null, plistObject);
	}

	@Override
	public String showEditor(CPViewBase referenceView, CPView view, String title, ExecutionBlock updatedBlock)
	{
		// The callback is kept for valuePicked, and the method returns null.
		_updatedBlock = updatedBlock;
		return null;
	}

	private void valuePicked(String memberId)
	{
		// The id is written before the callback runs, so the callback already sees the new member.
		setMemberId(memberId);
		if (_updatedBlock != null)
		{
			_updatedBlock.invoke();
		}
	}

	@Override
	protected String resolveType()
	{
		return resolveStringForKey(EMFilterItemBase.typeField);
	}

	public String setMemberId(String newId)
	{
		setValueForKey("value", newId);
		return newId;
	}

	public String getMemberId()
	{
		return resolveStringForKey("value");
	}

	@Override
	public boolean getHasValue()
	{
		// An empty id still counts as a value; only a missing (null) id means the filter is unset.
		return getMemberId() != null;
	}

	@Override
	public void resetCachedContent()
	{
	}

	@Override
	public void addToDescription(int pad, CPButtonLayoutGuide sizingGuide, ArrayList items)
	{
	}

	public static String TYPE_SHARED_FROM = "from";
	public static String TYPE_SHARED_WITH = "with";
	public static String TYPE_SHARED_BY = "by";

	@Override
	public void updateDisplayCell(EMFilterDropDownCell cell)
	{
	}

	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		new StringQueryOperator();

		return createTypedBuilder();
	}
}
