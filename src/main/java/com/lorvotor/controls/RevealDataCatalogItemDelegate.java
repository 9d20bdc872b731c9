/*
 * Callbacks for a catalog item that was received, with a flag for new items, or removed by id.
 */
package com.lorvotor.controls;

public interface RevealDataCatalogItemDelegate
{
	public abstract void revealDataCatalogItemReceived(RevealDataCatalogItem dataSource, boolean isNew);
	
	public abstract void revealDataCatalogItemRemoved(String itemId);
}
