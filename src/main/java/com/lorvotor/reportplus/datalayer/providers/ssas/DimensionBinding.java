package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;

import java.util.ArrayList;

/**
 * The values bound to one dimension by the dashboard (global filters, variables, date filter),
 * with the operator to apply and whether the values are member unique names.
 */
public class DimensionBinding {

	public String dimensionUniqueName;
	private ArrayList _values;
	private DashboardGlobalFilterBindingOperatorType _bindingType;
	private boolean _isBoundToUniqueName;

	public DimensionBinding(String dimensionUniqueName, ArrayList values, DashboardGlobalFilterBindingOperatorType bindingType, boolean isBoundToUniqueName) {
		this.dimensionUniqueName = dimensionUniqueName;
		_values = values;
		_bindingType = bindingType;
		_isBoundToUniqueName = isBoundToUniqueName;
	}

	public ArrayList getValues() {
		return _values;
	}

	public DashboardGlobalFilterBindingOperatorType getBindingType() {
		return _bindingType;
	}

	public boolean getIsBoundToUniqueName() {
		return _isBoundToUniqueName;
	}
}
