/*
 * Mutable holder describing how the values of one field are fetched. It records whether a provider
 * resolves the field, the provider request to send, the transformations to apply, any extra fields
 * to select, a row limit, and whether the result is hierarchical. Each setter stores its value and
 * returns it, so an assignment can be used as an expression.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;

import java.util.ArrayList;

public class TabularFieldValuesQueryPlan {
    private Field _field;
	public Field setField(Field value) {
		return _field = value;
	}
	public Field getField() {
		return _field;
	}
	private boolean _resolvedByProvider;
	public boolean setResolvedByProvider(boolean value) {
		return _resolvedByProvider = value;
	}
	public boolean getResolvedByProvider() {
		return _resolvedByProvider;
	}
	private ProviderFieldDataRequest _providerRequest;
	public ProviderFieldDataRequest setProviderRequest(ProviderFieldDataRequest value) {
		return _providerRequest = value;
	}
	public ProviderFieldDataRequest getProviderRequest() {
		return _providerRequest;
	}
	/**
	 * Raw list, so nothing here fixes the type of its elements.
	 */
	private ArrayList _transformations;
	public ArrayList setTransformations(ArrayList value) {
		return _transformations = value;
	}
	public ArrayList getTransformations() {
		return _transformations;
	}
	private ArrayList<String> _additionalSelectedFields;
	public ArrayList<String> setAdditionalSelectedFields(ArrayList<String> value) {
		return _additionalSelectedFields = value;
	}
	public ArrayList<String> getAdditionalSelectedFields() {
		return _additionalSelectedFields;
	}
	/**
	 * Boxed Number rather than a primitive, so the limit can be left null.
	 */
	private Number _maxRows;
	public Number setMaxRows(Number value) {
		return _maxRows = value;
	}
	public Number getMaxRows() {
		return _maxRows;
	}
	private boolean _hierarchical;
	public boolean setHierarchical(boolean value) {
		return _hierarchical = value;
	}
	public boolean getHierarchical() {
		return _hierarchical;
	}
}
