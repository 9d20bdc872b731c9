/*
 * Check-box cell that shows and edits whether a metadata item uses server-side aggregation. The
 * constructor seeds that nullable flag from the data source item's properties or from the item's
 * default, sets the initial check state and registers the cell as its own checked-state delegate,
 * so toggles write straight back to the metadata item. setEnabledForCurrentGroup decides whether
 * the box is editable, and the help icon in the overflow, hidden when running embedded, opens the
 * server-side aggregation help page.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RPDatasourceServerAggregationCell extends RPGridViewRadioButtonCell
{
	private boolean _isOptional;
	
	public boolean setIsOptional(boolean value) { return _isOptional = value; }
	public boolean getIsOptional() { return _isOptional; }
	
	private MetadataItem _metadataItem;
	
	public RPDatasourceServerAggregationCell(String headerText, MetadataItem metadataItem)
	{
		super(headerText);
		
		this._metadataItem = metadataItem;
		
		boolean isEmbedded = SdkUtility.isEmbedded();
		this.setOverflowVisiblity(!isEmbedded);
		
		this.setIsRadioButton(false);
        this.setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
		    
	    this.setOverflowIcon(EMIcons.icons().getHelpIcon());
	    
	    this.overflowClickedAction = new ObjectBlock() { @Override public void invoke(Object param) {
	        displayHelpInfo();
	    }};
	    
	    this.getOverFlowButton().setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationTooltip), null);
		
		if (this._metadataItem instanceof DataSourceItemMetadata)
		{
			DataSourceItemMetadata dataSourceItemMetadata = (DataSourceItemMetadata) this._metadataItem;

			// With a data source item, the flag mirrors its aggregation-mode property and becomes
			// null when the property is absent; without one it takes the item's default. Metadata
			// items of other types keep their current flag.
			if (dataSourceItemMetadata.getDataSourceItem() != null)
			{
				if (this._metadataItem.getDataSourceItem().getProperties().containsKey(ProviderKeys.serverAggregationMode))
				{
					this._metadataItem.setServerSideAggregation(dataSourceItemMetadata.getDataSourceItem().getProperties().getBoolValue(ProviderKeys.serverAggregationMode));
				}
				else
				{
					this._metadataItem.setServerSideAggregation(null);
				}
			}
			else
			{
				this._metadataItem.setServerSideAggregation(NativeNullableUtility.wrapBool(this._metadataItem.getServerSideAggregationDefaultValue()));
			}
		}
		
		// A null flag counts as unchecked.
		this.setSelected(!NativeNullableUtility.isNullBool(this._metadataItem.getServerSideAggregation()) && NativeNullableUtility.unwrapBool(this._metadataItem.getServerSideAggregation()), false);
		
		this.setCheckedStateDelegate(this);
		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregation));
		this.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationDesc));
	}
	
	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkedState)
	{
		this._metadataItem.setServerSideAggregation(NativeNullableUtility.wrapBool(checkedState == CPCheckedState.CHECKED));
	}
	
	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		// Read-only cells always report unchecked; a non-optional editable cell always reports
		// checked, and only an optional one reflects the stored flag.
		if (this.getEditMode() == CPGridViewCheckBoxEditMode.READ_ONLY)
		{
			return CPCheckedState.NOT_CHECKED;
		}
		
		if (this.getIsOptional())
		{
			return this.isServerSideAggregationEnabled() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
		}
		
		return CPCheckedState.CHECKED;
	}
	
	/**
	 * Non-optional cells follow the metadata item's default value; optional ones use the stored
	 * flag, with null treated as false.
	 */
	private boolean isServerSideAggregationEnabled()
	{
		if (!this.getIsOptional())
		{
			return this._metadataItem.getServerSideAggregationDefaultValue();
		}
			
		return !NativeNullableUtility.isNullBool(this._metadataItem.getServerSideAggregation()) && NativeNullableUtility.unwrapBool(this._metadataItem.getServerSideAggregation());
	}
	
	/**
	 * The cell becomes editable over its whole area only when enabled and optional; otherwise it
	 * turns read-only and disabled, and it is selected only if enabled and aggregation is on.
	 */
	public void setEnabledForCurrentGroup(boolean enabled)
	{
		this.setSelected(enabled && this.isServerSideAggregationEnabled(), false);
		
		if (enabled && this.getIsOptional())
		{
			this.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
			this.enable();
		}
		else 
		{
			this.setEditMode(CPGridViewCheckBoxEditMode.READ_ONLY);
            this.disable();
		}
	}
	
    private void displayHelpInfo()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.serverSideAggregations, EMProductType.REVEAL));
    }
}
