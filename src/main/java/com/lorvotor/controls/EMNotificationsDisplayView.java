/*
 * Shows the user's notification list in a popup: a header with filter, clear-all and close
 * actions, a table of notification documents from a provider, and a state view for the loading,
 * empty and error states. The provider is looked up by key, and header filter changes set its
 * filter key and refresh the table. Whenever the table reports its groups, checkForState chooses
 * between progress, an empty or error state, or the list, and updatePopupSize re-measures the
 * popup. Clear-all is tentative: it shows an empty state with an undo action and is committed only
 * if the popup closes while still in clear mode.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMNotificationsDisplayView extends CPViewBase implements CPContentPopupDynamicSizingViewDelegate,
		CPPopupViewDelegate
{
	public EMNotificationsDisplayView()
	{
		_header = new EMNotificationDisplayViewHeader(new StringBlock() {
	        public void invoke(String param) 
	        {
	        	filterChanged(param);
	        }
	    }, new ExecutionBlock() {
	        public void invoke() 
	        {
	        	enterClearMode();
	        }
	    }, new PointExecutionBlock()
	    {
	        public void invoke(int n, int n2)
	        {
	            close();
	        }
	    });
		
		this.addView(_header);

		_displayView = new EMLinkedDocumentProviderTableDisplayView();
		_displayView.registerCellSizeChangedCallback(new ExecutionBlock()
		{
			public void invoke()
			{
				updatePopupSize();				
			}
		});
        
		// The boolean is ignored; checkForState reads the provider's pager directly.
		_displayView.setNotifyHasGroupsBlock(new ExecutionBoolBlock()
		{
			public void invoke(boolean value)
			{
				checkForState();
			}
		});
		
		_displayView.getGridView().ignoreLastRowSeparator = false;

		_displayView.getGridView().rowSeparatorColor = ThemeManager.theme().getDividerColor().getNative();
		_displayView.getGridView().rowSeparatorHeight = ThemeManager.theme().getBorderWidth1();
		_displayView.getGridView().setScrollbarsAlwaysVisible(false, true);

		this.addView(_displayView);

		_stateView = new EMProgresssAndEmptyStateView(true);
		_stateView.setIsHidden(true); // so we can just rely on checkForState() later...
		this.addView(_stateView);

		// Progress is shown only when the manager has no provider yet, meaning data must still
		// load.
		if(!EMDocumentUserNotificationsManager.manager().alreadyHasProvider())
		{
			showProgress();
		}
		
		// The key must be resolved before getProvider, which looks the provider up by it.
		if(_providerKey == null)
		{
			_providerKey = EMDocumentUserNotificationsManager.manager().resolveProviderKey();
		}

		// set the first state
		this.getProvider().setFilterKey(_header.getCurrentFilter());
						
		// An existing ungrouped pager means data is already present, so the table refreshes at
		// once and the first updatePopupSize call is skipped.
		if(this.getProvider().pagerForGroupId(
				EMNotificationsProviderUserState.GROUPBYNONE_GROUPID) != null)
		{			
			_displayView.setPerformNextRefreshImmediately(true);
			
			_ignorePopupSize = true;
		}
		
		// The key is set last, after the filter and the immediate-refresh flag are in place.
		_displayView.setProviderKey(_providerKey);
	}
	
	private void close()
	{
		CPPopupManager.closePopup(getPopupId(), true);
	}
	
	/**
	 * Leaves the provider untouched and only shows the empty state with an undo action;
	 * cleanupAfterPopupCloses commits the clear.
	 */
	private void enterClearMode()
	{
		_isInClearMode = true;
		
		this.showEmptyState();

		_stateView.addAction(
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.undoClearAll), new ObjectBlock() {
		    public void invoke(Object param) 
		    {
		    	undoClearAll();
		    }
		});
        
		EMNotificationManager.registerGoogleAnalyticsEvent(
				EMGoogleAnalyticsConstants.actionNotificationClearAll, null);
	}
	
	private void undoClearAll()
	{
		_isInClearMode = false;
		
		_stateView.clearAction();
		
		this.hideEmptyState();
		
		this.updatePopupSize();
		
		EMNotificationManager.registerGoogleAnalyticsEvent(EMGoogleAnalyticsConstants.actionNotificationUndoClearAll, 
				null);
	}

	boolean _isInClearMode;
	
	private void filterChanged(String filter)
	{		
		this.getProvider().setFilterKey(filter);		
		_displayView.performRefresh();
	}
	
	boolean _ignorePopupSize;
	
	/**
	 * The skip flag is consumed by a single call. Otherwise it needs a popup id and that popup's
	 * manager, and it invalidates bounds quietly, lays out at the manager's content height, then
	 * animates to the new bounds.
	 */
	private void updatePopupSize()
	{
		if(_ignorePopupSize)
		{
			_ignorePopupSize = false;
			return;
		}
		
		if(this.getPopupId() != null)
		{
			CPLocalPopupManager pm = (CPLocalPopupManager)CPPopupManager.getPopupManagerById(
					this.getPopupId());
			
			if(pm != null)
			{
				pm.quietlyInvalidateBounds();
				
				int w = this.getCurrentWidth();
				int h = pm.getCurrentContentHeight();
				
				this.sizeChanged(w, h);
				
				pm.animateInvalidateBounds();
			}
		}
	}
	
	public void setScrollbarsAlwaysVisible(boolean value)
	{
		_displayView.getGridView().setScrollbarsAlwaysVisible(false, value);
	}
	
	public EMNotificationsProvider getProvider()
	{
		return (EMNotificationsProvider)EMLinkedDocumentProvider.resolveProvider(_providerKey);
	}
	
	/**
	 * No pager yet means progress. An empty pager shows progress if more pages are coming, the
	 * error state if loading failed, and the empty state otherwise. A non-empty pager shows the
	 * list and resizes the popup.
	 */
	protected void checkForState()
	{
		EMSearchPagingInfo info = this.getProvider().pagerForGroupId(
				EMNotificationsProviderUserState.GROUPBYNONE_GROUPID);
		
		if(info != null)
		{
			if(info.getChildIds().size() == 0)
			{
				if(info.getHasMorePages())
				{
					this.hideEmptyState();
					this.showProgress();
				}
				else if(info.getFailedToLoad())
				{
					this.hideProgress();
					this.showErrorEmptyState();
				}
				else
				{
					this.hideProgress();
					this.showEmptyState();
				}
			}
			else
			{
				this.hideProgress();

				this.hideEmptyState();
				
				this.updatePopupSize();
			}
		}
		else
		{
			this.hideEmptyState();
			
			this.showProgress();
		}		
	}
	
	boolean _isLoading;
	
	/**
	 * Clears any action, such as undo, so it does not stay attached under the spinner.
	 */
	protected void showProgress()
	{
		_isLoading = true;
		
		_stateView.clearAction();
		_stateView.showProgress();
		
		this.triggerSizeChanged();
	}

	protected void hideProgress()
	{
		_isLoading = false;
		_stateView.hideProgress();
	}
	
	
	/**
	 * Without a filter no action is offered. With a filter, a clear-filter action is added, and
	 * the unread and mentions filters get their own text, while any other filter keeps the generic
	 * text.
	 */
	protected void showEmptyState()
	{
		String txt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noNotifications);

		String f = _header.getCurrentFilter();
		
		if(f.equals(EMNotificationsProvider.filterByNone))
		{
			_stateView.clearAction();
		}
		else
		{
			_stateView.addAction(
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearFilter), new ObjectBlock() {
			    public void invoke(Object param) 
			    {
			    	clearFilter();
			    }
			});

			if(f.equals(EMNotificationsProvider.filterByUnread))
			{
				txt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noUnreadNotifications);			
			}
			else if(f.equals(EMNotificationsProvider.filterByMentions))
			{
				txt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noMentionNotifications);
			}
		}

		_stateView.showEmptyState(EMIcons.icons().getEmptyNoNotificationsIcon(),
				txt, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noNotificationsSubtitle));
	
		this.updatePopupSize();
	}	

	private void clearFilter()
	{
		_header.applyFilter(EMNotificationsProvider.filterByNone);
	}
	
	protected void showErrorEmptyState()
	{
		_stateView.showErrorState(null, null, null, null, null);
		
		this.updatePopupSize();
	}
	
	/**
	 * Hides and relays out only when the state view is actually showing something, which avoids
	 * redundant layout passes.
	 */
	protected void hideEmptyState()
	{
		if(_stateView.getIsInEmptyState() || _stateView.getIsInErrorState()
				|| !_stateView.getIsHidden())
		{
			_stateView.hideEmptyState();
						
			this.triggerSizeChanged();
		}
	}	
	
	public void unload()
	{
		super.unload();
		
		_header.unload();
		_displayView.unload();
		_stateView.unload();
		
		// Releases the provider that the constructor looked up through the manager.
		EMDocumentUserNotificationsManager.manager().doneWithProvider();
	}
	
	/**
	 * Height never shrinks below the current height. The state view covers the header unless a
	 * filter is active, and then it starts below the header so the filter stays reachable.
	 * Example: width 400, height 600, header 56 with a filter gives a state view at y=56 with
	 * height 544.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int p = 0;
				
		height = Math.max(height, this.getCurrentHeight());
		
		int th = _header.getCalculatedHeight();
				
		this.measureView(_header, 0, 0, width, th, 1.0);				
		
		this.measureView(_displayView, 0, th, width, height - th, 1.0);
		
		p = 0;
		
		if(!_header.getCurrentFilter().equals(
				EMNotificationsProvider.filterByNone))
		{
			p += th;
		}
		
		this.measureView(_stateView, 0, p, width, height - p, 1.0);
	}
	
	int _popupWidth;
	
	EMLinkedDocumentProviderTableDisplayView _displayView;
	
	EMNotificationDisplayViewHeader _header;
	
	EMProgresssAndEmptyStateView _stateView;
	
	EMNotificationsDocumentCell _dummyCell;
	
	/**
	 * In the loading, empty or error states it returns a densified base of 300, adding the header
	 * height only for an empty state under an active filter. Otherwise it sums the header plus
	 * each row's height and separator, stopping once the sum passes the root view's height.
	 * Example: header 56, three rows of 80 and separator 1 give 299.
	 */
	public int getCalculatedHeight()
	{
		int f = 300;
		
		f = NativeUIUtility.utility().densify(f);
		
		int th = _header.getCalculatedHeight();
				
		if(_isLoading || this._stateView.getIsInEmptyState() 
				|| this._stateView.getIsInErrorState())
		{
		    if(!this._stateView.getIsInEmptyState() || 
		    		this._header.getCurrentFilter().equals(EMNotificationsProvider.filterByNone))
		    {
		    	return f;
		    }
			
			return f + th;
		}
		
		// A non-visual cell created once and used only to measure rows by document id.
		if(_dummyCell == null)
		{
			_dummyCell = new EMNotificationsDocumentCell(_displayView.getSizingGuide(), null);
			_dummyCell.setIsNonVisualCell(true);
			_dummyCell.setProviderId(_providerKey, null);
		}
		
		EMNotificationsProvider provider = this.getProvider();
		
		// Without a provider or pager only the header height is known.
		if(provider == null)
		{
			return th;
		}
		
		EMSearchPagingInfo info = provider.pagerForGroupId(EMNotificationsProviderUserState.GROUPBYNONE_GROUPID);
		
		if(info == null)
		{
			return th;
		}
		
		ArrayList ids = info.getChildIds();
		
		int currentWidth = this.getCurrentWidth();

		int rh = th;
		int off = _displayView.getGridView().rowSeparatorHeight;
		
		int ct = ids.size();
		int maxHeight = EMUtility.getRootView().getCurrentHeight();
		
		for(int i = 0; i < ct; i++)
		{
			_dummyCell.setData((String)ids.get(i));
			
			int n = _dummyCell.calculateCellHeight(currentWidth) + off;
			
			rh += n;
			
			if(rh > maxHeight) // no need to measure beyond what the root view can show
			{
				break;
			}
		}
		
		return rh;
	}
	
	public int getCalculatedWidth()
	{
		return ThemeManager.theme().getSmallDialogWidth();
	}	
	
	String _providerKey;
	
	/**
	 * _popupWidth comes from contentPopupContainerSizeChanged and is 0 until then.
	 */
	public CPPopupPosition getForcedPopupPosition()
	{
		if(ThemeManager.theme().isSmallArea(_popupWidth))
		{
			return CPPopupPosition.MENU;
		}
		
		return CPPopupPosition.BELOW;
	}
	
	private String _popupId;

	public String setPopupId(String value)
	{
		_popupId = value;
		
		return value;
	}
	
	public String getPopupId()
	{
		return _popupId;
	}
	
	public boolean canContentPopupBeFullScreen() 
	{
		return false;
	}
	
	public void cleanupAfterPopupCloses() 
	{
		// commit the pending clear if the popup closes while still in clear mode
		if(_isInClearMode)
		{
			_isInClearMode = false;
			EMDocumentUserNotificationsManager.commitPendingClear();			
		}
	}
	
	public void popupClosing() 
	{
	}
	
	public void popupFinishedShowing() 
	{
	}
	
	public void contentPopupContainerSizeChanged(int width, int height)
	{
		_popupWidth = width;
	}
}
