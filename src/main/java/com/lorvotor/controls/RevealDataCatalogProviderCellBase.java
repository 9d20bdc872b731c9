/*
 * Provides the base cell for data catalog items in a provider list and builds the overflow menu.
 * updateUI caches cell data for data-source documents, which the metadata, source-settings and
 * move actions pass on to helpers. The provider's view info shapes the menu: hideOverflowButton
 * drops the edit and delete groups, and a simple overflow menu shows only Open plus the delete
 * group. Opening a cell records non-sample sources as recent, then runs a view-info selection
 * block, explores the source directly, or falls back to the base behavior. unload drops the cached
 * data.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RevealDataCatalogProviderCellBase extends EMLinkedDocumentProviderCellBase {

	public RevealDataCatalogProviderCellBase(String itemStyle, String identifier) {
		super(itemStyle, identifier);
	}

	private static ILogger logger = LoggerFactory.getInstance().getLogger("RevealDataCatalogProviderCellBase");

	@Override
	public Object resolveDropContent(String docId)
	{
		// Without a provider there is no drop content.
		if (this.getDocumentProvider() == null) {
			return null;
		}

		return super.resolveDropContent(docId);
	}

	@Override
	protected String getFallbackDocType()
	{
		// Cells whose type cannot be resolved are treated as catalog items.
		return DocumentLink.documentTypeRevealDataCatalogItem;
	}

	// Similar to EMWorkspaceImageBaseCell, but adapted for data catalog
	protected RVCatalogDatasourceCellData _dsData;
	/**
	 * The cached data is rebuilt on each UI update and is null for items that are not data
	 * sources, or after unload.
	 */
	protected RVCatalogDatasourceCellData getDataSourceData()
	{
		return this._dsData;
	}

    private boolean hideOverflow() {
    	// Without a provider or with some other kind of view info the overflow options stay
    	// visible; they are hidden only when the catalog view info sets hideOverflowButton.
    	if (this.getDocumentProvider() == null || !(this.getDocumentProvider().getViewInfo() instanceof RevealDataCatalogDataSourceProviderViewInfo)) {
    		return false;
    	}

    	final RevealDataCatalogDataSourceProviderViewInfo viewInfo = (RevealDataCatalogDataSourceProviderViewInfo)this.getDocumentProvider().getViewInfo();
    	if (viewInfo != null && viewInfo.hideOverflowButton) {
    		return true;
    	}

    	return false;
	}

	@Override
	protected void showDocumentOverflow(final CPViewBase relView)
	{
        final RevealDataCatalogDataSourceProviderViewInfo viewInfo = this.getDocumentProvider() != null && this.getDocumentProvider().getViewInfo() instanceof RevealDataCatalogDataSourceProviderViewInfo ? (RevealDataCatalogDataSourceProviderViewInfo)this.getDocumentProvider().getViewInfo() : null;
        // The simple menu holds an Open item when the doc type is known, followed by the delete
        // group; if hideOverflow also applies and the type is null, the list is empty and no popup
        // is shown.
        if (viewInfo != null && viewInfo.getShowSimpleOverflowMenu()) {
            // Simple overflow menu - editing not allowed
            ArrayList<CPPopupListItemBase> items = new ArrayList<CPPopupListItemBase>();

            if (this.getDocType() != null) {
                items.add(new CPPopupListOpenItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.open), null, new CancellableObjectBlock(){
                    @Override
                    public boolean invoke(Object arg)
                    {
                        openDocument();
                        return true;
                    } }));
            }

            this.fillDeleteOverflowItem(items);

            if (items.size() > 0) {
                this.showPopup(relView, items);
            }
        }
        else {
	        super.showDocumentOverflow(relView);
        }
	}

	@Override
	protected void fillEditOverflowItems(final CPViewBase relView, ArrayList items)
	{
    	// Hide all edit options when the overflow button is hidden
    	if (this.hideOverflow()) {
    		return;
    	}

    	super.fillEditOverflowItems(relView, items);


        // May or may not be supported. Must be present to determine that.
        if (RVCatalogMetadataHelper.isAdvancedMetadataSupported(this._dsData))
        {
            // Add edit metadata option
            items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataEditBusinessInfo), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object arg)
                {
                    editMetadata();
                    return true;
                } }));
        }

        // Add move item
        items.add(new CPPopupListItem(EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToWorkspace), null, new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object arg)
            {
                // The move action passes isCopy false to the same helper that the copy action
                // uses.
                moveOrCopyCatalogDataSource(relView, false);
                return true;
            } }));
	}

	@Override
	protected void fillDeleteOverflowItem(ArrayList items)
	{
    	// Hide all edit options when the overflow button is hidden
    	if (this.hideOverflow()) {
    		return;
    	}

    	// The delete group starts with a spacer, then source settings, then the document manager's
    	// delete item.
    	items.add(new CPPopupListItemSpacer());

        // Add edit source settings option
        items.add(new CPPopupListItem(EMIcons.icons().getSettingsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogEditSourceSettings), null, new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object arg)
            {
                editCatalogDataSource();
                return true;
            } }));

        items.add(this.getDocManager().createDeleteItem(this.getDocId(), null, null));
	}

	@Override
	protected void fillItemsAfterEditOptions(final CPViewBase relView, ArrayList items) {
		super.fillItemsAfterEditOptions(relView, items);

		// Copy and favorites are offered only for data-source documents, after the base items.
		if (!(this.getDocument() instanceof RevealDataCatalogDataSource)) {
			return;
		}

        // Add copy item

        items.add(new CPPopupListItem(EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyTo), null, new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object arg)
            {
                moveOrCopyCatalogDataSource(relView, true);
                return true;
            } }));

        if (RPAppUtility.isMyAnalyticsEnabled()) {
            items.add(new CPPopupListItemSpacer());
            RPAppUtility.addFavoriteOverflowItemForDataSource(this.getDocument().getIdentifier(), items);
        }
	}

	private void editCatalogDataSource()
	{
		// The helper gets the cached cell data with the workspace and parent ids from the
		// document's path; the completion block does nothing.
		RVDataCatalogHelper.editDataSource(this._dsData, this.getDocument().getParentWorkspaceIdFromPath(), this.getDocument().getFirstValidParentId(), new ExecutionBlock()
		{
			@Override
			public void invoke() {
				// Nothing to do
			}
		});
	}

	private void editMetadata()
	{
		RVDataCatalogHelper.editDataSourceMetadata(this._dsData, this.getDocument().getParentWorkspaceIdFromPath(), this.getDocument().getFirstValidParentId(), null);
	}

	private void moveOrCopyCatalogDataSource(final CPViewBase relView, final boolean isCopy)
	{
    	// This cast assumes the cell's document is a catalog item.
    	final RevealDataCatalogItem dsItem = (RevealDataCatalogItem)this.getDocument();

    	String currentItemId = this.getTeamOrOrgId();

    	// Fall back to the catalog of the team or organization if the parent is not a catalog repository
    	String currentRepoId = this.getDocument().getFirstValidParentId();
    	if (!RevealDataCatalogItemManager.isCatalogRepo(currentRepoId))
    	{
    		currentRepoId = RevealDataCatalogItemManager.convertTeamIdToCatalogId(currentItemId);
    	}

    	// The team or organization id is the source location, and the repository id has already
    	// fallen back to that location's catalog.
    	RVDataCatalogHelper.moveOrCopyDataSource(dsItem, currentItemId, currentRepoId, relView, isCopy);
	}

	private String getTeamOrOrgId()
    {
        // The workspace id from the path is preferred, with the organization id as a fallback;
        // both may be null.
        String currentDocId = this.getDocument().getParentWorkspaceIdFromPath();

        if (currentDocId == null) {
            currentDocId = this.getDocument().getOrgIdFromPath();
        }

    	return currentDocId;
    }

    private boolean canEditTeam()
    {
    	String currentTeamId = this.getTeamOrOrgId();
        boolean canEditTeam = (currentTeamId != null) && (EMUserFileManager.canEdit(EMManager.getDocumentByIdWithSuffix(currentTeamId)));

        return canEditTeam;
    }


	private void duplicateCatalogDataSource(final CPViewBase relView)
	{
    	final RevealDataCatalogItem dsItem = (RevealDataCatalogItem)this.getDocument();

    	String currentItemId = this.getTeamOrOrgId();
    	String currentRepoId = dsItem.getFirstValidParentId();

    	String copyTitle = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogDataSourceCopy), "%@", dsItem.getName());

    	RevealDataCatalogItemManager.manager().copyCatalogItemToTeam(relView, dsItem, currentItemId, currentRepoId, copyTitle);
	}

    @Override
    protected void updateUI(LinkedDocument document, boolean isThumbnail)
    {
        // The base UI is updated first, and the cast assumes the document is a catalog item.
        super.updateUI(document, isThumbnail);
        this.updateCatalogUI((RevealDataCatalogItem)document, isThumbnail);
    }

    protected void updateCatalogUI(RevealDataCatalogItem revealDataCatalogDocument, boolean isThumbnail)
    {
    	RevealDataCatalogDataSource dataCatalogDocument = revealDataCatalogDocument instanceof RevealDataCatalogDataSource ? (RevealDataCatalogDataSource)revealDataCatalogDocument : null;
        // Non-data-source items leave the cache null, which the metadata check and edit helpers
        // then receive.
        this._dsData = dataCatalogDocument != null ? new RVCatalogDatasourceCellData(dataCatalogDocument) : null;
    }

    @Override
    protected void openDocument()
    {
    	// Do not add sample data sources to recents collection
    	boolean isSample = RPDatasourceHelper.isSampleDatasourceId(this.getDocId());

        if (!isSample) {
            RPTeamUserState userState = RPTeamUserState.resolveUserState();
            userState.addRecentDataSource(this.getDocId());
        }

        // Callback with document support
        if (this.getDocumentProvider() != null && this.getDocumentProvider().getViewInfo() instanceof RevealDataCatalogDataSourceProviderViewInfo) {
            RevealDataCatalogDataSourceProviderViewInfo dataCatalogViewInfo = ((RevealDataCatalogDataSourceProviderViewInfo)this.getDocumentProvider().getViewInfo());

            // A selection block in the view info takes over opening entirely, and recording
            // recents has already happened.
            if (dataCatalogViewInfo.getSelectionBlock() != null && this.getDocId() != null) {
                dataCatalogViewInfo.getSelectionBlock().invoke(this.getDocument());
                return;
            }
        }

    	// Explore directly for samples or when doc providers are not set up---otherwise, go through provider logic
    	if (isSample || this.getDocumentProvider() == null) {
    		// Explore item
    		RevealDataCatalogItemManager docManager = RevealDataCatalogItemManager.manager();
    		// The resolved document is assumed to be a data source, and it is explored for the
    		// current user file.
    		RevealDataCatalogDataSource dataSource = (RevealDataCatalogDataSource)docManager.resolveDocumentById(this.getDocId());

    		docManager.exploreCatalogDataSource(dataSource, EMUserFileManager.getUserFile().getIdentifier());
    	}
    	else {
    		super.openDocument();
    	}
    }

    @Override
    public void unload()
    {
        super.unload();
        // The cache is cleared after the base unload so an unloaded cell holds no data-source
        // data.
        this._dsData = null;
    }
}
