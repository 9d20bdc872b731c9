/*
 * Column definition that builds popup list cells. It reuses a queued cell that matches the item's
 * cell identifier, or has the item create one. It then gives the cell the popup, binds the item
 * and redraws the icon.
 */
package com.lorvotor.controls;

public class CPPopupListViewColumn extends CPGridViewColumnDefinition
{
	public CPPopupListViewColumn(String identifier)
	{
		super(identifier);
	}
	
	public CPGridViewCellBase getCell(CPGridView view, CPCellPath cIP, CPGridViewDatasourceHelper dataSource) 
	{
		CPPopupListViewCellBase cell = null;
		CPPopupListItemBase item = (CPPopupListItemBase)dataSource.resolveDataObjectForRow(cIP);
		
		cell = (CPPopupListViewCellBase)view.dequeueReusableCellWithIdentifier(item.getCellIdentifier());
	
		if (null == cell)
		{
			cell = item.createNewCell(item.getCellIdentifier());
		}
		
		if (null != cell)
		{
			// The popup is passed on here so the cell's click handler can hide it.
			cell.popup = this.popup;
			cell.setItem(item);
			cell.refreshIcon();
		}
	
		return cell;
	}
		
	public CPPopupContainerView popup;
}
