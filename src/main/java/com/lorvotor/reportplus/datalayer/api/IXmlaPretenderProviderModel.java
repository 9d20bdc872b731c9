/*
 * Boolean switches a provider model reports to adjust XMLA handling, plus a per-field date check
 * by field name.
 */
package com.lorvotor.reportplus.datalayer.api;

public interface IXmlaPretenderProviderModel
{
	boolean getIsDateFilterMandatory();

	boolean getUseLocalDimensionSearch();

	boolean getDisableXmlaMeasuresDefaultGroup();

	boolean isDateField(String fieldName);

}
