/*
 * Card view that shows a preview card's image inside a rounded, clipped square container.
 * Refreshing the cell reloads the image from the card data, the view's size comes from the card's
 * preferred dimensions, and sizeChanged centers the square, insets the image by the theme padding
 * and pins any remove button to the top-right corner.
 */
package com.lorvotor.controls;

public class EMPreviewImageCardView extends EMCardView 
{
    CPView _imageViewContainer;
    CPImageView _imageView;

    public EMPreviewImageCardView(String sizingGuideName, String identifier) 
    {
        super(sizingGuideName, identifier); 
        
        _imageViewContainer = new CPView();
        _imageViewContainer.setClipToBounds(true);
        _imageViewContainer.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        _imageView = new CPImageView();
        _imageViewContainer.addView(_imageView);

        addView(_imageViewContainer);  
        
        setSupportsInteractionOpacity(true);
    }    
    
    @Override
    protected void refreshCellUI() 
    {
    	super.refreshCellUI();
    	
        initImage();
    }    
    
    private void initImage()
    {
    	// Assumes the bound data is an EMSingleImageCard; any other type fails the cast.
    	EMSingleImageCard card = (EMSingleImageCard)getData();
    	// Clear and hide first so a view refreshed with a card that has no image doesn't keep
    	// showing the previous one.
    	_imageView.setImage(null);
    	_imageView.setIsHidden(true);
        if (card != null && card.getImage() != null)
        {
        	CPImage cpImage = card.getImage();
        	_imageView.setIsHidden(false);
            _imageView.setImage(cpImage.getImage());
        }
    }

    @Override
    public int getCalculatedHeight() 
    {
        // Ask the card for its preferred height
        return getCard().getPreferredHeight();
    }

    @Override
    public int getCalculatedWidth() 
    {
        return getCard().getPreferredWidth();
    }

    @Override
    public void sizeChanged(int width, int height) 
    {
        super.sizeChanged(width, height);
        
        int padding3 = ThemeManager.theme().getPadding3();
        
        if (getRemoveButton() != null)
        {
        	// The remove button is square, using its sizing guide's size for both sides.
        	int removeHeight = getRemoveButton().getSizingGuide().getSize();
            int removeWidth = removeHeight;
            
            // Always place the remove button in the top right corner
            int removeXOffset = width - removeWidth - padding3;
            int removeYOffset = padding3;            
            
            measureView(getRemoveButton(), removeXOffset, removeYOffset, removeWidth, removeHeight);
        }
        
        // The container side is the smaller dimension, e.g. 200 by 150 gives a 150 square placed
        // at offset 25, 0.
        int containerWidth = Math.min(width, height);
        int containerHeight = containerWidth;
        
        // Always center the container and keep it squared
        int m = (width - containerWidth)/2;
        int offsetX = m;
        m = (height - containerHeight)/2;
        int offsetY = m;
        measureView(_imageViewContainer, offsetX, offsetY, containerWidth, containerHeight, 1.0);        
        
        int imagePadding = padding3;
        
        // Add a small padding around the photo
        int imageWidth = containerWidth - imagePadding*2;
        int imageHeight = containerHeight - imagePadding*2;
        
        _imageViewContainer.measureView(_imageView, imagePadding, imagePadding, imageWidth, imageHeight, 1.0);
    }    
    
    @Override
    protected void cleanup() 
    {
        super.cleanup();  
        
        // Drop the image reference when the view is cleaned up.
        _imageView.setImage(null);        
    }
    
    @Override 
    public boolean getHasLeftContent()
    {
        return false;
    }
    
    @Override 
    public boolean getHasRightContent()
    {
    	return false;
    }
    
    @Override
    protected boolean getSupportsHighlightBackgroundView()
    {
    	return true;
    }
}
