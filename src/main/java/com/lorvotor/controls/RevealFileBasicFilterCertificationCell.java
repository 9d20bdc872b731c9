package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Dropdown filter on certification; the choices come from the schemaIds the caller supplies.
 */
public class RevealFileBasicFilterCertificationCell
extends EMBasicFilterDropdownCell
{
	public RevealFileBasicFilterCertificationCell(String contextId, String docType, String fieldId, ArrayList schemaIds, ExecutionBlock updated)
	{
		super(contextId, docType, fieldId, schemaIds, updated);
	}
	
	public 
	String getField()
	{
		// Filters on the data catalog item's certification key.
		return RevealDataCatalogItem.certificationKey;
	}
}
