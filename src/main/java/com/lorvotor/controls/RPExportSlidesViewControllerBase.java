/*
 * Drives an export screen that lists slides in a grid and shows the chosen slide's image, title
 * and description for editing, with buttons to annotate the image or revert it. viewDidLoad builds
 * the fixed controls, applyLayoutForScreenSize rebuilds the grid and its data source helper for
 * small or large screens, and layoutContent positions everything. The selected slide is tracked by
 * _selectedCellIndex into the helper's data list. cellClicked saves the edited slide before moving
 * that index, and selectCell loads the new slide's capture into _exportImage and
 * _originalExportImage. Subclasses supply the grid column and the selected-slide caption, and may
 * add data, header, footer and fixed-column cells.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;

import java.util.ArrayList;

/**
 * The base view controller for the slides view for the content export view controllers. 
 * Extend and override the abstract methods to provide the grid column and the selected slide text.
 */
public abstract class RPExportSlidesViewControllerBase extends RPExportCustomizationViewController implements CPGridViewCellSetupDelegate
{
	public RPExportSlidesViewControllerBase(RPExportDashboardObject obj) 
	{
		super(obj);
	}
	
	/**
	 * Index into getDsh().getData() of the slide being edited. saveEditingSlide,
	 * updateSelectedThumbnail and isCellSelected read it, so it must point at the old slide until
	 * the old slide has been saved.
	 */
	int _selectedCellIndex;
	/**
	 * Image currently shown for the selected slide. Annotation replaces it, while
	 * _originalExportImage keeps the capture that selectCell loaded so that revert can restore it.
	 */
	protected Bitmap _exportImage;
	protected Bitmap _originalExportImage;
	/**
	 * Width divided by height of the selected capture. A value of zero or less makes layoutContent
	 * fall back to the ratio of the standard capture size.
	 */
	protected double _exportImageAspectRatio;
	
	CPIconButton _annotateButton;
	CPIconButton _revertButton;
	CPGridView _pagesGrid;
	CPGridViewDatasourceHelper _dsh;
	CPView _imageContainer;
	CPImageView _imageView;
	RPExportTextArea _slideDescriptionLabel;
	CPGridViewItemTextBoxCell _slideTitleLabel;
	CPOverflowLabel _selectedSlideLabel;
	
	/**
	 * Id returned when the annotation popup is shown. The popup's callbacks use it to close that
	 * popup.
	 */
	String _annotationPopupId;
	
