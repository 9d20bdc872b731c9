/*
 * Shows one exportable slide or page as a thumbnail grid cell: a captured image inside a clipping
 * container, a text label and an inclusion checkbox. dataSet copies an RPExportItemInfo into these
 * views, and layoutCenterContentArea positions them for small or large screens. checkBoxClicked
 * writes the toggled state back to the same item and then tells the delegate. On small screens the
 * label shows the page number and the checkbox is hidden.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

public class SlideEditorCell extends ThumbnailCell
{
	CPImageView _imageView;
	/**
	 * Clips its child, so an image larger than the area is cut off at the container's edges.
	 */
	CPView _imageContainer = new CPView();
	
	public SlideEditorCell(String reuseIdentifier, boolean isSmallScreen)
	{
		super(reuseIdentifier, isSmallScreen, CPTheme.buttonGuideStyleTinyMouseOnly);		
		
		_imageContainer.setClipToBounds(true);
		_imageView = new CPImageView();
		_imageContainer.addView(_imageView);
		
		this.getContentContainer().addView(_imageContainer);
	}
	
	protected void dataSet()
	{
		super.dataSet();

		RPExportItemInfo item = (RPExportItemInfo)this.getData();
		// Small screens show only the page number; other screens show the title.
		_textLabel.setText(_isSmallScreen
				? Integer.toString(item.getPageNum())
				: item.getTitle());

		this.setSelected(item.getIsSelected(), false);

		// With no capture the image is cleared, so a reused cell does not keep the previous item's
		// picture.
		if (item.getCapture() != null)
		{
			_imageView.setImage(NativeImageUtility.getImageFromImageData(NativeImageUtility.getImageData(item.getCapture())));
			_imageView.setImageVerticalAlignment(ImageVerticalAlignment.TOP); 
		}
		else
			_imageView.setImage((Bitmap)null);

		_checkBox.setChecked(item.getIsIncluded() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
	}

	/**
	 * A selected cell gets a border in the accent colour at the theme's first border width; an
	 * unselected cell only has its width set to 0.
	 */
	protected void applySelectedCellStyle()
	{

		if (this.getIsSelected())
		{
			this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
			this.setBorderColor(ThemeManager.theme().getAccentColor().getNative());
		}
		else
			this.setBorderWidth(0);
	}

	protected void layoutCenterContentArea(int x, int currentWidth, int currentHeight, CPItemLayoutGuide referenceLayout)
	{
		super.layoutCenterContentArea(x, currentWidth, currentHeight, referenceLayout);

		// Runs on every layout pass, so the border follows the current selection.
		applySelectedCellStyle();

		_checkBox.calculateSizeToFit();
		int checkWidth = _checkBox.getCalculatedWidth();
		
		// The label gets the width left after the checkbox and two small paddings, e.g. 200 - 24 -
		// 2*4 = 168.
		int labelWidth = currentWidth - checkWidth - 2 * _smallPadding;
		_textLabel.calculateSize(labelWidth);
		
		int labelHeight = _textLabel.getCalculatedHeight();
		// Small screens hide the checkbox, so only the label sets the text row height.
		int textHeight = _isSmallScreen ? labelHeight : Math.max(labelHeight, _checkBox.getCalculatedHeight());

		int imageWidth = currentWidth - (_isSmallScreen ? _smallPadding : _padding);
		// The image gets the height left after the text row, two paddings and one extra small
		// padding, e.g. 160 - 20 - 8*2 - 4 = 120 on a large screen.
		int imageHeight = currentHeight - textHeight - (_isSmallScreen ? _smallPadding : _padding) * 2 - _smallPadding;

		_checkBox.setIsHidden(_isSmallScreen);

		if (_isSmallScreen)
		{
			// The label sits at the bottom and the image fills the top.
			this.getContentContainer().measureView(_textLabel, _padding, currentHeight - _smallPadding - textHeight, labelWidth, textHeight, ThemeManager.theme().getRestOpacity());
			this.getContentContainer().measureView(_imageContainer, _smallPadding, _smallPadding, imageWidth, imageHeight, 1.0f);
			_imageContainer.measureView(_imageView, 0, 0, imageWidth, imageHeight, 1.0f);
		}
		else 
		{
			// The label is centred vertically in the text row, the checkbox sits to its right, and
			// the image goes below it.
			this.getContentContainer().measureView(_textLabel, _padding, _smallPadding + (textHeight - labelHeight) / 2, labelWidth, textHeight, ThemeManager.theme().getRestOpacity());
			this.getContentContainer().measureView(_checkBox, _padding + labelWidth + _smallPadding, _smallPadding, checkWidth, textHeight, 1);
			this.getContentContainer().measureView(_imageContainer, _padding, labelHeight + _padding + _smallPadding, imageWidth, imageHeight, 1.0f);
			_imageContainer.measureView(_imageView, 0, 0, imageWidth, imageHeight, 1.0f);
		}
	}
	
	public void checkBoxClicked() 
	{
		// The checkbox toggles first and its new state is then stored on the item, so view and
		// data agree before the delegate is called.
		_checkBox.setChecked(_checkBox.getState() == CPCheckedState.CHECKED ? CPCheckedState.NOT_CHECKED : CPCheckedState.CHECKED);
		
		RPExportItemInfo item = (RPExportItemInfo)this.getData();
		item.setIsIncluded(_checkBox.getState() == CPCheckedState.CHECKED);

		this.setSelected(item.getIsSelected(), false);

		if (this.getCheckBoxStateDelegate() != null)
			this.getCheckBoxStateDelegate().cellCheckedStateChanged(item.getIsIncluded(), this);
	}
}
