/*
 * A text filter cell for the name field; it creates EMCardFilterItemName instances as its filter
 * items.
 */
package com.lorvotor.controls;

public class EMCardFilterNameCell extends EMBasicFilterTextViewCell 
{
	public EMCardFilterNameCell(ExecutionBlock onRemove)
	{
		super(onRemove);
	}

	@Override
	public String getField()
	{
		return EMFilter.field_Name;
	}

	@Override
	protected EMFilterItemBase createFilterItem()
	{
		return new EMCardFilterItemName();
	}
}
