/*
 * Abstract grid cell that shows an export item's title above or below its captured image. dataSet
 * reads an RPExportItemInfo from the cell data and sets the title, selection state and image.
 * Selection changes and each layout reapply a border that shows only while the cell is selected.
 * layoutCenterContentArea measures the label, then places it above the image, or below it on small
 * screens.
 */
package com.lorvotor.controls;

public abstract class ThumbnailCellBase extends CPGridViewItemCellBase {

    protected int 				_smallPadding = NativeUIUtility.utility().densify(5);
    protected int 				_padding = NativeUIUtility.utility().densify(10);

	protected boolean		_isSmallScreen;
    protected CPOverflowLabel _textLabel;
    CPView _imageContainer;
    CPImageView _imageView;

    
    public ThumbnailCellBase(String cellGuideIdentifier, boolean isSmallScreen) {
        super(CPTheme.itemGuideStyleExtraLarge, cellGuideIdentifier);
        
        this._isSmallScreen = isSmallScreen;
        
        this._textLabel = new CPOverflowLabel();
        this._textLabel.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
        this._textLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        // left alignment
        this._textLabel.setTextAlignment(3);
        this._textLabel.setTextWrapping(false);
        this._textLabel.setClipToBounds(true);
        this._textLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

        this.getContentContainer().addView(this._textLabel);
        
        this._imageContainer = new CPView();
        this._imageContainer.setClipToBounds(true);
        this._imageView = new CPImageView();
        this._imageContainer.addView(this._imageView);
        
        this.getContentContainer().addView(this._imageContainer);
    }
    
    @Override
    protected int getIndentPadding() {
        return this._padding;
    }
    
    /**
     * Selected cells get the theme's borderWidth1 in the accent color; unselected cells get width
     * zero, with the color left as it was.
     */
    protected void applySelectedCellStyle() {
        if (this.getIsSelected()) {
        	this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        	this.setBorderColor(ThemeManager.theme().getAccentColor().getNative());
        }
        else {
        	this.setBorderWidth(0);
        }
    }
    
    @Override
    protected void dataSet() {
    	super.dataSet();
    	
        // Cell data must be an RPExportItemInfo; any other type throws here.
        RPExportItemInfo captureInfo = (RPExportItemInfo)this.getData();
        this._textLabel.setText(captureInfo.getTitle());
        
        this.setSelected(captureInfo.getIsSelected(), false);
        
        // With a null capture the image view is not updated, so a reused cell keeps its previous
        // image.
        if(captureInfo.getCapture() != null) {
            this._imageView.setImage(NativeImageUtility.getImageFromImageData(NativeImageUtility.getImageData(captureInfo.getCapture())));
            this._imageView.setImageVerticalAlignment(ImageVerticalAlignment.TOP);
        }
    }
    
    @Override
    public void onSelected() {
    	super.onSelected();
    	this.applySelectedCellStyle();
    }
    
    @Override
    public void onUnselected() {
    	super.onUnselected();
    	this.applySelectedCellStyle();
    }
    
    @Override
    protected boolean getSupportsEdgePadding() {
        return false;
    }

    @Override
    public boolean getHasCenterContentArea() {
        return true;
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide) {
        super.layoutCenterContentArea(x, width, height, layoutGuide);
        
        // restore any properties that might be unset
        this.applySelectedCellStyle();
                
        // worst case width
        int labelWidth = this.calculateHeaderWidth(width - this._smallPadding * 2);
        
        // The label is measured at the width minus two small paddings, which subclasses can narrow
        // through calculateHeaderWidth.
        this._textLabel.calculateSize(labelWidth);
        int labelHeight = this._textLabel.getCalculatedHeight();

        // For example, width 200 gives an image width of 190 with padding 10, or 195 on small
        // screens with small padding 5.
        int imageWidth = width - (this._isSmallScreen ? this._smallPadding : this._padding);
        // With height 300, label 20, padding 10 and small padding 5, this gives 300-20-20-5 = 255,
        // or 300-20-10-5 = 265 on small screens.
        int imageHeight = height - labelHeight - (this._isSmallScreen ? this._smallPadding : this._padding) * 2 - this._smallPadding;
        
        // small screens put the label below the image, otherwise above it
        if (this._isSmallScreen) {
            // The label's bottom sits one small padding above the cell bottom; with the numbers
            // above, it spans 275 to 295, below an image spanning 5 to 270.
            this.getContentContainer().measureView(this._textLabel, this._padding, height - this._smallPadding - labelHeight, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
            this.getContentContainer().measureView(this._imageContainer, this._smallPadding, this._smallPadding, imageWidth, imageHeight, 1.0);
            this._imageContainer.measureView(this._imageView, 0, 0, imageWidth, imageHeight, 1.0);
            
        }
        else {
            this.getContentContainer().measureView(this._textLabel, this._padding, this._smallPadding + (labelHeight - labelHeight) / 2, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
            // The image starts below the label; for example, 10+20+5 puts it at 35, and with
            // height 255 it ends at 290.
            this.getContentContainer().measureView(this._imageContainer, this._padding, this._padding + labelHeight + this._smallPadding, imageWidth, imageHeight, 1.0);
            this._imageContainer.measureView(this._imageView, 0, 0, imageWidth, imageHeight, 1.0);
        }
    }
    
    /**
     * The hook returns the width unchanged; overrides can narrow the title width to reserve room
     * beside it.
     */
    protected int calculateHeaderWidth(int width) {
        return width;
    }
    
}
