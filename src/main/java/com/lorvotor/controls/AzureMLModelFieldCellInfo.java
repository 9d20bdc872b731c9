/*
 * Holds one row of the model field grid: the service metadata field, its section, and the user's
 * choices, which are a parameter value, a matched dataset field and an output flag that starts
 * false.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadataField;

public class AzureMLModelFieldCellInfo
{
	public AzureServiceMetadataField metadataField;
	public String section;
	public Object paramValue;
	public Field matchingField;
	public boolean isSelected;

	public AzureMLModelFieldCellInfo(AzureServiceMetadataField metadataField, String section)
	{
		this.metadataField = metadataField;
		this.section = section;
		isSelected = false;
	}
}
