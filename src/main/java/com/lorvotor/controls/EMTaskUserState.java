/*
 * Per-user state for a task that adds only a collapsed flag, stored as a boolean under the key
 * "itc". The two factory overrides let the base class build fresh instances of this same type,
 * either from JSON or from an id.
 */
package com.lorvotor.controls;

class EMTaskUserState extends EMUserStateBase {
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
		return new EMTaskUserState(json, null);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
		EMTaskUserState res = new EMTaskUserState();
		res.setIdentifier(id);
		
		return res;
	}

	public EMTaskUserState(CPJSONObject json, LinkedDocument parentDoc) {
		super(json, parentDoc);
	}

	public EMTaskUserState(CPJSONObject json, String localIDKey, String docType) {
		super(json, localIDKey, docType);
	}

	public EMTaskUserState() {
	}

	public boolean setIsTaskCollapsed(boolean collapsed) {
		this.updateBoolValue("itc", collapsed);
		return collapsed;
	}

	public boolean getIsTaskCollapsed() {
		return this.resolveBoolForKey("itc");
	}
}
