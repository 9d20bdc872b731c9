/*
 * Grid cell showing an image thumbnail in a rounded, clipped square with an optional title
 * beneath. dataSet shows a thumbnail that is already available at once, or requests one with this
 * cell as the callback while a spinner shows. Success swaps in the image, failure shows a
 * placeholder icon, and cleanup cancels the pending request. Selection recolours the title, which
 * also serves as the tooltip text.
 */
package com.lorvotor.controls;

import android.view.Gravity;

public class EMImagePreviewCell extends CPGridViewItemCell implements EMImageCallbackDelegate
{

	CPImageView _imageView;
	CPView _imageViewContainer = new CPView();
	PathIconView _noThumbnailIcon;
	CPLabel _titleLabel;

	public EMImagePreviewCell(String recyclingId)
	{
		// Uses the theme's large item guide.
		super(CPTheme.itemGuideStyleLarge, recyclingId);
		
		_imageViewContainer.setClipToBounds(true);
		_imageViewContainer.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		
		_imageView = new CPImageView();
		_imageViewContainer.addView(_imageView);
		addView(_imageViewContainer);
		
		// add the progress view if we need to load it
		_progressView = new ProgressDisplayView(true, null, null);
		_progressView.setIsHidden(true);
		addView(_progressView);
		
		_noThumbnailIcon = new PathIconView();
		_noThumbnailIcon.outlineOnly = false;
		_noThumbnailIcon.setIcon(EMContentIcons.icons().getImageIcon());
		_noThumbnailIcon.setIsHidden(true);
		addView(_noThumbnailIcon);
		
		// put text at the bottom
		setSupportsInteractionOpacity(true);
		setSelectionColorSet(ThemeManager.theme().getAccentColor());
		_titleLabel = new CPLabel();
		_titleLabel.setTextClipping(true);
		_titleLabel.setTextWrapping(false);
		_titleLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		_titleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		
		addView(_titleLabel);
	}
	
	ProgressDisplayView _progressView;
	
	@Override
	public void unload()
	{
		// The spinner is unloaded before the base cell unloads.
		_progressView.unload();
		super.unload();
	}
	
	@Override
	protected void applySelectedState(CPThemeColorSet accentColorSet)
	{
		super.applySelectedState(accentColorSet);
		
		_titleLabel.setTextColor(accentColorSet.getForeground().getNative());
	}
	
	@Override
	protected void clearSelectedState()
	{
		super.clearSelectedState();
		
		_titleLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
	}
	
	@Override
	protected CPViewBase resolveTooltipContent()
	{
		// A tooltip is offered only while a title is showing.
		if (!_titleLabel.getIsHidden())
		{
			String title = _titleLabel.getTextValue();
			CPLabelTooltip content = new CPLabelTooltip(title, null, null);
			return content;
		}
		return null;
	}
	
	public EMImageProviderDelegate getImageProvider()
	{
		// The bound data must implement EMImageProviderDelegate; the cast throws otherwise.
		return (EMImageProviderDelegate)(getData());
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		String imageTitle = getImageProvider().getImageName();
		// A null or empty name hides the label, and sizeChanged then gives the image the full
		// height.
		if (CPStringUtility.isNullOrEmpty(imageTitle))
		{
			_titleLabel.setIsHidden(true);
		}
		else
		{
			_titleLabel.setIsHidden(false);
			_titleLabel.setText(imageTitle);
		}
		
		// Clear any failure placeholder left from a previous binding.
		_noThumbnailIcon.setIsHidden(true);
		
		// kick off load
		if (getImageProvider().getThumbnailImage() != null)
		{
			// we already have thumbnail image
			toggleLoading(false);
			_imageView.setImage(getImageProvider().getThumbnailImage().getImage());
		}
		else
		{
			_imageView.setImage(null);
			toggleLoading(true);
			// Registration id kept so cleanup can unregister this request.
			_regId = getImageProvider().requestThumbnail(this);
		}
	}
	
	String _regId;

	
	@Override
	protected void cleanup()
	{
		super.cleanup();
		if (_regId != null)
		{
			EMImageProviderDelegate imageProvider = getImageProvider();
			if (imageProvider != null)
				imageProvider.unregisterThumbnailRequest(_regId);
			_regId = null;
		}
	}

	
	
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		int adjustedHeight = newHeight;
		if (!_titleLabel.getIsHidden())
		{
			_titleLabel.calculateSizeToFit();
			int labelHeight = _titleLabel.getCalculatedHeight();
			
			int padding3 = ThemeManager.theme().getPadding3();
			int padding5 = ThemeManager.theme().getPadding5();
			int arbitraryPadding = padding5;
			measureView(_titleLabel, arbitraryPadding, newHeight - labelHeight - padding3, 
					newWidth - arbitraryPadding * 2, labelHeight, ThemeManager.theme().getRestOpacity());
			// E.g. a 120x140 cell with a 20-high label and padding 4 leaves 116: a 116 square at x
			// 2, y 0, with the image inset to 108.
			adjustedHeight -= (labelHeight + padding3);
		}
		
		int padding3 = ThemeManager.theme().getPadding3();
		int imageMeasureSize = Math.min(newWidth, adjustedHeight);
		measureView(_imageViewContainer, (newWidth - imageMeasureSize) / 2, (adjustedHeight - imageMeasureSize) / 2, imageMeasureSize, imageMeasureSize, 1.0);
		_imageViewContainer.measureView(_imageView, padding3, padding3, imageMeasureSize - padding3 * 2, imageMeasureSize - padding3 * 2, 1.0);
		
		int progressViewSize = ThemeManager.theme().getLevel1NavHitSize();
		// Spinner and placeholder share the same square, centred in the area above the label.
		int offsetXPos = (newWidth - progressViewSize) / 2;
		int offsetYPos = (adjustedHeight - progressViewSize) / 2;
		measureView(_progressView, offsetXPos, offsetYPos, progressViewSize, progressViewSize, 1.0);
		measureView(_noThumbnailIcon, offsetXPos, offsetYPos, progressViewSize, progressViewSize, 1.0);
	}

	
	public void imageLoadedSuccessfully(String cacheIdentifier, CPImage image)
	{
		EMImageProviderDelegate imageProvider = getImageProvider();
		// Results whose cache id does not match the currently bound provider are ignored, so a
		// late answer for earlier data cannot replace this image.
		if (imageProvider != null && CPStringUtility.areStringsEqual(cacheIdentifier, imageProvider.getImageProviderId()))
		{
			toggleLoading(false);
			_imageView.setImage(image.getImage());
		}
		
	}
	@Override
	public void imageFailedToLoad(String cacheIdentifier, CloudError error, EMFilePermissionsError permissionsError)
	{
		// Shows the placeholder and stops the spinner; triggerSizeChanged reruns layout with the
		// placeholder now visible.
		_noThumbnailIcon.setIsHidden(false);
		toggleLoading(false);
		triggerSizeChanged();
	}
	
	public void toggleLoading(boolean shouldLoad)
	{
		// The spinner is brought to the front whenever it is shown, so it sits above the image.
		_progressView.setIsHidden(!shouldLoad);
		if (shouldLoad)
		{
			_progressView.bringToFront();
			_progressView.start();
		}
		else
		{
			_progressView.stop();
		}
	}
	
	
}
