/*
 * Builds the data sources tab of the analytics navigation, either for personal analytics (null
 * workspace id) or for one workspace. It mirrors the dashboards tab, but works on data catalog
 * repos and filters. It records the catalog repo ids it showed in _repoIds and _orgRepoIds, and
 * docsChanged checks later workspace, user-file or org updates against those records before
 * calling setupItems. The tab is hidden by default. A personal tab registers for user-file
 * notifications in its constructor and unregisters in unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVMyAnalyticsDatasourcesTabItem extends RVMyAnalyticsBaseTabItem {
	public static String navPath = "datasources";
	public RVMyAnalyticsDatasourcesTabItem(String workspaceId) {
		super(workspaceId);
		// Only a personal tab registers; the id is kept so unload can release it.
		if (workspaceId == null) {
			_userFileRegId = EMUserFileManager.registerUserFileNotifications(_userFileRegId, this);
		}
	}
	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources);
	}
	@Override
	public String getTabDescription() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.tabsDescriptionDatasources);
	}
	@Override
	public String getPath() {
		return RVMyAnalyticsDatasourcesTabItem.navPath;
	}
	@Override
	public String getAnalyticsPath() {
		return getPath();
	}
	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getDatasourceIcon();
	}
	@Override
	public PathIcon getDescriptionIcon() {
		return EMIcons.icons().getDataSourcesTabDescriptionIcon();
	}
	
	@Override
	protected void createList(CPViewBase parent) {
			// The parent is the user file when there is no workspace id, otherwise the workspace,
			// with its type looked up from the id.
			createListWithParent(parent,
				getWorkspaceId() == null ? EMUserFileManager.getUserFile().getIdentifier() : getWorkspaceId(), 
				getWorkspaceId() == null ? EMUserFileManager.manager().getDocumentType() : EMManager.docTypeForDocId(getWorkspaceId()));
		}
		private void createListWithParent(CPViewBase parent, final String parentId, final String parentDocType) {
		
			// The entered name reaches addList only through this callback.
			CPPopupManager.showTextEditorPopup(parent,  null,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.create),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
				EMIcons.icons().getDoneColorlessIcon(),
				new StringBlock() {
					@Override
					public void invoke(String str) {
						addList(str,  parentId, parentDocType);
					}});
		// Logged on every call, apart from whether a name is ever confirmed.
		EMGoogleAnalyticsUtility.logScorecardEvent(RevealDataCatalogItemManager.manager().getDefaultGoogleAnalyticsCategory(), EMGoogleAnalyticsConstants.actionCreateDataSourceList, EMGoogleAnalyticsConstants.labelDataSource);
		}

		@Override
	protected void createOrgList(CPViewBase parent) {
			// Org lists are created under the resolved org id with the org document type.
			createListWithParent(parent, EMUserFile.resolveOrgId(), DocumentLink.documentTypeOrg);
		}
		
		private void addList(String documentName, String parentId, String parentDocType) {
			RevealDataCatalogItemManager.addCatalogRepo(documentName, parentId, parentDocType,
				new StringBlock() {
					@Override
					public void invoke(String repoFileId) {
					}
				},
				new CloudErrorBlock() {
					@Override
					public void invoke(CloudError error) {
					}
				});
		}
	
	@Override
	protected EMLinkedDocumentManager getFilterDocumentManager() {
		return RevealDataCatalogFilterManager.manager();
	}
	
	@Override
	protected EMLinkedDocumentProvider createProviderForNewFilter() {
		// Same parent selection as createList, used to seed the filter provider.
		final String parentId = getWorkspaceId() == null ? EMUserFileManager.getUserFile().getIdentifier() : getWorkspaceId();
		final String parentDocType = getWorkspaceId() == null ? EMUserFileManager.manager().getDocumentType() : EMManager.docTypeForDocId(getWorkspaceId());
		RevealDataCatalogDataSourceProviderViewInfo viewInfo = new RevealDataCatalogDataSourceProviderViewInfo();
		viewInfo.setMyAnalyticsMode(true);
		viewInfo.setFilterMode(true);
		// The raw workspace id passed here is null for personal analytics.
		RevealDataCatalogDataSourceProvider provider = new RevealDataCatalogDataSourceProvider(getWorkspaceId(), parentDocType, parentId, viewInfo);
		provider.setMyAnalyticsMode(true);
		return provider;
	}
	
	@Override
	protected String getHeaderTextForNewFilter() {
		return NativeEMLocalizeUtil.localize(getWorkspaceId() == null ? 
			EMLocalizationKeys.dataSourceFilterHeaderMyAnalytics : EMLocalizationKeys.dataSourceFilterHeaderWorkspace);
	} 
	@Override
	protected String getAnalyticsLabel() {
		return EMGoogleAnalyticsConstants.labelDataSource;
	}
	@Override
	protected String getFilterTitleFieldName() {
		return "name";
	}
	
	@Override
	public boolean getIsHiddenByDefault() {
		return true;
	}
	@Override
	public PathIcon getEmptyStateListsIcon() {
		return EMIcons.icons().getEmptyDataSourceIcon();
	}
	@Override
	public String getEmptyStateListsSubtitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateDataSourceListSubtitle);
	}
	@Override
	protected ArrayList createMyObjectsNavItems() {
		// A personal tab reads catalog ids from the user file as a workspace.
		EMWorkspaceBase workspace = getWorkspaceId() == null ? (EMWorkspaceBase)EMUserFileManager.getUserFile() : getWorkspace();
		 if (workspace == null) {
			 return null;
		 }
		ArrayList repoIds = workspace.getRevealDataCatalogItemIds();
		// A missing or empty list clears _repoIds, so a later empty list compares as 0 against 0,
		// no change.
		if (repoIds == null || repoIds.size() <= 0) {
			_repoIds = null;
			return null;
		}
		_repoIds = new ArrayList();
		ArrayList items = new ArrayList();
		for (int i = 0; i < repoIds.size(); i++) {
			String repoId = (String)repoIds.get(i);
			// isCatalogRepo is the same test docsChanged applies with reposOnly, so recorded and
			// counted ids agree; for [c1, x] with only c1 a catalog repo, _repoIds becomes [c1].
			if (RevealDataCatalogItemManager.isCatalogRepo(repoId)) {
				_repoIds.add(repoId);
				items.add(new RVMyAnalyticsRepoNavigationViewItem(getPath(), workspace.getIdentifier(), repoId));
			}
		}
		// Null, not an empty list, when nothing passed the test.
		return items.size() <= 0 ? null : items;
	}
	@Override
	protected EMPrimaryNavigationViewItem createSharedWithMeViewItem() {
		ArrayList linkedObjectDocTypes = new ArrayList();
		linkedObjectDocTypes.add(DocumentLink.documentTypeRevealDataCatalogItem);
		// The owner is the workspace, or the user file on a personal tab.
		String ownerId = getWorkspaceId(); if (ownerId == null) { ownerId = EMUserFileManager.getUserFile().getIdentifier();}
		return new EMSharedWithNavigationViewItem(ownerId, linkedObjectDocTypes, true, true);
	}
	@Override
	protected ArrayList createCatalogNavItems() {
		EMOrg org = (EMOrg)EMOrgManager.manager().resolveDocumentById(EMUserFile.resolveOrgId());
		if (org == null) {
			return null;
		}
		ArrayList repoIds = org.getRevealDataCatalogItemIds();
		if (repoIds == null || repoIds.size() <= 0) {
			_orgRepoIds = null;
			return null;
		}
	
		_orgRepoIds = new ArrayList();
		ArrayList items = new ArrayList();
		// With several pending-review repos, only the last one seen is kept.
		String pendingReviewRepo = null;
		for (int i = 0; i < repoIds.size(); i++) {
			String repoId = (String)repoIds.get(i);
			if (RevealDataCatalogItemManager.isCatalogPendingReviewRepo(repoId)) {
				pendingReviewRepo = repoId;
			}
			else if (RevealDataCatalogItemManager.isCatalogRepo(repoId)) {
				_orgRepoIds.add(repoId);
				items.add(new RVMyAnalyticsRepoNavigationViewItem(getPath(), org.getIdentifier(), repoId));
			}
		}
		// The pending-review id goes first in _orgRepoIds, but no nav item is added for it here.
		if (pendingReviewRepo != null) {
			_orgRepoIds.add(0,  pendingReviewRepo);
		}
		// Null when no catalog repo produced an item, even if a pending-review repo was recorded.
		return items.size() <= 0 ? null : items;
	}
	@Override
	public String getUniqueId() {
		return "ads";
	}
	@Override
	protected ArrayList getFilterIds(EMWorkspaceBase wb) {
		return wb.getRevealDataCatalogFilterIds();
	}
	@Override
	protected RVMyAnalyticsCatalogNavigationViewItem createCatalogNavigationViewItem() {
		return new RVMyAnalyticsCatalogNavigationViewItem(false);
	}
	
	@Override
	protected void addExtraItems(ArrayList items) {
		// The start section appears only for personal analytics.
		if (!getIsPersonalAnalytics()) {
			return;
		}
		
		String startWithTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsDataSources);
		// A separator and a learn item share the same title and subitem type.
		items.add(EMPrimaryNavigationSubitem.createSeparatorWithView(
			new EMPrimaryNavigationSeparatorViewItem(),
			false,
			startWithTitle,
			startItemSubitemType
			));
		items.add(new EMPrimaryNavigationSubitem(
				EMIcons.icons().getLearnIcon(),
				new RVMyAnalyticsStartNavigationViewItem(false),
				startWithTitle,
				startItemSubitemType
				));
	}
	@Override
	protected void workspaceUpdated() {
		workspaceUpdated(getWorkspaceId() == null ? (EMWorkspaceBase)EMUserFileManager.getUserFile() : getWorkspace());
	}
	@Override
	protected void orgUpdated(EMOrg org) {
		if (reposChanged(_orgRepoIds, org.getRevealDataCatalogItemIds())) {
			setupItems(new ArrayList());
		}
	}
	private void workspaceUpdated(EMWorkspaceBase workspace) {
		// Either a catalog repo change or a filter change rebuilds everything from a fresh empty
		// list.
		if (reposChanged(_repoIds, workspace.getRevealDataCatalogItemIds()) || filtersChanged(_filterIds, workspace.getRevealDataCatalogFilterIds())) {
			setupItems(new ArrayList());
		}
	}
	/**
	 * Hold the ids from the last build; null means that build found none.
	 */
	private ArrayList _repoIds, _orgRepoIds;
	@Override
	public void updatedUserFileReceived(EMUserFile userFile) {
		// Base handling runs first; only a personal tab then compares the new user file.
		super.updatedUserFileReceived(userFile);
		if (getWorkspaceId() == null) {
			workspaceUpdated(userFile);
		}
	}
	
	private static boolean reposChanged(ArrayList repoIds, ArrayList newIds) {
		return docsChanged(repoIds, newIds, true);
	}
	private static boolean filtersChanged(ArrayList filterIds, ArrayList newIds) {
		return docsChanged(filterIds, newIds, false);
	}
	/**
	 * Order is ignored: docIds [a,b] and newIds [b,a] is no change. newIds [a] against [a,b]
	 * counts 1 against size 2, which is a change. A null newIds is never a change. Duplicates
	 * count twice, so [a,a] against [a] is a change.
	 */
	static boolean docsChanged(ArrayList docIds, ArrayList newIds, boolean reposOnly) {
		if (newIds == null) {
			return false;
		}
		int idsCount = 0;
		for (int i = 0, length = newIds.size(); i < length; i++) {
			String docId = (String)newIds.get(i);
			// Under reposOnly, non-catalog ids are neither counted nor looked up.
			if (!reposOnly || RevealDataCatalogItemManager.isCatalogRepo(docId)) {
				idsCount++;
				if (docIds == null || !docIds.contains(docId)) {
					return true;
				}
			}
		}
		// A null docIds counts as size 0, so new ids with nothing counted mean no change.
		if (idsCount != (docIds == null ? 0 : docIds.size())) {
			return true;
		}
		return false;
	}
	
	private String _userFileRegId;
}
