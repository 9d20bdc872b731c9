/*
 * Models an organization workspace whose admin settings are external sharing restriction and
 * whitelist, public file sharing, AI features and AI context. Reads go through resolve*ForKey
 * lookups, and writes go through set*Property calls only when the user can administer the org.
 * Factory overrides make the base class produce EMOrg instances, either from JSON or from a bare
 * identifier. processFullGroups turns the embedded full-group list into group documents and
 * records their ids. unload then drops a group-manager reference for each recorded id, so only
 * groups processed before unload are released.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOrg extends EMWorkspaceBase {

	/**
	 * Ids recorded by processFullGroups. Null means groups have not been processed yet or were
	 * released by unload, and that null state is what lets processFullGroups run again.
	 */
	ArrayList	_registeredGroupIds;
	
	public EMOrg() {
		super();
	}
	public EMOrg(CPJSONObject jsonObj) {
		super(jsonObj);
	}

	/**
	 * Ensures new backing-store objects built from JSON are EMOrg instances.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObj) {
		return new EMOrg(jsonObj);
	}
	/**
	 * Builds an empty EMOrg that carries only the identifier.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String objectId) {
		EMOrg orgObj = new EMOrg();
		orgObj.setIdentifier(objectId);
		return orgObj;
	}
	
	protected String getFallbackDocType() {
		return DocumentLink.documentTypeOrg;
	}
	
	protected EMUserStateBase createUserState(CPJSONObject jsonObject, LinkedDocument containerDocument) {
		return new EMOrgUserState(jsonObject, containerDocument);
	}
	/**
	 * Narrows the resolved user state to EMOrgUserState, the type createUserState produces here.
	 */
	public EMOrgUserState getUserState() {
		return (EMOrgUserState)this.resolveUserState();
	}
	
	public boolean getCanAdmin() {
		return EMUserFileManager.canAdmin(this);
	}
	
	public static String externalSharingWhitelistKey 		= "externalSharingWhitelist";
	public static String externalSharingRestrictedKey  		= "externalSharingRestricted";
	public static String publicFileSharingDisabledKey		= "publicFileSharingDisabled";
	
	/**
	 * Writes only for admins, and only when the value differs, so unchanged values cause no
	 * property write. The requested value is returned even when nothing was written, so the return
	 * does not confirm the change.
	 */
	public boolean setExternalSharingRestricted(boolean f) {
		if ( this.getCanAdmin() && this.getExternalSharingRestricted() != f ) {
			this.setBoolProperty(externalSharingRestrictedKey, f, null);
		}
		return f;
	}
	public boolean getExternalSharingRestricted() {
		
		return this.resolveBoolForKey(externalSharingRestrictedKey);
	}
	public ArrayList setExternalSharingWhitelist(ArrayList whitelist) {
		
		// != compares list identity: passing back the same list instance skips the write, while a
		// different list with equal contents is still written.
		if ( this.getCanAdmin() && this.getExternalSharingWhitelist() != whitelist ) {
			this.setListOfStringsProperty(externalSharingWhitelistKey, whitelist, null);
		}
		return whitelist;
	}
	
	public ArrayList getExternalSharingWhitelist() {
		
		return this.resolveListForKey(externalSharingWhitelistKey);
	}
	
	public boolean setPublicFileSharingDisabled(boolean newState) {
		// Unlike the other setters, this one also requires an active subscription. It compares the
		// value first, so unchanged values skip the admin and subscription checks.
		if (this.getPublicFileSharingDisabled() != newState && EMUserFileManager.canAdmin(this) && EMPaywallManager.hasSubscription()) {
			this.setBoolProperty(publicFileSharingDisabledKey, newState, null);
		}
		return newState;
	}
	
	public boolean getPublicFileSharingDisabled() {
		return this.resolveBoolForKey(publicFileSharingDisabledKey);
	}

	public static String generalAIFeaturesDisabledKey = "generalAIFeaturesDisabled";
	public static String aIContextKey = "aiContext";

	public boolean setGeneralAIFeaturesDisabled(boolean value) {
		if (this.getCanAdmin() && this.getGeneralAIFeaturesDisabled() != value) {
			this.setBoolProperty(generalAIFeaturesDisabledKey, value, null);
		}
		return value;
	}

	public boolean getGeneralAIFeaturesDisabled() {
		return this.resolveBoolForKey(generalAIFeaturesDisabledKey);
	}

	public String setAIContext(String value) {
		// Unlike the boolean setters, this writes for any admin without comparing against the
		// stored context.
		if (this.getCanAdmin()) {
			this.setStringProperty(aIContextKey, value, null);
		}
		return value;
	}

	public String getAIContext() {
		return this.resolveStringForKey(aIContextKey);
	}
	
	/**
	 * The old name is ignored; the activity carries only the new name under the team-rename label.
	 */
	protected BackingStoreActivity resolveNameChangedActivity(String oldName, String newName) {
		return new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamNameChanged,
						EMLocalizationKeys.activityOrgRenamed, newName);
	}
	
	public void processFullGroups() {
		// Runs at most once per load. If the list yields no groups, _registeredGroupIds stays null
		// and a later call processes the list again.
		if ( _registeredGroupIds == null ) {
			EMGroupManager manager = EMGroupManager.manager();
			ArrayList fullGroups = this.resolveListForKey(DocumentLink.fullGroupsCollectionKey);
			for ( int i = 0; i < fullGroups.size(); ++i ) {
				CPJSONObject jsonObject = CPJSONObject.createFromJSONObject(fullGroups.get(i));
				EMGroupBase group = (EMGroupBase)manager.createDocument(jsonObject);
				// Records the id before registering the group, so unload can later remove one
				// reference per id.
				this.registerGroupId(group.getIdentifier());
				EMGroupBaseManager.register(group);
			}
		}
	}
	
	private void registerGroupId(String groupId) {
		if ( _registeredGroupIds == null ) {
			_registeredGroupIds = new ArrayList();
		}
		_registeredGroupIds.add(groupId);
	}
	
	public void unload() {
		super.unload();
		// After base unload, releases each recorded group reference, then clears the list so a
		// repeated unload does nothing.
		if ( _registeredGroupIds != null) {
			for ( int i = 0; i < _registeredGroupIds.size(); ++i ) {
				EMGroupManager.manager().removeReference((String)_registeredGroupIds.get(i));
			}
			_registeredGroupIds = null;
		}
	}
	
	// Organizations add no leave item to the overflow menu.
	protected void addLeaveOverflowItem(boolean isInAppMenu, ArrayList items) {
	}
	
}
