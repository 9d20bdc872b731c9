/*
 * Card cell for an image card. dataSet shows the card's image in a square at the left of the cell.
 * Annotating requests the full image, then opens an annotation popup whose result is stored back
 * on the card as a temporary image. The pending request id is kept so a new request or cleanup can
 * cancel it first.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

public class EMImageCardView extends EMCardView implements EMImageCallbackDelegate
{

	public EMImageCardView(String sizingGuideName, String identifier)
	{
		super(sizingGuideName, identifier);

		// Field initializers have already run when this body executes, so both views exist here.
		_imageContainer.setClipToBounds(true);
		_imageContainer.addView(_imageView);
		
		getContentContainer().addView(_imageContainer);
		
	}
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
	
		if (_hasImage)
		{
			int padding3 = ThemeManager.theme().getPadding3();
			int padding6 = 2 * padding3;
			// E.g. a 300x56 cell with padding 4 and button 40 gives a 48 image at x 0, y 4 inside
			// a 48-wide left area.
			int imageSize = Math.min(newWidth - padding6, newHeight - padding6);
			int leftSize = 2 * padding3 + getSizingGuide().getButtonGuide().getSize();
			_imageContainer.measureView(_imageView, leftSize / 2 - imageSize / 2, padding3, imageSize, imageSize, 1.0);
			getContentContainer().measureView(_imageContainer, 0, 0, leftSize, newHeight, 1.0);
		}
	}
	
	CPView _imageContainer = new CPView();
	CPImageView _imageView = new CPImageView();	
	
	String _imgRequestRegId;
	boolean _hasImage;
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		EMImageCard data = (EMImageCard)getData();
		// Reset first so a rebound cell never keeps the previous card's image.
		_imageView.setImage(null);
		_imageView.setIsHidden(true);
		_hasImage = false;
		if (data.getImage() != null)
		{
			_hasImage = true;
			// request the image
			CPImage img = data.getImage();
			
			_imageView.setIsHidden(false);
			_imageView.setImage(img.getImage());
			// The image may not be loaded yet, so layout is rerun once it is.
			img.ensureImageLoaded(new ObjectBlock()
			{
				@Override
				public void invoke(Object arg)
				{
					triggerSizeChanged();
				}
			});
			
		}
		this.getTextLabel().setText(data.resolveTitle());
		
		this.setIcon(data.resolveIcon());
	}
	
	
	@Override
	protected void annotateClicked()
	{
		// this needs to be handled at this level
		EMImageCard data = (EMImageCard)getData();
		
		// Cancel any earlier full-image request before issuing a new one; the result comes back
		// through imageLoadedSuccessfully.
		unregisterImageRequest();
		_imgRequestRegId = data.requestFullImage(this);
	
		//eventually post back to callback
	}
	
	@Override
	public boolean getHasRightContent()
	{
		// Each query also makes the overflow control visible.
		setOverflowVisiblity(true);
		return true;
	}
	@Override
	public boolean getHasLeftContent()
	{
		return _hasImage;
	}
	@Override
	public int getNumberOfItemsInLeftContentArea()
	{
		return _hasImage ? 1 : 0;
	}
	@Override
	public CPGridViewCellBase clone()
	{
		EMImageCardView clone = new EMImageCardView(this.getSizingGuide().getName(), this.getIdentifier());
		setupClone(clone);
		return clone;
	}
	
	
	
	String _annotationPopupId;
	public void imageLoadedSuccessfully(String cacheIdentifier, CPImage image)
	{
		if (image != null)
		{
			// Captured now, so the done handler updates the card this image was loaded for.
			final EMImageCard card = (EMImageCard)getData();
			
					int width = image.getWidth();
					int height = image.getHeight();
					
					// show() returns the popup id that both handlers use to close it.
					_annotationPopupId = new CPAnnotationView(image.getNativeImageData(), width, height, new ExecutionBlock() { public void invoke() 
					{
														// on cancel
														CPPopupManager.closePopup(_annotationPopupId, true);
					}}, new ObjectBlock() { public void invoke(Object arg) {
														// on done
														Bitmap returnBitmap = NativeImageUtility.getImageFromImageData((Bitmap)arg);
														imageFinishedAnnotation(returnBitmap, card);
													}}).show();
			
		}
		
	}
	
	private void imageFinishedAnnotation(Bitmap image, EMImageCard card)
	{
		// Store the annotated image on the card, notify the delegate, then close the popup.
		card.setTemporaryImage(CPImage.createWithImage(image));
		
		getExtraCardsDelegate().imageCardUpdated(card);
		
		// close the annotation UI
		CPPopupManager.closePopup(_annotationPopupId, true);
	}
	
	@Override
	public void imageFailedToLoad(String cacheIdentifier, CloudError error, EMFilePermissionsError permissionsError)
	{
	}
	
	private void unregisterImageRequest()
	{
		if (_imgRequestRegId != null)
		{
			EMImageCard card = (EMImageCard)getCard();
			if (card != null)
				card.unregisterThumbnailRequest(_imgRequestRegId);
			_imgRequestRegId = null;
		}
	}
	
	@Override
	protected void cleanup()
	{
		super.cleanup();
		_imageView.setImage(null);
		unregisterImageRequest();
	}
}
