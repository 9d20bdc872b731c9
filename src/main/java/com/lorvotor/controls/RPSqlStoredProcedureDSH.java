/*
 * Parameters grid helper that only changes text: its description and preview labels switch between
 * function and stored-procedure wording based on the item's group id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPSqlStoredProcedureDSH extends RPParametersDSH
{

	public RPSqlStoredProcedureDSH(MetadataItem metadataItem, CPGridViewColumnDefinition columnDefinition, ExecutionBlock onParameterChanged, ExecutionBlock onPreviewSelected)
	{
		super(metadataItem, columnDefinition, onParameterChanged, onPreviewSelected);
	}
	@Override
	public String getDescriptionText()
	{
		// Any group id other than the functions group gets the stored-procedure wording.
		if (this._metadataItem.getGroupId().equals(RPSqlMetadataBrowserViewController.functionsGroupId))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlFunctionParamsMessage);
		}
		else
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlStoredProcParamsMessage);
		}
	}
	
	@Override
	public String getPreviewText()
	{
		if (this._metadataItem.getGroupId().equals(RPSqlMetadataBrowserViewController.functionsGroupId))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlFunctionPreview);
		}
		else
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlProcedurePreview);
		}
		

	}
	
	
}
