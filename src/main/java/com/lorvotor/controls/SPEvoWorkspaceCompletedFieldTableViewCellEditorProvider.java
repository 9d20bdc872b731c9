package com.lorvotor.controls;

/**
 * Table cell for the completed field, drawn as an SPEvoWorkspaceCompletedView.
 */
class SPEvoWorkspaceCompletedFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
	public SPEvoWorkspaceCompletedFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId)
	{
		super(contextId, docType, fieldId);
	}

	@Override
	public int getProviderCellContentType()
	{
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
	}

	@Override
	public CPViewBase createProviderCellCustomView(String sizingGuide)
	{
		CPTheme theme = this.getCurrentTheme();
		// The button style comes from the item guide for sizingGuide.
		return new SPEvoWorkspaceCompletedView(this.getContextId(), theme.resolveItemGuide(sizingGuide).getButtonStyleName(), false);
	}

	@Override
	public void layoutProviderCellCustomView(CPViewBase customView, CPViewBase contentContainerView, int x, int y, int width, int height)
	{
		// customView must be the view made by createProviderCellCustomView, or the cast throws.
		SPEvoWorkspaceCompletedView view = (SPEvoWorkspaceCompletedView)customView;
		
		int viewHeight = view.getCalculatedHeight();
		// Centers the view vertically by its calculated height. A 44-high cell with a 30-high view
		// moves y down 7, and a taller view gets a negative offset. The view spans the full width.
		y += (height - viewHeight) / 2;
		contentContainerView.measureView(view, x, y, width, viewHeight, 1);
	}

	@Override
	public void updateProviderCellCustomUI(CPViewBase customView, EMLinkedDocument document, EMDocumentSchema schema, boolean animated)
	{
		SPEvoWorkspaceCompletedView cView = (SPEvoWorkspaceCompletedView)customView;
		
		cView.updateUI(this.getProviderId(), document.getIdentifier());
	}

	
	
	
}
