/*
 * Image card variant shown as a fixed-size square preview with no title or subtitle, rendered by
 * EMPreviewImageCardView.
 */
package com.lorvotor.controls;

class EMPreviewImageCard extends EMImageCard
{
	public EMPreviewImageCard(CPJSONObject state)
	{
		super(state);
	}
	
    public EMPreviewImageCard()
    {
    }
    
    @Override
    protected String getCardTypeName()
    {
    	return previewTypeName;
    }
    
    @Override
    public EMCardView createCardView(String identifier) 
    {
        return new EMPreviewImageCardView(identifier, getRecyclingIdentifier());
    }
    
    @Override
    public int getPreferredWidth() 
    {
    	// Width and height both use the same densified 130, which keeps the preview square.
    	return NativeUIUtility.utility().densify(130);
    }
    
    @Override
    public int getPreferredHeight() 
    {
    	return NativeUIUtility.utility().densify(130);
    }
    
    @Override
    public String getCardSpecificRecyclingIdentifier()
    {
        // Fixed identifier shared by every preview image card for view recycling.
        return "PREVIEW_IMAGE";
    }  
    
    // Preview cards have no title or subtitle.
    @Override
    public String getDisplaySubtitle()
    {
    	return null;
    }
    
    @Override
    public String getDisplayTitle()
    {
    	return null;
    }
}
