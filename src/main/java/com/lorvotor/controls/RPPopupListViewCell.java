/*
 * Shows a popup list cell that, after the default item processing, replaces its icon with the
 * configuration's image when the configured icon is an SdkImageIcon. Any other icon type is left
 * to the base class.
 */
package com.lorvotor.controls;

public class RPPopupListViewCell extends CPPopupListViewCell
{

	RPChartTypeConfiguration _config;

	public RPPopupListViewCell(RPChartTypeConfiguration config, String contextId, String cellIdentifier)
	{
		super(contextId, cellIdentifier);
		_config = config;
	}

	protected void processItem(CPPopupListItemBase item)
	{
		super.processItem(item);
		if (_config != null && _config.getIcon() != null && _config.getIcon() instanceof SdkImageIcon)
		{
			this.setCustomIcon(CPImage.createWithImage(((SdkImageIcon)_config.getIcon()).getSource()), null, null, null);
			this._customIconView.setDisableImageInsets(true);
		}
	}
}
