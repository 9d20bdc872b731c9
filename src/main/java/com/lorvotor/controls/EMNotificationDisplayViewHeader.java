/*
 * Builds the header of the notifications panel. The top row holds the title, with settings and
 * close buttons and an overflow menu. The row below holds a filter button on the left and a
 * mark-all-read link on the right. Behind that row sits a highlight band, shown only while a
 * filter other than none is active, and a divider line runs along the bottom edge. The chosen
 * filter is kept in the user file's state. Choosing a filter saves it, calls the filter block,
 * refreshes the labels and logs an analytics event. The header registers for unread-count changes
 * when built and unregisters in unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMNotificationDisplayViewHeader extends CPViewBase implements EMUnreadNotificationCountsDelegate {

	/**
	 * Receives the newly chosen filter value; may be null.
	 */
	StringBlock _filterChangedBlock;
	/**
	 * Run by the overflow menu's clear-all entry; may be null.
	 */
	ExecutionBlock _clearModeBlock;
	
	int _sepSize;
	int _titleSize;
	CPGridViewItemCell _titleView;
	CPIconButton _closeButton;
	CPIconButton _settingsButton;
	CPViewBase _sep;
	CPViewBase _filterAppliedView;
	CPIconLabelButton _markAllReadButton;
	CPIconLabelButton _filterButton;
	
	/**
	 * Registration handle for unread-count callbacks, released in unload.
	 */
	String _regId;
	
	public EMNotificationDisplayViewHeader(StringBlock filterChangedBlock, ExecutionBlock clearModeBlock, PointExecutionBlock clickCloseBlock)
	{
		_filterChangedBlock = filterChangedBlock;
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_clearModeBlock = clearModeBlock;
		
		_sepSize = ThemeManager.theme().getBorderWidth1();
		// Height of the title row. Layout places everything else below it.
		_titleSize = ThemeManager.theme().getSmallHitSize();
		
		_titleView = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "x");
		_titleView.getTextLabel().setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getBoldFont());
		_titleView.setOverflowVisiblity(true);
		_titleView.setBackgroundColor(CPTheme.clearColor().getNative());
		_titleView.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifications));
		_titleView.setCornerRadius(0);
		_titleView.setCustomRightEdgePadding(ThemeManager.theme().getDisplayAreaPadding());
		_titleView.setIgnoreDisabledOpacity(true);
		// The title row is disabled but keeps full opacity.
		_titleView.disable();
		
		_titleView.overflowClickedAction = new ObjectBlock() {
			@Override
			public void invoke(Object parameter) {
				// The overflow callback's parameter is the overflow cell; its button anchors the
				// popup.
				overflowClicked((CPGridViewItemOverflowCell)parameter);
			}
		};
		
		this.addView(_titleView);
		
		_closeButton = new CPIconButton(_titleView.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_closeButton.addClickHandler(clickCloseBlock);
		_closeButton.setIcon(EMIcons.icons().getCloseIcon());
		_titleView.addAdditionalRightButton(_closeButton);
		
		_settingsButton = new CPIconButton(_titleView.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_settingsButton.addClickHandler(new PointExecutionBlock() {			
			@Override
			public void invoke(int xLocation, int yLocation) {
				showSettingsView();
			}
		});
		
		_settingsButton.setIcon(EMIcons.icons().getSettingsIcon());
		_titleView.addAdditionalRightButton(_settingsButton);
		
		_sep = new CPViewBase();
		_sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		this.addView(_sep);
		
		_filterAppliedView = new CPViewBase();
		_filterAppliedView.setBackgroundColor(ThemeManager.theme().getHighlightColor().getNative());
		this.addView(_filterAppliedView);
		
		String markAllGuide = CPTheme.buttonGuideStyleSmall;
				_markAllReadButton = new CPIconLabelButton(markAllGuide, CPIconButtonStyle.STANDARD_LINK);
				_markAllReadButton.addClickHandler(new PointExecutionBlock() {
					@Override
					public void invoke(int xLocation, int yLocation) {
						markAllRead();			}
				});
				_markAllReadButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsViewMarkAllRead));
				this.addView(_markAllReadButton);
		
		
		_filterButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD, true);		
				_filterButton.addClickHandler(new PointExecutionBlock() {
					@Override
					public void invoke(int xLocation, int yLocation) {
						showFilterOptions();
					}	
				});
		
		this.addView(_filterButton);
		
		
		// Sets the label and mark-all-read visibility from the saved filter before the first
		// layout.
		this.ensureFilterButtonState();
		
		_regId = EMDocumentUserNotificationsManager.registerForUnreadCountChanges(this);
	}
	
	
	
	
	public String setCurrentFilter(String value)
	{
		// Writes through to the user state and returns the value given.
		EMUserFileManager.getUserFile().getUserState().setNotificationsFilter(value);
		return value;
	}
	
	public String getCurrentFilter()
	{
		String ftype = EMUserFileManager.getUserFile().getUserState().getNotificationsFilter();	
		if (ftype == null)
		{
			// An unset filter reads as no filter, so callers never get null.
			ftype = EMNotificationsProvider.filterByNone;
		}
		return ftype;
	}
	
	
	
	
	
	private void markAllRead()
	{
		EMDocumentUserNotificationsManager.markAllNotificationsRead();
		EMNotificationManager.registerGoogleAnalyticsEventMarkAllReadNotification();
	}
	
	private void showFilterOptions()
	{
		ArrayList<CPPopupListItem> toShow = new ArrayList<CPPopupListItem>();
		
		
		// Every popup entry carries its filter string as data; choosing one applies that filter.
		CancellableObjectBlock actionBlock = new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object data) {
				applyFilter((String)data);
				return true;
			}
		};
		
		String cf = this.getCurrentFilter();
		
		
		// The fourth argument is true only for the entry equal to the current filter.
		toShow.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.all), CPStringUtility.areStringsEqual(cf, EMNotificationsProvider.filterByNone), EMNotificationsProvider.filterByNone, actionBlock));
		
		toShow.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unread), CPStringUtility.areStringsEqual(cf, EMNotificationsProvider.filterByUnread), EMNotificationsProvider.filterByUnread, actionBlock));	
						
		
		// mentions are only offered when topics are available
		if (EMManager.managerForDocType(DocumentLink.documentTypeTopic) != null)
		{
			toShow.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentions), CPStringUtility.areStringsEqual(cf, EMNotificationsProvider.filterByMentions), EMNotificationsProvider.filterByMentions, actionBlock));
		}
		
		
		CPPopupManager.showList(_filterButton, _filterButton, toShow, CPPopupPosition.BELOW, null, null);
	}
	
	
	public void applyFilter(String value)
	{
		
		// Saved first, so the label refresh and analytics call below read the new value through
		// getCurrentFilter.
		this.setCurrentFilter(value);
		
		if (_filterChangedBlock != null)
		{
			_filterChangedBlock.invoke(value);
		}
		
		
		this.ensureFilterButtonState();
		
		
		EMNotificationManager.registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.actionFilteredBy, this.getCurrentFilter());
	}
	
	private void ensureFilterButtonState()
	{
		String filter = this.getCurrentFilter();
		String txt = "";
		
		// A filter that matches none of the three cases leaves the label text empty inside the
		// template.
		if (filter.equals(EMNotificationsProvider.filterByNone))
		{
			txt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
		}	
		else if (filter.equals(EMNotificationsProvider.filterByUnread))
		{
			txt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unread);
		}
		else if (filter.equals(EMNotificationsProvider.filterByMentions))
		{
			txt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentions);
		}
		
		
		
		String showTxt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.showingValue);		
		// Fills the localized "showing" template with the filter name.
		txt = CPStringUtility.updateStringWithParams(showTxt, txt);		
		
		_filterButton.setText(txt);
		
		this.ensureMarkAllReadButton();
		
		// The label width may have changed, so the layout is run again.
		this.triggerSizeChanged();
	}
	
	private void overflowClicked(CPGridViewItemOverflowCell data)
	{
		ArrayList<CPPopupListItem> ret = new ArrayList<CPPopupListItem>();

		// Clear all is offered only while no filter is active; under any other filter the popup
		// list is empty.
		if (this.getCurrentFilter().equals(EMNotificationsProvider.filterByNone))
		{
			ret.add(new CPPopupListItem(EMIcons.icons().getCloseCircleIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearAll), null, new CancellableObjectBlock() {
				@Override
				public boolean invoke(Object data) {
					clearAll();
					return true;
				}				
			}));
		}
		
		
		
		CPPopupManager.showList(data.getOverFlowButton(), data.getOverFlowButton(), ret, CPPopupPosition.BELOW, null, null);
	}
	
	private void showSettingsView() {	
		EMGeneralSettingsNavigationItem item = new EMGeneralSettingsNavigationItem();
		item.setSubItemPath(EMNotificationSettingsNavigationViewItem.navPath);
		item.showMedium();
		
		EMNotificationManager.registerGoogleAnalyticsEventOpenNotificationSettings();
	}
	
	protected void clearAll()
	{
		if (_clearModeBlock != null)
		{
			_clearModeBlock.invoke();
		}
	}
	
	
	public void sizeChanged(int inWidth, int inHeight) {
		super.sizeChanged(inWidth, inHeight);
		int sizeWidth = inWidth;
		int sizeHeight = inHeight;
		
		
		// The close button is shown only on small screens.
		_closeButton.setIsHidden(!ThemeManager.theme().getIsSmallScreen());
		this.measureView(_titleView, 0, 0, sizeWidth, _titleSize, 1);
		
		
		int sy = _titleSize;
		
		
		
		// The divider is pinned to the bottom edge, one border width tall.
		this.measureView(_sep, 0, sizeHeight - _sepSize, sizeWidth,  _sepSize, 1);
	
		double filterOpct = 1;
		if (CPStringUtility.areStringsEqual(this.getCurrentFilter(), EMNotificationsProvider.filterByNone))
		{
			// With no filter the highlight band is laid out at opacity 0, so it is invisible.
			filterOpct = 0;
		}
		
		this.measureView(_filterAppliedView, 0, sy, sizeWidth, sizeHeight - sy, filterOpct);
		
		
		_filterButton.calculateSizeToFit();
		int filtHeight = _filterButton.getCalculatedHeight();
		
		// center the buttons vertically in the area below the title
		int topY = _titleSize;
		// With sizeHeight 80, title 40 and filter height 20, topY = 40 + (40 / 2) - (20 / 2) = 50.
		topY += ((sizeHeight - sy) / 2) - (filtHeight / 2);		
		
		_markAllReadButton.calculateSizeToFit();
		int markaW = _markAllReadButton.getCalculatedWidth();
		int markH = _markAllReadButton.getCalculatedHeight();
		// Right-aligns the mark-all-read button.
		int pw = sizeWidth - markaW;
		
		this.measureView(_markAllReadButton, pw, topY, markaW, markH, 1);
		
		int filtWidth = _filterButton.getCalculatedWidth();	
		
		// The filter button sits at the left edge, on the same row.
		this.measureView(_filterButton, 0, topY, filtWidth, filtHeight, 1);
	}
	
	@Override
	public int getCalculatedHeight() {
		 _filterButton.calculateSizeToFit();
		 // Title row plus filter button plus padding; for example 40 + 20 + 5 = 65.
		 return _titleSize + _filterButton.getCalculatedHeight() + ThemeManager.theme().getPadding5();
	}
	
	public void unreadNotificationCountsChanged(int newCount)
	{
		this.ensureMarkAllReadButton();
	}
	
	
	
	private void ensureMarkAllReadButton()
	{
		// Hidden under the mentions filter or when nothing is unread.
		_markAllReadButton.setIsHidden(this.getCurrentFilter().equals(EMNotificationsProvider.filterByMentions) || EMDocumentUserNotificationsManager.currentUnreadCount() == 0);
	}
	
	@Override
	public void unload() {
		super.unload();
		// Cleared after unregistering so a second unload does not unregister again.
		if (_regId != null)
		{
			EMDocumentUserNotificationsManager.unregisterForUnreadCountChanges(_regId);
			_regId = null;
		}
	}



	@Override
	public void newNotificationReceived() {
		
	}
	
	
}
