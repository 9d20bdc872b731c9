/*
 * Drop-down grid cell that shows and edits how often a data source's cached data expires, stored
 * on a MetadataItem. The constructor resolves a default expiration from the data source item, data
 * source, resource item and resource source, picks the initial value and any custom value not
 * among the four presets, then sets the button label. Clicking opens a popup of presets plus the
 * optional custom entry; choosing one goes through setExpirationValue, which updates the metadata
 * item, relabels the button and calls the registered change block. A loading indicator on the
 * right edge can be shown while refreshing.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.List;

public class RPDatasourceRefreshCell extends CPGridViewItemDropDownCell
{
	private MetadataItem _metadataItem;
	private BaseDataSource _resourceSource;
	/**
	 * Non-preset expiration offered as an extra menu entry; only values above zero are shown, and
	 * -1 marks that there is none.
	 */
	private int _customExpiration;

	public RPDatasourceRefreshCell(String headerText, MetadataItem metadataItem, BaseDataSource resourceSource)
	{
		super(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), headerText);
		
		this._metadataItem = metadataItem;
		this._resourceSource = resourceSource;

		setCornerRadius(0);
		
		this._loadingIndicator = new ProgressDisplayView(true, "", null);
		this._loadingIndicator.setIsHidden(true);
		this.addView(this._loadingIndicator);

		DataSpec dataSpec = null;

		if (this._metadataItem instanceof DataSourceItemMetadata)
		{
			dataSpec = ((DataSourceItemMetadata) _metadataItem).getDataSpec();
		}

		Number defaultExpiration;

		// Lookup order for the default: the data source item's value when it is not a null int,
		// otherwise the data source's value as it is, and null when there is no data source.
		if (this._metadataItem.getDataSourceItem() != null && !NativeDataLayerUtility.isNullInt(this._metadataItem.getDataSourceItem().getDefaultExpiration()))
		{
			defaultExpiration = this._metadataItem.getDataSourceItem().getDefaultExpiration();
		}
		else if (this._metadataItem.getDataSource() != null)
		{
			defaultExpiration = this._metadataItem.getDataSource().getDefaultExpiration();
		}
		else
		{
			defaultExpiration = null;
		}

		// Still no default: fall back to the resource item's default, then the resource source's,
		// each only when it is not a null int.
		if (NativeDataLayerUtility.isNullInt(defaultExpiration) && this._metadataItem.getDataSourceItem() != null && this._metadataItem.getDataSourceItem().getResourceItem() != null)
		{
			BaseDataSourceItem resourceItem = this._metadataItem.getDataSourceItem().getResourceItem();

			if (!NativeDataLayerUtility.isNullInt(resourceItem.getDefaultExpiration()))
			{
				defaultExpiration = resourceItem.getDefaultExpiration();
			}
			else if (_resourceSource != null && !NativeDataLayerUtility.isNullInt(resourceSource.getDefaultExpiration()))
			{
				defaultExpiration = resourceSource.getDefaultExpiration();
			}
		}

		int defaultExpirationInt = -1;

		// defaultExpirationInt stays -1 when no default was found, which later rules it out as the
		// initial value.
		if (NullUtil.nullableNotEquals(defaultExpiration, null) && !NativeDataLayerUtility.isNullInt(defaultExpiration))
		{
			defaultExpirationInt = NativeDataLayerUtility.unwrapInt(defaultExpiration);

			// A default that is not one of the four presets is kept as a custom value so the menu
			// can offer it. A preset default takes a custom data spec value instead, if there is
			// one; otherwise _customExpiration stays at 0, which hides the custom entry.
			if (isCustomExpiration(defaultExpirationInt))
			{
				this._customExpiration = defaultExpirationInt;
			}
			else if (dataSpec != null && isCustomExpiration(dataSpec.getExpiration()))
			{
				this._customExpiration = dataSpec.getExpiration();
			}
		}
		else if (dataSpec != null && isCustomExpiration(dataSpec.getExpiration()))
		{
			this._customExpiration = dataSpec.getExpiration();
		}
		else
		{
			// Neither a default nor a custom data spec value: -1 keeps the custom menu entry
			// hidden.
			this._customExpiration = -1;
		}

		// The initial value prefers the data spec's expiration, even a preset one, then the
		// resolved default, then once a day. Example: a default of 30 and a data spec with 1440
		// gives 1440 selected and a custom entry for 30.
		if (dataSpec != null)
		{
			this._metadataItem.setExpiration(dataSpec.getExpiration());
		}
		else if (defaultExpirationInt >= 0)
		{
			this._metadataItem.setExpiration(defaultExpirationInt); 
		}
		else
		{
			this._metadataItem.setExpiration(RPDatasourceRefreshCell.ONCE_A_DAY);
		}

		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshData));

		setExpirationLabel();
		
		this.dataSet();
	}
	
	/**
	 * The presets read as minutes: 60 for an hour, 60 × 24 = 1440 for a day and 1440 × 7 = 10080
	 * for a week, matching the per-minute wording of the custom label.
	 */
	private static final int EVERY_TIME = 0;
	private static final int ONCE_AN_HOUR = 60;
	private static final int ONCE_A_DAY = 1440;
	private static final int ONCE_A_WEEK = 10080;
	
	@Override
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);
		
		// Each preset item is shown checked when it equals the current expiration, and its block
		// applies that value.
		ArrayList<CPPopupListItem> children = new ArrayList<CPPopupListItem>();
		CPPopupListItem listItem = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshEveryTimeIsOpened), this._metadataItem.getExpiration() == 0, null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItemParam) {
			setExpirationValue(0);
			return true;
		}});
		children.add(listItem);

		listItem = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshByHour), this._metadataItem.getExpiration() == ONCE_AN_HOUR, null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItemParam) {
			setExpirationValue(ONCE_AN_HOUR);
			return true;
		}});
		children.add(listItem);

		listItem = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshByDay), this._metadataItem.getExpiration() == ONCE_A_DAY, null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItemParam) {
			setExpirationValue(ONCE_A_DAY);
			return true;
		}});
		children.add(listItem);

		listItem = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshByWeek), this._metadataItem.getExpiration() == ONCE_A_WEEK, null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItemParam) {
			setExpirationValue(ONCE_A_WEEK);
			return true;
		}});
		children.add(listItem);

		// The custom entry appears only for a positive custom value.
		if (this._customExpiration > 0)
		{
			listItem = new CPPopupListItem(null, 0, getCustomExpirationLabel(), this._metadataItem.getExpiration() == this._customExpiration, null, new CancellableObjectBlock() { @Override public boolean invoke(Object listItemParam) {
				setExpirationValue(_customExpiration);
				return true;
			}});
			children.add(listItem);
		}

		// The popup is anchored to the right button, and the block passed with it calls
		// triggerSizeChanged.
		CPPopupManager.showList(this.getRightButton(), children, new ExecutionBlock() {
			@Override
			public void invoke() {
				triggerSizeChanged();
			}
		});
	}
	
	/**
	 * Shows and starts the indicator for true, hides and stops it for false.
	 */
	public void toggleLoadingIndicator(boolean toggle)
	{
		if (this._loadingIndicator != null)
		{
			this._loadingIndicator.setIsHidden(!toggle);
			
			if (toggle)
			{
				this._loadingIndicator.start();
			}
			else
			{
				this._loadingIndicator.stop();
			}
		}
	}
	
	private ExecutionBlock _expirationChangedBlock;
	public void setExpirationChangedBlock(ExecutionBlock value) { _expirationChangedBlock = value; }
	
	/**
	 * Setting the current value again does nothing: no analytics event, no label update and no
	 * change block call.
	 */
	public void setExpirationValue(int seconds)
	{
		if (this._metadataItem.getExpiration() != seconds)
		{
			EMGoogleAnalyticsUtility.registerRefreshIntervalEvent(seconds);
			this._metadataItem.setExpiration(seconds);
			setExpirationLabel();

			if(this._expirationChangedBlock != null)
			{
				this._expirationChangedBlock.invoke();
			}
		}
	}
	
	/**
	 * Maps the current expiration to its preset label; any other value uses the custom label when
	 * the custom value is positive and otherwise leaves the button text unchanged.
	 */
	public void setExpirationLabel()
	{
		switch(this._metadataItem.getExpiration())
		{
			case ONCE_AN_HOUR:
				setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshByHour));
				break;

			case ONCE_A_DAY:
				setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshByDay));
				break;

			case ONCE_A_WEEK:
				setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshByWeek));
				break;

			case EVERY_TIME:
				setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshEveryTimeIsOpened));
				break;

			default:
				if (this._customExpiration > 0)
				{
					setButtonText(getCustomExpirationLabel());
				}
				break;
		}
	}

	/**
	 * A custom value of 1 uses the singular wording; any other value replaces the %@ placeholder
	 * in the plural text, so 45 yields that text with 45 in it.
	 */
	private String getCustomExpirationLabel()
	{
		if (this._customExpiration == 1)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshByMinute);
		}

		return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.refreshAfterMinutes), "%@", NativeDataLayerUtility.intToString(this._customExpiration));
	}

	@Override
	protected void layoutCenterContentArea(int x, int y, int width, CPItemLayoutGuide estimatedMeasurement)
	{
		super.layoutCenterContentArea(x, y, width, estimatedMeasurement);
		
		int padding = 30;
		int indicatorSize = NativeUIUtility.utility().densify(padding);
		int yMid = (width - indicatorSize) / 2;
		// Places a square indicator of the densified 30-unit size against the right edge, inset by
		// the theme's 20 padding.
		this.measureView(this._loadingIndicator, this.getCurrentWidth() - indicatorSize - ThemeManager.theme().getPadding20(), yMid, indicatorSize, indicatorSize);
	}
	
	ProgressDisplayView _loadingIndicator;

	/**
	 * True for any value that is not one of the four presets, including negative values.
	 */
	private static boolean isCustomExpiration(int expirationValue)
	{
		return expirationValue != EVERY_TIME && expirationValue != ONCE_AN_HOUR && expirationValue != ONCE_A_DAY && expirationValue != ONCE_A_WEEK;
	}
}
