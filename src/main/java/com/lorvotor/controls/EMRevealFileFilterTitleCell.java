/*
 * A text filter cell for titles: it pairs the file title key with the title items group and
 * creates new title filter items on request.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterTitleCell extends EMBasicFilterTextViewCell
{
	public EMRevealFileFilterTitleCell(ExecutionBlock deleteCallback)
	{
		super(deleteCallback);
	}
	
	
	public String getField()
	{
		return EMRevealFile.titleKey;
	}
	
	
	protected String getItemsGroup()
	{
		return EMRevealFileFilterItemTitle.titleGroup;
	}

	
	protected EMFilterItemBase createFilterItem()
	{
		return new EMRevealFileFilterItemTitle();
	}

}
