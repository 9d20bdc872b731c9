/*
 * Shows one exported bitmap so the user can check it, annotate it or undo the annotation, and then
 * save, share or copy it. The constructor keeps the bitmap twice: once as the working image and
 * once as the original. viewDidLoad builds an optional title box, a scroll view holding the image,
 * floating annotate and revert buttons, and a bottom button area. layoutSubviews places these and
 * fits the image into the space that is left. The annotate and revert handlers replace
 * _exportImage and push it into the image view, and the export and copy actions always use
 * whatever _exportImage currently holds.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

public class RPExportImageViewController extends ViewControllerBase
{
	/**
	 * The export image
	 */
	protected Bitmap _exportImage;
	
	/**
	 * Source dimensions, read only to get the aspect ratio in layoutSubviews; they are not updated
	 * when an annotation replaces the image.
	 */
	int _imageWidth;
	int _imageHeight;
	String _exportScreenTitle;
	/**
	 * Reference to the bitmap as it was at construction, which the revert button restores.
	 */
	Bitmap _originalExportImage;
	
	/**
	 * False when the SDK is embedded. In that case no title box is created, _exportLabelName stays
	 * null, layoutSubviews skips that row and exportImage falls back to _exportScreenTitle.
	 */
	boolean _showExportLabelButton;
	CPIconButton _annotateButton;
	CPIconButton _revertButton;
	/**
	 * Id returned by showAnnotationEditor; both annotation callbacks use it to close the editor
	 * popup.
	 */
	String _popupId;
	CPImageView _imageView;
	CPScrollView _scrollView;
	CPView _scrollViewContent;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _copyToClipboardButton;
	CPIconLabelButton _exportButton;
	CPGridViewItemTextBoxCell _exportLabelName;
	
	/**
	 * Creates a new instance of this class
	 * @param image The image data.
	 * @param exportScreenTitle The current view title.
	 * @param imageWidth The source image width.
	 * @param imageHeight The source image height.
	 */
	public RPExportImageViewController( Bitmap image, String exportScreenTitle, int imageWidth, int imageHeight )
	{
		_exportImage = image;
		_exportScreenTitle = exportScreenTitle;
		_imageWidth = imageWidth;
		_imageHeight = imageHeight;
		// Both fields start out pointing at the same bitmap. Annotation reassigns only
		// _exportImage, so this reference stays available for revert.
		_originalExportImage = _exportImage;
		_showExportLabelButton = !SdkUtility.isEmbedded();
	}

	public RPExportImageViewController(String contextId, Bitmap image, String exportScreenTitle, int imageWidth, int imageHeight)
	{
		// Delegates to the main constructor with the image, title and dimensions.
		this(image, exportScreenTitle, imageWidth, imageHeight);
	}
	
	@Override
	public void viewDidLoad() 
	{
		super.viewDidLoad();
		
		// Localized once and used both as the screen title and as the export button label.
		String exportLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportImage);
				
		setTitleIcon( EMIcons.icons().getExportIcon() );
		setTitle( exportLabel );
				
		// The close button is always added; the help button is added only outside embedded mode.
		addRightBarButtonItem( ThemeManager.theme().createNavBarButton( null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() { public void invoke(int x, int y) { close(); }} ));
		if( !SdkUtility.isEmbedded() )
		{
			addRightBarButtonItem( ThemeManager.theme().createNavBarButton( null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock() { public void invoke(int x, int y) { openHelp(); }} ));
		}	
		
		if( _showExportLabelButton )
		{
			_exportLabelName = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleMedium, "exportTb");
			_exportLabelName.setClipToBounds(true);
			// The editable title is prefilled with the screen title, and the hint shows once the
			// text is cleared.
			_exportLabelName.getTextView().setText( _exportScreenTitle );
			_exportLabelName.getTextView().setFont( ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont() );
			_exportLabelName.getTextView().setHintText( NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterTitle) );
			_exportLabelName.setIsFocusable(true);
			getView().addView(_exportLabelName);
		}

        _scrollView = new CPScrollView();
        getView().addView(_scrollView);
		
        _scrollViewContent = new CPView();
        _scrollView.addView(_scrollViewContent);
        
		_imageView = new CPImageView();
		_imageView.setImage( _exportImage );
		_imageView.setImageVerticalAlignment( ImageVerticalAlignment.TOP );
        _scrollViewContent.addView(_imageView);
		
        _annotateButton = new CPIconButton(CPTheme.buttonGuideStyleMediumLarge, CPIconButtonStyle.ACCENT);
        _annotateButton.setIcon(EMIcons.icons().getEditIcon());
        ThemeManager.theme().applyLevel3Shadow(_annotateButton.getShadowView());
        getView().addView(_annotateButton);
        
        // Opens the editor on the current _exportImage, not the original, so a second annotation
        // builds on the first. A confirmed result replaces _exportImage and makes the revert
        // button visible.
        _annotateButton.addClickHandler(new PointExecutionBlock() { // mouse clicked
            public void invoke(int x, int y) {
                // read size of exported bitmap
                int width = _exportImage.getWidth();
                int height = _exportImage.getHeight();
                
                // create annotation view
                CPAnnotationView annotationView = new CPAnnotationView(
                		NativeImageUtility.getImageData(_exportImage), 
        				width, height,
        				new ExecutionBlock() { 
                    		// Cancel closes the popup and leaves the image and the revert button
                    		// as they were.
                    		public void invoke() {
                    			CPPopupManager.closePopup(_popupId, true);
                    		}
        				},
        				new ObjectBlock() { // done
	        				public void invoke(Object imageData) {
	        					// annotation confirmed
	        					_revertButton.setIsHidden(false);
	        					// The editor hands back its result as a bitmap, and the working
	        					// image is rebuilt from it.
	        					_exportImage = 	NativeImageUtility.getImageFromImageData((android.graphics.Bitmap) imageData);
					        	_imageView.setImage(_exportImage);
                    			
                    			CPPopupManager.closePopup(_popupId, true);
                    		}
                        }
                );
                
                //  display annotation view
                _popupId = showAnnotationEditor(annotationView);
                
                 // The analytics event fires when the editor opens, whether or not the annotation
                 // is confirmed later.
                 EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, EMGoogleAnalyticsConstants.labelImageAnnotated);

            }
        });
		
        _revertButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        _revertButton.setIcon(EMIcons.icons().getRevertIcon());
        _revertButton.setAccentColor(new CPThemeColorSet(ThemeManager.theme().getItemBackgroundColor().getColor()));
        ThemeManager.theme().applyLevel3Shadow(_revertButton.getShadowView());
        // Stays hidden until an annotation is confirmed, and hides again after a revert.
        _revertButton.setIsHidden(true);
        getView().addView(_revertButton);
        
        _revertButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
            	// Restores the construction-time bitmap. Any annotated bitmap is dropped from this
            	// controller.
            	_exportImage = _originalExportImage;
            	_imageView.setImage(_exportImage);
                _revertButton.setIsHidden(true);
            }
        });
        			        
        _buttonArea = new CPButtonAreaView();
		// The button area's height feeds the viewport calculation in layoutSubviews, so a change
		// in its size forces a relayout.
		_buttonArea.notifySizeChangedBlock = new ExecutionBlock() { public void invoke() { triggerLayout(); } };
        getView().addView(_buttonArea);
        
        // With clipboard support, Copy sits on the left and Export on the right. Without it,
        // Export is the only button and is centered.
        if( PlatformInfo.getSupportsCopyImageToClipboard() )
		{  			
        	_copyToClipboardButton = _buttonArea.addLeftButton( EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboard), new PointExecutionBlock() { public void invoke(int x, int y) { copyImageToClipboard(); }}, CPIconButtonStyle.BORDERED);

        	_exportButton = _buttonArea.addRightButton( null, exportLabel, new PointExecutionBlock() { public void invoke(int x, int y) { exportImage(); }}, CPIconButtonStyle.ACCENT );
		}
		else
		{
			_exportButton = _buttonArea.addCenterButton( null, exportLabel, new PointExecutionBlock() { public void invoke(int x, int y) { exportImage(); }}, CPIconButtonStyle.ACCENT );
		}
	}
	
	private void copyImageToClipboard()
	{
		EMUtility.copyNativeImageToClipboard(_exportImage, getView());
	}
	
	public void layoutSubviews(int width, int height) 
	{
		// Stacks the content top-down: the optional title row, then the image viewport, with the
		// button area pinned to the bottom. The annotate and revert buttons float over the image's
		// lower right corner.
		super.layoutSubviews(width, height);
		
        // get padding
        int padding = ThemeManager.theme().getDisplayAreaPadding();
        int displayAreaContentWidth = width - (padding * 2);
                
        int paddingSm = ThemeManager.theme().getPadding10();
        int paddingLg = ThemeManager.theme().getPadding20();

		// Running top edge, moved down by each row as it is placed.
		int yTop = paddingLg;
        
        // take into account touch size for name text field
        int defaultTouchSize = ThemeManager.theme().getLargeHitSize();
        int revertHitSize = ThemeManager.theme().getSmallHitSize();
        
        if(_showExportLabelButton)
        {
            // layout text display
        	getView().measureView( _exportLabelName, padding, yTop, displayAreaContentWidth, defaultTouchSize, 1.0 );
        	// The title row takes the large hit size as its height, plus paddingLg spacing.
        	yTop += defaultTouchSize + paddingLg;
        }

        _exportButton.calculateSizeToFit();
        
         int defaultMenuHitSize = ThemeManager.theme().getSmallHitSize();
        
        // read main button sizes
        int exportButtonWidth = _exportButton.getCalculatedWidth();
                
        // calculate button area, and viewport layout
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        
        int yBottom = height - buttonAreaHeight;
        getView().measureView( _buttonArea, 0, yBottom, width, buttonAreaHeight, 1.0 );
        
        // Space left for the image. For example, height 900 with yTop 20, button area 100 and
        // paddingLg 20 gives 900 - 20 - 100 - 20 = 760.
        int viewportHeight = height - yTop - buttonAreaHeight - paddingLg;
        
        // setup image view
        double ratio = _imageWidth * 1.0 / _imageHeight;
        
        int imageWidth;
        int imageHeight;
        
        // For a wide image the width is fitted first. For example, with a 1600x800 source the
        // ratio is 2.0, so a content width of 1000 gives 1000x500; if the viewport is only 400
        // high, this becomes 400 high and 800 wide.
        if( ratio > 1.0 ) {
        	// fit display width
        	imageWidth = displayAreaContentWidth;
        	imageHeight = (int) (imageWidth / ratio);
        	
        	if( imageHeight > viewportHeight) {
        		// fit height
        		imageHeight = viewportHeight;
        		imageWidth = (int) (imageHeight * ratio);
        	}
        }
        else{
        	// fit display height
        	imageHeight = viewportHeight;
        	// For a square or tall image the height is fitted first. For example, 600x1200 gives a
        	// ratio of 0.5, so a viewport of 760 gives 380x760; if the content width is below 380,
        	// the width is used and the height becomes width / 0.5.
        	imageWidth = (int) (imageHeight * ratio);
        	
        	if( imageWidth > displayAreaContentWidth) {
        		// fit width
        		imageWidth = displayAreaContentWidth;
        		// Whichever branch runs, the image ends up no wider than the content width and no
        		// taller than the viewport. The scroll view and its content are then given this
        		// same size and centered horizontally.
        		imageHeight = (int) (imageWidth / ratio);
        	}
        }
        
        // center image horizontally
        int imageX = width / 2 - imageWidth / 2;
         
        // layout scroll view
        getView().measureView( _scrollView, imageX, yTop, imageWidth, imageHeight, 1.0 );
        
        // set scroll view content height
        _scrollView.setContentSize( imageWidth, imageHeight );
        
        // layout image view within viewport
        _scrollViewContent.measureView( _imageView, 0, 0, imageWidth, imageHeight, 1.0 );

        // add annotation buttons
        int imageOpsBottomY = Math.min( yBottom - paddingLg, yTop + imageHeight );
        // The annotate button's left edge, one large hit size plus the page and large paddings in
        // from the right.
        int imageOpsRight = width - padding - paddingLg - defaultTouchSize;

        int annotateBtnSize = defaultTouchSize;
        // A corner radius of half the side, with clipping, makes each button a circle.
        _annotateButton.setCornerRadius(annotateBtnSize / 2.0);
        _annotateButton.setClipToBounds(true);
        
        int revertBtnSize = revertHitSize;
        _revertButton.setCornerRadius(revertBtnSize / 2.0);
        _revertButton.setClipToBounds(true);
        
        // Sits paddingSm above the lower of two limits: the image's bottom edge, or paddingLg
        // above the button area.
        getView().measureView( _annotateButton, imageOpsRight, imageOpsBottomY - annotateBtnSize - paddingSm, annotateBtnSize, annotateBtnSize, 1.0 );
        
        int revertBtnX = imageOpsRight - revertBtnSize - paddingSm;
        // Placed paddingSm to the left of the annotate button. Its top is offset by half the
        // difference in sizes, so the centers of the two circles line up vertically.
        getView().measureView( _revertButton, revertBtnX, imageOpsBottomY - annotateBtnSize / 2 - revertBtnSize / 2 - paddingSm, revertBtnSize, revertBtnSize, 1.0 );
	}
	
	protected EscapeKeyCloseMode getEscapeKeyMode() 
	{
		// The escape key closes this screen.
		return EscapeKeyCloseMode.CLOSE;
	}
	
	protected void exportImage()
	{		
		ExecutionBlock onSuccess = new ExecutionBlock()
		{ public void invoke() { 
			
			// Success and failure both close the screen before showing a message on the root view.
			// The message is anchored to the root view because this view is being closed.
			ProgressHelper.hideProgress(getView(), true);
			close();
			
			CPPopupManager.notifyPositiveMessage( resolveRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportSuccess), null, null); 
		}};
		
		ExecutionBlock onFailure = new ExecutionBlock()
		{ public void invoke() { 
			
			ProgressHelper.hideProgress(getView(), true);
			close();
			
			CPPopupManager.notifyErrorMessage( resolveRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportFail), null, null); 
		}};
		
		ExecutionBlock onCancel = new ExecutionBlock()
		{ public void invoke() { 
			
			// Cancel only hides the progress indicator and reports; the screen stays open so the
			// user can retry.
			ProgressHelper.hideProgress(getView(), true);
			
			CPPopupManager.notifyErrorMessage( resolveRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel), null, null); 
		}};
		
		// The progress indicator is shown before the save starts, and each of the three callbacks
		// hides it again.
		ProgressHelper.showProgress(getView());
		
		// Uses the edited title when the title box exists, otherwise the screen title passed to
		// the constructor.
		String exportTitle = _exportLabelName != null ? _exportLabelName.getTextView().getText() : _exportScreenTitle;
		// The current image, which may be annotated, is saved or shared as a ".png" file anchored
		// at the export button, and one of the three callbacks reports the outcome.
		NativeUIUtility.utility().saveOrShareFile(_exportButton, _exportImage, exportTitle, ".png", onSuccess, onFailure, onCancel);

	}
	
	protected String showAnnotationEditor(CPAnnotationView annotationView)
	{    		
		// A protected hook that returns the popup id used later to close the editor.
		return annotationView.show();	
	}
	
	protected CPViewBase resolveRootView()
	{
		return EMUtility.getRootView();
	}
	
	private void openHelp()
	{
		String key = EMHelpManager.exportImage;
		
		// Builds the help link for the image-export topic and opens it through the platform
		// utility.
		String url = EMHelpManager.urlFor(key, EMProductType.REVEAL);
		
		//Open help url
		NativeUIUtility.utility().openUrl(url);
	}

	
	protected boolean getCustomNavBarExeperience() 
	{
		// Opts this screen into the custom navigation bar with a title icon.
		return true;
	}
	
	public boolean getHasNavBar()
	{
		return true;
	}
	
	protected boolean getHasTitleIcon()
	{
		return true;
	}
}