	@Override
	public void viewDidLoad() {
		
		super.viewDidLoad();
		
		_selectedSlideLabel = new CPOverflowLabel();
		_selectedSlideLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_selectedSlideLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		getView().addView(_selectedSlideLabel);
				
		_slideTitleLabel = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleMedium, "slideTitle");		
		_slideTitleLabel.setClipToBounds(true);
		_slideTitleLabel.getTextView().setText(_dashboardData.getTitle());			
		_slideTitleLabel.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_slideTitleLabel.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterTitle));
		_slideTitleLabel.setIsFocusable(true);
		getView().addView(_slideTitleLabel);		
		
		_slideDescriptionLabel = new RPExportTextArea(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDescription));		
		getView().addView(_slideDescriptionLabel);					
		
		_imageContainer = new CPView();		
		_imageContainer.setClipToBounds(true);		
		getView().addView(_imageContainer);		
		
		_imageView = new CPImageView();
		_imageView.setImage(_exportImage);
		_imageView.setImageVerticalAlignment(ImageVerticalAlignment.TOP);
		_imageContainer.addView(_imageView);
		
		_annotateButton = new CPIconButton(CPTheme.buttonGuideStyleMediumLarge, CPIconButtonStyle.ACCENT);
		_annotateButton.setIcon(EMIcons.icons().getAnnotateIcon());
		// Clicking opens the annotation popup for the current image.
		_annotateButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int arg0, int arg1) {
				
				annotationClicked();
			}
		});
		ThemeManager.theme().applyLevel3Shadow(_annotateButton.getShadowView());
		getView().addView(_annotateButton);
		
		_revertButton = new CPIconButton(CPTheme.buttonGuideStyleMediumLarge, CPIconButtonStyle.ACCENT);
		_revertButton.setIcon(EMIcons.icons().getRevertIcon());		
		_revertButton.setAccentColor(new CPThemeColorSet(
				ThemeManager.theme().getItemBackgroundColor().getColor()));	
		_revertButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int arg0, int arg1) {
				
				revertAnnotationClicked();												
			}
		});
		ThemeManager.theme().applyLevel3Shadow(_revertButton.getShadowView());
		getView().addView(_revertButton);
	}
	
	/**
	 * Rebuilds the slides grid for the current screen mode. Small screens get a single row of
	 * cells with a fixed width of 120 density-scaled units. Larger screens get a one-column list
	 * with section headers and footers. It can be called again on a mode change.
	 */
	protected void applyLayoutForScreenSize(boolean applyMobileSmallScreenLayout) {	
		
		_separatorH.setIsHidden(applyMobileSmallScreenLayout);
		_separatorV.setIsHidden(applyMobileSmallScreenLayout);
		
		// Removes the previous grid so that repeated calls do not stack grids in the view.
		if(_pagesGrid != null)
			getView().removeView(_pagesGrid);
		
		_pagesGrid = new CPGridView("pages");
		_pagesGrid.setAlwaysBounceVertical(!applyMobileSmallScreenLayout);
		_pagesGrid.headerHeight = 0;
		_pagesGrid.sectionHeaderHeight = 0;
		// Row height is 80 density-scaled units on small screens and 140 otherwise. layoutContent
		// also uses it to size the small-screen strip.
		_pagesGrid.rowHeight = NativeUIUtility.utility().densify(applyMobileSmallScreenLayout ? 80 : 140);
		_pagesGrid.rowSeparatorHeight = 0;
		_pagesGrid.rowSpacing = ThemeManager.theme().getPadding10();
		_pagesGrid.columnSpacing = applyMobileSmallScreenLayout ? ThemeManager.theme().getPadding10() : ThemeManager.theme().getPadding20();
		_pagesGrid.selectionType = CPGridViewSelectionType.CELL;
		_pagesGrid.setScrollBarVisiblitity(applyMobileSmallScreenLayout, !applyMobileSmallScreenLayout);
		
		_pagesGrid.sectionFooterHeight = applyMobileSmallScreenLayout ? 0 : ThemeManager.theme().getSmallHitSize(); 
				
		// On rebuilds the existing helper's data is reused, so slide edits and selection survive a
		// layout switch. Only the first call asks the subclass to create data.
		ArrayList slideData = _dsh != null ? _dsh.getData() : createSlideData();
		CPGridViewColumnDefinition column = createGridViewColumn(this, applyMobileSmallScreenLayout);

		if(applyMobileSmallScreenLayout)
		{
			CPGridViewSingleRowSingleFieldDataSourceHelper singleRowDsh = new CPGridViewSingleRowSingleFieldDataSourceHelper(column);
			singleRowDsh.setAlwaysDisplaySectionHeaders(false);			
			singleRowDsh.getColumn().setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120)));
			
			// The default implementation returns null, in which case no fixed column is added.
			CPGridViewColumnDefinition fixedColumn = createGridViewFixedColumn(_pagesGrid);
			
			if(fixedColumn != null) 
				singleRowDsh.getFixedLeftColumnDefinitions().add(fixedColumn);		
			
			_dsh = singleRowDsh;
		}
		else
		{
			CPGridViewSingleFieldMultiColumnDataSourceHelper multiColumnDsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(column);
			// A single column makes the large-screen grid a vertical list of slides.
			multiColumnDsh.numberOfColumns = 1;
			multiColumnDsh.setAlwaysDisplaySectionHeaders(true);
			
			multiColumnDsh.sectionHeaderCellGenerator = new CreateCellBlock() {			
				public CPGridViewCellBase invoke(CPGridView arg0, CPCellPath arg1) {
					
					return createSlidesHeaderCell(arg0);
				}
			};
			multiColumnDsh.sectionFooterCellGenerator = new CreateCellBlock() {			
				public CPGridViewCellBase invoke(CPGridView arg0, CPCellPath arg1) {
					
					return createSlidesFooterCell(arg0);
				}
			};
			_dsh = multiColumnDsh;
		}	
		
		_dsh.setData(slideData);
		_pagesGrid.setDataSource(_dsh);
		
		getView().addView(_pagesGrid);
		
		// With no slides, the editor controls are hidden and export is disabled.
		if(_dsh.getData().size() == 0)
			createEmptyState();
	}
	
	/**
	 * Creates the grid view column, this depends on the type of view we are creating hence the abstraction
	 */
	protected abstract CPGridViewColumnDefinition createGridViewColumn(CPGridViewCellSetupDelegate cellSetupDelegate, boolean isSmallScreen);
	
	/**
	 * Override to add a fixed left column to the small screen grid
	 */	
	protected CPGridViewColumnDefinition createGridViewFixedColumn(CPGridView grid)
	{
		return null;
	}
	
	/**
	 * Override if you are creating headers for this view
	 */
	protected CPGridViewCellBase createSlidesHeaderCell(CPGridView grid)
	{
		return null;
	}
	
	/**
	 * Override if you are creating footers for this view
	 */
	protected CPGridViewCellBase createSlidesFooterCell(CPGridView grid)
	{
		return null;
	}
	
	/**
	 * Override if you are creating data for this view
	 */
	protected ArrayList createSlideData()
	{
		return null;
	}
	
	/**
	 * Returns the content grid
	 */
	protected CPGridView getGrid() 
	{
		return _pagesGrid;
	}
	
	/**
	 * Returns the datasource helper
	 */
	protected CPGridViewDatasourceHelper getDsh() 
	{
		return _dsh;
	}
	
	/**
	 * Call this when the data for the slides has been invalidated due to changes like selection/deselection of items
	 */
	public void invalidateSlideData() {
		
		// Marks the helper's data stale before the grid update, so the grid redraws from the
		// items' current state.
		_dsh.invalidateData();
		_pagesGrid.updateData(true);
	}
	
	/**
	 * Opens an annotation editor on a copy of the current image's data. The first callback only
	 * closes the popup. The second replaces _exportImage with the edited bitmap, writes it into
	 * the selected slide and then closes the popup.
	 */
	private void annotationClicked() {
		
		int width = _exportImage.getWidth();
		int height = _exportImage.getHeight();
		
		CPAnnotationView annotationView = new CPAnnotationView(NativeImageUtility.getImageData(_exportImage), width, height, 
				new ExecutionBlock() {
					public void invoke() {
						
						CPPopupManager.closePopup(_annotationPopupId, true);												
					}				
				}, 
				new ObjectBlock() {
					public void invoke(Object arg0) {		
						
						// _originalExportImage is left unchanged here, so revert still restores
						// the capture that was loaded for the slide.
						_exportImage = NativeImageUtility.getImageFromImageData((Bitmap)arg0);
						_imageView.setImage(_exportImage);
						updateSelectedThumbnail();						
						CPPopupManager.closePopup(_annotationPopupId, true);												
					}				
				});
		
		_annotationPopupId = annotationView.show();
	}
		
	protected void revertAnnotationClicked() {
		
		// Restores the capture stored by selectCell, hides the revert button and writes the
		// restored image back into the selected slide.
		_exportImage = _originalExportImage;
		_imageView.setImage(_exportImage);
		_revertButton.setIsHidden(true);
		updateSelectedThumbnail();						
	}		
	
	/**
	 * Writes _exportImage into the selected item and its data object, then refreshes the grid so
	 * that the thumbnail updates.
	 */
	private void updateSelectedThumbnail() {
		
		RPExportItemInfo item = (RPExportItemInfo)getDsh().getData().get(_selectedCellIndex);
		item.setCapture(_exportImage);				
		item.getDataObj().setCapture(NativeImageUtility.convertImageToBitmap(_exportImage));
		invalidateSlideData();		
	}		
	
	protected int setSelectedSlideIndex(int index)
	{
		// Stores the index and returns it without refreshing the grid.
		return this._selectedCellIndex = index;
	}
	
	protected int getSelectedSlideIndex()
	{
		return this._selectedCellIndex;
	}
	
	public void cellClicked(CPGridViewCellBase cell) {
			
		// The clicked item's position in the helper data. Clicking the slide that is already
		// selected does nothing.
		int index = getDsh().getData().indexOf(cell.getData());
				
		if(index != _selectedCellIndex) {			
			
			// Saving must run while _selectedCellIndex still points at the old slide. Otherwise
			// the editor's title, description and image would be written into the clicked slide.
			saveEditingSlide();			
			scrollToCell(cell);
			_selectedCellIndex = index;
			invalidateSlideData();
		}
	}
		
	protected boolean isCellSelected(CPGridViewCellBase cell, RPExportItemInfo slide)
	{
		// A cell counts as selected if it sits at the tracked index or its item still carries the
		// selected flag. saveEditingSlide clears that flag on the slide being left.
		return getDsh().getData().indexOf(cell.getData()) == _selectedCellIndex || slide.getIsSelected();		
	}
			
	public void cellDataSet(CPGridViewCellBase cell) {
				
		RPExportItemInfo slide = (RPExportItemInfo)cell.getData();
		
		// Cells without data are skipped. A matching cell goes through selectCell, which loads its
		// slide into the editor.
		if(slide != null && isCellSelected(cell, slide)) {
			selectCell(cell);
		}
	}
	
	/**
	 * Clears both images, hides the editing controls, the grid and the vertical separator,
	 * disables export, and then triggers a relayout.
	 */
	protected void createEmptyState() {
		
		_exportImage = null;
		_originalExportImage = null;
		_imageView.setImage(_exportImage);			
		_slideTitleLabel.setIsHidden(true);
		_slideDescriptionLabel.setIsHidden(true);	
		_annotateButton.setIsHidden(true);
		_revertButton.setIsHidden(true);
		_imageContainer.setIsHidden(true);
		_pagesGrid.setIsHidden(true);
		_separatorV.setIsHidden(true);
		_exportButton.disable();
		
		triggerLayout();		
	}
	
	/**
	 * Copies the editor's title, description and current image into the item at _selectedCellIndex
	 * and into its data object, then clears the item's selected flag.
	 */
	protected void saveEditingSlide()
	{
		RPExportItemInfo item = (RPExportItemInfo)getDsh().getData().get(_selectedCellIndex);
		item.setTitle(_slideTitleLabel.getText());
		item.setSubtitle(_slideDescriptionLabel.getText());
		item.setCapture(_exportImage);				
		item.setIsSelected(false);
    	item.getDataObj().setTitle(item.getTitle());
    	item.getDataObj().setSubtitle(item.getSubtitle());
	    // The data object receives the image after convertImageToBitmap, while the item keeps
	    // _exportImage as it is.
	    item.getDataObj().setCapture(NativeImageUtility.convertImageToBitmap(_exportImage));
	}
	
	protected void selectCell(CPGridViewCellBase cell) {
		
		cell.setSelected(true, false);
		
		RPExportItemInfo item = (RPExportItemInfo)cell.getData();
		item.setIsSelected(true);
		
		// The index is taken from the item's position, and the caption shows it one-based. For
		// example, the third item gives index 2 and a caption ending in "3".
		_selectedCellIndex = _dsh.getData().indexOf(item);
		int selectedIndex = _dsh.getData().indexOf(item) + 1;
		_selectedSlideLabel.setText(getSelectedSlideText() + " " + selectedIndex);
		_slideTitleLabel.setText(item.getTitle());		
		_slideDescriptionLabel.setText(item.getSubtitle());		
		// Data table slides cannot be annotated, so the annotate button is hidden for them.
		_annotateButton.setIsHidden(item.getType() == RPExportDataObjectType.DATA_TABLE);
		_revertButton.setIsHidden(true);		
		_exportImage = item.getCapture();
		// Keeps the loaded capture so that revert can return to it.
		_originalExportImage = _exportImage;
		_exportImageAspectRatio = item.getDataObj().getCaptureImageAspectRatio();
		_imageView.setImage(_exportImage);
		
		triggerLayout();
	}
	
	protected abstract String getSelectedSlideText();
	
	protected void scrollToCell(CPGridViewCellBase cell)
	{
		// Cells without a path cannot be scrolled to, so they are ignored.
		if(cell == null || cell.path == null)
			return;
		
		this._pagesGrid.scrollCellIntoView(cell.path, null);
	}
	
	/**
	 * Subclasses return true to show the revert button. With the default value, layoutContent
	 * hides it.
	 */
	protected boolean getCanRevertAnnotation() {
		
		return false;
	}
	
	/**
	 * By default the caption is hidden. layoutContent shows it only on large screens when this
	 * returns true.
	 */
	protected boolean getShowSelectedSlideLabel()
	{
		return false;
	}
	
	protected boolean getShowSlideDescription()
	{
		return false;
	}
	
	/**
	 * Stacks the content from the top using currY. On large screens this is a horizontal
	 * separator, a left slide list, a vertical separator, and then the title, optional description
	 * and image to the right. On small screens the slide strip sits at the bottom, _bah above the
	 * view's bottom edge.
	 */
	protected void layoutContent(int width, int height) {
		
		// Used as the width of the left slide list and as the x offset of the content beside it,
		// at 190 density-scaled units.
		int rightHeaderContentMaxHeight = NativeUIUtility.utility().densify(190);
		// Height of the small-screen strip: one grid row plus small padding above and below.
		int slidePagesContentHeight = _pagesGrid.rowHeight + _smallPadding * 2;
		int scrollViewWidth = _resolvedWidth;
		int currY = _top;						
		
		if(_isSmallScreen) 
		{			
			getView().measureView(_pagesGrid, _mediumPadding, height - _bah - slidePagesContentHeight, width - _mediumPadding * 2, slidePagesContentHeight, 1);
		}
		else
		{			
			getView().measureView(_separatorH, 0, currY, width, _sh);	
			getView().measureView(_separatorV, rightHeaderContentMaxHeight, currY + _sh, _sh, height - currY - _bah);
			
			currY += _sh + _smallPadding;
			getView().measureView(_pagesGrid, 0, currY, rightHeaderContentMaxHeight, height - currY - _bah, 1);
			
			// The width left for the right-hand content after the list column and the separator.
			scrollViewWidth -= rightHeaderContentMaxHeight + _sh;
			
			if(getShowSelectedSlideLabel())
			{
				_selectedSlideLabel.calculateSize(scrollViewWidth);		
				int slideLabelWidth = _selectedSlideLabel.getCalculatedWidth();
				// The caption is right-aligned within the content area.
				getView().measureView(_selectedSlideLabel, _mediumPadding + rightHeaderContentMaxHeight + _sh + scrollViewWidth - slideLabelWidth, currY, slideLabelWidth, _selectedSlideLabel.getCalculatedHeight(), ThemeManager.theme().getDisabledOpacity());
				currY += _mediumPadding + _smallPadding;
			}
			else
			{
				_selectedSlideLabel.setIsHidden(true);
			}
		}			
				
		// The x offset is medium padding, plus the list column and separator width on large
		// screens.
		getView().measureView(_slideTitleLabel, _mediumPadding + (_isSmallScreen ? 0 : _sh + rightHeaderContentMaxHeight), currY, scrollViewWidth, _smallCellHeight, 1);
		currY += _smallCellHeight + _smallPadding;
		
		if(getShowSlideDescription())
		{
			getView().measureView(_slideDescriptionLabel, _mediumPadding + (_isSmallScreen ? 0 : _sh + rightHeaderContentMaxHeight), currY, scrollViewWidth, _extraLargeCellHeight, 1);
		    
			_slideDescriptionLabel.triggerSizeChanged(); // the text area lays out its scroll view in "sizeChanged", so trigger it explicitly
		    
		    currY += _extraLargeCellHeight + _smallPadding;
		}
		else
		{
			_slideDescriptionLabel.setIsHidden(true);
		}
		
		// Height left for the image: below currY, above _bah and padding, and on small screens
		// also above the slide strip.
		int imageSize = height - currY - _bah - _smallPadding - (!_isSmallScreen ? 0 : slidePagesContentHeight);
		
		int captureImageWidth = ExportUtility.CAPTURE_WIDTH;
		int captureImageHeight = ExportUtility.CAPTURE_HEIGHT;		
		double aspectRatio = _exportImageAspectRatio > 0 ? _exportImageAspectRatio : ((double)captureImageWidth / (double)captureImageHeight);		
		int finalWidth;
		int finalHeight;
		
		// Fits the image inside scrollViewWidth by imageSize while keeping its aspect ratio. A
		// landscape image starts from full width and other images from full height, and each
		// shrinks the other way if it overflows. For example, width 900, imageSize 300 and ratio
		// 1.5 give height 600, which is over 300, so the result is height 300 and width 450.
		if(aspectRatio > 1.0) {
			
			finalWidth = scrollViewWidth;
			finalHeight = (int)(finalWidth / aspectRatio);
			if(finalHeight > imageSize) {
				finalHeight = imageSize;
				finalWidth = (int)(finalHeight * aspectRatio);
			}
		}
		else
		{
			finalHeight = imageSize;
			finalWidth = (int)(finalHeight * aspectRatio);
			if(finalWidth > scrollViewWidth) {
				finalWidth = scrollViewWidth;
				finalHeight = (int)(finalWidth / aspectRatio);
			}
		}
		// Centers the image horizontally in the content area.
		int left = _mediumPadding + (!_isSmallScreen ? rightHeaderContentMaxHeight + _sh : 0) + (scrollViewWidth/2 - finalWidth/2);
		_imageContainer.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		getView().measureView(_imageContainer, left, currY, finalWidth, finalHeight, 1);				
		_imageView.setImage(_exportImage);
		_imageContainer.measureView(_imageView, 0, 0, finalWidth, finalHeight, 1);		
		
		// The buttons sit near the right edge, aligned to the bottom of the image. The revert
		// button goes one button width plus padding further left.
		int buttonsLeft = width - (_mediumPadding + _smallCellHeight + _smallPadding);
		int buttonsTop = currY + (finalHeight - (_smallCellHeight + _smallPadding));
		
		_annotateButton.setCornerRadius(_largeCellHeight/(double)2);
		_annotateButton.setClipToBounds(true);		
		_revertButton.setCornerRadius(_largeCellHeight/(double)2);
		_revertButton.setClipToBounds(true);
			
		getView().measureView(_annotateButton, buttonsLeft, buttonsTop, _largeCellHeight, _largeCellHeight, 1);
		
		if(getCanRevertAnnotation())
			getView().measureView(_revertButton, buttonsLeft - _smallPadding - _largeCellHeight, buttonsTop, _largeCellHeight, _largeCellHeight, 1);
		else
			_revertButton.setIsHidden(true);
	}
	
	@Override
	protected void layoutRightHeaderContent(int width, int height) {
	
	}	
}
