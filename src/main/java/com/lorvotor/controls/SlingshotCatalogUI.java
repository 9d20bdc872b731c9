/*
 * Catalog-facing variant of SlingshotUI that lists the provider under databases. Its data source
 * view builds a RevealDataCatalogDataSource that describes the provider itself as a catalog-item
 * document under the slingshot provider key, then opens basic settings for it. The metadata
 * browser is an RVSlingshotItemView.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class SlingshotCatalogUI extends SlingshotUI implements IProviderCatalogUI {
	/**
	 * Creates a new instance of {@link SlingshotCatalogUI}.
	 * 
	 * @param contextId The context identifier.
	 */
	public SlingshotCatalogUI(String contextId) {
		super(contextId);
	}

	@Override
	public Object catalogDataSourceView(
			ICatalogDatasourceCellData incomingData, String workspaceId,
			String repoId, boolean isEditing, ObjectBlock actComplete) {
		RevealDataCatalogDataSource dataSource = new RevealDataCatalogDataSource(
				this.getContextId());
		dataSource.setDocType(DocumentLink.documentTypeRevealDataCatalogItem);
		// The provider group set here matches what getCatalogGroup returns, so the new data source
		// and the catalog entry share one group.
		dataSource.setProviderGroup(RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES);
		dataSource.setProvider(ProviderKeys.slingshotProviderKey);
		dataSource.setIdentifier("revealSlingshotAsDatasource");
		dataSource.setDescription("Slingshot As DataSource");
		
		return new RVDataSourceBasicSettingsView(this.getContextId(), 
				dataSource,
				workspaceId, repoId, false, null, actComplete);
	}

	@Override
	public RVPopupContentView catalogMetadataBrowserView(
			ICatalogDatasourceCellData incomingData, BaseDataSource dataSource,
			MetadataItem metadataItem, boolean editMode,
			ObjectBlock dataSourceItemSelectedBlock, ExecutionBlock closeBlock,
			ExecutionBlock showDataSourceSelectorBlock, ObjectBlock showCreateDataSourceSwitcherBlock) {
		// incomingData is cast without a null check, so it must be an RVCatalogDatasourceCellData.
		return new RVSlingshotItemView(this.getContextId(),
				(RVCatalogDatasourceCellData) incomingData, metadataItem, editMode,
				dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
	}

	@Override
	public String getCatalogGroup() {
		// Overrides the big-data group that SlingshotUI returns.
		return RVProviderGroupHelper.PROVIDER_GROUP_ID_DATABASES;
	}

	@Override
	public boolean getSupportsDataAgent() {
		return false;
	}

}
