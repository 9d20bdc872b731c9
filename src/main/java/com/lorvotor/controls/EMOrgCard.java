/*
 * Document card for an organization: it shows the organization icon, supports full paths in
 * subtitles and soft notifications, and never offers permission requests. Its factory overrides
 * produce EMOrgCard instances; the id-only one starts with null name and id before its identifier
 * is set.
 */
package com.lorvotor.controls;

class EMOrgCard extends EMDocumentCard {

	public EMOrgCard(CPJSONObject jsonObj) {
		super(jsonObj);
	}
	
	public EMOrgCard(String name, String orgId) {
		super(name, orgId);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObj) {
		return new EMOrgCard(jsonObj);
	}
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String objectId) {
		EMOrgCard groupObj = new EMOrgCard(null, null);
		groupObj.setIdentifier(objectId);
		return groupObj;
	}
	
	protected boolean getCanRequestPermissions() {
		return false;
	}
	
	public PathIcon getDisplayIcon() {
		return EMIcons.icons().getOrganizationIcon();
	}
	
	public boolean getSupportsFullPathInSubtitle() {
		return true;
	}
	public boolean getSupportsSoftNotifications() {
		return true;
	}
	
}
