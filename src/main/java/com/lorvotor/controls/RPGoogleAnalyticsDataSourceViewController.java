/*
 * Runs a two-level Google Analytics selector. The first level lists accounts with no parent item.
 * Picking an account opens another instance of this controller with that account as the parent,
 * which lists its properties. The subtitle and cell icon switch on whether a parent item is set.
 * copyProperties writes the chosen item's account and profile ids and its name into the data
 * source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.GoogleAnalyticsProviderModel;

public class RPGoogleAnalyticsDataSourceViewController extends RPDataSourceHierPropSelectorViewController {

    public RPGoogleAnalyticsDataSourceViewController(
            BaseDataSource dataSource,
        boolean isEditing,
        ObjectBlock success,
        boolean firstLevelSelected,
        MetadataItem parentItem) {
    	// The fourth base flag is false here. The last two arguments pass through so the next
    	// level knows its position and its parent.
    	super (dataSource, isEditing, success, false, firstLevelSelected, parentItem);
    }

    /**
     * contextId is accepted but not used.
     */
    public RPGoogleAnalyticsDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock success, boolean firstLevelSelected, MetadataItem parentItem) {
        this(dataSource, isEditing, success, firstLevelSelected, parentItem);
    }

    public RPGoogleAnalyticsDataSourceViewController(
    		BaseDataSource object,
    		boolean isEditing,
            ObjectBlock success) {
        // This is the entry point for the first level: no first-level selection and no parent, so
        // accounts are listed.
        this(object, isEditing, success, false, null);
    }

    /**
     * contextId is accepted but not used.
     */
    public RPGoogleAnalyticsDataSourceViewController(String contextId, BaseDataSource object, boolean isEditing, ObjectBlock success) {
        this(object, isEditing, success);
    }

    @Override
    protected String getLocalizedHeaderText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addGAnalyticsProperty);
    }
    
    @Override
    protected  String getLocalizedSubtitleText() {
        // With no parent, the text asks for an account. With a parent named "Main", "%@" in the
        // select-property text becomes "Main".
        return (getParentItem() == null) ?
        	NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectGAAccount) : 
        	NativeStringUtility.replace(
        		NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectProperty), 
        			"%@", 
        			getParentItem().getDisplayName()
        			);
    }
    
    
	@Override
	protected void copyProperties(MetadataItem item, BaseDataSource dataSource) {
		// Items with no data source item leave the data source unchanged.
		if (item.getDataSourceItem() == null) {
			return;
		}

		String accountId = (String)item.getDataSourceItem().getParameters().getObjectValue("accountId");

		String profileId = (String)item.getDataSourceItem().getParameters().getObjectValue("profileId");

		// Both ids are required before the ids and "DisplayName" are written. If either is
		// missing, the description is still set from the display name when one exists.
		if (accountId != null && profileId != null) {
			dataSource.getProperties().setObjectValue("accountId",accountId);
			dataSource.getProperties().setObjectValue("profileId",profileId);
			dataSource.getProperties().setObjectValue("DisplayName", item.getDisplayName());
		}

		if (item.getDisplayName() != null) {
			dataSource.setDescription(item.getDisplayName());
		}
	}

	@Override
	protected String getLocalizedNoElementsAlertTitle() {
        return NativeStringUtility.replace(
        	NativeEMLocalizeUtil.localize(EMLocalizationKeys.noXFound), 
	        "%@", 
	        NativeEMLocalizeUtil.localize(EMLocalizationKeys.accounts)
	      );
	}

	@Override
    protected String getLocalizedNoElementsAlertMessage() {
        // The account id comes from the data source's "AccountId" property and replaces "%@" in
        // the message.
        return NativeStringUtility.replace(  
	      NativeEMLocalizeUtil.localize(EMLocalizationKeys.noGAAccount),
	      "%@",
	      (String)getDataSource().getProperties().getObjectValue("AccountId")
        );
    }
	
	@Override
	protected PathIcon getCellIcon() {
        // Account icons are shown on the first level and property icons on the child level.
        return ( getParentItem() == null ) ? 
            EMIcons.icons().getGoogleAnalyticsAccountIcon() : EMIcons.icons().getGoogleAnalyticsPropertyIcon();
	}

    @Override
    protected  ViewController createNextViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock success, boolean firstLevelSelected, MetadataItem parentItem)  {
        // The passed parent item is changed in place to the profiles item type before the child
        // controller receives it, so the next level treats it as a profiles node.
        parentItem.setItemType(GoogleAnalyticsProviderModel.googleAnalyticsProfilesItemType);
        return  new RPGoogleAnalyticsDataSourceViewController(dataSource, isEditing, success, firstLevelSelected, parentItem);
    }
    
	@Override
	protected String getAccountErrorHeader() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsAccountErrorHeader);
	}

	@Override
	protected String getAccountErrorMessage() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsAccountErrorMessage);
	}
	
	@Override
	protected String getDataErrorHeader() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsDataErrorHeader);
	}
	
	@Override
	protected String getDataErrorMessage() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.googleAnalyticsDataErrorMessage);
	}
}
