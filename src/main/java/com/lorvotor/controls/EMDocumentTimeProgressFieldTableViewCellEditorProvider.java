/*
 * Supplies a custom table cell that shows time-tracking progress for one document field: it
 * creates the progress view, centres it in the cell and fills it from the field.
 */
package com.lorvotor.controls;

class EMDocumentTimeProgressFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider {

	public EMDocumentTimeProgressFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId) {
		super(contextId, docType, fieldId);
	}
	
	@Override
	public int getProviderCellContentType() {
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
	}
	
	@Override
	public CPViewBase createProviderCellCustomView(String sizingGuide) {
		// The progress view is styled with the button style from the theme's item guide for this
		// sizing guide.
		return new EMTimeTrackingProgressView(this.getContextId(), this.getCurrentTheme().resolveItemGuide(sizingGuide).getButtonStyleName());
	}
	
	@Override
	public void layoutProviderCellCustomView(CPViewBase view, CPViewBase container, int x, int y, int width, int height) {
		int padding = this.getCurrentTheme().getPadding10();
		
		int viewHeight = view.getCalculatedHeight();
		// The view keeps its own height and is centred: a cell 40 tall with a 20-tall view gives a
		// top offset of 10.
		container.measureView(view, x + padding, y + (height/2 - viewHeight/2), width - (padding*2), viewHeight, 1);
	}
	
	@Override
	public void updateProviderCellCustomUI(CPViewBase view, EMLinkedDocument doc, EMDocumentSchema docSchema, boolean editMode) {
		// The casts require the field to be a time-tracking field and the view to come from
		// createProviderCellCustomView.
		EMDocumentTimeTrackingField field = (EMDocumentTimeTrackingField)this.resolveField(docSchema);
		field.updateTimeProgressUI((EMTimeTrackingProgressView)view, doc, editMode);
	}
	
}
