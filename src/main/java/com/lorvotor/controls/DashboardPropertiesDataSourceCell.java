/*
 * A disabled, 50-unit-high catalog title cell for one data source id that subscribes to catalog
 * notifications when built, redraws and asks for a resize when the item arrives, and unsubscribes
 * in unload.
 */
package com.lorvotor.controls;

public class DashboardPropertiesDataSourceCell extends RevealDataCatalogProviderTableTitleCell implements RevealDataCatalogItemDelegate
{
	private String _dataSourceId;
	private String _regKey;
	
	public DashboardPropertiesDataSourceCell(String guide, String itemIdentifier, String dataSourceId)
	{
		super(guide, itemIdentifier);
		
		_dataSourceId = dataSourceId;
		// The returned key is needed to unregister in unload, where it is cleared so a second
		// unload does not unregister again.
		_regKey = RevealDataCatalogItemManager.registerForNotifications(_dataSourceId, this);
		setIgnoreDisabledOpacity(true);
		disable();
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return NativeUIUtility.utility().densify(50);
	}
	
	@Override
	public void revealDataCatalogItemRemoved(String id)
	{
	}
	
	@Override
	public void revealDataCatalogItemReceived(RevealDataCatalogItem item, boolean exists)
	{
		super.updateCatalogUI(item, false);
		triggerSizeChanged();
	}
	
	@Override
	public void unload()
	{
		super.unload();
		String regKey = _regKey;
		if (regKey != null)
		{
			RevealDataCatalogItemManager.unregisterNotifications(regKey, _dataSourceId);
			_regKey = null;
		}
	}
}
