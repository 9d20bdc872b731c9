/*
 * Certification filter item for dashboard files. Both constructors fix the document type, and the
 * chosen operator is placed on the builder's certification criterion.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterCertification extends RVCatalogFilterCertificationBase
{
	public EMRevealFileFilterCertification()
	{
		super(DocumentLink.documentTypeDashboardFile);
	}

	public EMRevealFileFilterCertification(CPJSONObject jsonObject)
	{
		super(DocumentLink.documentTypeDashboardFile, jsonObject);
	}

    /**
     * The cast requires a RevealFileFilterQueryBuilder. Any other builder throws
     * ClassCastException.
     */
    @Override
    protected void setCertificationInBuilder( LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator)
    {
        ((RevealFileFilterQueryBuilder)builder).setCertification(operator);
    }
}
