package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Dropdown filter on certification; the choices come from the suggestedValues the caller supplies.
 */
public class RevealFileBasicFilterCertificationCell
extends EMBasicFilterDropdownCell
{
	public RevealFileBasicFilterCertificationCell(String contextId, String cellName, String reuseId, ArrayList suggestedValues, ExecutionBlock onValueChanged)
	{
		super(contextId, cellName, reuseId, suggestedValues, onValueChanged);
	}
	
	public 
	String getField()
	{
		// Filters on the data catalog item's certification key.
		return RevealDataCatalogItem.certificationKey;
	}
}
