/*
 * Shows a time-tracking field in a table cell as a timer editor in list-cell mode. The editor is
 * built once per cell, then placed vertically centred and offset by padding10.
 * updateProviderCellCustomUI resolves the field from the schema and pushes the document's timing
 * into the editor.
 */
package com.lorvotor.controls;

class EMDocumentTimeTrackingFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider
{
	public EMDocumentTimeTrackingFieldTableViewCellEditorProvider(String contextID, String docType, String fieldId)
	{
		super(contextID, docType, fieldId);
	}
	
	@Override
	public int getProviderCellContentType() {
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
	}
	
	@Override
	public CPViewBase createProviderCellCustomView(String styleName) {
		EMTimeTrackingTimerEditor tte = new EMTimeTrackingTimerEditor(getContextId(), getCurrentTheme().resolveItemGuide(styleName).getButtonStyleName(), EMDocumentFieldButtonMode.LIST_CELL, new ExecutionBlock() {
			@Override
			public void invoke() {
				// A timer change calls updateDocument.
				updateDocument();
			}
		});
		
		return tte;
	}
	
	@Override
	public void layoutProviderCellCustomView(CPViewBase editor, CPViewBase parent, int x, int y, int width, int height) {
	    editor.calculateSizeToFit();
	    int pw = editor.getCalculatedWidth();
	    int ph = editor.getCalculatedHeight();
	    pw = pw > width ? width : pw;
	    // The editor is centred vertically: with height 40 and ph 20, top is 10. Its width is
	    // capped at the cell width.
	    int top = (height/2) - (ph/2);
	    parent.measureView(editor, x + getCurrentTheme().getPadding10(), y + top, pw, ph, 1.0);
	}

	@Override
	public void updateProviderCellCustomUI(CPViewBase editor, EMLinkedDocument document, EMDocumentSchema schema, boolean animate) {
	   EMDocumentTimeTrackingField field = (EMDocumentTimeTrackingField)resolveField(schema);
	   EMTimeTrackingTimerEditor tte = (EMTimeTrackingTimerEditor)editor;
	   field.updateTimeTrackingUI(tte, document, animate);
	}
}
