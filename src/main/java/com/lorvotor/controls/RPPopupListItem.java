package com.lorvotor.controls;

/**
 * Popup list item that can take its icon from a chart type configuration.
 */
public class RPPopupListItem extends CPPopupListItem
{

	RPChartTypeConfiguration _config;

	/**
	 * Constructor for RPPopupListItem
	 */
	public RPPopupListItem(RPChartTypeConfiguration config, String fieldName, PathIcon image_name, int identifier, String cubeIdentifier, boolean isCurrentSelection, CPPopupListItemSelectionMode selectionMode, Object customData, CancellableObjectBlock clickAction)
	{
		// An icon from the config takes precedence. With no config, or a config without an icon,
		// image_name is used.
		super(fieldName, config != null && config.getIcon() != null ? config.getIcon() : image_name, identifier, cubeIdentifier, isCurrentSelection, selectionMode, customData, clickAction);
		_config = config;
	}

	public CPPopupListViewCellBase createNewCell(String cellIdentifier)
	{
		// The cell receives the same config so it can swap in an image icon.
		return new RPPopupListViewCell(_config, this.getContextId(), cellIdentifier);
	}
}
