/*
 * Table cell that shows a centered favorite toggle button for a catalog item and records favorites
 * in the per-context user state. The button is hidden for sample data sources.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderTableFavoriteCell extends RevealDataCatalogProviderTableCellBase {

	public RevealDataCatalogProviderTableFavoriteCell(String context, String itemStyle, String identifier) {
		super(context, itemStyle, identifier);
	}

	@Override
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}

	@Override
	protected void updateCatalogUI(final RevealDataCatalogItem item, boolean updateContent) {
		super.updateCatalogUI(item, updateContent);

		// Sample data sources can never be favorites, so isFavorite is forced false for them,
		// whatever the user state holds.
		boolean hideFavorite = AppDataSourceHelper.isSampleDatasourceId(item.getIdentifier());
		boolean isFavorite = !hideFavorite && RPTeamUserState.resolveUserState(getContextId()).isFavoriteDataSource(item.getIdentifier());
		RVDataCatalogHelper.setupFavoriteIcon(this, getContentButton(), hideFavorite, isFavorite, new ExecutionBlock() {
			public void invoke() {
				toggleFavoriteClicked(item.getIdentifier());
			}
		});
		
		getContentButton().setIsHidden(hideFavorite);
	}

	/**
	 * Flips the favorite state on each click; the analytics event is registered only when a
	 * favorite is added, not when one is removed.
	 */
	private void toggleFavoriteClicked(String identifier) {
		if (RPTeamUserState.resolveUserState(getContextId()).isFavoriteDataSource(identifier)) {
			RPTeamUserState.resolveUserState(getContextId()).removeFavoriteDataSource(identifier);
		} else {
			EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem, EMGoogleAnalyticsConstants.actionFavorited);
			RPTeamUserState.resolveUserState(getContextId()).addFavoriteDataSource(identifier);
		}
	}
	@Override
	protected boolean getShouldCenterButton() {
		return true;
	}
}
