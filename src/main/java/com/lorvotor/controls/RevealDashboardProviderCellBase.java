/*
 * Supplies the dashboard-specific behavior for cells that show a linked document. It adds edit,
 * favorite, properties, move, move-to-data-catalog and copy-and-edit entries to the overflow
 * menus, and it sends opening a cell either to a selection callback or to normal navigation. Menu
 * entries are added only when the cell's document is a DashboardDocument, and each entry's
 * callback reads the cell's document and provider when it runs, not when the menu is filled.
 * Navigation pushes a dashboard path built from a team id or the user's own file id. A copy is
 * saved as a recovery backup under the shared new-dashboard id before its edit path is pushed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Abstract base for dashboard cells. updateUI casts every document it receives to EMRevealFile, so
 * the documents shown must be of that type.
 */
public abstract class RevealDashboardProviderCellBase extends EMLinkedDocumentProviderCellBase {

    private static ILogger logger = LoggerFactory.getInstance().getLogger("RevealDashboardProviderCellBase");

    public RevealDashboardProviderCellBase(String itemStyle, String identifier) {
        super(itemStyle, identifier);
    }

    @Override
    protected String getFallbackDocType() {
        return DocumentLink.documentTypeDashboardFile;
    }

    @Override
	protected boolean getCanDragForProvider() {
		return super.getCanDragForProvider();
	}

	@Override
	public Object resolveDropContent(String htmlComponent) {
        // With no provider this method returns null, and the base resolution is skipped.
        if (getDocumentProvider() == null) return null;
        return super.resolveDropContent(htmlComponent);
	}
	
