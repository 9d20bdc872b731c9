/*
 * Callback a manager calls when a catalog filter document is received.
 */
package com.lorvotor.controls;

public interface RevealDataCatalogFilterDelegate
{
	public abstract void revealDataCatalogFilterReceived(RevealDataCatalogItemFilter dataSource);
}
