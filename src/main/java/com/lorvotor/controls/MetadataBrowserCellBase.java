/*
 * Composite grid cell that stacks four children top to bottom: a data source cell, an optional
 * allow-access cell, a refresh cell and a server-aggregation cell. The constructor builds the
 * children. It adds the allow-access cell only when the provider supports public links and cloud
 * sharing for the item's resource. It starts the aggregation cell hidden until setProviderMetadata
 * decides its visibility. sizeChanged lays out the visible children in order and hands the y below
 * them to layoutBottomArea, which subclasses use for their own content; getCalculatedHeight sums
 * the heights of the visible children for the grid row.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.Calendar;

public class MetadataBrowserCellBase extends CPGridViewCellBase
{
	public CPObjectDelegate notificationDelegate;

	/**
	 * Height of each secondary row, taken from the theme's large hit size.
	 */
	private int _dsrih;
	private RPDatasourceCell _dataSourceItemCell;
	private RPDatasourceAllowAccessCell _dataSourceAllowAccessItemCell;
	private RPDatasourceRefreshCell _dataSourceRefreshItemCell;
	/**
	 * Height of the top data source cell, taken from the theme's extra large hit size.
	 */
	private int _dsih;
	private MetadataItem _metadataItem;
	private ProviderMetadata _providerMetadata;

	private RPDatasourceServerAggregationCell _dataSourceServerAggregationCell;
	
	public boolean setIsServerSideAggregationSupportedByGroup(boolean isServerSideAggregationSupportedByGroup)
	{
		// The flag is forwarded to the aggregation cell and returned unchanged.
		_dataSourceServerAggregationCell.setEnabledForCurrentGroup(isServerSideAggregationSupportedByGroup);
		return isServerSideAggregationSupportedByGroup;
	}

	public boolean getIsServerSideAggregationSupportedByGroup()
	{
		return true;
	}
	
	
	
	public MetadataBrowserCellBase(String identifier, String cellName, String url, String cellType, String technicalName,
			String catalogDisplayPath, String providerCode, String providerIcon, MetadataItem metadataItem, BaseDataSource resource,
			ExecutionBlock editConnectionClickedBlock)
	{
		// Delegates with a null data source alias.
		this(identifier, cellName, url, cellType, technicalName, catalogDisplayPath, providerCode, null, providerIcon, metadataItem, resource, editConnectionClickedBlock);
		
	}

	public MetadataBrowserCellBase(String identifier, String cellName, String url, String cellType, String technicalName,
			String catalogDisplayPath, String providerCode, String datasourceAlias, String providerIcon, MetadataItem metadataItem, BaseDataSource resource,
			ExecutionBlock editConnectionClickedBlock)
	{
		super(identifier);
		_metadataItem = metadataItem;

		// For this provider code, the technical name shown is replaced by the data source's Url
		// property, cast to String.
		if (providerCode.equals("SALESFORCE"))
		{
			technicalName = (String) _metadataItem.getDataSource().getProperties().getObjectValue("Url");
		}

		RPMetadataDatasourceCellData cellData = new RPMetadataDatasourceCellData(catalogDisplayPath, cellType, technicalName, providerCode, 
				datasourceAlias, null, editConnectionClickedBlock);

		_dataSourceItemCell = new RPDatasourceCell("datasourceCell", cellData);
		if (editConnectionClickedBlock != null)
			_dataSourceItemCell.createActionButton(providerIcon, editConnectionClickedBlock);
		this.addView(_dataSourceItemCell);

		// The allow-access cell is added only when all three hold: public links are supported for
		// the provider under the current isEmbedded setting, the item has a resource item, and
		// cloud sharing supports that resource. Otherwise the field stays null, which the height
		// and layout code check for.
		if (DataLayerUtility.hasPublicLinkSupport(providerCode, SdkUtility.isEmbedded()) && _metadataItem.getDataSourceItem() != null &&
				_metadataItem.getDataSourceItem().getResourceItem() != null)
		{
			if (DashboardModelUtils.supportsCloudSharing(providerCode, _metadataItem.getDataSourceItem().getResourceItem()))
			{
				_dataSourceAllowAccessItemCell = new RPDatasourceAllowAccessCell("datasourceAllowAccessCell", _metadataItem);
				this.addView(_dataSourceAllowAccessItemCell);
			}
		}

		_dataSourceRefreshItemCell = new RPDatasourceRefreshCell("datasourceRefreshCell", _metadataItem,resource);
		this.addView(_dataSourceRefreshItemCell);

		_dataSourceServerAggregationCell = new RPDatasourceServerAggregationCell("datasourceServerAggregationCell", _metadataItem);
		// Starts hidden; setProviderMetadata reveals it when the provider supports server-side
		// aggregation.
		_dataSourceServerAggregationCell.setIsHidden(true);
		this.addView(_dataSourceServerAggregationCell);

		_dsih = ThemeManager.theme().getExtraLargeHitSize();
		_dsrih = ThemeManager.theme().getLargeHitSize();
	}

	public void setExpirationChangedBlock(ExecutionBlock expirationChangedBlock)
	{
		_dataSourceRefreshItemCell.setExpirationChangedBlock(expirationChangedBlock);
	}

	public void hideRefreshCell() {
		_dataSourceRefreshItemCell.setIsHidden(true);
	}
	
	public void setProviderIcon(PathIcon providerIcon)
	{
		_dataSourceItemCell.setIcon(providerIcon);
	}
	
	public void createActionButton(PathIcon actionIcon, String actionMessage, ExecutionBlock editConnectionClickedBlock)
	{
		_dataSourceItemCell.createActionButton(actionIcon, actionMessage, editConnectionClickedBlock);
	}
	
	public void progressOnRefreshCell(boolean p)
	{
		_dataSourceRefreshItemCell.toggleLoadingIndicator(p);
	}
	
	public void setLastUpdateDate(Object lastUpdateDateObj)
	{
		String label = NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastSync);
		if (lastUpdateDateObj != null)
		{
			// A non-null value must be a Calendar holding UTC time. It is converted to local time,
			// formatted with the localized date-time format, and placed in the {0} slot of the
			// last-sync label; null puts the localized never-synced text in that slot instead.
			Calendar lastUpdate = (Calendar) lastUpdateDateObj;
			String format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayDateTimeFormat);
			label = NativeStringUtility.replace(label, "{0}", 
					DateUtility.getStringForLocalDate(NativeDateUtility.convertUTCToLocalTime(lastUpdate), format));
		}
		else
			label = NativeStringUtility.replace(label, "{0}", NativeEMLocalizeUtil.localize(EMLocalizationKeys.neverSynced));
			
		_dataSourceRefreshItemCell.getSubTextLabel().setText(label);
		// The new subtext can change the refresh cell's size, so a size change is triggered.
		_dataSourceRefreshItemCell.triggerSizeChanged();
	}
	
	public int getCalculatedHeight()
	{
		// Example: with only the refresh cell visible, the height is the extra large hit size plus
		// one large hit size. A visible allow-access cell adds a large hit size plus 1 density
		// unit, and a visible aggregation cell adds another large hit size.
		int result = _dsih;

		if (_dataSourceAllowAccessItemCell != null && !_dataSourceAllowAccessItemCell.getIsHidden())
			result += _dsrih + NativeUIUtility.utility().densify(1);

		if (_dataSourceRefreshItemCell != null && !_dataSourceRefreshItemCell.getIsHidden())
			result += _dsrih;

		if (_dataSourceServerAggregationCell != null && !_dataSourceServerAggregationCell.getIsHidden())
			result += _dsrih;

		return result;
	}

	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);

		int x0 = 0;
		int y0 = 0;

		int padding = ThemeManager.theme().isSmallArea(newWidth) ? ThemeManager.theme().getPadding20() : 0;

		// measure top area
		measureView(_dataSourceItemCell, x0, y0, newWidth, _dsih);

		// measure bottom area
		int bottomStart = _dsih + NativeUIUtility.utility().densify(1) + y0;
		// A 1-unit gap follows the top cell. Each visible row then advances bottomStart by its
		// height, and the allow-access row adds one more unit.
		if (_dataSourceAllowAccessItemCell != null && !_dataSourceAllowAccessItemCell.getIsHidden())
		{
			measureView(_dataSourceAllowAccessItemCell, x0, bottomStart, newWidth, _dsrih);

			bottomStart += _dsrih + NativeUIUtility.utility().densify(1);
		}

		if (_dataSourceRefreshItemCell != null && !_dataSourceRefreshItemCell.getIsHidden())
		{
			measureView(_dataSourceRefreshItemCell, x0, bottomStart, newWidth, _dsrih);

			bottomStart += _dsrih;
		}

		if (_dataSourceServerAggregationCell != null && !_dataSourceServerAggregationCell.getIsHidden())
		{
			measureView(_dataSourceServerAggregationCell, x0, bottomStart, newWidth, _dsrih);

			bottomStart += _dsrih;
		}

		// bottomStart now marks where subclass content begins.
		layoutBottomArea(x0, bottomStart, newWidth, newHeight);
	}

	public void layoutBottomArea(int x0, int y0, int newWidth, int newHeight)
	{
		// Place component for group in this function in subclasses
	}

	public void setProviderMetadata(ProviderMetadata metadata)
	{
		_providerMetadata = metadata;
		// metadata must not be null. The aggregation cell is shown only when supported and marked
		// optional only when both the provider and the item allow it. triggerSizeChanged relays
		// the layout, since visibility changes the height.
		_dataSourceServerAggregationCell.setIsHidden(!metadata.getServerSideAggregationSupported());
		_dataSourceServerAggregationCell.setIsOptional(metadata.getServerSideAggregationOptional() &&
				_metadataItem.getIsServerSideAggregationOptional());

		this.triggerSizeChanged();
	}
}
