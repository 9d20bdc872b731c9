/*
 * Runs the flows for creating a data source from a picker. It shows a view for choosing the data
 * source type. A newly created provider is then resolved in the catalog and initialized, and a
 * progress indicator is shown on a relative view while that happens. The legacy path instead opens
 * a data source explorer popup and adds the chosen item to a catalog repository. unload hides any
 * progress and drops the references it holds.
 */
package com.lorvotor.controls;

public class RVDataSourceCreationSupport
{
	private String _contextId;
	private RVDataSourceExplorer _explorer;
	private CPViewBase _relativeView;
	private ObjectBlock _selectionBlock;
	/**
	 * Set when the legacy add popup opens. Cleared when a selection closes it, so the popup is
	 * closed only once.
	 */
	private String _addDataSourcePopupId;
	
	public RVDataSourceCreationSupport(String contextId, CPViewBase relativeView, ObjectBlock selectionBlock)
	{
		_contextId = contextId;
		_relativeView = relativeView;
		_selectionBlock = selectionBlock;
	}
	

	private String getContextId()
	{
		return _contextId;
	}
	
	/**
	 * repoId and docId are copied into a holder object so the anonymous callbacks can read them.
	 * The first callback receives a created provider id. The cancellable callback always returns
	 * true. The third receives an item path for the legacy flow.
	 */
	public void createDataSource(String sourceType, String repoId, final String docId)
	{
		final CreateDataSourceClosure closure = new CreateDataSourceClosure();
		closure.repoId = repoId;
		closure.docId = docId;
		
		new RVSelectDatasourceTypeView(getContextId(), sourceType, repoId,
		new ObjectBlock() {
			@Override
			public void invoke(Object state) 
			{
				openCreatedDataSource((String)state);
			}
		}, new CancellableStringBlock() {
			@Override
			public boolean invoke(String state) 
			{
				return true;
			}
		}, new StringBlock() {
			@Override
			public void invoke(String state) 
			{
				String repoId2 = closure.repoId;
				// With no repository given, the repository is resolved from the workspace document
				// found by docId.
				if (closure.repoId == null)
				{
					EMWorkspaceBase acc = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), closure.docId);
					repoId2 = RevealDataCatalogItemManager.manager(getContextId()).resolveRepoId(acc);
				}
				addNewLegacyDataSource(repoId2, state);
			}
		}).show(null);
	}
	
	private void openCreatedDataSource(String providerId)
	{
		RevealDataCatalogItem rc = RevealDataCatalogItemManager.manager(getContextId()).resolveCatalogItem(providerId);
		
		// A null result means the catalog has not loaded this provider yet. The document is
		// refreshed, and the data source opens in its callback.
		if (rc == null)
		{
			//not resolved yet, load the document explicitly
			RevealDataCatalogItemManager.manager(getContextId()).refreshDocument(providerId,new ObjectBlock() {
				@Override
				public void invoke(Object providerDoc) 
				{
					openDataSource((RevealDataCatalogDataSource)providerDoc );	
				}
			});	
		}
		else
		{
			openDataSource((RevealDataCatalogDataSource)rc);
		}
		
	}
	private void openDataSource(RevealDataCatalogDataSource ds)
	{
		// The first block shows progress and the second hides it, both on the relative view.
		RevealDataCatalogDataSourceInitializer.initialize(ds, _selectionBlock, 
		new ExecutionBlock() {
			@Override
			public void invoke() 
			{
				ensureProgress(false);
			}
		},new ExecutionBlock() {
			@Override
			public void invoke() 
			{
				ensureProgress(true);	
			}
		});
	}
	
	private void ensureProgress(boolean remove)
	{
		// Does nothing once unload has cleared the view.
		if (_relativeView != null)
		{
			if (!remove) {
				ProgressHelper.showProgress(_relativeView);
			}
			else {
				ProgressHelper.hideProgress(_relativeView, true);
			}
		}
	}
	
	private void addNewLegacyDataSource(String repositoryId, String itemPath)
	{
		final AddNewLegacyDataSourceClosure closure = new AddNewLegacyDataSourceClosure();
		closure.repositoryId = repositoryId;
		
		
		ObjectBlock clickedBlock = new ObjectBlock() {
			
			@Override
			public void invoke(Object providerIdentifier) 
			{
				// Closes the explorer popup before adding the selected item, then forgets its id
				// so a repeat selection does not close it again.
				if (_addDataSourcePopupId != null)
				{
					CPPopupManager.manager(getContextId()).closePopup(_addDataSourcePopupId, false);
					_addDataSourcePopupId = null;
				}
				SelectedDataSourceItemInfo tmp = (SelectedDataSourceItemInfo)providerIdentifier;
				RVCatalogExplorer.addCatalogDataSource(getContextId(), closure.repositoryId, tmp);
			}
		};
		_explorer = RVUtility.utility(getContextId()).createDataSourceExplorer(new DataClientFactoryImpl(getContextId()), _relativeView, null, DataSourceSelectorMode.ADD, clickedBlock, null);
		// The explorer must be an RVCatalogExplorer, or this cast throws.
		_addDataSourcePopupId = ((RVCatalogExplorer)_explorer).addNewLegacyDataSource(itemPath);
	}

	class CreateDataSourceClosure
	{
		public String repoId;
		public String docId;
	}
	class AddNewLegacyDataSourceClosure
	{
		public String repositoryId;
	}
	public void unload()
	{
		// Progress is hidden before the view is cleared, because ensureProgress cannot reach it
		// afterwards.
		ensureProgress(true);
		_relativeView = null;
		_explorer = null;
		_selectionBlock = null;
	}
}
