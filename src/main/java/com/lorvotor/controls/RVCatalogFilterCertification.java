/*
 * Certification filter item tied to the catalog-item document type. It casts the builder it gets
 * to RevealDataCatalogItemFilterQueryBuilder to set the certification condition, so a builder of
 * another type would throw ClassCastException.
 */
package com.lorvotor.controls;

public class RVCatalogFilterCertification extends RVCatalogFilterCertificationBase
{
	public RVCatalogFilterCertification()
	{
		super(DocumentLink.documentTypeRevealDataCatalogItem);
	}
	
	public RVCatalogFilterCertification(CPJSONObject jo)
	{
		super(DocumentLink.documentTypeRevealDataCatalogItem, jo);
		
	}

	@Override
	protected void setCertificationInBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator stringQueryOperator)
	{
		((RevealDataCatalogItemFilterQueryBuilder)builder).setCertification(stringQueryOperator);
		
	}

}
