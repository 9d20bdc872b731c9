/*
 * Shows read-only rich text through a label adapter and opens an image preview when an image in it
 * is clicked. setRichText keeps the cards along with the content so the click handler can find the
 * clicked image among them. sizeChanged fits the adapter to the new width and places its view
 * below a top padding inset.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMRichTextLabel extends CPViewBase
{
	CPRichTextLabelAdapterBase _adapter;
	ArrayList<EMDataCard> _cards;
	ListBlock _resolveCardsBlock;
		
	public EMRichTextLabel(String contextId)
	{
		super(contextId);
		
		this._adapter = CPRichTextViewAdapterFactory.createLabelAdapter(getContextId());
		this._adapter.setTextColor(getCurrentTheme().getForegroundColor().getNative());
		this._adapter.setTextBoxPadding(0);
		this._adapter.setHorizontalPadding(getCurrentTheme().getPadding10());
		
		this._adapter.registerImageClick(new StringBoolBlock(){
            public void invoke(String imageUrl, boolean isSelf)
            {
            	EMRichTextLabel.this.showImageCards(imageUrl, isSelf);
            }                
        });
				
		addView(this._adapter.getView());
	}
	
	public String getText()
	{
		return this._adapter.getHtml();
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		// The adapter sizes itself to the width before its view is measured into the frame.
		this._adapter.calculateSizeToFit(newWidth);
		
		int editorInset = getCurrentTheme().getPadding10(); 
		this.measureView(this._adapter.getView(), 0, editorInset, newWidth, newHeight - editorInset, 1);		
	}
	
	public void setRichText(String text, ArrayList<HashMap> richTextBlocks, ArrayList<EMDataCard> cards)
	{
		this._cards = cards;
		this._adapter.setContent(text, null, null, richTextBlocks, cards);
		this.triggerSizeChanged();
	}

    private void showImageCards(String imageUrl, boolean isSelf)
    {
    	// Clicks that arrive before setRichText, or after it was given null cards, do nothing.
    	if(_cards != null)
    	{
    		// The preview receives a copy of the card list. If no card matches the clicked URL,
    		// the URL itself is passed as the starting identifier.
    		ArrayList<EMDataCard> cards = ArrayUtility.copyCPList(_cards);
    		EMDataCard dataCard = CPRichTextLabelAdapter.findImageCardWithUrl(imageUrl, cards, false);
    		String identifier = dataCard != null ? dataCard.getIdentifier() : imageUrl;
    		EMImagePreviewView.showImages(getContextId(), cards, identifier, isSelf, "xyz");
    	}
    }
}
