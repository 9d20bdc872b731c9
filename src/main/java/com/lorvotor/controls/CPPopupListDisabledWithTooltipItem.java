/*
 * Popup list item for an entry shown as disabled that carries a separate icon, title and subtitle
 * for its hover tooltip. Its identifier and createNewCell pair it with
 * CPPopupListDisabledWithTooltipCell, which reads these tooltip values.
 */
package com.lorvotor.controls;

public class CPPopupListDisabledWithTooltipItem extends CPPopupListItem
{
	public String setTooltipTitle(String value)
	{
		_tooltipTitle = value;
		return value;
	}
	
	public String getTooltipTitle()
	{
		return _tooltipTitle;
	}
	
	public String setTooltipSubTitle(String value)
	{
		_tooltipSubTitle = value;
		return value;
	}
	
	public String getTooltipSubTitle()
	{
		return _tooltipSubTitle;
	}
	
	public PathIcon setTooltipIcon(PathIcon value)
	{
		_tooltipIcon = value;
		return value;
	}
	
	public PathIcon getTooltipIcon()
	{
		return _tooltipIcon;
	}
	
	public CPPopupListDisabledWithTooltipItem(String context, PathIcon icon, String title, PathIcon tooltipIcon, String tooltipTitle, String tooltipSubTitle)
	{
		// The last two base arguments are passed as null, so this item is given no user tag or
		// execute block.
		super(context, icon, title, null, null);
		setTooltipIcon(tooltipIcon);
		setTooltipTitle(tooltipTitle);
		setTooltipSubTitle(tooltipSubTitle);
	}
	
	public String getCellIdentifier()
	{
		// Reused cells are matched by this identifier, so it must stay unique to this item type.
		return "DisabledTooltipItem";
	}
	
	public CPPopupListViewCellBase createNewCell(String identifier)
	{
		return new CPPopupListDisabledWithTooltipCell(getContextId(), identifier);
	}
	
	private String _tooltipTitle;
	private String _tooltipSubTitle;
	private PathIcon _tooltipIcon;
}
