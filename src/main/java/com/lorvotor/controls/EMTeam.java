/*
 * Team workspace document that turns a three-way privacy level into two stored boolean flags and
 * reads the level back from them. It also lists the member-visible project ids it contains and
 * adds a new-workspace action to its manage popup. setPrivacyLevel writes inviteOnly and hidden
 * and records an activity entry. getPrivacyLevel and canAddMyselfDirectly derive from those same
 * flags, so the flags are the only stored form of the level.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTeam extends EMWorkspaceBase {
	public static String privateTeam = "PrivateTeam";
	public static String publicTeam = "PublicTeam";
	public static String restrictedTeam = "RestrictedTeam";
	public static String restrictOrgMembersKey = "restrict";

	public static int teamNameCharacterLimit = 100;
	
	public EMTeam(CPJSONObject json) {
		super(json);
	}
	
	public EMTeam() {
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
		return new EMTeam(json);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		return create(identifier);
	}

	@Override
	protected String getFallbackDocType() {
		return DocumentLink.documentTypeTeam;
	}

	/**
	 * This static factory is also used by createNewBackingStoreObjectWithId, so both paths produce
	 * an empty team carrying only its identifier.
	 */
	public static EMTeam create(String identifier) {
		EMTeam res = new EMTeam();
		res.setIdentifier(identifier);
		
		return res;
	}
	
	/**
	 * Depends only on the application-wide setting, not on this team's data.
	 */
	public boolean getSupportsProjects() {
		if (EMApplication.getAppInfo().getSupportsWorkspaces()) {
			return true;
		}
		
		return false;
	}
	
	public int getColor() {
		return ThemeManager.theme().getColors()[0];
	}
	
	public static int resolveTitleColor(int color) { 
		return ColorUtility.resolveForgroundColorForColor(color);
	}
	
	/**
	 * Returns an empty list, never null, when the team has no workspace ids or projects are
	 * unsupported. Ids whose document is not loaded, or whose membership check fails, are skipped.
	 * The remaining ids keep their stored order.
	 */
	public ArrayList resolveProjectIds() {
		ArrayList workspaceIds = this.getWorkspaceIds();
		ArrayList res = new ArrayList();
		
		if (workspaceIds != null && workspaceIds.size() > 0 && this.getSupportsProjects()) {
			for (int i = 0; i < workspaceIds.size(); i++) {
				String workspaceId = (String)workspaceIds.get(i);
				EMWorkspaceBase workspaceDoc = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(workspaceId);
				if (workspaceDoc != null) {
					if (workspaceDoc.getAmIMember()) {
						res.add(workspaceId);
					}
				}
			}
		}
		 
		return res;
	}

	@Override
	protected EMUserStateBase createUserState(CPJSONObject json, LinkedDocument parentDoc) {
		return new EMTeamUserState(json, parentDoc);
	}
	
	public EMTeamUserState getUserState() {
		return (EMTeamUserState)this.resolveUserState();
	}

	public String setProduct(String product) {
		this.setValueForKey("product", product);
		return product;
	}

	public String getProduct() {
		return this.resolveStringForKey("product");
	}
	
	public boolean setInviteOnly(boolean inviteOnly) {
		this.setBoolProperty("inviteOnly", inviteOnly, null);
		return inviteOnly;
	}

	public boolean getInviteOnly() {
		return this.resolveBoolForKey("inviteOnly");
	}
	
	public boolean setHidden(boolean hidden) {
		this.setBoolProperty("hidden", hidden, null);
		return hidden;
	}
	
	public boolean getHidden() {
		return this.resolveBoolForKey("hidden");
	}
	
	/**
	 * Mapping: public clears both flags, restricted sets only inviteOnly, and private sets both.
	 * An unrecognized value changes neither flag but still records a ledger entry, with a null
	 * localization key.
	 */
	public String setPrivacyLevel(String privacyLevel) {
		String localizedStrKey = null;
		
		if (EMTeam.publicTeam.equals(privacyLevel)) {
			this.setInviteOnly(false);
			this.setHidden(false);
			localizedStrKey = EMLocalizationKeys.activityWorkspacePrivacyLevelPublic;
		}
		else if (EMTeam.restrictedTeam.equals(privacyLevel)) {
			this.setInviteOnly(true);
			this.setHidden(false);
			localizedStrKey = EMLocalizationKeys.activityWorkspacePrivacyLevelRestricted;
		}
		else if (EMTeam.privateTeam.equals(privacyLevel)) {
			this.setInviteOnly(true);
			this.setHidden(true);
			localizedStrKey = EMLocalizationKeys.activityWorkspacePrivacyLevelPrivate;
		}
		
		this.addToLedger("privacyLevel", new BackingStoreActivity(EMGoogleAnalyticsConstants.labelPrivacyLevel + privacyLevel, localizedStrKey));
		return privacyLevel;
	}
	
	/**
	 * Reverses setPrivacyLevel's mapping. The one combination that method never writes, hidden
	 * without inviteOnly, reaches the final return and reads as public.
	 */
	public String getPrivacyLevel() {
		if (!this.getHidden() && !this.getInviteOnly()) {
			return EMTeam.publicTeam;
		}
		else if (this.getInviteOnly() && !this.getHidden()) {
			return EMTeam.restrictedTeam;
		}
		else if (this.getInviteOnly() && this.getHidden()) {
			return EMTeam.privateTeam;
		}
		
		// by default return EMTeam.publicTeam
		return EMTeam.publicTeam;
	}
	
	@Override
	protected void addOverflowItemsInManageArea(boolean isSideBarStylePopup, final ArrayList items) {
		super.addOverflowItemsInManageArea(isSideBarStylePopup, items);

		// Only the sidebar-style popup gets this item, and only when the application supports
		// workspaces. Selecting it opens workspace creation under this team's id.
		if (isSideBarStylePopup && EMApplication.getAppInfo().getSupportsWorkspaces()) {
			CPPopupListItem item = new CPPopupListItem(EMIcons.icons().getPlusIcon(), EMProjectManager.manager().resolveStringForType(EMLocalizationKeys.newWorkspace, false), null, new CancellableObjectBlock() {
				@Override
				public boolean invoke(Object object) {
					addWorkspace();
					return true;
				}
			});
			items.add(item);
		}
	}

	@Override
	protected boolean canAddMyselfDirectly() {
		return CPStringUtility.areStringsEqual(this.getPrivacyLevel(), EMTeam.publicTeam);
	}

	private void addWorkspace() {
		EMWorkspaceConfigView.createWorkspace(this.getIdentifier(), null);
	}
	
	@Override
	protected boolean getIncludeOrgInNamedPath() {
		return true;
	}
}