    @Override
    protected void fillEditOverflowItems(final CPViewBase relView, final ArrayList items) {

        super.fillEditOverflowItems(relView, items);

        if (getDocument() instanceof DashboardDocument) {

            // The spacer only separates these entries from earlier ones, so an empty list gets no
            // leading spacer.
            if (items.size() > 0) {
                items.add(new CPPopupListItemSpacer());
            }


            // Opens the dashboard in edit mode; returning true from the callback reports that the
            // action was handled.
            items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object param) {
                    editDashboard();
                    return true;
                }
            }));
        }

    }

    /**
     * Carries the relative view into the anonymous menu callbacks below, which may run long after
     * this method returns.
     */
    class FillItemsAfterEditOptionsState {
        CPViewBase relView;
    }

    @Override
    protected void fillItemsAfterEditOptions(final CPViewBase relView, final ArrayList items) {

        final FillItemsAfterEditOptionsState state = new FillItemsAfterEditOptionsState();
        state.relView = relView;

        super.fillItemsAfterEditOptions(state.relView, items);

        if (getDocument() instanceof DashboardDocument) {

            final DashboardDocument doc = (DashboardDocument) getDocument();
            // Properties and favorite entries are added to every DashboardDocument, whatever the
            // user's edit rights.
            RPAppUtility.addViewDashboardPropertiesOverflowItem(state.relView, doc, items);
            RPAppUtility.addFavoriteOverflowItemForDashboard(getDocument().getIdentifier(), items);

            boolean isSample = ((DashboardDocument) getDocument()).isSample();

            // The spacer is always added here, because the copy-and-edit entry below always
            // follows, even when both move entries are left out.
            items.add(new CPPopupListItemSpacer());

            // Allow move to data catalog if current user is an org member and can edit the dashboard
            if (EMUserFile.resolveOrgId() != null && EMUserFileManager.canEdit(doc) && !doc.getIsUnderOrgRepo())
                items.add(new CPPopupListItem(EMIcons.icons().getDataCatalogIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToDataCatalog), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object param) {
                    	// The document is read and cast again when the entry is picked, so it acts
                    	// on the cell's current document.
                    	EMRevealFileManager.manager().moveDashboardToDataCatalog(state.relView, (EMRevealFile)getDocument());
                        return true;
                    }
                }));

            // Moving needs edit rights, and a dashboard already under an org repository can be
            // moved only by an org admin. Example: with edit rights and getIsUnderOrgRepo true,
            // the entry appears only if isCurrentUserOrgAdmin returns true.
            if (EMUserFileManager.canEdit(doc) && (!doc.getIsUnderOrgRepo() || isCurrentUserOrgAdmin()))
                items.add(new CPPopupListItem(EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToWorkspace), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object param) {
                        // false selects a move rather than a copy in moveOrCopyDashboard.
                        moveOrCopyDashboard(state.relView, false);
                        return true;
                    }
                }));


            items.add(new CPPopupListItem(EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyAndEdit), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object param) {
                    copyAndEditDashboard(state.relView);
                    return true;
                }
            }));

        }
    }

   // Check if current user is Organization Admin
    private static boolean isCurrentUserOrgAdmin() {
        // A user with no org id is never an admin. Otherwise admin status comes from admin rights
        // on the org's own document, and an org document that cannot be resolved also gives false.
        String orgId = EMUserFile.resolveOrgId();
        if (orgId == null) return false;

        LinkedDocument doc = EMOrgManager.manager().resolveDocumentById(orgId);
        if (doc == null) return false;

        return EMUserFileManager.canAdmin(doc);
    }

    private void editDashboard() {

    	String docId = getDocId();
    	String dashboardName = getDocument().getName();
    	// With no provider, the dashboard opens under the user's main org. Otherwise it opens
    	// under the provider's team.
    	String teamId = getDocumentProvider() == null ? RVCertificationHelper.getMainOrgForUser() : ((RevealDashboardProvider)getDocumentProvider()).getTeamId();

    	// The name is registered under the dashboard id with the navigation item before the path
    	// is pushed.
    	RPTeamDashboardsNavigationViewItem.registerTitle(docId, dashboardName);

    	DashboardViewParameters params = DashboardViewParameters.createParams(teamId, null, null, /*isEditMode*/ true, false, null);
    	CPNavigatorManager.pushPathPart(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(docId, params), true);
    }

    private void moveOrCopyDashboard(CPViewBase relView, boolean isCopy) {

    	EMRevealFile doc = (EMRevealFile) getDocument();
    	// This method casts the provider to RevealDashboardProvider and calls it, so it expects a
    	// provider of that type to be set.
    	String teamId = ((RevealDashboardProvider)getDocumentProvider()).getTeamId();
    	String destId =  teamId == null ? EMUserFileManager.getUserFile().getIdentifier() : teamId;

    	String folderId = getFolderId();  
        String repoId =((RevealDashboardProvider)getDocumentProvider()).getParentDocumentId();
        // The parent document id is kept only when it names a repository. Otherwise it is cleared,
        // so that only the folder is passed on.
        if(!EMRevealFileManager.isRepo(repoId))
        	repoId= null;

        // The navigation path is updated only when there is a repository or a folder to point at.
        // The move or copy then runs on the document's identifier.
        if(repoId != null || folderId != null)
        	((RevealDashboardProvider)getDocumentProvider()).updateNavigationPath(repoId, folderId);
        RPDashboardRepositoryNavigatorViewBase.moveFile(relView,doc.getIdentifier(),isCopy);
    }
    
    private void copyAndEditDashboard(final CPViewBase relView) {

        // Refresh the document before copying it
        final DashboardDocument origDocument = (DashboardDocument) getDocument();

        // The callback receives the refreshed document as its parameter, so the copy is made from
        // that version rather than from origDocument.
        EMRevealFileManager.manager().refreshDocument(origDocument.getIdentifier(), new ObjectBlock() {

            @Override
            public void invoke(Object param) {
                copyAndOpenDashboard((DashboardDocument)param);
            }

        });
    }

    private void copyAndOpenDashboard(final DashboardDocument origDocument) {

        // The copy is made by taking a clone's document JSON and building a new DashboardDocument
        // from it. appInstanceId is then set by hand on the new object.
        final DashboardDocument copiedDoc = new DashboardDocument(CPJSONObject.createFromString(((EMLinkedDocument)origDocument.cloneObject(true)).getDocumentJSON()));
        copiedDoc.appInstanceId = origDocument.appInstanceId;

        // Clear identifier and tags and update title appropriately for copy
        copiedDoc.setIdentifier(null);
        copiedDoc.setTags(null);
        // The localized pattern's "%@" is replaced by the original title. For example, a pattern
        // "Copy of %@" and the title "Sales" give "Copy of Sales".
        copiedDoc.setTitle(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyOf), "%@", origDocument.getTitle()));

        // The backup is stored under the fixed new-dashboard id, the same id used in the dashboard
        // path pushed below.
        DashboardRecoveryService.saveBackup(RPTeamDashboardsNavigationViewItem.newDashboardId, copiedDoc);

        String teamId = getDocumentProvider() == null ? null : ((RevealDashboardProvider)getDocumentProvider()).getTeamId();
        // With no provider or no team, the copy is placed in the repository of the user's own
        // file.
        String repositoryId =  teamId == null ? EMUserFileManager.getUserFile().getIdentifier() : teamId;

        ArrayList pathFragments = new ArrayList();
        DashboardViewParameters params = DashboardViewParameters.createParams(repositoryId, null, null, /*isEditMode*/ true, false, null);
        pathFragments.add(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(RPTeamDashboardsNavigationViewItem.newDashboardId, params));
        CPNavigatorManager.pushPathParts(pathFragments, true);
    }

    @Override
    protected void updateUI(LinkedDocument document, boolean shouldNotAnimate) {
        super.updateUI(document, shouldNotAnimate);
        // The base update runs first, then the subclass hook receives the same document cast to
        // EMRevealFile.
        updateFileUI((EMRevealFile)document, shouldNotAnimate);
    }

    /**
     * Empty hook. Subclasses override it to fill their own views from the document.
     */
    protected void updateFileUI(EMRevealFile document, boolean shouldNotAnimate) {

    }

    @Override
    protected void openDocument() {

        // In selection mode, a view info with a selection block and a document id hands the
        // document to that block and returns without navigating.
        if ((getDocumentProvider() != null) && (getDocumentProvider().getViewInfo() instanceof RevealDashboardProviderViewInfo)) {

            RevealDashboardProviderViewInfo vi = (RevealDashboardProviderViewInfo) getDocumentProvider().getViewInfo();
            if ((vi.getSelectionBlock() != null) && (getDocId() != null)) {

                vi.getSelectionBlock().invoke(getDocument());
                return;
            }

        }
        String folderId = getFolderId();     
        // When the document sits in a folder, the provider's navigation path is pointed at that
        // folder before the base open runs.
        if(folderId!=null && getDocumentProvider() != null)
            ((RevealDashboardProvider)getDocumentProvider()).updateNavigationPath(null, folderId);

        super.openDocument();
    }

    private String getFolderId() {
        // A missing document gives null instead of a cast failure.
        return  getDocument() == null ? null : ((EMRevealFile)getDocument()).getParentFolderId();
    }

    @Override
    public void unload() {
        super.unload();
    }
}
