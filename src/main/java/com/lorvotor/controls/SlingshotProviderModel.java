/*
 * Provider model for slingshotProviderKey that gives the same XMLA-style answers as
 * SlingshotAnalyticsProviderModel, except that the default measures group stays enabled.
 */
package com.lorvotor.controls;

public class SlingshotProviderModel extends com.lorvotor.reportplus.datalayer.api.BaseProviderModel implements com.lorvotor.reportplus.datalayer.api.IXmlaPretenderProviderModel {
	/**
	 * Create {@link SlingshotProviderModel} instance.
	 */
	public SlingshotProviderModel() {
		super(com.lorvotor.reportplus.datalayer.api.ProviderKeys.slingshotProviderKey);
	}

	public boolean getAllowsUpdateWidgetWhenChangingDataSource() {
		return true;
	}

	@Override
	public boolean getDisableXmlaMeasuresDefaultGroup() {
		return false;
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
