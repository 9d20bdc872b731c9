/*
 * Date filter cell with the localized "date sent" label that creates chat message time stamp
 * filter items under the shared time stamp field key.
 */
package com.lorvotor.controls;

public class EMChatMessageFilterTimeStampCell extends EMBasicFilterDateCell
{
	
	public EMChatMessageFilterTimeStampCell(ExecutionBlock applyChanges)
	{
		super(applyChanges);
	}
	
	@Override protected String getFieldLabel()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateSent);
	}
	
	/*
	 * Filter extension
	 * */

	@Override protected EMFilterItemDateBase createFilterItemMember()
	{
		return new EMChatMessageFilterItemTimeStamp();
	}
	
	/**
	 * This is the same key the time stamp item returns from resolveType.
	 */
	@Override public String getField() { return EMFilter.field_TimeStamp; }
}
