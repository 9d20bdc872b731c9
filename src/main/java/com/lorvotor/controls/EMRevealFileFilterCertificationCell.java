/*
 * Certification filter cell whose filter item is a dashboard-file certification, with the delegate
 * passed to the base.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterCertificationCell extends RVCatalogFilterCertificationCell
{
	public EMRevealFileFilterCertificationCell(ExecutionBlock delegate)
	{
		super(delegate);
	}

	@Override
	protected RVCatalogFilterCertificationBase createFilterCertification()
	{
		return new EMRevealFileFilterCertification();
	}
}
