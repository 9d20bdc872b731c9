/*
 * Wraps a JSON backing store that describes a dashboard, folder, widget or repository entry, and
 * derives display data from it: a localized default name, creator and modifier members, dates, a
 * slash-joined path and a one-line details string. Which kind an entry is comes from its
 * identifier through RVNavigationConstants. Review state and organization placement come from
 * walking the parent paths returned by getValidPaths. Member objects and the non-shared parent id
 * are cached in fields on first read, and this class never resets those fields. When changes are
 * prepared, a missing certification is filled in with the none value.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public class RevealFile 
extends EMLinkedDocument
{
	public RevealFile(String contextId, CPJSONObject backingStore)
	{
		super(contextId, backingStore);
	}
	/**
	 * Builds the object with a null backing store; createNewBackingStoreObjectWithId uses this
	 * form and then sets only the identifier.
	 */
	public RevealFile(String contextId)
	{
		super(contextId, null);
	} 
	
	/**
	 * Filled by the first getCreatedBy call that finds createdByUserKey; it stays null while the
	 * key is absent, so later calls check the store again.
	 */
	EMMember _createdBy;
	public static String createdByUserKey = "createdByUser";
	
	/**
	 * Filled by getLastModifiedBy; when the key is absent, that getter returns the creator
	 * instead.
	 */
	EMMember _lastModifiedBy;
	public static String lastModifiedByKey = "modifiedByUser";
	
	/**
	 * Read from the literal key reviewRequestedByUser, which has no constant like the other member
	 * keys.
	 */
	EMMember _reviewRequestedBy;
	
	public static String lastModifiedDateKey = "modified";
	public static String createdDateKey = "created";
	/**
	 * Id of the first non-shared parent link, cached by getParentFolderId; once it is set, it
	 * takes precedence over the parentFolderId key.
	 */
	String _parentId;
	
	public static String titleKey = "title";
	public static String titleNameKey = "Title";
	
	public static String revealFileTypeKey = "type";
	
	/**
	 * Part keys that buildNamePartKeyForLink returns and resolveIdPart reads; FOLDER is also the
	 * type value that getDirectFolderIds matches in child JSON.
	 */
	public static String REPO = "root";
	public static String FOLDER = "folder";
	public static String DASHBOARD = "dashboard";
	public static String WIDGET = "widget";
	
	/**
	 * Values stored under the reviewStatus key; getIsPendingReview compares against
	 * reviewStatusPending.
	 */
	public static String reviewStatusRejected = "rejected";
	public static String reviewStatusPending = "pending";

	/**
	 * isSample compares the first parent link with sampleFolderId, and isSamplesTeam compares a
	 * team id with sampleTeamId.
	 */
	public static final String sampleTeamId = EMRevealFile.SampleTeamId;
	public static final String sampleFolderId = EMRevealFile.SampleFolderId;
	
	/**
	 * Checks run in a fixed order and the first match wins: an explicit defaultNameKey value, the
	 * rejected folder, a pending review folder, any other folder or the placeholder id, a pending
	 * review repo, and last a repo. The rejected and pending folder checks must come before the
	 * generic folder check, because getIsPendingReviewFolder also requires getIsFolder and would
	 * otherwise be hidden behind the section name.
	 */
	@Override
	public String getDefaultName()
	{
		if (this.containsKey(defaultNameKey))
		{
			return this.resolveStringForKey(defaultNameKey);
		}
		
		if (this.getIsRejectedFolder())
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.rejectedDashbordsSectionName);
		}
		if (this.getIsPendingReviewFolder())
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogPendingReviewDashboardsFolder);
		}
		
		// The placeholder identifier also gets the default section name, even when it is not a
		// folder.
		if (this.getIsFolder() || this.getIdentifier().equals(EMLinkedDocumentProviderUserState.KEY_PLACEHOLDER))
		{
			return EMLinkedDocumentManager.getDefaultSectionName();
		}
		
		// This check comes before getIsRepo, so a pending review repo gets its own label even if
		// RVNavigationConstants.isRepo also accepts its id.
		if (this.getIsPendingReviewRepo())
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogPendingReviewDashboardsList);
		}
		
		if (this.getIsRepo())
		{
			String docType;
			// A repo with no valid parent is treated as a user file and so ends at myDashboards.
			// Otherwise the parent's document type picks the label: for example, an org parent
			// gives orgDashboards, and an unknown or null type falls through to myDashboards.
			String firstValidParentId = this.getFirstValidParentId();
			if (firstValidParentId == null)
			{
				docType = DocumentLink.documentTypeUserFile;
			}
			else
			{
				docType = EMManager.docTypeForDocId(this.getContextId(), firstValidParentId);
			}
			if (docType != null)
			{
				if (docType.equals(DocumentLink.documentTypeOrg))
				{
					return NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgDashboards);
				}
				if (docType.equals(DocumentLink.documentTypeTeam))
				{
					return NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceDashboards);
				}
				if (docType.equals(DocumentLink.documentTypeProject))
				{
					return NativeEMLocalizeUtil.localize(EMLocalizationKeys.projectDashboards);
				}				
			}
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myDashboards);			
		}
		
		return super.getDefaultName();
	}
	 
	@Override
	protected String getNameKey()
	{
		return RevealFile.titleNameKey;
	}
	
	/**
	 * Anything that is not a widget, folder or repo is a dashboard; widgets and repos therefore
	 * report the Folder kind.
	 */
	@Override
	public String resolveKind()
	{
		return this.getIsDashboard() ? RevealFile.kindTypeDashboard : RevealFile.kindTypeFolder;
	}
	
	public static String kindTypeFolder = "Folder";
	public static String kindTypeDashboard = "Dashboard";
	
	/**
	 * Factory the base store uses to build a sibling of the same class in the same context; only
	 * the identifier is set, with no backing store.
	 */
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		RevealFile file = new RevealFile(this.getContextId());
		file.setIdentifier(id);
		return file;
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
	{
		return new RevealFile(this.getContextId(), backingStore);
	}
	
	/**
	 * Wraps the createdByUser JSON in a member once and caches it; returns null while the key is
	 * missing.
	 */
	@Override
	public EMMember getCreatedBy()
	{
		if (_createdBy == null && this.containsKey(RevealFile.createdByUserKey))
		{
			_createdBy = new EMMember(this.getContextId(), this.resolveJSONForKey(RevealFile.createdByUserKey));
		}
		return _createdBy;
	}

	/**
	 * Prefers the modifiedByUser member; without that key it returns getCreatedBy, so a file never
	 * modified reports its creator.
	 */
	public EMMember getLastModifiedBy()
	{
		if (_lastModifiedBy == null && this.containsKey(RevealFile.lastModifiedByKey))
		{
			_lastModifiedBy = new EMMember(this.getContextId(), this.resolveJSONForKey(RevealFile.lastModifiedByKey));
		}
		
		return _lastModifiedBy == null ? this.getCreatedBy() : _lastModifiedBy;
	}
	
	public EMMember getReviewRequestedBy()
	{
		if (_reviewRequestedBy == null && this.containsKey("reviewRequestedByUser"))
		{
			_reviewRequestedBy = new EMMember(this.getContextId(), this.resolveJSONForKey("reviewRequestedByUser"));
		}
		return _reviewRequestedBy;
	}

	/**
	 * Reads the stored value as local seconds; returns null when the created key is absent.
	 */
	public CPDateTime getCreated()
	{
		if (this.containsKey(RevealFile.createdDateKey))
		{
			return CPDateTime.createFromLocalSeconds(this.resolveLongForKey(createdDateKey));			
		}
		return null;
	}
	
	/**
	 * Falls back to getCreated, so the result is null only when neither date key is present.
	 */
	public CPDateTime getLastModifiedDate()
	{
		if (this.containsKey(RevealFile.lastModifiedDateKey))
		{
			return CPDateTime.createFromLocalSeconds(this.resolveLongForKey(RevealFile.lastModifiedDateKey));
		}
		
		return this.getCreated();
	}
	
	/**
	 * Uses the same modified-then-created fallback as getLastModifiedDate, but returns the raw
	 * seconds, and 0 instead of null when both keys are missing.
	 */
	public long getModifiedDateInSeconds()
	{
		if (this.containsKey(RevealFile.lastModifiedDateKey))
		{
			return this.resolveLongForKey(RevealFile.lastModifiedDateKey);
		}
		
		if (this.containsKey(RevealFile.createdDateKey))
		{
			return this.resolveLongForKey(RevealFile.createdDateKey);
		}
		
		return 0;
	}
	
	/**
	 * Writes the type under revealFileTypeKey and returns the argument unchanged.
	 */
	public String setFileType(String revealFileType)
	{
		this.setValueForKey(RevealFile.revealFileTypeKey, revealFileType);
		return revealFileType;
	}
	
	public String getFileType()
	{
		return this.resolveStringForKey(RevealFile.revealFileTypeKey);
	}
	
	/**
	 * Only the first parent link is checked; a file whose sample-folder link is not first is not
	 * reported as a sample.
	 */
	public boolean isSample()
	{
		if (this.getParentLinks().size() >= 1)
		{
			DocumentLink link = (DocumentLink)this.getParentLinks().get(0);
			return sampleFolderId.equals(link.getIdentifier());
		}
		
		return false;
	}
	
	/**
	 * A null team id gives false without any comparison.
	 */
	public static boolean isSamplesTeam(String teamId)
	{
		if (teamId != null)
		{
			return sampleTeamId.equals(teamId);
		}
		
		return false;
	}
	
	/**
	 * Cuts everything from the first dot and appends Z before parsing with the RFC 3339 pattern,
	 * so fractional seconds and any offset after them are dropped. Example: a value ending in
	 * 10:15:30.250+02:00 becomes 10:15:30Z. A null input gives null.
	 */
	public static Calendar parseDashboardModifiedOn(String updatedOnString)
	{
		if (updatedOnString != null)
		{
			int i = NativeStringUtility.indexOf(updatedOnString, ".");
			// i > 0 leaves the string unchanged both when it has no dot and when the dot is the
			// first character.
			if (i > 0)
			{
				updatedOnString = NativeStringUtility.substring(updatedOnString, 0, i) + "Z";
			}
			
			Calendar calendar = NativeDateUtility.parseString(updatedOnString, DateUtility.getRFC3339FormatString());
			return calendar;
		}
		
		return null;
	}

	public ArrayList getRevealFileIds()
	{
		return this.childDocumentIdsForKey(DocumentLink.revealFileIdCollectionKey);
	}
	
	/**
	 * Makes sure the file children are loaded, then keeps only entries whose type is FOLDER and
	 * whose parent is this document; folder entries that belong to another parent are skipped.
	 * Returns an empty list, never null, when there are no children.
	 */
	public ArrayList getDirectFolderIds()
	{
		this.ensureChildDocuments(DocumentLink.revealFileIdCollectionKey);
		ArrayList fileChildren = this.resolveChildDocumentsListForKey(DocumentLink.revealFileIdCollectionKey);
		if (fileChildren == null || fileChildren.size() == 0)
		{
			return new ArrayList();
		}
		
		ArrayList ids = new ArrayList();
		int count = fileChildren.size();
		for (int i = 0; i < count; i++)
		{
			CPJSONObject childJSON = CPJSONObject.createFromJSONObject(fileChildren.get(i));
			if (RevealFile.FOLDER.equals(childJSON.resolveStringForKey(revealFileTypeKey)))
			{
				RevealFile revealFile = new RevealFile(this.getContextId(), childJSON);
				// The parent found through the links is tried first; getParentFolderId also covers
				// links of any document type and the stored parentFolderId key.
				String parentId = revealFile.getParentFolderIdFromLinks();
				if (parentId == null)
				{
					parentId = revealFile.getParentFolderId();
				}
				if (parentId != null && parentId.equals(this.getIdentifier()))
				{
					ids.add(childJSON.resolveStringForKey("id"));
				}
			}
		}
		return ids; 
	}
	
	public ArrayList getRevealCatalogItemIds()
	{
		return this.childDocumentIdsForKey(DocumentLink.revealDataCatalogItemCollectionKey);		
	}
	
	/**
	 * Unlike getDirectFolderIds, this does not load the children first, and it returns null rather
	 * than an empty list when the collection is not resolved. Entries without an id are skipped.
	 */
	public ArrayList getRevealIds()
	{
		ArrayList children = this.resolveChildDocumentsListForKey(DocumentLink.revealFileIdCollectionKey);
		
		if (children == null)
		{
			return null;
		}
		
		ArrayList ids = new ArrayList();
		int count = children.size();
		for (int i = 0; i < count; i++)
		{		
			CPJSONObject childJSON = CPJSONObject.createFromJSONObject(children.get(i));
			String id = childJSON.resolveStringForKey(DocumentLink.iDKey);
			if (id != null)
			{
				ids.add(id);
			}
		}
		
		return ids;
	}
	
	
	/**
	 * Name for one path segment, tried in order: the current user's own user-file link becomes the
	 * localized myAnalytics label, then the link's own name, then the name from the manager for
	 * the link's document type, and finally an ellipsis.
	 */
	private 
	String resolveDocumentLinkNameForPath(DocumentLink link)
	{
		if (link.getDocumentType().equals(DocumentLink.documentTypeUserFile) && link.getIdentifier().equals(EMUserFileManager.userId(this.getContextId())))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics);
		}
		
		if (link.getName() != null)
		{
			return link.getName();
		}
		
		EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), link.getDocumentType());
		LinkedDocument doc = manager.getDocumentOrInfo(link.getIdentifier());
		if (doc.getName() != null)
		{
			return doc.getName();
		}
		else
		{
			return "...";
		}		
	}
	
	/**
	 * Uses only the first valid path and walks it from its last link to its first, so the
	 * outermost ancestor comes first. Example: a path of [folder, repo, org] renders as
	 * org/repo/folder. With no valid path, the result is the empty string.
	 */
	public String getRevealFilePath()
	{
		ArrayList validPaths = this.getValidPaths();
		if (validPaths == null || validPaths.size() == 0)
		{
			return "";
		}
		
		ArrayList firstValidPath = (ArrayList)validPaths.get(0);

		String rootString = "";		
		int count = firstValidPath.size();
		for (int i = count - 1; i >= 0; i--)
		{
			// Adds the separator before every segment except the first.
			if (rootString.length() > 0)
			{
				rootString = rootString + "/";
			}
			
			DocumentLink link = (DocumentLink)firstValidPath.get(i);
			rootString = rootString + this.resolveDocumentLinkNameForPath(link);
		}
		
		return rootString;
	}
	
	/**
	 * Samples get an empty string. Otherwise the result joins the modified date and the modifier's
	 * name with a bullet; both values can fall back to the created date and the creator. The
	 * bullet appears only when both parts exist, a single part is returned alone, and with neither
	 * part the result is empty.
	 */
	public String getFileDetails()
	{
		if (this.isSample())
		{
			return "";
		}
		
		EMMember member = this.getLastModifiedBy();
		String mainDetails = "";
		CPDateTime lastModifiedDate = this.getLastModifiedDate();
		if (lastModifiedDate != null)
		{
			mainDetails = lastModifiedDate.getDisplayDate(false);
		}
		if (member != null && member.getName() != null && member.getName().length() > 0)
		{
			return mainDetails + (lastModifiedDate != null ? "  \u2022  " : "") + member.getName();
		}
		else
		{
			return mainDetails;
		}
	}

	public 
	boolean getIsFolder()
	{
		return RVNavigationConstants.isFolder(this.getIdentifier());
	}

	public 
	boolean getIsWidget()
	{
		return RVNavigationConstants.isWidget(this.getIdentifier());
	}

	public 
	boolean getIsRepo()
	{
		return RVNavigationConstants.isRepo(this.getIdentifier());
	}
	
	public boolean getIsPendingReviewRepo()
	{
		return RVNavigationConstants.isPendingReviewRepo(this.getIdentifier());
	}
	
	public boolean getIsRejectedFolder()
	{
		return RVNavigationConstants.isRejectedFolder(this.getIdentifier());
	}
	
	/**
	 * True for a folder that has a valid path in which a pending review repo directly precedes the
	 * user's organization link, unless the folder is the rejected folder.
	 */
	public boolean getIsPendingReviewFolder()
	{
		return this.getIsFolder() && this.isUnderOrganizationAndRepo(true) && !this.getIsRejectedFolder();
	}
	
	/**
	 * Dashboard is the default kind: any identifier that matches none of the widget, folder or
	 * repo tests.
	 */
	public 
	boolean getIsDashboard()
	{
		return !RVNavigationConstants.isWidget(this.getIdentifier()) && 
				!RVNavigationConstants.isFolder(this.getIdentifier()) && 
				!RVNavigationConstants.isRepo(this.getIdentifier());
	}

	public static String aICompletedStatus = "completed";
	public static String aIGeneratingStatus = "generating";
	public static String aIPendingStatus = "pending";
	public static String aIErrorStatus = "error";
	public static String aIQueueStatus = "queue";

	public static String certificationKey = "certification";

	/**
	 * Returns getAIStatusText only for gold-certified dashboards in apps that report chat support,
	 * and only when AI is not explicitly disabled; a null disabled flag counts as enabled. In
	 * every other case the result is null.
	 */
	public String resolveAIStatusText()
	{
		if (this.getShowAIDisabledUI() && CPStringUtility.areStringsEqual(this.getCertification(), RVCertificationHelper.CERTIFICATION_ID_GOLD))
		{
			Boolean isAIDisabled = this.getIsAIDisabled();
			if (NativeNullableUtility.isNullBool(isAIDisabled) || !NativeNullableUtility.unwrapBool(isAIDisabled) )
			{
				return this.getAIStatusText();
			}
		}
		return null;
	}
	public com.lorvotor.controls.CPDateTime getAIStatusModifiedDate(){ return null; }
	public String getAIStatusText(){ return null; }
	public Boolean getIsAIDisabled(){ return null; }
	public void setIsAIDisabled(Boolean value){}

	/**
	 * Needs both a dashboard identifier and the chat-support flag from this context's app info.
	 */
	public boolean getShowAIDisabledUI()
	{
		return this.getIsDashboard() && EMApplicationInfo.appInfo(this.getContextId()).getSupportsEmilyChat();
	}

	/**
	 * Uses the REPO part key, the same key buildNamePartKeyForLink returns for repo links.
	 */
	public String getRepoIdFromPath()
	{
		return this.resolveIdPart(REPO);
	}

	public String getSectionIdFromPath()
	{
		return this.resolveIdPart(FOLDER);
	}

	public String setDescriptionText(String value)
	{
		this.setStringProperty(DashboardDocument.descriptionKey, value, null);
		return value;
	}

	public String getDescriptionText()
	{
		return this.resolveStringForKey(DashboardDocument.descriptionKey);
	}
	
	/**
	 * Writes the none certification only when no certification key is stored, so an existing value
	 * is left as it is.
	 */
	public 
	void ensureCertification()
	{
		if (!this.containsKey(DashboardDocument.certificationKey))
		{
			this.setCertification(RVCertificationHelper.CERTIFICATION_ID_NONE);
		}
	} 
	
	/**
	 * Base preparation runs first, and then a certification is added, so the prepared document
	 * always holds an explicit one.
	 */
	@Override
	public void prepareDocumentWithChanges()
	{
		super.prepareDocumentWithChanges();
		
		this.ensureCertification();
	}
	
	

	public String setCertification(String value)
	{
		this.setStringProperty(RevealFile.certificationKey, value, null);
		return value;
	}

	/**
	 * When the key is missing, the helper's default certification is returned instead of null.
	 */
	public 
	String getCertification()
	{
		String certification;
		if (this.containsKey(RevealFile.certificationKey))
		{
			certification = this.resolveStringForKey(RevealFile.certificationKey);
		}
		else
		{
			certification = RVCertificationHelper.getDefaultCertification();
		}

		return certification;
	}
	
	protected 
	String getFallbackDocType()
	{
		return DocumentLink.documentTypeDashboardFile; 
	}

	/**
	 * True when the Title key or defaultNameKey holds a string; the localized fallbacks of
	 * getDefaultName are not considered.
	 */
	public boolean hasRevealName()
	{
		return this.resolveStringForKey(this.getNameKey()) != null || this.resolveStringForKey(defaultNameKey) != null;
	}

	/**
	 * Repo and folder links get the REPO and FOLDER part keys; all other links use the base
	 * class's naming.
	 */
	protected 
	String buildNamePartKeyForLink(DocumentLink link)
	{
		if (RVNavigationConstants.isRepo(link.getIdentifier()))
		{
			return RevealFile.REPO;
		}
		else if (RVNavigationConstants.isFolder(link.getIdentifier()))
		{
			return RevealFile.FOLDER;
		}
		
		return super.buildNamePartKeyForLink(link);
	}
	
	public 
	boolean getIsUnderOrgRepo()
	{
		return isUnderOrganizationAndRepo(false);
	}
	
	/**
	 * Scans every valid path for the current user's organization link. A match counts only when
	 * the link just before it is a dashboard-file repo, and, with the flag set, a pending review
	 * repo. Example: in [folder, repo, org], the org is at index 2 and the repo at index 1, so the
	 * check passes. Without an org id or any valid paths, the result is false.
	 */
	private
	boolean isUnderOrganizationAndRepo(boolean onlyUnderPendingReviewRepo)
	{
		String orgId = EMUserFile.resolveOrgId(this.getContextId());
		if (orgId == null)
		{
		    return false;
		}
		ArrayList validPaths = this.getValidPaths();
		int count = validPaths == null ? 0 : validPaths.size();
		for (int i = 0; i < count; i++)
		{
			ArrayList path = (ArrayList)validPaths.get(i);
			int pathCount = path.size();
			for (int j = 0; j < pathCount; j++)
			{
				DocumentLink orgLink = (DocumentLink)path.get(j);
				if (orgLink.getIdentifier().equals(orgId) && orgLink.getDocumentType().equals(DocumentLink.documentTypeOrg))
				{
					// An org link at index 0 has no preceding link to test, so it never matches.
					if (j > 0)
					{
						DocumentLink repoLink = (DocumentLink)path.get(j - 1);
						if (repoLink.getDocumentType().equals(DocumentLink.documentTypeDashboardFile) && RVNavigationConstants.isRepo(repoLink.getIdentifier()))
						{
							if (!onlyUnderPendingReviewRepo || RVNavigationConstants.isPendingReviewRepo(repoLink.getIdentifier()))
							{
								return true;							
							}						
						}
					}
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Requires both a place under the organization's pending review repo and a stored reviewStatus
	 * of pending.
	 */
	public boolean getIsPendingReview()
	{
		if (!this.isUnderOrganizationAndRepo(true))
		{
			return false;
		}
		
		return CPStringUtility.areStringsEqual(this.getReviewStatus(), RevealFile.reviewStatusPending);
	}
	
	public String getPendingReviewComment()
	{
		return this.resolveStringForKey("pendingReviewComment");
	}

	public String setPendingReviewComment(String value)
	{
		this.setStringProperty("pendingReviewComment", value, null);
		return value;
	}
	
	public String getReviewStatus()
	{
		return this.resolveStringForKey("reviewStatus");
	}
	
	public String setReviewStatus(String value)
	{
		this.setStringProperty("reviewStatus", value, null);
		return value;
	}
	
	/**
	 * Caches the id of the first non-shared parent link. If there is no such link, the cache stays
	 * null, the parentFolderId key is returned, and the links are scanned again on every call.
	 */
	public String getParentFolderId()
	{
		if (this._parentId == null)
		{
			ArrayList parentIds = this.getParentLinks();
			if (parentIds != null)
			{
				for (int i = 0; i < parentIds.size(); i++)
				{
					DocumentLink link = (DocumentLink)parentIds.get(i);
					if (!link.getShared())
					{
						this._parentId = link.getIdentifier();
						break;
					}
				}
			}
		}
		
		return this._parentId != null ? this._parentId : this.resolveStringForKey("parentFolderId");
	}
	
	/**
	 * Scans all links, not just parent links, and accepts only parent-type, dashboard-file,
	 * non-shared ones; returns the first such id or null. Unlike getParentFolderId, the result is
	 * not cached.
	 */
	public String getParentFolderIdFromLinks()
	{
		int count = this.getLinks() == null ? 0 : this.getLinks().size();
		for (int i = 0; i < count; i++)
		{
			DocumentLink link = (DocumentLink)this.getLinks().get(i);
			if (link.getLinkType().equals(DocumentLink.linkTypeParent) && link.getDocumentType().equals(DocumentLink.documentTypeDashboardFile))
			{
				if (!link.getShared())
				{
					return link.getIdentifier();
				}
			}
		}

		return null;
	}

	@Override
	protected 
	EMUserStateBase createUserState(CPJSONObject backingStore, LinkedDocument sibling)
	{
		return new RevealFileUserState(this.getContextId(), backingStore, sibling);
	}
}
