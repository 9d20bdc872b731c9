package com.lorvotor.controls;

class EMDocumentSchemaOverviewAttachmentFieldViewProvider extends EMDocumentSchemaOverviewCardFieldViewProvider
{
	public EMDocumentSchemaOverviewAttachmentFieldViewProvider(String contextId, String location)
	{
		super(contextId, location);
	}

	/**
	 * Calculates expected height rendered for this field.
	 */	
	public int calculateHeight(CPViewBase displayView, int valueWidth)
	{
		// displayView must come from createDisplayView; any other view type throws
		// ClassCastException.
		EMDocumentAttachmentsButton button = (EMDocumentAttachmentsButton)displayView;
	    
		// Size must be recalculated before reading the calculated height.
		button.calculateSizeToFit();
	    
		return button.getCalculatedHeight();
	}

	/**
	 * Creates a display view for rendered field.
	 */	
	public CPViewBase createDisplayView(String contextId)
	{
		return new EMDocumentAttachmentsButton(this.getContextId(), contextId, EMDocumentFieldButtonMode.OVERVIEW_CELL, null);
	}

	/**
	 * Performs measure/layout for the field display view.
	 */	
	public void layoutDisplayView(CPViewBase parentView, CPViewBase displayView, int left, int top, int valueWidth, int height)
	{
		EMDocumentAttachmentsButton button = (EMDocumentAttachmentsButton)displayView;
	    
		button.calculateSizeToFit();
	    
		int buttonHeight = button.getCalculatedHeight();
		int buttonWidth = button.getCalculatedWidth();
	    
		// Centers the button vertically in the row and shifts it left by its inset so its visible
		// content lines up with the column edge. The width is capped at valueWidth, e.g. height 40
		// and buttonHeight 24 give top + 8.
		parentView.measureView(button, left - button.resolveInset(), top + height / 2 - buttonHeight / 2, (int)Math.min((double)buttonWidth, (double)valueWidth), buttonHeight, 1);
	}

	/**
	 * Updates the display view with a field data.
	 */	
	public void updateUI(CPViewBase displayView, EMDocumentField field, EMDocumentSchema fieldSchema, EMLinkedDocument document)
	{
		((EMDocumentAttachmentsButton)displayView).updateUI((EMDocumentAttachmentsFieldBase)field, document, false);
	}

	/**
	 * Checks whether the rendered view contains field data.
	 */	
	public boolean hasValueToDisplay(CPViewBase displayView)
	{
		return ((EMDocumentAttachmentsButton)displayView).getHasValue();
	}
}
