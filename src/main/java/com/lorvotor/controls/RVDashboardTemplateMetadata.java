/*
 * Template metadata that adds a list of provider key strings stored under providersKey in the JSON
 * backing store. The two factory overrides build this subclass, so stores created from it keep the
 * provider accessors.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDashboardTemplateMetadata extends EMTemplateMetadata {

	public static String providersKey = "providers";

	public RVDashboardTemplateMetadata(String contextId) {
		super(contextId, null);
	}

	public RVDashboardTemplateMetadata(String contextId, CPJSONObject value) {
		super(contextId, value);
	}

	/**
	 * Writes the list as strings and returns the same list so the call can be used in an
	 * assignment.
	 */
	public ArrayList setProviders(ArrayList value) {
		setListOfStringsProperty(RVDashboardTemplateMetadata.providersKey, value, null);

		return value;
	}

	public ArrayList getProviders() {
		return resolveListForKey(providersKey);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore) {
		return new RVDashboardTemplateMetadata(getContextId(), backingStore);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
		final RVDashboardTemplateMetadata toReturn = new RVDashboardTemplateMetadata(getContextId(), null);

		toReturn.setIdentifier(id);

		return toReturn;

	}

}
