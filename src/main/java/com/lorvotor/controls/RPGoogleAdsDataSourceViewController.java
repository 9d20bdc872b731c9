/*
 * Configures the shared hierarchical selector screen for picking one Google Ads account. It passes
 * fixed flags to the base constructor and supplies the localized header, alert and error texts and
 * the account icon. It copies the chosen item into the data source through GoogleAdsProviderModel.
 * No next controller is created, so selection stops at a single level. cellDataSet runs the base
 * cell setup and then adjusts each radio-button cell's labels and indentation.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

public class RPGoogleAdsDataSourceViewController extends RPDataSourceHierPropSelectorViewController {

	public RPGoogleAdsDataSourceViewController(
			BaseDataSource dataSource, 
			boolean isEditing, 
			ObjectBlock success) {
		// The Analytics selector passes the same argument order, where the last two are
		// firstLevelSelected and parentItem. Here they are fixed to false and null, and the fourth
		// flag is true where Analytics passes false.
		super(dataSource, isEditing, success, true, false, null);
	}

	/**
	 * contextId is accepted but not used.
	 */
	public RPGoogleAdsDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock success)
	{
		this(dataSource, isEditing, success);
	}

	@Override
	protected String getLocalizedHeaderText() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsAddAccount);
    }
    
	@Override
    protected void copyProperties(MetadataItem item, BaseDataSource dataSource) {
		GoogleAdsProviderModel.copyProperties(item, dataSource);
    }

	@Override
	protected String getLocalizedNoElementsAlertTitle() {
		// The "%@" placeholder in the generic not-found text is replaced by the localized word for
		// accounts.
		return NativeStringUtility.replace(
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.noXFound), 
				"%@", 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.accounts));
	}

	@Override
	protected String getLocalizedNoElementsAlertMessage() {
		// The account id is read from the data source's "AccountId" property, cast to String, and
		// put in place of "%@" in the message.
		return NativeStringUtility.replace(  
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsNoAccount),
		        "%@",
		        (String)getDataSource().getProperties().getObjectValue("AccountId")); 
	}

	@Override
	protected String getLocalizedSubtitleText() {
		//N/A;
		return "";
	}

	@Override
	protected PathIcon getCellIcon() {
		return EMIcons.icons().getGoogleAdsAccountIcon();
	}

	@Override
	protected String getAccountErrorHeader() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsErrorHeader);
	}

	@Override
	protected String getAccountErrorMessage() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsAccountErrorMessage);
	}
	
	@Override
	protected String getDataErrorHeader() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsErrorHeader);
	}

	@Override
	protected String getDataErrorMessage() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAdsAccountErrorMessage);
	}

	@Override
	protected ViewController createNextViewController(
			BaseDataSource dataSource, 
			boolean isEditing, 
			ObjectBlock success, 
			boolean firstLevelSelected,
			MetadataItem parentItem) {
		// No next level for Google Ads accounts
		return null;
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cellBase) {
        // The base setup runs first so that the label changes below override whatever it set.
        super.cellDataSet(cellBase);
        MetadataItem metadataItem = (MetadataItem) cellBase.getData();
        
        if (cellBase instanceof RPGridViewRadioButtonCell) {
            RPGridViewRadioButtonCell _cellBase = (RPGridViewRadioButtonCell) cellBase;
            
            // Show the customer ID as sub text when it differs from the display name,
            // otherwise hide the sub text and show the formatted display name
            String customerId = (metadataItem.getDataSourceItem() == null) ? null : 
            	(String) metadataItem.getDataSourceItem().getProperties().getObjectValue(EngineConstants.customerIdPropertyName);

            // If the item's customer id differs from its display name, the sub text shows the
            // formatted id and the name stays as set. If the id is missing, empty, or equal to the
            // name, the sub text is cleared and the main label shows the name through
            // formatCustomerId.
            if (customerId != null   && customerId.length() > 0  &&  !customerId.equals(metadataItem.getDisplayName())) {
                _cellBase.getSubTextLabel().setText(GoogleAdsProviderModel.formatCustomerId(customerId));
            } else {
                _cellBase.getSubTextLabel().setText(null);
                _cellBase.getTextLabel().setText(GoogleAdsProviderModel.formatCustomerId(metadataItem.getDisplayName()));
            }

            // The "level" property defaults to 0. For example, level 2 gives indent level 2 with
            // indentation on, while level 0 turns indentation off.
            _cellBase.setIndentLevel(metadataItem.getProperties().getIntValue("level",0));
            _cellBase.setIndent(_cellBase.getIndentLevel() > 0);
        }
    }

}
