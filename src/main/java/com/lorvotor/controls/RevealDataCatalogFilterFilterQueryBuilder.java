/*
 * Query builder that starts from an empty JSON object and fixes the document type to catalog
 * filters.
 */
package com.lorvotor.controls;

class RevealDataCatalogFilterFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{
	public RevealDataCatalogFilterFilterQueryBuilder()
	{
		super(new com.lorvotor.controls.CPJSONObject());
		this.setDocumentType(DocumentLink.documentTypeRevealDataCatalogFilter);
	}
}
