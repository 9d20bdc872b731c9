/*
 * Shows the subscriptions in a settings grid, fetched through EMPaywallManager. loadData returns
 * no rows until gotAllSubData sets _readyToLoad, stores the list and reloads. A nav-bar refresh
 * item forces a refetch, and paywall callbacks refetch too, forcing only once data has loaded. The
 * listener registered in the constructor is removed on unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMSubscriptionSettingsView extends EMSettingsViewBase implements EMSubscriptionManagerDelegate{

	boolean _readyToLoad;
	ArrayList _subs;
	String _licenseListenerKey;
	public EMSubscriptionSettingsView(EMPrimaryNavigationViewItem item){
		super(item);
		_grid.contentOffsetTop = ThemeManager.theme().getDisplayAreaPadding();
		ArrayList list = new ArrayList();
		EMPrimaryNavigationViewNavBarItem refreshItem = new EMPrimaryNavigationViewNavBarItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), "refresh", CPIconButtonStyle.STANDARD, new ObjectBlock() { public void invoke(Object objectParam) {
			ProgressHelper.showProgress(EMSubscriptionSettingsView.this);
			getAllSubscriptions(true);
		}});
		refreshItem.overrideColor = ThemeManager.theme().getAccentColorTextOnly().getColor();
		list.add(refreshItem);
		getItem().setNavBarItems(list);
		
		_licenseListenerKey = EMPaywallManager.registerSubscriptionListener(false, false, this);
	}

	private void getAllSubscriptions(boolean force) {
		ProgressHelper.showProgress(this);
		EMPaywallManager.getAllSubscriptions(force, new ObjectBlock() {public void invoke(Object params) {gotAllSubData(params);}}, new ObjectBlock() {public void invoke(Object params) {allSubDataError((CloudError)params);}});
	}

	@Override
	@SuppressWarnings("unchecked")
	protected ArrayList loadData() {
		ArrayList items = new ArrayList();
		
		// Apps that support licensing show only the current subscription. Otherwise a trial is
		// listed only when it is the sole entry, so [trial, paid] shows just the paid row. A null
		// or empty list falls back to the current subscription.
		if (_readyToLoad){
			if(EMApplicationInfo.getAppInfo().getSupportsLicensing()){
				items.add(new EMGeneralSettingsSubscriptionCell(EMPaywallManager.getSubscription(), getSizingGuide()));
				
			}else{
				if (_subs != null && _subs.size() > 0)
				{
					for (int x=0; x < _subs.size(); x++)
					{
						if (!((EMSubscription)_subs.get(x)).getTrial() || _subs.size() <= 1)
						{
							items.add(new EMGeneralSettingsSubscriptionCell((EMSubscription)_subs.get(x), getSizingGuide()));
						}
					}
				}
				else
				{
					items.add(new EMGeneralSettingsSubscriptionCell(EMPaywallManager.getSubscription(), getSizingGuide()));
				}
			}
		}
		return items;
	}
	@SuppressWarnings("unchecked")
	void gotAllSubData(Object params) {
		_readyToLoad = true;
		ProgressHelper.hideProgress(this, true);
		// A null result stays null, which makes loadData use the fallback row.
		_subs = params == null ? null : (ArrayList)params;
		reloadData();
	}
	void allSubDataError(CloudError error) {
		// _readyToLoad is left as it was, so a failed first fetch keeps the grid empty.
		ProgressHelper.hideProgress(this, true);
		EMUtility.utility().showGenericError(this, null);
	}
	
	@Override
	public void subscriptionUpdated() {
		// The fetch is forced only after data has loaded once.
		getAllSubscriptions(_readyToLoad);
	}
	
	@Override
	public void unload() {
		ProgressHelper.hideProgress(this, true);
		EMPaywallManager.unregisterSubscriptionListener(_licenseListenerKey);
		super.unload();
	}
}
