/*
 * Uses the cell's custom button as a favorite toggle for dashboard files, storing favorites in the
 * team user state for the cell's context. updateFileUI sets up the icon only for items that are
 * neither folders nor repos, and disables the button while the document provider is in selection
 * mode. A click calls toggleFavoriteClicked, which adds or removes the file based on its state at
 * that moment.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderTableFavoriteCell extends RevealDashboardProviderTableCellBase
{
	public RevealDashboardProviderTableFavoriteCell(String contextID, String itemStyle, String identifier)
	{
		super(contextID, itemStyle, identifier);
	}

	@Override
	protected int getCellContentType()
	{
		return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}

	@Override
	protected void updateFileUI(final EMRevealFile item, boolean isFileSelected)
	{
		super.updateFileUI(item, isFileSelected);

		if (!item.getIsFolder() && !item.getIsRepo())
		{
			boolean isSample = item.isSample();
			boolean isFavorite = RPTeamUserState.resolveUserState(this.getContextId()).isFavoriteDashboard(item.getIdentifier());
			// item is final so the block can capture it. The block checks the favorite state again
			// when clicked instead of using isFavorite.
			RVDataCatalogHelper.setupFavoriteIcon(this, this.getContentButton(), isSample, isFavorite, new ExecutionBlock()
			{
				public void invoke()
				{
					RevealDashboardProviderTableFavoriteCell.this.toggleFavoriteClicked(item.getIdentifier());
				}
			});

			// If there is no document provider, the button stays enabled.
			if (this.getDocumentProvider() != null && this.getDocumentProvider().getViewInfo().selectionMode)
			{
				this.getContentButton().disable();
			}
			else
			{
				this.getContentButton().enable();
			}
		}
	}

	private void toggleFavoriteClicked(String fileId)
	{
		// Checking the current state on each click makes repeated clicks switch between adding and
		// removing. Only adding sends an analytics event.
		if (RPTeamUserState.resolveUserState(this.getContextId()).isFavoriteDashboard(fileId))
		{
			RPTeamUserState.resolveUserState(this.getContextId()).removeFavoriteDashboard(fileId);
		}
		else
		{
			EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), EMGoogleAnalyticsConstants.categoryRevealDashboard, EMGoogleAnalyticsConstants.actionFavorited);
			RPTeamUserState.resolveUserState(this.getContextId()).addFavoriteDashboard(fileId);
		}
	}

	@Override
	protected boolean getShouldCenterButton()
	{
		return true;
	}
}
