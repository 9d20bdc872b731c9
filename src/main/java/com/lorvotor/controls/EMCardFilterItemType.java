/*
 * A filter item for a card type, stored under the "value" key, whose filter type is always
 * fieldTypeKey. showEditor stores the update callback. valuePicked writes the chosen type and then
 * runs that callback. popupClosed drops the callback, so a value set after closing changes the
 * filter without notifying anyone.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMCardFilterItemType extends EMFilterItemBase
{
	ExecutionBlock _updatedBlock;

	public EMCardFilterItemType()
	{
		super(null);
	}

	public EMCardFilterItemType(CPJSONObject plistObject)
	{
		super(null, plistObject);
	}

	@Override
	public String showEditor(CPViewBase referenceView, CPView view, String title, ExecutionBlock updatedBlock)
	{
		_updatedBlock = updatedBlock;

		return null;
	}

	private void popupClosed()
	{
		// With the callback cleared, a later valuePicked still stores the type but skips the
		// notification.
		_updatedBlock = null;
	}

	private void valuePicked(String cardType)
	{
		// The type is stored first so the callback observes the updated value.
		setCardType(cardType);
		if (_updatedBlock != null)
		{
			_updatedBlock.invoke();
		}
	}

	@Override
	protected String resolveType()
	{
		// Unlike the member item, the type here comes from the constant and not from stored data.
		return EMCardFilterItemType.fieldTypeKey;
	}

	public String setCardType(String newType)
	{
		setValueForKey("value", newType);
		return newType;
	}

	public String getCardType()
	{
		return resolveStringForKey("value");
	}

	@Override
	public boolean getHasValue()
	{
		// Only a null card type means no value; an empty string still counts.
		return getCardType() != null;
	}

	@Override
	public void resetCachedContent()
	{
	}

	@Override
	public void addToDescription(int pad, CPButtonLayoutGuide sizingGuide, ArrayList items)
	{
	}

	@Override
	public void updateDisplayCell(EMFilterDropDownCell cell)
	{
	}

	public static String fieldTypeKey = "type";

	@Override
	public LinkedDocumentFilterQueryBuilder createBuilder()
	{
		new StringQueryOperator();

		return createTypedBuilder();
	}
}
