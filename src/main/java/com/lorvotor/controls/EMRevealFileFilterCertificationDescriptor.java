/*
 * Certification filter descriptor whose created filter item is a dashboard-file certification.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterCertificationDescriptor extends RVCatalogFilterCertificationDescriptor
{
	public EMRevealFileFilterCertificationDescriptor(ExecutionBlock handler)
	{
		super(handler);
	}

    @Override
    protected EMFilterItemBase createFilterItem()
    {
        return new EMRevealFileFilterCertification();
    }
}
