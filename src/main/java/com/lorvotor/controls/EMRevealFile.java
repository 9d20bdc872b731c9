/*
 * Models a dashboard file, folder or repository node as a JSON-backed document, with lazily built
 * member objects, date fallbacks and folder-tree queries. EMRevealFileManager classifies each item
 * as a folder, repository or dashboard from its identifier alone. That classification drives
 * resolveKind, getDefaultName and buildNamePartKeyForLink. Parent relations come from document
 * links and valid paths. isUnderOrganizationAndRepo walks those paths to decide whether the item
 * sits under the current organization's repository. Factory overrides let the base class create
 * instances of this type from JSON or from an identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public class EMRevealFile extends RevealFile
{

	/**
	 * Team identifier that isSamplesTeam compares against.
	 */
	public static final String SampleTeamId = "u_05bbcfdf-5c09-4218-896d-313c6263de3a_ws";
	/**
	 * Folder identifier that isSample compares against the first parent link.
	 */
	public static final String SampleFolderId = "u_7602f348-30c9-4b22-83a9-d8d7fe913a67_f";

	/**
	 * Serves two roles: the "type" value that marks folder children in getDirectFolderIds, and the
	 * name part key used by buildNamePartKeyForLink and getSectionIdFromPath.
	 */
	public static String FOLDER = "folder";

	public static String  DASHBOARD = "dashboard";
	public static String kindTypeFolder = "Folder";
	public static String titleKey = "Title";
	/**
	 * Both date keys hold seconds, which are converted with createFromLocalSeconds.
	 */
	public static String createdDateKey = "created";
	public static String lastModifiedDateKey = "modified";
	/**
	 * Name part key given to repository links by buildNamePartKeyForLink and read back by
	 * getRepoIdFromPath.
	 */
	public static String REPO = "root";

	public static String reviewStatusPending = "pending";
	public static String reviewStatusRejected = "rejected";
	public static String kindTypeDashboard = "Dashboard";

	public EMRevealFile(CPJSONObject jsonObject) {
		super (null, jsonObject);	
	}
	
	public EMRevealFile()
	{
		// The cast selects the base constructor overload that takes a String.
		super((String) null);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new EMRevealFile(jsonObject);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Built empty, with only the identifier set afterwards.
		EMRevealFile f = new EMRevealFile();
		f.setIdentifier(identifier);
		return f;
	}

    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }

	/**
	 * The three member fields are built on first access from their JSON keys and are not cleared
	 * anywhere in this class, so later changes to those keys are not reflected here.
	 */
	EMMember _createdBy;

    EMMember _lastModifiedBy;

    EMMember _reviewRequestedBy;

    public EMMember getLastModifiedBy()
	{
		if (_lastModifiedBy == null && containsKey("modifiedByUser"))
			_lastModifiedBy = new EMMember(resolveJSONForKey("modifiedByUser"));
		// With no "modifiedByUser" entry, the creator is returned instead, so the result is null
		// only when neither key is present.
		return _lastModifiedBy == null ? getCreatedBy() : _lastModifiedBy;
	}

    @Override
    public EMMember getCreatedBy()
    {
        if (_createdBy == null && containsKey("createdByUser")) {
            _createdBy = new EMMember(resolveJSONForKey("createdByUser"));
        }

        return _createdBy;
    }

	public EMMember getReviewRequestedBy() {
		if (_reviewRequestedBy == null && containsKey("reviewRequestedByUser")) {
			_reviewRequestedBy = new EMMember(resolveJSONForKey("reviewRequestedByUser"));
		}
		return _reviewRequestedBy;
	}

    /**
     * Returns the given value so the setter can be used in expressions.
     */
    public String setFileType( String value)
	{
		setValueForKey("type", value);
		return value;
	}


	public String getFileType()
	{
		return resolveStringForKey("type");
	}


    /**
     * The folder, repository and rejected checks all classify by identifier only, through
     * EMRevealFileManager.
     */
    public boolean getIsFolder()
    {
        return EMRevealFileManager.isFolder(this.getIdentifier());
    }

    public boolean getIsRepo()
    {
        return EMRevealFileManager.isRepo(this.getIdentifier());
    }

    public boolean getIsPendingReviewRepo()
    {
        return EMRevealFileManager.isPendingReviewRepo(this.getIdentifier());
    }

    public boolean getIsRejectedFolder()
    {
        return EMRevealFileManager.isRejectedFolder(this.getIdentifier());
    }

    public boolean getIsPendingReviewFolder() {
        // A pending-review folder is a folder reached through the organization's pending-review
        // repository that is not the rejected folder.
        return getIsFolder() && isUnderOrganizationAndRepo(true) && !getIsRejectedFolder();
    }

    public boolean getIsDashboard()
    {
        // Anything not classified as a folder or repository counts as a dashboard.
        return !EMRevealFileManager.isFolder(this.getIdentifier()) && !EMRevealFileManager.isRepo(this.getIdentifier());
    }

    public ArrayList getRevealIds()
    {
        ArrayList ids = null;
        ArrayList<Object> array = this.resolveChildDocumentsListForKey(DocumentLink.revealFileIdCollectionKey);

        // A missing child list gives null here, whereas getDirectFolderIds returns an empty list.
        // Entries without an id are skipped.
        if (array == null) return null;

        ids = new ArrayList();
        int len = array.size();

        for (int i = 0; i < len; i++)
        {
            CPJSONObject json = CPJSONObject.createFromJSONObject(array.get(i));
            String identifier = json.resolveStringForKey(DocumentLink.iDKey);

            if (identifier != null)
            {
                ids.add(identifier);
            }
        }

        return ids;
    }

	@Override
	public String resolveKind() {
        // Repositories and folders are both reported as the folder kind.
        if (this.getIsDashboard())
            return kindTypeDashboard;
        else
            return kindTypeFolder;
	}

    public CPDateTime getCreated()
    {
        if (containsKey(createdDateKey)) {
            long created = resolveLongForKey(createdDateKey);
            return CPDateTime.createFromLocalSeconds(created);
        }
        return null;
    }

    /**
     * Falls back to the created date, so the result is null only when both keys are absent.
     */
    public CPDateTime getLastModifiedDate()
    {
        if (containsKey(lastModifiedDateKey)) {
            long modified = resolveLongForKey(lastModifiedDateKey);
            return CPDateTime.createFromLocalSeconds(modified);
        }
        return getCreated();
    }

    /**
     * Uses the same fallback as getLastModifiedDate but returns raw seconds. For example, with
     * only created=1000 stored it gives 1000, and with neither key it gives 0.
     */
    public long getModifiedDateInSeconds() {
        if (containsKey(lastModifiedDateKey)) {
            long modified = resolveLongForKey(lastModifiedDateKey);
            return modified;
        }
        if (containsKey(createdDateKey)) {
            return resolveLongForKey(createdDateKey);
        }

        return 0;
    }

    public boolean isSample()
    {
        // Only the first parent link is checked.
        if (this.getParentLinks().size() >= 1) {
            return SampleFolderId.equals(((DocumentLink)this.getParentLinks().get(0)).getIdentifier());
        }

        return false;
    }

    public static boolean isSamplesTeam(String teamId)
    {
        return teamId != null ? SampleTeamId.equals(teamId) : false;
    }

	/**
	 * Everything from the first "." onward is replaced by "Z", which drops fractional seconds and
	 * anything after them, including an offset, so the rest is read as UTC by the RFC 3339 format.
	 * A "." at index 0 leaves the string unchanged. A null input gives null.
	 */
	public static Calendar parseDashboardModifiedOn(String dateString)
	 {
        if (dateString != null) {
            int index = NativeStringUtility.indexOf(dateString, ".");
            if (index > 0)
                dateString = NativeStringUtility.substring(dateString, 0, index) + "Z";

            return NativeDateUtility.parseString(dateString, DateUtility.getRFC3339FormatString());
        }

        return null;
     }

    public ArrayList getRevealFileIds()
    {
        return childDocumentIdsForKey(DocumentLink.revealFileIdCollectionKey);
    }

	public ArrayList getDirectFolderIds()
	{
		this.ensureChildDocuments(DocumentLink.revealFileIdCollectionKey);
		ArrayList items = this.resolveChildDocumentsListForKey(
				DocumentLink.revealFileIdCollectionKey);
		if (items == null || items.size() == 0) {
			return new ArrayList();
		} else {
			ArrayList ids = new ArrayList();
			int count = items.size();

			for (int i = 0; i < count; i++) {
				Object obj = items.get(i);
				CPJSONObject childDocument = CPJSONObject.createFromJSONObject(obj);
				// Only folder-typed children are considered. Each child's parent is taken from its
				// non-shared parent link first, then from getParentFolderId, and the child is kept
				// only when that parent is this item.
				if (this.FOLDER.equals(childDocument.resolveStringForKey("type"))) {
					EMRevealFile file = new EMRevealFile(childDocument);
                    String folderId = file.getParentFolderIdFromLinks();
                    if (folderId == null) {
                        folderId = file.getParentFolderId();
                    }

					if (folderId != null && folderId.equals(this.getIdentifier())) {
						ids.add(childDocument.resolveStringForKey("id"));
					}
				}
			}
			return ids;
		}
	}

    public ArrayList getRevealCatalogItemIds()
    {
        return childDocumentIdsForKey(DocumentLink.revealDataCatalogItemCollectionKey);
    }

    /**
     * Sample files give an empty string. Otherwise the result is "date  •  name", or just the date
     * when there is no name. With no date, the separator is omitted, so the result is the name
     * alone or "".
     */
    public String getFileDetails()
    {
        boolean isSample = this.isSample();
        String fileDetail = "";

        if (!isSample) {
            CPDateTime lastModifiedDate = getLastModifiedDate();
            String modifiedDate;

            if (lastModifiedDate != null) {
                modifiedDate = lastModifiedDate.getDisplayDate(false);
            }else {
                modifiedDate = "";
            }

            if (getLastModifiedBy() != null && getLastModifiedBy().getName() != null && getLastModifiedBy().getName().length() > 0) {
                fileDetail = modifiedDate + (lastModifiedDate != null ? "  \u2022  " : "") + getLastModifiedBy().getName();
            }
            else {
                fileDetail = modifiedDate;
            }
        }

        return fileDetail;
    }

	@Override
    public String getDefaultName()
    {
		// A stored default name wins. Otherwise the checks run in this order and the first match
		// chooses the label. The rejected and pending-review folders are tested before the generic
		// folder case because they are folders too.
		if (containsKey(defaultNameKey))	{
			return  resolveStringForKey(defaultNameKey);
        } else if (this.getIsRejectedFolder()) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.rejectedDashbordsSectionName);
        } else if (this.getIsPendingReviewFolder()) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogPendingReviewDashboardsFolder);
		} else if (this.getIsFolder()) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section) + " 1";
		} else if (this.getIsPendingReviewRepo()) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogPendingReviewDashboardsList);
		}else if (this.getIsRepo()) {
			String parentId = getFirstValidParentId();
			// A repository with no valid parent is treated as a user file. That case, a null doc
			// type and any unmatched type all fall through to the "my dashboards" label.
			String docType = parentId == null ? DocumentLink.documentTypeUserFile : EMManager.docTypeForDocId(parentId);
			if (docType != null) {
				if (docType.equals(DocumentLink.documentTypeOrg)) {
					return NativeEMLocalizeUtil.localize(EMLocalizationKeys.orgDashboards);
				} else if (docType.equals(DocumentLink.documentTypeTeam)) {
                    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceDashboards);
                } else if (docType.equals(DocumentLink.documentTypeProject)) {
                    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.projectDashboards);
                }
			}

			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myDashboards);
		} else {
            return super.getDefaultName();
        }

	}

    /**
     * Returns the first link that is a parent link to a dashboard file and not shared, or null if
     * no link qualifies or there are no links.
     */
    public String getParentFolderIdFromLinks()
	{
		int linkCount = (this.getLinks() == null ? 0 : this.getLinks().size());
		for (int i = 0; i < linkCount; i++) {
			DocumentLink link = (DocumentLink)this.getLinks().get(i);
			if (link.getLinkType().equals(DocumentLink.linkTypeParent) && link.getDocumentType().equals(DocumentLink.documentTypeDashboardFile) && !link.getShared()) {
				return link.getIdentifier();
			}
		}
		return null;
	}

    public String getParentFolderId()
    {
        // The stored "parentFolderId" takes precedence. Only without it is the first parent link
        // used, whatever document type that link has.
        String folderId = resolveStringForKey("parentFolderId");
        if (folderId == null && getParentLinks() != null && getParentLinks().size() > 0) {
            folderId = ((DocumentLink)getParentLinks().get(0)).getIdentifier();
        }

        return folderId;
     }

    public String setPendingReviewComment(String value)
    {
        setStringProperty("pendingReviewComment", value, null);
        return value;
    }

    public String getPendingReviewComment()
    {
        return resolveStringForKey("pendingReviewComment");
    }


	public String setReviewStatus(String value)
	{
		setStringProperty("reviewStatus", value, null);
		return value;
	}

    public String getReviewStatus()
    {
        return resolveStringForKey("reviewStatus");
    }

    /**Returns value by checking all folder(s) hierarchy and verify that top level item is Our Org.*/
    public boolean getIsUnderOrgRepo() {
        return isUnderOrganizationAndRepo(false);
    }

    /**
     * Returns false when no organization id resolves. A path qualifies when it has the
     * organization link at some index j > 0 and the link at j-1 is a dashboard-file repository. If
     * mustBePendingReview is true, that repository must also be the pending-review one. For
     * example, path [folder, repo, org] matches at j=2. An organization link at index 0 never
     * matches.
     */
    private boolean isUnderOrganizationAndRepo(boolean mustBePendingReview) {
        String orgId = EMUserFile.resolveOrgId();
        if (orgId == null) {
            return false;
        }

        ArrayList paths = this.getValidPaths();
        int pathCount = paths == null ? 0 : paths.size();

        for (int i = 0; i < pathCount; i++) {
            ArrayList path = (ArrayList)paths.get(i);
            int linkCount = path.size();

            for (int j = 0; j < linkCount; j++) {
                DocumentLink link = (DocumentLink)path.get(j);

                if (link.getIdentifier().equals(orgId) && link.getDocumentType().equals(DocumentLink.documentTypeOrg)) {
                    if (j > 0) {
                        DocumentLink nextLink = (DocumentLink)path.get(j - 1);
                        if (nextLink.getDocumentType().equals(DocumentLink.documentTypeDashboardFile)) {
                            if (EMRevealFileManager.isRepo(nextLink.getIdentifier())) {
                                if (!mustBePendingReview || EMRevealFileManager.isPendingReviewRepo(nextLink.getIdentifier())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

	/**Returns pending review state with checking folder(s) hierarchy and verify that top level item is Our Org.*/
	public boolean getIsPendingReview() {
		// Both conditions must hold: the item sits under the pending-review repository, and its
		// status equals "pending".
		boolean isUnderOrg = isUnderOrganizationAndRepo(true);
		if (!isUnderOrg)
			return false;
		return CPStringUtility.areStringsEqual(getReviewStatus(), EMRevealFile.reviewStatusPending);
	}

    @Override
    protected EMUserStateBase createUserState(CPJSONObject jsonObject, LinkedDocument document)
    {
        return new EMRevealFileUserState(jsonObject, document);
    }

    /**
     * Finds the path part that buildNamePartKeyForLink keyed as REPO. getSectionIdFromPath does
     * the same for FOLDER.
     */
    public String getRepoIdFromPath() {
        return resolveIdPart(this.REPO);
    }

    public String getSectionIdFromPath() {
        return resolveIdPart(this.FOLDER);
    }

    /**
     * Repo and folder links are keyed REPO and FOLDER so that getRepoIdFromPath and
     * getSectionIdFromPath can find them; other links use the base key.
     */
    @Override
    protected String buildNamePartKeyForLink(DocumentLink link)
    {
        String namePartKey = null;
        if (EMRevealFileManager.isRepo(link.getIdentifier())) {
            namePartKey = this.REPO;
        }else if (EMRevealFileManager.isFolder(link.getIdentifier())) {
            namePartKey = this.FOLDER;
        }else  {
            namePartKey = super.buildNamePartKeyForLink(link);
        }

        return namePartKey;
    }

    public boolean hasRevealName()
    {
        // True when either the "Title" value or the default name is stored.
        return resolveStringForKey(getNameKey()) != null || resolveStringForKey(defaultNameKey) != null;
    }

	@Override
    protected String getNameKey()
    {
		// Matches titleKey.
		return "Title";
	}
}
