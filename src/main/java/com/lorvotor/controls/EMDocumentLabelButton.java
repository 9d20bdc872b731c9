/*
 * Tag button whose tag view is a label view; updateDocumentItem passes a labels field item on to
 * that view.
 */
package com.lorvotor.controls;

public class EMDocumentLabelButton extends CPTagButton
{
	public EMDocumentLabelButton(String contextId, String sizingGuide)
	{
		super(contextId, sizingGuide);
	}
	
	protected CPTagView resolveTagView()
	{
		return new EMDocumentLabelView(this.getContextId(), this.getSizingGuide().getName());
	}
	
	public void updateDocumentItem(EMDocumentLabelsFieldItem item)
	{
		EMDocumentLabelView labelView = (EMDocumentLabelView)this.getTagView();
		
		labelView.updateDocumentItem(item);
	}

}
