/*
 * Provides an overview-card field view that shows a workspace completed view for a document. The
 * view sizes itself: its height is used whatever the available width, it is centered vertically
 * and shifted left by its own offset, and updateUI passes the provider id and document identifier
 * to it.
 */
package com.lorvotor.controls;

class SPEvoDocumentSchemaOverviewWorkspaceCompletedFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider
{
	
	public SPEvoDocumentSchemaOverviewWorkspaceCompletedFieldViewProvider(String contextId, String fieldKey)
	{
		super(contextId, fieldKey);
	}

	@Override
	public int calculateHeight(final CPViewBase displayView, final int availableWidth)
	{
		return displayView.getCalculatedHeight();
	}
	
	@Override
	public CPViewBase createDisplayView(String accessibilityLabel)
	{
		return new SPEvoWorkspaceCompletedView(getContextId(), accessibilityLabel, true);
	}
	
	@Override
	public void layoutDisplayView(CPViewBase container, CPViewBase displayView, final int x, final int y, final int availableWidth, final int availableHeight)
	{
		SPEvoWorkspaceCompletedView workspaceView = (SPEvoWorkspaceCompletedView)displayView;
		
		int h = workspaceView.getCalculatedHeight();
		// For example, y 10, availableHeight 40 and h 20 place the view at y 20. If h exceeds
		// availableHeight, the view starts above y.
		int yPosition = y + ((availableHeight - h) / 2);

		// Shift left by the view's own offset.
		int xPosition = x - workspaceView.getOffset();

        container.measureView(workspaceView, xPosition, yPosition, availableWidth, h, 1.0);
	}
	
	@Override
	public void updateUI(CPViewBase displayView, EMDocumentField field, EMDocumentSchema schema, EMLinkedDocument item)
	{
		SPEvoWorkspaceCompletedView workspaceView = (SPEvoWorkspaceCompletedView)displayView;
		workspaceView.updateUI(getProviderId(), item.getIdentifier());
	}
}
