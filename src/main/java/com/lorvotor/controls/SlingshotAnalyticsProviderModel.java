/*
 * Provider model for slingshotAnalyticsProviderKey that acts as an XMLA-style provider. It has no
 * date fields, no mandatory date filter, and allows widgets to update when the data source
 * changes.
 */
package com.lorvotor.controls;

public class SlingshotAnalyticsProviderModel extends com.lorvotor.reportplus.datalayer.api.BaseProviderModel implements com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel {

	/**
	   * Create {@link SlingshotAnalyticsProviderModel} instance.
	   */
	public SlingshotAnalyticsProviderModel() {
		super(com.lorvotor.reportplus.datalayer.api.ProviderKeys.slingshotAnalyticsProviderKey);
	}

	public boolean getAllowsUpdateWidgetWhenChangingDataSource() {
		return true;
	} 

	@Override
	public boolean getDisableXmlaMeasuresDefaultGroup() {
		// Unlike SlingshotProviderModel, this model turns off the default XMLA measures group.
		return true;
	}

	@Override
	public boolean getIsDateFilterMandatory() {
		return false;
	}

	@Override
	public boolean isDateField(String fieldName) {
		return false;
	}

}
