/*
 * Shows one dashboard link (an Action) as a grid cell in the editor settings. The cell has the
 * link's title, an optional warning subtitle, and either a live thumbnail of the target dashboard
 * or a web icon for URL links. dataSet reads the RPEditorSettingsInfo data and uses the trigger
 * and target types to set the enabled state and subtext. For dashboard links it also registers
 * with EMRevealFileManager, and revealFileReceived later hands the delivered file to the
 * thumbnail. Cell clicks and the overflow menu both go through modifyLink, which stamps "edit" or
 * "delete" on the info before invoking its itemClickedAction; unload drops the file registration.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;

import java.util.ArrayList;

public class RPEditorSettingsLinkingCell extends CPGridViewItemCell implements EMRevealFileDelegate {
	DynamicDashboardThumbnail _dynamicThumbnail;
	PathIconView _urlIcon;
	/**
	 * Handle returned by registerForNotifications, kept with _targetDashId so the same pair can be
	 * unregistered when the cell is rebound or unloaded.
	 */
	String _dashboarListenerId;
	/**
	 * Id of the dashboard the bound link opens; it is set only while binding an OPEN_DASHBOARD
	 * action.
	 */
	String _targetDashId;

	public static String getSizingGuideName(){
		return CPTheme.itemGuideStyleLarge;
	}
	public RPEditorSettingsLinkingCell(String reuseIdentifier) {
		super(getSizingGuideName(), reuseIdentifier);
		this.setCornerRadius(0);
		this.setCapturesTabFocus(true);

		_dynamicThumbnail = new DynamicDashboardThumbnail();
		this.addView(_dynamicThumbnail);

		_urlIcon = new PathIconView();
		_urlIcon.setIcon(EMDataSourceIcons.icons().getWeb_ResourceIcon());
		// Starts hidden, so a newly built cell shows the thumbnail slot until dataSet sees an
		// OPEN_URL action.
		_urlIcon.setIsHidden(true);
		_urlIcon.outlineOnly = false;
		this.addView(_urlIcon);

		this.setOverflowVisiblity(true);
		// The overflow button opens the edit/delete popup built in overflowClicked.
		this.overflowClickedAction = new ObjectBlock(){

			@Override
			public void invoke(Object o) {
				overflowClicked();
				
			}};
	}

	public RPEditorSettingsLinkingCell(String contextId, String reuseIdentifier) {
		this(reuseIdentifier);
		_contextId = contextId;
	}
	@Override
	protected void dataSet(){
		super.dataSet();
		RPEditorSettingsInfo info = (RPEditorSettingsInfo)this.getData();
		Action action = info.linkingAction;
		DashboardActionTriggerType triggerType = info.linkingTriggerType;
		this.getTextLabel().setText(action.getTitle());

		// Only the first maximize link (index 0) is usable. Any later one is shown disabled, with
		// an explanatory subtitle and its overflow menu turned off.
		if (triggerType == DashboardActionTriggerType.MAXIMIZE && info.linkingIndex > 0){
			this.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.maximizeOneLink));
			this.getOverFlowButton().disable();
			this.disable();
		} else {
			// Subtext stays null unless a maximize-triggered link has a problem: a dashboard link
			// whose parameters use a column type, or a URL containing "[", gets a warning.
			String subText = null;
			if (triggerType == DashboardActionTriggerType.MAXIMIZE){
				if (action.getType() == DashboardActionTargetType.OPEN_DASHBOARD){
					if (DashboardLinkingHelper.actionHasParameterWithColumnType(action)){
						subText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterValuesUnusable);
					}
				} else if (action.getType() == DashboardActionTargetType.OPEN_URL) {
					if (NativeStringUtility.contains(action.getUrl(), "[")){
						subText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.uRLWarning);
					}
				}
			}
			this.getSubTextLabel().setText(subText);
			this.getOverFlowButton().enable();
			this.enable();
		}
		
		this.getTextLabel().setTextAlignment((short)5);
		this.getSubTextLabel().setTextAlignment((short)5);

		
		// Dashboard links show the thumbnail and need the target file, while URL links show the
		// web icon; any other target type leaves both views as they were.
		if (action.getType() == DashboardActionTargetType.OPEN_DASHBOARD) {
			_urlIcon.setIsHidden(true);
			_dynamicThumbnail.setIsHidden(false);
			
			//Request files
			// For editing linking, we want to unregister from prior notification and register listener for the future
			if (_targetDashId != null && _dashboarListenerId != null) {
				EMRevealFileManager.unregisterNotifications(_dashboarListenerId, _targetDashId);
			}
			
			_targetDashId = DashboardLinkingHelper.getTargetDashboardId(action);
			// Embedded SDK mode skips registration, so this cell gets no file for the thumbnail
			// there.
			if (_targetDashId != null && !SdkUtility.isEmbedded()) {
				_dashboarListenerId = EMRevealFileManager.registerForNotifications(_targetDashId, this);
			}
		} else if (action.getType() == DashboardActionTargetType.OPEN_URL){
			_urlIcon.setIsHidden(false);
			_dynamicThumbnail.setIsHidden(true);
		}
		
		// Optional hook that lets the owner adjust the cell once it is bound.
		if (info.setupCellAction != null){
			info.setupCellAction.invoke(info);
		}
	}
	
	/**
	 * Builds a popup with Edit, a spacer, then Delete, anchored to the overflow button; each entry
	 * forwards its operation name to modifyLink.
	 */
	private void overflowClicked(){
		ArrayList<CPPopupListItemBase> menuList = new ArrayList<CPPopupListItemBase>();
		 menuList.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), 
				 NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, 
				 new CancellableObjectBlock(){
					public boolean invoke(Object f) { 
						modifyLink("edit");
						return true;
					}
						}
		));

		 menuList.add(new CPPopupListItemSpacer());
		 
		menuList.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), 
				 NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, 
				 new CancellableObjectBlock(){

						@Override
						public boolean invoke(Object arg0) {
							modifyLink("delete");
							return true;
						}
				 
			})
		);
		
		CPPopupManager.showList(this.getOverFlowButton(), menuList, null); 
	}
	
	/**
	 * modifyAction is written before the callback runs, so the owner reads the chosen operation
	 * from the same info object it receives.
	 */
	private void modifyLink(String action){
		RPEditorSettingsInfo info = (RPEditorSettingsInfo)this.getData();
		info.modifyAction = action;
		info.itemClickedAction.invoke(info);
	}
		
	@Override
    protected boolean handlesUIInteraction() {
        // Disabled cells, such as maximize links after the first, take no interaction.
        return !this.isDisabled();
    }
	
	@Override
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);

		// A plain click on the cell acts like choosing Edit from the overflow menu.
		this.modifyLink("edit");
		
	}
	@Override
	public void unload() {
		super.unload();
		
		// Only a cell that registered holds a listener id; it is unregistered against the last
		// _targetDashId set.
		if (_dashboarListenerId != null){
			EMRevealFileManager.unregisterNotifications(_dashboarListenerId, _targetDashId);		
		}
}

    @Override
    public boolean getHasLeftContent() {
        return true;
    }
    @Override
    public int getNumberOfItemsInLeftContentArea() {
    	// One left item when the thumbnail is hidden (the URL icon), two otherwise.
    	if(_dynamicThumbnail.getIsHidden()) return 1;
    	return 2;
    }
    @Override
    protected void layoutLeftContentArea(int index, int areaOriginX, CPItemLayoutGuide guide) {
        if(index == 0 ){
        	if (!_dynamicThumbnail.getIsHidden()){
        		 // The thumbnail box is sized from the guide's icon size. For example, an icon
        		 // size of 24 gives a box 48 wide and 24 high, with its top at currentHeight/2 -
        		 // 12 so it is centred vertically.
        		 int offset = guide.getButtonGuide().getIconSize() ;
        		 int itemWidth = guide.getButtonGuide().getIconSize()*2;
        		 int itemHeight = offset ;
        		 
        		 measureView(_dynamicThumbnail, areaOriginX, getCurrentHeight() / 2 - offset / 2, itemWidth, itemHeight, this.resolveOpacity(this.getRestOpacity(), true)); 		 
        	} else {
        		this.layoutIcon(_urlIcon, 0, index, areaOriginX, guide); 
        	}        	
        }
    }
	@Override
	public void revealFileReceived(EMRevealFile file, boolean fileReceivedFromCloud) {
		// The received file is treated as the target dashboard's document; triggerSizeChanged then
		// lets the cell lay out again with the loaded thumbnail.
		_dynamicThumbnail.setModel(_targetDashId, (DashboardDocument)file);
		
		this.triggerSizeChanged();
	}
	/**
	 * Removal is ignored, leaving the thumbnail as it was.
	 */
	@Override
	public void revealFileRemoved(String fileId) {
	}
	/**
	 * Failed requests are ignored as well; the thumbnail keeps whatever model it had.
	 */
	@Override
	public void revealFileRequestFailed(String fileId, CloudError error) {
	}

}
